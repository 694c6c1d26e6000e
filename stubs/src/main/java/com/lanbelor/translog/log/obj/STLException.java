// Stand-in for the maker's transaction log exception entry (com.lanbelor.translog.log.obj.STLException),
// not served by any registry.
package com.lanbelor.translog.log.obj;

/**
 * An exception entry of the transaction log: the exception and an optional label.
 */
public class STLException
{
   private final Throwable objThrowable;

   private final String strLabel;

   public STLException(Throwable objThrowable)
   {
      this(objThrowable, null);
   }

   public STLException(Throwable objThrowable, String strLabel)
   {
      this.objThrowable = objThrowable;
      this.strLabel = strLabel;
   }

   public Throwable getThrowable()
   {
      return objThrowable;
   }

   /**
    * @return the label, or the class name of the exception when no label was given
    */
   public String getLabel()
   {
      if (strLabel != null)
         return strLabel;
      return (objThrowable == null) ? "Exception" : objThrowable.getClass().getSimpleName();
   }
}
