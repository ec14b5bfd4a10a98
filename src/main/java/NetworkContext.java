/*
 * Holds one interactive network-analysis session: database and MapViewer settings, the analysis
 * inputs, and the text and images the last operation produced. Callers store inputs through the
 * setters, then call analyze. It runs one of seven analyses on the NetworkAnalyst and writes a
 * readable summary with timings into resultText. For spatial networks it also fetches the path
 * geometries and renders them through MapViewer into resultImage. Partition MBRs can be read and
 * drawn as a separate image, and zoom and pan requests re-render whatever features the viewer
 * currently holds. Only refreshDataSource creates networkReader and analyst, so it must run before
 * analyze and before any method that reads the network.
 */
import java.awt.Dimension;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.jdbc.pool.OracleDataSource;
import oracle.lbs.mapclient.MapViewer;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.MBR;
import oracle.spatial.network.NetworkManager;
import oracle.spatial.network.NetworkMetadata;
import oracle.spatial.network.lod.LODNetworkConstraint;
import oracle.spatial.network.lod.LODNetworkManager;
import oracle.spatial.network.lod.LogicalSubPath;
import oracle.spatial.network.lod.NetworkAnalyst;
import oracle.spatial.network.lod.NetworkIO;
import oracle.spatial.network.lod.PointOnNet;
import oracle.spatial.network.lod.SpatialSubPath;
import oracle.spatial.network.lod.config.CachingPolicy;
import oracle.spatial.network.lod.config.ConfigManager;
import oracle.spatial.network.lod.config.LODConfig;
import oracle.spatial.network.lod.util.LODTimer;
import oracle.spatial.network.lod.util.PrintUtility;
import oracle.spatial.util.Logger;

public class NetworkContext { 
  // Some constant parameters about the application
  private static final int MIN_LINK_LEVEL = 1;

  /**
   * Prefix for every timing line written by appendPerformanceInfo.
   */
  private static final String INDENT = "    "; 

  // Some constant values for the MapViewer settings   
  // Path line style
  private static final String pathStyle = "L.DPH";
  // Start node marker
  private static final String startNodeStyle = "M.Green Star";
  // End node marker
  private static final String endNodeStyle = "M.CIRCLE";
  // MBR of the network partition style
  private static final String mbrStyle = "L.FERRY";
  // MBR of the partition label style
  private static final String mbrLabelStyle = "T.PARK NAME";
  // Node label style
  private static final String nodeLabelStyle = "T.CITY NAME";

  // Network analysis operations
  public static final int ANALYSIS_SHORTEST_PATH = 1;
  /**
   * This code and the other ANALYSIS_ codes (1 to 7) are the values analyze switches on; any other
   * operation value matches no case and leaves paths null.
   */
  public static final int ANALYSIS_NEAREST_NEIGHBORS = 2;
  public static final int ANALYSIS_NEAREST_REACHING_NEIGHBORS = 3;
  public static final int ANALYSIS_WITHIN_COST = 4;
  public static final int ANALYSIS_WITHIN_REACHING_COST = 5;
  public static final int ANALYSIS_TRACE_OUT = 6;
  public static final int ANALYSIS_TRACE_IN = 7;

  // Application parameters
  // Database URL
  private String dbUrl;
  // Database user name
  private String dbUser;
  // Database password for the user
  private String dbPassword;
  // The network name
  private String networkName;
  // The log level for the Oracle logger
  private int logLevel = 4;  
  // Operation name
  private int operation;
  // Link level used in the analysis operations
  private int linkLevel;
  // Start node, used in all the analysis operations
  private long startNodeId;
  // End node, used for shortest path
  private long endNodeId;
  // Start link, all the start nodes in the analysis 
  // operations can be replaced by a start link indicating a point 
  // on it. At this case, the start node is set to -1.
  private long startLinkId;
  // End link, optional end point for shortest path
  private long endLinkId;
  // The fraction of the start link, used in conjuction
  // with startLinkId
  private double startPercentage;
  // End percentage, used in conjunction with endLinkId
  private double endPercentage;
  // Number of neighbors, used in nearest neighbor operations
  private int numNeighbors;
  // Within cost, used in networkd expansion operations
  private double withinCost;
  // The following input error indicators
  private boolean linkLevelError = false;
  /**
   * These flags, with linkLevelError above, record only what a caller reports through the
   * set...Error methods; no check in this class sets them, and resetErrors clears all five.
   */
  private boolean startNodeError = false;
  private boolean endNodeError = false;
  private boolean numberOfNeighborsError = false;
  private boolean costError = false;
  // Result image from network analysis operation
  private Image resultImage;
  // The analysis results string
  private String resultText = "";    
  // Network partition MBRs
  private Map<Integer, JGeometry> partitionMBRs;
  // Network partition image
  private Image partitionImage;
  // Network information and their corresdponding names
  private LinkedHashMap<String, String> networkInfo = null;
  // LOD Network analyst to perform operations
  private NetworkAnalyst analyst;
  // Network IO obtained from LODNetworkManager
  private NetworkIO networkReader;
  // Map Viewer that generates the analysis result image
  // and provides the interfaces for map operations
  private MapViewer mv;
  // MBR of the current image
  private double[] currentMapMBR = null;
  // MBR of the analysis results
  private double[] analysisMBR = null;
  // Name->Object hash table for all the predefined constraints in the user schema
  private HashMap<String, LODNetworkConstraint> constraintMap;
  // Selected constraint name
  private String constraintName = null;
  

  /**
   * Constructor for the network context class
   * @param dbUrl database URL
   * @param dbUser database user name
   * @param dbPassword database password
   * @param networkName network name
   * @param serviceUrl Map Viewer service URL (servlect URL)
   * @param dataSourceName Map Viewer data source name
   * @param baseMapName base map name to be used in rendering the analysis results
   * @param dimension analysis result image dimension in pixels (Map Viewer device size)
   * @param logLevel log level
   */
  public NetworkContext (String dbUrl, String dbUser, String dbPassword, 
                         String networkName, String serviceUrl,
                         String dataSourceName, String baseMapName, 
                         Dimension dimension, int logLevel)
  {
    // Set the data source parameters
    setDataSourceParameters(dbUrl, dbUser, dbPassword, networkName, serviceUrl,
                            dataSourceName, baseMapName, dimension, logLevel);
    // Constraints are loaded here with their own connection, but networkReader and analyst stay
    // null; refreshDataSource must be called before analyze, isSpatialNetwork or any network read.
    constraintMap = getNetworkConstraintsFromDB();
  }

  
  /**
   * Refresh the network source 
   * @param dbUrl database URL
   * @param dbUser database user name
   * @param dbPassword database password
   * @param networkName network name
   * @param serviceUrl Map Viewer URL, including server name, port number
   * @param dataSourceName Map Viewer data source name
   * @param baseMapName base map name to be used in rendering the analysis results
   * @param dimension analysis result image dimension in pixels (Map Viewer device size)
   * @param logLevel log level
   * @throws Exception  
   */
  public void refreshDataSource(String dbUrl, String dbUser, String dbPassword, 
                                String networkName, String serviceUrl, 
                                String dataSourceName, String baseMapName, 
                                Dimension dimension, int logLevel)
    throws Exception
  {
    // Clean the existing result images and result text if the data
    // source changes
    cleanAnalysisResults(dbUrl, dbUser, dbPassword, networkName); 

    // Set the new data source parameters
    setDataSourceParameters(dbUrl, dbUser, dbPassword, networkName, serviceUrl,
                            dataSourceName, baseMapName, dimension, logLevel);
    // cleanAnalysisResults had to run first, while the fields still held the old source, so it
    // could compare against them. This call runs after the new fields are set because it connects
    // with the new credentials and network name.
    setNetworkConnectors();
    // Reloaded because the visible constraints depend on the connected schema; a failure while
    // loading yields an empty or partial map rather than an exception.
    constraintMap = getNetworkConstraintsFromDB();
  }


  /**
   * Clean the network information
   */
  public void cleanNetworkInfo()
  {
    // A null map makes getNetworkInfo read everything again on its next call.
    networkInfo = null;
  }


  /**
   * Clean the results if the database URL, user name, password and/or the 
   * network name have been changed
   */
  public void cleanAnalysisResults(String dbUrl, String dbUser, 
                                   String dbPassword, String networkName)
  {
    // Results survive only when all four values are non-null and match the current ones ignoring
    // case; a different network name, or a null user, clears them.
    if (dbUrl != null && dbUrl.equalsIgnoreCase(this.dbUrl) &&
        dbUser != null && dbUser.equalsIgnoreCase(this.dbUser) && 
        dbPassword != null && dbPassword.equalsIgnoreCase(this.dbPassword) && 
        networkName != null && networkName.equalsIgnoreCase(this.networkName))
    {
      // Change nothing
      return;
    }

    // resultText becomes null here, not empty, so getResultText can return null until analyze runs
    // again. Clearing partitionImage lets readPartitionMBRs read again.
    resultImage = null;
    resultText = null;
    partitionMBRs = null;
    partitionImage = null;
  }


  /* 
   * Common parameter setting for a network source
   */
  private void setDataSourceParameters(String dbUrl, String dbUser, 
                                       String dbPassword, String networkName,
                                       String serviceUrl, String dataSourceName, 
                                       String baseMapName, Dimension dimension, 
                                       int logLevel)
  {
    // These fields are what getConnection and setNetworkConnectors use next, so they are stored
    // before either runs.
    this.dbUrl = dbUrl;
    this.dbUser = dbUser;
    this.dbPassword = dbPassword;
    this.networkName = networkName;
    // The level is kept and also passed to the static Logger.setGlobalLevel, which affects every
    // user of that logger, not just this instance.
    this.logLevel = logLevel;
    // Set the Oracle Logger level
    Logger.setGlobalLevel(logLevel);

    // Set the Map Viewer parameters
    if (mv == null)
    {
      // One MapViewer is created per context and reused across refreshes; later calls replace its
      // service URL only when it differs ignoring case.
      mv = new MapViewer(serviceUrl);
    }
    else if (!mv.getServiceURL().equalsIgnoreCase(serviceUrl))
    {
      mv.setServiceURL(serviceUrl);
    }
    // Data source, image format and device size are reapplied on every call, even when unchanged.
    mv.setDataSourceName(dataSourceName);
    mv.setImageFormat(9);
    mv.setDeviceSize(dimension);
    // A null base map name keeps whatever base map the viewer already had.
    if (baseMapName != null)
    {
      mv.setBaseMapName(baseMapName);
    }
  }


  /* 
   * Set the network name and the analyst based on the new source
   */
  private void setNetworkConnectors()
    throws Exception
  {
    // Get the network IO object; networkName is passed both as the
    // network name and as the second name argument
    networkReader = LODNetworkManager.getCachedNetworkIO(getConnection(), 
                                                         networkName, 
                                                         networkName, 
                                                         null);
    // Get the corresponding analyst
    analyst = LODNetworkManager.getNetworkAnalyst(networkReader);
  }


  /*
   * Get the JDBC connection for the sample user
   */
  private Connection getConnection()
    throws SQLException
  {
    // Initialize the connection object to null
    Connection connection = null;
    // Get a OracleDataSource instance
    OracleDataSource ods = new OracleDataSource();
    // A new data source and a new connection are built on every call from the current fields, and
    // the open connection is handed to the caller.
    ods.setURL(dbUrl);
    ods.setUser(dbUser);
    ods.setPassword(dbPassword);
    // Get a connection for the user
    connection = ods.getConnection(); 

    return connection;
  }


  /*
   *  A function to return all predefined constraints  
   *  accesible to this schema
   */
  public HashMap<String, LODNetworkConstraint> getNetworkConstraintsFromDB()
  {
    // Locals, including a constraintName that shadows the field, so building the map never changes
    // the selected constraint.
    LODNetworkConstraint constraint = null;
    Object obj = null;
    Statement curStmt = null;
    ResultSet  rs = null;
    String sql = "";
    String owner = "";
    String className = "";
    String constraintName = "";
    String classFullName = "";
    Connection connection = null;
    HashMap<String, LODNetworkConstraint> constraintMap =
                      new HashMap<String, LODNetworkConstraint>();

    // Any exception, from connecting, querying or reading a constraint object, ends the loop
    // silently and the entries collected so far are returned.
    try 
    {
      // Get a connection for the sample user
      connection = getConnection(); 

      // A null connection returns the empty map without querying.
      if (connection == null)
      {
        return constraintMap;
      }

      // The view lists constraints from several owners, so each key is qualified with its owner.
      sql =  
      "SELECT  owner, class_name, constraint  " +
      "FROM  all_sdo_network_constraints " ;

      curStmt = connection.createStatement();
      rs = curStmt.executeQuery(sql);

      while (rs.next()) 
      {
        owner = rs.getString(1); 
        className = rs.getString(2); 
        constraintName = rs.getString(3); 
 
        // Rows without a constraint name are skipped.
        if (constraintName == null)
          continue;

        // An owner A and constraint C give the key A:C. The same string is passed to
        // readNetworkConstraintObject, and a repeated key replaces the earlier entry.
        classFullName = owner + ":" + constraintName;

        obj = NetworkManager.readNetworkConstraintObject (connection,
           classFullName);

        if (obj == null)
          continue;

        // Null objects and objects that are not LODNetworkConstraint instances are left out, so
        // every map value can be handed to the analyst.
        if (!(obj instanceof LODNetworkConstraint))
          continue;

        constraint = (LODNetworkConstraint) obj;

        constraintMap.put(classFullName, constraint);
      }
    }
    catch (Exception ex) 
    {   
    }
    finally
    {
      // Clean out all the resources
      try
      {
        // Statement, result set and connection are closed here; an exception while closing is
        // ignored.
        if (curStmt != null)
        {
          curStmt.close();
          curStmt = null;
        }
        if (rs != null)
        {
          rs.close();
          rs = null;
        }
        if (connection != null)
        {
          connection.close();
          connection = null;
        }

      }
      catch (Exception ex)
      {  }
    }

    return constraintMap;
  }


  /**
   * Perform network analysis based on the input parameters
   */
  public void analyze()
    throws Exception
  {
    // Set the result image and text to be empty
    resultImage = null;
    // Text starts empty and is built up by the append helpers. A failed shortest path below throws
    // after the header text has already been written.
    resultText = "";
    // Array of resulting logical subpaths
    LogicalSubPath[] paths = null;
    // Timer for profiling
    LODTimer timer = new LODTimer();
    timer.startTotalTimer(); 
    // Keys are owner:constraint strings. A null or unknown constraintName yields null, which every
    // analyst call below receives as its constraint.
    LODNetworkConstraint constraint = constraintMap.get(constraintName);
    
    // In every case a startNodeId of -1 selects the link-and-percentage form of the start point,
    // and any other value is used as a node ID. For shortest path, endNodeId follows the same
    // rule.
    switch (operation)
    {
      case ANALYSIS_SHORTEST_PATH:
      {
        LogicalSubPath path = null;
        // Both start point and end point are in the form of node ID 
        if (startNodeId != -1 && endNodeId != -1)
        {
          appendResultText("Shortest Path from " + startNodeId + 
                           " to " + endNodeId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null) {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          // PointOnNet(id) is built from a node ID; PointOnNet(linkId, percentage) is built from a
          // link and a fraction along it, as in the other branches.
          path = analyst.shortestPathDijkstra(new PointOnNet(startNodeId), 
                                              new PointOnNet(endNodeId), 
                                              linkLevel, constraint);
        }
        // The start point is in the form of node ID while the end
        // point is in the form of link-percentage  
        else if (startNodeId != -1 && endNodeId == -1)
        {
          appendResultText("Shortest Path from " + startNodeId + 
                           " to " + endPercentage + 
                           " on " + endLinkId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null)
          {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          path = analyst.shortestPathDijkstra(new PointOnNet(startNodeId), 
                                              new PointOnNet(endLinkId, 
                                              endPercentage), 
                                              linkLevel, constraint);
        }
        // The start point is in the form of link-percentage 
        // while the end point is in the form of node ID
        else if (startNodeId == -1 && endNodeId != -1)
        {
          appendResultText("Shortest Path from " + startPercentage + 
                           " on " + startLinkId + " to " + endNodeId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null) {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          path = analyst.shortestPathDijkstra(new PointOnNet(startLinkId, 
                                              startPercentage), 
                                              new PointOnNet(endNodeId), 
                                              linkLevel, constraint);
        }
        // All the points are in the form of link-percentage 
        else
        {
          appendResultText("Shortest Path from " + startPercentage +
                           " on " + startLinkId + " to " + endPercentage + 
                           " on " + endLinkId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null) {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          path = analyst.shortestPathDijkstra(new PointOnNet(startLinkId, 
                                              startPercentage), 
                                              new PointOnNet(endLinkId, 
                                              endPercentage), 
                                              linkLevel, constraint);
        } 

        // The single path is wrapped in a one-element array so the printing and rendering steps
        // treat all operations alike. A null result throws, listing both endpoints in every form.
        if (path != null)
        {
          paths = new LogicalSubPath[1];
          paths[0] = path;
        }
        else
        {
          throw new Exception("Path does not exist " + startNodeId + 
                              ", " + startLinkId + ", " + startPercentage +
                              "->" + endNodeId + ", " + endLinkId + ", " + 
                              endPercentage); 
        }

        break;
      }
      case ANALYSIS_NEAREST_NEIGHBORS:
      {
        // Start point is in the form of node ID
        if (startNodeId != -1)
        {
          appendResultText(numNeighbors + " Neartest Neighbors from " + 
                            startNodeId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null)
          {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          // Whatever array the analyst returns, null included, goes straight into paths. A null
          // array skips the text listing and, on a spatial network, makes analyze throw.
          paths = analyst.nearestNeighbors(new PointOnNet(startNodeId), 
                                           numNeighbors, linkLevel, 
                                           constraint, null);
        } 
        // Start point is in the form of link-percentage
        else
        {
          appendResultText("Nearest Neighbors from " + startPercentage + 
                           " on " + startLinkId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null)
          {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          paths = analyst.nearestNeighbors(new PointOnNet(startLinkId, 
                                           startPercentage), 
                                           numNeighbors, linkLevel, 
                                           constraint, null);
        } 

        break;
      }
      case ANALYSIS_NEAREST_REACHING_NEIGHBORS:
      {
        // Start point is in the form of node ID
        if (startNodeId != -1)
        {
          appendResultText(numNeighbors + " Neartest Reaching Neighbors to " + 
                            startNodeId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null)
          {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          // Same argument shape as nearestNeighbors; the header text reads "to" the start point
          // rather than "from" it.
          paths = analyst.nearestReachingNeighbors(new PointOnNet(startNodeId), 
                                                   numNeighbors, 
                                                   linkLevel, constraint, null);
        } 
        // Start point is in the form of link-percentage
        else
        {
          appendResultText("Nearest Reaching Neighbors to " + startPercentage + 
                          " on " + startLinkId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null)
          {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          paths = analyst.nearestReachingNeighbors(new PointOnNet(startLinkId, 
                                                   startPercentage), 
                                                   numNeighbors, 
                                                   linkLevel, constraint, null);
        } 

        break;
      }
      case ANALYSIS_WITHIN_COST:
      {
        // Start point is in the form of node ID
        if (startNodeId != -1)
        {
          appendResultText("Nodes Within Cost " + withinCost + 
                           " from " + startNodeId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null)
          {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          // Header and call both read withinCost, so setWithinCost must run before analyze.
          paths = analyst.withinCost(new PointOnNet(startNodeId), 
                                     withinCost, linkLevel, 
                                     constraint, null);
        } 
        // Start point is in the form of link-percentage
        else
        {
          appendResultText("Nodes Within Cost " + withinCost + 
                           " from " + startPercentage + 
                           " on " + startLinkId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null)
          {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          paths = analyst.withinCost(new PointOnNet(startLinkId, 
                                     startPercentage), withinCost, 
                                     linkLevel, constraint, null);
        } 

        break;
      }
      case ANALYSIS_WITHIN_REACHING_COST:
      {
        // Start point is in the form of node ID
        if (startNodeId != -1)
        {
          appendResultText("Nodes Within Reaching Cost " + withinCost + 
                           " to " + startNodeId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null)
          {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          paths = analyst.withinReachingCost(new PointOnNet(startNodeId), 
                                             withinCost, linkLevel, constraint, 
                                             null);
        } 
        // Start point is in the form of link-percentage
        else
        {
          appendResultText("Nodes Within Reaching Cost " + withinCost + 
                           " to " + startPercentage + 
                           " on " + startLinkId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null)
          {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          paths = analyst.withinReachingCost(new PointOnNet(startLinkId, 
                                             startPercentage), withinCost, 
                                             linkLevel, constraint, null);
        } 

        break;
      }
      case ANALYSIS_TRACE_OUT:
      {
        // Start point is in the form of node ID
        if (startNodeId != -1)
        {
          appendResultText("Nodes and Partial Links Within Cost " + 
                           withinCost + " from " + startNodeId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null)
          {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          // traceOut and traceIn take the same arguments as withinCost and withinReachingCost;
          // only the analyst method and the header text differ.
          paths = analyst.traceOut(new PointOnNet(startNodeId), 
                                   withinCost, linkLevel, 
                                   constraint, null);
        } 
        // Start point is in the form of link-percentage
        else
        {
          appendResultText("Nodes and Partial Links Within Cost " + 
                           withinCost + " from " + startPercentage + 
                           " on " + startLinkId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null)
          {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          paths = analyst.traceOut(new PointOnNet(startLinkId, startPercentage), 
                                   withinCost, linkLevel, constraint, null);
        } 

        break;
      }
      case ANALYSIS_TRACE_IN:
      {
        // Start point is in the form of node ID
        if (startNodeId != -1)
        {
          appendResultText("Nodes and Partial Links Within Reaching Cost " + withinCost + 
                           " to " + startNodeId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null)
          {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          paths = analyst.traceIn(new PointOnNet(startNodeId), 
                                  withinCost, linkLevel, 
                                  constraint, null);
        } 
        // Start point is in the form of link-percentage
        else
        {
          appendResultText("Nodes and Partial Links Within Reaching Cost " + withinCost + 
                           " to " + startPercentage + " on " + startLinkId + ": ");
          appendNewLine();
          appendNewLine();

          if(constraint != null)
          {
             appendResultText("Constraint: " + constraintName);
             appendNewLine();
             appendNewLine();
          }
          paths = analyst.traceIn(new PointOnNet(startLinkId, startPercentage), 
                                  withinCost, linkLevel, constraint, null);
        } 

        break;
      }
    }

    // The timer is stopped before printing, so the reported figure excludes printing, geometry
    // retrieval and rendering, which are timed separately.
    timer.stopTotalTimer(); 

    // Print the path summary to the result string
    if (paths != null)
    {
      appendSubPathText(paths);
    }

    appendNewLine();
    // Like every timing line, this one gets no trailing newline of its own, hence the
    // appendNewLine after it.
    appendPerformanceInfo(timer.getTotalTime(), "Time to perform network analysis: ");
    appendNewLine();

    // Render the result if the network is spatial
    if (isSpatialNetwork())  
    {
      // On a spatial network a missing result is an error, even after the text was written. A
      // non-spatial network finishes with text only and leaves resultImage null.
      if (paths == null)
        throw new Exception("Paths are null!");
      // Geometries are fetched for all paths and then drawn; both steps append their own timing
      // lines.
      computeResultImage(readSpatialSubPaths(paths));
    }
  }


  /**
   * Is the network spatial or not
   */
  public boolean isSpatialNetwork()
  {
    // Reads through networkReader, so it throws a NullPointerException until refreshDataSource has
    // created the reader.
    return networkReader.getNetworkMetadata().isSpatial();  
  }


  /* 
   * Append path runtime time information to the result text
   */
  private void appendPerformanceInfo(double runTime, String message)
  {
    // For the message "Time to retrieve spatial paths:" and a total of 2.5, this adds four spaces,
    // the message, one space and 2.5, with no newline.
    resultText += INDENT + message + " " + runTime;
  }


  /* 
   * Append simple text to the result text
   */
  private void appendResultText(String text)
  {
    resultText += text;
  }


  /* 
   * Append a carriage return to the result text
   */
  private void appendNewLine()
  {
    resultText += "\n";
  }


  /*
   * Append all the subpaths in a human readable format to result text  
   */
  private void appendSubPathText(LogicalSubPath[] paths)
  {
    // PrintUtility writes to a stream, so its output is captured in memory and converted with the
    // platform default charset before joining resultText.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    boolean prettyPrint = true;
    // Integer.MAX_VALUE is passed as the path limit, so no path is cut from the listing.
    int maximumPaths = Integer.MAX_VALUE;

    // Write the paths to a ByteArrayOutputStream and 
    // then append its string to resultText 
    PrintUtility.print(new PrintStream(baos), paths, 
                       prettyPrint, maximumPaths, 0);
    resultText += baos.toString();
  }


  /*
   * Obtain the current preferred geometry of all the 
   * logical subpaths 
   */
  private SpatialSubPath[] readSpatialSubPaths(LogicalSubPath[] paths)
    throws Exception
  {
    LODTimer timer = new LODTimer();
    timer.startTotalTimer(); 

    // The returned array is later matched to the geometry array by index in computeResultImage.
    SpatialSubPath[] sPaths = networkReader.readSpatialSubPaths(paths);

    timer.stopTotalTimer(); 

    appendPerformanceInfo(timer.getTotalTime(), 
                          "Time to retrieve spatial paths:");
    appendNewLine();

    return sPaths;
  }
  

  /*
   * Populate the Oracle objects for MapViewer  
   */
  private JGeometry[] getSubPathGeometries(SpatialSubPath[] sPaths)
  {
    // The output has the same length and order as the input. A null subpath leaves a null at its
    // index, which computeResultMBR and computeResultImage skip.
    JGeometry[] geoms = new JGeometry[sPaths.length];

    for (int i = 0; i < sPaths.length; i++)
    {
      if (sPaths[i] == null)
        continue;

      geoms[i] = sPaths[i].getGeometry();
    }

    return geoms;
  }


  /*
   * Compute the analysis result image, using MapViewer
   */
  private void computeResultImage(SpatialSubPath[] sPaths)
    throws Exception
  {
    LODTimer timer = new LODTimer();
    timer.startTotalTimer(); 

    // Remove all the previous features
    mv.removeAllPointFeatures();
    // All earlier features, partition rectangles included, are removed so the new image shows only
    // this result plus any partitions re-added below.
    mv.removeAllLinearFeatures();
    mv.removeAllPolygonFeatures();

    // Get the spatial geometries of the paths
    JGeometry[] geoms = getSubPathGeometries(sPaths);
    // Compute the MBR for the simple paths
    double[] mbr = computeResultMBR(geoms);

    // Enlarge the MBR around its center
    mbr = zoomMBR(mbr, 1.2);
    // analysisMBR keeps the enlarged box and is null when no geometry was present. For example,
    // [0,0,10,4] enlarged by 1.2 becomes [-1,-0.4,11,4.4].
    analysisMBR = mbr;
    if (mbr != null)
    {
      // Set the initial map center and size  
      // as well as the current map mbr
      double[] resultMBR = setMapCenterAndSize(mbr);
      // currentMapMBR is the square the viewer actually shows; later zoom and pan requests start
      // from it.
      currentMapMBR = resultMBR;

      // Add the partition mbrs
      if (partitionMBRs != null) addVisiblePartitionMBRs(resultMBR); 
      
      // Add all the links to Map Viewer
      for (int i = 0; i < geoms.length; i++)
      {
        if (geoms[i] == null) 
          continue;
        mv.addLinearFeature(geoms[i].getOrdinatesArray(), 
                            geoms[i].getSRID(), pathStyle, null, null);
      }
      // Add all the nodes to Map Viewer
      for (int i = 0; i < geoms.length; i++)
      {
        if (geoms[i] == null) 
          continue;
        // A subpath whose start percentage is 0 starts at the beginning of its reference path, so
        // its marker is labeled with that path's start node ID; a start inside a link gets an
        // empty label.
        double[] firstPt = geoms[i].getFirstPoint();
        LogicalSubPath subPath = sPaths[i];
        if (subPath != null && subPath.getStartPercentage() == 0)
        {
          mv.addPointFeature(firstPt[0], firstPt[1], 
                             geoms[i].getSRID(), startNodeStyle, 
                             Long.toString(
                             subPath.getReferencePath().getStartNodeId()), 
                             nodeLabelStyle, null);
        }
        else
        {
          mv.addPointFeature(firstPt[0], firstPt[1], 
                             geoms[i].getSRID(), startNodeStyle, 
                             "", nodeLabelStyle, 
                             null);
        }
        // An end percentage of exactly 1 labels the end marker with the reference path's end node
        // ID; any other value leaves the label blank.
        double[] lastPt = geoms[i].getLastPoint();
        if (subPath != null && subPath.getEndPercentage() == 1)
        {
          mv.addPointFeature(lastPt[0], lastPt[1], 
                             geoms[i].getSRID(), endNodeStyle, 
                             Long.toString(subPath.getReferencePath().getEndNodeId()), 
                             nodeLabelStyle, null);
        }
        else
        {
          mv.addPointFeature(lastPt[0], lastPt[1], 
                             geoms[i].getSRID(), endNodeStyle, 
                             "", nodeLabelStyle, null);
        }
      }
    }

    // Execute the map creation (a redender image is generated without Map Viewer display)
    mv.run();
    // Get the result image 
    resultImage = mv.getGeneratedMapImage();

    // This timing covers clearing the features, the MBR work, adding the features and rendering.
    timer.stopTotalTimer(); 
    appendPerformanceInfo(timer.getTotalTime(), 
                          "Time for MapViewer to compute result image:");
    appendNewLine();
  }


  /*
   *  A module used to compute the result MBR of the Oracle network 
   */
  private double[] computeResultMBR(JGeometry[] geoms)
  { 
    // Uses the low-then-high layout of getMBR, which for two dimensions is [minX, minY, maxX,
    // maxY].
    double[] resultMBR = null;

    // See if the geoms are empty or not
    if (geoms.length == 0)
    {
      // Empty input, or input holding only nulls, gives null; computeResultImage then skips the
      // map setup and renders without a new view.
      return null;
    }

    // The dimension count comes from the first non-null geometry and is applied to all later ones.
    int originMBRDims = -1;
    // One by one, expand the root MBR
    for (int i = 0;i < geoms.length; i++)
    {
      if (geoms[i] == null)
        continue;

     // Extract the MBR from the Geometry object
      double[] extendMbr = geoms[i].getMBR();

      // The root MBR is not yet initialized
      if (resultMBR == null)
      {
        // The first MBR array returned is kept as the result, and later geometries widen that same
        // array in place.
        resultMBR = extendMbr;
        // The dimensionality of the root MBR
        originMBRDims = geoms[i].getDimensions(); 
      }
      else
      {
        // Expand the root and return the new MBR
        int dims = originMBRDims;

        // Compute the low ordinates first
        for (int j = 0; j < dims; j++)
        {
          // Example: [0,0,2,2] then [1,-1,3,1] gives lows min(0,1)=0 and min(0,-1)=-1, and highs
          // max(2,3)=3 and max(2,1)=2, so [0,-1,3,2].
          resultMBR[j] = (extendMbr[j] < resultMBR[j])?extendMbr[j]:resultMBR[j];
        }
        // Compute the high ordinates 
        for (int j = 0; j < dims; j++)
        {
          resultMBR[dims + j] = (extendMbr[dims + j] > resultMBR[dims + j])?extendMbr[dims + j]:resultMBR[dims + j];
        }
      }
    }

    // Return the result
    return resultMBR;
  }


  /**
   * Read the partition MBRs for a certain level
   */
  public void readPartitionMBRs(int level)
    throws Exception
  {
    // If this has been computed already nothing will happen
    if (partitionImage == null)   
    {
      // This read runs only while partitionImage is null, so a new level is ignored once an image
      // exists, until cleanAnalysisResults clears it. An empty result leaves the image null, and
      // the next call reads again.
      partitionMBRs = networkReader.readSpatialPartitionMBRs(level);
      computePartitionImage();
    }
  } 


  /*
   * Compute the result image for spatial partition MBRs
   */
  private void computePartitionImage()
    throws Exception
  {

    // Nothing is rendered for a null or empty map, and partitionImage stays null.
    if (partitionMBRs == null || partitionMBRs.size() == 0)
      return;

    LODTimer timer = new LODTimer();
    timer.startTotalTimer(); 

    // Remove all the previous working features
    mv.removeAllPointFeatures();
    // Clearing the viewer's features discards any analysis result drawn before; resultImage itself
    // is left as it was.
    mv.removeAllLinearFeatures();
    mv.removeAllPolygonFeatures(); 

    // The MBR for the logical network
    double[] resultMBR = null;
    JGeometry[] resultGeoms = null;

    // An array of exactly the map's size lets toArray fill it directly, with values in the map's
    // iteration order.
    resultGeoms = new JGeometry[partitionMBRs.size()];
    // Compute the MBR for the logical network
    resultMBR = computeResultMBR(partitionMBRs.values().toArray(resultGeoms));

    // Only set the map view if the network MBR is known
    if (resultMBR != null)
    {
      // Set the initial map center and size  
      // as well as the current map mbr
      resultMBR = setMapCenterAndSize(resultMBR);
      // Overwrites currentMapMBR, so later zoom and pan requests work from the partition view.
      currentMapMBR = resultMBR;

      // Add the partition mbrs
      addVisiblePartitionMBRs(resultMBR); 
    }

    // Render the partition MBR image
    mv.run();

    // Get the result image
    partitionImage = mv.getGeneratedMapImage();

    timer.stopTotalTimer(); 
  }


  /* 
   * Add the partition MBRs intersecting the given MBR to MapViewer
   */
  private void addVisiblePartitionMBRs(double[] resultMBR)
  {
    JGeometry mbrGeom;
    double[] mbrOrdinates;
    int partitionId;
    // Each partition rectangle is tested against the visible square, and only the overlapping ones
    // are added as polygons.
    for (Integer pid : partitionMBRs.keySet())
    {
      partitionId = pid.intValue(); 

      // partitionId is autoboxed back to an Integer key for the lookup.
      mbrGeom = partitionMBRs.get(partitionId); 
      mbrOrdinates = mbrGeom.getOrdinatesArray();

      // if the current map view covers a partition, the partition MBR
      // will be highlighted
      if (intersect(mbrOrdinates, resultMBR))
        addPartitionMBR(partitionId, mbrGeom); 
    }
  }


  /* 
   * Return if two MBRs intersect
   */
  private boolean intersect(double a[], double b[])
  {
    // Both arrays are read as [minX, minY, maxX, maxY]. The boxes are apart only when one lies
    // wholly left, right, below or above the other, so touching edges count as intersecting:
    // [0,0,2,2] and [2,1,3,3] intersect.
    boolean x = (a[2] < b[0] ||  a[0] > b[2]);
    boolean y = (a[3] < b[1] ||  a[1] > b[3]);
    return !(x | y);
  }


  /* 
   * Add a partition MBR to MapViewer, for illustration purpose
   */
  private void addPartitionMBR(int partitionId, JGeometry mbrGeom)
  {
    // Convert the rectangle to a polygon for Map Viewer
    mbrGeom = rectangleToPolygon(mbrGeom); 
    double[] mbrOrdinates = mbrGeom.getOrdinatesArray();

    // The ring is wrapped in the two-dimensional array addPolygonFeature takes; the inner array
    // allocated here is immediately replaced by the ring's own array.
    double[][] ordinateArrays = new double[1][mbrOrdinates.length];
    ordinateArrays[0] = mbrOrdinates;
    // The partition ID becomes the label text, drawn in the label style next to the rectangle
    // style.
    mv.addPolygonFeature(ordinateArrays, mbrGeom.getSRID(), 
                         mbrStyle, String.valueOf(partitionId), 
                         mbrLabelStyle, false);
  }


  /* 
   * Convert an Oracle rectangle object to polygon
   */
  private JGeometry rectangleToPolygon(JGeometry rect)
  {
    // Rectangle [x1,y1,x2,y2] becomes the closed ring (x1,y1),(x2,y1),(x2,y2),(x1,y2),(x1,y1):
    // five points and ten ordinates, with the first point repeated at the end.
    double[] polygonOri = new double[10];
    double[] rectOri = rect.getOrdinatesArray();

    polygonOri[0] = rectOri[0];
    polygonOri[1] = rectOri[1];
    polygonOri[2] = rectOri[2];
    polygonOri[3] = rectOri[1];
    polygonOri[4] = rectOri[2];
    polygonOri[5] = rectOri[3];
    polygonOri[6] = rectOri[0];
    polygonOri[7] = rectOri[3];
    polygonOri[8] = rectOri[0];
    polygonOri[9] = rectOri[1];

    // 2 is the number of dimensions per point, and the SRID is copied from the rectangle.
    return JGeometry.createLinearPolygon(polygonOri, 
                                         2, 
                                         rect.getSRID());
  }


  /*
   * Set the map center, size and MBR based on a larger MBR 
   */
  private double[] setMapCenterAndSize(double[] resultMBR)
  {
    if (resultMBR == null)
      return null;

    // Expansion coefficient
    double expansionFactor = 1;

    // Compute the center and the size    
    int midPoint = resultMBR.length / 2;
    // midPoint splits the low and high halves. A 2D MBR of length 4 has its highs at 2 and 3, and
    // a 3D one of length 6 at 3 and 4; only X and Y are used.
    double lowX = resultMBR[0];
    double lowY = resultMBR[1];
    double highX = resultMBR[midPoint];
    double highY = resultMBR[midPoint + 1];
  
    double centerX = (lowX + highX)/2;
    double centerY = (lowY + highY)/2;
    // The larger side sets the size, so the view is square; with a factor of 1 it is the plain
    // extent.
    double size = expansionFactor*Math.max(Math.abs(highX - lowX), Math.abs(highY - lowY));
    // Set MapViewer's center and size first
    mv.setCenterAndSize(centerX, centerY, size);

    // Compute the corresponding center and the size    
    size/=2;
    // Example: [-1,-0.4,11,4.4] has center (5,2) and size 12, so the returned box is the square
    // [-1,-4,11,8]. It always has four entries, whatever the input dimension.
    lowX = centerX - size;
    lowY = centerY - size;
    highX = centerX + size;
    highY = centerY + size;

    return new double[] {lowX, lowY, highX, highY}; 
  } 


  /*
   *  Convert MBR object to coordinate double array 
   */
  private double[] mbrCoords(MBR mbr)
  {
    // Lays out the low ordinates, then the high ones, matching computeResultMBR; two dimensions
    // give [lowX, lowY, highX, highY].
    int dims = mbr.getNoOfDims(); 
    double[] mbrCoords = new double[2*dims];

    double[] lowOrdinates = mbr.getLow().getOrd();
    for (int i = 0; i < dims; i++)
    {
      mbrCoords[i] = lowOrdinates[i];
    } 

    double[] highOrdinates = mbr.getHigh().getOrd();
    for (int i = 0; i < dims; i++)
    {
      mbrCoords[i + dims] = highOrdinates[i];
    } 

    return mbrCoords;
  }


  /**
   * Read all network information
   */
  public void readNetworkInfo()
    throws Exception
  { 
    // The map is assigned before any read, so if a read throws, getNetworkInfo returns the entries
    // added so far. LinkedHashMap keeps insertion order for display, and the counts are read at
    // MIN_LINK_LEVEL.
    networkInfo = new LinkedHashMap<String, String>();

    // Retrieve all the information
    NetworkMetadata networkMetadata = networkReader.getNetworkMetadata();

    // The number of nodes in the network
    networkInfo.put("Number Of Nodes", 
                    String.valueOf(
                    networkReader.readNumberOfNodes(MIN_LINK_LEVEL)));
    // The number of links in the network
    networkInfo.put("Number Of Links", 
                    String.valueOf(
                    networkReader.readNumberOfLinks(MIN_LINK_LEVEL)));
    // The number of partitions in the network
    networkInfo.put("Number Of Partitions", 
                    String.valueOf(
                    networkReader.readNumberOfPartitions(MIN_LINK_LEVEL))); 

    // The node table
    networkInfo.put("Node Table Name", 
                    networkMetadata.getNodeGeomMetadata().getTableName(true));
    // The link table
    networkInfo.put("Link Table Name", 
                    networkMetadata.getLinkGeomMetadata().getTableName(true));
    // The partition structure table
    networkInfo.put("Partition Table Name", 
                    networkMetadata.getPartitionTableName(true));
    // The partition BLOB table
    networkInfo.put("Partition BLOB Table Name", 
                    networkMetadata.getPartitionBlobTableName(true));

    // The cache size, given as the maximum number of nodes
    LODConfig config = ConfigManager.getConfigManager().getConfig(networkName);
    // Cache size and resident partitions both come from the caching policy at index 1 of the
    // configured list.
    CachingPolicy policy = config.getCachingPolicies().get(1);
    networkInfo.put("Cache Size", policy.getMaxNumberOfNodes() + " nodes");

    // Load the partition BLOB objects into the main memory or not
    boolean loadBlobInMemory = config.isReadFromBlob(); 
    networkInfo.put("Load From BLOB?", String.valueOf(loadBlobInMemory)); 

    // Get a list of partitions cached in the main memory
    StringBuffer residentPartitionIds = new StringBuffer();
    int[] residentPartitions = policy.getResidentPartitionArray(); 
    // IDs are joined with ", ", so [3, 7, 9] gives "3, 7, 9" and no IDs give an empty string.
    if (residentPartitions.length > 0)
    {
      residentPartitionIds.append(residentPartitions[0]);
      for (int i = 1; i < residentPartitions.length; i++)
      {
        residentPartitionIds.append(", ").append(residentPartitions[i]);
      }
    }
    networkInfo.put("Resident Partitions", residentPartitionIds.toString());
  }


  /*
   * Interface area
   */
  public void setLinkLevel(int linkLevel)
  {
    // The setters only store values and validate nothing. analyze reads them all when it runs, so
    // they must be set before that call.
    this.linkLevel = linkLevel;
  }


  /**
   * -1 makes analyze use startLinkId and startPercentage as the start point instead of a node.
   */
  public void setStartNodeId(long startNodeId)
  {
    this.startNodeId = startNodeId;
  }


  /**
   * -1 makes shortest path end at endPercentage along endLinkId.
   */
  public void setEndNodeId(long endNodeId)
  {
    this.endNodeId = endNodeId;
  }


  public void setStartLinkId(long startLinkId)
  {
    this.startLinkId = startLinkId;
  }


  public void setEndLinkId(long endLinkId)
  {
    this.endLinkId = endLinkId;
  }


  public void setStartPercentage(double startPercentage)
  {
    this.startPercentage = startPercentage;
  }


  public void setEndPercentage(double endPercentage)
  {
    this.endPercentage = endPercentage;
  }


  public void setNumNeighbors(int numNeighbors)
  {
    this.numNeighbors = numNeighbors;
  }


  public void setWithinCost(double withinCost)
  {
    this.withinCost = withinCost;
  }


  public void setOperation(int operation)
  {
    this.operation = operation;
  }

  /**
   * Must match a key of getConstraintMap in owner:constraint form; any other name makes analyze
   * run with a null constraint.
   */
  public void setConstraintName(String constraintName)
  {
    this.constraintName = constraintName;
  }


  public String getDatabaseUrl()
  {
    return dbUrl;  
  }


  public String getDatabaseUser()
  {
    return dbUser;  
  }
  

  public String getDatabasePassword()
  {
    return dbPassword;  
  }


  public String getNetworkName()
  {
    return networkName;
  }


  public int getOperation()
  {
    return operation;
  }


  public int getLinkLevel()
  {
    return linkLevel;
  }


  public long getStartNodeId()
  {
    return startNodeId;
  }


  public long getEndNodeId()
  {
    return endNodeId;
  }


  public long getStartLinkId()
  {
    return startLinkId;
  }


  public long getEndLinkId()
  {
    return endLinkId;
  }

  
  public double getStartPercentage()
  {
    return startPercentage;
  }

  
  public double getEndPercentage()
  {
    return endPercentage;
  }  


  public int getNumNeighbors()
  {
    return numNeighbors;
  }


  public double getWithinCost()
  {
    return withinCost;
  }


  public Image getResultImage()
  {
    return resultImage; 
  }


  public String getResultText()
  {
    return resultText;
  }


  /**
   * These getters delegate to the MapViewer, which the constructor always creates.
   */
  public String getMvServiceUrl()
  {
    return mv.getServiceURL();  
  }


  public String getMvDataSourceName()
  {
    return mv.getDataSourceName();
  }


  public String getMvBaseMapName()
  {
    return mv.getBaseMapName();
  }


  public Dimension getImageDimension()
  {
    return mv.getDeviceSize();
  }

 
  public Image getPartitionImage()
  {
    return partitionImage;
  }


  /**
   * Same lookup analyze uses; null when no name is selected or the name is not a key.
   */
  public LODNetworkConstraint getNetworkConstraint()
  {
    // By default, null will be returned 
    return constraintMap.get(constraintName);
  }


  public LinkedHashMap<String, String> getNetworkInfo()
  {
    // Get all the network info as the info hasn't been initialized  
    if (networkInfo == null)
    {
      try 
      {
        // Read on first use or after cleanNetworkInfo. A failure prints the stack trace and
        // returns the partly filled map.
        readNetworkInfo(); 
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    return networkInfo;
  }


  public double[] getCurrentMapMBR()
  {
    // The square view [minX, minY, maxX, maxY] set by the last render setup; null before any.
    return currentMapMBR;
  }


  public double[] getAnalysisResultMBR()
  {
    // The enlarged box of the last analysis, kept unchanged by zoom and pan.
    return analysisMBR;
  }

 
  /**
   * Map zooming request
   * @param zoomMBR zooming MBR
   */
  public void mvZoomRequest(double[] zoomMBR)
    throws Exception
  {
    // Set the zooming MBR as the current map MBR
    currentMapMBR = setMapCenterAndSize(zoomMBR);
    // Re-render the image
    mv.run();
    // Get the current map too
    resultImage = mv.getGeneratedMapImage();
  }


  /**
   * Map panning request
   * @param panMBR panning MBR
   */
  public void mvPanRequest(double[] panMBR)
    throws Exception
  {
    // The current map MBR 
    double[] currentMBR = getCurrentMapMBR();
    // No pan happens before a view exists.
    if (currentMBR == null)
      return;

    // Use the mbr position as the reference
    double x = 0.5*(currentMBR[0] + currentMBR[2]);
    // The view center moves to the first point of panMBR and the size is kept. A view [0,0,10,10]
    // centered at (5,5) with target (8,6) shifts by (3,1) to [3,1,13,11].
    double y = 0.5*(currentMBR[1] + currentMBR[3]);

    // The pan planning map center 
    double targetX = panMBR[0];
    double targetY = panMBR[1];

    // The move direction
    double moveX = targetX - x;
    double moveY = targetY - y;

    // New map center
    currentMBR[0] += moveX;
    // getCurrentMapMBR returns the stored array itself, so it is shifted in place before being
    // replaced by the recomputed square.
    currentMBR[1] += moveY;
    currentMBR[2] += moveX;
    currentMBR[3] += moveY;

    // Set and render the map 
    currentMapMBR = setMapCenterAndSize(currentMBR);
    mv.run();
    // The existing features are re-rendered at the new position, and the image goes to resultImage
    // even when the partition view was showing.
    resultImage = mv.getGeneratedMapImage();
  }


  /**
   * Zoom a map MBR based on a factor
   */
  private double[] zoomMBR(double[] mbr, double factor)
  {
    // A null box or a negative factor returns null; a factor of 0 collapses the box to its center
    // point.
    if (mbr == null || factor < 0)
      return null;

    double[] resultMbr = new double[4];
    double width = mbr[2] - mbr[0];
    double height = mbr[3] - mbr[1];

    double cx = 0.5*(mbr[0] + mbr[2]);
    double cy = 0.5*(mbr[1] + mbr[3]);

    // Each side is scaled about the same center: width 10 at factor 1.2 becomes 12, adding 1 on
    // each side.
    resultMbr[0] = cx - 0.5*factor*width;
    resultMbr[2] = cx + 0.5*factor*width;
    resultMbr[1] = cy - 0.5*factor*height;
    resultMbr[3] = cy + 0.5*factor*height; 

    return resultMbr;
  }


  /**
   * Verify isNodeExists   
   * @param nodeId node ID
   * @return if the logical node exists in the network 
   */
  public boolean isNodeExists(long nodeId)
  {
    boolean ret = false;

    try
    { 
      // Any exception counts as "not found" once its trace is printed.
      if(networkReader.readLogicalNode(nodeId, false) != null)
      {
        ret = true;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return ret;
  }


  /**
   * Verify isLinkExists   
   * @param linkId link ID
   * @return if the logical link exists in the network 
   */
  public boolean isLinkExists(long linkId)
  {
    boolean ret = false;

    try
    { 
      if(networkReader.readLogicalLink(linkId, false) != null)
      {
        ret = true;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return ret;
  }


  /**
   * Verify isLinkLevelExists   
   * @param level used for partition or topology hierarchy
   * @return if the link level passed in exists or not
   */
  public boolean isLinkLevelExists(int level)
  {
    boolean ret = false;

    // Levels 0 and 1 pass without reading the network. Any other level passes only when it does
    // not exceed readMaximumLinkLevel; a read error returns false.
    if (level == 0 || level == MIN_LINK_LEVEL) 
    {
      ret = true;
      return ret;
    }
   
    try
    {
      if(level <= networkReader.readMaximumLinkLevel())
      {
        ret = true;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return ret;
  }


  /**
   * Reset the error indicators to false
   */
  public void resetErrors()
  {
    // Clears all five flags, so a new round of input checks starts with no errors recorded.
    linkLevelError = false;
    startNodeError = false;
    endNodeError = false;
    costError = false;
    numberOfNeighborsError = false;
  }


  /**
   * Start node error
   */
  public void setStartNodeError()
  {
    // Set by callers after their own checks and read back through the matching has...Error method.
    startNodeError = true;
  }
  
  /**
   * Link level error
   */
  public void setLinkLevelError()
  {
    linkLevelError = true;
  }


  /**
   * End node error
   */
  public void setEndNodeError()
  {
    endNodeError = true;
  }


  /**
   * Cost error 
   */
  public void setWithinCostError()
  {
    costError = true;
  }


  /**
   * Set number of neighbors error
   */
  public void setNumNeighborsError()
  {
    numberOfNeighborsError = true;
  }


  /**
   * Does that have start node error
   */
  public boolean hasStartNodeError()
  {
    return startNodeError;
  }
 
  /**
   * Does that have link level error
   */
  public boolean hasLinkLevelError()
  {
    return linkLevelError;
  }


  /**
   * Does that have end node error
   */
  public boolean hasEndNodeError()
  {
    return endNodeError;
  }


  /**
   * Does that have error in cost input 
   */
  public boolean hasWithinCostError()
  {
    return costError;
  }


  /**
   * Does that have error in number of neighbors (k) input 
   */
  public boolean hasNumNeighborsError()
  {
    return numberOfNeighborsError;
  }
 
  /**
   * Get all predefined constraints in the schema
   */
  public HashMap<String, LODNetworkConstraint> getConstraintMap()
  {
    // Returns the field itself, so changes made by a caller affect analyze's lookups;
    // refreshDataSource replaces it with a new map.
    return constraintMap;
  }

}
