// Stand-in for the maker's exception descriptions (com.lanbelor.exception.info.SExceptionInfo), not
// served by any registry; only the constants the project uses. SExceptionInfoSoap and SExceptionInfoXDS
// extend it, so SException takes any of them.
package com.lanbelor.exception.info;

/**
 * Kind of an SException: a code and the description its message starts with.
 */
public class SExceptionInfo
{
   public static final SExceptionInfo HttpRequestFailed = new SExceptionInfo("HttpRequestFailed", "HTTP request failed");
   public static final SExceptionInfo NoLocalCommunityConfigured = new SExceptionInfo("NoLocalCommunityConfigured", "No local community is configured");
   public static final SExceptionInfo PatientIdentifierIsNull = new SExceptionInfo("PatientIdentifierIsNull", "The patient identifier is null");
   public static final SExceptionInfo SAMLAssertionRejected = new SExceptionInfo("SAMLAssertionRejected", "SAML assertion rejected");
   public static final SExceptionInfo UnableToLocateCommunityForID = new SExceptionInfo("UnableToLocateCommunityForID", "Unable to locate the community for the ID");
   public static final SExceptionInfo WSEIsNull = new SExceptionInfo("WSEIsNull", "The web service endpoint is null");

   private final String strCode;

   private final String strDescription;

   protected SExceptionInfo(String strCode, String strDescription)
   {
      this.strCode = strCode;
      this.strDescription = strDescription;
   }

   public String getCode()
   {
      return strCode;
   }

   public String getDescription()
   {
      return strDescription;
   }
}
