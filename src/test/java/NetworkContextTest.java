/*
 * Tests of NetworkContext on the sample networks of sample_network.sql. The costs and paths
 * expected are worked out by hand from that file's links.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.lod.LogicalLink;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The tests share one in-memory database that loadDatabase fills once; each test builds its own
 * NetworkContext through open or run, and reads results through the paths helper, which parses the
 * result text.
 */
public class NetworkContextTest
{
  /**
   * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after loadDatabase closes its connection,
   * so later connections still find the tables; NON_KEYWORDS=CONSTRAINT lets H2 accept CONSTRAINT
   * as a column name.
   */
  private static final String URL = "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1;NON_KEYWORDS=CONSTRAINT";
  /**
   * Width and height differ, so the image checks below can tell which side was sized from which
   * dimension.
   */
  private static final Dimension SIZE = new Dimension(300, 200);

  /**
   * A caller's constraint: it keeps searches off link 607 (6 to 7)
   */
  public static class NoLink607 implements LODNetworkConstraint
  {
    /**
     * Returning false for link 607 keeps searches off it, so
     * constraintFromTheCatalogChangesThePath expects the path from 1 to 12 to go round by 10 and
     * 11.
     */
    public boolean isSatisfied(LogicalLink link)
    {
      return link.getId() != 607;
    }
  }


  /**
   * Runs once before all tests and is static, as JUnit's default per-method lifecycle needs; every
   * test sees these rows, so no test may change them.
   */
  @BeforeAll
  static void loadDatabase()
    throws Exception
  {
    // The catalog, the sample networks, and two constraints as a caller registers them
    try (Connection connection = DriverManager.getConnection(URL, "sa", "");
         Statement stmt = connection.createStatement())
    {
      stmt.execute("RUNSCRIPT FROM 'classpath:/catalog.sql'");
      stmt.execute("RUNSCRIPT FROM 'classpath:/sample_network.sql'");
      // NO_607 names the nested class by its binary name with '$', the form Class.forName needs;
      // PLAIN names a class that is not a LODNetworkConstraint, and the constraint test expects
      // that row to be left out of the constraint map.
      stmt.execute("INSERT INTO all_sdo_network_constraints VALUES " +
                   "('NDM', 'NO_607', 'NetworkContextTest$NoLink607'), " +
                   "('NDM', 'PLAIN', 'java.lang.Object')");
    }
  }


  /*
   * A context on a network, opened as a caller opens it
   */
  private static NetworkContext open(String network)
    throws Exception
  {
    // The constructor and then refreshDataSource get the same settings; the first test relies on a
    // refresh with an unchanged source keeping earlier results.
    NetworkContext context = new NetworkContext(URL, "sa", "", network, "http://localhost/map",
                                                "mvds", "base", SIZE, 4);
    context.refreshDataSource(URL, "sa", "", network, "http://localhost/map", "mvds", "base",
                              SIZE, 4);
    return context;
  }


  /*
   * Run an operation from a start node
   */
  private static NetworkContext run(String network, int operation, long startNodeId)
    throws Exception
  {
    NetworkContext context = open(network);
    // Only the operation and start node are set here; each test sets the end, neighbour count,
    // cost or link level its operation needs before analyze.
    context.setOperation(operation);
    context.setStartNodeId(startNodeId);
    return context;
  }


  /*
   * Each listed path as "cost nodes start-end", the numbers to two places, in listing order
   */
  private static List<String> paths(NetworkContext context)
  {
    List<String> paths = new ArrayList<String>();
    // Each path is read from three lines of the result text: "cost C", then "from S to E ...",
    // then "nodes [...]"; \R matches any line break, so a change to that layout makes every path
    // test fail.
    Matcher m = Pattern.compile("cost (\\S+)\\R\\s*from (\\S+) to (\\S+) .*\\R\\s*nodes (\\[.*\\])")
                       .matcher(context.getResultText());
    while (m.find())
    {
      // Groups 2 and 3 give where the path starts and ends, as fractions of its node path's full
      // cost; two places make the expectations exact strings, e.g. an end at 11 of 12 gives
      // 0.9166, written 0.92.
      paths.add(String.format("%.2f %s %.2f-%.2f", Double.parseDouble(m.group(1)), m.group(4),
                              Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))));
    }
    return paths;
  }


  @Test
  void opensSourceAndClearsResultsOnlyWhenItChanges()
    throws Exception
  {
    NetworkContext context = run("GRID", NetworkContext.ANALYSIS_SHORTEST_PATH, 1);
    // The settings read back
    assertEquals(URL, context.getDatabaseUrl());
    assertEquals("sa", context.getDatabaseUser());
    assertEquals("GRID", context.getNetworkName());
    assertEquals("http://localhost/map", context.getMvServiceUrl());
    assertEquals("mvds", context.getMvDataSourceName());
    assertEquals("base", context.getMvBaseMapName());
    assertEquals(SIZE, context.getImageDimension());
    assertTrue(context.isSpatialNetwork());
    // The same source keeps the results, another network clears them
    context.setEndNodeId(2);
    context.analyze();
    // Only the user's case, the map service URL and a null base map name differ: this is expected
    // to count as the same source, to take the new URL and to keep "base".
    context.refreshDataSource(URL, "SA", "", "GRID", "http://other/map", "mvds", null, SIZE, 4);
    assertEquals("http://other/map", context.getMvServiceUrl());
    assertEquals("base", context.getMvBaseMapName());
    // The earlier result, node 1 to 2 at cost 1, is still there.
    assertTrue(context.getResultText().contains("cost 1.0"));
    // Another network clears the text and image and gives that network's spatial flag.
    context.refreshDataSource(URL, "sa", "", "LOGICAL", "http://other/map", "mvds", null, SIZE, 4);
    assertNull(context.getResultText());
    assertNull(context.getResultImage());
    assertFalse(context.isSpatialNetwork());
  }


  @Test
  void shortestPathInAllFourEndpointForms()
    throws Exception
  {
    // Node 1 to node 12: 1-2-6-7-8-12 costs 1 + 2 + 6 + 1 + 2
    NetworkContext context = run("GRID", NetworkContext.ANALYSIS_SHORTEST_PATH, 1);
    context.setEndNodeId(12);
    context.analyze();
    String text = context.getResultText();
    assertTrue(text.startsWith("Shortest Path from 1 to 12: "));
    // The analysis is timed from its start
    Matcher time = Pattern.compile("Time to perform network analysis: +(\\S+)").matcher(text);
    assertTrue(time.find());
    // An elapsed time counted from a start never set would be far larger; 60 seconds is only a
    // loose bound.
    assertTrue(Double.parseDouble(time.group(1)) < 60);
    assertTrue(text.contains("Time to retrieve spatial paths:"));
    assertTrue(text.contains("Time for MapViewer to compute result image:"));
    assertEquals(List.of("12.00 [1, 2, 6, 7, 8, 12] 0.00-1.00"), paths(context));
    assertEquals(SIZE.width, ((BufferedImage) context.getResultImage()).getWidth());
    // To half way along 812: 11 of the 12 the whole path costs
    context.setEndNodeId(-1);
    context.setEndLinkId(812);
    context.setEndPercentage(0.5);
    context.analyze();
    assertEquals(List.of("11.00 [1, 2, 6, 7, 8, 12] 0.00-0.92"), paths(context));
    // From half way along 102 to half way along 812
    context.setStartNodeId(-1);
    context.setStartLinkId(102);
    context.setStartPercentage(0.5);
    context.analyze();
    assertEquals(List.of("10.50 [1, 2, 6, 7, 8, 12] 0.04-0.92"), paths(context));
    // From half way along 102 to node 12
    context.setEndNodeId(12);
    context.analyze();
    assertEquals(List.of("11.50 [1, 2, 6, 7, 8, 12] 0.04-1.00"), paths(context));
  }


  @Test
  void missingPathThrows()
    throws Exception
  {
    // Node 9 has no link out
    NetworkContext context = run("GRID", NetworkContext.ANALYSIS_SHORTEST_PATH, 9);
    context.setEndNodeId(1);
    // No path is expected to throw rather than give an empty result, the message starting with the
    // start node's ID.
    Exception e = assertThrows(Exception.class, context::analyze);
    assertTrue(e.getMessage().startsWith("Path does not exist 9"));
  }


  @Test
  void nearestNeighborsFromNodeAndFromLink()
    throws Exception
  {
    NetworkContext context = run("GRID", NetworkContext.ANALYSIS_NEAREST_NEIGHBORS, 1);
    context.setNumNeighbors(3);
    context.analyze();
    // Neighbours come in order of cost: 2 at 1, 5 at 2, then 6 by way of 2 at 1 + 2.
    assertEquals(List.of("1.00 [1, 2] 0.00-1.00", "2.00 [1, 5] 0.00-1.00",
                         "3.00 [1, 2, 6] 0.00-1.00"), paths(context));
    // From half way along 203, node 3 is 3 away and node 4 7
    context.setStartNodeId(-1);
    context.setStartLinkId(203);
    context.setStartPercentage(0.5);
    context.setNumNeighbors(2);
    context.analyze();
    // Link 203 costs 6, so its midpoint is 3 from node 3 and the first path starts at 3/6 = 0.50;
    // link 304 adds 4, making 7, and the second starts at 3/10 = 0.30.
    assertEquals(List.of("3.00 [2, 3] 0.50-1.00", "7.00 [2, 3, 4] 0.30-1.00"), paths(context));
  }


  @Test
  void nearestReachingNeighborsGoAgainstTheLinks()
    throws Exception
  {
    // One-way 206 brings 6 near from 1 but not to 1, so 3 comes third
    NetworkContext context = run("GRID", NetworkContext.ANALYSIS_NEAREST_REACHING_NEIGHBORS, 1);
    context.setNumNeighbors(3);
    context.analyze();
    // Reaching paths run from the neighbour to node 1, so node lists read backwards; node 3 costs
    // 6 over 302 plus 1 over 201.
    assertEquals(List.of("1.00 [2, 1] 0.00-1.00", "2.00 [5, 1] 0.00-1.00",
                         "7.00 [3, 2, 1] 0.00-1.00"), paths(context));
  }


  @Test
  void withinCostStopsAtTheCost()
    throws Exception
  {
    // Node 10 is 5 away, past the cost
    NetworkContext context = run("GRID", NetworkContext.ANALYSIS_WITHIN_COST, 1);
    context.setWithinCost(4.5);
    context.analyze();
    // Within 4.5: 2 at 1, 5 at 2, 6 at 3 by way of 2, and 9 at 4 by way of 5.
    assertEquals(List.of("1.00 [1, 2] 0.00-1.00", "2.00 [1, 5] 0.00-1.00",
                         "3.00 [1, 2, 6] 0.00-1.00", "4.00 [1, 5, 9] 0.00-1.00"), paths(context));
  }


  @Test
  void withinReachingCostStopsAtTheCost()
    throws Exception
  {
    NetworkContext context = run("GRID", NetworkContext.ANALYSIS_WITHIN_REACHING_COST, 1);
    context.setWithinCost(6.5);
    context.analyze();
    // Node 3 reaches 1 at 7 and node 6 at 8 by way of 5, both past 6.5, which leaves 2 and 5.
    assertEquals(List.of("1.00 [2, 1] 0.00-1.00", "2.00 [5, 1] 0.00-1.00"), paths(context));
  }


  @Test
  void traceOutEndsPartWayAlongLinks()
    throws Exception
  {
    // Past the four nodes within 4.5, 203, 607 and 610 are taken up to the cost
    NetworkContext context = run("GRID", NetworkContext.ANALYSIS_TRACE_OUT, 1);
    context.setWithinCost(4.5);
    context.analyze();
    List<String> paths = paths(context);
    // The four nodes within 4.5 plus three paths that stop part way along a link.
    assertEquals(7, paths.size());
    // Link 203 costs 6: 1 + 3.5 reaches 4.5 on a path of 7, ending at 0.64.
    assertTrue(paths.contains("4.50 [1, 2, 3] 0.00-0.64"));
    // Link 607 costs 6: 3 + 1.5 on a path of 9, ending at 0.50.
    assertTrue(paths.contains("4.50 [1, 2, 6, 7] 0.00-0.50"));
    // Link 610 costs 2: 3 + 1.5 on a path of 5, ending at 0.90.
    assertTrue(paths.contains("4.50 [1, 2, 6, 10] 0.00-0.90"));
  }


  @Test
  void traceInStartsPartWayAlongLinks()
    throws Exception
  {
    // Nodes 2 and 5 reach 1 within 4; 302 and 605 are taken from where the cost runs out
    NetworkContext context = run("GRID", NetworkContext.ANALYSIS_TRACE_IN, 1);
    context.setWithinCost(4);
    context.analyze();
    List<String> paths = paths(context);
    assertEquals(4, paths.size());
    // The whole path from 3 costs 7 and its last 4 are kept, so it starts at 3/7 = 0.43.
    assertTrue(paths.contains("4.00 [3, 2, 1] 0.43-1.00"));
    // From 6 the path costs 8 and starts at 4/8 = 0.50.
    assertTrue(paths.contains("4.00 [6, 5, 1] 0.50-1.00"));
  }


  @Test
  void constraintFromTheCatalogChangesThePath()
    throws Exception
  {
    NetworkContext context = run("GRID", NetworkContext.ANALYSIS_SHORTEST_PATH, 1);
    // Only the row whose class is a constraint is kept
    assertEquals(Set.of("NDM:NO_607"), context.getConstraintMap().keySet());
    context.setConstraintName("NDM:NO_607");
    assertTrue(context.getNetworkConstraint() instanceof NoLink607);
    // Without 607 the way round by 10 and 11 costs 13
    context.setEndNodeId(12);
    context.analyze();
    assertTrue(context.getResultText().contains("Constraint: NDM:NO_607"));
    // 1-2-6-10 costs 5 and 7-8-12 costs 3, so 10-11-7 must cost 5 for this total of 13.
    assertEquals(List.of("13.00 [1, 2, 6, 10, 11, 7, 8, 12] 0.00-1.00"), paths(context));
    // Loading the constraints leaves no connection open
    try (Connection connection = DriverManager.getConnection(URL, "sa", "");
         Statement stmt = connection.createStatement())
    {
      // One row per open session, this test's own connection included in both counts.
      String sessions = "SELECT COUNT(*) FROM information_schema.sessions";
      ResultSet before = stmt.executeQuery(sessions);
      before.next();
      int open = before.getInt(1);
      // The context is discarded; equal counts show that the connection opened to read the
      // constraints was closed.
      new NetworkContext(URL, "sa", "", "GRID", "http://localhost/map", "mvds", "base", SIZE, 4);
      ResultSet after = stmt.executeQuery(sessions);
      after.next();
      assertEquals(open, after.getInt(1));
    }
  }


  @Test
  void linkLevelTwoKeepsToItsLinks()
    throws Exception
  {
    NetworkContext context = run("GRID", NetworkContext.ANALYSIS_SHORTEST_PATH, 1);
    assertTrue(context.isLinkLevelExists(0));
    assertTrue(context.isLinkLevelExists(1));
    assertTrue(context.isLinkLevelExists(2));
    assertFalse(context.isLinkLevelExists(3));
    context.setLinkLevel(2);
    context.setEndNodeId(12);
    context.analyze();
    // Kept to level-2 links the path goes by 3 and 4 and costs 19, against 12 without
    // setLinkLevel.
    assertEquals(List.of("19.00 [1, 2, 3, 4, 8, 12] 0.00-1.00"), paths(context));
  }


  @Test
  void networkInfoIsReadAgainAfterCleaning()
    throws Exception
  {
    NetworkContext context = open("GRID");
    var info = context.getNetworkInfo();
    assertEquals("12", info.get("Number Of Nodes"));
    assertEquals("29", info.get("Number Of Links"));
    assertEquals("2", info.get("Number Of Partitions"));
    assertEquals("PUBLIC.GRID_NODE", info.get("Node Table Name"));
    assertEquals("PUBLIC.GRID_LINK", info.get("Link Table Name"));
    assertEquals("PUBLIC.GRID_PART", info.get("Partition Table Name"));
    assertEquals("PUBLIC.GRID_PBLOB", info.get("Partition BLOB Table Name"));
    assertEquals("20000 nodes", info.get("Cache Size"));
    assertEquals("false", info.get("Load From BLOB?"));
    assertEquals("", info.get("Resident Partitions"));
    assertEquals(10, info.size());
    context.cleanNetworkInfo();
    // Cleaning drops the cached map, so the next call builds a new one with equal content.
    assertNotSame(info, context.getNetworkInfo());
    assertEquals(info, context.getNetworkInfo());
  }


  @Test
  void partitionsAreDrawnAloneAndUnderLaterResults()
    throws Exception
  {
    NetworkContext context = run("GRID", NetworkContext.ANALYSIS_SHORTEST_PATH, 1);
    context.readPartitionMBRs(1);
    // The view is the square around both partitions, [0, 0, 10, 20] and [20, 0, 30, 20]
    assertEquals(SIZE.height, ((BufferedImage) context.getPartitionImage()).getHeight());
    // Both partitions span [0, 0, 30, 20]; the square view keeps side 30 about the center (15,
    // 10), so y runs from -5 to 25.
    assertEquals(List.of(0.0, -5.0, 30.0, 25.0), list(context.getCurrentMapMBR()));
    // The path from 1 to 2 lies on partition 1's lower edge: the outline shows beside it
    context.setEndNodeId(2);
    context.analyze();
    // Partitions are drawn as blue polygons and paths as red lines, so blue pixels show the
    // partitions still drawn under the result.
    assertTrue(countBlue((BufferedImage) context.getResultImage()) > 0);
    // A logical network has no partition view
    context = open("LOGICAL");
    context.readPartitionMBRs(1);
    assertNull(context.getPartitionImage());
  }


  @Test
  void zoomAndPanMoveTheView()
    throws Exception
  {
    // Before any view a pan changes nothing
    NetworkContext context = run("GRID", NetworkContext.ANALYSIS_SHORTEST_PATH, 1);
    // With no view yet, the pan is expected to leave both the view and the image null.
    context.mvPanRequest(new double[] {8, 6, 8, 6});
    assertNull(context.getCurrentMapMBR());
    assertNull(context.getResultImage());
    // The path 1 to 12 spans [0, 0, 30, 20], enlarged by 1.2 around its center
    context.setEndNodeId(12);
    context.analyze();
    // The path's box [0, 0, 30, 20] scaled by 1.2 about (15, 10) is 36 by 24: x -3 to 33, y -2 to
    // 22.
    assertEquals(List.of(-3.0, -2.0, 33.0, 22.0), list(context.getAnalysisResultMBR()));
    // Squared to side 36 about the same center: y 10 - 18 = -8 to 28.
    assertEquals(List.of(-3.0, -8.0, 33.0, 28.0), list(context.getCurrentMapMBR()));
    // Zoom to the square around [0, 0, 10, 20], then pan its center to (8, 6)
    context.mvZoomRequest(new double[] {0, 0, 10, 20});
    // [0, 0, 10, 20] squared to side 20 about (5, 10): x -5 to 15.
    assertEquals(List.of(-5.0, 0.0, 15.0, 20.0), list(context.getCurrentMapMBR()));
    context.mvPanRequest(new double[] {8, 6, 8, 6});
    // The pan keeps side 20 and moves the center to (8, 6): x -2 to 18, y -4 to 16.
    assertEquals(List.of(-2.0, -4.0, 18.0, 16.0), list(context.getCurrentMapMBR()));
    assertEquals(SIZE.width, ((BufferedImage) context.getResultImage()).getWidth());
  }


  @Test
  void inputChecksAndErrorFlags()
    throws Exception
  {
    NetworkContext context = open("GRID");
    assertTrue(context.isNodeExists(12));
    assertFalse(context.isNodeExists(13));
    assertTrue(context.isLinkExists(812));
    assertFalse(context.isLinkExists(813));
    context.setStartNodeError();
    context.setEndNodeError();
    context.setLinkLevelError();
    context.setWithinCostError();
    context.setNumNeighborsError();
    assertTrue(context.hasStartNodeError() && context.hasEndNodeError() &&
               context.hasLinkLevelError() && context.hasWithinCostError() &&
               context.hasNumNeighborsError());
    // resetErrors clears all five flags at once.
    context.resetErrors();
    assertFalse(context.hasStartNodeError() || context.hasEndNodeError() ||
                context.hasLinkLevelError() || context.hasWithinCostError() ||
                context.hasNumNeighborsError());
  }


  @Test
  void logicalNetworkGivesTextOnly()
    throws Exception
  {
    NetworkContext context = run("LOGICAL", NetworkContext.ANALYSIS_SHORTEST_PATH, 1);
    assertFalse(context.isSpatialNetwork());
    context.setEndNodeId(3);
    context.analyze();
    assertEquals(List.of("3.00 [1, 2, 3] 0.00-1.00"), paths(context));
    // A logical network gives text only, no image.
    assertNull(context.getResultImage());
  }


  /*
   * The box as a list, for comparing
   */
  private static List<Double> list(double[] box)
  {
    // Boxed into a list so assertEquals compares values; arrays passed as Objects compare by
    // reference.
    List<Double> list = new ArrayList<Double>();
    for (double value : box)
    {
      list.add(value);
    }
    return list;
  }


  /*
   * Pixels in the stand-in's polygon colour
   */
  private static int countBlue(BufferedImage image)
  {
    int count = 0;
    for (int x = 0; x < image.getWidth(); x++)
    {
      for (int y = 0; y < image.getHeight(); y++)
      {
        // getRGB gives ARGB and a TYPE_INT_RGB image reports alpha 0xFF, so only exact pure blue,
        // the polygon colour, is counted.
        count += image.getRGB(x, y) == 0xFF0000FF ? 1 : 0;
      }
    }
    return count;
  }
}
