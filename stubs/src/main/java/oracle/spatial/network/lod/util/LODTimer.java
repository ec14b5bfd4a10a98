/*
 * Stand-in for the network library's timer: it runs from construction or from the last
 * startTotalTimer, and getTotalTime gives the seconds up to the last stopTotalTimer.
 */
package oracle.spatial.network.lod.util;

public class LODTimer
{
  // Start and stop instants in nanoseconds
  private long start = System.nanoTime();
  private long stop = start;

  public void startTotalTimer()
  {
    start = System.nanoTime();
  }


  public void stopTotalTimer()
  {
    stop = System.nanoTime();
  }


  /**
   * Seconds between the start and the last stop
   */
  public double getTotalTime()
  {
    return (stop - start) / 1e9;
  }
}
