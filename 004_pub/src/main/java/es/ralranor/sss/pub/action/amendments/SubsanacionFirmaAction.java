/*
 * Struts action that drives the signing of the files in a submission made during an amendment
 * period; its prototype scope gives each request a new instance. confirm-sign loads the
 * submission, checks that the session user may act on it and that the requested file belongs to
 * it, then gives the add_sign view the file as Base64, its size, the signers of its existing
 * signatures and the accepted certificate authorities. A signature comes back either as Base64
 * from the page through sign-doc or as an uploaded file through add-sign. Each is stored as a new
 * attachment whose parent is the signed file, and both then redirect to confirm-sign. save-sign
 * checks that the chosen file and every top-level file have at least one signature, then runs
 * guardaFirma(true, volver), which may create the amendment document and redirects to the
 * amendment. Request parameters fill aportacionId and ficheroId, which all these methods read, and
 * aportacionIde must be set from aportacionId before each submission lookup.
 */
package es.ralranor.sss.pub.action.amendments;

import com.quarenia.asf.policymanager.sa.CertAppOperationRestrictionsInfo;
import com.quarenia.asf.policymanager.sa.CertAppOperationRestrictionsInfoSet;
import com.quarenia.asf.policymanager.sa.ItemInfo;
import com.quarenia.asf.securityagent.SecurityAgentPM;
import com.quarenia.asf.securityagent.SecurityAgentSS;
import com.quarenia.asf.signatureserver.sa.ParamsVerifyCADESInfo;
import com.quarenia.asf.signatureserver.sa.ParamsVerifyInfo;
import com.quarenia.asf.signatureserver.sa.ResultVerifyInfo;
import com.quarenia.asf.signatureserver.sa.ResultVerifyInfoSet;
import com.quarenia.util.io.BASE64Decoder;
import com.quarenia.util.io.BASE64Encoder;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.DatosFirmaBean;
import es.ralranor.sss.core.bean.FirmantesBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.util.Utils;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.util.CoreConfig;
import es.ralranor.sss.pub.util.Mensaje;
import es.ralranor.sss.pub.util.ProcedimientoUtil;
import es.ralranor.sss.pub.util.Utiles;
import es.ralranor.sss.pub.util.data.manager.AttachmentManager;
import es.ralranor.sss.pub.util.data.manager.SubmissionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.util.ByteArrayDataSource;
import javax.servlet.http.HttpServletRequest;

import jfactory.exchange.ResultInfo;

import org.apache.commons.io.IOUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Actions;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;

/** 
 *  Acción que gestiona la firma de la aportación de subsanación
 * 
 */
@SuppressWarnings("serial")
@Scope ("prototype")
@Namespace ("/amendments")
@Result ( name = "noAutorizado" , type = "redirectAction" , location = "${location}" , params = {"enError", "1" })
public final class SubsanacionFirmaAction extends SSSBaseAction
		implements
		 ServletRequestAware {

    private static final long serialVersionUID = -6320378792231226317L;
    // Session attribute key under which the not-authorized text is stored before the noAutorizado
    // redirect, so the target page can show it.
    private static final String TOKEN_NO_AUTORIZADO = "atr_mensaje_subsanacionView.msg.noAutorizado";
    // Message key for that text; it is formatted with CoreConfig.getAutorizado() as its single
    // argument.
    private static final String LITERAL_NO_AUTORIZADO = "subsanacionView.msg.noAutorizado";
    // Result name shared by sign-doc and add-sign for a stored signature; both map it to a
    // redirect to ${location}, which they point back at confirm-sign.
    private final static String FIRMASUBIDAOK = "firmaSubidaOK";

    private static final Logger LOG = Logger.getLogger(SubsanacionFirmaAction.class);


    // Set through setServletRequest by the ServletRequestAware contract; every action reads the
    // logged-in user from its session under "sessionUserLogin".
    private transient HttpServletRequest request;

    // Injected from clientConstants and exposed to the view through getSignatureFormat.
    @Value ( "#{clientConstants.SIGN_TYPE_CADES_A}" )
    private long signatureFormat;

    // Certificate authorities accepted for signing, filled from getCAs through setArrayCAs and
    // read by the view.
    private CertAppOperationRestrictionsInfo[] arrayCAs;
    
    // Application id from the PUBLIC/ASF configuration, passed to every ASF call in this class.
    @Value ( "#{configurationXml.getProperty('PUBLIC','ASF','ApplicationId')}" )
    private String applicationId;
    
    // Used both as operation type id and as operation id in the verification parameters, and as
    // the operation when asking ASF for valid CAs.
    @Value ( "#{configurationXml.getProperty('PUBLIC','ASF','OperationIdVerify')}" )
    private String operationIdVerify;


    /**
     * Gestor para la aportaciones
     */
    @Autowired
    private SubmissionManager submissionManager;

    /**
     * Gestor para los ficheros adjuntos
     */
    @Autowired
    private AttachmentManager attachmentManager;
    
    
    // Session key that guardaFirma sets to TRUE when it is called with puedeRemitir; it carries
    // the table prefix from CoreConfig.
    public final static String ATR_SESION_PUEDE_FIRMAR = CoreConfig.getTablePrefix() + ".PUEDE_FIRMAR";
    // Matches the class-level result that redirects to ${location} with enError=1; each action
    // empties location before returning it.
    private final static String NOAUTO = "noAutorizado";

    private String nombreFicheroFirma;//NOPMD - cup. error porque se le asigna a null

    // Set by preparaFirma from the submission, or else taken from the request; volver and
    // guardaFirma use it as the redirect location.
    private Long subsanacionId;//NOPMD - cup. error porque se le asigna a null

    // Id of the file to sign, taken from the URL path or request; every lookup compares it with
    // getIdFichero by value.
    private Long ficheroId;//NOPMD - cup. error porque se le asigna a null

    // Submission id from the URL path or request, copied into aportacionIde before each call to
    // the submission client.
    private Long aportacionId;//NOPMD

    // Base64 of the file contents, filled by preparaFirma for the signing page.
    private String cadFichero;

    // Human-readable file size built by tamanoATexto.
    private String cadTamanoFich;

    private String cadFirma;//NOPMD

    // Base64 signature posted to sign-doc, which decodes it into the stored .csig attachment.
    private String signedData;

    // Attachment loaded by preparaFirma with its content and signatures; devolverFichero sets it
    // to null.
    private Attachment fichero;//NOPMD

	// Set by devolverFichero to the matching file; it is not reset there, so on a miss that method
	// returns whatever this held before, which on a new instance is null.
	private AttachmentBean ficheroBean;

    // Uploaded signature file; with docFicheroFirmaContentType and docFicheroFirmaFileName it
    // follows the Struts upload naming, and addFirma treats null as no upload.
    private File docFicheroFirma;

    private String docFicheroFirmaContentType;//NOPMD - cup. error porque se le asigna a null

    private String docFicheroFirmaFileName;//NOPMD - cup. error porque se le asigna a null

    // Filled by guardaFirma from the submission, then navigated to subsanacion and
    // periodoSubsanacion for the view.
    private AuthorizedBean autorizado;

    private AmendmentPeriodBean subsanacion;

    private FolderBean periodoSubsanacion;

    // Top-level files of the submission (those with no parent file); ficherosSinFirmar and
    // guardaFirma both overwrite it.
    private Set<AttachmentBean> ficheros;

    // Built by guardaFirma as "<procedure id> - <name>".
    private String descProcedimiento;

    //Datos para los SYSO
    private String dataToSign64;

    // Set to "F" after sign-doc and to "A" after add-sign, except that add-sign sets "F" when the
    // core answers code 81; the longer confirm-sign URL also fills it from the path.
    private String idp;

	// Signers found by verifying the file's existing signatures in preparaFirma.
	private List<FirmantesBean> firmantes; 

	// Request flag; the value "1" stops guardaFirma from calling createAmendmentDocument.
	private String volver;
	
	// preparaFirma sets this to null; addFirma calls preparaFirma only on its early-return branch,
	// before it uses this field.
	private NumberBean ficheroIde = new NumberBean();
	
	// Reused id wrapper for the submission; ficheroPerteneceAportacion reads it as left by its
	// caller, so the caller must set it first.
	private NumberBean aportacionIde= new NumberBean();
	/**
	 * Namespace de jfactory
	 */
	private String namespace;
	/**
	 * Location de jfactory
	 */
	private String location;

   
    // Sets the auxiliary menu mark to 1 before the action method runs.
    @Override
    public void prepare() {
    	setAuxMarkMenu(1);
    }

    /**
     *
     * Recorrer la aportaciones y le devuelve el fichero
     *
     * @param aporta
     * @return
     */
    private AttachmentBean devolverFichero(SubmissionBean aporta) {
        // Walks the submission's files and stops at the first whose id equals ficheroId; it clears
        // fichero, not ficheroBean.
        Iterator<AttachmentBean> i = aporta.getFicheros().iterator();
    	fichero =null;
        
        while(i.hasNext()){
            AttachmentBean fichTmp = i.next();
            if(fichTmp.getIdFichero().equals(ficheroId)) {
            	ficheroBean =fichTmp;
                break;
            }
        }
        
        return  ficheroBean;
    }

    /**
     *
     * Recorre  las aportación y comprueba si tiene ficheros sin firmar
     *
     * @param aporta
     * @return
     */
    private boolean ficherosSinFirmar(SubmissionBean aporta) {
        // Two passes. The first keeps the top-level files, those whose getFichero() is null,
        // because a signature attachment points to its parent there. The second returns true as
        // soon as one of them has an empty signature list. Example: A with [s1], B with [] and s1
        // whose parent is A give the set {A, B}, and B makes the result true.
        boolean result =false;
        Iterator<AttachmentBean> i = aporta.getFicheros().iterator();
        // Replaces the field the view reads, so the page sees this method's set.
        ficheros =new HashSet<AttachmentBean>();

        AttachmentBean f =null;
        while(i.hasNext()){
            f =i.next();

            if(f.getFichero() == null){
                ficheros.add(f);
            }
        }

        i = ficheros.iterator();

        while(i.hasNext()){
            f=i.next();

            // A top-level file with no child attachments has no signature yet.
            if(f.getFicheros().isEmpty()){
                result = true;
                break;
            }
        }

        return result;

    }

    /**
     * Esta función sirve para el primer proceso, primero mostramos todos los ficheros para poder firma
     * uno a uno
     * Al firmar uno, ese se quita y se pasa al siguiente
     *
     * @throws SssCoreException
     */
    @Actions ( {
            // Both URL forms render the same tiles view; the longer one repeats {aportacionId} and
            // also fills idp from the path.
            @Action ( value = "confirm-sign/{aportacionId}/{ficheroId}/{aportacionId}/{idp}", results = {
                    @Result ( name = "success", type = "tiles", location = "add_sign") }),
                    @Action ( value = "confirm-sign/{aportacionId}/{ficheroId}", results = {
                            @Result ( name = "success", type = "tiles", location = "add_sign") }) })
    public String  preparaFirma() throws SssCoreException {
        LOG.info("BEGIN preparaFirma");

        Mensaje.mostrarMensaje(request);
        
        try {
        	

        	// Uses getSubmission rather than the lazy variant because the file list is walked
        	// below.
        	aportacionIde.setIdParametro(aportacionId);
        	SubmissionBean aportacion = this.submissionManager.getSubmissionClient()
					.getSubmission(aportacionIde);
			
			// Authorization check in mode 'e'; on failure the message goes to the session and the
			// class-level noAutorizado result redirects with enError=1.
			User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
			if(!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'e')){
				request.getSession().setAttribute(TOKEN_NO_AUTORIZADO, getText(LITERAL_NO_AUTORIZADO, new String[] { CoreConfig.getAutorizado() }));
				setLocation("");
				return NOAUTO;
			}

        	ficheroIde = null;
            // The amendment comes from the authorized party of the submission; its id is kept for
            // volver and guardaFirma.
            subsanacion = aportacion.getAutorizado().getSubsanacion();
            subsanacionId = subsanacion.getIdSubsanacion();

            boolean firmarFichero = false;
            //Comprobamos que el fichero está en la aportación
            LOG.trace("Se verifica que el fichero esté en la aportación");

            // The labelled block lets the break leave both the loop and the enclosing if once a
            // match is found.
            buscaFichero: {
            //Existen ficheros
            if(aportacion.getFicheros() != null && aportacion.getFicheros().size() > 0){
                //comprobamos que esta
                for(AttachmentBean ficheroTmp : aportacion.getFicheros() ){
                    if(ficheroTmp.getIdFichero().equals(ficheroId)){
                        //está, le mandamos la cadena para firmar
                        LOG.info("El fichero está en la aportación, se pasa a firmar");
                        firmarFichero = true;
                        break buscaFichero;
                    }
                }
            }
            }

            // A file id that is not in this submission stops the flow before any content is
            // fetched.
            if(!firmarFichero){
                addActionError(getText("subsanacionFirma.err.firmaFichero"));
                LOG.warn("No se puede firmar el fichero porque no pertenece a la aportación");
                return "error";
            }

			
			// Asks the attachment service for this submission file together with its content and
			// its signatures.
			AttachmentSearch ficheroSearch = new AttachmentSearch();
			ficheroSearch.setIdFichero(ficheroId);
			ficheroSearch.setTipoDocumento(AttachmentSearch.TipoDocumento.FICHERO_APORTACION);
			ficheroSearch.setTraerFichero(true);
			ficheroSearch.setTraerFirmas(true);
			fichero = this.attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);
			

            if(fichero != null) {
                // Reads the whole document into memory; its byte count feeds the size text and the
                // same array is verified and encoded below.
                byte[] byteFichero = IOUtils.toByteArray(fichero.getDocumento().getInputStream());
                cadTamanoFich = tamanoATexto(byteFichero.length);
                
                if (fichero.getListaFirmas() !=null){
                	firmantes =new ArrayList<FirmantesBean>();
                	// Each stored signature is Base64-encoded and verified detached against the
                	// file bytes, with the same type constant 7 that getListadoFirmantes uses; the
                	// signers of all signatures go into one list.
                	for(Attachment unFicheroFirma: fichero.getListaFirmas()) {
                		InputStream is = unFicheroFirma.getDocumento().getInputStream();
						String cadTmp = BASE64Encoder.encode(IOUtils.toByteArray(is));
						
						DatosFirmaBean  verifySignDetached	= Utils.getVerifySignDetached(byteFichero,cadTmp, 7L);				
						firmantes.addAll(verifySignDetached.getFirmantesList());
                	}
                }
                	

                // Refreshes the CA list the page offers for signing; on failure getCAs adds an
                // action error and the previous list stays.
                this.setArrayCAs(getCAs());


                // Para SYSO
                cadFichero =BASE64Encoder.encode(byteFichero);
                // The page receives the same Base64 content under a second property.
                dataToSign64=cadFichero;
            }

        } catch (SssCoreException e) {
        	LOG.error("Error al preparar firma", e);
        	addActionError(getText("subsanacionFirma.err.preparaFirma") + MessagesUtils.noNullWithColon(e.getMsg()));
        	return ERROR;
        } catch (IOException e) {
        	LOG.error("Error al preparar firma", e);
        	addActionError(getText("subsanacionFirma.err.preparaFirma"));
        	return ERROR;
        } catch (Fault f) {
        	LOG.error("Error al conectar con el CORE.",f);
        	addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
        	return ERROR;
        }
        LOG.info("END preparaFirma");

        return SUCCESS;

    }
    
    // Verifies a signature whose data travels inside it (setDataEnc only, no detached data) and
    // turns each verified signer into a FirmantesBean. If ASF reports an error or gives no result
    // info, the list is empty; any exception becomes an SssCoreException.
    public List<FirmantesBean> getListadoFirmantes(byte[] byteArray) throws SssCoreException{
		ArrayList<FirmantesBean> listado = new ArrayList<FirmantesBean>();
		try 
		{

			ParamsVerifyCADESInfo params = new ParamsVerifyCADESInfo();

			
			params.setOperationTypeId(operationIdVerify);
			params.setOperationId(operationIdVerify);			
			params.setDataEnc(byteArray);
			params.setAddSignature(true);
			params.setIgnoreVerificationCaches(true);
			params.setIncludeCerts(true);
			params.setDataType(7L);
			params.setCheckRevocation(true);
			
			ResultVerifyInfoSet result = SecurityAgentSS.verifySignatureS(params, applicationId);

			if (result.getResultInfo() != null && !result.getResultInfo().getError()) 
			{

				List resultList = result.getArrayList();
				for(int i=0; i<resultList.size(); i++)
				{
					ResultVerifyInfo res = (ResultVerifyInfo)resultList.get(i);
					FirmantesBean firmante= new FirmantesBean();
					
					firmante.setInicioValidez(res.getNotBefore());
					firmante.setCaducidad(res.getNotAfter());
					// A verify result of 0 is shown as "OK"; any other value is shown as "KO".
					firmante.setVerificacion((res.getVerifyResult() == 0) ? "OK" : "KO");
					firmante.setEmisorCertificado(res.getIssuer());
					firmante.setNombre(res.getFullName());
					firmante.setNif(res.getNif());

					// obtenemos del cert las subject alternative names, id, nombre completo.
					ItemInfo[] items = res.getCertItems();
					if (items != null)
					{
						// Certificate items can overwrite the name and NIF taken from the result
						// fields, in item order.
						for(int j=0; j<items.length; j++) {							
							firmante =cargarFirmante(items, j, firmante);
						}
					}
					
					listado.add(firmante);
				}
			}

			return listado;
			
		} catch (Exception e){
			LOG.error("Exception invocando a ASF", e);
			throw new SssCoreException(e.getMessage(), "Error al conectarse con ASF", e);
		}
	}

	// Only items with a name and at least one value count. FullName and Nif always overwrite;
	// Entidad sets the name only while it is still null, and Cif sets the NIF only while it is
	// still null. Example: items [Entidad, FullName] with a null starting name end with the
	// FullName value, while [FullName, Entidad] ignore Entidad.
	private FirmantesBean cargarFirmante(ItemInfo[] items,int j,FirmantesBean firmante  ) {
		if (items[j].getItemName() != null && items[j].getItemValues() != null &&
				items[j].getItemValues().length > 0) {
			if (items[j].getItemName().equalsIgnoreCase("FullName")) {
				firmante.setNombre(items[j].getItemValues()[0]);
			}

			if (firmante.getNombre() == null &&
					items[j].getItemName().equalsIgnoreCase("Entidad")) { // para certs de entidad
				firmante.setNombre(items[j].getItemValues()[0]);
			}

			if (items[j].getItemName().equalsIgnoreCase("Nif")) {
				firmante.setNif(items[j].getItemValues()[0]);
			}
			if(firmante.getNif() == null && items[j].getItemName().equalsIgnoreCase("Cif")){
				firmante.setNif(items[j].getItemValues()[0]);
			}
		} // entrada de atributo
		return firmante;
	}
	
    // Stores a signature made on the page and sent as Base64 in signedData, then redirects back to
    // confirm-sign for the same file.
    @Action ( value = "sign-doc", results = {
            @Result ( name = FIRMASUBIDAOK, type = "redirectAction", location = "${location}") })
    public String firmaDoc() throws SssCoreException {
        LOG.info("BEGIN firmaDoc");
        
        try {

        	aportacionIde.setIdParametro(aportacionId);
        	// Loads the submission lazily for the authorization check; ficheroPerteneceAportacion
        	// does a full load of its own.
        	SubmissionBean aportacion = this.submissionManager.getSubmissionClient()
					.getSubmissionLazy(aportacionIde);
			
			User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
			if(!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'e')){
				request.getSession().setAttribute(TOKEN_NO_AUTORIZADO, getText(LITERAL_NO_AUTORIZADO, new String[] { CoreConfig.getAutorizado() }));
				setLocation("");
				return NOAUTO;
			}

			// Checks file membership against aportacionIde, which was set just above.
			if(!ficheroPerteneceAportacion()){
				addActionError(getText("subsanacionFirma.err.firmaFichero"));
				LOG.warn("No se puede firmar el fichero porque no pertenece a la aportación");
				return ERROR;
			}

             // The stored signature gets a name built from the current time plus ".csig".
             SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmSS");
             String nombreFichero=sdf.format(new Date()) +".csig";
			byte[] arrBytesFirma = BASE64Decoder.decode(signedData);
			// The decoded signature bytes are wrapped as text/plain for the attachment service.
			DataHandler dataHandler = new DataHandler(new ByteArrayDataSource(arrBytesFirma, "text/plain"));
			
			// Fetches the signed file again and copies its identifiers, name, extra info and
			// content into the bean that becomes the parent of the signature.
			Attachment unFichero= ProcedimientoUtil.obtenerAttachDocumento(attachmentManager,ficheroId, AttachmentSearch.TipoDocumento.FICHERO_APORTACION);
			AttachmentBean ficheroFirmado= new AttachmentBean();
			ficheroFirmado.setIdFichero(unFichero.getIdFichero());
			ficheroFirmado.setCsv(unFichero.getCsv());
			ficheroFirmado.setOid(unFichero.getOid());
			ficheroFirmado.setNbFichero(unFichero.getNombreFichero());
			ficheroFirmado.setInfoAdicional(unFichero.getInfoAdicional());
			ficheroFirmado.setDoc(unFichero.getDocumento());
			
			AttachmentBean ficheroFirma= new AttachmentBean();
			ficheroFirma.setNbFichero(nombreFichero);
			ficheroFirma.setDoc(dataHandler);
			ficheroFirma.setAportacion(aportacion);
			// Linking the parent is what makes this attachment a signature; ficherosSinFirmar and
			// anadirFicherosFirma then leave it out of the top-level set.
			ficheroFirma.setFichero(ficheroFirmado);
			// Marks the signature as made on the platform; addFirma does not set this flag for
			// uploaded signatures.
			ficheroFirma.setFirmaPlataforma(true);
			// The signer is recorded as the session user's NIF and full name, joined with single
			// spaces.
			ficheroFirma.setUsuario(usuario.getNif());
			ficheroFirma.setUserFullName(usuario.getName() +" " + usuario.getSurname1() + " " + usuario.getSurname2());
			attachmentManager.getAttachmentClient().createAttachment(ficheroFirma);
						
		} catch (SssCoreException e) {
			addActionError(getText("subsanacionFirma.err.firma") + MessagesUtils.noNullWithColon(e.getMsg()));
			return ERROR;
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.",f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		}



        setIdp("F");

        LOG.info("END firmaDoc");
        // The success text travels in the session because the result is a redirect.
        getSession().put("atr_mensaje_subsanacionFirma.msg.firma", getText("subsanacionFirma.msg.firma") );
        // Points the redirect back at confirm-sign so the view reloads with the new signature
        // listed.
        setLocation("confirm-sign/"+aportacionId+"/"+ficheroId);
        return FIRMASUBIDAOK;
    }

    /**
     * Función que se llama cuando el fichero de firma se subió correctamente
     * si da correcto volvemos a la función confirmSign mostrando
     * el siguiente fichero a firmar o si no quedan a la de editar una vez guardada la firma
     *
     * @throws SssCoreException
     */
    @Action ( value = "add-sign", results = {
            @Result ( name = FIRMASUBIDAOK, type = "redirectAction", location = "${location}"),
            @Result ( name = "sinAdjuntos", type = "tiles", location = "add_sign") })
    public String addFirma() throws SssCoreException {
        // Stores a signature file uploaded by the user as a child of the file, then redirects back
        // to confirm-sign.
        LOG.info("BEGIN addFirma");
        String mensaje ="";

        try {
            // With no upload it reruns preparaFirma to refill the view fields, clears the messages
            // that left, adds a notice and renders the view directly instead of redirecting.
            if(docFicheroFirma ==null) {
            	preparaFirma();
                clearMessages();
                addActionMessage(getText("subsanacionFirma.msg.sinAdjunto"));
                this.setArrayCAs(getCAs());
                return "sinAdjuntos";
            }
            
            ficheroIde.setIdParametro(ficheroId);
            
            // Builds the parent bean as firmaDoc does, except that no extra info is copied.
            Attachment ficheroFirmado= ProcedimientoUtil.obtenerAttachDocumento(attachmentManager,ficheroId, AttachmentSearch.TipoDocumento.FICHERO_APORTACION);
			AttachmentBean ficheroBeanFirmado= new AttachmentBean();
			ficheroBeanFirmado.setIdFichero(ficheroFirmado.getIdFichero());
			ficheroBeanFirmado.setOid(ficheroFirmado.getOid());
			ficheroBeanFirmado.setCsv(ficheroFirmado.getCsv());
			ficheroBeanFirmado.setNbFichero(ficheroFirmado.getNombreFichero());
			ficheroBeanFirmado.setDoc(ficheroFirmado.getDocumento());
			

        	// aportacionIde must be set here because ficheroPerteneceAportacion reads it.
        	aportacionIde.setIdParametro(aportacionId);
        	SubmissionBean aportacion = this.submissionManager.getSubmissionClient()
					.getSubmissionLazy(aportacionIde);
			
			User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
			if(!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'e')){
				request.getSession().setAttribute(TOKEN_NO_AUTORIZADO, getText(LITERAL_NO_AUTORIZADO, new String[] { CoreConfig.getAutorizado() }));
				setLocation("");
				return NOAUTO;
			}
            
			if(!ficheroPerteneceAportacion()){
				addActionError(getText("subsanacionFirma.err.firmaFichero"));
				LOG.warn("No se puede firmar el fichero porque no pertenece a la aportación");
				return ERROR;
			}
            
			// The uploaded signature is linked to the submission and to its parent file, and keeps
			// the uploaded file name.
			AttachmentBean ficheroBeanFirma = new AttachmentBean();
			ficheroBeanFirma.setAportacion(aportacion);
			
			// dataHandlerFromFile decides whether the upload is Base64 text or binary.
			DataHandler dataHandlerSign = dataHandlerFromFile(docFicheroFirma);
			ficheroBeanFirma.setDoc(dataHandlerSign);
			ficheroBeanFirma.setNbFichero(docFicheroFirmaFileName);
			ficheroBeanFirma.setFichero(ficheroBeanFirmado);
            
            // Set before saving; the code 81 branch below changes it to "F".
            setIdp("A");
            // Errors from storing the signature are turned into session messages, not action
            // errors, and the method still redirects to confirm-sign with FIRMASUBIDAOK.
            try {

                LOG.info("voy a guardar el fichero de firma");
    			ficheroBeanFirma.setUsuario(usuario.getNif());
    			ficheroBeanFirma.setUserFullName(usuario.getName() +" " + usuario.getSurname1() + " " + usuario.getSurname2());
    			
    			this.attachmentManager.getAttachmentClient().createAttachment(ficheroBeanFirma);
                getSession().put("atr_mensaje_firma", getText("subsanacionFirma.msg.fich_firma_subido") );
                LOG.info("fichero de firma guardado ok");
            } catch (SssCoreException ice) {
            	 LOG.error("ICE get code "+ ice.getCode(), ice);
                /*
                 * Identificatimos los distintos error de la firma
                 * los filtramos por el código.
                 *
                 */
                if ("81".equals(ice.getCode())) // Articulo 35.2
                {//NOPMD - cuperror
                    // Code 81 uses the article 35.2 message followed by the core text, or an empty
                    // string when that text is null.
                    mensaje =getText("subsanacionFirma.msg.articulo_35.2");
                    mensaje =mensaje +" " +MessagesUtils.noNull(ice.getMsg());
                    getSession().put("atr_mensaje_subsanacionFirma.msg.articulo_35.2", mensaje );
                    setIdp("F");
                } else {
                    // Every other core code uses the incorrect-signature message followed by the
                    // core text.
                    mensaje =getText("subsanacionFirma.msg.firma_incorrecta");
                    mensaje =mensaje +" " +ice.getMsg();
                    getSession().put("atr_mensaje_subsanacionFirma.msg.firma_incorrecta", mensaje );
                }

            } catch (Fault f) {
    			LOG.error("Error al conectar con el CORE.",f);
    			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
    			return ERROR;
    		}

        } catch (SssCoreException e) {
        	addActionError(getText("subsanacionFirma.err.guardaFirma") + MessagesUtils.noNullWithColon(e.getMsg()));
			LOG.error("Error añadiendo fichero de firma");
			return ERROR;
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.",f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		} finally  {
        	LOG.info("END addFirma");
        }

        setLocation( "confirm-sign/"+aportacionId+"/"+ficheroId);
        return FIRMASUBIDAOK;

    }

    // Loads the full submission for aportacionIde, even though both callers already hold a lazily
    // loaded copy, and looks for ficheroId in its files. It returns false for a null submission, a
    // null file list or a null ficheroId; the equals call is made on ficheroId, so a null file id
    // in the list is only a mismatch.
    private boolean ficheroPerteneceAportacion() throws SssCoreException {
        SubmissionBean completa = this.submissionManager.getSubmissionClient().getSubmission(aportacionIde);
        if (completa != null && completa.getFicheros() != null && ficheroId != null) {
            for (AttachmentBean ficheroTmp : completa.getFicheros()) {
                if (ficheroId.equals(ficheroTmp.getIdFichero())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Reads the upload as text and joins its lines without separators, so Base64 split over
    // several lines decodes as one string.
    private DataHandler dataHandlerFromFile(File docFicheroFirma) {
        LOG.trace("Begin DataHandlerFromFileSign");
        
        DataSource dataSourceSign=null;
        String signString="";
        try {
            FileReader fileReader = new FileReader(docFicheroFirma);
            BufferedReader br = new BufferedReader(fileReader);
            
            signString =readFile(br);

        } catch (FileNotFoundException e) { 
            // When reading fails, signString stays empty and the file is passed on unchanged as
            // binary data.
            LOG.warn("Problemas al recuperar la firma, posiblemente llega en binario", e);
        } catch (IOException e) {
            LOG.warn("Problemas al recuperar firma, posiblemente llega en binario", e);
        }
       
        
        // Una firma en Base64 empieza por "MI"; si no, se trata como binaria
        if(signString !=null && signString.startsWith("MI")) {
        	
        	// Text that starts with "MI" is decoded and sent as text/plain bytes; anything else is
        	// sent as the raw file through FileDataSource.
        	byte[] signByte = BASE64Decoder.decode(signString);
            dataSourceSign = new ByteArrayDataSource(signByte, "text/plain");
        	
        } else {
        	dataSourceSign = new FileDataSource(docFicheroFirma);
        }

        LOG.trace("Begin DataHandlerFromFileSign");
        return new DataHandler(dataSourceSign);
    }

    @Action ( value = "back", results = {
            @Result ( name = "volverEdicionSubsanacion", type = "redirectAction", location = "${location}") })
    public String volver() throws SssCoreException {
        // Redirects to the amendment whose id is subsanacionId, so that value must arrive with the
        // request.
        setLocation(Long.toString(subsanacionId));
        return "volverEdicionSubsanacion";
    }

    /**
     * Metodo que permte guardar la firma de una aportación que ya está creada
     *
     * @return
     */
    @Action ( value = "save-sign", results = {
            @Result ( name = "no_ficheros_firma", type = "redirectAction", location = "${location}"),
            @Result ( name = "firmaOK", type = "redirectAction", location = "${location}") })
    public String guardaFirma() {
        // Handles save-sign. It needs the file chosen by ficheroId to have at least one signature
        // and every top-level file to have one; only then does it hand over to guardaFirma(true,
        // volver), which loads the submission again and checks authorization again.
        LOG.trace("Begin addFirma");

        try {

        	User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
        	aportacionIde.setIdParametro(aportacionId);
        	SubmissionBean  aportacion = submissionManager.getSubmissionClient().getSubmission(aportacionIde);
			
			if(!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'e')){
				request.getSession().setAttribute(TOKEN_NO_AUTORIZADO, getText(LITERAL_NO_AUTORIZADO, new String[] { CoreConfig.getAutorizado() }));
				setLocation("");
				return NOAUTO;
			}

            // devolverFichero returns null when ficheroId is not in the submission, which leads to
            // the no-signature branch.
            ficheroBean = devolverFichero(aportacion);
            //Existen ficheros
            if(ficheroBean != null && ficheroBean.getFicheros() != null && ficheroBean.getFicheros().size() > 0){
                //comprobamos que esta
                if(!ficherosSinFirmar(aportacion)){
                   
                    return guardaFirma(true, volver);
                }
                else {
                    //no se puede remitir porque hay ficheros que están sin firmar
                    getSession().put("atr_mensaje_subsanacionView.msg.aportacion_actual.no_ficheros_firma"
                            , getText("subsanacionView.msg.aportacion_actual.no_ficheros_firma"));
                    // Both refusal branches redirect with an empty location and leave their reason
                    // in the session.
                    setLocation("");
                    return "no_ficheros_firma";
                }
            }
            else {
                //no se puede remitir porque no hay ficheros añadidos
                getSession().put("atr_mensaje_documentSign.msg.no_fichero_firma"
                        , getText("subsanacionFirma.msg.no_fichero_firma"));
                setLocation("");
                return "no_ficheros_firma";
            }

        } catch (SssCoreException e) {
        	addActionError(getText("subsanacionFirma.err.guardaFirma") + MessagesUtils.noNullWithColon(e.getMsg()));
			LOG.error("Error añadiendo fichero de firma",e);
			setLocation("");
			return "no_ficheros_firma";
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.",f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		} finally  {
        	LOG.trace("END addFirma");
        }
    }

    /**
     *
     * Metodo que permite guardar la firma de una aportación que está creada
     *
     * @return
     */
    public String guardaFirma(boolean puedeRemitir, String volver){
        // Reloads the submission and checks authorization. Unless volver is "1" it asks the core
        // to create the amendment document and uses the submission returned by that call. It then
        // fills the view fields and redirects to the amendment.
        LOG.trace("BEGIN guardaFirma");

        // Este campo se mantendrá protegido no vuelve a pantalla.. asique lo metremos siempre
        User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
        SubmissionBean aportacion = null;

        try {
            // Obtenemos la aportacion
            aportacionIde.setIdParametro(aportacionId);
            LOG.info("Entramos al subproceso getAportacion");
            aportacion = submissionManager.getSubmissionClient().getSubmission(aportacionIde);
			        	  
        	if(!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'e')){
				request.getSession().setAttribute(TOKEN_NO_AUTORIZADO, getText(LITERAL_NO_AUTORIZADO, new String[] { CoreConfig.getAutorizado() }));
				setLocation("");
				return NOAUTO;
			}
        	    
				// Both conditions are needed: puedeRemitir true and volver not "1".
				if(puedeRemitir && !"1".equals(volver)){
					//Cambiamos prepare por el remitir del mockup en SOAP seria el servicio 
					LOG.info("Entramos al subproceso remitirSubsanacion");
					// Reads the same session user as above, through the Struts session map.
					User user=(User)getSession().get("sessionUserLogin");
					LOG.info("Usuario Obtenido: " + user.getNif());
					LOG.info("NOMBRE " +user.getName()+" "+ user.getSurname1() +" "+ user.getSurname2());
					
	        		// The returned submission replaces the one loaded above, so the fields below
	        		// reflect the state after the amendment document is created.
	        		aportacion = submissionManager.getSubmissionClient().createAmendmentDocument(aportacionIde, user);
	        	}
				LOG.debug("Recuperada la aportacion con id: " +aportacionId);
	            autorizado =aportacion.getAutorizado();

	            subsanacion =autorizado.getSubsanacion();
	            periodoSubsanacion =subsanacion.getPeriodoSubsanacion();

	            //añadir los parámetros
	            ficheros = anadirFicherosFirma(aportacion);
	            
	        	if(ficheros !=null) LOG.debug("ficheros:" +ficheros.size());
	            	
	            //Obtenemos descripcion procedimiento
	            Long idProcedimiento =periodoSubsanacion.getIdProcedimiento();
	            // A null name becomes empty; for example, procedure id 12 with no name gives "12 -
	            // ".
	            String denominacion = periodoSubsanacion.getDenominacion() == null ? "" : periodoSubsanacion.getDenominacion();
	            descProcedimiento =idProcedimiento+ " - " +denominacion;

	            // Tells later pages through the session that this submission may be signed.
	            if(puedeRemitir){
	            	getSession().put(ATR_SESION_PUEDE_FIRMAR, Boolean.TRUE);
	            }

        } catch (SssCoreException e) {
        	// Code 44 uses the remit error message, code 80 the ccsv message, and any other code
        	// the incorrect-signature message; the flow then reaches the firmaOK redirect below.
        	if ("44".equals(e.getCode())){
				addActionError(getText("subsanacionConsulta.err.remitirAportacion") + MessagesUtils.noNullWithColon(e.getMsg()));
			} else if ("80".equals(e.getCode())){
				addActionError(getText("subsanacionFirma.err.ccsv") + MessagesUtils.noNullWithColon(e.getMsg()));
			} else { 
				addActionError(getText("subsanacionFirma.msg.firma_incorrecta") + MessagesUtils.noNullWithColon(e.getMsg()));
			}
			
			LOG.error("ERROR", e);
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.",f);
			addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		} finally {
			// Runs on every exit, including the NOAUTO and ERROR returns, so the no-signature-file
			// message set by save-sign does not outlive this call.
			getSession().remove("atr_mensaje_documentSign.msg.no_fichero_firma");
            LOG.trace("END guardaFirma");
        }

        LOG.trace("End guardaFirma");
        // The location is the amendment id, which this method does not set.
        setLocation(String.valueOf(subsanacionId));
        return "firmaOK";
    }

    /**
     * Método que mete en el model el listado de ficheros de la aportacion.
     *
     * @param aportacion
     */
    private Set<AttachmentBean> anadirFicherosFirma(SubmissionBean aportacion){
        // Returns a new set with the files whose getFichero() is null, the same filter as the
        // first pass of ficherosSinFirmar; a submission with only signature attachments gives an
        // empty set.
        LOG.trace("BEGIN anadirFicherosFirma");

        Set<AttachmentBean> ficherosTemp = aportacion.getFicheros();
        Iterator<AttachmentBean> iFicherosTemp = ficherosTemp.iterator();
        AttachmentBean f;

        Set<AttachmentBean> fichTemp = new HashSet<AttachmentBean>();
        while(iFicherosTemp.hasNext()) {
			f =iFicherosTemp.next();
			if (f.getFichero()  == null)
			{//NOPMD
				fichTemp.add(f);
			}
		}

        LOG.trace("END anadirFicherosFirma");
        return fichTemp;
    }

    private CertAppOperationRestrictionsInfo[] getCAs(){
        LOG.trace("Begin CertAppOperationRestrictionsInfo");
        CertAppOperationRestrictionsInfo[] casList =null;
        try {
            // Asks ASF for the CAs valid for signing under this application and verify operation;
            // the application id is passed twice, as the call expects.
            CertAppOperationRestrictionsInfoSet caInfoSet = SecurityAgentPM.getValidCAsSignS(applicationId, operationIdVerify, applicationId);
            ArrayList arrayList = caInfoSet.getArrayList();
            // Copies the untyped list into a typed array sized to its length.
            casList = (CertAppOperationRestrictionsInfo[])arrayList.toArray( new CertAppOperationRestrictionsInfo[arrayList.size()] );
        } catch (Exception e) {
            // On failure it logs, adds an action error and returns null, which setArrayCAs
            // ignores, so the previous list stays.
            LOG.error("Error producido al recuperar las CAs: "+e);
            addActionError(getText("login.getCas.error"));
            return casList;
        }
        LOG.trace("End CertAppOperationRestrictionsInfo");
        return casList;
    }



    // =================================Setters y Getters====================================

    public Long getSubsanacionId() {
        return subsanacionId;
    }

    public void setSubsanacionId(Long subsanacionId) {
        this.subsanacionId = subsanacionId;
    }

    public Long getFicheroId() {
        return ficheroId;
    }

    public void setFicheroId(Long ficheroId) {
        this.ficheroId = ficheroId;
    }

    public Long getAportacionId() {
        return aportacionId;
    }

    public void setAportacionId(Long aportacionId) {
        this.aportacionId = aportacionId;
    }

    public String getCadFichero() {
        return cadFichero;
    }

    public void setCadFichero (String cadFichero) {
        this.cadFichero = cadFichero;
    }

    public long getSignatureFormat() {
        return signatureFormat;
    }

    public void setSignatureFormat(long signatureFormat) {
        this.signatureFormat = signatureFormat;    }

    public CertAppOperationRestrictionsInfo[] getArrayCAs() {
        return arrayCAs;
    }

    // Copies the element references into a new array, so later changes to the caller's array do
    // not reach this one; a null argument leaves the field as it was.
    public void setArrayCAs(CertAppOperationRestrictionsInfo[] arrayCAs) {
        if(arrayCAs != null) {
            this.arrayCAs = new CertAppOperationRestrictionsInfo[arrayCAs.length];
            for (int i=0;i<arrayCAs.length;i++)
            {
                this.arrayCAs[i] =arrayCAs[i];//NOPMD - cuperror
            }
        }
    }
    
    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getCadFirma() {
        return cadFirma;
    }

    public void setCadFirma(String cadFirma) {
        this.cadFirma = cadFirma;
    }

    public Attachment getFichero() {
        return fichero;
    }

    public void setFichero(Attachment fichero) {
        this.fichero = fichero;
    }

    public String getCadTamanoFich() {
        return cadTamanoFich;
    }

    public void setCadTamanoFich(String cadTamanoFich) {
        this.cadTamanoFich = cadTamanoFich;
    }

    public HttpServletRequest getServletRequest() {
        return request;
    }


    // Called by the ServletRequestAware contract before the action method; every session read in
    // this class depends on it.
    public void setServletRequest( HttpServletRequest servletRequest ) {
        request =servletRequest;
    }

    public AuthorizedBean getAutorizado() {
        return autorizado;
    }

    public void setAutorizado(AuthorizedBean autorizado) {
        this.autorizado = autorizado;

    }

    public AmendmentPeriodBean getSubsanacion() {
        return subsanacion;
    }

    public void setSubsanacion(AmendmentPeriodBean subsanacion) {
        this.subsanacion = subsanacion;
    }

    public FolderBean getPeriodoSubsanacion() {
        return periodoSubsanacion;
    }

    public void setPeriodoSubsanacion(FolderBean periodoSubsanacion) {
        this.periodoSubsanacion = periodoSubsanacion;
    }

    public Set<AttachmentBean> getFicheros() {
        return ficheros;
    }

    public void setFicheros(Set<AttachmentBean> ficheros) {
        this.ficheros = ficheros;
    }

    public String getDescProcedimiento() {
        return descProcedimiento;
    }

    public void setDescProcedimiento(String descProcedimiento) {
        this.descProcedimiento = descProcedimiento;
    }

    /**
     *
     * Devuelve el tamaño de un fichero pasandole el tamaño en {@code long}
     *
     * @param tamano {@code long}
     * @return {@code String} el tamaño a un String con el sufijo depende de su tamaño
     */
    public static String tamanoATexto(long tamano) {
        // Below 1024 the result is "<n> bytes"; below 1048576 it is kilobytes with two decimals;
        // from 1048576 up it is megabytes. Separators follow the default locale. Examples: 500
        // gives "500 bytes", 1536 gives "1.50 KBytes" in an English locale, and 1048575 rounds to
        // "1,024.00 KBytes" because 1023.999 rounds up.
        LOG.trace("Begin tamanoATexto");
        double dCal;
        String resultado = null;

        if (tamano < 1024) {
            resultado = Long.toString(tamano) + " bytes";
        } else if (tamano < 1048576) {
            dCal = (tamano / 1024.0);
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
            df.applyPattern("###,##0.00");
            resultado = df.format(dCal) + " KBytes";
        } else {
            dCal = (tamano / 1048576.0);
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
            df.applyPattern("###,##0.00");
            resultado = df.format(dCal) + " MBytes";
        }
        LOG.trace("End tamanoATexto");
        return resultado;
    }

    /**
     *
     * Marca los datos de firma como no verificados, con el estado del documento indicado
     * y sin firmantes.
     *
     * @param datosFirma
     * @param estadoDocumento
     * @return
     */
    private DatosFirmaBean asignarDatosFirma(DatosFirmaBean datosFirma, String estadoDocumento){
        // Fallback result: it reuses the given bean or creates one, records the document status,
        // stamps the query time, clears the signers and marks the signature as not verified.
        DatosFirmaBean datos = datosFirma != null ? datosFirma : new DatosFirmaBean();
        datos.setEstadoDocumento(estadoDocumento);
        Date hoy = new Date();
        datos.setFechaConsulta(hoy);
        ArrayList<FirmantesBean> signerList = new ArrayList<FirmantesBean>();
        datos.setFirmantesList(signerList);
        datos.setEstadoFirma(false);
        return datos;
    }

    /**
     * Obtiene los datos necesarios de la firma y los guarda en un bean.
     * byte[] data -> es el fichero original o los datos originales
     * byte[] sign -> firma a verificar
     * long signature -> tipo de firma
     *
     * @return datos DatosFirmaBean
     */
    public DatosFirmaBean getVerifySignDetached(byte[] data, byte[] sign, long signature)  {
        // Verifies a detached signature: data goes in as the detached content and sign as the
        // signature. The signature argument is used only for logging and for the separate
        // integrity check, since the data type sent is 1. It never throws; any exception gives the
        // fallback bean.
        DatosFirmaBean datosFirma = null;
        LOG.trace("Begin getVerifySignDetached");

        try {
            LOG.debug("Setting signature format: " + signature + " => " + (int) signature);
            ParamsVerifyInfo params = new ParamsVerifyInfo();
            params.setCheckRevocation(true);
            params.setOperationTypeId(operationIdVerify);
            params.setDataDetached(data);
            params.setDataEnc(sign);
            params.setAddSignature(true);
            params.setVerifyTimeStamp(true);
            params.setIncludeCerts(true);
            params.setVerifyCertPathRevocation(true);
            params.setUseTimeStamp(true);
            params.setDataType(1L);

            ResultVerifyInfoSet result = SecurityAgentSS.verifySignatureS(params, applicationId);

            // rellenarDatosDeFirma turns the ASF result into the bean, or into the fallback when
            // ASF reports an error.
            datosFirma = rellenarDatosDeFirma(result, data,  sign,  signature);

            LOG.debug("REalizad la verfificacion de firma");

        } catch (Exception e) {
            LOG.error("Exception invocando a ASF", e);
            // datosFirma is still null when this catch runs, so asignarDatosFirma builds a new
            // bean.
            datosFirma = asignarDatosFirma(datosFirma, verificaIntegridadDocumento(data, sign, signature));
        } 
        LOG.trace("End getVerifySignDetached");
        return datosFirma;
    }

    // On success it builds a verified bean with the integrity status, the query time and one
    // signer per ASF result; otherwise it returns the fallback bean.
    private DatosFirmaBean rellenarDatosDeFirma(ResultVerifyInfoSet result, byte[] data, byte[] sign, long signature) {
        DatosFirmaBean datosFirma=null;
        if (result.getResultInfo() != null && !result.getResultInfo().getError()) {
            LOG.info("firma correcta");

            datosFirma = new DatosFirmaBean();
            Date hoy = new Date();
            datosFirma.setFechaConsulta(hoy);
            datosFirma.setEstadoDocumento(verificaIntegridadDocumento(data, sign, signature));
            ArrayList resultList = result.getArrayList();

            ArrayList<FirmantesBean> signerList = new ArrayList<FirmantesBean>();

            for(int i=0; i<resultList.size(); i++)
            {
                ResultVerifyInfo res = (ResultVerifyInfo)resultList.get(i);
                FirmantesBean firmante = new FirmantesBean();
                firmante.setInicioValidez(res.getNotBefore());
                firmante.setCaducidad(res.getNotAfter());
                firmante.setVerificacion((res.getVerifyResult() == 0) ? "OK" : "KO");
                firmante.setEmisorCertificado(res.getIssuer());
                LOG.info("Obtenemos la fecha de firma "+res.getSignDate());
                LOG.debug("Signer: " + res.toString());
                // The sign date is overwritten for each signer, so the date of the last result
                // wins; with two signers the bean keeps the second one's date.
                datosFirma.setFechaFirma(res.getSignDate());
                // obtenemos del cert las subject alternative names, id, nombre completo.
                ItemInfo[] items = res.getCertItems();
                firmante =rellenarConCertificado(firmante, items);
                signerList.add(firmante);
            } // for
            datosFirma.setFirmantesList(signerList);
            datosFirma.setEstadoFirma(true);
        } else {
        	datosFirma = asignarDatosFirma(datosFirma, verificaIntegridadDocumento(data, sign, signature));
            LOG.error("No se ha verificado correctamente la firma "+result.toString());
        }
        return datosFirma;
    }

    // Unlike cargarFirmante, only FullName and NIF are read, both always overwrite, and the first
    // value is taken without checking that values exist. The same bean is changed and returned.
    private FirmantesBean rellenarConCertificado(FirmantesBean firmante, ItemInfo[] items){
        FirmantesBean firmantes = firmante;
        if(items != null)
        {
            for(int j=0; j<items.length; j++)
            {
                if(items[j].getItemName() != null && items[j].getItemName().equalsIgnoreCase("FullName"))
                {
                    firmantes.setNombre(items[j].getItemValues()[0]);
                }
                if(items[j].getItemName() != null && items[j].getItemName().equalsIgnoreCase("NIF"))
                {
                    firmantes.setNif(items[j].getItemValues()[0]);
                }
            }
        }
        return firmantes;
    }

    /**
     * Verifica la integridad del fichero.
     * @param data : datos del fichero a verificar
     * @param sign : firma asociada al fichero.
     * @param signature : formato de la firma.
     */
    private String verificaIntegridadDocumento(byte[] data, byte[] sign, long signature){

        // The signature is encoded back to Base64 for this call, and the type is narrowed to int.
        ResultInfo checkSignedDataS = SecurityAgentSS.checkSignedDataS(data, BASE64Encoder.encode(sign), (int)signature, null, applicationId);
        String resultado="";
        // The NoOK message is chosen only when a result comes back and reports an error;
        // otherwise, including when the call returns null, the OK message is returned.
        if(checkSignedDataS != null && (checkSignedDataS == null || checkSignedDataS.getError())){
            resultado=getText("subsanacionFirma.msg.checkSignedDataNoOK");
        }else{
            resultado=getText("subsanacionFirma.msg.checkSignedDataOK");
        }
        return resultado;
    }

    // Joins all lines with their line breaks removed; for example "MIAB" and "CD" give "MIABCD",
    // and an empty file gives "". Read errors reach dataHandlerFromFile.
    private String readFile(BufferedReader br) throws IOException{
        StringBuffer lineaTotal;

        lineaTotal= new StringBuffer("");
        String linea =br.readLine();
        while(linea != null){
            lineaTotal.append(linea);
            linea =br.readLine();
        }

        return lineaTotal.toString();
    }

    public String getNombreFicheroFirma() { return nombreFicheroFirma; }

    public void setNombreFicheroFirma(String nombreFicheroFirma) { this.nombreFicheroFirma = nombreFicheroFirma; }

    public File getDocFicheroFirma () {
        return docFicheroFirma;
    }

    // Struts sets this to the uploaded temporary file; addFirma treats null as no upload.
    public void setDocFicheroFirma (File docFicheroFirma) {
        this.docFicheroFirma = docFicheroFirma;
    }

    public String getDocFicheroFirmaContentType () {
        return docFicheroFirmaContentType;
    }

    public void setDocFicheroFirmaContentType (String docFicheroFirmaContentType) {
        this.docFicheroFirmaContentType = docFicheroFirmaContentType;
    }

    public String getDocFicheroFirmaFileName () {
        return docFicheroFirmaFileName;
    }

    // Used as the stored name of the uploaded signature.
    public void setDocFicheroFirmaFileName (String docFicheroFirmaFileName) {
        this.docFicheroFirmaFileName = docFicheroFirmaFileName;
    }


    public String getDataToSign64() {
        return dataToSign64;
    }

    public void setDataToSign64(String dataToSign64) {
        this.dataToSign64 = dataToSign64;
    }

    public String getIdp() {
        return idp;
    }

    public void setIdp(String idp) {
        this.idp = idp;
    }

    public String getSignedData() { return signedData; }

    // Filled from the sign-doc request with the Base64 signature.
    public void setSignedData(String signedData) { this.signedData = signedData; }

    public List<FirmantesBean> getFirmantes() { return firmantes; }

    public void setFirmantes(List<FirmantesBean> firmantes) { this.firmantes = firmantes; }

	// A value of "1" stops guardaFirma from creating the amendment document.
	public void setVolver(String volver) {
		this.volver = volver;
	}

	public String getVolver() {
		return volver;
	}


	public void setOperationIdVerify(String operationIdVerify) {
		this.operationIdVerify = operationIdVerify;
	}


	public String getOperationIdVerify() {
		return operationIdVerify;
	}


	public SubmissionManager getSubmissionManager() {
		return submissionManager;
	}


	public void setSubmissionManager(SubmissionManager submissionManager) {
		this.submissionManager = submissionManager;
	}

	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}
	
	/**
	 * Devuelve el namespace base para las acciones jfactory de este módulo.
	 * 
	 * @return El namespace en el que se encuentran las acciones de este
	 *         controlador
	 */
	public String getNamespace() {
		// Returns the module-wide value from Utiles, not the namespace field set below.
		return Utiles.getNamespace();
	}

	/**
	 * Establece el namespace base para las acciones jfactory de este módulo.
	 * 
	 * @param namespace
	 *            Namespace a establecer para la acción jfactory
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	
	/**
	 * Devuelve el location para el controlador de jfactory.
	 * 
	 * @return la location de este controlador jfactory
	 */
	public String getLocation() {
		// Read by every redirect result in this class through ${location}; each action sets it
		// before returning such a result.
		return this.location;
	}

	/**
	 * Establece el location para el controlador de jfactory.
	 * 
	 * @param location
	 *            La nueva location para este controlador
	 */
	public void setLocation(final String location) {
		this.location = location;
	}
    
}
