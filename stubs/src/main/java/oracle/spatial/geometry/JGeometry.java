/*
 * Stand-in for the database's geometry type: a line, polygon ring or rectangle kept as its
 * ordinates, point after point, with its dimension count and SRID.
 */
package oracle.spatial.geometry;

import java.util.Arrays;

public class JGeometry
{
  // Ordinates, point after point
  private final double[] ordinates;
  // Ordinates per point
  private final int dimensions;
  // Spatial reference ID
  private final int srid;

  public JGeometry(double[] ordinates, int dimensions, int srid)
  {
    this.ordinates = ordinates;
    this.dimensions = dimensions;
    this.srid = srid;
  }


  /**
   * A polygon from its closed ring of ordinates
   */
  public static JGeometry createLinearPolygon(double[] ordinates, int dimensions, int srid)
  {
    return new JGeometry(ordinates, dimensions, srid);
  }


  public double[] getOrdinatesArray()
  {
    return ordinates;
  }


  public int getSRID()
  {
    return srid;
  }


  public int getDimensions()
  {
    return dimensions;
  }


  public double[] getFirstPoint()
  {
    return Arrays.copyOfRange(ordinates, 0, dimensions);
  }


  public double[] getLastPoint()
  {
    return Arrays.copyOfRange(ordinates, ordinates.length - dimensions,
                              ordinates.length);
  }


  /**
   * A new array with the lowest ordinate of each dimension, then the highest
   */
  public double[] getMBR()
  {
    double[] mbr = new double[2 * dimensions];
    // Start from the first point, then widen with every other one
    for (int j = 0; j < dimensions; j++)
    {
      mbr[j] = ordinates[j];
      mbr[dimensions + j] = ordinates[j];
    }
    for (int i = dimensions; i < ordinates.length; i++)
    {
      int j = i % dimensions;
      mbr[j] = Math.min(mbr[j], ordinates[i]);
      mbr[dimensions + j] = Math.max(mbr[dimensions + j], ordinates[i]);
    }
    return mbr;
  }
}
