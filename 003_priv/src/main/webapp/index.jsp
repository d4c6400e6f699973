<% response.sendRedirect("loginAction_goToLogin.html"); %>
