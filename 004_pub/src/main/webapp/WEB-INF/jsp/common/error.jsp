<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<p>No se ha podido completar la operación.</p>
<p><a href="${ctx}/amendments/">Volver a mis subsanaciones</a></p>
