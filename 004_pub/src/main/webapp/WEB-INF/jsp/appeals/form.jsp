<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ include file="/WEB-INF/jsp/processes/ns.jspf" %>
<p>Fecha: <s:property value="date"/></p>
<form method="post" action="${ns}/update">
<%@ include file="/WEB-INF/jsp/processes/form_common.jspf" %>
<fieldset><legend>Resolución que se recurre</legend>
  <p><label>Resolución <input name="processBean.resolution" size="60" value="<s:property value="processBean.resolution"/>"></label>
    <label>Órgano que la dictó <input name="processBean.resolutionOrganism" value="<s:property value="processBean.resolutionOrganism"/>"></label></p>
  <p><label>Fecha de la resolución (dd/mm/aaaa) <input name="resolutionDate" value="<s:if test="resolutionDate != null"><s:property value="resolutionDate"/></s:if><s:else><s:date name="processBean.resolutionDate" format="dd/MM/yyyy"/></s:else>"></label>
    <label>Fecha de notificación (dd/mm/aaaa) <input name="resolutionNotificationDate" value="<s:if test="resolutionNotificationDate != null"><s:property value="resolutionNotificationDate"/></s:if><s:else><s:date name="processBean.resolutionNotificationDate" format="dd/MM/yyyy"/></s:else>"></label></p>
  <p><label>Número de expediente <input name="processBean.enquiryNumber" value="<s:property value="processBean.enquiryNumber"/>"></label></p>
</fieldset>
<p><label>Tipo de recurso <select name="processBean.appealType">
  <option value="potestativo" <s:if test="processBean.appealType != 'alzada'">selected</s:if>>Potestativo de reposición</option>
  <option value="alzada" <s:if test="processBean.appealType == 'alzada'">selected</s:if>>De alzada</option></select></label>
  <label>Órgano al que se dirige <input name="processBean.appealOrganism" value="<s:property value="processBean.appealOrganism"/>"></label></p>
<p><label>Expone<br><textarea name="processBean.expounds" rows="6" cols="80"><s:property value="processBean.expounds"/></textarea></label></p>
<p><label>Solicita<br><textarea name="processBean.requests" rows="6" cols="80"><s:property value="processBean.requests"/></textarea></label></p>
<%@ include file="/WEB-INF/jsp/processes/buttons.jspf" %>
</form>
<s:if test="processBean.processId != null">
<h3>Documentos adjuntos</h3>
<% request.setAttribute("volver", "edit"); %>
<%@ include file="/WEB-INF/jsp/processes/attachments.jspf" %>
</s:if>
