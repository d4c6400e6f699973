<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="es.ralranor.sss.priv.util.CoreConfig"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<p><%= CoreConfig.getNumExpediente() %>: <s:property value="subsanacion.numExpediente"/> ·
Plazo: <s:date name="subsanacion.fechaInicio" format="dd/MM/yyyy"/> - <s:date name="subsanacion.fechaFin" format="dd/MM/yyyy HH:mm"/></p>
<p>Interesado: <s:property value="interesado.nombre"/> <s:property value="interesado.apellido1"/>
<s:property value="interesado.apellido2"/> (NIF <s:property value="interesado.nif"/>)</p>
<s:if test="representante != null"><p>Representante: <s:property value="representante.nombre"/>
<s:property value="representante.apellido1"/> (NIF <s:property value="representante.nif"/>)</p></s:if>
<h2>Autorizados</h2>
<ul><s:iterator value="subsanacion.autorizados">
  <li><s:property value="nombre"/> <s:property value="apellido1"/> <s:property value="apellido2"/> (NIF <s:property value="nif"/>)</li>
</s:iterator></ul>
<h2>Aportaciones</h2>
<s:if test="aportaciones == null || aportaciones.isEmpty()"><p>No hay aportaciones registradas.</p></s:if>
<s:iterator value="aportaciones">
  <s:set var="ap" value="idAportacion"/>
  <h3>Aportación <s:property value="idAportacion"/> · Registro <s:property value="numRegistro"/> de
  <s:date name="fechaRegistro" format="dd/MM/yyyy HH:mm"/></h3>
  <p>Documento de subsanación:
    <a href="documentoAction_descargarDocSubsanacion.html?idAportacion=<s:property value="#ap"/>">descargar</a> ·
    <a href="documentoAction_descargarFirmaDocSubsanacion.html?idAportacion=<s:property value="#ap"/>">firma</a> ·
    <a href="documentoAction_verificarFirmaAportacion.html?idAportacion=<s:property value="#ap"/>">verificar firma</a></p>
  <p>Justificante de registro:
    <a href="documentoAction_verRecibo.html?idAportacion=<s:property value="#ap"/>">descargar</a> ·
    <a href="documentoAction_verFirmaRecibo.html?idAportacion=<s:property value="#ap"/>">firma</a> ·
    <a href="documentoAction_verificarFirmaRecibo.html?idAportacion=<s:property value="#ap"/>">verificar firma</a></p>
  <ul><s:iterator value="ficheros">
    <li><s:property value="nbFichero"/>:
      <a href="documentoAction_descargarDoc.html?idFichero=<s:property value="idFichero"/>">descargar</a> ·
      <a href="documentoAction_descargarFirmaDoc.html?idFichero=<s:property value="idFichero"/>&amp;idAutorizado=<s:property value="idAutorizado"/>">firma</a> ·
      <a href="documentoAction_verificarFirmaFichero.html?idFichero=<s:property value="idFichero"/>">verificar firma</a></li>
  </s:iterator></ul>
</s:iterator>
<p><a href="periodoSubsanacionConsultaAction_verPeriodoSubsanacion.html?periodoSubsanacionId=<s:property value="periodoSubsanacionId"/>">Volver al periodo</a></p>
