// Stand-in for the maker's transaction log action (com.lanbelor.translog.log.obj.STLAction), not
// served by any registry.
package com.lanbelor.translog.log.obj;

/**
 * The action (SOAP action URN) a logged transaction performs.
 */
public class STLAction
{
   private final String strActionUrn;

   public STLAction(String strActionUrn)
   {
      this.strActionUrn = strActionUrn;
   }

   public String getActionUrn()
   {
      return strActionUrn;
   }
}
