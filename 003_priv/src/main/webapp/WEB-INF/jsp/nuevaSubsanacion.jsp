<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="es.ralranor.sss.priv.util.CoreConfig"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<p>Periodo: <s:property value="periodoSubsanacion.referencia"/>
<s:if test="BHayAportaciones"> · Hay aportaciones</s:if></p>
<s:form action="nuevaSubsanacionAction_aceptar">
  <s:hidden name="subsanacionId"/>
  <s:hidden name="idAutorizado"/>
  <s:hidden name="periodoSubsanacionId"/>
  <s:hidden name="editar"/>
  <fieldset><legend>Subsanación</legend>
  <label><%= CoreConfig.getNumExpediente() %></label> <s:textfield name="numExpediente"/><br>
  <label>Fecha de inicio (dd/mm/aaaa)</label> <s:textfield name="sfechaIni" size="10"/><br>
  <label>Fecha de fin (dd/mm/aaaa)</label> <s:textfield name="sfechaFin" size="10"/>
  <label>Hora de fin (HH:mm)</label> <s:textfield name="horaFechaFin" size="5"/>
  </fieldset>
  <fieldset><legend>Interesado</legend>
  <label>NIF</label> <s:textfield name="autorizado.nif" size="10"/><br>
  <label>Nombre</label> <s:textfield name="autorizado.nombre"/><br>
  <label>Primer apellido</label> <s:textfield name="autorizado.apellido1"/><br>
  <label>Segundo apellido</label> <s:textfield name="autorizado.apellido2"/><br>
  </fieldset>
  <s:submit method="aceptar" value="Guardar"/>

  <h2>Autorizados</h2>
  <table>
    <tr><th></th><th>NIF</th><th>Nombre</th></tr>
    <s:iterator value="autorizadosSinTitular">
    <tr><td><input type="checkbox" name="checkAutorizado" value="<s:property value="idAutorizado"/>"></td>
      <td><s:property value="nif"/></td>
      <td><s:property value="nombre"/> <s:property value="apellido1"/> <s:property value="apellido2"/></td></tr>
    </s:iterator>
  </table>
  <s:submit method="eliminarAutorizado" value="Quitar autorizados seleccionados"/>
  <fieldset><legend>Nuevo autorizado</legend>
  <label>NIF</label> <s:textfield name="autorizadoTemp.nif" size="10"/><br>
  <label>Nombre</label> <s:textfield name="autorizadoTemp.nombre"/><br>
  <label>Primer apellido</label> <s:textfield name="autorizadoTemp.apellido1"/><br>
  <label>Segundo apellido</label> <s:textfield name="autorizadoTemp.apellido2"/><br>
  <s:submit method="anyadirAutorizado" value="Añadir autorizado"/>
  </fieldset>
  <p><s:submit method="cancel" value="Volver al periodo"/></p>
</s:form>
