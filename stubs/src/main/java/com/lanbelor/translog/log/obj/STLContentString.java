// Stand-in for the maker's transaction log text entry (com.lanbelor.translog.log.obj.STLContentString),
// not served by any registry.
package com.lanbelor.translog.log.obj;

/**
 * A text content entry of the transaction log: the content and its label.
 */
public class STLContentString
{
   private final String strContent;

   private final String strLabel;

   public STLContentString(String strContent, String strLabel)
   {
      this.strContent = strContent;
      this.strLabel = strLabel;
   }

   public String getContent()
   {
      return strContent;
   }

   public String getLabel()
   {
      return strLabel;
   }
}
