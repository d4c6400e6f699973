<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ include file="/WEB-INF/jsp/processes/ns.jspf" %>
<s:if test="signatures == null || signatures.size == 0"><p>El documento no tiene firmas.</p></s:if>
<s:iterator value="signatures">
<table class="lista firma">
  <tr><th>Firma</th><td><s:if test="estadoFirma">Correcta</s:if><s:else>No válida</s:else>
    (firmada el <s:date name="fechaFirma" format="dd/MM/yyyy HH:mm"/>, comprobada el <s:date name="fechaConsulta" format="dd/MM/yyyy HH:mm"/>)
    <s:if test="descargarLinks"> <a href="${ns}/show-sign/<s:property value="oid"/>">Descargar</a></s:if></td></tr>
  <tr><th>Documento</th><td><s:property value="estadoDocumento"/></td></tr>
  <s:iterator value="firmantesList">
  <tr><th>Firmante</th><td><s:property value="nombre"/> (<s:property value="nif"/>), emitido por <s:property value="emisorCertificado"/>:
    <s:property value="verificacion"/>; válido del <s:date name="inicioValidez" format="dd/MM/yyyy"/> al <s:date name="caducidad" format="dd/MM/yyyy"/></td></tr>
  </s:iterator>
</table>
</s:iterator>
<s:if test="#parameters.volver != null && #parameters.volver[0] == 'show'">
  <p><a href="${ns}/show/<s:property value="processBean.processId"/>">Volver</a></p></s:if>
<s:else><p><a href="${ns}/edit/<s:property value="processBean.processId"/>">Volver</a></p></s:else>
