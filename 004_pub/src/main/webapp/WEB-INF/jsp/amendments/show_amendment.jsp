<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<s:set var="sid" value="subsanacionId"/>
<dl>
  <dt>Procedimiento</dt><dd><s:property value="descProcedimiento"/></dd>
  <dt>Referencia</dt><dd><s:property value="periodoSubsanacion.referencia"/></dd>
  <dt>Nº expediente</dt><dd><s:property value="subsanacion.numExpediente"/></dd>
</dl>
<s:if test="aportacion != null">
<h3>Aportación <s:property value="aportacion.numRegistro"/></h3>
<s:set var="aid" value="aportacion.idAportacion"/>
<dl>
  <dt>Presentada por</dt><dd><s:property value="autorizado.nombre"/> <s:property value="autorizado.apellido1"/>
    <s:property value="autorizado.apellido2"/> (<s:property value="autorizado.nif"/>)</dd>
  <dt>Registro</dt><dd><s:property value="aportacion.numRegistro"/> - <s:date name="aportacion.fechaRegistro" format="dd/MM/yyyy HH:mm"/></dd>
  <dt>Términos</dt><dd><s:property value="aportacion.terminos"/></dd>
</dl>
<p><a href="${ctx}/amendments/download-amendment-doc/${aid}">Documento de subsanación</a>
  (<a href="${ctx}/amendments/show-amendment-doc-sign/${aid}">firma</a>,
  <a href="${ctx}/amendments/verify-submission-sign/${aid}/${sid}">verificar</a>) -
  <a href="${ctx}/amendments/show-receipt/${aid}">Justificante de registro</a>
  (<a href="${ctx}/amendments/show-receipt-sign/${aid}">firma</a>,
  <a href="${ctx}/amendments/verify-receipt-sign/${aid}/${sid}">verificar</a>)</p>
<table class="lista" id="ficheros">
  <tr><th>Documento</th><th>Información</th><th>Firmas</th></tr>
  <s:iterator value="ficheros">
  <tr><td><a href="${ctx}/amendments/show-doc/${aid}/${idFichero}"><s:property value="nbFichero"/></a></td>
    <td><s:property value="infoAdicional"/></td>
    <td><s:if test="ficheros.size > 0"><a href="${ctx}/amendments/show-doc-sign/${aid}/${idFichero}/${sid}">descargar</a>
      <a href="${ctx}/amendments/verify-file-sign/${sid}/${aid}/${idFichero}">verificar</a></s:if></td></tr>
  </s:iterator>
</table>
</s:if>

<h3>Aportaciones registradas</h3>
<ul>
  <s:iterator value="aportaciones">
  <li><a href="${ctx}/amendments/show/${sid}?aportacionId=${idAportacion}"><s:property value="numRegistro"/></a>
    <s:date name="fechaRegistro" format="dd/MM/yyyy HH:mm"/></li>
  </s:iterator>
</ul>

<p><a href="${ctx}/amendments/${sid}">Volver a la subsanación</a></p>
