/*
 * Writes one log entry and reads it back to check that each argument landed in its column and that
 * a log time was stamped.
 */
package prj.meda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LogWriterTest {
  @Test
  public void writeStoresEachArgumentAndTheTime() throws Exception {
    // Clearing earlier rows lets the final assertFalse prove that the write added exactly one row.
    TestDb.exec("DELETE FROM LOG WHERE USER_ID = ?", "logtester");
    String[] args = {"logtester", "D1", "A1", "opened", "2026/01/02 03:04:05", "127.0.0.1", "f.txt"};
    new LogWriter(TestDb.conn()).write(args[0], args[1], args[2], args[3], args[4], args[5], args[6]);

    String sql = "SELECT USER_ID, DEPT_ID, ACT_ID, ANNO, LOGINTIME, IP, ALTER_FILE, LOGTIME FROM LOG"
               + " WHERE USER_ID = ?";
    try(java.sql.PreparedStatement stmt = TestDb.conn().prepareStatement(sql)) {
      stmt.setString(1, "logtester");
      java.sql.ResultSet rs = stmt.executeQuery();
      assertTrue(rs.next());
      // The args follow the SELECT column order, so argument i is column i + 1.
      for(int i = 0; i < args.length; i++) {
        assertEquals(args[i], rs.getString(i + 1));
      }
      String logTime = rs.getString(8);
      // The writer sets the eighth column itself. It must use the yyyy/MM/dd HH:mm:ss form and lie
      // within a minute of the test clock.
      assertTrue(logTime, logTime.matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));
      long ms = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(logTime).getTime();
      assertTrue(logTime, Math.abs(ms - System.currentTimeMillis()) < 60000);
      assertFalse(rs.next());
    }
  }
}
