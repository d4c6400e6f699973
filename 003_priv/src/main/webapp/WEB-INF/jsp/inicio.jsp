<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<p>Desde el menú puede buscar periodos de subsanación, abrir uno nuevo o importar periodos desde un fichero Excel.</p>
