/*
 * Checks the program and user-rights lookups. T1 has a parent and W rights, T2 has both columns
 * null, and tester is granted R on T1 only.
 */
package prj.meda;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class AuthTest {
  private static Auth ah = null;

  @BeforeClass
  public static void setUpRows() throws Exception {
    TestDb.exec("DELETE FROM PROG WHERE ID IN (?, ?)", "T1", "T2");
    TestDb.exec("DELETE FROM USER_AUTH WHERE USER_ID = ?", "tester");
    TestDb.exec("INSERT INTO PROG (ID, PARENT, FILENAME, AUTH) VALUES (?, ?, ?, ?)", "T1", "T0", "TestProg1", "W");
    TestDb.exec("INSERT INTO PROG (ID, PARENT, FILENAME, AUTH) VALUES (?, ?, ?, ?)", "T2", null, "TestProg2", null);
    TestDb.exec("INSERT INTO USER_AUTH (USER_ID, PROG_ID, AUTH) VALUES (?, ?, ?)", "tester", "T1", "R");
    // The lookups share the test connection, so they see the rows just written.
    ah = new Auth(TestDb.conn());
  }

  @Test
  public void knownRowGivesItsColumns() throws Exception {
    assertEquals("T0", ah.getParentByID("T1"));
    assertEquals("T0", ah.getParentByName("TestProg1"));
    assertEquals("W", ah.getAuthByID("T1"));
    assertEquals("W", ah.getAuthByName("TestProg1"));
    assertEquals("T1", ah.getID("TestProg1"));
    assertEquals("TestProg1", ah.getName("T1"));
    assertEquals("R", ah.getUserAuth("tester", "T1"));
  }

  @Test
  public void unknownKeyAndNullColumnGiveEmpty() throws Exception {
    assertEquals("", ah.getAuthByName("NoSuchProg"));
    assertEquals("", ah.getUserAuth("tester", "T2"));
    assertEquals("", ah.getAuthByID("T2"));
    assertEquals("", ah.getParentByName("TestProg2"));
  }
}
