package com.lanbelor.susi.http.hapi;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;

import org.opensaml.saml.saml2.core.Assertion;
import org.opensaml.saml.saml2.core.Issuer;
import org.w3c.dom.Element;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.saml.SAML2Utilities;
import com.lanbelor.saml.assertion.builders.GeneralSAMLException;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.soap.STLSoap;

/**
 * Stands in for the service framework's request helpers: the service configuration and the
 * transaction log that SusiHapiHttpServer / SusiHttpHandlerServlet put on each request, and the
 * SAML assertion a request carries.
 */
public final class SusiUtil
{
   /** Request attribute of the service's configuration object. */
   public static final String CFG_ATTRIBUTE = "SusiServiceCfg";

   /** Request attribute of the transaction log (an STLSoap). */
   public static final String STL_ATTRIBUTE = "STL";

   /** Scheme of the Authorization header that carries a base64 SAML assertion. */
   public static final String SAML_SCHEME = "IHE-SAML";

   private SusiUtil()
   {
   }

   /**
    * @return the request's transaction log, created and put on the request if it has none
    */
   public static STLSoap initSTL( String strTxName, HttpServletRequest objRq )
   {
      STLSoap objStl = (STLSoap)objRq.getAttribute( STL_ATTRIBUTE );
      if ( objStl == null )
      {
         objStl = new STLSoap( strTxName );
         objRq.setAttribute( STL_ATTRIBUTE, objStl );
      }
      return objStl;
   }

   /**
    * @return the request's transaction log with a new part of that name started
    */
   public static STLSoap getSTL( String strTxName, HttpServletRequest objRq )
   {
      STLSoap objStl = initSTL( strTxName, objRq );
      objStl.startPart( SusiUtil.class, strTxName );
      return objStl;
   }

   /**
    * @return the configuration object of the service that takes the request
    */
   public static Object getServiceCfg( HttpServletRequest objRq )
   {
      return objRq.getAttribute( CFG_ATTRIBUTE );
   }

   /**
    * Reads the SAML 2 assertion of the request, sent base64 encoded as "Authorization: IHE-SAML
    * <assertion>".
    *
    * @param bolRequired the request must carry one
    * @param strTokenIssuer if set, the assertion's Issuer must be this
    * @return the assertion element; null if the request carries none
    * @throws SException (SAMLAssertionRejected) if it is required and missing, unreadable or of another
    * issuer
    */
   public static Element[] getAssertion( boolean bolRequired, String strTokenIssuer, HttpServletRequest objRq, STL objStl ) throws SException
   {
      String strAuth = objRq.getHeader( "Authorization" );
      if ( strAuth == null || !strAuth.startsWith( SAML_SCHEME + " " ) )
      {
         objStl.debug( "No SAML assertion in the request" );
         if ( bolRequired )
         {
            throw new SException( SExceptionInfo.SAMLAssertionRejected, "A SAML assertion (Authorization: " + SAML_SCHEME + ") is required" );
         }
         return null;
      }
      Element elemAssertion;
      try
      {
         byte[] bytAssertion = Base64.getMimeDecoder().decode( strAuth.substring( SAML_SCHEME.length() + 1 ).trim() );
         DocumentBuilderFactory objFactory = DocumentBuilderFactory.newInstance();
         objFactory.setNamespaceAware( true );
         elemAssertion = objFactory.newDocumentBuilder().parse( new ByteArrayInputStream( bytAssertion ) ).getDocumentElement();
      }
      catch ( Exception e )
      {
         throw new SException( SExceptionInfo.SAMLAssertionRejected, "Unreadable SAML assertion: " + e.getMessage() );
      }
      Object objAssertion;
      try
      {
         objAssertion = SAML2Utilities.fromElement( elemAssertion );
      }
      catch ( GeneralSAMLException e )
      {
         throw new SException( SExceptionInfo.SAMLAssertionRejected, "Unreadable SAML assertion: " + e.getMessage() );
      }
      if ( !(objAssertion instanceof Assertion) )
      {
         throw new SException( SExceptionInfo.SAMLAssertionRejected, "The Authorization header carries no SAML 2 assertion" );
      }
      if ( strTokenIssuer != null )
      {
         Issuer objIssuer = ((Assertion)objAssertion).getIssuer();
         String strIssuer = objIssuer == null ? null : objIssuer.getValue();
         if ( !strTokenIssuer.equals( strIssuer ) )
         {
            throw new SException( SExceptionInfo.SAMLAssertionRejected, "SAML assertion of issuer " + strIssuer + " is not accepted" );
         }
      }
      objStl.debug( "SAML assertion found" );
      return new Element[] { elemAssertion };
   }
}
