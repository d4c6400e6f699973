<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="display" uri="http://displaytag.sf.net"%>
<s:form action="periodoSubsanacionListAction_buscarPeriodosSubsanacion" method="get">
  <fieldset><legend>Buscar</legend>
  <label>Estado</label>
  <s:select name="periodoSubsanacion.estado" list="mapaEstados == null ? #{} : mapaEstados" headerKey="-1" headerValue="Todos"/><br>
  <label>Procedimiento</label>
  <s:select name="periodoSubsanacion.idProcedimiento" list="listadoProcedimientos == null ? #{} : listadoProcedimientos"
            headerKey="-1" headerValue="Todos"/><br>
  <label>Desde (dd/mm/aaaa)</label> <s:textfield name="sfechaIni" size="10"/><br>
  <label>Hasta (dd/mm/aaaa)</label> <s:textfield name="sfechaFin" size="10"/><br>
  <s:submit value="Buscar"/>
  </fieldset>
</s:form>
<display:table id="periodoSubsanacion" name="periodoSubsanacionList" partialList="true" size="numRegistros"
               pagesize="10" sort="external" requestURI="periodoSubsanacionListAction_buscarPeriodosSubsanacion.html">
  <display:column property="idPeriodoSubsanacion" title="Id" sortable="true"/>
  <display:column property="referencia" title="Referencia" sortable="true"/>
  <display:column property="idProcedimiento" title="Procedimiento" sortable="true"/>
  <display:column property="fechaInicio" title="Inicio" sortable="true" format="{0,date,dd/MM/yyyy}"/>
  <display:column property="estado" title="Estado" decorator="es.ralranor.sss.priv.util.decorator.DecoratorEstado"/>
  <display:column property="fechaFin" title="Fin" sortable="true" format="{0,date,dd/MM/yyyy HH:mm}"/>
  <display:column property="denominacion" title="Denominación"/>
  <%-- DecoratorEstado2 would give every row the last row's link (displaytag 1.2 decorates after the iteration) --%>
  <display:column title="Acciones"><a href="periodoSubsanacionConsultaAction_verPeriodoSubsanacion.html?periodoSubsanacionId=${periodoSubsanacion.idPeriodoSubsanacion}"><s:if test="#attr.periodoSubsanacion.estado == 0">Modificar</s:if><s:else>Consultar</s:else></a></display:column>
</display:table>
