<%-- Stand-in for the larger program's sign-in: puts the parameter uid into the session as UID. --%>
<%@ page contentType="text/plain; charset=UTF-8" %>
<%
  if(request.getParameter("uid") != null) {
    session.setAttribute("UID", request.getParameter("uid"));
  }
%>
UID: <%= session.getAttribute("UID") %>
