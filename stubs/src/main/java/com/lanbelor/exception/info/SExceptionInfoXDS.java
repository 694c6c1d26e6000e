// Stand-in for the maker's XDS exception descriptions (com.lanbelor.exception.info.SExceptionInfoXDS),
// not served by any registry; only the constants the project uses.
package com.lanbelor.exception.info;

/**
 * Kinds of SException of the XDS layer (and the PDF/A conversion of the CDA tools).
 */
public class SExceptionInfoXDS extends SExceptionInfo
{
   public static final SExceptionInfo NoXdsRepositoryForLocalCommunity = new SExceptionInfoXDS("NoXdsRepositoryForLocalCommunity", "No XDS repository is configured for the local community");
   public static final SExceptionInfo PDFAUnexpectedFailure = new SExceptionInfoXDS("PDFAUnexpectedFailure", "The PDF/A conversion failed");

   protected SExceptionInfoXDS(String strCode, String strDescription)
   {
      super(strCode, strDescription);
   }
}
