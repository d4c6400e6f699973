/*
 * Creates and opens periods through the consultation action's save, where the name of the pressed
 * button decides what the save does, and reads them back with view. Opening moves the state from 0
 * (draft) to 1. The applicant test adds two more applicants through two different buttons and
 * registers a submission for the first applicant. It then asks to delete the first and second
 * applicants together and checks that only the one without a submission goes.
 */
package es.ralranor.sss.priv;

import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.priv.action.PeriodoSubsanacionConsultaAction;

/** P3 create, save and open a period with its first applicant; P4 view it, add and delete applicants. */
public class PeriodTest extends PrivTestCase {

    public void testCreateSaveAndOpenAPeriod() throws Exception {
        login();
        assertEquals("SUCCESS", run("/periodoSubsanacionConsultaAction_nuevoPeriodo.html"));
        // The empty reference and 11111111X both fail: the NIF check letter for 11111111 is H
        // (11111111 mod 23 = 18), which is the NIF createPeriod uses.
        assertEquals("input", run("/periodoSubsanacionConsultaAction_guardar.html",
                form("", "", "01/01/2030", "guardar", applicant("11111111X", "ANA", "E"))));
        assertTrue(((PeriodoSubsanacionConsultaAction) action).getFieldErrors().keySet()
                .containsAll(java.util.Arrays.asList("periodoSubsanacion.referencia", "autorizado.nif")));

        Long id = createPeriod("P3-REF", "01/01/2030");
        PeriodoSubsanacionConsultaAction period = view(id);
        assertEquals(Byte.valueOf((byte) 0), period.getPeriodoSubsanacion().getEstado());
        assertEquals("Dirección General de Tributos", period.getDescOrganismo());
        // createPeriod always adds 11111111H as the first applicant.
        assertEquals("11111111H", period.getInteresados().iterator().next().getNif());

        assertEquals("guardaOk", run("/periodoSubsanacionConsultaAction_guardar.html",
                form(id.toString(), "P3-REF", "01/01/2030", "abrir")));
        assertEquals(Byte.valueOf((byte) 1), view(id).getPeriodoSubsanacion().getEstado());
    }

    public void testViewAPeriodAddAndDeleteApplicants() throws Exception {
        login();
        Long id = createPeriod("P4-REF", "01/01/2030");
        String first = view(id).getInteresados().iterator().next().getIdAutorizado().toString();
        assertEquals("guardaOk", run("/periodoSubsanacionConsultaAction_guardar.html",
                form(id.toString(), "P4-REF", "01/01/2030", "nuevoSubsanador", applicant("22222222J", "LUIS", "EXP-2"))));
        // The adicionales button also saves the applicant, but it answers nueva_subsanacion
        // instead of guardaOk.
        assertEquals("nueva_subsanacion", run("/periodoSubsanacionConsultaAction_guardar.html",
                form(id.toString(), "P4-REF", "01/01/2030", "adicionales", applicant("33333333P", "EVA", "EXP-3"))));
        assertEquals(3, view(id).getInteresados().size());

        // the first applicant has a submission, so only the second one goes
        AuthorizedBean withSubmission = null;
        String second = null;
        // The first applicant is found by the id read before the additions, the second by its NIF;
        // EVA's applicant stays out of the delete.
        for (AuthorizedBean a : view(id).getInteresados()) {
            if (a.getIdAutorizado().toString().equals(first)) {
                withSubmission = a;
            } else if ("22222222J".equals(a.getNif())) {
                second = a.getIdAutorizado().toString();
            }
        }
        registeredSubmission(withSubmission);
        assertEquals("guardaOk", run("/periodoSubsanacionConsultaAction_guardar.html",
                form(id.toString(), "P4-REF", "01/01/2030", "borrarSubsanador", "checkAutorizado", first,
                        "checkAutorizado", second)));
        String message = (String) sessionValue("atr_mensaje_generico");
        // A single message lists the deleted NIF and the refusal for the applicant that has a
        // submission.
        assertTrue(message, message.contains("22222222J") && message.contains("No se puede borrar el interesado 11111111H"));
        assertEquals(2, view(id).getInteresados().size());
    }
}
