package com.lanbelor.config.interfaces;

/**
 * Stands in for the configuration interfaces' web-service endpoint (no registry serves it): the
 * URL of an outside service.
 */
public interface WSE
{
   String url();
}
