/*
 * Drives the amendment edit screen of the private web app through PrivTestCase.run. A period is
 * created and its first interested person is opened for editing. The form is then posted with
 * different method: buttons to add an authorized person, remove it, add another and finally
 * accept. Each step reopens the editor to see what was stored, so order matters: the removal uses
 * the id read after the first addition.
 */
package es.ralranor.sss.priv;

import es.ralranor.sss.priv.action.NuevasubsanacionAction;

/** P5: edit an amendment, add and remove authorized persons (the method:* buttons of its form). */
public class AmendmentTest extends PrivTestCase {

    /**
     * Rebuilds the whole form on each post from the action last run, so it must follow edit(). The
     * button becomes a "method:" parameter, and the extra name/value pairs in more are appended
     * after the fixed fields.
     */
    private String[] amendmentForm(String applicant, String button, String... more) {
        NuevasubsanacionAction edit = (NuevasubsanacionAction) action;
        String[] fields = {"subsanacionId", edit.getSubsanacionId().toString(), "idAutorizado", applicant,
            "periodoSubsanacionId", edit.getPeriodoSubsanacionId().toString(), "editar", "true",
            "numExpediente", "EXP-P5-B", "sfechaIni", "01/01/2030", "sfechaFin", "28/02/2039", "horaFechaFin", "13:00",
            "autorizado.nif", "11111111H", "autorizado.nombre", "ANA", "autorizado.apellido1", "RUIZ",
            "autorizado.apellido2", "GIL", "method:" + button, "x"};
        String[] all = new String[fields.length + more.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return all;
    }

    private NuevasubsanacionAction edit(String applicant) throws Exception {
        // Opening the editor for the applicant must give SUCCESS; the action is then read for its
        // ids and fields.
        assertEquals("SUCCESS", run("/nuevaSubsanacionAction_editarSubsanacion.html", "idAutorizado", applicant));
        return (NuevasubsanacionAction) action;
    }

    public void testEditAnAmendmentAddAndRemoveAuthorizedPersons() throws Exception {
        login();
        Long period = createPeriod("P5-REF", "01/01/2030");
        // The first interested person of the new period is the amendment's applicant, whose
        // idAutorizado addresses every edit below.
        String applicant = view(period).getInteresados().iterator().next().getIdAutorizado().toString();
        assertEquals("EXP-P5-REF", edit(applicant).getNumExpediente());

        assertEquals("guardaOk", run("/nuevaSubsanacionAction_aceptar.html", amendmentForm(applicant, "anyadirAutorizado",
                "autorizadoTemp.nif", "44444444A", "autorizadoTemp.nombre", "PEDRO", "autorizadoTemp.apellido1", "SOLA")));
        String authorized = edit(applicant).getAutorizadosSinTitular().iterator().next().getIdAutorizado().toString();
        assertEquals("guardaOk", run("/nuevaSubsanacionAction_aceptar.html",
                amendmentForm(applicant, "eliminarAutorizado", "checkAutorizado", authorized)));
        assertTrue(edit(applicant).getAutorizadosSinTitular().isEmpty());
        // After the removal a second person is added with a shorter NIF; the check below shows it
        // was stored exactly as given.
        assertEquals("guardaOk", run("/nuevaSubsanacionAction_aceptar.html", amendmentForm(applicant, "anyadirAutorizado",
                "autorizadoTemp.nif", "1234567L", "autorizadoTemp.nombre", "EVA", "autorizadoTemp.apellido1", "PAZ")));
        assertEquals("1234567L", edit(applicant).getAutorizadosSinTitular().iterator().next().getNif());

        // The add and remove buttons returned "guardaOk", while aceptar returns "ACEPTAR"; the
        // saved values are then read through a fresh edit.
        assertEquals("ACEPTAR", run("/nuevaSubsanacionAction_aceptar.html", amendmentForm(applicant, "aceptar")));
        NuevasubsanacionAction saved = edit(applicant);
        assertEquals("EXP-P5-B", saved.getNumExpediente());
        assertEquals("28/02/2039", saved.getSfechaFin());
        assertEquals("13:00", saved.getHoraFechaFin());
        assertEquals("GIL", saved.getAutorizado().getApellido2());
    }
}
