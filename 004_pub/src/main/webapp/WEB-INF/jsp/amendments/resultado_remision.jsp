<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<s:set var="aid" value="aportacion.idAportacion"/>
<dl>
  <dt>Nº de registro</dt><dd id="numRegistro"><s:property value="aportacion.numRegistro"/></dd>
  <dt>Fecha de registro</dt><dd><s:date name="aportacion.fechaRegistro" format="dd/MM/yyyy HH:mm"/></dd>
</dl>
<ul>
  <li><a href="${ctx}/amendments/show-receipt/${aid}">Justificante de registro</a>
    (<a href="${ctx}/amendments/show-receipt-sign/${aid}">firma</a>,
    <a href="${ctx}/amendments/verify-receipt-sign/${aid}">verificar</a>)</li>
  <li><a href="${ctx}/amendments/download-amendment-doc/${aid}">Documento de subsanación</a>
    (<a href="${ctx}/amendments/show-amendment-doc-sign/${aid}">firma</a>,
    <a href="${ctx}/amendments/verify-submission-sign/${aid}">verificar</a>)</li>
</ul>
<p><a href="${ctx}/amendments/">Volver a mis subsanaciones</a></p>
