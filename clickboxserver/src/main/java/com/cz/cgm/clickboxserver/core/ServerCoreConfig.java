package com.cz.cgm.clickboxserver.core;

import com.cz.cgm.clickboxserver.common.config.Config;

import java.nio.file.Paths;

/**
 * The server's core settings, core.ini in the server folder.
 */
public class ServerCoreConfig {

  public static String GetCoreConfigVariable(String section, String key) {
    return Config.getConfigVariable(Paths.get(Config.getServerPath(), "core.ini"), section, key);
  }

}
