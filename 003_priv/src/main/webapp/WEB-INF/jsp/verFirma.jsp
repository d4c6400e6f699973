<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<s:if test="listaDatosFirma != null && listaDatosFirma.isEmpty()"><p class="mensaje"><s:text name="subsanacionFirma.msg.noFirma"/></p></s:if>
<s:iterator value="listaDatosFirma" status="st">
  <h2>Firma <s:property value="#st.count"/></h2>
  <p>Firma: <strong><s:if test="estadoFirma">válida</s:if><s:else>no válida</s:else></strong> ·
  Documento: <s:if test="estadoDocumento != null && estadoDocumento != ''"><s:property value="getText(estadoDocumento)"/></s:if> ·
  Fecha de firma: <s:date name="fechaFirma" format="dd/MM/yyyy HH:mm"/> ·
  Consultada: <s:date name="fechaConsulta" format="dd/MM/yyyy HH:mm"/></p>
  <s:if test="firmantesList != null && !firmantesList.isEmpty()">
  <table>
    <tr><th>Firmante</th><th>NIF</th><th>Emisor del certificado</th><th>Verificación</th><th>Válido desde</th><th>Caduca</th></tr>
    <s:iterator value="firmantesList">
    <tr><td><s:property value="nombre"/></td><td><s:property value="nif"/></td><td><s:property value="emisorCertificado"/></td>
      <td><s:property value="verificacion"/></td><td><s:date name="inicioValidez" format="dd/MM/yyyy"/></td>
      <td><s:date name="caducidad" format="dd/MM/yyyy"/></td></tr>
    </s:iterator>
  </table>
  </s:if>
  <s:if test="linkDescarga">
    <p><a href="documentoAction_descargarFirma.html?idFichero=<s:property value="idFichero"/>&amp;idFirma=<s:property value="idsFirma[#st.index]"/>">Descargar esta firma</a></p>
  </s:if>
</s:iterator>
<p><a href="javascript:history.back()">Volver</a></p>
