package com.lanbelor.codesystem.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lanbelor.codesystem.exception.CodeSystemException;

/**
 * Stands in for the configuration object model's configuration object (no registry serves it):
 * a named node of the configuration tree with text attributes, a parent and children. The root
 * of the tree is the configuration itself (see SusiCfgImpl).
 */
public class CI implements Serializable
{
   private static final long serialVersionUID = 1L;

   private String strName = "";
   private CI objParent = null;
   private final Map<String, String> mapAttributes = new LinkedHashMap<>();
   private final List<CI> listChildren = new ArrayList<>();

   public CI()
   {
   }

   /**
    * Called once the whole configuration tree is read, parents before children. Subclasses read
    * their values here.
    */
   public void afterInitCS() throws CodeSystemException
   {
   }

   /**
    * @return the root of the configuration tree this object belongs to
    */
   public CI getCS()
   {
      CI objNode = this;
      while ( objNode.objParent != null )
      {
         objNode = objNode.objParent;
      }
      return objNode;
   }

   public CI getParent()
   {
      return objParent;
   }

   public List<CI> getChildren()
   {
      return Collections.unmodifiableList( listChildren );
   }

   /**
    * @return the child of that name, or null
    */
   public CI getChild( String strChildName )
   {
      for ( CI objChild : listChildren )
      {
         if ( objChild.strName.equals( strChildName ) )
         {
            return objChild;
         }
      }
      return null;
   }

   public <T extends CI> T addChild( String strChildName, T objChild )
   {
      ( (CI)objChild ).strName = strChildName;
      ( (CI)objChild ).objParent = this;
      listChildren.add( objChild );
      return objChild;
   }

   public void setAttrVal( String strAttrName, String strValue )
   {
      mapAttributes.put( strAttrName, strValue );
   }

   /**
    * @return the attribute of this object itself, or null
    */
   public String getAttrVal( String strAttrName )
   {
      return mapAttributes.get( strAttrName );
   }

   /**
    * @return the attribute of this object itself as boolean; false if it is not set
    */
   public boolean getAttrValBool( String strAttrName )
   {
      return getAttrValBool( strAttrName, false );
   }

   public boolean getAttrValBool( String strAttrName, boolean bolDefault )
   {
      String strValue = getAttrVal( strAttrName );
      return strValue == null ? bolDefault : Boolean.parseBoolean( strValue.trim() );
   }

   /**
    * Looks the attribute up on this object and, if bolParents is set, on its parents up to the
    * root; the nearest one wins.
    *
    * @return the value, or null
    */
   public String resolveAttrVal( String strAttrName, boolean bolParents )
   {
      for ( CI objNode = this; objNode != null; objNode = bolParents ? objNode.objParent : null )
      {
         String strValue = objNode.mapAttributes.get( strAttrName );
         if ( strValue != null )
         {
            return strValue;
         }
      }
      return null;
   }

   public COBFilter filter()
   {
      return new COBFilter( this );
   }

   /**
    * @return the path of this object in the configuration tree, e.g. "/SpiritMHDFhir/MhdRetrieve"
    */
   public String buildCfgHierarchyInfo()
   {
      return objParent == null ? "/" : ( objParent.objParent == null ? "" : objParent.buildCfgHierarchyInfo() ) + "/" + strName;
   }
}
