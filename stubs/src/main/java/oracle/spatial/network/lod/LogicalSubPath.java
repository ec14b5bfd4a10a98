/*
 * Stand-in for the network library's subpath: the part of a reference path between two
 * fractions of its cost, 0 and 1 where it starts or ends at the path's own end nodes.
 */
package oracle.spatial.network.lod;

public class LogicalSubPath
{
  // The path it lies on, where it starts and ends on it, and its own cost
  private final LogicalPath referencePath;
  private final double startPercentage;
  private final double endPercentage;
  private final double cost;

  public LogicalSubPath(LogicalPath referencePath, double startPercentage,
                        double endPercentage, double cost)
  {
    this.referencePath = referencePath;
    this.startPercentage = startPercentage;
    this.endPercentage = endPercentage;
    this.cost = cost;
  }


  public LogicalPath getReferencePath()
  {
    return referencePath;
  }


  public double getStartPercentage()
  {
    return startPercentage;
  }


  public double getEndPercentage()
  {
    return endPercentage;
  }


  public double getCost()
  {
    return cost;
  }
}
