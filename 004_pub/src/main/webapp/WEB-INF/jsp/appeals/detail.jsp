<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ include file="/WEB-INF/jsp/processes/ns.jspf" %>
<%@ include file="/WEB-INF/jsp/processes/detail_common.jspf" %>
<table class="ficha">
  <tr><th>Resolución recurrida</th><td><s:property value="processBean.resolution"/> (<s:property value="processBean.resolutionOrganism"/>), de <s:property value="resolutionDate"/>, notificada el <s:property value="resolutionNotificationDate"/></td></tr>
  <tr><th>Expediente</th><td><s:property value="processBean.enquiryNumber"/></td></tr>
  <tr><th>Tipo de recurso</th><td><s:property value="processBean.appealType"/> (<s:property value="processBean.appealOrganism"/>)</td></tr>
  <tr><th>Expone</th><td><s:property value="processBean.expounds"/></td></tr>
  <tr><th>Solicita</th><td><s:property value="processBean.requests"/></td></tr>
</table>
<%@ include file="/WEB-INF/jsp/processes/detail_docs.jspf" %>
