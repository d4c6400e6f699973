<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ include file="/WEB-INF/jsp/processes/ns.jspf" %>
<s:set var="rows" value="consentManifestationList"/>
<% request.setAttribute("entidad", "manifestacion"); %>
<%@ include file="/WEB-INF/jsp/processes/list.jspf" %>
