<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ include file="/WEB-INF/jsp/processes/ns.jspf" %>
<p>Fecha: <s:property value="date"/></p>
<form method="post" action="${ns}/update">
<%@ include file="/WEB-INF/jsp/processes/form_common.jspf" %>
<%@ include file="/WEB-INF/jsp/processes/enquiry.jspf" %>
<p><label>Observaciones (máximo 1000 caracteres)<br>
  <textarea name="processBean.observations" rows="8" cols="80" maxlength="1000"><s:property value="processBean.observations"/></textarea></label></p>
<%@ include file="/WEB-INF/jsp/processes/buttons.jspf" %>
</form>
<s:if test="processBean.processId != null">
<h3>Documentos adjuntos</h3>
<% request.setAttribute("volver", "edit"); %>
<%@ include file="/WEB-INF/jsp/processes/attachments.jspf" %>
</s:if>
