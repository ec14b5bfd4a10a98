/*
 * Stand-in for the network library's manager: it reads a network constraint registered in the
 * catalog view ALL_SDO_NETWORK_CONSTRAINTS and creates an instance of its class.
 */
package oracle.spatial.network;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class NetworkManager
{
  /**
   * Create the constraint registered as OWNER:NAME; null when no such row exists
   */
  public static Object readNetworkConstraintObject(Connection connection, String ownerAndName)
    throws Exception
  {
    // Split the key at its first colon
    int colon = ownerAndName.indexOf(':');
    String sql = "SELECT class_name FROM all_sdo_network_constraints " +
                 "WHERE owner = ? AND \"CONSTRAINT\" = ?";
    try (PreparedStatement stmt = connection.prepareStatement(sql))
    {
      stmt.setString(1, ownerAndName.substring(0, colon));
      stmt.setString(2, ownerAndName.substring(colon + 1));
      ResultSet rs = stmt.executeQuery();
      if (!rs.next())
      {
        return null;
      }
      // The registered class must have a public constructor without arguments
      return Class.forName(rs.getString(1)).getDeclaredConstructor().newInstance();
    }
  }
}
