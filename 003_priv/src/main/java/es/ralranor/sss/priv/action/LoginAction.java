/*
 * Runs the certificate login of the application. The login page gets a random token stored in the
 * session, and the client sends back data signed over it. validateLogin uses that pair with the
 * SIU client to list the user's organisms, pick one or ask for one, authenticate, and build a
 * User. The User then gets its actions from the PAU authorize call and its procedures, procedure
 * organisms and versions from procedureListByUser, and is stored in the session under
 * sessionUserLogin. The session also carries the token, the signed data (reused when switching
 * organism), the organism name and the last-access text. On failure, error paths add action
 * errors, issue a new token and reload the CA list before going back to the form.
 */
package es.ralranor.sss.priv.action;

import com.quarenia.asf.policymanager.sa.CertAppOperationRestrictionsInfo;
import com.quarenia.asf.policymanager.sa.CertAppOperationRestrictionsInfoSet;
import com.quarenia.asf.securityagent.SecurityAgentPM;

import es.ralranor.pau.core.ws.data.Action;
import es.ralranor.pau.core.ws.data.ParamAuthorize;
import es.ralranor.pau.core.ws.data.ParamGetLastConnection;
import es.ralranor.pau.core.ws.data.ParamProcedureListByUser;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.pau.core.ws.data.ResultAuthorize;
import es.ralranor.pau.core.ws.data.ResultGetLastConnection;
import es.ralranor.pau.core.ws.data.ResultProcedureListByUser;
import es.ralranor.pau.core.ws.data.Role;
import es.ralranor.pau.core.ws.data.UserConSearch;
import es.ralranor.siu.core.ws.v2.IInfoServices;
import es.ralranor.siu.core.ws.v2.data.Organism;
import es.ralranor.siu.core.ws.v2.data.OrganismSearch;
import es.ralranor.siu.core.ws.v2.data.ParamAncestralOrganismByUserList;
import es.ralranor.siu.core.ws.v2.data.ParamAscendantOrganismBranchTree;
import es.ralranor.siu.core.ws.v2.data.ParamAutentify;
import es.ralranor.siu.core.ws.v2.data.ParamOrganismAdditionalData;
import es.ralranor.siu.core.ws.v2.data.ParamOrganismList;
import es.ralranor.siu.core.ws.v2.data.ResultAncestralOrganismByUserList;
import es.ralranor.siu.core.ws.v2.data.ResultAscendantOrganismBranchTree;
import es.ralranor.siu.core.ws.v2.data.ResultAutentify;
import es.ralranor.siu.core.ws.v2.data.ResultOrganismAdditionalData;
import es.ralranor.siu.core.ws.v2.data.ResultOrganismList;
import es.ralranor.siu.core.ws.v2.data.SearchParams;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.priv.util.CoreConfig;
import es.ralranor.sss.priv.util.ProcedimientoUtil;
import es.ralranor.sss.priv.util.data.User;
import es.ralranor.sss.priv.util.data.manager.PauManager;
import es.ralranor.sss.priv.util.data.manager.SiuManager;

import java.io.StringReader;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * Instance fields hold the request parameters and the data the views read, so each method reads
 * and writes shared state. Examples are organismCode, token, signedData and the two
 * default-organism fields.
 */
public final class LoginAction extends BaseAction {

	private static final Logger LOG = Logger.getLogger(LoginAction.class);

	/**
	 * One shared generator serves every token, so generarToken needs no per-call seeding.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Element and attribute names that parseXmlData looks for in a procedure's xmlData.
	 */
	private static final String XML_ORGANISM = "organism";
	private static final String XML_INPUTORGANISM = "inputOrganism";
	private static final String XML_ORGANISM_CODE = "organismCode";
	private static final String XML_PRODUCER = "producer";

	private static final long serialVersionUID = -7244305870381836809L;
	private String applicationId;
	private String operationIdVerify;
	private SiuManager siuManager;
	private PauManager pauManager;

	/**
	 * Client-signed login data. validateLogin copies a non-empty value into the session under
	 * signedData, and later requests read it back from there.
	 */
	private String signedData;
	/**
	 * Current login token. Every path that sends the user back to the form replaces it and writes
	 * it to the session under "token", where validateLogin reads it as the original token.
	 */
	private String token;
	/**
	 * signatureFormat, issuer and serialNumber are read and written only through their accessors
	 * in this class.
	 */
	private long signatureFormat;
	private String issuer;
	private String serialNumber;
	/**
	 * CA list for the form. It is refreshed by getCAs through setArrayCAs on almost every return
	 * path.
	 */
	private CertAppOperationRestrictionsInfo[] arrayCAs;

	/**
	 * Set only when the user has several organisms and must choose one before authentication.
	 */
	private Organism[] arrayOrganism;

	/**
	 * Display line built by preValidateLogin from the session user's names and NIF.
	 */
	private String textcert;

	/**
	 * Organism chosen for login. It is filled from the request, or by cogerOrganismo when the user
	 * has exactly one organism. Its emptiness decides whether validateLogin asks for a choice or
	 * authenticates.
	 */
	private String organismCode;

	private String certSelected;

	/**
	 * Producer organism found by calcularOrganismoPorDefecto. consumirPAU assigns it to procedures
	 * whose xmlData names no organism.
	 */
	private String defaultOrganismCode = null;
	private String defaultOrganismDenomination = null;

	private static final String INFOTOKEN = "Token: ";
	private static final String TOKEN = "token";
	private static final String SIGNEDDATA = "signedData";
	private static final String NIF = " - NIF ";
	private static final String NOMBRE = "NOMBRE ";

	/**
	 * Read once when the action is created; getSssVersion reads the configuration again on every
	 * call instead.
	 */
	private String version = CoreConfig.getVersionSSS();

	/**
	 * Set only by goToNormativa, so the regulations view can tell it was opened before login.
	 */
	private boolean normativa;

	/**
	 * Certificate combo value from the form; "-1" sends validateLogin straight back to input.
	 */
	private String comboCerts;

	/**
	 * BigInteger(160, RANDOM) is uniform over 0 to 2^160-1 and toString(16) drops leading zeros. A
	 * token is therefore at most 40 hex digits (2^160-1 gives forty 'f') and can be shorter.
	 */
	public String generarToken() {
		return new BigInteger(160, RANDOM).toString(16);
	}

	/**
	 * Llamado al iniciar sesion
	 *
	 * @return String
	 */
	public String goToLogin() {
		LOG.trace("BEGIN goToLogin");

		LOG.info("remote addr: " + getRequest().getRemoteAddr());
		LOG.info("remote host: " + getRequest().getRemoteHost());

		// Si tenemos al usuario en session no hay por que volver al login page
		if (session != null && (session.getAttribute("sessionUserLogin") instanceof User)) {
			// A User already in the session skips the form entirely, and no new token is made.
			return "loginOk";
		} else {
			// The token must be in the session before the page is shown, because validateLogin
			// later reads it back as originalToken to check the signed data.
			token = generarToken();
			if (session != null) {
				session.setAttribute(TOKEN, token);
			}
			LOG.trace(INFOTOKEN + token);
			// Loads the CA list the page offers. If getCAs fails it returns null, and setArrayCAs
			// then leaves the field as it was.
			setArrayCAs(getCAs());
			LOG.trace("END goToLogin");
			return "success";
		}
	}

	/**
	 * @return Muestra la pagina de normativa sin necesidad de haber iniciado
	 *         sesion
	 */
	public String goToNormativa() {
		LOG.trace("Go to Normativa");
		// The flag is the only state changed; no session check is made, so this works before
		// login.
		setNormativa(true);
		return "normativa";
	}

	/**
	 * Sesion expirada
	 *
	 * @return String
	 */
	public String sessionExpired() {
		LOG.trace("Session Expired...");
		// The error is added before goToLogin, which keeps it; only validateLogin clears errors.
		addActionError(getText("login.session.expired"));
		return goToLogin();
	}

	/**
	 * Sesion null
	 *
	 * @return String
	 */
	public String noSession() {
		LOG.trace("Session Null...");
		addActionError(getText("login.session.null"));
		return goToLogin();
	}

	/**
	 * Si el usuario solo tiene un organismo, se toma como seleccionado
	 * 
	 * @param organismos
	 */
	private void cogerOrganismo(Organism[] organismos) {
		// With exactly one organism the choice is made here, so validateLogin goes straight to
		// authentication. With zero or several, organismCode keeps the request value, which may be
		// empty.
		if (organismos.length == 1) {
			organismCode = organismos[0].getOrganismCode();
			LOG.debug("Existe un unico organismo para el usuario: " + organismCode);
		}
	}

	/**
	 * Calculamos el organismo productor del organismo seleccionado en caso de
	 * que no sea el mismo y guardamos tambien su denominacion. Esto se realiza
	 * para los procedimientos horizontales pues no vienen generalmente por
	 * organismo si no que pertencen a todos y es necesario identificar el
	 * organo productor tambien. Se recorre la rama del organismo seleccionado
	 * hasta que se encuentra un organismo productor
	 */
	private void calcularOrganismoPorDefecto() {

		// Works on the organismCode field, so it must run after cogerOrganismo. validateLogin
		// calls it even when organismCode is still empty.
		LOG.info("Calculando organismo para procedimientos horizontales: " + organismCode);

		try {

			IInfoServices siuClient = getSiuManager().getSIUClient();

			ParamOrganismAdditionalData paramOrganismAdditionalData = new ParamOrganismAdditionalData();
			paramOrganismAdditionalData.setOrganismCode(organismCode);
			ResultOrganismAdditionalData resultOrganismAdditionalData = siuClient
					.getOrganismAdditionalData(paramOrganismAdditionalData);

			// An organism that is root, or whose fiscal identity is "1", is taken as its own
			// producer, so the ascendant branch is not fetched.
			if (resultOrganismAdditionalData.getOrganismAdditionalData().isRoot()
					|| "1".equals(resultOrganismAdditionalData.getOrganismAdditionalData().getFiscalIdentity())) {
				defaultOrganismCode = resultOrganismAdditionalData.getOrganismAdditionalData().getOrganismCode();
				defaultOrganismDenomination = resultOrganismAdditionalData.getOrganismAdditionalData().getName();
				LOG.info("El propio organismo es productor: " + defaultOrganismCode + "-"
						+ defaultOrganismDenomination);
			} else {
				ParamAscendantOrganismBranchTree paramAscendantOrganismBranchTree = new ParamAscendantOrganismBranchTree();

				OrganismSearch organismSearch = new OrganismSearch();
				organismSearch.setOrganismCode(organismCode);

				paramAscendantOrganismBranchTree.setOrganismSearch(organismSearch);
				ResultAscendantOrganismBranchTree resultAscendantOrganismBranchTree = siuClient
						.ascendantOrganismBranchTree(paramAscendantOrganismBranchTree);

				// Seeds the candidate with the selected organism. If the first branch entry
				// already stops the walk and has no CIF, the selected organism itself becomes the
				// default.
				String organismCodeAnterior = resultOrganismAdditionalData.getOrganismAdditionalData()
						.getOrganismCode();
				String organismCodeDenomination = resultOrganismAdditionalData.getOrganismAdditionalData().getName();

				// Entries are read in the order the service returns them. Each entry with a father
				// code and a fiscal identity other than "1" becomes the latest candidate, and the
				// first entry failing either test ends the walk. Example: X(father, "0"),
				// Y(father, "0"), Z(father, "1", no CIF) gives default Y; if Z had a CIF the
				// default is Z. If no entry ends the walk, both defaults keep their earlier
				// values.
				for (Organism organism : resultAscendantOrganismBranchTree.getOrganismList()) {

					if (organism.getFatherCode() != null && !"1".equals(organism.getFiscalIdentity())) {
						organismCodeAnterior = organism.getOrganismCode();
						organismCodeDenomination = organism.getName();
					} else {

						if (organism.getCif() != null) {

							defaultOrganismCode = organism.getOrganismCode();
							defaultOrganismDenomination = organism.getName();

						} else {
							defaultOrganismCode = organismCodeAnterior;
							defaultOrganismDenomination = organismCodeDenomination;
						}

						break;
					}
				}
				LOG.info(
						"El organismo productor es otro: " + defaultOrganismCode + "-" + defaultOrganismDenomination);
			}

			LOG.info("Organismo para procedimientos horizontales calculado: " + defaultOrganismCode + "-"
					+ defaultOrganismDenomination);
		} catch (Exception e) {
			// Any failure is only logged, at info level, and the defaults stay as they were. The
			// login goes on without a computed producer.
			LOG.info(e);
		}
	}

	/**
	 * 
	 * @param organismos
	 * @return listado de todos los organismos a los que tiene acceso el usuario
	 *         si tiene mas de uno; vacio en otro caso
	 */
	private Map<String, String> devolverRestoOrganismos(Organism[] organismos) {
		// Returns an empty map for zero or one organism, so the user's organism switcher is filled
		// only when there is a real choice. Repeated codes keep the name of the last entry.
		Map<String, String> lOrganismos = new HashMap<>();
		if (organismos.length > 1) {
			for (Organism organo : organismos) {
				lOrganismos.put(organo.getOrganismCode(), organo.getName());
			}
		}
		return lOrganismos;
	}

	public String cambiarOrganismo() {
		LOG.trace("Begin cambiarOrganismo");
		// Expects the session user that preValidateLogin later needs; its organism code comes from
		// what setOrganismoSeleccionado wrote into it.
		User usuario = (User) session.getAttribute("sessionUserLogin");
		try {
			// Recuperamos el firmado de sesion ya que se perdio al
			// llegar a esta pantalla
			// Para evitar la doble validacion del certificado
			signedData = (String) session.getAttribute("signedData");

			// Actions are emptied before reloading, so if authorize reports an error (which adds
			// no actions) the user is left with none instead of the previous organism's actions.
			Action[] actions = new Action[0];
			usuario.setActions(actions);
			// loadActions either returns true or throws. Errors it reported are only logged here
			// and are not shown to the user on this path.
			if (loadActions(usuario)) {
				if (this.hasErrors()) {
					LOG.error(this.getActionErrors());
				}
			} else {
				LOG.error("Error al cambiar de organismo");
			}
			// The same user object goes back to the session on both paths so preValidateLogin can
			// read it; preValidateLogin then removes it before validating again.
			session.setAttribute("sessionUserLogin", usuario);
		} catch (Exception e) {
			session.setAttribute("sessionUserLogin", usuario);
			LOG.error("Error al cambiar de organismo", e);
			return "error";
		}

		// Goes through the full login again with the signed data recovered from the session. A
		// second certificate signature is therefore not needed.
		return preValidateLogin();

	}

	/**
	 * 
	 * @param res
	 * @param organismos
	 * @return
	 */
	private User obtenerUsuario(ResultAutentify res, Organism[] organismos) throws SssCoreException {
		// Copies the identity from the authentication result. The organism code comes from the
		// first role only, so a result with no roles fails here.
		User usuario = new User();
		try {
			usuario.setNif(res.getUser().getNif());
			usuario.setName(res.getUser().getName());
			usuario.setSurname1(res.getUser().getSurname1());
			usuario.setSurname2(res.getUser().getSurname2());
			usuario.setFiscalAnagram(res.getUser().getFiscalAnagram());
			usuario.setEmail(res.getUser().getEmail());
			usuario.setState(res.getUser().getState());
			usuario.setRoleList(res.getRoles());
			usuario.setUserOrganismos(devolverRestoOrganismos(organismos));
			// The organism name is looked up in SIU; a lookup error leaves it null and the user
			// skips action loading below.
			usuario.setOrganismCode(res.getRoles()[0].getOrganismCode());
			usuario.setOrganism(getOrganismDescription(usuario.getOrganismCode()));
			// Exposes the organism name to the views independently of the User object.
			session.setAttribute("organism", usuario.getOrganism());
			LOG.debug("Datos extraidos del usuario: " + usuario);
		} catch (Exception e) {
			// Any failure while filling the user is only logged. The partly filled user is still
			// returned and judged by its organism name below.
			LOG.error("Error al extraer informacion del certificado", e);
		}

		// Only a user with a non-empty organism name gets the application id and actions.
		// Otherwise the user is returned without actions, and recuperarUser then rejects it for
		// lacking SSS_PRIV_LOGIN.
		if (usuario.getOrganism() != null && !usuario.getOrganism().equals("")) {
			usuario.setApplicationId("SSS");
			usuario.setApplicationRole("");

			// The application id must be set first because loadActions sends it as the application
			// alias to PAU.
			if (loadActions(usuario)) {
				LOG.debug("Objeto userLogin almacenado en sesion con identificador: '" + usuario.getFiscalAnagram()
						+ "'");
				// The last-access text is computed before the new login is recorded elsewhere, so
				// it reflects the previous access.
				session.setAttribute("lastConection", getPauLastAccess(usuario.getApplicationId(), usuario.getFiscalAnagram()));
			} else {
				// A null return tells recuperarUser that login failed.
				usuario = null;
			}
		}

		return usuario;
	}

	private void loggearMensaje(ResultAutentify res, String mens) {
		// Logs only for a non-null result; a null result means autentifica already added its
		// errors.
		if (res != null) {
			LOG.debug(mens);
		}
	}

	private void escribirErrorOrganismo(Organism[] organismos) {
		// Adds the message only when no organism array exists; an empty array adds nothing.
		if (organismos == null) {
			addActionError(getText("No se han encontrado organismos para este usuario"));
		}
	}

	private String recuperarUser(ResultAutentify res, String ret, Organism[] organismos) {
		try {
			String retorno = ret;
			User usuario = null;

			// Needs a non-null result from autentifica. Login only proceeds when both the person
			// and the NIF are present.
			if (res.getUser() != null) {
				if (res.getUser().getNif() != null) {
					// The user is put in the session before consumirPAU because consumirPAU reads
					// it from there; a null user is stored as well.
					usuario = obtenerUsuario(res, organismos);
					session.setAttribute("sessionUserLogin", usuario);
					LOG.debug("Usr ok");
					if (usuario != null) {
						// Procedures are loaded only for a built user, and "loginOk" is set only
						// after they load without throwing.
						this.consumirPAU();
						retorno = "loginOk";
					}

					boolean actionCheckout = false;
					Action[] userActions = null;

					if (usuario != null && usuario.getActions() != null) {
						userActions = usuario.getActions();
					}

					// Access requires an action with alias SSS_PRIV_LOGIN among all the role
					// actions loaded by loadActions. A user without it, or with no user, is sent
					// back to input even when "loginOk" was set above.
					if (userActions != null) {
						for (int i = 0; i < userActions.length; i++) {
							if (userActions[i].getAlias() != null
									&& userActions[i].getAlias().equals("SSS_PRIV_LOGIN")) {
								actionCheckout = true;
								break;
							}
						}
					}

					// organismWithoutActions removes the session user and replaces errors with a
					// message. Its returned result name is not used; "input" is returned instead.
					if (!actionCheckout) {
						this.organismWithoutActions();
						this.setArrayCAs(getCAs());
						return "input";
					}
				} else {
					LOG.info("Certificado no valido para acceder a la aplicacion");
					addActionError(getText("login.role.null"));
				}
				// On this path the NIF was missing, so no user exists. A fresh token lets the form
				// be signed again.
				if (usuario == null) {
					token = generarToken();
					session.setAttribute(TOKEN, token);
					LOG.trace(INFOTOKEN + token);
					this.setArrayCAs(getCAs());
					LOG.info("login NOk");
				}
			} else {
				// No person came back for the certificate; the form is reset with a new token and
				// CA list.
				LOG.error("No se ha recuperado el elemento de persona física para el certificado indicado");
				addActionError(getText("login.physicalPersonId.null"));
				token = generarToken();
				session.setAttribute(TOKEN, token);
				LOG.trace(INFOTOKEN + token);
				this.setArrayCAs(getCAs());
			}

			return retorno;

		} catch (SssCoreException e) {
			// Errors from PAU or SIU calls end here and return the caller's default result, not
			// "loginOk".
			return tratarError(e, ret);
		}
	}

	private String tratarError(Exception e, String ret) {
		LOG.error("Error al validar login");
		LOG.error(e.getMessage(), e);
		// A service exception shows its own message. Any other exception adds the generic security
		// error only when no error has been reported yet, so earlier specific messages are not
		// doubled.
		if (e instanceof SssCoreException) {
			addActionError(((SssCoreException) e).getMsg());
		} else if (getActionErrors() != null) {
			if (getActionErrors().size() == 0) {
				addActionError(getText("login.security.error"));
			}
		}
		// Every failure gets a new token in the session, so the next attempt signs fresh data.
		token = generarToken();
		session.setAttribute(TOKEN, token);
		LOG.trace(INFOTOKEN + token);
		this.setArrayCAs(getCAs());
		// The incoming result is returned unchanged; validateLogin passes "success", so errors
		// also render the login page.
		return ret;
	}

	private String montarEntidadCertificado(String cad) {
		// Null and empty both give "", and any other value gets one trailing space as a separator.
		if (cad != null && cad.compareTo("") != 0) {
			return cad + " ";
		} else {
			return "";
		}
	}

	public String preValidateLogin() {

		// Requires a User in the session; the names and NIF are read without null checks except
		// the second surname.
		User userLogin = (User) session.getAttribute("sessionUserLogin");

		// CERTIFICADO
		textcert = NOMBRE;
		// The first surname, name and NIF must be non-null, because toUpperCase runs before
		// montarEntidadCertificado's null check; a null second surname adds nothing. Surnames
		// "ABC" and "", name "DEF" and NIF "1x" give "NOMBRE ABC DEF  - NIF 1X", with the empty
		// surname adding nothing.
		String cad = userLogin.getSurname1().toUpperCase();

		textcert += montarEntidadCertificado(cad);

		cad = userLogin.getSurname2() == null ? null : userLogin.getSurname2().toUpperCase();
		textcert += montarEntidadCertificado(cad);

		cad = userLogin.getName().toUpperCase();
		textcert += montarEntidadCertificado(cad);

		textcert += NIF + userLogin.getNif().toUpperCase();

		// BORRAMOS ESTO PARA LIBERAR SESSION
		session.removeAttribute("sessionUserLogin");
		// The session user was removed just before, so validateLogin's check for an empty organism
		// with a user in session does not fire. It authenticates with the current organismCode.
		return validateLogin();
	}

	public String validateLogin() {
		String ret = "success";
		// Runs before any error clearing, so this message survives.
		if ("-1".equals(comboCerts)) { // no se ha seleccionado ningun
										// certificado
			addActionError(getText("login.seleccioneCertificado"));
			this.setArrayCAs(getCAs());
			token = generarToken();
			session.setAttribute(TOKEN, token);
			return "input";
		}
		// An empty organism with a user still in session means a half-finished login. The user and
		// certificate choice are dropped and the form starts again with a new token.
		if ((organismCode == null || organismCode.trim().length() == 0)
				&& session.getAttribute("sessionUserLogin") instanceof User) {
			session.removeAttribute("sessionUserLogin");
			this.setCertSelected(null);
			token = generarToken();
			session.setAttribute(TOKEN, token);
			this.setArrayCAs(getCAs());
			return "input";
		}
		LOG.info("BEGIN");
		this.clearErrorsAndMessages();

		// Storing the signed data lets cambiarOrganismo and the organism-choice round trip reuse
		// it without signing again.
		if (signedData != null && !"".equals(signedData)) {
			session.setAttribute(SIGNEDDATA, signedData);
		}

		try {
			if (session.getAttribute(SIGNEDDATA) != null) {
				Organism[] organismos;
				signedData = session.getAttribute(SIGNEDDATA).toString();

				// The session token, not the request one, is the value the data was signed over
				// and is sent to SIU as originalToken.
				String originalToken = (String) session.getAttribute(TOKEN);
				setToken(originalToken);

				// A null array means SIU reported an error (already added as an action error) or
				// an unlisted code. Then the page is shown again with the same token.
				if ((organismos = getOrganisms(signedData, originalToken)) != null) {
					// The order matters: cogerOrganismo may set organismCode,
					// calcularOrganismoPorDefecto reads it, and the empty test below decides
					// between asking and authenticating.
					cogerOrganismo(organismos);

					// Calcular el organismo que usaremos para los
					// procedimientos
					// horizontales

					calcularOrganismoPorDefecto();

					// Several organisms and none chosen: the list is published for selection and
					// "success" is returned. The next request comes back with organismCode set.
					if (organismCode == null || organismCode.equals("")) {
						// Se pide seleccionar organismo
						this.setArrayOrganism(organismos);
						escribirErrorOrganismo(organismos);
						this.setCertSelected(getCertSelected());
						this.setArrayCAs(getCAs());
						session.setAttribute(TOKEN, token);
						LOG.trace(INFOTOKEN + token);
						return ret;

					} else {
						LOG.info("Signed:" + signedData);
						LOG.trace("Token:" + originalToken);
						// autentifica returns null when SIU reports an error. recuperarUser then
						// reads from that result, so the failure reaches tratarError through the
						// catch below.
						ResultAutentify res = autentifica(signedData, originalToken);

						loggearMensaje(res, "Usuario autenticado: ..........................");
						// Only this call can yield "loginOk" or "input"; every other path here
						// returns "success".
						return recuperarUser(res, ret, organismos);
					}
				} else {
					// Keeps the current token, since the signed data may still be valid for a
					// retry.
					this.setCertSelected(getCertSelected());
					this.setArrayCAs(getCAs());
					session.setAttribute(TOKEN, token);
					LOG.trace(INFOTOKEN + token);
					LOG.info("La lista de organismos a partir de un token firmado por el usuario está vacía");
					return ret;
				}
			} else {
				// No signed data in the request or the session; the user must sign again against a
				// new token.
				LOG.error("No se han recuperado los datos firmados en cliente");
				addActionError(getText("login.signedData.null"));
				this.setArrayCAs(getCAs());
				this.setCertSelected(getCertSelected());
				token = generarToken();
				session.setAttribute(TOKEN, token);
				LOG.trace(INFOTOKEN + token);
				return ret;
			}

		} catch (Exception e) {
			// Catches everything, including runtime failures from the SIU result handling, and
			// turns it into a form error with a new token.
			return tratarError(e, ret);
		}
	}

	public String logOut() {

		LOG.info("BEGIN");
		// After invalidation the token is written through getRequest().getSession(), not through
		// the session field, so it lands in the session the request now uses.
		getRequest().getSession().invalidate();

		this.addActionMessage("Identifiquese en la aplicación");

		LOG.debug("Sesión invalidada.");
		token = generarToken();
		getRequest().getSession().setAttribute(TOKEN, token);
		this.setArrayCAs(getCAs());

		LOG.info("END");
		return "success";
	}

	private String organismWithoutActions() {
		LOG.info("BEGIN");

		// Removing the user makes the next request show the login form instead of the logged-in
		// pages.
		session.removeAttribute("sessionUserLogin");

		clearActionErrors();
		addActionMessage(getText("login.accion.no.encontrada"));

		LOG.info("END");

		return "inputLoginSessionNull";

	}

	@SuppressWarnings("unchecked")
	private CertAppOperationRestrictionsInfo[] getCAs() {
		CertAppOperationRestrictionsInfo[] casList = null;

		try {
			// applicationId is passed as both the first and third argument, with operationIdVerify
			// between them.
			CertAppOperationRestrictionsInfoSet caInfoSet = SecurityAgentPM.getValidCAsSignS(applicationId, operationIdVerify,
					applicationId);
			ArrayList<CertAppOperationRestrictionsInfo> arrayList = caInfoSet.getArrayList();

			casList = (CertAppOperationRestrictionsInfo[]) arrayList
					.toArray(new CertAppOperationRestrictionsInfo[arrayList.size()]);

		} catch (Exception e) {
			// On failure null is returned, which setArrayCAs ignores, so the page keeps any
			// earlier CA list.
			LOG.error("Error producido al recuperar las CAs: " + e);
			addActionError(getText("login.getCas.error"));
		}

		return casList;

	}

	private void addErrorAutentifica(ResultAutentify rsult) {
		// Each known code is logged and its service message shown, except AUTENTIFY_08, which
		// shows a fixed message about missing roles. An unknown code adds no error.
		if (rsult.getErrorCode().equals("AUTENTIFY_00")) {
			LOG.error("No se han recuperado los datos firmados en cliente");
			addActionError(rsult.getErrorMsg());
		} else if (rsult.getErrorCode().equals("AUTENTIFY_01")) {
			LOG.debug(" El parámetro de entrada token es nulo.");
			addActionError(rsult.getErrorMsg());
		} else if (rsult.getErrorCode().equals("AUTENTIFY_02")) {
			LOG.debug("El parámetro de entrada organismCode es nulo.");
			addActionError(rsult.getErrorMsg());
		} else if (rsult.getErrorCode().equals("AUTENTIFY_03")) {
			LOG.debug("Ha ocurrido algún error al verificar la firma");
			addActionError(rsult.getErrorMsg());
		} else if (rsult.getErrorCode().equals("AUTENTIFY_04")) {
			LOG.debug("El funcionario no existe en la bd.");
			addActionError(rsult.getErrorMsg());
		} else if (rsult.getErrorCode().equals("AUTENTIFY_05")) {
			LOG.debug("El funcionario ha sido dado de baja de la bd.");
			addActionError(rsult.getErrorMsg());
		} else if (rsult.getErrorCode().equals("AUTENTIFY_06")) {
			LOG.debug("El organismo no existe en la bd.");
			addActionError(rsult.getErrorMsg());
		} else if (rsult.getErrorCode().equals("AUTENTIFY_07")) {
			LOG.debug("El funcionario no pertenece a ese organismo.");
			addActionError(rsult.getErrorMsg());
		} else if (rsult.getErrorCode().equals("AUTENTIFY_08")) {
			LOG.debug("Ha ocurrido algún error al realizar la búsqueda.");
			addActionError("Este usuario no posee roles para el organismo seleccionado");
		}
	}

	/**
	 *
	 * Método que autentica al usuario mediante SIU
	 *
	 * @param token
	 *            String
	 * @param originalToken
	 *            String
	 *
	 * @return ResultAutentify, o null si SIU devuelve errores
	 * @throws SssCoreException 
	 */
	private ResultAutentify autentifica(String token, String originalToken) throws SssCoreException {
		LOG.trace("originalToken: " + originalToken);
		LOG.trace(INFOTOKEN + token);

		ParamAutentify paramAutentify = new ParamAutentify();
		// The request sends the signedData field as its token, originalToken as the session token
		// and the organismCode field. The token parameter is only logged.
		paramAutentify.setOriginalToken(originalToken);
		paramAutentify.setToken(signedData);
		paramAutentify.setOrganismCode(organismCode);

		LOG.info("Inicio SIU.autentify()");
		
		ResultAutentify rsult = null;
		try {
			// A transport fault becomes an SssCoreException carrying the fault code, which
			// recuperarUser and validateLogin turn into a form error.
			rsult = siuManager.getSIUClient().autentify(paramAutentify);
		} catch (Fault f) {
			String message = "Error al conectarse con SIU";
			LOG.error(message,f);
			throw new SssCoreException(f.getCode(),message, f);
		}
		LOG.info("Fin SIU.autentify()");

		// On a reported error the CA list is refreshed and null is returned. The caller must treat
		// null as failure.
		if (rsult.isErrors()) {
			LOG.debug("Ha ocurrido algún error en la ejecución" + rsult.getErrorCode() + rsult.getErrorMsg());
			addErrorAutentifica(rsult);
			this.setArrayCAs(getCAs());
			return null;

		} else {
			LOG.debug("Se ha recuperado el siguiente funcionario: ");
			LOG.debug("Anagrama Fiscal:" + rsult.getUser().getFiscalAnagram());
			LOG.debug("Nif:" + rsult.getUser().getNif());
			LOG.debug("Nombre:" + rsult.getUser().getName());
			LOG.debug("Apellido1:" + rsult.getUser().getSurname1());
			LOG.debug("Apellido2:" + rsult.getUser().getSurname2());
			LOG.debug("Email:" + rsult.getUser().getEmail());
			LOG.debug("Estado:" + rsult.getUser().getState());
			LOG.debug("Con estos cargos: " + rsult.getRoles().length);
			for (int i = 0; i < rsult.getRoles().length; i++) {
				LOG.debug("Organismo:" + rsult.getRoles()[i].getOrganismCode());
				LOG.debug("Código cargo:" + rsult.getRoles()[i].getRoleCode());
				LOG.debug("descripción:" + rsult.getRoles()[i].getDescription());
			}
			return rsult;
		}
	}

	/**
	 *
	 * Método que recupera la lista de organismos pertenecientes a un usuario
	 * determinado
	 *
	 * @param token
	 *            String
	 * @param originalToken
	 *            String
	 *
	 * @return Organism[]
	 * @throws SssCoreException 
	 */
	private Organism[] getOrganisms(String token, String originalToken) throws SssCoreException {
		LOG.trace("originalToken: " + originalToken);
		LOG.trace(INFOTOKEN + token);

		Organism[] organisms = null;

		// Asks SIU for the organisms of the user identified by the signed token and the original
		// session token.
		ParamAncestralOrganismByUserList paramAncestralOrganismByUser = new ParamAncestralOrganismByUserList();
		paramAncestralOrganismByUser.setToken(token);
		paramAncestralOrganismByUser.setOriginalToken(originalToken);

		LOG.trace("Inicio SIU.ancestralOrganismByUserList()");
		
		ResultAncestralOrganismByUserList result = null;
		try {
			result = getSiuManager().getSIUClient().ancestralOrganismByUserList(paramAncestralOrganismByUser);
		}catch(Fault f) {
			LOG.error("Error al conetarse a SIU");
			throw new SssCoreException(f.getCode(),"Error al conectarse con SIU",f);
		}

		LOG.info("Fin SIU.ancestralOrganismByUserList()");

		// Each known error code adds a form error and leaves the return null. An unknown code
		// returns null with no error added.
		if (result.isErrors()) {
			if (result.getErrorCode().equals("ANCESTRALORGANISMBYUSERLIST_00")) {
				LOG.error("Error durante la consulta de los datos de organismos.");
				addActionError(result.getErrorMsg());
			} else if (result.getErrorCode().equals("ANCESTRALORGANISMBYUSERLIST_01")) {
				LOG.error("El parámetro de entrada token es nulo.");
				addActionError("La firma en cliente no se ha realizado correctamente");
			} else if (result.getErrorCode().equals("ANCESTRALORGANISMBYUSERLIST_02")) {
				LOG.error("Ha ocurrido algún error al verificar la firma.");
				addActionError(result.getErrorMsg());
			} else if (result.getErrorCode().equals("ANCESTRALORGANISMBYUSERLIST_03")) {
				LOG.error("El funcionario no existe en la bd.");
				addActionError(result.getErrorMsg());
			} else if (result.getErrorCode().equals("ANCESTRALORGANISMBYUSERLIST_04")) {
				LOG.error("El funcionario ha sido dado de baja de la bd.");
				addActionError(result.getErrorMsg());
			} else if (result.getErrorCode().equals("ANCESTRALORGANISMBYUSERLIST_05")) {
				LOG.error("El funcionario no esta asignado a ningún organismo.");
				addActionError(result.getErrorMsg());
			} else if (result.getErrorCode().equals("ANCESTRALORGANISMBYUSERLIST_06")) {
				LOG.error("Ha ocurrido algún error al realizar la búsqueda.");
				addActionError(result.getErrorMsg());
			}
		} else {
			// The list is returned as SIU gives it; an empty array is not treated as an error
			// here, and cogerOrganismo only acts on length one.
			organisms = result.getOrganismList();
		}

		return organisms;

	}

	/**
	 * @param organismCode
	 * @return nombre del primer organismo encontrado, o null si hay errores
	 * @throws SssCoreException 
	 */
	private String getOrganismDescription(String organismCode) throws SssCoreException {
		// Builds a search by organism code alone and returns the name of the first match.
		String description = null;
		OrganismSearch oSearch = new OrganismSearch();
		oSearch.setOrganismCode(organismCode);

		// construccion del objeto con los datos de trabajo.
		ParamOrganismList paramOrganismList = new ParamOrganismList();
		paramOrganismList.setOrganismSearch(oSearch);

		LOG.trace("Inicio SIU.organismList()");
		ResultOrganismList result;
		try {
			result = getSiuManager().getSIUClient().organismList(paramOrganismList);
		}catch(Fault f) {
			String message = "Error al conectarse con SIU";
			LOG.error(message,f);
			throw new SssCoreException(f.getCode(),message,f);
		}
		LOG.trace("Fin SIU.organismList()");

		if (result.isErrors()) {
			if (result.getErrorCode().equals("ORGANISMLIST_00")) {
				LOG.error("Error durante la consulta de los datos de organismos.");
				addActionError(result.getErrorMsg());
			} else if (result.getErrorCode().equals("ORGANISMLIST_01")) {
				LOG.error("El objeto paramOrganismList es nulo");
				addActionError("La firma en cliente no se ha realizado correctamente");
			} else if (result.getErrorCode().equals("ORGANISMLIST_02")) {
				LOG.error("No se han encontrado organismos para estos parámetros de búsqueda");
				addActionError(result.getErrorMsg());
			} else if (result.getErrorCode().equals("ORGANISMLIST_03")) {
				LOG.error("Ha ocurrido algún error al realizar la búsqueda.");
				addActionError(result.getErrorMsg());
			}
		} else {
			LOG.info("Num. Organismos: " + result.getOrganismList().length);
			LOG.info("Tomamos el 1er organismo" + result.getOrganismList()[0].getName());
			// When SIU reports no error the first entry is taken directly, so a success with an
			// empty list fails here and obtenerUsuario catches it.
			description = result.getOrganismList()[0].getName();
		}

		return description;
	}

	/**
	 * 
	 * @param usuario
	 * @return
	 * @throws SssCoreException 
	 */
	private boolean loadActions(User usuario) throws SssCoreException {
		// Always returns true when it returns. Failures are either reported as action errors or
		// thrown as SssCoreException after the token is reset and the session user removed.
		boolean loadActionOK = false;

	    try {
	        ParamAuthorize paramAuthorize = new ParamAuthorize();
	        paramAuthorize.setApplicationAlias(usuario.getApplicationId());
	        paramAuthorize.setFiscalAnagram(usuario.getFiscalAnagram());
	        paramAuthorize.setOrganismCode(usuario.getOrganismCode());

	        LOG.info("Inicio PAU.authorize()");
	        
	        ResultAuthorize resultAuthorize = null;
	        try {
				resultAuthorize = pauManager.getPAUClient().authorize(paramAuthorize);
		        LOG.info("Fin PAU.authorize()");
			} catch(Fault f) {
				String message = "Error al conectarse con PAU";
				LOG.error(message,f);
				throw new SssCoreException(f.getCode(),message,f);
			}

	        // Only AUTENTIFY_00 and AUTHORIZE_05 add a message; other error codes are only logged.
	        // In every error case the user's actions stay as they were.
	        if (resultAuthorize.isErrors()) {
	            LOG.debug("Ha ocurrido algún error en la ejecución: " + resultAuthorize.getErrorCode() + " - " + resultAuthorize.getErrorMsg());
	            if (resultAuthorize.getErrorCode().equals("AUTENTIFY_00")) {
	                LOG.error("No se han recuperado los datos firmados en cliente");
	                addActionError(resultAuthorize.getErrorMsg());
	            } else if (resultAuthorize.getErrorCode().equals("AUTHORIZE_05")) {
	                LOG.debug("No se han encontrado acciones para este usuario.");
	                addActionError(resultAuthorize.getErrorMsg());
	            }
	            // Refreshes the CA list so the form can be shown again.
	            this.setArrayCAs(getCAs());
	        } else {

	            // A result with no roles leaves the user's actions unchanged, since setActions
	            // runs only inside the loop.
	            Role[] listadoRoles = resultAuthorize.getRole();
	            List<Action> accionesAcumuladas = new ArrayList<Action>();
	            for (int i = 0; i < listadoRoles.length; i++) {
	                LOG.debug("Acciones para el rol " + listadoRoles[i].getName() + ":");
	                Action[] actions = listadoRoles[i].getActions();
	                for (int j = 0; j < actions.length; j++) {
	                    LOG.debug("Acción: " + j + " | "
	                            + "ActionCode: " + actions[j].getActionCode() + " | "
	                            + "Alias: " + actions[j].getAlias() + " | "
	                            + "AplicationAlias: " + actions[j].getApplicationAlias() + " | "
	                            + "AplicationName: " + actions[j].getApplicationName() + " | "
	                            + "Descripcion: " + actions[j].getDescription());
	                }

	                // Each pass adds this role's actions to those of earlier roles, so after the
	                // loop the user holds the actions of all roles. The SSS_PRIV_LOGIN check in
	                // recuperarUser sees all of them.
	                accionesAcumuladas.addAll(Arrays.asList(actions));
	                usuario.setActions(accionesAcumuladas.toArray(new Action[accionesAcumuladas.size()]));
	            }
	        }
	    } catch (SssCoreException e) {
			// Only service faults land here. The session user is dropped and a new token issued so
			// the form can be signed again; the exception is rethrown to the caller.
			LOG.error("Error al intentar autorizar el usuario");
			LOG.error(e.getMessage(), e);
			session.removeAttribute("sessionUserLogin");
			addActionError(getText("periodoSubsanacion.err.cargarAcciones"));
			token = generarToken();
			session.setAttribute(TOKEN, token);
			LOG.trace(INFOTOKEN + token);
			setArrayCAs(getCAs());
			throw e;
		}

		// Reached after both an error result and a success, so true does not mean that any actions
		// were loaded.
		loadActionOK = true;
		return loadActionOK;
	}

	/**
	 * Carga en el usuario de sesion los procedimientos, sus organismos y sus
	 * versiones
	 * 
	 * @throws SssCoreException
	 */
	private void consumirPAU() throws SssCoreException {
		try{
			// Reads the user recuperarUser has just stored, so it must run after that store. It
			// replaces the session user with the enriched object at the end.
			User usuario = (User) session.getAttribute("sessionUserLogin");
			
			List<Procedure> procedimientos = new ArrayList<Procedure>();
			ParamProcedureListByUser params = new ParamProcedureListByUser();
			params.setFiscalAnagram(usuario.getFiscalAnagram());
	
			LOG.info("Inicio PAU.procedureListByUser()");
			ResultProcedureListByUser result = null;
			try {
				result = pauManager.getPAUClient().procedureListByUser(params);
			} catch(Fault f) {
				String message = "Error al conectarse con PAU";
				LOG.error(message,f);
				throw new SssCoreException(f.getCode(),message,f);
			}
			LOG.info("Fin PAU.procedureListByUser()");
			// mostramos el mensaje de error, si lo hubiera
			Map<Long, Map<String, String>> arrayOrganismos = new HashMap<Long, Map<String, String>>();
	
			// An error result aborts the login with a message from the resources; the catch below
			// clears the session user.
			if (result.isErrors()) {
				LOG.error("Error recuperando lista de procedimientos:");
				LOG.error(result.getErrorCode() + ": " + result.getErrorMsg());
				throw new SssCoreException("-2", getText("periodoSubsanacion.err.cargaProcedimientos"));
			} else {
				// recuperamos la lista de procedimientos
	
				LOG.debug("Tamaño de la lista de prodecimientos: " + result.getProcedure().length);
	
				// Only procedures with a signature and non-empty xmlData are kept. Others are
				// skipped without a message. Example: procedures 10 (producer A), 11 (xmlData with
				// no organisms) and 12 (no xmlData) give the map {10:{A:name}, 11:{default},
				// -1:{}} and the list [10, 11].
				for (int i = 0; i < result.getProcedure().length; i++) {
					if (result.getProcedure()[i] != null && result.getProcedure()[i].getSignature() != null) {
						LOG.debug("Procedimiento " + i + ": " + result.getProcedure()[i].getSignature());
						Procedure proc = new Procedure();
						// Equivalent to a non-null, non-empty test on xmlData.
						if (result.getProcedure()[i].getXmlData() == null ? false
								: (result.getProcedure()[i].getXmlData().equals("") ? false : true)) {
							LOG.debug("El procedimiento trae XmlData");
							LOG.debug("Parseando xmlData");
							List<String> xmlDataCodes = parseXmlData(result.getProcedure()[i].getXmlData());
							LOG.debug("xmlData parseado");
							// A null code list skips the procedure; an empty one falls back to the
							// default organism.
							if (xmlDataCodes == null) {
								continue;
							} else if (xmlDataCodes.isEmpty()) {
								// No organisms in xmlData: the procedure gets the producer
								// computed in calcularOrganismoPorDefecto, which may be null if
								// that step failed.
								LOG.debug(
										"No se han encontrado organismos en el procedimiento, le asignamos el organismo "
												+ defaultOrganismCode + " - " + defaultOrganismDenomination
												+ " calculado para procedimientos horizontales");
	
								proc.setVersion(result.getProcedure()[i].getVersion() == null ? null
										: result.getProcedure()[i].getVersion());
								proc.setIdOrgano(result.getProcedure()[i].getIdOrgano() == null ? null
										: (result.getProcedure()[i].getIdOrgano()));
								proc.setDenomination(result.getProcedure()[i].getDenomination());
								proc.setDescOrgano(result.getProcedure()[i].getDescOrgano() == null ? null
										: result.getProcedure()[i].getDescOrgano());
								proc.setIdEntidad(result.getProcedure()[i].getIdEntidad() == null ? null
										: result.getProcedure()[i].getIdEntidad());
								proc.setSignature(result.getProcedure()[i].getSignature() == null ? null
										: result.getProcedure()[i].getSignature());
								LOG.debug("Prodecimiento " + proc.getSignature() + ":");
								// Guardamos el defaultOrganismCode e indicamos
								// la
								// clave de procedimiento
								Map<String, String> map = new HashMap<String, String>();
								map.put(defaultOrganismCode, defaultOrganismDenomination);
								// The signature must parse as a long; a later procedure with the
								// same signature replaces this entry.
								arrayOrganismos.put(Long.valueOf(proc.getSignature()), map);
								procedimientos.add(proc);
	
							} else {
								LOG.debug("Se han encontrado " + xmlDataCodes.size() + " organismos.");
								proc.setVersion(result.getProcedure()[i].getVersion() == null ? null
										: result.getProcedure()[i].getVersion());
								proc.setIdOrgano(result.getProcedure()[i].getIdOrgano() == null ? null
										: (result.getProcedure()[i].getIdOrgano()));
								proc.setDenomination(result.getProcedure()[i].getDenomination());
								proc.setDescOrgano(result.getProcedure()[i].getDescOrgano() == null ? null
										: result.getProcedure()[i].getDescOrgano());
								proc.setIdEntidad(result.getProcedure()[i].getIdEntidad() == null ? null
										: result.getProcedure()[i].getIdEntidad());
								proc.setSignature(result.getProcedure()[i].getSignature() == null ? null
										: result.getProcedure()[i].getSignature());
								LOG.debug("Prodecimiento " + proc.getSignature() + ":");
								// Adds this procedure's organism names to the shared map keyed by
								// its signature.
								arrayOrganismos = organismReadFromXmlData(arrayOrganismos, proc, xmlDataCodes);
	
								procedimientos.add(proc);
							}
						}
					}
				}
				LOG.debug("Organimos en total: " + arrayOrganismos.size());
				// At least one mapped procedure is needed. If there is none, the login fails with
				// a message and the catch below clears the session user.
				if (arrayOrganismos.size() > 0) {
	
					// codigo organismo -1 lo reservamos para todos los
					// organismos que no tienen id
					arrayOrganismos.put(Long.valueOf(-1), new HashMap<String, String>());
				} else {
					// ERROR
					addActionError(getText("periodoSubsanacionConsulta.err.organismos"));
					throw new SssCoreException();
				}
				// The -1 argument matches the key reserved above for organisms without an id.
				final Map<Long, String> listadoProcedimientos = ProcedimientoUtil.getInstance()
						.ordenarProcedimientos(procedimientos, -1);
				Map<Long, String> listadoVersiones = ProcedimientoUtil.getInstance().leerVersiones(procedimientos);
	
				// almacenamos la lista de procedimientos como atributo de sesion
				usuario.setListadoProcedimientos(listadoProcedimientos);
				usuario.setArrayOrganismos(arrayOrganismos);
				usuario.setListadoVersiones(listadoVersiones);
				session.setAttribute("sessionUserLogin", usuario);
			}
		} catch (SssCoreException e) {
			LOG.error("Error recuperando lista de procedimientos:");
			// Clears the session user so a failed procedure load never leaves a half-built login,
			// then rethrows.
			session.setAttribute("sessionUserLogin", null);
			throw e;
		}
	}

	/**
	 * TGE: rellena el map con los codigos y denominaciones de organismo
	 * (xmlDataCodes)
	 * 
	 * @param result
	 * @param proc
	 * @param xmlDataCodes
	 * @return
	 * @throws SssCoreException 
	 */
	private Map<Long, Map<String, String>> organismReadFromXmlData(Map<Long, Map<String, String>> result, Procedure proc,
			List<String> xmlDataCodes) throws SssCoreException {
		// One search object is reused for every code, with only its code replaced on each pass.
		OrganismSearch organismSearch = new OrganismSearch();
		ParamOrganismList organisParam = null;
		SearchParams params = new SearchParams();
		ResultOrganismList organism = null;
		Map<String, String> organismos = new HashMap<String, String>();
		if (xmlDataCodes != null && xmlDataCodes.size() > 0) {
			for (int i = 0; i < xmlDataCodes.size(); i++) {
				// Codes come in xmlData order, and each code costs one SIU call.
				organismSearch.setOrganismCode(xmlDataCodes.get(i)); // codigo
																		// de
																		// organismo
																		// del
																		// procedimiento
				organismSearch.setSearchParams(params);
				organisParam = new ParamOrganismList(organismSearch);
				try {
					organism = siuManager.getSIUClient().organismList(organisParam);
				} catch (Fault f) {
					LOG.error("Error al conetarse con SIU",f);
					throw new SssCoreException(f.getCode(),"Error al conectarse con SIU", f);
				}
				// Only codes that SIU finds are recorded, each with the name of its first match.
				// Codes with no match are left out without an error.
				if (organism == null ? false : (organism.getSize() > 0 ? true : false)) {
					organismos.put(xmlDataCodes.get(i), organism.getOrganismList()[0].getName());
					LOG.debug("Set: " + "xmlDataCode: " + xmlDataCodes.get(i) + "Denomination: "
							+ organism.getOrganismList()[0].getName());
				}
			}
		}
		LOG.debug("Tamaño del map: " + organismos.size());
		// introducimos el id del procedimiento para relacionarlo con sus
		// organismos
		result.put(Long.valueOf(proc.getSignature()), organismos);
		// The entry is put even when no code matched, so the procedure is mapped to an empty
		// organism map. The same map object passed in is returned.
		return result;
	}

	/**
	 * TGE: devuelve la lista de codigos de organismo de un procedimiento
	 *
	 * @param xmlData
	 * @return
	 */

	private List<String> parseXmlData(String xmlData) {
		LOG.info("Empieza parseXmlData");
		// Always returns a list; on a parse failure it holds whatever was collected before the
		// failure.
		List<String> result = new ArrayList<String>();
		if (xmlData != null) {
			LOG.debug("Recuperado xmlData");
			// Newlines, carriage returns and tabs are removed before parsing, including any inside
			// attribute values.
			String xmlDataReplaced = xmlData.replaceAll("[\n\r\t]", "");
			try {

				// External general and parameter entities and external DTD loading are turned off,
				// so parsing uses only the given string.
				SAXBuilder builder = new SAXBuilder();
				// No se resuelven entidades ni DTD externos
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				Document document = builder.build(new InputSource(new StringReader(xmlDataReplaced)));
				Element rootNode = document.getRootElement();
				String codOrganismo = null;
				Element node = null;
				LOG.debug("Recuperando Producer..");
				// Collects the organismCode attribute of every producer child of the root,
				// including null for a producer without the attribute.
				for (Object object : rootNode.getChildren(XML_PRODUCER)) {
					node = ((Element) object);
					codOrganismo = node.getAttributeValue(XML_ORGANISM_CODE);
					LOG.debug("Cod: " + codOrganismo);
					result.add(codOrganismo);
				}
				// Tests only the last producer's code: with no producers, or a last one with a
				// null or empty code, the organisms under each inputOrganism are added too.
				// Example: inputOrganism holding organisms B and C gives [B, C]; a single producer
				// A gives [A].
				if (codOrganismo == null || codOrganismo.equals("")) {
					LOG.debug("Como no hay producer se buscan inputorganism..");
					for (Object object : rootNode.getChildren(XML_INPUTORGANISM)) {
						node = ((Element) object);
						for (Object organims : node.getChildren(XML_ORGANISM)) {
							Element organ = (Element) organims;
							codOrganismo = organ.getAttributeValue(XML_ORGANISM_CODE);
							LOG.debug("Cod: " + codOrganismo);
							result.add(codOrganismo);
						}
					}
					if (result.size() < 1) {
						LOG.debug("El procedimiento no tiene organismos definidos");
					}

				}
			} catch (Exception e) {
				// The error is logged without the exception, and the partial list is returned. An
				// empty result makes consumirPAU use the default organism.
				LOG.error("Error parseando xmlData");
				// if organism cant be parsed its very very strange
			}
		}
		LOG.info("fin parseXmlData");
		return result;
	}

	/**
	 * Consulta cuál es la última vez que el usuario accedió a la aplicación. Se utiliza el servicio getLastConnection de PAU para obtener los datos.
	 * 
	 * @param applicationId
	 *            application id
	 * @param fiscalAnagram
	 *            anagrama fiscal
	 * @return Información sobre el último acceso de dicho usuario
	 * @throws SssCoreException 
	 **/
	private String getPauLastAccess(String applicationId, String fiscalAnagram) throws SssCoreException {
		LOG.debug("BEGIN getPauLastAccess.");
		LOG.debug("ID de aplicación: " + applicationId);
		LOG.debug("Anagrama fiscal: " + fiscalAnagram);
		ResultGetLastConnection resultGetLastConnetion = null;

		// The application alias and fiscal anagram are sent both in the search object and directly
		// on the request.
		UserConSearch userConSearch = new UserConSearch();
		userConSearch.setApplicationAlias(applicationId);
		userConSearch.setFiscalAnagram(fiscalAnagram);

		ParamGetLastConnection paramGetLastConnection = new ParamGetLastConnection();
		paramGetLastConnection.setApplicationId(applicationId);
		paramGetLastConnection.setFiscalAnagram(fiscalAnagram);
		paramGetLastConnection.setUserConSearch(userConSearch);

		// Day/month/year with a four-digit year and a 24-hour hours:minutes time.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		try {
			resultGetLastConnetion = pauManager.getPAUClient().getLastConnection(paramGetLastConnection);
		} catch (Fault f) {
			LOG.error("Error al conectarse con PAU",f);
			throw new SssCoreException(f.getCode(),"Error al conectarse con PAU", f);
		}
		// Any error result is shown as "no previous accesses" instead of failing the login; only a
		// transport fault throws.
		if (!resultGetLastConnetion.isErrors()) {
			return getText("cabecera.ultimo.acceso")
					+ dateFormat.format(resultGetLastConnetion.getUserCon().getLastConnection());
		} else {
			return getText("cabecera.ultimo.acceso") + " No hay accesos anteriores";
		}
	}

	// //////////////////////////
	// GETTERS - SETTERS
	// //////////////////////////

	public String getSignedData() {
		return signedData;
	}

	public void setSignedData(String signedData) {
		this.signedData = signedData;
	}

	public long getSignatureFormat() {
		return signatureFormat;
	}

	public void setSignatureFormat(long signatureFormat) {
		this.signatureFormat = signatureFormat;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public CertAppOperationRestrictionsInfo[] getArrayCAs() {
		return arrayCAs;
	}

	public void setArrayCAs(CertAppOperationRestrictionsInfo[] arrayCAs) {
		// Copies the array so later changes to the argument do not reach the page. A null argument
		// is ignored and the previous list is kept.
		if (arrayCAs != null) {
			this.arrayCAs = new CertAppOperationRestrictionsInfo[arrayCAs.length];
			for (int i = 0; i < arrayCAs.length; i++)
				this.arrayCAs[i] = arrayCAs[i];
		}
	}

	public void setArrayOrganism(Organism[] arrayOrganism) {
		// Same copy rule as setArrayCAs: a null argument keeps the earlier list.
		if (arrayOrganism != null) {
			this.arrayOrganism = new Organism[arrayOrganism.length];
			for (int i = 0; i < arrayOrganism.length; i++)
				this.arrayOrganism[i] = arrayOrganism[i];
		}
	}

	public Organism[] getArrayOrganism() {
		return arrayOrganism;
	}

	public void setOrganismoSeleccionado(String org) {
		// Writes the chosen code straight into the session user, which cambiarOrganismo then
		// reads. Nothing happens when no user is in session.
		if (session.getAttribute("sessionUserLogin") != null) {
			((User) session.getAttribute("sessionUserLogin")).setOrganismCode(org);
		}
	}

	public String getOrganismoSeleccionado() {
		// Always returns an empty string, so the form never preselects an organism through this
		// property.
		return "";
	}

	public String getOrganismCode() {
		return organismCode;
	}

	public void setOrganismCode(String organismCode) {
		this.organismCode = organismCode;
	}

	public String getCertSelected() {
		return certSelected;
	}

	public void setCertSelected(String certSelected) {
		this.certSelected = certSelected;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTextcert() {
		return textcert;
	}

	public void setTextcert(String textcert) {
		this.textcert = textcert;
	}

	/**
	 * 
	 * @param applicationID String
	 * 
	 */
	public void setApplicationId(String applicationID) {
		this.applicationId = applicationID;
	}

	/**
	 * 
	 * @return String
	 */
	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * 
	 * @param operationIdVerify String
	 * 
	 */
	public void setOperationIdVerify(String operationIdVerify) {
		this.operationIdVerify = operationIdVerify;
	}

	/**
	 * 
	 * @return String
	 */
	public String getOperationIdVerify() {
		return operationIdVerify;
	}

	public void setSiuManager(SiuManager siuManager) {
		this.siuManager = siuManager;
	}

	public SiuManager getSiuManager() {
		return siuManager;
	};

	public String getSssVersion() {
		// Reads the configured version on every call, unlike the version field, which is set once.
		return CoreConfig.getVersionSSS();
	}

	public void setPauManager(PauManager pauManager) {
		this.pauManager = pauManager;
	}

	public PauManager getPauManager() {
		return pauManager;
	};

	public String getVersion() {
		// Prefixes the value of the version field with the localized label and a space.
		return getText("comun.version") + " " + version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isNormativa() {
		return normativa;
	}

	public void setNormativa(boolean normativa) {
		this.normativa = normativa;
	}

	public String getComboCerts() {
		return comboCerts;
	}

	public void setComboCerts(String comboCerts) {
		this.comboCerts = comboCerts;
	}

}
