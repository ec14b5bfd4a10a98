/*
 * Stand-in for the network library's timer: getTotalTime gives the seconds from the last
 * startTotalTimer to the last stopTotalTimer. A timer that was never started counts from the
 * epoch.
 */
package oracle.spatial.network.lod.util;

public class LODTimer
{
  // Start and stop instants in milliseconds
  private long start;
  private long stop;

  public void startTotalTimer()
  {
    start = System.currentTimeMillis();
  }


  public void stopTotalTimer()
  {
    stop = System.currentTimeMillis();
  }


  /**
   * Seconds between the start and the last stop
   */
  public double getTotalTime()
  {
    return (stop - start) / 1e3;
  }
}
