package com.lanbelor.config.interfaces;

import com.lanbelor.config.interfaces.xds.XdsRepositoryResource;

/**
 * Stands in for the configuration interfaces' community: its home community id, its responding
 * gateway endpoints (ITI-38 query, ITI-39 retrieve) and its repositories.
 */
public interface Community
{
   String communityID();

   WSE xcaRspWSE();

   WSE xcaRspRetrieveWSE();

   /**
    * @return the repository of that unique id, or null
    */
   XdsRepositoryResource repository( String strRepositoryUniqueId );
}
