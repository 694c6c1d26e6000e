// Stand-in for the maker's SOAP/HTTP exception descriptions (com.lanbelor.exception.info.SExceptionInfoSoap),
// not served by any registry; only the constants the project uses.
package com.lanbelor.exception.info;

/**
 * Kinds of SException of the SOAP/HTTP layer.
 */
public class SExceptionInfoSoap extends SExceptionInfo
{
   public static final SExceptionInfo URLParameterIsNull = new SExceptionInfoSoap("URLParameterIsNull", "A required URL parameter is missing");
   public static final SExceptionInfo UnableToWriteToServletOutPutStream = new SExceptionInfoSoap("UnableToWriteToServletOutPutStream", "Unable to write to the servlet output stream");

   protected SExceptionInfoSoap(String strCode, String strDescription)
   {
      super(strCode, strDescription);
   }
}
