/*
 * Walks the login flow, in which the same validateLogin action serves several steps. A certificate
 * choice plus a signature of the session token yields the organism list, and an organism code then
 * completes the login and stores the user and the organism name in the session. The second test
 * signs some other text and checks that no organisms are offered, and that posting an organism
 * code on its own signs nobody in.
 */
package es.ralranor.sss.priv;

import java.nio.charset.StandardCharsets;

import es.ralranor.sss.priv.action.LoginAction;
import es.ralranor.sss.priv.util.data.User;

/** P1: sign in with the certificate, pick and change organism, log out; a bad signature is refused. */
public class LoginTest extends PrivTestCase {

    public void testLoginPickAndChangeOrganismLogOut() throws Exception {
        assertEquals("success", run("/loginAction_goToLogin.html"));
        assertEquals(1, ((LoginAction) action).getArrayCAs().length);
        // no certificate chosen: the page asks again with a new token, which is the one to sign
        assertEquals("input", run("/loginAction_validateLogin.html", "comboCerts", "-1", "signedData", "x"));
        assertEquals(((LoginAction) action).getToken(), sessionValue("token"));
        // The token is signed as UTF-8 bytes with the data attached, the same way login() in the
        // base class signs it.
        byte[] token = ((String) sessionValue("token")).getBytes(StandardCharsets.UTF_8);
        assertEquals("success", run("/loginAction_validateLogin.html", "comboCerts", "SSS Test CA",
                "signedData", sign(token, true, "user")));
        assertEquals(2, ((LoginAction) action).getArrayOrganism().length);
        assertEquals("loginOk", run("/loginAction_validateLogin.html", "organismCode", "111"));
        User user = (User) sessionValue("sessionUserLogin");
        assertEquals("12345678Z", user.getNif());
        assertTrue(user.buscarAccion("BuscarPeriodos"));
        assertEquals("Dirección General de Tributos", sessionValue("organism"));

        // Changing organism keeps the same user but updates both its organism code and the
        // organism name held in the session.
        assertEquals("loginOk", run("/loginAction_cambiarOrganismo.html", "organismCode", "121"));
        assertEquals("Dirección General de Personal Docente", sessionValue("organism"));
        assertEquals("121", ((User) sessionValue("sessionUserLogin")).getOrganismCode());
        assertEquals("normativa", run("/loginAction_goToNormativa.html"));

        assertEquals("success", run("/loginAction_logOut.html"));
        // After logout, the login check stops a protected action and answers with its own result
        // instead of the action's.
        assertEquals("inputLoginSessionNull", run("/periodoSubsanacionListAction_buscarPeriodosSubsanacion.html"));
        assertEquals("success", run("/loginAction_noSession.html"));
        assertFalse(((LoginAction) action).getActionErrors().isEmpty());
    }

    public void testASignatureOfAnotherTextIsRefused() throws Exception {
        run("/loginAction_goToLogin.html");
        String signed = sign("otro texto".getBytes(StandardCharsets.UTF_8), true, "user");
        assertEquals("success", run("/loginAction_validateLogin.html", "comboCerts", "SSS Test CA", "signedData", signed));
        LoginAction login = (LoginAction) action;
        assertTrue(login.getActionErrors().toString().contains("verificar la firma"));
        assertNull(login.getArrayOrganism());
        // Without an accepted signature the organism step still returns success, but it puts no
        // user in the session.
        assertEquals("success", run("/loginAction_validateLogin.html", "organismCode", "111"));
        assertNull(sessionValue("sessionUserLogin"));
    }
}
