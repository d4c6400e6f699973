<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ taglib prefix="display" uri="http://displaytag.sf.net"%>
<form action="${ctx}/amendments/" method="get">
  <p><label>NIF/CIF <input type="text" name="subsanacion.nif" value="<s:property value="subsanacion.nif"/>"></label>
    <s:fielderror fieldName="subsanacion.nif"/></p>
  <p><label>Procedimiento
    <select name="subsanacion.idProcedimiento">
      <option value="-1">Todos</option>
      <s:iterator value="listadoProcedimientos">
        <option value="<s:property value="key"/>" <s:if test="key == subsanacion.idProcedimiento">selected</s:if>><s:property value="value"/></option>
      </s:iterator>
    </select></label></p>
  <p><label>Estado
    <select name="subsanacion.estado">
      <option value="">Todos</option>
      <s:iterator value="mapaEstados">
        <option value="<s:property value="key"/>" <s:if test="key == subsanacion.estado">selected</s:if>><s:property value="value"/></option>
      </s:iterator>
    </select></label></p>
  <p><label>Desde (dd/mm/aaaa) <input type="text" name="sfechaIni" value="<s:property value="sfechaIni"/>"></label>
    <s:fielderror fieldName="subsanacion.fechaIni"/>
    <label>Hasta <input type="text" name="sfechaFin" value="<s:property value="sfechaFin"/>"></label>
    <s:fielderror fieldName="subsanacion.fechaFin"/></p>
  <p><button type="submit">Buscar</button></p>
</form>

<display:table id="subsanacion" name="subsanacionList" partialList="true" size="numRegistros" pagesize="10"
               sort="external" requestURI="" class="lista">
  <display:setProperty name="basic.msg.empty_list">No tiene subsanaciones que cumplan la búsqueda.</display:setProperty>
  <display:column title="Procedimiento" sortable="true">
    <a href="${ctx}/amendments/${subsanacion.idSubsanacion}">${subsanacion.idProcedimiento}
      ${mapProcedimientos[subsanacion.idProcedimiento].denomination}</a>
  </display:column>
  <display:column title="Nº expediente" property="numExpediente" sortable="true"/>
  <display:column title="Notificación" property="tipoNotificacion"/>
  <display:column title="Fin del plazo" property="fechaFin" format="{0,date,dd/MM/yyyy}"/>
  <display:column title="Aportaciones" property="numeroAportaciones" decorator="es.ralranor.sss.pub.util.decorator.DecoratorAporta"/>
  <display:column title="Inicio" property="fechaInicio" format="{0,date,dd/MM/yyyy}" sortable="true"/>
</display:table>
