/*
 * Uploads a semicolon-separated file of two period rows to the Excel import action and checks the
 * counts. The row with procedure 1001 is inserted, and the row with procedure 9999 is refused with
 * a message that the procedure does not exist. The multipart request is built by hand and wrapped
 * as the Struts dispatcher would wrap it, because the action runs through an ActionProxy and not
 * through the servlet filter.
 */
package es.ralranor.sss.priv;

import java.nio.charset.StandardCharsets;

import org.apache.struts2.ServletActionContext;
import org.springframework.mock.web.MockHttpServletRequest;

import com.opensymphony.xwork2.ActionProxy;

import es.ralranor.sss.priv.action.ExcelAction;

/** P9: an uploaded spreadsheet of periods is imported; the rows taken and refused are counted. */
public class ExcelTest extends PrivTestCase {

    public void testImportAnExcelFileOfPeriods() throws Exception {
        login();
        assertEquals("addExcel", run("/excelAction_addExcel.html"));
        // After the header come two data rows that differ only in reference, cause, procedure and
        // file number; their trailing empty fields leave the authorized person blank.
        String csv = "Referencia;Causa;Procedimiento;Organismo;Inicio;Fin;Permite;Ver;Expediente;NIF;Nombre;Apellido1;"
                + "Apellido2;NIF autorizado;Nombre;Apellido1;Apellido2\n"
                + "P9-1;Falta documentación;1001;111;01/03/2032;01/04/2032 14:00;S;N;EXP-P9;11111111H;ANA;RUIZ;;;;;\n"
                + "P9-2;Otra causa;9999;111;01/03/2032;01/04/2032 14:00;S;N;EXP-P9B;11111111H;ANA;RUIZ;;;;;\n";
        String boundary = "----sss";
        String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"docFichero\"; filename=\"periodos.csv\"\r\n"
                + "Content-Type: text/csv\r\n\r\n" + csv + "\r\n--" + boundary + "--\r\n";
        MockHttpServletRequest upload = new MockHttpServletRequest(servletContext, "POST", "/excelAction_importExcel.html");
        upload.setContentType("multipart/form-data; boundary=" + boundary);
        upload.setContent(body.getBytes(StandardCharsets.UTF_8));
        upload.setSession(session);
        // Replaces the test case's request so getActionProxy builds its invocation on the upload.
        request = upload;
        ActionProxy proxy = getActionProxy("/excelAction_importExcel.html");
        // what the Struts filter does with a multipart request before the action runs
        ServletActionContext.setRequest(dispatcher.wrapRequest(upload, servletContext));
        proxy.getInvocation().getInvocationContext().put(ServletActionContext.HTTP_REQUEST, ServletActionContext.getRequest());
        // No result is rendered; only the result code and the action's counters are checked.
        proxy.setExecuteResult(false);
        // The import returns "input" even though one row was taken.
        assertEquals("input", proxy.execute());
        ExcelAction excel = (ExcelAction) proxy.getAction();
        // On failure the assertion message shows the action errors, which explain a wrong count.
        assertEquals(excel.getActionErrors().toString(), 1, excel.getNumberCorrectInsertion());
        assertEquals(1, excel.getNumberFailInserction());
        assertTrue(excel.getActionMessages().toString().contains("El procedimiento no existe"));
    }
}
