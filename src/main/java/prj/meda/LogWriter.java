/*
 * Appends audit records to the LOG table over a connection the caller owns. write stamps each row
 * with the current local time as text and binds all eight columns as strings. Its statement is
 * closed on every path, while the connection stays open for later calls.
 */
package prj.meda;

import java.sql.SQLException;

public class LogWriter {
	private java.sql.Connection conn = null;
	
	public LogWriter(java.sql.Connection conn) {
	  this.conn = conn;
	}

	/**
	 * Inserts one LOG row per call; commit follows the connection's own settings.
	 */
	public void write(String user_id, // 帳號
	                  String dept_id, // 部門代號
                      String act_id, // 動作代號
                      String anno, // 動作內容
                      String loginTime, // 登入時間
                      String ip, // 登入IP
                      String alter_file // 變動檔名
                      ) throws SQLException {

	  java.sql.PreparedStatement stmt = null;
	  String sql = "";

	  try {
	    //---- 取得目前時間
	    java.text.DateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	    // The pattern puts year, month, day, then 24-hour time, each zero-padded, so sorting the
	    // text sorts by time.
	    String logTime = sdf.format(new java.util.Date());

		sql = "INSERT INTO LOG (USER_ID, LOGTIME, DEPT_ID, ACT_ID, ANNO, LOGINTIME, IP, ALTER_FILE)";		
		sql += " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
	        
		stmt = conn.prepareStatement(sql, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
		// 以綁定參數傳值，null 仍寫入字串 "null"
		stmt.setString(1, String.valueOf(user_id));
		stmt.setString(2, logTime);
		stmt.setString(3, String.valueOf(dept_id));
		stmt.setString(4, String.valueOf(act_id));
		stmt.setString(5, String.valueOf(anno));
		stmt.setString(6, String.valueOf(loginTime));
		stmt.setString(7, String.valueOf(ip));
		stmt.setString(8, String.valueOf(alter_file));
	    // A failed insert reaches the caller as SQLException.
	    stmt.executeUpdate();

	  } catch(SQLException se) {
		throw se;
	  } finally {
		if(stmt != null) stmt.close();
	  }
	}
}
