<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ include file="/WEB-INF/jsp/processes/ns.jspf" %>
<p><s:property value="processBean.title"/> guardado. Elija el documento que desea adjuntar.</p>
<form action="${ns}/update-attachment" method="post" enctype="multipart/form-data">
  <input type="hidden" name="processBean.processId" value="<s:property value="processBean.processId"/>">
  <p><label>Documento <input type="file" name="docFichero"></label></p>
  <p><label>Descripción <input name="procAttachmentBean.description"></label></p>
  <p><button type="submit">Adjuntar</button>
    <a href="${ns}/back-edit?processBean.processId=<s:property value="processBean.processId"/>">Volver</a></p>
</form>
