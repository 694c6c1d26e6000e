package com.lanbelor.codesystem.model;

/**
 * Stands in for the configuration object model's class filter: selects a configuration value by
 * its type (for example Domains).
 */
public class COBIteratorFilterClass
{
   private final Class<?> objFilterClass;

   public COBIteratorFilterClass( Class<?> objFilterClass )
   {
      this.objFilterClass = objFilterClass;
   }

   public Class<?> getFilterClass()
   {
      return objFilterClass;
   }

   @Override
   public String toString()
   {
      return objFilterClass.getName();
   }
}
