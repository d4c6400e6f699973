<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ include file="/WEB-INF/jsp/processes/ns.jspf" %>
<p>Documento <a href="${ns}/show-attachment/<s:property value="processBean.processId"/>/<s:property value="procAttachmentBean.csv"/>"><s:property value="procAttachmentBean.name"/></a>
  (CSV <s:property value="procAttachmentBean.csv"/>). Fírmelo (firma CMS separada del documento, formato <s:property value="signatureFormat"/>;
  entidades admitidas: <s:iterator value="arrayCAs" status="st"><s:property value="caName"/><s:if test="!#st.last">, </s:if></s:iterator>) y pegue la firma en Base64.</p>
<form action="${ns}/sign-attachment" method="post">
  <input type="hidden" name="processBean.processId" value="<s:property value="processBean.processId"/>">
  <input type="hidden" name="procAttachmentBean.csv" value="<s:property value="procAttachmentBean.csv"/>">
  <input type="hidden" name="procAttachmentBean.name" value="<s:property value="procAttachmentBean.name"/>">
  <p><label>Documento a firmar (Base64)<br><textarea id="dataToSign64" rows="6" cols="80" readonly><s:property value="dataToSign64"/></textarea></label></p>
  <p><label>Firma (Base64)<br><textarea name="signedData" rows="6" cols="80"></textarea></label></p>
  <p><button type="submit">Firmar</button>
    <a href="${ns}/back-edit?processBean.processId=<s:property value="processBean.processId"/>">Volver</a></p>
</form>
