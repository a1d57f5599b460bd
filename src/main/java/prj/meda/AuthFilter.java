package prj.meda;

import idv.mark.Database;

import java.io.IOException;
import java.sql.Statement;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Checks only programs that have an AUTH value in PROG against the user's USER_AUTH entry; every
 * other page passes straight through.
 */
public class AuthFilter implements Filter {
  private String msgPage = null;
  private Database db = null;
  private Statement stmt = null;
  private Auth ah = null;
	
  public void init(FilterConfig conf) throws ServletException {
    msgPage = conf.getInitParameter("msgPage");    
    
    try {
    	
      // One connection is opened at startup and shared by every request through Auth; doFilter lets
      // one request use it at a time and reopens it once it has dropped.
      db = new Database("auth"); 
      stmt = db.getConn().createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,
                                          java.sql.ResultSet.CONCUR_READ_ONLY);
      ah = new Auth(db.getConn());
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServletException(e);
    }
  }
	
  public void doFilter(ServletRequest req, ServletResponse res, 
      		           FilterChain chain)
      throws IOException, ServletException {

    // from session
    HttpSession s = ((HttpServletRequest) req).getSession(false);

    // getSession(false) never creates a session, so a visitor without one goes to msgPage with no
    // message code.
    if(s==null) {
      ((HttpServletResponse) res).sendRedirect(msgPage);
      return;      
    }   
	
    req.setCharacterEncoding("big5");
    res.setCharacterEncoding("big5");     

    try {
      // UID 在 login 之後設定，如未設定會被導向 msgPage
      if(s.getAttribute("UID") == null) {
        ((HttpServletResponse) res).sendRedirect(msgPage + "?c=Sys016");      
      } else {
        String uid = s.getAttribute("UID").toString(); // 使用者ID

        String prog = ((HttpServletRequest) req).getRequestURI(); // 請求的URI
		
        // 取得程式名稱
        String fname = "";
        // The name runs from the last slash to the first dot after it, so "/app/Prog01.jsp" gives
        // "Prog01". A URI with no slash, or no dot after its last slash, leaves the name empty.
        if((prog.lastIndexOf("/") != -1) && (prog.indexOf(".", prog.lastIndexOf("/")) != -1)) {
        fname = prog.substring(prog.lastIndexOf("/")+1, prog.indexOf(".", prog.lastIndexOf("/")));
        }
        
        boolean redirFlg = false; // 是否導向異常訊息頁面

        // 共用的連線一次只給一個請求查詢，連線已中斷（如資料庫重啟）時先重新開啟
        synchronized(this) {
        if(!db.getConn().isValid(0)) {
          db.close();
          db = new Database("auth");
          ah = new Auth(db.getConn());
        }

        // 有權限資料
        if(!ah.getAuthByName(fname).equals("")) {
          String ta = ah.getAuthByName(fname); // 該程式的權限      
          String pid = ah.getID(fname); // 該程式的ID
          String ea = ah.getUserAuth(uid, pid); // 使用者對該程式的權限

          // 程式ID為0
          if(pid.equals("0")) {	        
            // A program ID of "0" denies access whatever the user holds.
            redirFlg = true;
          } else if(ea.equals("")) { // 使用者沒有該程式的權限   
            redirFlg = true;
          } else if((ea.equals("R")) && (ta.equals("W"))) { // 使用者對該程式的權限不足      
            // Only "R" held against a "W" program is refused; any other pair of values is let
            // through.
            redirFlg = true;      
          }
        }
        } // synchronized
        // 是否需要導向異常訊息頁面  	     
        if(redirFlg) {
          ((HttpServletResponse) res).sendRedirect(msgPage + "?c=Sys017");        
        } else {
          req.setCharacterEncoding("big5");
          res.setCharacterEncoding("big5");     
          chain.doFilter(req, res);         
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new ServletException(e);
    }
  }  

  public void destroy() {
	try {
	  if (stmt != null) stmt.close();
	  if (db != null) db.close();	    
	} catch (Exception ex) {
	  ex.printStackTrace();
	}
  }
}
