<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<nav>
  <a href="${ctx}/amendments/">Mis subsanaciones</a>
</nav>
