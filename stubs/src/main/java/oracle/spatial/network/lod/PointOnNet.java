/*
 * Stand-in for the network library's point on the network: a node, or the point at a fraction
 * of a link's way from its start node.
 */
package oracle.spatial.network.lod;

public class PointOnNet
{
  // Either a node, or a link and the fraction along it
  private final boolean onLink;
  private final long id;
  private final double percentage;

  public PointOnNet(long nodeId)
  {
    this.onLink = false;
    this.id = nodeId;
    this.percentage = 0;
  }


  public PointOnNet(long linkId, double percentage)
  {
    this.onLink = true;
    this.id = linkId;
    this.percentage = percentage;
  }


  public boolean isOnLink()
  {
    return onLink;
  }


  /**
   * The node ID, or for a point on a link the link ID
   */
  public long getId()
  {
    return id;
  }


  public double getPercentage()
  {
    return percentage;
  }
}
