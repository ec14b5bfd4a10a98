/*
 * Stand-in for the network library's table metadata: the name of one network table, in the
 * schema it was read from.
 */
package oracle.spatial.network;

public class GeometryMetadata
{
  // Schema and table name
  private final String schema;
  private final String tableName;

  public GeometryMetadata(String schema, String tableName)
  {
    this.schema = schema;
    this.tableName = tableName;
  }


  /**
   * The table name, qualified with its schema when asked
   */
  public String getTableName(boolean qualified)
  {
    return qualified ? schema + "." + tableName : tableName;
  }
}
