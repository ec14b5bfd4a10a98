/*
 * Stand-in for the network library's printing helper: a readable listing of subpaths, for each
 * its cost, where it starts and ends on its reference path, and the path's node and link IDs.
 */
package oracle.spatial.network.lod.util;

import java.io.PrintStream;
import java.util.Arrays;

import oracle.spatial.network.lod.LogicalPath;
import oracle.spatial.network.lod.LogicalSubPath;

public class PrintUtility
{
  /**
   * Print at most maximumPaths paths, each line indented by indent spaces; prettyPrint puts each
   * part of a path on a line of its own
   */
  public static void print(PrintStream out, LogicalSubPath[] paths, boolean prettyPrint,
                           int maximumPaths, int indent)
  {
    String pad = " ".repeat(indent);
    String separator = prettyPrint ? System.lineSeparator() + pad + "  " : ", ";
    for (int i = 0; i < Math.min(paths.length, maximumPaths); i++)
    {
      LogicalSubPath path = paths[i];
      LogicalPath reference = path.getReferencePath();
      // Cost, then the stretch of the reference path, then its nodes and links
      out.print(pad + "Path " + i + ": cost " + path.getCost());
      out.print(separator + "from " + path.getStartPercentage() + " to " +
                path.getEndPercentage() + " of reference path cost " + reference.getCost());
      out.print(separator + "nodes " + Arrays.toString(reference.getNodeIds()));
      out.println(separator + "links " + Arrays.toString(
                  reference.getLinks().stream().mapToLong(link -> link.getId()).toArray()));
    }
    out.flush();
  }
}
