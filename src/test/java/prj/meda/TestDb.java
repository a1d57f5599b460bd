package prj.meda;

import idv.mark.Database;

/** The tests' connection from the real settings, and their way to set up rows. */
class TestDb {
  private static Database db = null;

  static java.sql.Connection conn() throws Exception {
    if(db == null) {
      db = new Database("auth");
    }
    return db.getConn();
  }

  static void exec(String sql, String... params) throws Exception {
    try(java.sql.PreparedStatement stmt = conn().prepareStatement(sql)) {
      for(int i = 0; i < params.length; i++) {
        stmt.setString(i + 1, params[i]);
      }
      stmt.execute();
    }
  }
}
