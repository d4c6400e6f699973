<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<dl>
  <dt>Procedimiento</dt><dd><s:property value="descProcedimiento"/></dd>
  <dt>Nº expediente</dt><dd><s:property value="subsanacion.numExpediente"/></dd>
  <dt>Términos</dt><dd><s:property value="aportacion.terminos"/></dd>
  <dt>Documentos</dt><dd><s:iterator value="ficheros" status="st"><s:property value="nbFichero"/><s:if test="!#st.last">, </s:if></s:iterator></dd>
</dl>
<p>Firme el <a href="${ctx}/amendments/download-amendment-doc/<s:property value="aportacionId"/>">documento de subsanación</a>
  (firma CMS separada, formato <s:property value="signatureFormat"/>) y pegue la firma en Base64. Documento a firmar en Base64:</p>
<p><textarea id="dataToSign64" rows="4" cols="80" readonly><s:property value="dataToSign64"/></textarea></p>
<form action="${ctx}/amendments/sign-and-regisgter" method="post">
  <input type="hidden" name="aportacionId" value="<s:property value="aportacionId"/>">
  <input type="hidden" name="subsanacionId" value="<s:property value="subsanacionId"/>">
  <p><textarea name="signedData" rows="6" cols="80"></textarea></p>
  <p><button type="submit">Firmar y registrar</button>
    <a href="${ctx}/amendments/backRegister?aportacionId=<s:property value="aportacionId"/>&amp;subsanacionId=<s:property value="subsanacionId"/>">Cancelar</a></p>
</form>
