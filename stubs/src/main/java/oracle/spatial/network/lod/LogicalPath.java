/*
 * Stand-in for the network library's path: links in order, from a start node to an end node.
 */
package oracle.spatial.network.lod;

import java.util.List;

public class LogicalPath
{
  // Node IDs in order, one more than the links
  private final long[] nodeIds;
  private final List<LogicalLink> links;
  private final double cost;

  public LogicalPath(long startNodeId, List<LogicalLink> links)
  {
    this.links = links;
    // Each link adds its end node and its cost
    nodeIds = new long[links.size() + 1];
    nodeIds[0] = startNodeId;
    double sum = 0;
    for (int i = 0; i < links.size(); i++)
    {
      nodeIds[i + 1] = links.get(i).getEndNodeId();
      sum += links.get(i).getCost();
    }
    cost = sum;
  }


  public long getStartNodeId()
  {
    return nodeIds[0];
  }


  public long getEndNodeId()
  {
    return nodeIds[nodeIds.length - 1];
  }


  public long[] getNodeIds()
  {
    return nodeIds;
  }


  public List<LogicalLink> getLinks()
  {
    return links;
  }


  public double getCost()
  {
    return cost;
  }
}
