package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;

/**
 * Stands in for the configuration object model's base of a configuration value declaration: a
 * value of a name, looked up on a configuration object (and, by the resolver, its parents),
 * with a default and a mandatory flag.
 */
public abstract class COBCfgValueBase
{
   /**
    * Where a value is looked up: on the configuration object only, or on it and then on each
    * parent up to the root.
    */
   public enum COBCfgValueResolver
   {
      COB_ONLY, COB_AND_PARENTS
   }

   protected final String strName;
   protected final COBCfgValueResolver enmResolver;
   protected final boolean bolMandatory;
   protected final String strDescription;

   protected COBCfgValueBase( String strName, Class<?> objDeclaringClass, COBCfgValueResolver enmResolver, boolean bolMandatory, String strDescription )
   {
      this.strName = strName;
      this.enmResolver = enmResolver;
      this.bolMandatory = bolMandatory;
      this.strDescription = strDescription;
   }

   /**
    * @return the configured text, else the default text; null if both are missing and the value
    * is optional
    * @throws CodeSystemException naming the key if both are missing and the value is mandatory
    */
   protected String text( CI objOwner, Object objDefault ) throws CodeSystemException
   {
      String strValue = objOwner.resolveAttrVal( strName, enmResolver == COBCfgValueResolver.COB_AND_PARENTS );
      if ( strValue == null && objDefault != null )
      {
         strValue = objDefault.toString();
      }
      if ( strValue == null && bolMandatory )
      {
         throw new CodeSystemException( "Mandatory configuration value '" + strName + "' (" + strDescription + ") is missing at "
            + objOwner.buildCfgHierarchyInfo() + ( enmResolver == COBCfgValueResolver.COB_AND_PARENTS ? " and its parents" : "" ) );
      }
      return strValue == null ? null : strValue.trim();
   }
}
