package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.COBIteratorFilterClass;

/**
 * Stands in for the terminology library's code system (no registry serves it): the configuration
 * values of one code system definition.
 */
public interface SpiritCodeSystem
{
   /**
    * @return the configuration value of the filter's type, taken from the code system or its
    *         parents; null if none is configured
    */
   Object resolveHierarchical( COBIteratorFilterClass objFilter ) throws CodeSystemException;
}
