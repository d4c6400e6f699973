<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<nav>
  <a href="${ctx}/amendments/">Mis subsanaciones</a>
  | <a href="${ctx}/allegations/">Alegaciones</a> | <a href="${ctx}/appeals/">Recursos</a>
  | <a href="${ctx}/consent-manifestation/">Manifestaciones de consentimiento</a>
  | <a href="${ctx}/general-applications/">Solicitudes generales</a> | <a href="${ctx}/voluntary-contributions/">Aportaciones voluntarias</a>
</nav>
