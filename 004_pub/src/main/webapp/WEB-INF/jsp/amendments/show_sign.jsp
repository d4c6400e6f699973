<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<p id="verificacion"><s:if test="verificacion">Todas las firmas son correctas.</s:if><s:else>Hay firmas que no se han podido verificar.</s:else></p>
<s:iterator value="listaDatosFirma" status="st">
<h3>Firma <s:property value="#st.count"/></h3>
<dl>
  <dt>Firma</dt><dd><s:if test="estadoFirma">Correcta</s:if><s:else>No válida</s:else></dd>
  <dt>Documento</dt><dd><s:property value="getText(estadoDocumento)"/></dd>
  <dt>Fecha de firma</dt><dd><s:date name="fechaFirma" format="dd/MM/yyyy HH:mm"/></dd>
  <dt>Fecha de consulta</dt><dd><s:date name="fechaConsulta" format="dd/MM/yyyy HH:mm"/></dd>
</dl>
<table class="lista">
  <tr><th>Firmante</th><th>NIF</th><th>Emisor</th><th>Validez</th><th>Verificación</th></tr>
  <s:iterator value="firmantesList">
  <tr><td><s:property value="nombre"/></td><td><s:property value="nif"/></td><td><s:property value="emisorCertificado"/></td>
    <td><s:date name="inicioValidez" format="dd/MM/yyyy"/> - <s:date name="caducidad" format="dd/MM/yyyy"/></td>
    <td><s:property value="verificacion"/></td></tr>
  </s:iterator>
</table>
<s:if test="linkDescarga"><p><a href="${ctx}/amendments/show-signature/<s:property value="oid"/>">Descargar esta firma</a></p></s:if>
</s:iterator>
<s:if test="subsanacionId != null"><p><a href="${ctx}/amendments/<s:property value="subsanacionId"/>">Volver a la subsanación</a></p></s:if>
<s:else><p><a href="${ctx}/amendments/">Volver a mis subsanaciones</a></p></s:else>
