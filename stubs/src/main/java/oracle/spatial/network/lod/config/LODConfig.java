/*
 * Stand-in for the network library's LOD configuration of one network, with its defaults: a
 * caching policy for each link level (the list index is the level) and no reading from BLOBs.
 */
package oracle.spatial.network.lod.config;

import java.util.ArrayList;
import java.util.List;

public class LODConfig
{
  // Link levels that get a default caching policy, 0 included
  private static final int LINK_LEVELS = 8;
  // One caching policy per link level
  private final List<CachingPolicy> cachingPolicies = new ArrayList<CachingPolicy>();
  // Whether partitions are read from the partition BLOB table
  private final boolean readFromBlob = false;

  public LODConfig()
  {
    // A default policy for every level
    for (int level = 0; level < LINK_LEVELS; level++)
    {
      cachingPolicies.add(new CachingPolicy());
    }
  }


  public List<CachingPolicy> getCachingPolicies()
  {
    return cachingPolicies;
  }


  public boolean isReadFromBlob()
  {
    return readFromBlob;
  }
}
