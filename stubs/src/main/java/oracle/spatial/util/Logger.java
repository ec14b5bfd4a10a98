/*
 * Stand-in for the network library's logger: it keeps the global level that callers set. The
 * stand-in library writes no log lines.
 */
package oracle.spatial.util;

public class Logger
{
  // The level shared by every user of the logger
  private static int globalLevel;

  public static void setGlobalLevel(int level)
  {
    globalLevel = level;
  }
}
