<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="es.ralranor.sss.priv.util.CoreConfig"%>
<%@ taglib prefix="tiles" uri="http://tiles.apache.org/tags-tiles"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<!DOCTYPE html>
<html lang="es">
<head>
<meta charset="UTF-8">
<title><tiles:getAsString name="title"/></title>
<link rel="stylesheet" href="<%= CoreConfig.getUrlCssDga() %>">
</head>
<body>
<tiles:insertAttribute name="cabecera" ignore="true"/>
<h1><tiles:getAsString name="titulo_pagina"/></h1>
<div class="errores"><s:actionerror/>
<%-- field errors listed by hand: some are added under a null field name, which <s:fielderror/> cannot show --%>
<s:if test="hasFieldErrors()"><ul><s:iterator value="fieldErrors"><s:iterator value="value"><li><s:property/></li></s:iterator></s:iterator></ul></s:if></div>
<s:actionmessage/>
<s:if test="#request.ATR_MENSAJE != null"><p class="mensaje"><s:property value="#request.ATR_MENSAJE"/></p></s:if>
<tiles:insertAttribute name="body"/>
<p class="pie">Gestión de subsanaciones · <%= CoreConfig.getVersionSSS() %> ·
<a href="<%= CoreConfig.getUrlNormativa() %>">Normativa</a> · <%= CoreConfig.getEmailTfnSupport() %></p>
</body>
</html>
