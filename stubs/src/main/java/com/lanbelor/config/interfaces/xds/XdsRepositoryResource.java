package com.lanbelor.config.interfaces.xds;

import com.lanbelor.config.interfaces.WSE;

/**
 * Stands in for the configuration interfaces' XDS repository of a community: its retrieve
 * (ITI-43) endpoint.
 */
public interface XdsRepositoryResource
{
   WSE getRetrieveDocumentEndpoint();
}
