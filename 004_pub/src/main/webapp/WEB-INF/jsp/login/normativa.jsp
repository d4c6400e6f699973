<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<p>Cuando una solicitud no reúne los requisitos exigidos, se requiere al interesado para que, en un plazo de diez
  días, subsane la falta o acompañe los documentos preceptivos (artículo 68 de la Ley 39/2015, de 1 de octubre,
  del Procedimiento Administrativo Común de las Administraciones Públicas).</p>
<p>Desde este portal puede consultar sus subsanaciones, aportar y firmar documentos y remitir la aportación, que
  queda registrada (artículo 16 de la misma ley).</p>
<p><a href="${ctx}/login">Acceder</a></p>
