<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<p>Subsanación <s:property value="subsanacion.numExpediente"/> - documento
  <a href="${ctx}/amendments/show-doc/<s:property value="aportacionId"/>/<s:property value="ficheroId"/>"><s:property value="fichero.nombreFichero"/></a>
  (<s:property value="cadTamanoFich"/>)</p>

<s:if test="firmantes != null && firmantes.size > 0">
<h3>Firmas del documento</h3>
<table class="lista" id="firmantes">
  <tr><th>Firmante</th><th>NIF</th><th>Emisor</th><th>Verificación</th></tr>
  <s:iterator value="firmantes">
  <tr><td><s:property value="nombre"/></td><td><s:property value="nif"/></td><td><s:property value="emisorCertificado"/></td>
    <td><s:property value="verificacion"/></td></tr>
  </s:iterator>
</table>
</s:if>

<h3>Firmar el documento</h3>
<p>Firme el documento (firma CMS separada, formato <s:property value="signatureFormat"/>) y pegue la firma en Base64.
  Entidades admitidas: <s:iterator value="arrayCAs" status="st"><s:property value="caName"/><s:if test="!#st.last">, </s:if></s:iterator></p>
<form action="${ctx}/amendments/sign-doc" method="post">
  <input type="hidden" name="aportacionId" value="<s:property value="aportacionId"/>">
  <input type="hidden" name="ficheroId" value="<s:property value="ficheroId"/>">
  <p><textarea name="signedData" rows="6" cols="80"></textarea></p>
  <p><button type="submit">Firmar</button></p>
</form>

<h3>Añadir un fichero de firma</h3>
<form action="${ctx}/amendments/add-sign" method="post" enctype="multipart/form-data">
  <input type="hidden" name="aportacionId" value="<s:property value="aportacionId"/>">
  <input type="hidden" name="ficheroId" value="<s:property value="ficheroId"/>">
  <p><input type="file" name="docFicheroFirma"> <button type="submit">Añadir firma</button></p>
</form>

<form action="${ctx}/amendments/save-sign" method="post">
  <input type="hidden" name="aportacionId" value="<s:property value="aportacionId"/>">
  <input type="hidden" name="ficheroId" value="<s:property value="ficheroId"/>">
  <input type="hidden" name="subsanacionId" value="<s:property value="subsanacionId"/>">
  <input type="hidden" name="volver" value="<s:property value="volver"/>">
  <p><button type="submit">Guardar firmas</button>
    <a href="${ctx}/amendments/back?subsanacionId=<s:property value="subsanacionId"/>">Volver</a></p>
</form>
