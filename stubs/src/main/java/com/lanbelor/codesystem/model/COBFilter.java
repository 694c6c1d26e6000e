package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.Communities;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.susi.core.resource.community.CommunitiesImpl;

/**
 * Stands in for the configuration object model's lookup filter of a configuration object (the
 * type that filter() hands out): finds values and child objects of the object or of its parents.
 */
public class COBFilter
{
   /** Name of the configuration object that holds the communities, one child each. */
   public static final String COMMUNITIES = "communities";

   private final CI objOwner;

   public COBFilter( CI objOwner )
   {
      this.objOwner = objOwner;
   }

   /**
    * @return the endpoint (WSE) configured under the name on the owner or its nearest parent
    * @throws CodeSystemException if neither has it
    */
   public Object resolveHierarchical( String strName ) throws CodeSystemException
   {
      String strValue = objOwner.resolveAttrVal( strName, true );
      if ( strValue == null )
      {
         throw new CodeSystemException( "'" + strName + "' is not configured at " + objOwner.buildCfgHierarchyInfo() + " or above" );
      }
      return COBClassModel.instance().createValue( WSE.class, strValue );
   }

   /**
    * @return the communities of the nearest "communities" object of the owner or its parents;
    * none if there is none
    */
   public Communities communities() throws CodeSystemException
   {
      for ( CI objNode = objOwner; objNode != null; objNode = objNode.getParent() )
      {
         CI objCommunities = objNode.getChild( COMMUNITIES );
         if ( objCommunities != null )
         {
            return new CommunitiesImpl( objCommunities );
         }
      }
      return new CommunitiesImpl( null );
   }

   /**
    * @return the one child object of the owner of that class; null if there is none and it is
    * not mandatory
    * @throws CodeSystemException if there is none and it is mandatory, or there are several
    */
   public <T> T singleChildObject( Class<T> objClass, boolean bolMandatory ) throws CodeSystemException
   {
      T objFound = null;
      for ( CI objChild : objOwner.getChildren() )
      {
         if ( objClass.isInstance( objChild ) )
         {
            if ( objFound != null )
            {
               throw new CodeSystemException( "More than one " + objClass.getSimpleName() + " at " + objOwner.buildCfgHierarchyInfo() );
            }
            objFound = objClass.cast( objChild );
         }
      }
      if ( objFound == null && bolMandatory )
      {
         throw new CodeSystemException( "No " + objClass.getSimpleName() + " configured at " + objOwner.buildCfgHierarchyInfo() );
      }
      return objFound;
   }
}
