package idv.mark;

/**
 * Opens one connection with the url, user and password of the settings file NAME.properties on
 * the classpath, and keeps it until close().
 */
public class Database {
  private java.sql.Connection conn = null;

  public Database(String name) throws Exception {
    java.util.Properties p = new java.util.Properties();
    try (java.io.InputStream in = Database.class.getResourceAsStream("/" + name + ".properties")) {
      p.load(in);
    }
    conn = java.sql.DriverManager.getConnection(p.getProperty("url"), p.getProperty("user"),
                                                p.getProperty("password"));
  }

  public java.sql.Connection getConn() {
    return conn;
  }

  public void close() throws java.sql.SQLException {
    conn.close();
  }
}
