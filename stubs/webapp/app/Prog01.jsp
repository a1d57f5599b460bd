<%-- Stand-in for one of the larger program's pages. --%>
<%@ page contentType="text/plain; charset=UTF-8" %>
Prog01 opened for <%= session.getAttribute("UID") %>
