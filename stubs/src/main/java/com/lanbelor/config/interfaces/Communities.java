package com.lanbelor.config.interfaces;

import java.util.List;

import com.lanbelor.codesystem.exception.CodeSystemException;

/**
 * Stands in for the configuration interfaces' set of communities, one of which may be the local
 * one.
 */
public interface Communities
{
   List<? extends Community> list();

   /**
    * @throws CodeSystemException if no community has that id
    */
   Community communityNN( String strCommunityId ) throws CodeSystemException;

   /**
    * @return the local community, or null
    */
   Community localCommunity();

   /**
    * @throws CodeSystemException if there is no local community
    */
   Community localCommunityNN() throws CodeSystemException;
}
