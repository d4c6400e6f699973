<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<s:if test="procAttachmentBean != null">
  <p>¿Eliminar el anexo <strong><s:property value="procAttachmentBean.name"/></strong>?</p>
  <form action="<s:url action="delete-attachment"/>" method="post">
    <input type="hidden" name="procAttachmentBean.csv" value="<s:property value="procAttachmentBean.csv"/>">
    <input type="hidden" name="procAttachmentBean.name" value="<s:property value="procAttachmentBean.name"/>">
    <input type="hidden" name="processBean.processId" value="<s:property value="processBean.processId"/>">
    <button type="submit">Eliminar</button>
  </form>
</s:if>
<s:else>
  <p>¿Eliminar <s:property value="entidad"/> <strong><s:property value="processTitle"/></strong>?</p>
  <form action="<s:url action="delete"/>" method="post">
    <input type="hidden" name="processId" value="<s:property value="processId"/>">
    <input type="hidden" name="processTitle" value="<s:property value="processTitle"/>">
    <button type="submit">Eliminar</button>
  </form>
</s:else>
<p><a href="<s:url action="back-list"/>">Cancelar</a></p>
