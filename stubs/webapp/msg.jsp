<%-- Stand-in for the larger program's message page: shows the code c (Sys016: not signed in; Sys017: no permission). --%>
<%@ page contentType="text/plain; charset=UTF-8" %>
Message: <%= request.getParameter("c") %>
