package com.lanbelor.susi.core;

import java.io.File;

/**
 * Stands in for the service framework's configuration root (no registry serves it): where its
 * configuration files lie.
 */
public interface SusiCfg
{
   /**
    * @return the file or folder at that path below the configuration folder
    */
   File cfgFileCore( String strRelPath );
}
