/*
 * Looks up single values about programs and user rights. Each public method pairs a fixed
 * one-column query on the PROG or USER_AUTH table with its arguments and hands both to
 * makeColValue. makeColValue binds the arguments, reads the first column of the first row and
 * closes what it opened. A missing row and an SQL NULL both come back as an empty string, so
 * callers test for "" rather than null. The connection is supplied by the caller and never closed
 * here.
 */
package prj.meda;

import java.sql.SQLException;

public class Auth {
  /**
   * Set once by the constructor and used by every query, so it must stay open for as long as this
   * object is used.
   */
  private java.sql.Connection conn = null;

  public Auth(java.sql.Connection conn) {
    this.conn = conn;
  }

  // 傳入 對應欄位資料庫內容的SQL語句及其參數
  // 回傳 該欄位的值
  private String makeColValue(String sql, String... params)  throws SQLException {
    // The params bind in order to placeholders 1 to n, so their count must match the question
    // marks in sql.
    java.sql.PreparedStatement stmt = null;
    java.sql.ResultSet rs = null;
    String colValue = "";

    try {
      stmt = conn.prepareStatement(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY,
          java.sql.ResultSet.CONCUR_READ_ONLY);
      // 以綁定參數傳值，null 仍以字串 "null" 比對
      for(int i = 0; i < params.length; i++) {
        stmt.setString(i + 1, String.valueOf(params[i]));
      }
      rs = stmt.executeQuery();
      // Only the first row is read; if a key matches several rows, which value is returned depends
      // on the order the database gives.
      if(rs.next()) {
        colValue = rs.getString(1);
      }

      // getString yields null for an SQL NULL; turning it into "" lets callers call equals on the
      // result directly.
      if(colValue == null) {
        colValue = "";
      }

      return colValue;

    } catch(SQLException se) {
      throw se;
    } finally {
      // The result set is closed before the statement that produced it, whether the query returned
      // or threw.
      if(rs != null) rs.close();
      if(stmt != null) stmt.close();
    }    
  }

  // =============================================================
  // 傳入 程式代號
  // 回傳 其上層程式代號
  // =============================================================
  public String getParentByID(String id) throws SQLException {
    String sql = "SELECT PARENT FROM PROG WHERE ID = ?";
    
    try {
      return makeColValue(sql, id);
      
    } catch(SQLException se) {
      throw se;
    }    
  }

  // =============================================================
  // 傳入 程式名稱
  // 回傳 其上層程式代號
  // =============================================================
  public String getParentByName(String name) throws SQLException {
    String sql = "SELECT PARENT FROM PROG WHERE FILENAME = ?";
    
    try {
      return makeColValue(sql, name);
      
    } catch(SQLException se) {
      throw se;
    }    
  }
  
  // =============================================================
  // 傳入 程式代號
  // 回傳 對應的權限
  // =============================================================  
  public String getAuthByID(String id) throws SQLException {
    String sql = "SELECT AUTH FROM PROG WHERE ID = ?";
    
    try {
      return makeColValue(sql, id);

    } catch(SQLException se) {
      throw se;
    }    
  }
  
  // =============================================================
  // 傳入 程式檔名
  // 回傳 對應的權限
  // =============================================================  
  public String getAuthByName(String name) throws SQLException {
    String sql = "SELECT AUTH FROM PROG WHERE FILENAME = ?";
    
    try {
      return makeColValue(sql, name);

    } catch(SQLException se) {
      throw se;
    }    
  }

  // =============================================================
  // 傳入 程式檔名
  // 回傳 對應的程式ID
  // =============================================================  
  public String getID(String name) throws SQLException {
    String sql = "SELECT ID FROM PROG WHERE FILENAME = ?";
    
    try {
      return makeColValue(sql, name);

    } catch(SQLException se) {
      throw se;
    }    
  }

  // =============================================================
  // 傳入 程式ID
  // 回傳 對應的程式檔名
  // =============================================================  
  public String getName(String id) throws SQLException {
    String sql = "SELECT FILENAME FROM PROG WHERE ID = ?";
    
    try {
      return makeColValue(sql, id);

    } catch(SQLException se) {
      throw se;
    }    
  }

  // =============================================================
  // 傳入 User ID和程式ID
  // 回傳 User對該程式的權限
  // =============================================================   
  public String getUserAuth(String user_id, String prog_id) throws SQLException {    
    // Both keys must match one row; a user with no row for this program gets "".
    String sql = "SELECT AUTH FROM USER_AUTH WHERE USER_ID = ? AND PROG_ID = ?";
    
    try {
      return makeColValue(sql, user_id, prog_id);

    } catch(SQLException se) {
      throw se;
    }            
  }  
}
