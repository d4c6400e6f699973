/*
 * Drives the period list action through search, which posts a fixed filter (a given state,
 * procedure 1001, a start range ending in 2040) plus optional displaytag paging and sorting pairs,
 * and returns the action so its results can be read. The test builds twelve periods that start in
 * 2031 and opens one of them. It then checks counts, page sizes, sort order, that paging under a
 * tied sort neither repeats nor drops a period, and the state and date filters.
 */
package es.ralranor.sss.priv;

import java.util.HashSet;
import java.util.Set;

import org.displaytag.util.ParamEncoder;

import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.priv.action.PeriodoSubsanacionListAction;

/** P2: list periods, search by state, procedure and dates, page and sort as the displaytag table asks. */
public class ListTest extends PrivTestCase {

    /**
     * more must hold name, value pairs, because run reads its arguments two at a time; they are
     * appended after the fixed filter.
     */
    private PeriodoSubsanacionListAction search(String state, String from, String... more) throws Exception {
        String[] params = {"periodoSubsanacion.estado", state, "periodoSubsanacion.idProcedimiento", "1001",
            "sfechaIni", from, "sfechaFin", "01/01/2040"};
        String[] all = new String[params.length + more.length];
        System.arraycopy(params, 0, all, 0, params.length);
        System.arraycopy(more, 0, all, params.length, more.length);
        assertEquals("SUCCESS", run("/periodoSubsanacionListAction_buscarPeriodosSubsanacion.html", all));
        return (PeriodoSubsanacionListAction) action;
    }

    public void testListSearchPageAndSortPeriods() throws Exception {
        login();
        // Eleven periods, P2-10 to P2-20, all start on the same day; with P2-OPEN they make the
        // twelve that the 2031 searches below expect.
        for (int i = 10; i <= 20; i++) {
            createPeriod("P2-" + i, "01/06/2031");
        }
        Long open = createPeriod("P2-OPEN", "02/06/2031");
        run("/periodoSubsanacionConsultaAction_guardar.html", form(open.toString(), "P2-OPEN", "02/06/2031", "abrir"));

        assertEquals("SUCCESS", run("/periodoSubsanacionListAction_buscarPeriodosSubsanacion.html"));
        assertEquals(3, ((PeriodoSubsanacionListAction) action).getListadoProcedimientos().size());

        PeriodoSubsanacionListAction list = search("-1", "01/01/2031");
        // State "-1" matches both the drafts and the opened period, so there are twelve records,
        // shown ten to a page.
        assertEquals(12, list.getNumRegistros());
        assertEquals(10, list.getPeriodoSubsanacionList().size());
        ParamEncoder table = new ParamEncoder("periodoSubsanacion");
        // Page 2 holds the remaining 12 - 10 = 2 periods.
        assertEquals(2, search("-1", "01/01/2031", table.encodeParameterName("p"), "2").getPeriodoSubsanacionList().size());
        list = search("-1", "01/01/2031", table.encodeParameterName("s"), "1", table.encodeParameterName("o"), "1");
        // Order code 1 is displaytag's descending order; P2-OPEN comes before P2-20 because the
        // letter O sorts after the digit 2.
        assertEquals("P2-OPEN", list.getPeriodoSubsanacionList().get(0).getReferencia());
        assertEquals("P2-20", list.getPeriodoSubsanacionList().get(1).getReferencia());
        Set<Long> seen = new HashSet<Long>(); // sorted by a start that eleven share, each period on one page
        for (String page : new String[] {"1", "2"}) {
            for (FolderBean period : search("-1", "01/01/2031", table.encodeParameterName("s"), "3",
                    table.encodeParameterName("o"), "2", table.encodeParameterName("p"), page).getPeriodoSubsanacionList()) {
                seen.add(period.getIdPeriodoSubsanacion());
            }
        }
        assertEquals(12, seen.size());

        // State 1 finds only P2-OPEN, the one period saved with the abrir button.
        list = search("1", "01/01/2031");
        assertEquals(1, list.getNumRegistros());
        assertEquals(open, list.getPeriodoSubsanacionList().get(0).getIdPeriodoSubsanacion());
        // Every period here starts in 2031, so a search from 2038 finds none.
        assertEquals(0, search("-1", "01/01/2038").getNumRegistros());
    }
}
