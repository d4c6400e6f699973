<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="s" uri="/struts-tags"%>
<%@ include file="/WEB-INF/jsp/processes/ns.jspf" %>
<p>Fecha: <s:property value="date"/></p>
<form method="post" action="${ns}/confirm-register">
<%@ include file="/WEB-INF/jsp/processes/form_common.jspf" %>
<%@ include file="/WEB-INF/jsp/processes/enquiry.jspf" %>
<fieldset><legend>Consentimientos del procedimiento</legend><div id="consents" data-proc=""></div></fieldset>
<script>
// The consents of the chosen procedure come from asociated-consent (JSON); those already given stay checked.
var checkedConsents = [<s:iterator value="processBean.consents"><s:if test="isChecked">'<s:property value="consentText.consentTextId" escapeHtml="false" escapeJavaScript="true"/>', </s:if></s:iterator><s:iterator value="consentsTextIds">'<s:property escapeHtml="false" escapeJavaScript="true"/>', </s:iterator>];
function proceduresChanged() {
  var code = document.getElementById('procedureCode').value, box = document.getElementById('consents');
  if (code == box.getAttribute('data-proc')) { return; }
  box.setAttribute('data-proc', code);
  box.innerHTML = '';
  if (code == '-1') { return; }
  var request = new XMLHttpRequest();
  request.open('GET', '${ns}/asociated-consent?processBean.procedureCode=' + encodeURIComponent(code));
  request.onload = function () {
    var consents = JSON.parse(request.responseText).consents || [];
    if (!consents.length) { box.textContent = 'El procedimiento no tiene consentimientos.'; }
    consents.forEach(function (consent) {
      var p = document.createElement('p'), label = document.createElement('label'), box2 = document.createElement('input');
      box2.type = 'checkbox';
      box2.name = 'consentsTextIds';
      box2.value = consent.consentText.consentTextId;
      box2.checked = checkedConsents.indexOf(box2.value) >= 0;
      label.appendChild(box2);
      label.appendChild(document.createTextNode(' ' + consent.consentText.text));
      p.appendChild(label);
      box.appendChild(p);
    });
  };
  request.send();
}
</script>
<p><button type="submit">Confirmar y firmar</button> <a href="${ns}/back-list">Volver</a></p>
</form>
