// Stand-in for the maker's SAML library exception (com.lanbelor.saml.assertion.builders.GeneralSAMLException),
// not served by any registry.
package com.lanbelor.saml.assertion.builders;

/**
 * Checked exception of the SAML helpers: an assertion that can't be read or lacks a value asked
 * for.
 */
public class GeneralSAMLException extends Exception
{
   private static final long serialVersionUID = 1L;

   public GeneralSAMLException( String strMessage )
   {
      super( strMessage );
   }

   public GeneralSAMLException( String strMessage, Throwable objCause )
   {
      super( strMessage, objCause );
   }
}
