package com.lanbelor.codesystem.model;

/**
 * Stands in for the configuration object model's name filter: selects a configuration value (an
 * attribute of a configuration object) by its name.
 */
public class COBIteratorFilterIndexed
{
   private final String strName;

   public COBIteratorFilterIndexed( String strName )
   {
      this.strName = strName;
   }

   public String getName()
   {
      return strName;
   }

   @Override
   public String toString()
   {
      return strName;
   }
}
