/*
 * Stand-in for the network library's spatial subpath: a subpath with its line geometry.
 */
package oracle.spatial.network.lod;

import oracle.spatial.geometry.JGeometry;

public class SpatialSubPath extends LogicalSubPath
{
  // The line from the subpath's start to its end
  private final JGeometry geometry;

  public SpatialSubPath(LogicalSubPath path, JGeometry geometry)
  {
    super(path.getReferencePath(), path.getStartPercentage(), path.getEndPercentage(),
          path.getCost());
    this.geometry = geometry;
  }


  public JGeometry getGeometry()
  {
    return geometry;
  }
}
