package com.lanbelor.codesystem.model;

/**
 * Stands in for the configuration object model's string value type: a configured text.
 */
public class StringValue
{
   private final String strValue;

   public StringValue( String strValue )
   {
      this.strValue = strValue;
   }

   public String getValue()
   {
      return strValue;
   }

   @Override
   public String toString()
   {
      return strValue;
   }
}
