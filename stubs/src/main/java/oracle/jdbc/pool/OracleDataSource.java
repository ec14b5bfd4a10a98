/*
 * Stand-in for the database's data source: it hands the url, user and password it was given to
 * DriverManager, so any JDBC database on the classpath serves (H2 here).
 */
package oracle.jdbc.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class OracleDataSource
{
  // Connection settings
  private String url;
  private String user;
  private String password;

  public void setURL(String url)
  {
    this.url = url;
  }


  public void setUser(String user)
  {
    this.user = user;
  }


  public void setPassword(String password)
  {
    this.password = password;
  }


  /**
   * Open a new connection with the current settings
   */
  public Connection getConnection()
    throws SQLException
  {
    return DriverManager.getConnection(url, user, password);
  }
}
