<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<div class="cabecera">
<s:if test="#session.sessionUserLogin != null">
  <p><s:property value="#session.sessionUserLogin.name"/> <s:property value="#session.sessionUserLogin.surname1"/>
  <s:property value="#session.sessionUserLogin.surname2"/> (NIF <s:property value="#session.sessionUserLogin.nif"/>) ·
  <span id="organismo"><s:property value="#session.organism"/></span> ·
  <s:property value="#session.lastConection"/> · <a href="loginAction_logOut.html">Salir</a></p>
  <s:if test="#session.sessionUserLogin.userOrganismos.size > 1">
    <s:form action="loginAction_cambiarOrganismo">
      <s:select name="organismCode" list="#session.sessionUserLogin.userOrganismos"
                value="#session.sessionUserLogin.organismCode"/>
      <s:submit value="Cambiar de organismo"/>
    </s:form>
  </s:if>
  <p class="menu">
    <a href="baseAction.html">Inicio</a>
    <a href="periodoSubsanacionListAction_buscarPeriodosSubsanacion.html" <s:if test="auxMarkMenu == 1">class="activo"</s:if>>Periodos de subsanación</a>
    <a href="periodoSubsanacionConsultaAction_nuevoPeriodo.html" <s:if test="auxMarkMenu == 2">class="activo"</s:if>>Nuevo periodo</a>
    <a href="excelAction_addExcel.html" <s:if test="auxMarkMenu == 3">class="activo"</s:if>>Importar Excel</a>
  </p>
</s:if>
</div>
