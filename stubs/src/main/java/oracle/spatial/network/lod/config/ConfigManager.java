/*
 * Stand-in for the network library's configuration manager: it keeps one LOD configuration per
 * network name, made with the defaults on first use.
 */
package oracle.spatial.network.lod.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigManager
{
  // The one manager
  private static final ConfigManager configManager = new ConfigManager();
  // Network name to its configuration
  private final Map<String, LODConfig> configs = new HashMap<String, LODConfig>();

  public static ConfigManager getConfigManager()
  {
    return configManager;
  }


  public synchronized LODConfig getConfig(String networkName)
  {
    return configs.computeIfAbsent(networkName, name -> new LODConfig());
  }
}
