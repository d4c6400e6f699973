<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<s:if test="arrayOrganism != null && arrayOrganism.length > 0">
  <s:form action="loginAction_validateLogin">
    <p>Su certificado da acceso a varios organismos. Seleccione uno:</p>
    <s:select name="organismCode" list="arrayOrganism" listKey="organismCode" listValue="name"/>
    <s:submit value="Entrar"/>
  </s:form>
</s:if>
<s:else>
  <p>Firme con su certificado el texto siguiente y pegue la firma (CMS/PKCS#7 con el texto incluido, en Base64):</p>
  <pre id="token"><s:property value="token"/></pre>
  <s:form action="loginAction_validateLogin">
    <p><label for="comboCerts">Autoridad de su certificado</label>
    <s:select id="comboCerts" name="comboCerts" list="arrayCAs" listKey="caName" listValue="caName"
              headerKey="-1" headerValue="-- Seleccione --" value="arrayCAs == null ? '-1' : arrayCAs[0].caName"/></p>
    <p><label for="signedData">Firma</label><br>
    <s:textarea id="signedData" name="signedData" value="" rows="8" cols="80"/></p>
    <s:submit value="Entrar"/>
  </s:form>
</s:else>
<p><s:property value="version"/> · <a href="loginAction_goToNormativa.html">Normativa</a></p>
