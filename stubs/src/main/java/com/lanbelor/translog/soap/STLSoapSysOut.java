// Stand-in for the maker's console transaction log (com.lanbelor.translog.soap.STLSoapSysOut), not
// served by any registry: an STLSoap that writes every entry to standard output.
package com.lanbelor.translog.soap;

import org.apache.log4j.Level;

/**
 * Transaction log written to System.out, for runs without a log configuration.
 */
public class STLSoapSysOut extends STLSoap
{
   public STLSoapSysOut()
   {
      super("SysOut");
   }

   @Override
   public boolean shouldLogTrace()
   {
      return true;
   }

   @Override
   protected void write(Level objLevel, String strMessage, Throwable objThrowable)
   {
      System.out.println(objLevel + " " + prefix() + strMessage);
      if (objThrowable != null)
         objThrowable.printStackTrace(System.out);
   }
}
