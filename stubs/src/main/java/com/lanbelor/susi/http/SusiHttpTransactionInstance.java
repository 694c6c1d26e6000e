package com.lanbelor.susi.http;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.lanbelor.translog.soap.STLSoap;

/**
 * Stands in for the service framework's HTTP transaction: one request with its response, its
 * transaction log and the service that takes it.
 */
public class SusiHttpTransactionInstance
{
   private final SusiHttpService objService;
   private final Data objData;
   private final STLSoap objStl;

   public SusiHttpTransactionInstance( SusiHttpService objService, HttpServletRequest objRq, HttpServletResponse objRsp, STLSoap objStl )
   {
      this.objService = objService;
      this.objData = new Data( objRq, objRsp );
      this.objStl = objStl;
   }

   public STLSoap stl()
   {
      return objStl;
   }

   public Data data()
   {
      return objData;
   }

   public SusiHttpService service()
   {
      return objService;
   }

   /**
    * The HTTP request and response of the transaction.
    */
   public static final class Data
   {
      private final HttpServletRequest objRq;
      private final HttpServletResponse objRsp;

      private Data( HttpServletRequest objRq, HttpServletResponse objRsp )
      {
         this.objRq = objRq;
         this.objRsp = objRsp;
      }

      public HttpServletRequest httpRq()
      {
         return objRq;
      }

      public HttpServletResponse httpRsp()
      {
         return objRsp;
      }

      public HttpServletRequest httpRqContent()
      {
         return objRq;
      }
   }
}
