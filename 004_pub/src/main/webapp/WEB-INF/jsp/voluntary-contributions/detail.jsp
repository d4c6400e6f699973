<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ include file="/WEB-INF/jsp/processes/ns.jspf" %>
<%@ include file="/WEB-INF/jsp/processes/detail_common.jspf" %>
<table class="ficha">
  <tr><th>Expediente relacionado</th><td><s:property value="processBean.enquiryNumber"/> (registro <s:property value="processBean.enquiryRegNumber"/>, <s:property value="fecha"/>)</td></tr>
  <tr><th>Observaciones</th><td><s:property value="processBean.observations"/></td></tr>
</table>
<%@ include file="/WEB-INF/jsp/processes/detail_docs.jspf" %>
