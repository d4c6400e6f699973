<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ include file="/WEB-INF/jsp/processes/ns.jspf" %>
<p>Fecha: <s:property value="date"/></p>
<form method="post" action="${ns}/update">
<%@ include file="/WEB-INF/jsp/processes/form_common.jspf" %>
<p><label>Asunto <input name="processBean.subject" size="80" value="<s:property value="processBean.subject"/>"></label></p>
<p><label>Expone<br><textarea name="processBean.expounds" rows="6" cols="80"><s:property value="processBean.expounds"/></textarea></label></p>
<p><label>Solicita<br><textarea name="processBean.requests" rows="6" cols="80"><s:property value="processBean.requests"/></textarea></label></p>
<%@ include file="/WEB-INF/jsp/processes/buttons.jspf" %>
</form>
<s:if test="processBean.processId != null">
<h3>Documentos adjuntos</h3>
<% request.setAttribute("volver", "edit"); %>
<%@ include file="/WEB-INF/jsp/processes/attachments.jspf" %>
</s:if>
