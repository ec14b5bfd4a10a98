/*
 * Stand-in for the network library's link: one row of the network's link table, directed from
 * its start node to its end node.
 */
package oracle.spatial.network.lod;

public class LogicalLink
{
  // Link ID, its two nodes and its cost
  private final long id;
  private final long startNodeId;
  private final long endNodeId;
  private final double cost;

  public LogicalLink(long id, long startNodeId, long endNodeId, double cost)
  {
    this.id = id;
    this.startNodeId = startNodeId;
    this.endNodeId = endNodeId;
    this.cost = cost;
  }


  public long getId()
  {
    return id;
  }


  public long getStartNodeId()
  {
    return startNodeId;
  }


  public long getEndNodeId()
  {
    return endNodeId;
  }


  public double getCost()
  {
    return cost;
  }
}
