package com.lanbelor.codesystem.define;

import java.util.Map;
import java.util.function.Function;
import java.util.concurrent.ConcurrentHashMap;

import com.lanbelor.codesystem.exception.CodeSystemException;

import org.apache.log4j.Logger;

/**
 * Stands in for the configuration object model's class registry: maps the class name a
 * configuration object carries in the configuration file (e.g. "FHIRRecipientService") to the
 * Java class that is created for it, and each value type (WSE, FhirClient, ...) to the function
 * that makes a value of it from its text in the configuration file.
 */
public final class COBClassModel
{
   private static final Logger log = Logger.getLogger( COBClassModel.class );

   private static final COBClassModel objInstance = new COBClassModel();

   private final Map<String, Class<?>> mapClasses = new ConcurrentHashMap<>();

   private final Map<Class<?>, Function<String, ?>> mapValueTypes = new ConcurrentHashMap<>();

   private COBClassModel()
   {
   }

   public static COBClassModel instance()
   {
      return objInstance;
   }

   /**
    * Registers (or replaces) the Java class for a configuration object class name.
    */
   public void addClassDef( String strCobClassName, Class<?> objClass, String strDescription )
   {
      log.debug( "COB class " + strCobClassName + " -> " + objClass.getName() + " (" + strDescription + ")" );
      mapClasses.put( strCobClassName, objClass );
   }

   /**
    * @return the class registered under the name, or null
    */
   public Class<?> classDef( String strCobClassName )
   {
      return mapClasses.get( strCobClassName );
   }

   /**
    * Registers how a value of the given type is made from its configured text.
    */
   public <T> void addValueDef( Class<T> objValueClass, Function<String, ? extends T> objFactory )
   {
      mapValueTypes.put( objValueClass, objFactory );
   }

   /**
    * Makes a value of the given type from its configured text.
    *
    * @throws CodeSystemException if the type is not registered or the text does not fit it
    */
   public <T> T createValue( Class<T> objValueClass, String strText ) throws CodeSystemException
   {
      Function<String, ?> objFactory = mapValueTypes.get( objValueClass );
      if ( objFactory == null )
      {
         throw new CodeSystemException( "No value type registered for " + objValueClass.getName() );
      }
      try
      {
         return objValueClass.cast( objFactory.apply( strText ) );
      }
      catch ( RuntimeException e )
      {
         throw new CodeSystemException( "'" + strText + "' is no valid " + objValueClass.getSimpleName() + ": " + e.getMessage(), e );
      }
   }
}
