package com.lanbelor.config.interfaces.domain;

/**
 * Stands in for the configuration interfaces' identifier domain: an assigning authority OID.
 */
public interface Domain
{
   String domain();
}
