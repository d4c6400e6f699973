<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ include file="/WEB-INF/jsp/processes/ns.jspf" %>
<%@ include file="/WEB-INF/jsp/processes/detail_common.jspf" %>
<table class="ficha">
  <tr><th>Asunto</th><td><s:property value="processBean.subject"/></td></tr>
  <tr><th>Expone</th><td><s:property value="processBean.expounds"/></td></tr>
  <tr><th>Solicita</th><td><s:property value="processBean.requests"/></td></tr>
</table>
<%@ include file="/WEB-INF/jsp/processes/detail_docs.jspf" %>
