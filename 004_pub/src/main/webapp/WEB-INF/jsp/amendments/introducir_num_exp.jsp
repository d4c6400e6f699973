<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<p>Subsanación <s:property value="subsanacionId"/>: <s:property value="subsanacion.periodoSubsanacion.idProcedimiento"/>
  <s:property value="subsanacion.periodoSubsanacion.denominacion"/></p>
<p>Para abrir la subsanación indique el número de expediente que figura en la notificación recibida.</p>
<form action="${ctx}/amendments/detail" method="post">
  <input type="hidden" name="subsanacionId" value="<s:property value="subsanacionId"/>">
  <input type="hidden" name="origen" value="num_exp">
  <input type="hidden" name="method:detail" value="detail">
  <p><label>Número de expediente <input type="text" name="numExpediente" value="<s:property value="numExpediente"/>"></label></p>
  <p><label>Fecha de notificación (dd/mm/aaaa) <input type="text" name="fechaNotificacion" value="<s:property value="fechaNotificacion"/>"></label>
    <s:fielderror fieldName="fechaNotificacion"/></p>
  <p><button type="submit">Continuar</button> <a href="${ctx}/amendments/cancel">Cancelar</a></p>
</form>
