/*
 * Drives the servlet filter with mocked requests against real PROG and USER_AUTH rows. Class setup
 * writes the rows and initialises one shared filter. Each test calls run, which returns the
 * redirect target or "chain". The cases cover a missing session or UID, missing or lower user
 * rights, program "0", a page with no PROG row, a dotted folder and a dropped connection.
 */
package prj.meda;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AuthFilterTest {
  private static AuthFilter filter = new AuthFilter();

  @BeforeClass
  public static void setUp() throws Exception {
    // The LIKE pattern also removes any leftover FilterFree row, so that page stays without a PROG
    // row for the chain test.
    TestDb.exec("DELETE FROM PROG WHERE FILENAME LIKE ?", "Filter%");
    TestDb.exec("DELETE FROM USER_AUTH WHERE USER_ID = ?", "filtertester");
    // 程式ID、檔名、程式權限、filtertester 的權限
    String[][] rows = {{"F1", "FilterW", "W", "R"}, {"F2", "FilterR", "R", "R"}, {"0", "FilterZero", "R", "W"}};
    // F1 needs W but the user holds R, F2 matches at R, and program "0" is refused even though the
    // user holds W.
    for(String[] r : rows) {
      TestDb.exec("INSERT INTO PROG (ID, FILENAME, AUTH) VALUES (?, ?, ?)", r[0], r[1], r[2]);
      TestDb.exec("INSERT INTO USER_AUTH (USER_ID, PROG_ID, AUTH) VALUES (?, ?, ?)", "filtertester", r[0], r[3]);
    }
    FilterConfig conf = mock(FilterConfig.class);
    // This page is the base of every redirect the tests expect, alone or with a c parameter.
    when(conf.getInitParameter("msgPage")).thenReturn("/msg.jsp");
    filter.init(conf);
  }

  @AfterClass
  public static void tearDown() {
    filter.destroy();
  }

  private static HttpSession signedIn(String uid) {
    HttpSession s = mock(HttpSession.class);
    when(s.getAttribute("UID")).thenReturn(uid);
    return s;
  }

  // 回傳 導向的頁面，或 "chain"
  private static String run(HttpSession s, String uri) throws Exception {
    HttpServletRequest req = mock(HttpServletRequest.class);
    HttpServletResponse res = mock(HttpServletResponse.class);
    FilterChain chain = mock(FilterChain.class);
    when(req.getSession(false)).thenReturn(s);
    when(req.getRequestURI()).thenReturn(uri);
    StringBuilder seen = new StringBuilder();
    // Both answers append to one buffer, so a request that both redirected and ran the chain would
    // give a joined string and fail every assertion.
    doAnswer(i -> seen.append(i.getArgument(0, String.class))).when(res).sendRedirect(anyString());
    doAnswer(i -> seen.append("chain")).when(chain).doFilter(req, res);
    filter.doFilter(req, res, chain);
    return seen.toString();
  }

  @Test
  public void visitorWithoutSessionOrUidGoesToMsgPage() throws Exception {
    assertEquals("/msg.jsp", run(null, "/app/FilterR.jsp"));
    assertEquals("/msg.jsp?c=Sys016", run(signedIn(null), "/app/FilterR.jsp"));
  }

  @Test
  public void missingOrLowerUserAuthAndProgramZeroAreRefused() throws Exception {
    assertEquals("/msg.jsp?c=Sys017", run(signedIn("nobody"), "/app/FilterR.jsp"));
    assertEquals("/msg.jsp?c=Sys017", run(signedIn("filtertester"), "/app/FilterW.jsp"));
    assertEquals("/msg.jsp?c=Sys017", run(signedIn("filtertester"), "/app/FilterZero.jsp"));
  }

  @Test
  public void pageWithoutAuthAndPermittedPairRunTheChain() throws Exception {
    assertEquals("chain", run(signedIn("nobody"), "/app/FilterFree.jsp"));
    assertEquals("chain", run(signedIn("filtertester"), "/app/FilterR.jsp"));
  }

  @Test
  public void nameIsTakenAfterADottedFolder() throws Exception {
    // The result matches plain FilterW, so the dots in "v1.2" don't change which program name is
    // checked.
    assertEquals("/msg.jsp?c=Sys017", run(signedIn("filtertester"), "/v1.2/app/FilterW.jsp"));
  }

  @Test
  public void requestAfterTheConnectionDroppedIsStillChecked() throws Exception {
    // 中斷過濾器的連線，如資料庫重啟
    String sql = "SELECT ID FROM information_schema.PROCESSLIST WHERE ID <> CONNECTION_ID()"
               + " AND DB = DATABASE()";
    // Kills every other connection on this database, including the filter's own, while
    // CONNECTION_ID() spares the test's. The next request must still be checked and refused.
    try(java.sql.Statement stmt = TestDb.conn().createStatement();
        java.sql.ResultSet rs = stmt.executeQuery(sql)) {
      while(rs.next()) {
        TestDb.exec("KILL ?", rs.getString(1));
      }
    }
    assertEquals("/msg.jsp?c=Sys017", run(signedIn("filtertester"), "/app/FilterW.jsp"));
  }
}
