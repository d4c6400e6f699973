/*
 * Sends a semicolon-separated sheet to importExcel, then checks both the counts it reports and
 * what was actually stored. Only folder XL-1 must survive, holding the two applicants of its rows.
 */
package es.ralranor.sss.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.junit.Test;

import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.FolderSearchBean;
import es.ralranor.sss.core.bean.ListaPeriodoSubsanacionBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.ws.IFolderService;
import es.ralranor.sss.core.ws.data.ParamImportExcel;
import es.ralranor.sss.core.ws.data.ResultImportExcel;

/** C2: a spreadsheet of folders and applicants creates them, and the rows that fail are reported. */
public class ExcelImportTest {

    @Test
    public void importsFoldersAndReportsTheRowsThatFail() throws Exception {
        IFolderService service = CoreServer.client(IFolderService.class, "FolderService");
        // Dates are written in the day/month/year hour:minute form the import reads.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String dates = format.format(TestData.days(1)) + ";" + format.format(TestData.days(20));
        // Three data rows follow. The first opens XL-1 with one applicant. The second leaves the
        // folder columns empty and adds another applicant, with an authorized person, to the same
        // folder. The third names procedure 9999 and is rejected.
        String csv = "Referencia;Causa;Procedimiento;Organismo;Inicio;Fin;Permite;Ver;Expediente;NIF;Nombre;Apellido1;"
                + "Apellido2;NIF autorizado;Nombre;Apellido1;Apellido2\n"
                + "XL-1;Falta documentación;1001;111;" + dates + ";S;N;EXP-XL-1;12345678Z;JUAN;GARCIA;PEREZ;;;;\n"
                + ";;;;;;;;EXP-XL-2;87654321X;MARIA;LOPEZ;SANCHEZ;00000000T;CARLOS;PEREZ;RUIZ\n"
                + "XL-2;Otra causa;9999;111;" + dates + ";S;N;EXP-XL-3;12345678Z;JUAN;GARCIA;PEREZ;;;;\n";
        ParamImportExcel param = new ParamImportExcel();
        param.setNombreFichero("periodos.csv");
        param.setFiscalAnagram("GAPEJU");
        param.setDataHandler(new DataHandler(new ByteArrayDataSource(csv.getBytes("UTF-8"), "text/csv")));

        ResultImportExcel result = service.importExcel(param);
        // Counts are per folder, not per row: the continuation row belongs to XL-1, so the result
        // is one success and one failure.
        assertEquals(1, result.getNumberCorrectInsertion());
        assertEquals(1, result.getNumberFailInserction());
        assertTrue(result.getMessages().toString().contains("El procedimiento no existe"));

        FolderSearchBean search = new FolderSearchBean();
        search.setReferencia("XL-");
        // The same estado value is used as in the folder list test, and both procedure ids are
        // given so that a stored XL-2 would be found.
        search.setEstado((byte) -1);
        search.setIdProcedimientos(new Long[] {1001L, 9999L});
        search.setFechaInicio(TestData.days(-3));
        ListaPeriodoSubsanacionBean list = service.getFolderList(search);
        // Only one folder matches, so the failed XL-2 left nothing behind.
        assertEquals(1, list.getLista().size());
        FolderBean folder = service.getFolderFull(new NumberBean(list.getLista().get(0).getIdPeriodoSubsanacion()));
        assertEquals("XL-1", folder.getReferencia());
        // Both applicants, from the first row and the continuation row, ended up in XL-1.
        assertEquals(2, folder.getSubsanaciones().size());
    }
}
