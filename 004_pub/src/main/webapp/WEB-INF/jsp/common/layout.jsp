<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="tiles" uri="http://tiles.apache.org/tags-tiles"%>
<% request.setAttribute("ctx", request.getContextPath()); %>
<!DOCTYPE html>
<html lang="es">
<head>
<meta charset="UTF-8">
<title>SSS - <tiles:getAsString name="title"/></title>
</head>
<body>
<header>
  <h1>SSS - Subsanaciones</h1>
  <s:if test="#session.sessionUserLogin != null">
    <p id="usuario"><s:property value="#session.sessionUserLogin.name"/> <s:property value="#session.sessionUserLogin.surname1"/>
      <s:property value="#session.sessionUserLogin.surname2"/> (<s:property value="#session.sessionUserLogin.nif"/>)
      | <a href="${ctx}/logout">Salir</a></p>
    <tiles:insertAttribute name="menu"/>
  </s:if>
</header>
<h2><tiles:getAsString name="title"/></h2>
<div id="errores"><s:actionerror/></div>
<div id="mensajes"><s:actionmessage/>
  <s:if test="#request.ATR_MENSAJE != null"><p class="mensaje"><s:property value="#request.ATR_MENSAJE"/></p></s:if>
</div>
<main><tiles:insertAttribute name="body"/></main>
<footer><a href="${ctx}/normativa">Normativa</a></footer>
</body>
</html>
