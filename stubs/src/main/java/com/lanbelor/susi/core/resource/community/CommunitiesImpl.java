package com.lanbelor.susi.core.resource.community;

import java.util.ArrayList;
import java.util.List;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CI;
import com.lanbelor.config.interfaces.Communities;
import com.lanbelor.config.interfaces.Community;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.xds.XdsRepositoryResource;
import com.lanbelor.susi.core.resource.endpoint.WSEImpl;

/**
 * Stands in for the service framework's communities configuration. Each child of the
 * "communities" configuration object is one community with the attributes communityID, local
 * (true for the local one), xcaRspWSE and xcaRspRetrieveWSE; each child of a community is one of
 * its repositories with the attributes repositoryUniqueId and retrieve.
 */
public class CommunitiesImpl implements Communities
{
   private final List<CommunityImpl> listCommunities = new ArrayList<>();

   /**
    * @param objCommunities the "communities" configuration object; null for none
    */
   public CommunitiesImpl( CI objCommunities )
   {
      if ( objCommunities != null )
      {
         for ( CI objChild : objCommunities.getChildren() )
         {
            listCommunities.add( new CommunityImpl( objChild ) );
         }
      }
   }

   @Override
   public List<? extends Community> list()
   {
      return listCommunities;
   }

   @Override
   public Community communityNN( String strCommunityId ) throws CodeSystemException
   {
      for ( CommunityImpl objCommunity : listCommunities )
      {
         if ( objCommunity.communityID() != null && objCommunity.communityID().equals( strCommunityId ) )
         {
            return objCommunity;
         }
      }
      throw new CodeSystemException( "No community configured with id " + strCommunityId );
   }

   @Override
   public Community localCommunity()
   {
      for ( CommunityImpl objCommunity : listCommunities )
      {
         if ( objCommunity.objCfg.getAttrValBool( "local" ) )
         {
            return objCommunity;
         }
      }
      return null;
   }

   @Override
   public Community localCommunityNN() throws CodeSystemException
   {
      Community objLocal = localCommunity();
      if ( objLocal == null )
      {
         throw new CodeSystemException( "No local community configured" );
      }
      return objLocal;
   }

   /**
    * One community, read from its configuration object.
    */
   private static final class CommunityImpl implements Community
   {
      private final CI objCfg;

      private CommunityImpl( CI objCfg )
      {
         this.objCfg = objCfg;
      }

      @Override
      public String communityID()
      {
         return objCfg.getAttrVal( "communityID" );
      }

      @Override
      public WSE xcaRspWSE()
      {
         return wse( objCfg.getAttrVal( "xcaRspWSE" ) );
      }

      @Override
      public WSE xcaRspRetrieveWSE()
      {
         return wse( objCfg.getAttrVal( "xcaRspRetrieveWSE" ) );
      }

      @Override
      public XdsRepositoryResource repository( String strRepositoryUniqueId )
      {
         for ( CI objRepository : objCfg.getChildren() )
         {
            if ( strRepositoryUniqueId != null && strRepositoryUniqueId.equals( objRepository.getAttrVal( "repositoryUniqueId" ) ) )
            {
               WSE objRetrieve = wse( objRepository.getAttrVal( "retrieve" ) );
               return () -> objRetrieve;
            }
         }
         return null;
      }

      @Override
      public String toString()
      {
         return "Community " + communityID();
      }

      private static WSE wse( String strUrl )
      {
         return strUrl == null ? null : new WSEImpl( strUrl );
      }
   }
}
