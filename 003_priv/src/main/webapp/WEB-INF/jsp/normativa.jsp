<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<p>Los periodos de subsanación permiten a los interesados de un procedimiento corregir o completar
la documentación presentada dentro del plazo que fija el órgano gestor. El acceso a esta aplicación
requiere un certificado electrónico reconocido y los permisos del organismo del usuario.</p>
<p><s:if test="#session.sessionUserLogin != null"><a href="periodoSubsanacionListAction_buscarPeriodosSubsanacion.html">Volver</a></s:if>
<s:else><a href="loginAction_goToLogin.html">Volver al acceso</a></s:else></p>
