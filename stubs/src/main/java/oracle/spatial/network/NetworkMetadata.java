/*
 * Stand-in for the network library's network metadata: one row of USER_SDO_NETWORK_METADATA,
 * the network's category and its tables.
 */
package oracle.spatial.network;

public class NetworkMetadata
{
  // SPATIAL or LOGICAL
  private final boolean spatial;
  // The network's tables
  private final GeometryMetadata nodeGeomMetadata;
  private final GeometryMetadata linkGeomMetadata;
  private final GeometryMetadata partitionTable;
  private final GeometryMetadata partitionBlobTable;

  public NetworkMetadata(boolean spatial, GeometryMetadata nodeGeomMetadata,
                         GeometryMetadata linkGeomMetadata, GeometryMetadata partitionTable,
                         GeometryMetadata partitionBlobTable)
  {
    this.spatial = spatial;
    this.nodeGeomMetadata = nodeGeomMetadata;
    this.linkGeomMetadata = linkGeomMetadata;
    this.partitionTable = partitionTable;
    this.partitionBlobTable = partitionBlobTable;
  }


  public boolean isSpatial()
  {
    return spatial;
  }


  public GeometryMetadata getNodeGeomMetadata()
  {
    return nodeGeomMetadata;
  }


  public GeometryMetadata getLinkGeomMetadata()
  {
    return linkGeomMetadata;
  }


  public String getPartitionTableName(boolean qualified)
  {
    return partitionTable.getTableName(qualified);
  }


  public String getPartitionBlobTableName(boolean qualified)
  {
    return partitionBlobTable.getTableName(qualified);
  }
}
