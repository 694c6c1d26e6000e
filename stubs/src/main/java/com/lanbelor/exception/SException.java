// Stand-in for the maker's checked service exception (com.lanbelor.exception.SException), not served
// by any registry.
package com.lanbelor.exception;

import java.util.ArrayList;
import java.util.List;

import com.lanbelor.exception.info.SExceptionInfo;

/**
 * Checked exception of the services: a kind (SExceptionInfo) and details. The message is
 * "[code] description: detail, detail"; a Throwable given as last detail becomes the cause.
 */
public class SException extends Exception
{
   private static final long serialVersionUID = 1L;

   /**
    * @param objInfo kind of the exception
    * @param objDetails details (message, method, parameter, ...), optionally followed by the cause
    */
   public SException(SExceptionInfo objInfo, Object... objDetails)
   {
      super(buildMessage(objInfo, objDetails), cause(objDetails));
   }

   private static Throwable cause(Object[] objDetails)
   {
      if (objDetails.length > 0 && objDetails[objDetails.length - 1] instanceof Throwable)
         return (Throwable) objDetails[objDetails.length - 1];
      return null;
   }

   private static String buildMessage(SExceptionInfo objInfo, Object[] objDetails)
   {
      int intCount = (cause(objDetails) == null) ? objDetails.length : objDetails.length - 1;
      List<String> listDetails = new ArrayList<String>();
      for (int i = 0; i < intCount; i++)
         listDetails.add(String.valueOf(objDetails[i]));
      String strMessage = "[" + objInfo.getCode() + "] " + objInfo.getDescription();
      return listDetails.isEmpty() ? strMessage : strMessage + ": " + String.join(", ", listDetails);
   }
}
