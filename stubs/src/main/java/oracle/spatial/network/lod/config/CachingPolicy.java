/*
 * Stand-in for the network library's caching policy of one link level, with its defaults: a
 * cache of at most 20000 nodes and no partitions kept resident.
 */
package oracle.spatial.network.lod.config;

public class CachingPolicy
{
  // Cache size in nodes
  private final int maxNumberOfNodes = 20000;
  // Partitions kept in memory
  private final int[] residentPartitions = new int[0];

  public int getMaxNumberOfNodes()
  {
    return maxNumberOfNodes;
  }


  public int[] getResidentPartitionArray()
  {
    return residentPartitions;
  }
}
