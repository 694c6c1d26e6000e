package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;

/**
 * Stands in for the configuration object model's int attribute declaration: an attribute read
 * from a configuration object (and, by the resolver, its parents), else the default.
 */
public class AttrCfgInt extends COBCfgValueBase
{
   private final Integer objDefault;

   public AttrCfgInt( String strName, Class<?> objDeclaringClass, COBCfgValueResolver enmResolver, Integer objDefault, boolean bolMandatory, String strDescription )
   {
      super( strName, objDeclaringClass, enmResolver, bolMandatory, strDescription );
      this.objDefault = objDefault;
   }

   /**
    * @return the value; 0 if it is neither configured nor defaulted
    * @throws CodeSystemException if it is mandatory and missing, or not a int
    */
   public int value( CI objOwner ) throws CodeSystemException
   {
      String strText = text( objOwner, objDefault );
      if ( strText == null )
      {
         return 0;
      }
      try
      {
         return Integer.parseInt( strText );
      }
      catch ( RuntimeException e )
      {
         throw new CodeSystemException( "Configuration value '" + strName + "' at " + objOwner.buildCfgHierarchyInfo() + " is no int: " + strText, e );
      }
   }
}
