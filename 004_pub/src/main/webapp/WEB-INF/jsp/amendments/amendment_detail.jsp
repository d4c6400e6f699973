<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<s:set var="sid" value="subsanacion.idSubsanacion"/>
<s:set var="aid" value="aportacionActual.idAportacion"/>
<dl>
  <dt>Procedimiento</dt><dd><s:property value="descProcedimiento"/></dd>
  <dt>Referencia</dt><dd><s:property value="folder.referencia"/></dd>
  <dt>Causa</dt><dd><s:property value="folder.causa"/></dd>
  <dt>Nº expediente</dt><dd><s:property value="subsanacion.numExpediente"/></dd>
  <dt>Plazo</dt><dd><s:date name="subsanacion.fechaInicio" format="dd/MM/yyyy"/> - <s:date name="subsanacion.fechaFin" format="dd/MM/yyyy"/></dd>
  <s:if test="autorizado != null"><dt>Interesado</dt><dd><s:property value="autorizado.nombre"/> <s:property value="autorizado.apellido1"/>
    <s:property value="autorizado.apellido2"/> (<s:property value="autorizado.nif"/>)</dd></s:if>
</dl>

<h3>Aportaciones registradas</h3>
<table class="lista" id="anteriores">
  <tr><th>Nº registro</th><th>Fecha</th><th>Documentos</th></tr>
  <s:iterator value="listaAportacionesAnteriores">
  <tr><td><a href="${ctx}/amendments/show/${sid}?aportacionId=${idAportacion}"><s:property value="numRegistro"/></a></td>
    <td><s:date name="fechaRegistro" format="dd/MM/yyyy HH:mm"/></td>
    <td><a href="${ctx}/amendments/download-amendment-doc/${idAportacion}">Documento</a>
      (<a href="${ctx}/amendments/verify-submission-sign/${idAportacion}/${sid}">verificar firma</a>)
      <a href="${ctx}/amendments/show-receipt/${idAportacion}">Justificante</a>
      (<a href="${ctx}/amendments/verify-receipt-sign/${idAportacion}/${sid}">verificar firma</a>)</td></tr>
  </s:iterator>
</table>

<h3>Aportación en curso</h3>
<form action="${ctx}/amendments/update" method="post">
  <input type="hidden" name="subsanacionId" value="${sid}">
  <input type="hidden" name="aportacionId" value="${aid}">
  <p><label>Términos de la aportación<br>
    <textarea name="aportacionActual.terminos" rows="5" cols="80"><s:property value="aportacionActual.terminos"/></textarea></label></p>
  <p><button type="submit">Guardar</button>
    <button type="submit" formaction="${ctx}/amendments/add-terms-doc">Añadir documento</button>
    <button type="submit" formaction="${ctx}/amendments/confirm-dispatch">Firmar y remitir</button></p>
</form>

<table class="lista" id="ficheros">
  <tr><th>Documento</th><th>Información</th><th>Firmas</th><th></th></tr>
  <s:iterator value="ficheros">
  <tr><td><a href="${ctx}/amendments/show-doc/${aid}/${idFichero}"><s:property value="nbFichero"/></a></td>
    <td><s:property value="infoAdicional"/></td>
    <td><s:property value="ficheros.size"/>
      <s:if test="ficheros.size > 0"><a href="${ctx}/amendments/show-doc-sign/${aid}/${idFichero}/${sid}">descargar</a>
        <a href="${ctx}/amendments/verify-file-sign/${sid}/${aid}/${idFichero}">verificar</a></s:if></td>
    <td><a href="${ctx}/amendments/confirm-sign/${aid}/${idFichero}">Firmar</a>
      <a href="${ctx}/amendments/delete-doc/${aid}/${idFichero}/${sid}">Eliminar</a></td></tr>
  </s:iterator>
</table>
<p><a href="${ctx}/amendments/back-list">Volver al listado</a></p>
