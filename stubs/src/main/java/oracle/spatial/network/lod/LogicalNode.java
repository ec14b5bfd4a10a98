/*
 * Stand-in for the network library's node: one row of the network's node table.
 */
package oracle.spatial.network.lod;

public class LogicalNode
{
  // Coordinates, 0 on a logical network
  private final double[] coordinates;

  public LogicalNode(double x, double y)
  {
    this.coordinates = new double[] {x, y};
  }


  public double[] getCoordinates()
  {
    return coordinates;
  }
}
