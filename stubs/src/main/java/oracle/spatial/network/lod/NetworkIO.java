/*
 * Stand-in for the network library's network reader: it reads one network's row of
 * USER_SDO_NETWORK_METADATA, then its node, link and partition tables over the connection on
 * each call. Nodes (NODE_ID, X, Y); links (LINK_ID, START_NODE_ID, END_NODE_ID, COST,
 * LINK_LEVEL); partitions (NODE_ID, PARTITION_ID, LINK_LEVEL). The network at link level L is
 * the links of level L or higher, and its nodes and partitions are the partition rows of level L.
 */
package oracle.spatial.network.lod;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.GeometryMetadata;
import oracle.spatial.network.NetworkMetadata;

public class NetworkIO
{
  // The SRID of every geometry read
  private static final int SRID = 0;
  // Where the network lies
  private final Connection connection;
  private final NetworkMetadata metadata;
  // Schema-qualified table names for the queries
  private final String nodeTable;
  private final String linkTable;
  private final String partitionTable;

  NetworkIO(Connection connection, String networkName)
    throws SQLException
  {
    this.connection = connection;
    // Read the network's metadata row
    String sql = "SELECT network_category, node_table_name, link_table_name, " +
                 "partition_table_name, partition_blob_table_name " +
                 "FROM user_sdo_network_metadata WHERE network = ?";
    try (PreparedStatement stmt = prepare(sql, networkName);
         ResultSet rs = stmt.executeQuery())
    {
      if (!rs.next())
      {
        throw new SQLException("Network " + networkName + " is not in the metadata");
      }
      String schema = connection.getSchema();
      metadata = new NetworkMetadata("SPATIAL".equals(rs.getString(1)),
                                     new GeometryMetadata(schema, rs.getString(2)),
                                     new GeometryMetadata(schema, rs.getString(3)),
                                     new GeometryMetadata(schema, rs.getString(4)),
                                     new GeometryMetadata(schema, rs.getString(5)));
    }
    nodeTable = metadata.getNodeGeomMetadata().getTableName(true);
    linkTable = metadata.getLinkGeomMetadata().getTableName(true);
    partitionTable = metadata.getPartitionTableName(true);
  }


  public NetworkMetadata getNetworkMetadata()
  {
    return metadata;
  }


  public int readNumberOfNodes(int linkLevel)
    throws SQLException
  {
    return readInt("SELECT COUNT(*) FROM " + partitionTable + " WHERE link_level = ?",
                   linkLevel);
  }


  public int readNumberOfLinks(int linkLevel)
    throws SQLException
  {
    return readInt("SELECT COUNT(*) FROM " + linkTable + " WHERE link_level >= ?", linkLevel);
  }


  public int readNumberOfPartitions(int linkLevel)
    throws SQLException
  {
    return readInt("SELECT COUNT(DISTINCT partition_id) FROM " + partitionTable +
                   " WHERE link_level = ?", linkLevel);
  }


  public int readMaximumLinkLevel()
    throws SQLException
  {
    return readInt("SELECT MAX(link_level) FROM " + linkTable);
  }


  /**
   * The node, or null when the network has none with this ID; the stand-in reads the node table
   * whatever readFromBlob says
   */
  public LogicalNode readLogicalNode(long nodeId, boolean readFromBlob)
    throws SQLException
  {
    try (PreparedStatement stmt = prepare("SELECT x, y FROM " + nodeTable +
                                          " WHERE node_id = ?", nodeId);
         ResultSet rs = stmt.executeQuery())
    {
      return rs.next() ? new LogicalNode(rs.getDouble(1), rs.getDouble(2)) : null;
    }
  }


  /**
   * The link, or null when the network has none with this ID; the stand-in reads the link table
   * whatever readFromBlob says
   */
  public LogicalLink readLogicalLink(long linkId, boolean readFromBlob)
    throws SQLException
  {
    List<LogicalLink> links = readLinks("link_id = ?", linkId);
    return links.isEmpty() ? null : links.get(0);
  }


  /**
   * The links of the network at a link level
   */
  List<LogicalLink> readLogicalLinks(int linkLevel)
    throws SQLException
  {
    return readLinks("link_level >= ?", linkLevel);
  }


  /**
   * Each partition's rectangle [minX, minY, maxX, maxY] around its nodes at a link level; empty
   * on a logical network
   */
  public Map<Integer, JGeometry> readSpatialPartitionMBRs(int linkLevel)
    throws SQLException
  {
    Map<Integer, JGeometry> mbrs = new LinkedHashMap<Integer, JGeometry>();
    // A logical network has no coordinates
    if (!metadata.isSpatial())
    {
      return mbrs;
    }
    String sql = "SELECT p.partition_id, MIN(n.x), MIN(n.y), MAX(n.x), MAX(n.y) FROM " +
                 partitionTable + " p JOIN " + nodeTable + " n ON n.node_id = p.node_id " +
                 "WHERE p.link_level = ? GROUP BY p.partition_id ORDER BY p.partition_id";
    try (PreparedStatement stmt = prepare(sql, linkLevel);
         ResultSet rs = stmt.executeQuery())
    {
      while (rs.next())
      {
        double[] rectangle = {rs.getDouble(2), rs.getDouble(3), rs.getDouble(4),
                              rs.getDouble(5)};
        mbrs.put(rs.getInt(1), new JGeometry(rectangle, 2, SRID));
      }
    }
    return mbrs;
  }


  /**
   * For each subpath the line through its reference path's nodes, cut where the subpath starts
   * and ends
   */
  public SpatialSubPath[] readSpatialSubPaths(LogicalSubPath[] paths)
    throws SQLException
  {
    SpatialSubPath[] spatialPaths = new SpatialSubPath[paths.length];
    for (int i = 0; i < paths.length; i++)
    {
      LogicalPath reference = paths[i].getReferencePath();
      List<LogicalLink> links = reference.getLinks();
      // The coordinates of the reference path's nodes
      long[] nodeIds = reference.getNodeIds();
      double[][] points = new double[nodeIds.length][];
      for (int j = 0; j < nodeIds.length; j++)
      {
        points[j] = readLogicalNode(nodeIds[j], false).getCoordinates();
      }
      // The subpath's stretch of the reference path, in cost
      double from = paths[i].getStartPercentage() * reference.getCost();
      double to = paths[i].getEndPercentage() * reference.getCost();
      // Each link adds the points where the stretch covers it
      List<double[]> line = new ArrayList<double[]>();
      double at = 0;
      for (int j = 0; j < links.size(); j++)
      {
        double cost = links.get(j).getCost();
        double low = Math.max(from, at);
        double high = Math.min(to, at + cost);
        if (low <= high)
        {
          if (line.isEmpty())
          {
            line.add(along(points[j], points[j + 1], (low - at) / cost));
          }
          line.add(along(points[j], points[j + 1], (high - at) / cost));
        }
        at += cost;
      }
      // A path without links is its one node
      if (line.isEmpty())
      {
        line.add(points[0]);
      }
      // Flatten the points into ordinates
      double[] ordinates = new double[2 * line.size()];
      for (int j = 0; j < line.size(); j++)
      {
        ordinates[2 * j] = line.get(j)[0];
        ordinates[2 * j + 1] = line.get(j)[1];
      }
      spatialPaths[i] = new SpatialSubPath(paths[i], new JGeometry(ordinates, 2, SRID));
    }
    return spatialPaths;
  }


  /*
   * The point at a fraction of the way from a to b
   */
  private static double[] along(double[] a, double[] b, double fraction)
  {
    return new double[] {a[0] + fraction * (b[0] - a[0]), a[1] + fraction * (b[1] - a[1])};
  }


  /*
   * The links that match a condition on one value
   */
  private List<LogicalLink> readLinks(String condition, long value)
    throws SQLException
  {
    List<LogicalLink> links = new ArrayList<LogicalLink>();
    String sql = "SELECT link_id, start_node_id, end_node_id, cost FROM " + linkTable +
                 " WHERE " + condition + " ORDER BY link_id";
    try (PreparedStatement stmt = prepare(sql, value);
         ResultSet rs = stmt.executeQuery())
    {
      while (rs.next())
      {
        links.add(new LogicalLink(rs.getLong(1), rs.getLong(2), rs.getLong(3), rs.getDouble(4)));
      }
    }
    return links;
  }


  /*
   * The first column of the first row
   */
  private int readInt(String sql, Object... values)
    throws SQLException
  {
    try (PreparedStatement stmt = prepare(sql, values);
         ResultSet rs = stmt.executeQuery())
    {
      rs.next();
      return rs.getInt(1);
    }
  }


  /*
   * A statement with its parameters set
   */
  private PreparedStatement prepare(String sql, Object... values)
    throws SQLException
  {
    PreparedStatement stmt = connection.prepareStatement(sql);
    for (int i = 0; i < values.length; i++)
    {
      stmt.setObject(i + 1, values[i]);
    }
    return stmt;
  }
}
