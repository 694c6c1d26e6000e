package com.lanbelor.codesystem.access;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import com.lanbelor.codesystem.define.CodeSystemDef;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CSDefinition;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;

/**
 * Stands in for the terminology library's code system access (no registry serves it). The
 * general code system holds the identifier domains with their types; they are read from the data
 * file <code>com/lanbelor/codesystem/general.properties</code> on the classpath, one line per
 * domain: <code>domain.&lt;OID&gt;=&lt;type&gt;[,&lt;type&gt;...]</code> with the types of
 * {@link Domain.DomainType}.
 */
public class CSAccess
{
   private static final String DATA_FILE = "com/lanbelor/codesystem/general.properties";

   private final CodeSystemDef objCodeSystemDef;

   /**
    * @param strLanguage the language of displays; the configuration values have none
    */
   public CSAccess( CodeSystemDef objCodeSystemDef, String strLanguage )
   {
      this.objCodeSystemDef = objCodeSystemDef;
   }

   public SpiritCodeSystem cs()
   {
      return objFilter ->
      {
         if ( objCodeSystemDef.getCSDefinition() != CSDefinition.general || objFilter.getFilterClass() != Domains.class )
         {
            return null;
         }
         List<Domain> objDomainList = readDomains();
         return (Domains) () -> objDomainList;
      };
   }

   /**
    * Reads the configured domains, in no particular order.
    */
   private static List<Domain> readDomains() throws CodeSystemException
   {
      Properties objProps = new Properties();
      try ( InputStream objStream = CSAccess.class.getClassLoader().getResourceAsStream( DATA_FILE ) )
      {
         if ( objStream == null )
         {
            throw new CodeSystemException( "Data file " + DATA_FILE + " is not on the classpath" );
         }
         objProps.load( objStream );
      }
      catch ( IOException e )
      {
         throw new CodeSystemException( "Data file " + DATA_FILE + " cannot be read", e );
      }
      List<Domain> objDomainList = new ArrayList<Domain>();
      for ( String strKey : objProps.stringPropertyNames() )
      {
         if ( !strKey.startsWith( "domain." ) )
         {
            continue;
         }
         String strDomain = strKey.substring( "domain.".length() );
         List<Domain.DomainType> objTypeList = Arrays.stream( objProps.getProperty( strKey ).split( "," ) ).map( String::trim )
            .filter( s -> !s.isEmpty() ).map( Domain.DomainType::valueOf ).collect( Collectors.toList() );
         objDomainList.add( new Domain()
         {
            @Override
            public String domain()
            {
               return strDomain;
            }

            @Override
            public List<DomainType> types()
            {
               return objTypeList;
            }
         } );
      }
      return objDomainList;
   }
}
