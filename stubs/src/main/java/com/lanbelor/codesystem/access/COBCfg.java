package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.COBIteratorFilterIndexed;

/**
 * Stands in for the configuration object model's typed value declaration: a value of a type
 * registered in the COBClassModel (WSE, Domain, Domains, FhirClient, StringValue, ...), made from
 * the configured text or the default text.
 */
public class COBCfg<T> extends COBCfgValueBase
{
   private final Class<T> objValueClass;
   private final String strDefault;

   public COBCfg( COBIteratorFilterIndexed objFilter, Class<?> objDeclaringClass, COBCfgValueResolver enmResolver, Class<T> objValueClass, String strDefault, boolean bolMandatory, String strDescription )
   {
      super( objFilter.getName(), objDeclaringClass, enmResolver, bolMandatory, strDescription );
      this.objValueClass = objValueClass;
      this.strDefault = strDefault;
   }

   /**
    * @return the value for the configuration object; null if it is optional and not configured
    * @throws CodeSystemException if it is mandatory and missing, or its text does not fit the type
    */
   public T value( CI objOwner ) throws CodeSystemException
   {
      String strText = text( objOwner, strDefault );
      if ( strText == null )
      {
         return null;
      }
      try
      {
         return COBClassModel.instance().createValue( objValueClass, strText );
      }
      catch ( CodeSystemException e )
      {
         throw new CodeSystemException( "Configuration value '" + strName + "' at " + objOwner.buildCfgHierarchyInfo() + ": " + e.getMessage(), e );
      }
   }
}
