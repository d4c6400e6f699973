<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<form action="${ctx}/amendments/upload-doc" method="post" enctype="multipart/form-data">
  <input type="hidden" name="subsanacionId" value="<s:property value="subsanacionId"/>">
  <input type="hidden" name="aportacionId" value="<s:property value="aportacionId"/>">
  <input type="hidden" name="aportacionActual.terminos" value="<s:property value="aportacionActual.terminos"/>">
  <p><label>Documento <input type="file" name="docFichero"></label></p>
  <p><label>Información adicional <input type="text" name="informacion" size="60"></label></p>
  <p><button type="submit">Añadir</button>
    <a href="${ctx}/amendments/cancel-add-doc?subsanacionId=<s:property value="subsanacionId"/>">Cancelar</a></p>
</form>
