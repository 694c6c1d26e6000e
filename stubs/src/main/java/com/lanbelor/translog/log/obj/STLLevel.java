// Stand-in for the maker's transaction log level (com.lanbelor.translog.log.obj.STLLevel), not served
// by any registry; only the levels the project calls, each mapped to a log4j level.
package com.lanbelor.translog.log.obj;

import org.apache.log4j.Level;

/**
 * Level of a content or exception entry of the transaction log.
 */
public enum STLLevel
{
   TRACE(Level.TRACE),
   DEBUG(Level.DEBUG),
   ERROR(Level.ERROR);

   /**
    * log4j level the entry is written with
    */
   private final Level objLevel;

   private STLLevel(Level objLevel)
   {
      this.objLevel = objLevel;
   }

   /**
    * @return the log4j level of this entry level
    */
   public Level log4jLevel()
   {
      return objLevel;
   }
}
