package es.ralranor.sss.pub.action;

import com.quarenia.asf.policymanager.sa.CertAppOperationRestrictionsInfo;
import com.quarenia.asf.policymanager.sa.CertAppOperationRestrictionsInfoSet;
import com.quarenia.asf.policymanager.sa.ItemInfo;
import com.quarenia.asf.securityagent.SecurityAgentPM;
import com.quarenia.asf.securityagent.SecurityAgentSS;
import com.quarenia.asf.signatureserver.sa.ParamsVerifyInfo;
import com.quarenia.asf.signatureserver.sa.ResultVerifyInfo;
import com.quarenia.asf.signatureserver.sa.ResultVerifyInfoSet;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.util.Utils;
import es.ralranor.sss.pub.util.CoreConfig;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jfactory.exchange.ResultInfo;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;

/**
 * Acción de control para el acceso a la aplicación mediante autenticación por certificado.
 */
@Scope("prototype")
@Namespace("/")
@Results({
	// Both "input" and the unnamed default result (SUCCESS) render the "login" tile. Every failed
	// login therefore lands back on the login page with its errors, and only "loginOk" leaves it,
	// redirecting to amendments.
	@Result(name="input", location="login", type="tiles"),
	@Result(location="login", type="tiles"),
	@Result(name="loginOk", type="redirectAction", params={"namespace", "/amendments", "actionName", ""})
})
public class LoginAction extends SSSBaseAction implements ServletRequestAware {

	/**
	 * Constante para declarar la versión del objeto.
	 */
	private static final long serialVersionUID = -7244305870381836809L;

	/**
	 * Log de la acción.
	 */
	private static Logger log = CoreConfig.getLog(LoginAction.class);

	/**
	 * Peticion HTTP.
	 */
	private transient HttpServletRequest request;

	/**
	 * Datos firmados del usuario
	 */
	private String signedData;

	/**
	 * Texto a firmar.
	 */
	private String token;

	/**
	 * Emisor del certificado.
	 */
	private String issuer;

	/**
	 * Número de serie del certificado.
	 */
	private String serialNumber;

	/**
	 * Listado de Certificados de Firma válidos para la aplicación.
	 */
	private CertAppOperationRestrictionsInfo[] arrayCAs;

    /**
     * Parámetro recuperado por configuración.
     * Identificador de la aplicación para ASF.
     */
    @Value("#{configurationXml.getProperty('PUBLIC','ASF','ApplicationId')}")
    private String applicationId;

	/**
	 * Parámetro recuperado por configuración.
	 * Operación de autenticación en ASF.
	 */
    @Value("#{configurationXml.getProperty('PUBLIC','ASF','OperationIdVerify')}")
    private String operationIdVerify;

    /**
	 * Parámetro recuperado por configuración.
	 * Formato de firma.
	 */
    @Value("#{clientConstants.SIGN_TYPE_PKCS7}")
    private long signatureFormat;

    /**
     * Atributo de sesión del token a firmar.
     */
    private static final String TOKEN = "token";

    /**
     * Generador de números aleatorios para los tokens a firmar.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Versión de la aplicación.
	 */
	private String version = CoreConfig.getVersionSSS();


	private boolean normativa;

	/**
	 * Acción a la que redirigir despues de completar el login
	 */
	private String redirectAction = "avSubmissionExternal_loadSubmission";

	/**
	 * Certificados de firma
	 */
	private String comboCerts;

	/**
	 * Opción de llamada a la acción normativa.
	 */
	private static final String NORMATIVA = "normativa";

	/**
	 * Método que redirige a la página por defecto de la aplicación (de Login), desde donde el usuario
	 * podrá firmar el token con su certificado para acceder a la aplicación.
	 *
	 */
	@Action("login")
	public final String goToLogin(){
		// Shows the login page with a fresh token to sign and the list of accepted CAs.
		LoginAction.log.info("BEGIN ");

		// Moves errors and messages queued in the session by sendErrorMessage/sendInfoMessage onto
		// this action, so they show on the rendered page.
		retrieveMessages();

		LoginAction.log.info("remote addr: " + request.getRemoteAddr());
		LoginAction.log.info("remote host: " + request.getRemoteHost());

		// A User already stored under "sessionUserLogin" skips the login page and redirects,
		// without issuing a new token.
		if (request.getSession().getAttribute("sessionUserLogin") instanceof User) {
			return "loginOk";
		}

		// The token goes into the session under TOKEN and is exposed through getToken. autentifica
		// later checks the signed data against this same session value.
		token = generarToken();
		request.getSession().setAttribute(TOKEN, token);
		// If the CA lookup fails, getCAs adds an error and returns null. setArrayCAs then keeps
		// the current array, which is null on a new prototype instance.
		setArrayCAs(getCAs());
		LoginAction.log.info("END");
		return SUCCESS;
	}

	@Action(value=NORMATIVA, results={
			@Result(name=NORMATIVA, type=TILES_TYPE, location=NORMATIVA)
	})
	public final String goToNormativa(){
		this.setNormativa(true);
		return NORMATIVA;
	}

	@Action("session-expired")
	public final String sessionExpired(){

		LoginAction.log.info("Session Expired...");

		// Reuses goToLogin, so the page also gets a new token and any queued session messages.
		addActionError(getText("login.session.expired"));
		return goToLogin();
	}

	@Action("no-session")
	public final String noSession(){

		LoginAction.log.info("Session Null...");

		addActionError(getText("login.session.null"));
		return goToLogin();
	}


	/**
	 * Método de entrada principal a la aplicación.
	 * Se produce un intento de acceso con los credenciales del usuario, que han de ser autenticados contra el servicio
	 * web.
	 *
	 * @return cadena identificador del retorno.
	 */
	@Action("validate-login")
	public final String validateLogin(){
		// ret is never changed, so every failure path returns SUCCESS, which is the login tile.
		// Each such path first stores a new session token, since a rejected attempt must not leave
		// the old one signable.
		String ret = SUCCESS;

		// Comprobación de que se ha seleccionado un certificado.
		if ("-1".equals(comboCerts)){
			// Returns INPUT, which renders the same login tile.
			this.addActionError(getText("login.seleccioneCertificado"));
			setArrayCAs(getCAs());
			token = generarToken();
			request.getSession().setAttribute(TOKEN, token);
			return INPUT;
		}

		// A submission while a user is already logged in drops that user and shows the login page
		// again. The submitted signature is not verified.
		if (request.getSession().getAttribute("sessionUserLogin") instanceof User) {
			request.getSession().removeAttribute("sessionUserLogin");
			token = generarToken();
			request.getSession().setAttribute(TOKEN, token);
			setArrayCAs(getCAs());
			return INPUT;
		}

		LoginAction.log.info("BEGIN");
		// Drops any errors or messages already held by this action, so the page shows only the
		// outcome of this attempt.
		clearErrorsAndMessages();

		try	{
			// Null or empty signed data never reaches the signature service.
			if (signedData != null && !"".equals(signedData)) {
				LoginAction.log.debug("Setting signature format: " + signatureFormat);

				ParamsVerifyInfo params = new ParamsVerifyInfo();
				params.setData(signedData);
				// The same configured operation id is sent as both the operation and the operation
				// type.
				params.setDataType(1L);
				params.setCheckRevocation(true);
				params.setIgnoreVerificationCaches(true);
				params.setOperationId(operationIdVerify);
				params.setOperationTypeId(operationIdVerify);

				ResultVerifyInfoSet result = SecurityAgentSS.verifySignatureS(params, applicationId);
				if (result.getResultInfo() != null) {
					// Every branch inside the loop returns, so only the first result is examined.
					// An empty list falls out of the loop to the final return.
					for(Iterator iterator = result.getArrayList().iterator(); iterator.hasNext();) {
						Object element = iterator.next();
						ResultVerifyInfo rvi = (ResultVerifyInfo) element;

						if (rvi.getResultInfo().getError()){
							log.error("Respuesta obtenida: " + rvi.getResultInfo().getMessage());
							addActionError(getText("login.certificate.null"));
							token = generarToken();
							request.getSession().setAttribute(TOKEN, token);
							setArrayCAs(getCAs());
							return ret;
						} else {
							/** Comprobar resultado de la verificación */

							if (rvi.getVerifyResult() != 0) {
								// Any non-zero verify result counts as a failed signature. The
								// text shown to the user comes from Utils.generarMensajeError.
								log.error("Cadena de verificación devuelta por ASF: " + rvi.getVerifyResult());
								log.error("VerifyResult: " + rvi.getVerifyResult());

								String mensaje = Utils.generarMensajeError(rvi);

								log.error("El proceso de firma no se ha realizado correctamente. " + mensaje);
								addActionError(mensaje);

								token = generarToken();
								request.getSession().setAttribute(TOKEN, token);
								setArrayCAs(getCAs());
								return ret;
							}

							// Verifica que los datos coinciden
							if (autentifica((String)request.getSession().getAttribute(TOKEN))) {
								// Si ha sido autenticado dirigir a la pantalla principal.
								return cargarUsuario(result);
							}

							// Reached when the signature verified but did not match the session
							// token, including when the session holds no token.
							addActionError(getText("login.checkSignedData"));
							token = generarToken();
							request.getSession().setAttribute(TOKEN, token);
							setArrayCAs(getCAs());
							return ret;
						}
					}

				} else {
					LoginAction.log.error("No se ha recuperado el certificado");
					addActionError(getText("login.certificate.null"));
					token = generarToken();
					request.getSession().setAttribute(TOKEN, token);
					setArrayCAs(getCAs());
					return ret;
				}
			} else {
				LoginAction.log.error("No se han recuperado los datos firmados en cliente");
				addActionError(getText("login.signedData.null"));
				token = generarToken();
				request.getSession().setAttribute(TOKEN, token);
				setArrayCAs(getCAs());
				return ret;
			}
		}
		catch(Exception e) {
			// Any exception from the signature or policy services ends like the other failures:
			// one generic error and a new token.
			LoginAction.log.error(e);
			addActionError(getText("login.security.error"));

			token = generarToken();
			request.getSession().setAttribute(TOKEN, token);
			setArrayCAs(getCAs());
			return ret;
		}

		// Reached only when the verification returned an empty result list.
		return ret;
	}

	/**
	 * Carga de los datos del usuario.
	 * @param result Información relativa al proceso de verificación de la firma.
	 * @return Identificador del retorno.
	 */
	private String cargarUsuario(ResultVerifyInfoSet result) {
		// Only the first result is read. The caller reaches this method from inside its loop, so
		// the list has at least one element.
		ArrayList certs = result.getArrayList();

		log.debug("La verificación contiene" + certs.size() + " certificados.");

		ResultVerifyInfo res = (ResultVerifyInfo)certs.get(0);

		if (!res.getResultInfo().getError()) {
			ItemInfo[] items = res.getCertItems();

			User usuario = new User();
			try {
				// Items are matched by name: "Nombre", "Apellido1" and "Apellido2"
				// case-sensitively, "Email" and "Nif" ignoring case. An item with null or no
				// values leaves its field unset. A later item with the same name overwrites an
				// earlier one.
				for (int i = 0; i < items.length; i++) {
					ItemInfo item = items[i];
					if (item.getItemName().equals("Nombre") && item.getItemValues() != null && item.getItemValues().length > 0) {
						usuario.setName(item.getItemValues()[0].toString());
					} else if (item.getItemName().equals("Apellido1") && item.getItemValues() != null && item.getItemValues().length > 0
							) {
						usuario.setSurname1(item.getItemValues()[0]);
					} else if (item.getItemName().equals("Apellido2") && item.getItemValues() != null && item.getItemValues().length > 0
							) {
						usuario.setSurname2(item.getItemValues()[0]);
					} else if (item.getItemName().equalsIgnoreCase("Email") && item.getItemValues() != null && item.getItemValues().length > 0
							) {
						usuario.setEmail(item.getItemValues()[0]);
					} else if (item.getItemName().equalsIgnoreCase("Nif") && item.getItemValues() != null && item.getItemValues().length > 0
							) {
						usuario.setNif(item.getItemValues()[0]);
					}
				}

				log.debug("Datos extraidos del usuario: " + usuario);
				// A User under "sessionUserLogin" is what goToLogin, validateLogin and
				// LoginInterceptor check to treat the session as logged in. The login renews the
				// session, so an id known before it is not taken over; what the session held, such
				// as an external entry point's data, passes to the new one.
				HttpSession sesion = request.getSession();
				Map<String, Object> atributos = new HashMap<String, Object>();
				for (String nombre : Collections.list(sesion.getAttributeNames())) {
					atributos.put(nombre, sesion.getAttribute(nombre));
				}
				sesion.invalidate();
				sesion = request.getSession();
				for (Map.Entry<String, Object> atributo : atributos.entrySet()) {
					sesion.setAttribute(atributo.getKey(), atributo.getValue());
				}
				sesion.setAttribute("sessionUserLogin", usuario);
				log.debug("Usr ok");
			} catch (Exception e) {
				log.error("Error al extraer informacion del certificado", e);
			}
			return "loginOk";
		}

		LoginAction.log.info("Certificado no valido para acceder a la aplicacion");
		// Returns the login tile with an error.
		addActionError(getText("login.role.null"));
		setArrayCAs(getCAs());
		LoginAction.log.info("login NOk");
		return SUCCESS;
	}

	/**
	 * Autentificación del usuario.
	 * @param token Token firmado.
	 * @return Devuelve el resultado de la operación.
	 * @throws IOException Lanzada ante problemas.
	 */
	private boolean autentifica(String token) throws IOException {
		// With a null token (no token in the session) this returns false without calling the
		// service.
		log.info("TOKEN: " + token);
		boolean resultado = false;

		// Recuperar los datos firmados
		if (token != null) {
			// The token is a hex string, so its bytes are the same under any ASCII-compatible
			// default charset used by IOUtils.toByteArray.
			byte[] data = IOUtils.toByteArray(token);

			ResultInfo checkSignedDataS = SecurityAgentSS.checkSignedDataS(data, this.signedData, 1, null, applicationId);
			// Verificar los datos firmados
			if (!checkSignedDataS.getError()) {
				log.info("Verificacion de datos correcta.");
				resultado = true;
			}
			else {
				log.error("Error verificando datos firmados.");
				log.error(checkSignedDataS.getSubCode()+ ": " + checkSignedDataS.getMessage());
			}
		}
		return resultado;
	}

	/**
	 * Método que invalida la sesión del usuario para acabar esta.
	 * @return String identificando el estado del retorno
	 */
	@Action("logout")
	public final String logOut(){
		LoginAction.log.info("BEGIN");

		// invalidate discards the old session, including the logged-in user. The following
		// getSession call creates a new session, which receives the new token.
		request.getSession().invalidate();
		addActionMessage("Identifiquese en la aplicación");

		LoginAction.log.debug("Sesión invalidada.");
		token = generarToken();
		request.getSession().setAttribute(TOKEN, token);
		setArrayCAs(getCAs());

		LoginAction.log.info("END");
		return SUCCESS;
	}

	/**
	 * Obtención de las CAs aceptadas por la platafroma de firmas.
	 * @return Listado de CAceptadas por la platafroma.
	 */
	private CertAppOperationRestrictionsInfo[] getCAs(){
		CertAppOperationRestrictionsInfo[] casList = null;
		try {
			// applicationId is passed as both the first and the third argument.
			CertAppOperationRestrictionsInfoSet caInfoSet = SecurityAgentPM.getValidCAsSignS(applicationId, operationIdVerify, applicationId);
			ArrayList arrayList = caInfoSet.getArrayList();
			casList = (CertAppOperationRestrictionsInfo[])arrayList.toArray(new CertAppOperationRestrictionsInfo[arrayList.size()]);
		}catch(Exception e){
			LoginAction.log.error("Error producido al recuperar las CAs: ", e);
			addActionError(getText("login.getCas.error"));
		}
		return casList;
	}

	/**
	 * Generación de un token aleatorio.
	 * @return Cadena token.
	 */
	public final String generarToken(){
	   // Yields 256 random bits as lowercase hex with no leading zeros, so up to 64 characters.
	   // For example, a value below 2^252 prints as 63 digits, which happens for about 1 token in
	   // 16.
	   return new BigInteger(256, RANDOM).toString(16);
	}

	/**
	 * @param sServletRequest peticion HTTP
	 */
	public final void setServletRequest(HttpServletRequest sServletRequest) {
		this.request = sServletRequest;
	}

	/**
	 * @return Datos firmados del usuario.
	 */
	public final String getSignedData() {
		return this.signedData;
	}

	/**
	 * @param mSignedData datos firmados del usuario.
	 */
	public final void setSignedData(String mSignedData) {
		this.signedData = mSignedData;
	}

	/**
	 * @return el signatureFormat
	 */
	public final long getSignatureFormat() {
		return this.signatureFormat;
	}

	/**
	 * @param mSignatureFormat el signatureFormat a establecer
	 */
	public final void setSignatureFormat(long mSignatureFormat) {
		this.signatureFormat = mSignatureFormat;
	}

	/**
	 * @return emisor del certificado.
	 */
	public final String getIssuer() {
		return this.issuer;
	}

	/**
	 * @param mIssuer emisor del certificado.
	 */
	public final void setIssuer(String mIssuer) {
		this.issuer = mIssuer;
	}

	/**
	 * @return numero de serie del certificado.
	 */
	public final String getSerialNumber() {
		return this.serialNumber;
	}

	/**
	 * @param mSerialNumber número de serie del certificado.
	 */
	public final void setSerialNumber(String mSerialNumber) {
		this.serialNumber = mSerialNumber;
	}

	/**
	 * @return Cas aceptadas por la plataforma.
	 */
	public final CertAppOperationRestrictionsInfo[] getArrayCAs() {
		return arrayCAs;
	}

	/**
	 * @param arrayCas Cas aceptadas por la plataforma.
	 */
	public final void setArrayCAs(CertAppOperationRestrictionsInfo[] arrayCas) {
		// A null argument leaves the current array untouched. Otherwise the elements are copied
		// into a new array, so later slot changes to the argument do not affect this action.
		if (arrayCas != null){
			arrayCAs = new CertAppOperationRestrictionsInfo[arrayCas.length];
			for (int i = 0; i < arrayCas.length; i++) {
				arrayCAs[i] = arrayCas[i];
			}
		}
	}

	/**
	 * @return Token a firmar.
	 */
	public final String getToken() {
		return token;
	}

	/**
	 * @param token Token a firmar.
	 */
	public final void setToken(String token) {
		this.token = token;
	}

	/**
	 * Setter del identificador de la operación de firma.
	 * @param operationIdVeryfy identificador de la operación de firma.
	 */
	public final void setOperationIdVerify(String operationIdVeryfy){
		this.operationIdVerify = operationIdVeryfy;
	}

	/**
	 * Getter del identificador de la operación de firma.
	 * @return identificador de la operación de firma.
	 */
	public final String getOperationIdVerify(){
		return this.operationIdVerify;
	}


	public final String getVersion() {
		// Prefixes the localized "comun.version" text to the application version.
		return getText("comun.version") + " " + version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final boolean isNormativa() {
		return normativa;
	}

	public final void setNormativa(boolean normativa) {
		this.normativa = normativa;
	}

	/**
	 * @return the redirectAction
	 */
	@Override
	public String getRedirectAction() {
		return this.redirectAction;
	}

	/**
	 * @param mRedirectAction the redirectAction to set
	 */
	@Override
	public void setRedirectAction(String mRedirectAction) {
		this.redirectAction = mRedirectAction;
	}

	public String getComboCerts() {
		return comboCerts;
	}

	public void setComboCerts(String comboCerts) {
		this.comboCerts = comboCerts;
	}
}
