package com.lanbelor.codesystem.exception;

/**
 * Stands in for the configuration object model's checked exception (no registry serves it): a
 * configuration value that is missing, malformed or not found.
 * It is not an SException, so callers may catch both in either order.
 */
public class CodeSystemException extends Exception
{
   private static final long serialVersionUID = 1L;

   public CodeSystemException( String strMessage )
   {
      super( strMessage );
   }

   public CodeSystemException( String strMessage, Throwable objCause )
   {
      super( strMessage, objCause );
   }
}
