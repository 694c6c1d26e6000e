package com.lanbelor.config.interfaces.domain;

import java.util.List;

/**
 * Stands in for the configuration interfaces' list of identifier domains.
 */
public interface Domains
{
   List<? extends Domain> list();
}
