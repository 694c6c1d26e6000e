package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;

/**
 * Stands in for the configuration object model's boolean attribute declaration: an attribute read
 * from a configuration object (and, by the resolver, its parents), else the default.
 */
public class AttrCfgBool extends COBCfgValueBase
{
   private final Boolean objDefault;

   public AttrCfgBool( String strName, Class<?> objDeclaringClass, COBCfgValueResolver enmResolver, Boolean objDefault, boolean bolMandatory, String strDescription )
   {
      super( strName, objDeclaringClass, enmResolver, bolMandatory, strDescription );
      this.objDefault = objDefault;
   }

   /**
    * @return the value; false if it is neither configured nor defaulted
    * @throws CodeSystemException if it is mandatory and missing
    */
   public boolean value( CI objOwner ) throws CodeSystemException
   {
      String strText = text( objOwner, objDefault );
      if ( strText == null )
      {
         return false;
      }
      return Boolean.parseBoolean( strText );
   }
}
