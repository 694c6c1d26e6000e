// Stand-in for the maker's per-request transaction log (com.lanbelor.translog.soap.STLSoap), not
// served by any registry: an STL that can be set up again for another action of the request.
package com.lanbelor.translog.soap;

import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLAction;

/**
 * Transaction log of one request (stored as request attribute "STL").
 */
public class STLSoap extends STL
{
   public STLSoap(String strName)
   {
      super(strName);
   }

   /**
    * Sets the log up again for the rest of the request; each null argument keeps what is known.
    *
    * @param strUserId id of the user
    * @param strUserName name of the user
    * @param strOrganizationId id of the organisation
    * @param strOrganizationName name of the organisation
    * @param objAction action the request performs from now on
    * @param strMessage entry written after the change
    */
   public void reInit(String strUserId, String strUserName, String strOrganizationId, String strOrganizationName,
         STLAction objAction, String strMessage)
   {
      setUser(strUserId, strUserName);
      setOrganization(strOrganizationId, strOrganizationName);
      if (objAction != null)
      {
         info("action " + objAction.getActionUrn());
      }
      if (strMessage != null)
         info(strMessage);
   }
}
