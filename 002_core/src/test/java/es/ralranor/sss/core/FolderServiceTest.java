/*
 * Checks folder creation, reads, updates, paged and sorted search, and validation errors through
 * the FolderService SOAP client. Each test creates folders under its own reference, so tests
 * sharing the one in-memory database do not see each other's rows when they search by reference
 * prefix.
 */
package es.ralranor.sss.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.sss.core.bean.BaseBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.FolderSearchBean;
import es.ralranor.sss.core.bean.ListaPeriodoSubsanacionBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.ws.IFolderService;
import es.ralranor.sss.core.ws.error.SssCoreException;

/** C1: amendment periods (folders) through the FolderService endpoint. */
public class FolderServiceTest {

    private final IFolderService service;

    public FolderServiceTest() throws Exception {
        service = CoreServer.client(IFolderService.class, "FolderService");
    }

    @Test
    public void createsReadsAndUpdatesAFolder() throws Exception {
        FolderBean created = service.createFolder(TestData.folder("F-CRUD", TestData.NIF));
        NumberBean id = new NumberBean(created.getIdPeriodoSubsanacion());

        // The full read includes the amendments; TestData.folder creates exactly one, for the NIF
        // it is given.
        FolderBean full = service.getFolderFull(id);
        assertEquals("F-CRUD", full.getReferencia());
        assertEquals(1, full.getSubsanaciones().size());
        assertEquals(TestData.NIF, full.getSubsanaciones().iterator().next().getInteresado().getNif());

        FolderBean folder = service.getFolder(id);
        folder.setCausa("Falta el certificado");
        service.updateFolder(folder);
        assertEquals("Falta el certificado", service.getFolder(id).getCausa());
    }

    @Test
    public void searchesPagesAndSortsFolders() throws Exception {
        // B is created before A, so it is the ascending sort, not insertion order, that puts
        // F-LIST-A first.
        service.createFolder(TestData.folder("F-LIST-B", TestData.NIF));
        service.createFolder(TestData.folder("F-LIST-A", TestData.NIF));
        FolderSearchBean search = new FolderSearchBean();
        search.setReferencia("F-LIST");
        search.setEstado((byte) -1);
        search.setIdProcedimientos(new Long[] {1001L});
        search.setFechaInicio(TestData.days(-30));
        search.setSortColumn("referencia");
        search.setAscending(true);
        search.setFromIndex(0);
        // Bounds 0 to 0 return one row, so toIndex is included in the page.
        search.setToIndex(0);

        ListaPeriodoSubsanacionBean page = service.getFolderList(search);
        // getTamano reports all 2 matches while the page holds only the first one.
        assertEquals(Integer.valueOf(2), page.getTamano());
        assertEquals(1, page.getLista().size());
        assertEquals("F-LIST-A", page.getLista().get(0).getReferencia());

        // The procedures available to the test user start with 1001, the one its folders are
        // created under.
        List<Procedure> procedures = service.getProcedureListFromUser(TestData.user(TestData.NIF), new BaseBean());
        assertEquals("1001", procedures.get(0).getSignature());
    }

    @Test
    public void anInvalidFolderReachesTheCallerAsSssCoreExceptionWithItsCode() throws Exception {
        FolderBean folder = TestData.folder("F-BAD", TestData.NIF);
        // A null version fails validation before anything is stored, and the error reaches the
        // client as SssCoreException with its code intact.
        folder.setVersion(null);
        try {
            service.createFolder(folder);
            fail("a folder without version was created");
        } catch (SssCoreException e) {
            assertEquals("VALIDATE_PERIODOSUBSANACION_01", e.getCode());
        }
    }
}
