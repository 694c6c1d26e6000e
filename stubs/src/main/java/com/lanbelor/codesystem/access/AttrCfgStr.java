package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;

/**
 * Stands in for the configuration object model's String attribute declaration: an attribute read
 * from a configuration object (and, by the resolver, its parents), else the default.
 */
public class AttrCfgStr extends COBCfgValueBase
{
   private final String objDefault;

   public AttrCfgStr( String strName, Class<?> objDeclaringClass, COBCfgValueResolver enmResolver, String objDefault, boolean bolMandatory, String strDescription )
   {
      super( strName, objDeclaringClass, enmResolver, bolMandatory, strDescription );
      this.objDefault = objDefault;
   }

   /**
    * @return the value; null if it is neither configured nor defaulted
    * @throws CodeSystemException if it is mandatory and missing
    */
   public String value( CI objOwner ) throws CodeSystemException
   {
      String strText = text( objOwner, objDefault );
      if ( strText == null )
      {
         return null;
      }
      return strText;
   }
}
