<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="es.ralranor.sss.priv.util.CoreConfig"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<s:form action="periodoSubsanacionConsultaAction_guardar">
  <s:hidden name="periodoSubsanacionId"/>
  <fieldset><legend>Periodo de subsanación</legend>
  <s:if test="periodoSubsanacionId != null">
    <p>Estado: <strong><s:if test="periodoSubsanacion.estado == 1">Confirmado</s:if><s:else>Borrador</s:else></strong>
    <s:if test="bHayAportaciones"> · Hay aportaciones</s:if></p>
    <p>Procedimiento: <s:property value="descProcedimiento"/> · Organismo: <s:property value="descOrganismo"/></p>
  </s:if>
  <label>Referencia</label> <s:textfield name="periodoSubsanacion.referencia" size="40"/><br>
  <label>Causa</label> <s:textarea name="periodoSubsanacion.causa" rows="3" cols="60"/><br>
  <label>Procedimiento</label>
  <s:select name="periodoSubsanacion.idProcedimiento" list="listadoProcedimientos" headerKey="-1" headerValue="-- Seleccione --"/>
  <s:submit action="periodoSubsanacionConsultaAction_cambioOrganismo" value="Ver sus organismos"/><br>
  <label>Organismo</label>
  <s:select name="periodoSubsanacion.codOrganismo" headerKey="-1" headerValue="-- Seleccione --"
            list="periodoSubsanacion != null && periodoSubsanacion.idProcedimiento != null && arrayOrganism[periodoSubsanacion.idProcedimiento] != null ? arrayOrganism[periodoSubsanacion.idProcedimiento] : #{}"/><br>
  <label>Fecha de inicio (dd/mm/aaaa)</label> <s:date name="periodoSubsanacion.fechaInicio" format="dd/MM/yyyy" var="fechaInicio"/><s:textfield name="periodoSubsanacion.fechaInicio" size="10" value="%{#fechaInicio}"/><br>
  <label>Fecha de fin (dd/mm/aaaa)</label> <s:date name="periodoSubsanacion.fechaFin" format="dd/MM/yyyy" var="fechaFin"/><s:textfield name="periodoSubsanacion.fechaFin" size="10" value="%{#fechaFin}"/>
  <label>Hora de fin (HH:mm)</label> <s:textfield name="horaFechaFin" size="5"/><br>
  <% if (CoreConfig.isMostrarPermiteVariasAportaciones()) { %>
  <label>Permite aportaciones complementarias</label> <s:checkbox name="bPermiteAportacComp"/><br>
  <% if (CoreConfig.isMostrarVerOtrasAportaciones()) { %>
  <label>Ver aportaciones de otros autorizados</label> <s:checkbox name="bVerOtrasAportaciones"/><br>
  <% } } %>
  </fieldset>

  <fieldset><legend><s:if test="periodoSubsanacionId == null">Primer interesado</s:if><s:else>Nuevo interesado</s:else></legend>
  <label>NIF</label> <s:textfield name="autorizado.nif" size="10"/><br>
  <label>Nombre</label> <s:textfield name="autorizado.nombre"/><br>
  <label>Primer apellido</label> <s:textfield name="autorizado.apellido1"/><br>
  <label>Segundo apellido</label> <s:textfield name="autorizado.apellido2"/><br>
  <label><%= CoreConfig.getNumExpediente() %></label> <s:textfield name="numExpediente"/><br>
  <s:if test="periodoSubsanacionId != null">
    <s:submit action="periodoSubsanacionAction_nuevoSubsanador" value="Añadir interesado"/>
    <s:submit action="periodoSubsanacionAction_adicionales" value="Añadir interesado y sus autorizados"/>
  </s:if>
  </fieldset>

  <s:if test="periodoSubsanacionId != null">
  <h2>Interesados</h2>
  <table>
    <tr><th></th><th>NIF</th><th>Nombre</th><th><%= CoreConfig.getNumExpediente() %></th><th>Inicio</th><th>Fin</th><th></th></tr>
    <s:iterator value="interesados">
    <tr><td><input type="checkbox" name="checkAutorizado" value="<s:property value="idAutorizado"/>"></td>
      <td><s:property value="nif"/></td>
      <td><s:property value="nombre"/> <s:property value="apellido1"/> <s:property value="apellido2"/></td>
      <td><s:property value="subsanacion.numExpediente"/></td>
      <td><s:date name="subsanacion.fechaInicio" format="dd/MM/yyyy"/></td>
      <td><s:date name="subsanacion.fechaFin" format="dd/MM/yyyy HH:mm"/></td>
      <td><a href="nuevaSubsanacionAction_editarSubsanacion.html?idAutorizado=<s:property value="idAutorizado"/>">Editar</a>
        · <a href="subsanacionConsultaAction_verSubsanacion.html?idAutorizado=<s:property value="idAutorizado"/>">Consultar</a></td></tr>
    </s:iterator>
  </table>
  <s:submit action="periodoSubsanacionAction_borrarSubsanador" value="Borrar interesados seleccionados"/>
  </s:if>

  <p>
  <s:submit action="periodoSubsanacionAction_guardar" value="Guardar"/>
  <s:if test="periodoSubsanacion == null || periodoSubsanacion.estado != 1">
    <s:submit action="periodoSubsanacionAction_abrir" value="Abrir periodo"/>
  </s:if>
  <s:submit action="periodoSubsanacionConsultaAction_cancel" value="Volver"/>
  </p>
</s:form>
