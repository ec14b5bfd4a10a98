/*
 * Stand-in for the network library's entry point: it hands out the network reader and the
 * analyst for a network.
 */
package oracle.spatial.network.lod;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.spatial.network.lod.config.LODConfig;

public class LODNetworkManager
{
  /**
   * A reader of the network over the connection; the stand-in keeps no cache, so it reads the
   * tables on each call and does not use cacheName or config
   */
  public static NetworkIO getCachedNetworkIO(Connection connection, String cacheName,
                                             String networkName, LODConfig config)
    throws SQLException
  {
    return new NetworkIO(connection, networkName);
  }


  public static NetworkAnalyst getNetworkAnalyst(NetworkIO networkIO)
  {
    return new NetworkAnalyst(networkIO);
  }
}
