/*
 * Stand-in for the network library's minimum bounding rectangle: its low and its high corner.
 */
package oracle.spatial.network;

public class MBR
{
  // Lowest and highest ordinate of each dimension
  private final Corner low;
  private final Corner high;

  public MBR(double[] low, double[] high)
  {
    this.low = new Corner(low);
    this.high = new Corner(high);
  }


  public int getNoOfDims()
  {
    return low.getOrd().length;
  }


  public Corner getLow()
  {
    return low;
  }


  public Corner getHigh()
  {
    return high;
  }


  /**
   * One corner of the rectangle
   */
  public static class Corner
  {
    private final double[] ordinates;

    public Corner(double[] ordinates)
    {
      this.ordinates = ordinates;
    }


    public double[] getOrd()
    {
      return ordinates;
    }
  }
}
