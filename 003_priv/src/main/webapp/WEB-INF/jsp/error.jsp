<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<s:if test="exception != null"><p class="errores">Se ha producido un error: <s:property value="exception.message"/></p></s:if>
<p><a href="javascript:history.back()">Volver</a> · <a href="periodoSubsanacionListAction_buscarPeriodosSubsanacion.html">Periodos de subsanación</a></p>
