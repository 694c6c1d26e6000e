package com.lanbelor.susi.core;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.codesystem.model.StringValue;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.susi.http.SusiHttpService;
import com.lanbelor.translog.log.msg.STL;

/**
 * Stands in for the service framework's configuration root (no registry serves it). It reads a
 * properties file into a tree of configuration objects: a key "A.B.name=value" sets the
 * attribute "name" on the object B, a child of the object A, a child of the root. An object whose
 * name is a class name registered in the COBClassModel (e.g. "FHIRRecipientService") is created
 * as that class, any other as a plain CI. A key with an empty value is not set. The root attribute "cfgDir" names the configuration
 * folder, relative to the file's folder (default: the file's folder).
 */
public class SusiCfgImpl extends CI implements SusiCfg
{
   private static final long serialVersionUID = 1L;

   private static final Logger log = Logger.getLogger( SusiCfgImpl.class );

   static
   {
      COBClassModel.instance().addValueDef( StringValue.class, StringValue::new );
      COBClassModel.instance().addValueDef( Domain.class, strText -> () -> strText );
      COBClassModel.instance().addValueDef( Domains.class, strText -> () -> Arrays.stream( strText.split( "," ) ).map( String::trim )
         .filter( s -> !s.isEmpty() ).map( s -> (Domain)() -> s ).collect( Collectors.toList() ) );
   }

   private File fileCfgDir = new File( "." );

   public SusiCfgImpl()
   {
   }

   /**
    * Reads the file into this root, then runs afterInitCS of every object, parents first.
    */
   public void load( File fileCfg ) throws IOException, CodeSystemException
   {
      Properties objProps = new Properties();
      try ( Reader objReader = Files.newBufferedReader( fileCfg.toPath(), StandardCharsets.UTF_8 ) )
      {
         objProps.load( objReader );
      }
      for ( String strKey : new TreeSet<>( objProps.stringPropertyNames() ) )
      {
         CI objNode = this;
         int intDot = strKey.lastIndexOf( '.' );
         if ( intDot > 0 )
         {
            for ( String strSegment : strKey.substring( 0, intDot ).split( "\\." ) )
            {
               objNode = childOrCreate( objNode, strSegment );
            }
         }
         String strValue = objProps.getProperty( strKey ).trim();
         if ( !strValue.isEmpty() )
         {
            objNode.setAttrVal( strKey.substring( intDot + 1 ), strValue );
         }
      }
      File fileDir = fileCfg.getAbsoluteFile().getParentFile();
      String strCfgDir = getAttrVal( "cfgDir" );
      fileCfgDir = strCfgDir == null ? fileDir : fileDir.toPath().resolve( strCfgDir ).normalize().toFile();
      log.info( "Configuration read from " + fileCfg + ", configuration folder " + fileCfgDir );
      initCS( this );
   }

   private static CI childOrCreate( CI objParent, String strName ) throws CodeSystemException
   {
      CI objChild = objParent.getChild( strName );
      if ( objChild == null )
      {
         Class<?> objClass = COBClassModel.instance().classDef( strName );
         try
         {
            objChild = objClass != null && CI.class.isAssignableFrom( objClass ) ? (CI)objClass.getDeclaredConstructor().newInstance() : new CI();
         }
         catch ( ReflectiveOperationException e )
         {
            throw new CodeSystemException( "Unable to create configuration object " + strName + " of " + objClass, e );
         }
         objParent.addChild( strName, objChild );
      }
      return objChild;
   }

   private static void initCS( CI objNode ) throws CodeSystemException
   {
      objNode.afterInitCS();
      for ( CI objChild : objNode.getChildren() )
      {
         initCS( objChild );
      }
   }

   /**
    * Starts every service of the tree, parents first; the first failure stops the start.
    */
   public void startServices( STL objLog ) throws Throwable
   {
      startServices( this, objLog );
   }

   private static void startServices( CI objNode, STL objLog ) throws Throwable
   {
      if ( objNode instanceof SusiHttpService )
      {
         objLog.info( "Starting service " + objNode.buildCfgHierarchyInfo() );
         ( (SusiHttpService)objNode ).start( objLog );
      }
      for ( CI objChild : objNode.getChildren() )
      {
         startServices( objChild, objLog );
      }
   }

   @Override
   public File cfgFileCore( String strRelPath )
   {
      return new File( fileCfgDir, strRelPath );
   }
}
