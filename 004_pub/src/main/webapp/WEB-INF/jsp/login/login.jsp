<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<p>Para acceder, firme con su certificado el texto siguiente (firma PKCS#7 con los datos incluidos) y pegue la
  firma en Base64.</p>
<p>Texto a firmar: <code id="token"><s:property value="token"/></code></p>
<form action="${ctx}/validate-login" method="post">
  <p><label>Certificado
    <select name="comboCerts">
      <option value="-1">-- Seleccione la entidad emisora --</option>
      <s:iterator value="arrayCAs"><option value="<s:property value="caName"/>"><s:property value="caName"/></option></s:iterator>
    </select></label></p>
  <p><label>Firma (Base64)<br><textarea name="signedData" rows="8" cols="80"></textarea></label></p>
  <p><button type="submit">Acceder</button></p>
</form>
<p><s:property value="version"/></p>
