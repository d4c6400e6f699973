<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ include file="/WEB-INF/jsp/processes/ns.jspf" %>
<p><s:property value="departamentName"/> / <s:property value="organismName"/> / <s:property value="procedureName"/></p>
<p>Revise el <a href="${ns}/preview-doc">documento resumen (PDF)</a>. Fírmelo (firma CMS separada del documento, formato
  <s:property value="signatureFormat"/>; entidades admitidas: <s:iterator value="arrayCAs" status="st"><s:property value="caName"/><s:if test="!#st.last">, </s:if></s:iterator>)
  y pegue la firma en Base64.</p>
<form action="${ns}/register" method="post">
  <input type="hidden" name="processBean.processId" value="<s:property value="processBean.processId"/>">
  <p><label>Documento a firmar (Base64)<br><textarea name="dataToSign64" id="dataToSign64" rows="6" cols="80" readonly><s:property value="dataToSign64"/></textarea></label></p>
  <p><label>Firma (Base64)<br><textarea name="signedData" rows="6" cols="80"></textarea></label></p>
  <p><button type="submit">Firmar y registrar</button>
    <a href="${ns}/back-edit?processBean.processId=<s:property value="processBean.processId"/>">Volver</a></p>
</form>
