<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<s:form action="excelAction_importExcel" method="post" enctype="multipart/form-data">
  <p><label for="docFichero">Fichero (xls, xlsx o csv)</label> <s:file id="docFichero" name="docFichero"/></p>
  <s:submit value="Importar"/>
</s:form>
<s:if test="docFicheroFileName != null && !hasActionErrors()">
  <p>Fichero <s:property value="docFicheroFileName"/>: <s:property value="numberCorrectInsertion"/> filas importadas,
  <s:property value="numberFailInserction"/> rechazadas.</p>
</s:if>
