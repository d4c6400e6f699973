/*
 * Serves the public amendment pages. The code shows an amendment period with the submissions the
 * logged-in user may see, creates or updates a submission and has the core generate its amendment
 * PDF, streams that PDF, and takes the client's Base64 signature to register the submission. Each
 * request gets a fresh instance (prototype scope), so request parameters such as subsanacionId,
 * aportacionId, aportacionActual and signedData are bound into fields first, and the methods then
 * pass data to each other and to the views through those same fields. The usual order is show,
 * then confirm-dispatch (which exposes the generated document in Base64 with the allowed CAs),
 * then sign-and-regisgter or backRegister. Every action reads the user from the session key
 * sessionUserLogin and checks it against the period or submission it fetched before changing
 * anything; most core failures after generation delete the amendment document.
 */
package es.ralranor.sss.pub.action.amendments;

import com.quarenia.asf.policymanager.sa.CertAppOperationRestrictionsInfo;
import com.quarenia.asf.policymanager.sa.CertAppOperationRestrictionsInfoSet;
import com.quarenia.asf.securityagent.SecurityAgentPM;
import com.quarenia.util.io.BASE64Decoder;
import com.quarenia.util.io.BASE64Encoder;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.util.CoreConfig;
import es.ralranor.sss.pub.util.Mensaje;
import es.ralranor.sss.pub.util.ProcedimientoUtil;
import es.ralranor.sss.pub.util.Utiles;
import es.ralranor.sss.pub.util.data.manager.AmendmentPeriodManager;
import es.ralranor.sss.pub.util.data.manager.AttachmentManager;
import es.ralranor.sss.pub.util.data.manager.SubmissionManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;

/**
 *
 * Acci&oacute;n encargada de controlar las operaciones posibles en la
 * informaci&oacute;n de una aportaci&oacute;n.
 *
 */
@Scope(value = "prototype")
@Namespace(value = "/amendments")
@Results(value = {
    @Result(name = "success", location = "show_amendment", type = "tiles")
    , @Result(name = "noAutorizado", location = "${location}", type = "redirectAction", params = {"enError", "1"})
})

public final class SubsanacionConsultaAction extends SSSBaseAction implements ServletRequestAware
{
    // Session key where firmaryRegistrar leaves the signing error text before it returns cancel or
    // error, so the redirected page can show it.
    private final static String TOKEN_MENSAJE_ERR_FIRMA = "atr_mensaje_subsanacionConsulta.err.firma";
    // Resource key prefixed to every error reported by descargaDocSubsanacion, with the core
    // message appended when there is one.
    private final static String LITERAL_DOWNLOAD_DOCUMENT = "subsanacion.download_document";
    // Logged with every CXF Fault caught while calling the core; the user instead sees the text
    // mapped by ExceptionUtils.
    private final static String ERROR_CON_EL_CORE = "Error al conectar con el CORE.";

    /**
     * Serial ID.
     */
    private static final long serialVersionUID = -6209617358485560964L;

    /* --------------- Variables --------------- */

    private static Logger log = CoreConfig.getLog(SubsanacionConsultaAction.class);

    /**
     * Token para los resources
     */
    private static final String TOKEN_MSG_NOAUTORIZADO = "atr_mensaje_subsanacionView.msg.noAutorizado";
    // Resource key for the text that remitirSubsanacion puts in the session under
    // atr_mensaje_subsanacionConsulta.err.remitirAportacion before returning cancel.
    private static final String MSG_ERROR_REMISION_AP = "subsanacionConsulta.err.remitirAportacion";
    /** Name of the key of the texts into the properties file. */
    private static final String MSG_NO_AUTORIZADO = "subsanacionView.msg.noAutorizado";

    /**
     * Estructura para encapsular los datos relativos a las subsanaciones.
     */
    private transient HttpServletRequest request;
    // Amendment period loaded by verSubsanacion and obtenerSubsanacion, or reached through the
    // submission's authorized party in obtenerDatosPeriodo; crearAportacion reads its authorized
    // parties, so it must be loaded before that call.
    private AmendmentPeriodBean subsanacion;
    // Submission being worked on. Each core call (getSubmission, createAmendmentDocument,
    // submitAmendment) replaces it, so later steps always use the copy the core last returned.
    private SubmissionBean aportacion;
    // Submission data posted by the form. Only its terms are read, and remitirSubsanacion reads
    // them as its first step, so the request must supply this object.
    private SubmissionBean aportacionActual;
    // Authorized party of the selected submission, set by cargarAportacionesAutorizadoRemision or
    // obtenerDatosPeriodo and read by the views through its getter.
    private AuthorizedBean autorizado;
    // Folder of the amendment period. cargarAportacionesAutorizado reads its verOtrasAportaciones
    // flag, so this field must be set before that method runs.
    private FolderBean periodoSubsanacion;
    // Submissions shown to the user. verSubsanacion rebuilds it as an empty set on every call, and
    // only cargarAportacionesAutorizado adds to it.
    private Set<SubmissionBean> aportaciones;
    // Attachments whose getFichero() is null. cargarAportacionesAutorizado,
    // cargarAportacionesAutorizadoRemision and obtenerFicheros each replace it, so the value comes
    // from whichever of them ran last.
    private Set<AttachmentBean> ficheros;
    // Bound from the show/{subsanacionId} path and from the request in the other actions; it is
    // also used as the redirect location back to the period page.
    private Long subsanacionId;
    private String terminos;
    // Submission id from the request or the show-amendment-doc/{aportacionId} path. When
    // confirm-dispatch receives null, crearAportacion fills it with the id of the new submission.
    private Long aportacionId;

    // Spring injects these three managers; every core call goes through the client each one
    // returns.
    @Autowired
    private AmendmentPeriodManager amendmentPeriodManager = null;
    @Autowired
    private SubmissionManager submissionManager = null;
    @Autowired
    private AttachmentManager attachmentManager = null;
    
    // Base64 text of the signed document posted to sign-and-regisgter; it is decoded there and
    // attached to the submission as its amendment document signature.
    private String signedData;
    // Injected by a Spring expression; this class only exposes it to the view through its getter
    // and setter.
    @Value("#{clientConstants.SIGN_TYPE_CADES_A}")
    private long signatureFormat;  // CAdES-A
    // Datos del certificado
    private String issuer;
    private String serialNumber;
    
    // Lista de Certificados de las CAs permitidas
    private CertAppOperationRestrictionsInfo[] arrayCAs;

    // Documento a firmar codificado en Base64
    private String dataToSign64;

    // Set by descargaDocSubsanacion to the PDF stream, together with internalFileName and
    // contentType, before it returns download.
    private transient InputStream file;
    private String internalFileName;
    private String contentType;
    
    private String descProcedimiento;
    // Reusable id holders for the core calls. Every call sets the id again first, because an
    // earlier step in the same request may have left a different value in the holder.
    private NumberBean  idSubsanacion = new NumberBean();
    private NumberBean  idAportacion = new NumberBean();
    
    // Result names. NOAUTO matches the class-level noAutorizado result, which redirects to
    // ${location} with enError=1.
    private static final String CANCEL = "cancel";
    private static final String NOAUTO = "noAutorizado";
    // Resource key for failures while loading the period or the document to sign; the core message
    // is appended when present.
    private static final String SUBSANACIONCONSULTA_ERR_SUBSANACION = "subsanacionConsulta.err.subsanacion";

    // Configured values passed to SecurityAgentPM.getValidCAsSignS by getCAs; applicationId is
    // passed as both the first and the third argument.
    @Value("#{configurationXml.getProperty('PUBLIC','ASF','ApplicationId')}")
    private String applicationId;

    @Value("#{configurationXml.getProperty('PUBLIC','ASF','OperationIdVerify')}")
    private String operationIdVerify;

    // Target of the redirectAction results declared with ${location}. It is set just before
    // returning them: to an empty string for unauthorized users, or to the period id when the user
    // goes back to the period page.
    private String location;
    private String namespace;
    
    // Runs for every action of this class; it only passes 1 to the base class's setAuxMarkMenu.
    @Override
    public void prepare()
    {
        setAuxMarkMenu(1);
    }
    
    // Loads the period by subsanacionId, checks the user against it, and gathers and filters the
    // submissions of all authorized parties. When aportacionId is given it also selects that
    // submission and its attachments. Finally, if a one-shot session flag allows it, it prepares
    // the amendment document for signing.
    @Action(value = "show/{subsanacionId}")
    public String verSubsanacion()
    {
        log.info("BEGIN verSubsanacion");
        // Working list of all submissions in the period, and the set that
        // cargarAportacionesAutorizadoRemision fills with the selected party's submissions.
        List<SubmissionBean>     listaAportacion = new ArrayList<SubmissionBean>();
        HashSet<SubmissionBean>  setAportacion   = new HashSet<SubmissionBean>();
        
        // Mostramos posibles mensajes.
        Mensaje.mostrarMensaje(request);
        
        // Reset before loading. It stays null only when the period has no submissions at all,
        // because cargarAportacionesAutorizado replaces it for every submission it visits.
        ficheros = null;
        try
        {
            // Datos de sesión.
            User usuario = (User) getSession().get("sessionUserLogin");

            idSubsanacion.setIdParametro( subsanacionId );

            // Llamada al CORE.
            subsanacion = amendmentPeriodManager.getAmendmentPeriodClient().getAmendmentPeriod(idSubsanacion);

            log.info("Recuperada subsanacion con id "+subsanacionId);

            // A user not authorized for the period gets the message in the session and is
            // redirected through the class-level result with an empty location and enError=1.
            if ( !Utiles.getInstance().esUsuarioAutorizado(usuario, subsanacion) )
            {
                // Almacenamos el menasje en sesión y mostramos el mensaje de
                // no autorizado
                request.getSession().setAttribute(TOKEN_MSG_NOAUTORIZADO,
                        getText(MSG_NO_AUTORIZADO, new String[]{CoreConfig.getAutorizado()
                        }));
                setLocation("");
                return NOAUTO;
            }
            //Cojo el periodo de subsanacion y cojo sus autorizados.
            Set<AuthorizedBean> autorizados = subsanacion.getAutorizados();
            // Flattens the submissions of every authorized party into one list; filtering by
            // registration number and NIF comes afterwards.
            Iterator<AuthorizedBean> iAutorizados = autorizados.iterator();

            // A new set is needed before cargarAportacionesAutorizado runs, because that method
            // adds into it and never creates it.
            aportaciones = new HashSet<SubmissionBean>();// si vuelvo a entrar para hacer otra aportacion, quiero meter todo.
            // Set before the filtering because cargarAportacionesAutorizado reads this folder's
            // verOtrasAportaciones flag.
            periodoSubsanacion = subsanacion.getPeriodoSubsanacion();
            while (iAutorizados.hasNext()) {
                //Por cada autorizado, recojo todas sus aportaciones
                AuthorizedBean unAutorizado = iAutorizados.next();
                listaAportacion.addAll(unAutorizado.getAportaciones());
            }//Fin de while

            log.debug("Se cogen las aportaciones del autorizado");
            //Si hay aportaciones se cargan en las pantallas.
            listaAportacion = cargarAportacionesAutorizado(listaAportacion, usuario);

            // The cast holds because the method returns either the set passed in or that same set
            // after adding to it, and that set is the HashSet created above.
            setAportacion = (HashSet<SubmissionBean>) cargarAportacionesAutorizadoRemision(aportacionId, listaAportacion, setAportacion);
            FolderBean psubsanacion = subsanacion.getPeriodoSubsanacion();
            Long idProcedimiento = psubsanacion.getIdProcedimiento();
            // A missing name becomes empty, so procedure 42 without a name shows as "42 - ".
            String denominacion = (psubsanacion.getDenominacion() == null) ? "" : psubsanacion.getDenominacion();

            descProcedimiento = idProcedimiento + " - " + denominacion;
            log.debug("Guardamos la lista de ficheros de la aportacion");
        }
        catch (SssCoreException e)
        {
            // Core errors while loading only add an action error; execution goes on to the signing
            // block and the page still renders with success.
            addActionError(getText(SUBSANACIONCONSULTA_ERR_SUBSANACION) +
                    MessagesUtils.noNullWithColon(e.getMsg()));
            log.error("Error al ver subsanaciones: " + e.getMsg(), e);
        }
        catch(Fault f)
        {
            // A connection fault aborts with error and skips the signing block and the CA lookup.
            log.error(ERROR_CON_EL_CORE, f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }
        
        log.debug("Generando base64 del documento de subsanación a firmar");
        // The flag is stored in the session under SubsanacionFirmaAction's key and used once: it
        // is removed whether it is true or false, so reloading the page does not prepare the
        // signing data again.
        Object objPuedeFirmar = getSession().get(SubsanacionFirmaAction.ATR_SESION_PUEDE_FIRMAR);
        if (objPuedeFirmar instanceof Boolean)
        {
            getSession().remove(SubsanacionFirmaAction.ATR_SESION_PUEDE_FIRMAR);
            
            if ((Boolean) objPuedeFirmar)
            {
                try {
                    // The submission is fetched again from the core by aportacionId, not taken
                    // from the period loaded above, so the authorization check sees the core's
                    // current data.
                    idAportacion.setIdParametro(aportacionId);
                    SubmissionBean aportacionFirma = submissionManager.getSubmissionClient().getSubmission(idAportacion);
                    User usuarioFirma = (User) getSession().get("sessionUserLogin");
                    Attachment fichero = ProcedimientoUtil.obtenerAttachDocumento(attachmentManager, aportacionId, AttachmentSearch.TipoDocumento.DOC_SUBSANACION);
                    // The document goes to the view only when the attachment and the submission
                    // both exist and the user passes the check with 'e'; otherwise dataToSign64
                    // stays unset.
                    if( fichero != null && aportacionFirma != null
                            && Utiles.getInstance().esUsuarioAutorizado(usuarioFirma, aportacionFirma, 'e')) {
                        // The whole document is read into memory before Base64 encoding; the view
                        // gets the text through getDataToSign64.
                        byte[] datos = IOUtils.toByteArray( fichero.getDocumento().getInputStream() );

                        //Se hace el encoding y se asigna al atributo de la clase para ser pasado a la Vista
                        setDataToSign64(BASE64Encoder.encode( datos ));
                    }
                }
                catch (IOException e)
                {
                    // A read failure on the document only adds an action error; the page still
                    // renders.
                    addActionError(getText(SUBSANACIONCONSULTA_ERR_SUBSANACION));
                    log.error("IOException " + e.getMessage(), e);
                }
                catch (SssCoreException e)
                {
                    addActionError(getText(SUBSANACIONCONSULTA_ERR_SUBSANACION) +
                            MessagesUtils.noNullWithColon(e.getMsg()));
                    log.error("Error al obtener documento: " + e.getMsg(), e);
                }
            }
        }
        
        // The allowed CA list is loaded on every show, even when there is nothing to sign. If the
        // lookup fails, getCAs returns null and setArrayCAs leaves the field null.
        setArrayCAs(getCAs());  // Obtenemos la lista de CAs permitidas
        
        log.info("END verSubsanacion");
        
        return "success";
    }

    // If aportacionId is null or no element of the list has it, the method returns setAportacion
    // unchanged and does not touch aportacion, autorizado or ficheros. The search runs over the
    // unfiltered list, so it can select a submission that was not added to aportaciones. Example:
    // party A has submissions 5 and 7 and party B has 9; with aportacionId 7, aportacion becomes
    // 7, setAportacion becomes {5, 7}, and A's submissions are replaced by that set.
    private Set<SubmissionBean> cargarAportacionesAutorizadoRemision(Long aportacionId, List<SubmissionBean> listaAportacion, Set<SubmissionBean> setAportacion)
    {
        if (aportacionId != null){
            log.debug("Recuperamos la aportación correspondiente al autorizado y a la remisión");
            
            SubmissionBean encontrada = null;
            for (SubmissionBean unaAportacion : listaAportacion)
            {
                // Unboxed comparison, so every submission scanned before the match must have a
                // non-null id.
                if ( aportacionId.longValue() == unaAportacion.getIdAportacion().longValue() )
                {
                    encontrada = unaAportacion;
                    break;
                }
            }
            // Si no se encuentra la aportación no hay nada más que cargar
            if (encontrada == null)
            {
                return setAportacion;
            }
            aportacion = encontrada;
            autorizado = aportacion.getAutorizado();
            if (listaAportacion!= null && listaAportacion.size()>0){
                for(SubmissionBean aportacionTemp : listaAportacion ){
                    // Parties are compared by idAutorizado, so different bean instances of the
                    // same party still match.
                    if(aportacionTemp.getAutorizado().getIdAutorizado().equals( autorizado.getIdAutorizado() )){
                        setAportacion.add( aportacionTemp );
                    }
                }
            }
            // Overwrites the party's submission set with those collected from this period's list.
            autorizado.setAportaciones(setAportacion);
            Iterator<AttachmentBean> iFich;//Vamos a coger por cada aportacion, sus ficheros
            AttachmentBean f;
            // Keeps only the selected submission's attachments with a null getFichero(), the same
            // filter used in cargarAportacionesAutorizado and obtenerFicheros.
            ficheros = new HashSet<AttachmentBean>();
            Set<AttachmentBean> ficherosTemp = aportacion.getFicheros();
            iFich = ficherosTemp.iterator();
            while (iFich.hasNext()) {
                f = iFich.next();
                if ( f.getFichero() == null ) {
                    ficheros.add( f );
                }
            }
        }
        return setAportacion;
    }
    
    /**
     * Obtiene las aportaciones de un autorizado.
     */
    private List<SubmissionBean> cargarAportacionesAutorizado( List<SubmissionBean> listaAportacion, User usuario)
    {
        // Adds a submission to aportaciones only when it has a registration number and either
        // belongs to the logged user (same NIF as its authorized party) or the period's
        // verOtrasAportaciones is 'S'. Example: user NIF X; A(X, registered), B(Y, registered),
        // C(X, no number). With 'S' the set gets A and B, otherwise only A; C is skipped either
        // way. Needs aportaciones and periodoSubsanacion set before the call.
        if (listaAportacion!= null && listaAportacion.size()>0){//si el autorizado tiene aportaciones..
            for(SubmissionBean aportacionTemp : listaAportacion ){
                if(aportacionTemp.getNumRegistro()!= null){//solo nos metemos si tiene numRegistro (está validado)
                    if(usuario.getNif().equals(aportacionTemp.getAutorizado().getNif())){//y si es del autorizado logueado
                        //si la aportacion es del autorizado logueado, siempre se puede meter.
                        aportaciones.add( aportacionTemp );
                    }else {//Si no pertenece a la aportacion del autorizado logueado
                        //se mete sólo si el período de subsanación valida que puede ver subsanaciones de otros
                        if('S'==periodoSubsanacion.getVerOtrasAportaciones()){
                            aportaciones.add( aportacionTemp );
                        }
                    }
                }
                // Runs for every submission, registered or not, and replaces its attachment set
                // with a new set holding only attachments whose getFichero() is null; afterwards
                // ficheros refers to the last submission's filtered set.
                ficheros = new HashSet<AttachmentBean>();
                Iterator<AttachmentBean> iFich = aportacionTemp.getFicheros().iterator();//Vamos a coger por cada aportacion, sus ficheros
                while (iFich.hasNext()) {
                    AttachmentBean f = iFich.next();
                    if ( f.getFichero() == null ) {
                        ficheros.add( f );
                    }
                }
                // Writes the filtered set back into the bean, so both the returned list and
                // aportaciones see the reduced attachments.
                aportacionTemp.setFicheros( ficheros );
              
            }//fin del for cojo de la aportacion, sus ficheros
        }
        return listaAportacion;
    }

    /**
     * Obtiene la subsanación en base a su identificador.
     *
     * @throws SssCoreException
     */
    private void obtenerSubsanacion() throws SssCoreException
    {
        try
        {
            // Adds a readable error and rethrows, so the calling action's own catch still runs
            // after the message is recorded.
            idSubsanacion.setIdParametro(subsanacionId);
            subsanacion = amendmentPeriodManager.getAmendmentPeriodClient().getAmendmentPeriod( idSubsanacion );
        }
        catch (SssCoreException e)
        {
            addActionError(getText(SUBSANACIONCONSULTA_ERR_SUBSANACION) +
                    MessagesUtils.noNullWithColon(e.getMsg()));
            throw e;
        }
    }

    /**
     * Crea una aportación de subsanación.
     *
     * @throws SssCoreException
     */
    private void crearAportacion() throws SssCoreException
    {
        // Creates a submission for the authorized party whose NIF equals the session user's; if
        // several match, the last one wins, and if none match the submission is sent without a
        // party. Needs subsanacion loaded first; the terms come from the posted aportacionActual.
        log.debug("La aportacion no existia: creamos una nueva aportacion");
        SubmissionBean aportacionTemp = new SubmissionBean();
        Set<AuthorizedBean> aList = subsanacion.getAutorizados();
        
        User usuario = (User) getSession().get("sessionUserLogin");
                
        for (AuthorizedBean autorizadoTemp : aList){
            log.info("Autorizado "+autorizadoTemp.getInteresado());
            if ( autorizadoTemp.getNif().equals( usuario.getNif() ) ) {
                log.info("Encontrado aportador de la subsanación");
                aportacionTemp.setAutorizado( autorizadoTemp );
            }
        }
       
        aportacionTemp.setTerminos(aportacionActual.getTerminos());
        aportacionTemp.setUsuario(usuario.getNif());
        
        SubmissionBean a = null;
        try
        {
            log.debug("Creando aportacion");
            a = submissionManager.getSubmissionClient().createSubmission(aportacionTemp);
        }
        catch (SssCoreException e)
        {
            addActionError(getText("subsanacionConsulta.err.crearAportacion") +
                    MessagesUtils.noNullWithColon(e.getMsg()));
            throw e;
        }
        
        // Later steps in remitirSubsanacion use this id to generate the amendment document and, on
        // failure, to delete it.
        aportacionId = a.getIdAportacion();
    }

    /**
     * Obtiene los ficheros de la aportación.
     */
    private void obtenerFicheros()
    {
        // Reads the attachments of aportacion as createAmendmentDocument returned it and keeps
        // those whose getFichero() is null.
        Set<AttachmentBean> ficherosTemp = aportacion.getFicheros();
        Iterator<AttachmentBean> iFicherosTemp = ficherosTemp.iterator();
        ficheros = new HashSet<AttachmentBean>();
        while (iFicherosTemp.hasNext()) {
            AttachmentBean f = iFicherosTemp.next();
            if ( f.getFichero() == null ) {
                ficheros.add( f );
            }
        }

        if (ficheros != null)
            log.debug("ficheros:" + ficheros.size());
    }
    
    // Asks the core to delete the amendment document of aportacionId. A Fault becomes an
    // SssCoreException carrying the aplicacion.no.disponible text, so callers handle a single
    // exception type. Because remitirSubsanacion calls it inside a catch block, any exception
    // thrown here leaves that action.
    private void eliminarDocumentos() throws SssCoreException
    {
        try
        {
            log.error("Ha ocurrido una excepcion en el metodo remitir: eliminamos el documento de subsanacion y su firma");
            idAportacion.setIdParametro( aportacionId);
            submissionManager.getSubmissionClient().deleteAmendmentDocument(idAportacion);
        }
        catch(Fault f)
        {
            log.error("Error al conectarse con el core", f);
            throw new SssCoreException(f.getCode(), getText("aplicacion.no.disponible"), f);
        }
        catch (SssCoreException ex)
        {
            log.error("Error eliminando el documento de subsanación ", ex);
            throw(ex);
        }
    }

    /**
     * Guarda los datos de una aportación.
     *
     * @return Verdadero si se ha podido guardar, falso si no.
     * @throws SssCoreException
     */
    private boolean guardarAportacion() throws SssCoreException
    {
        // Fetches the submission by aportacionId. If the user fails the check with 'e', it stores
        // the unauthorized message and returns false. Otherwise it copies the posted terms into
        // the fetched bean without saving; remitirSubsanacion sends the update afterwards.
        log.debug("La aportacion existia: obtenemos la aportacion");
        // Update para los terminos que se quieren guardar
        try
        {
            idAportacion.setIdParametro( aportacionId );
            aportacion = submissionManager.getSubmissionClient().getSubmission(idAportacion);
	    
            User usuario=  (User) request.getSession().getAttribute("sessionUserLogin");
            if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'e'))
            {
                // Almacenamos el menasje en sesión y mostramos el mensaje de
                // no autorizado
                request.getSession().setAttribute(TOKEN_MSG_NOAUTORIZADO ,
                        getText(MSG_NO_AUTORIZADO, new String[]{CoreConfig.getAutorizado()}));
                return false;
            }
        }
        catch (SssCoreException e)
        {
            addActionError(getText("subsanacionConsulta.err.getAportacion") + MessagesUtils.noNullWithColon(e.getMsg()));
            throw e;
        }
        aportacion.setTerminos(aportacionActual.getTerminos());  
        return true;
    }

    /**
     * Obtiene información deperíodo.
     */
    private void obtenerDatosPeriodo()
    {
        // Walks from aportacion to its authorized party, that party's period and the period
        // folder; all these links must be filled in the bean the core returned. Builds
        // descProcedimiento the same way verSubsanacion does.
        autorizado = aportacion.getAutorizado();
        subsanacion = autorizado.getSubsanacion();
        periodoSubsanacion = subsanacion.getPeriodoSubsanacion();
        Long idProcedimiento  = periodoSubsanacion.getIdProcedimiento();
        String denominacion = (periodoSubsanacion.getDenominacion() == null)? "" : periodoSubsanacion.getDenominacion();
        descProcedimiento = idProcedimiento + " - " + denominacion;
    }

    /**
     * Remite la subsanación.
     *
     * @param doc Documento a remitir.
     * @throws SssCoreException
     */
    private void remitir(DataHandler doc) throws SssCoreException
    {
        // Sends nothing to the core. It Base64-encodes the generated document into dataToSign64
        // and loads the allowed CAs for the remitir_subsanacion view; a read failure becomes an
        // SssCoreException, so the caller's rollback runs.
        try
        {
            byte[] datos = IOUtils.toByteArray(doc.getInputStream());
            
            //Codificar el documento en Base64
            setDataToSign64(BASE64Encoder.encode( datos ));
            
            setArrayCAs(getCAs());
        }
        catch (IOException e)
        {
            log.error("Problemas en los bytes " + e.getMessage());
            throw new SssCoreException( "IOException","Remitiendo" , e);
        }
    }

    /**
     * Confirma el envío de la subsanación.
     *
     * @return Cadena que representa el resultado de la acción.
     * @throws SssCoreException
     */
    @Action(
        value = "confirm-dispatch",
        results = {
            @Result(name = "no_terminos", location = "${location}", type = "redirectAction")
            ,@Result(name = "noAutorizado", location = "", type = "redirectAction", params = {"actionName", "", "enError", "1"})
            ,@Result(name = "cancel", location = "", type = "redirectAction", params = {"actionName", ""})
            ,@Result(name = "no_ficheros_firma", location = "${location}", type = "redirectAction")
            ,@Result(name = "success", location = "remitir_subsanacion", type = "tiles")
        })
    public String remitirSubsanacion() throws SssCoreException
    {
        // Steps: reject empty terms; create the submission when aportacionId is null, or check and
        // update the existing one; have the core generate the amendment document; refuse to go on
        // when an attachment has no files; then expose the document for signing. Empty terms send
        // the user back with location set to the period id. A null getTerminos() is not equal to
        // "" and passes this check.
        if ("".equals(aportacionActual.getTerminos())) {
            getSession().put(
                    "atr_mensaje_subsanacionView.msg.aportacion_actual.terminos.required",
                    getText("subsanacionView.msg.aportacion_actual.terminos.required"));
            setLocation(String.valueOf(subsanacionId));
            return "no_terminos";
        }

        try
        {
            User user = (User) getSession().get("sessionUserLogin");
            log.info("NOMBRE " + user.getName() + " " + user.getSurname1() + " " + user.getSurname2());
            
            // No id means this is the first dispatch: the period is loaded, the user is checked
            // against it, and crearAportacion creates the submission and sets aportacionId.
            if ( aportacionId == null ) {
                // Obtenemos el periodo de subsanación y comprobamos que el
                // usuario es autorizado de está subsanación
                obtenerSubsanacion();
                if (!Utiles.getInstance().esUsuarioAutorizado(user, subsanacion)) {
                    // Almacenamos el menasje en sesión y mostramos el mensaje de
                    // no autorizado
                    request.getSession().setAttribute(TOKEN_MSG_NOAUTORIZADO,
                            getText(MSG_NO_AUTORIZADO, new String[]{CoreConfig.getAutorizado()}));
                    setLocation("");
                    return "noAutorizado";
                }
                crearAportacion();
            }
            else {
                // No dejamos entrar al resto de usuarios referenciando
                // otra aportación de un autorizado
                if (!guardarAportacion())
                {
                    setLocation("");
                    return "noAutorizado";
                }
                
                // Actualiza los terminos de la aportacion
                try
                {
                    log.debug("Actualiza terminos de la aportacion");
                    // The user's NIF is recorded on the submission along with the new terms before
                    // the update is sent.
                    aportacion.setUsuario(user.getNif());
                    submissionManager.getSubmissionClient().updateSubmission(aportacion);
                }
                catch (SssCoreException e)
                {
                    log.error("Ha ocurrido una excepcion al actualizar", e);
                    getSession().put("atr_mensaje_subsanacionConsulta.err.remitirAportacion",
                            getText(MSG_ERROR_REMISION_AP) +
                            MessagesUtils.noNullWithColon(e.getMsg()));
                    // An update failure returns cancel, which redirects with no action name; the
                    // message waits in the session.
                    return CANCEL;
                }
            }
            
            try
            {
                log.debug("Genera documento de subsanación");
                // aportacionId is set at this point in both branches, and the core's answer
                // replaces aportacion, which then drives obtenerDatosPeriodo and obtenerFicheros.
                idAportacion.setIdParametro( aportacionId );
                aportacion = submissionManager.getSubmissionClient().createAmendmentDocument(idAportacion, user);
            }
            catch (SssCoreException e)
            {
                // If generation fails, the code tries to delete any partial amendment document. A
                // Fault during that deletion ends with error; a core error there only adds an
                // action error, and the cancel path still runs.
                log.error("Excepcion al remitir: eliminamos el documento de subsanacion y su firma");
                idAportacion.setIdParametro(aportacionId);
                try {
                    submissionManager.getSubmissionClient().deleteAmendmentDocument(idAportacion);
                }
                catch (Fault f) {
                    log.error("Error al conectar con el CORE", f);
                    addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
                    return "error";
                }
                catch (SssCoreException ex) {
                    log.error("Error eliminando el documento de subsanación ");
                    addActionError(ex.getMsg());
                }
                
                getSession().put("atr_mensaje_subsanacionConsulta.err.remitirAportacion",
                        getText(MSG_ERROR_REMISION_AP) +
                        MessagesUtils.noNullWithColon(e.getMsg()));
                return CANCEL;
            }

            obtenerDatosPeriodo();
            obtenerFicheros();

            // Si no hay ficheros firmados, no podemos remitir la subsanación
            Set<AttachmentBean> ficherosFirma;

            // Every kept attachment must carry at least one file in getFicheros(); the first one
            // with none sends the user back to the period page. When there are no attachments at
            // all, the loop passes and dispatch continues.
            for (AttachmentBean fich: ficheros)
            {
                ficherosFirma = fich.getFicheros();
                if (ficherosFirma.isEmpty())
                {
                    getSession().put(
                            "atr_mensaje_subsanacionView.msg.aportacion_actual.no_ficheros_firma",
                            getText("subsanacionView.msg.aportacion_actual.no_ficheros_firma"));
                    setLocation(Long.toString(subsanacionId));
                    return "no_ficheros_firma";
                }
            }

            remitir(aportacion.getDocSubsanacion());
        }
        catch (SssCoreException e)
        {
            // Any core error raised above, including those rethrown by obtenerSubsanacion,
            // crearAportacion and guardarAportacion, deletes the amendment document of
            // aportacionId and returns cancel with the message in the session.
            log.error("Error al remitir la subsanacion");
            eliminarDocumentos();
            getSession().put("atr_mensaje_subsanacionConsulta.err.remitirAportacion",
                    getText(MSG_ERROR_REMISION_AP) +
                    MessagesUtils.noNullWithColon(e.getMsg()));
            return CANCEL;
        }
        catch(Fault f){
            log.error(ERROR_CON_EL_CORE, f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }

        return "success";
    }

    /**
     * Se descarga el pdf del documento de subsanación.
     *
     * @return
     * @throws SssCoreException
     */
    @Action(
        value = "show-amendment-doc/{aportacionId}",
        results = {@Result(name = "download", type = "stream")
        })
    public String descargaDocSubsanacion() throws SssCoreException {
        log.info("Entramos al metodo descargaDocSubsanacion");
        DataHandler document = null;

        // Fetches the submission named in the path and requires the user to pass the check with
        // 'c', unlike the 'e' used by the actions that change a submission.
        try {
            idAportacion.setIdParametro(aportacionId);
            aportacion = submissionManager.getSubmissionClient().getSubmission(idAportacion);
            if (aportacion == null) {
                addActionError(getText("subsanacionView.err.subsanacion"));
                return "error";
            }
            User usuario = (User) getSession().get("sessionUserLogin");
            if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'c'))
            {
                // Almacenamos el menasje en sesión y mostramos el mensaje de
                // no autorizado
                request.getSession().setAttribute(TOKEN_MSG_NOAUTORIZADO,
                        getText(MSG_NO_AUTORIZADO, new String[]{CoreConfig.getAutorizado()}));
                setLocation("");
                return NOAUTO;
            }
            document = aportacion.getDocSubsanacion();
            
            if (document != null) { // Si hay doc se descarga
                // The stream, the fixed name DocumentoSubsanacion.pdf and the PDF content type are
                // left in fields for the download result; the stream is opened from the
                // DataHandler and not read here.
                setFile(document.getInputStream());
                setInternalFileName("DocumentoSubsanacion.pdf");
                setContentType("application/pdf");
                return "download";
            } else { // Si no hay doc se muestra el error.
                setFile(null);
                addActionError(getText("subsanacionView.err.bajarDoc"));
                return "error";
            }
        }
        catch (SssCoreException e) {
            addActionError(getText(LITERAL_DOWNLOAD_DOCUMENT) +
                    MessagesUtils.noNullWithColon(e.getMsg()));
            return "error";
        }
        catch (IOException e) {
            // An IOException here can only come from opening the document's input stream.
            addActionError(getText(LITERAL_DOWNLOAD_DOCUMENT));
            return "error";
        }
        catch(Fault f){
            log.error(ERROR_CON_EL_CORE, f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }
    }

    /**
     * Firma del documento de subsanación
     *
     * @return
     * @throws SssCoreException
     */
    @Action(
        value = "sign-and-regisgter",
        results = {
            @Result(name = "cancel", location = "", type = "redirectAction", params = {"actionName", ""})
           ,@Result(name = "REGISTRADO", location = "resultado_remision", type = "tiles")
           ,@Result(name = "finPlazo", location = "", type = "redirectAction", params = {"actionName", ""})
        })
    public String firmaryRegistrar() throws SssCoreException {
        // Decodes the posted signature, checks authorization and the deadline again, attaches the
        // signature and asks the core to register the submission. On failure the amendment
        // document is deleted, except on Faults and on the authorization and deadline exits.
        try {
            log.info("Realizamos la invocacion para registrar el PDF firmado");
            
            //Vemos el valor de los datos recogidos de la firma
            log.info("signedData: " + signedData);
            User user = (User) getSession().get("sessionUserLogin");
            log.info("Usuario Obtenido: " + user.getNif());
            
            //Conversion del Base64
            byte[] documentDataFromSigned = BASE64Decoder.decode(signedData);
            
            // Creamos el objeto binario con el resultado de la firma
            DataSource datasource = new ByteArrayDataSource( documentDataFromSigned, "application/pdf" ); 
            idAportacion.setIdParametro( aportacionId );
	    
            // Recuperamos la aportación y comprobamos autorización y plazo
            try {
                aportacion = submissionManager.getSubmissionClient().getSubmission(idAportacion);
                User usuario=  (User) request.getSession().getAttribute("sessionUserLogin");
                
                if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'e'))
                {
                    // Almacenamos el menasje en sesión y mostramos el mensaje de
                    // no autorizado
                    request.getSession().setAttribute(TOKEN_MSG_NOAUTORIZADO,
                            getText(MSG_NO_AUTORIZADO, new String[]{CoreConfig.getAutorizado()}));
                    setLocation("");
                    // This method declares no noAutorizado result, so the class-level one applies:
                    // a redirect to the empty location with enError=1.
                    return "noAutorizado";
                }
                
                /* Se controla que no se haya superado el plazo */
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy '('HH:mm')'");
                // The expiry setting is parsed as an int. A non-numeric value throws
                // NumberFormatException, which the generic catch below handles by deleting the
                // document and returning error.
                int subsanationTimeExpire = Integer.parseInt(CoreConfig.getSubsanationTimeExpire());
                if (Utiles.getInstance().isDeadlineExceeded(aportacion, subsanationTimeExpire))
                {
                    // Almacenamos el menasje en sesión y mostramos el mensaje de fin del periodo
                    request.getSession().setAttribute("atr_mensaje_subsanacionView.msg.deadline.exceeded",
                            getText("subsanacionView.msg.deadline.exceeded",
                                    new String[]{sdf.format(aportacion.getAutorizado().getSubsanacion().getFechaFin())}));
                    return "finPlazo";
                }
            }
            catch(Fault f)
            {
                log.error(ERROR_CON_EL_CORE, f);
                addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
                return "error";
            }
            catch (Exception e)
            {
                // Any other failure while fetching or checking deletes the amendment document,
                // stores the signing error in the session and returns error, not cancel.
                log.error("Error ", e);
                
                // Eliminamos lo que se ha generado para esta subsanación en el core
                try
                {
                    submissionManager.getSubmissionClient().deleteAmendmentDocument(idAportacion);
                }
                catch (Fault fe)
                {
                    log.error(ERROR_CON_EL_CORE, fe);
                    addActionError(getText(ExceptionUtils.getResourceTextByFaultException(fe)));
                    return "error";
                }
                catch (Exception ex)
                {
                    log.error("Error eliminando el documento de subsanacion asociado");
                }
                
           
                getSession().put(TOKEN_MENSAJE_ERR_FIRMA, getText("subsanacionConsulta.err.firma"));
                log.trace("Return cancel");
                return "error";
            }
            
            // Hay que setear la firma del documento de subsanacion
            aportacion.setFirmaDocSubsanacion( new DataHandler( datasource ) );
            
            // Llamada al servicio web para realizar la remision de la aportacion
            String errorMessage = null;
            try
            {
                // On success the core's returned submission replaces aportacion and the action
                // ends with REGISTRADO.
                aportacion = submissionManager.getSubmissionClient().submitAmendment(aportacion, user );
            }
            catch(Fault f)
            {
                log.error(ERROR_CON_EL_CORE, f);
                addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
                return "error";
            }
            catch (SssCoreException e)
            {
                // Dejamos la aportacion como estaba e borramos el documento de subsanacion y el fichero de firma

                try {
                    // Registration data is cleared only on the local copy before the amendment
                    // document is deleted; this method sends no cleared fields back to the core.
                    aportacion.setFechaRegistro(null);
                    aportacion.setCsvJustificanteSRT(null);
                    aportacion.setOidJustificanteSRT(null);
                    aportacion.setCsvFirmaJustificanteSRT(null);
                    aportacion.setOidFirmaJustificanteSRT(null);
                    aportacion.setNumRegistro(null);
                    
                    submissionManager.getSubmissionClient().deleteAmendmentDocument(idAportacion);

                    // The core message is shown as an action error and also appended to the
                    // session message stored before returning cancel.
                    errorMessage = e.getMsg();
                    addActionError(errorMessage);
                }
                catch(Fault f) {
                    log.error(ERROR_CON_EL_CORE, f);
                    addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
                    return "error";
                }
                
                getSession().put(TOKEN_MENSAJE_ERR_FIRMA,
                        getText("subsanacionConsulta.err.firma") +
                        MessagesUtils.noNullWithColon(errorMessage));
                return CANCEL;
            }
        }
        catch (Exception e)
        {
            log.error("Error " + e);
            
            // Eliminamos lo que se ha generado para esta subsanación en el core
            try {
                // The id is set again because decoding can fail before it is first set above.
                idAportacion.setIdParametro( aportacionId );
                submissionManager.getSubmissionClient().deleteAmendmentDocument(idAportacion);
            }
            catch(Fault f) {
                log.error(ERROR_CON_EL_CORE, f);
                addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
                return "error";
            }
            catch (Exception ex) {
                log.error("Error eliminando el documento de subsanacion asociado");
            }
            
            getSession().put(TOKEN_MENSAJE_ERR_FIRMA, getText("subsanacionConsulta.err.firma"));
            return CANCEL;
        }

        // Mensaje de confirmación al usuario
        addActionMessage(getText("subsanacionConsulta.msg.firmar"));
        
        return "REGISTRADO";
    }
    
    /**
     * Cancela la firma y registro del documento de subsanación
     *
     * @return
     */
    @Action(
        value = "backRegister",
        results = {
            @Result(name = CANCEL, location = "${location}", type = "redirectAction")
        })
    public String cancel()
    {
        // Checks the user with 'e' before deleting the amendment document of aportacionId, then
        // redirects back with location set to the period id. The request must therefore carry
        // subsanacionId too, because a null value throws when it is unboxed for Long.toString.
        try  {
            // Eliminamos lo que se ha generado para esta subsanación en el core
            idAportacion.setIdParametro(aportacionId);
            aportacion = submissionManager.getSubmissionClient().getSubmission(idAportacion);
            User usuario = (User) getSession().get("sessionUserLogin");
            if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'e'))
            {
                // Almacenamos el menasje en sesión y mostramos el mensaje de
                // no autorizado
                request.getSession().setAttribute(TOKEN_MSG_NOAUTORIZADO,
                        getText(MSG_NO_AUTORIZADO, new String[]{CoreConfig.getAutorizado()}));
                setLocation("");
                return NOAUTO;
            }
            submissionManager.getSubmissionClient().deleteAmendmentDocument(idAportacion);
        }
        catch(Fault f) {
            log.error(ERROR_CON_EL_CORE, f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }
        catch(SssCoreException e) {
            log.error("Error en " + CANCEL, e);
            addActionError("Cancel" + MessagesUtils.noNullWithColon(e.getMsg()));
            return "error";
        }
        
        setLocation(Long.toString(subsanacionId));
        
        return CANCEL;
    }
    
    /**
     * Método que recupera la lista de certificados de las CAs permitidas, mediante
     * una llamada a la clase SecurityAgentPM de ASF.
     *
     * @return Array con la lista de Certificados de las CAs permitidas.
     */
    private CertAppOperationRestrictionsInfo[] getCAs()
    {
        // Asks SecurityAgentPM for the CAs valid for applicationId and operationIdVerify and
        // copies the returned list into an array. Any exception is logged, shown as an action
        // error, and turned into a null return.
        CertAppOperationRestrictionsInfo[] casList = null;

        try
        {
            CertAppOperationRestrictionsInfoSet caInfoSet = SecurityAgentPM.getValidCAsSignS(applicationId, operationIdVerify, applicationId);
            ArrayList<CertAppOperationRestrictionsInfo> arrayList;
            arrayList = caInfoSet.getArrayList();
            casList = (CertAppOperationRestrictionsInfo[]) arrayList.toArray(
                    new CertAppOperationRestrictionsInfo[ arrayList.size() ]);
        }
        catch (Exception e)
        {
            log.error("Error producido al recuperar las CAs"+": "+e);
            addActionError(getText("login.getCas.error"));
        }
        
        return casList;
    }
    
    /* --------------- Obtencion y Seteo de variables --------------- */

    public void setSubsanacion(AmendmentPeriodBean subsanacion)
    {
        this.subsanacion = subsanacion;
    }

    public AmendmentPeriodBean getSubsanacion()
    {
        return subsanacion;
    }

    public void setAportaciones(Set<SubmissionBean> aportaciones)
    {
        this.aportaciones = aportaciones;
    }

    public Set<SubmissionBean> getAportaciones()
    {
        return aportaciones;
    }

    public Long getSubsanacionId()
    {
        return subsanacionId;
    }

    public void setSubsanacionId(Long subsanacionId)
    {
        this.subsanacionId = subsanacionId;
    }

    public SubmissionBean getAportacion()
    {
        return aportacion;
    }

    public void setAportacion(SubmissionBean aportacion)
    {
        this.aportacion = aportacion;
    }

    public Long getAportacionId()
    {
        return aportacionId;
    }

    public void setAportacionId(Long aportacionId)
    {
        this.aportacionId = aportacionId;
    }

    public FolderBean getPeriodoSubsanacion()
    {
        return periodoSubsanacion;
    }

    public void setPeriodoSubsanacion(FolderBean periodoSubsanacion)
    {
        this.periodoSubsanacion = periodoSubsanacion;
    }

    public AuthorizedBean getAutorizado()
    {
        return autorizado;
    }

    public void setAutorizado(AuthorizedBean autorizado)
    {
        this.autorizado = autorizado;
    }

    public Set<AttachmentBean> getFicheros()
    {
        return ficheros;
    }

    public void setFicheros(Set<AttachmentBean> ficheros)
    {
        this.ficheros = ficheros;
    }
    
    // Implementación de la interfaz ServletRequestAware
    public void setServletRequest(HttpServletRequest servletRequest)
    {
        // Called by the framework with the current request; every action that stores messages
        // through request.getSession() depends on it.
        request = servletRequest;
    }

    public HttpServletRequest getServletRequest()
    {
        return request;
    }
    
    public String getSignedData()
    {
        return signedData;
    }
    
    public void setSignedData(String signedData)
    {
        this.signedData = signedData;
    }
    
    public long getSignatureFormat()
    {
        return signatureFormat;
    }
    
    public void setSignatureFormat(long signatureFormat)
    {
        this.signatureFormat = signatureFormat;
    }
    
    public String getIssuer()
    {
        return issuer;
    }
    
    public void setIssuer(String issuer)
    {
        this.issuer = issuer;
    }
    
    public String getSerialNumber()
    {
        return serialNumber;
    }
    
    public void setSerialNumber(String serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public CertAppOperationRestrictionsInfo[] getArrayCAs()
    {
        return arrayCAs;
    }

    public void setArrayCAs(CertAppOperationRestrictionsInfo[] arrayCAs)
    {
        // Copies the elements into a new array, so later changes to the caller's array do not show
        // here; null leaves the current value as it was.
        if (arrayCAs != null)
        {
            this.arrayCAs = new CertAppOperationRestrictionsInfo[arrayCAs.length];
            for (int i = 0; i < arrayCAs.length; i++)
            {
                this.arrayCAs[i] = arrayCAs[i];
            }
        }
    }
    
    public InputStream getFile()
    {
        return file;
    }
    
    public void setFile(InputStream file)
    {
        this.file = file;
    }
    
    public String getContentType()
    {
        return contentType;
    }
    
    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }
    
    public String getInternalFileName()
    {
        return internalFileName;
    }
    
    public void setInternalFileName(String internalFileName)
    {
        this.internalFileName = internalFileName;
    }
    
    public String getDataToSign64()
    {
        return dataToSign64;
    }
    
    public void setDataToSign64(String dataToSign64)
    {
        this.dataToSign64 = dataToSign64;
    }
    
    public String getDescProcedimiento()
    {
        return descProcedimiento;
    }
    
    public void setDescProcedimiento(String descProcedimiento)
    {
        this.descProcedimiento = descProcedimiento;
    }
    
    public String getTerminos()
    {
        return terminos;
    }
    
    public void setTerminos(String terminos)
    {
        this.terminos = terminos;
    }
    
    public SubmissionBean getAportacionActual()
    {
        return aportacionActual;
    }
    
    public void setAportacionActual(SubmissionBean aportacionActual)
    {
        this.aportacionActual = aportacionActual;
    }
    
    public void setOperationIdVerify(String operationIdVerify)
    {
        this.operationIdVerify = operationIdVerify;
    }
    
    public String getOperationIdVerify()
    {
        return operationIdVerify;
    }

    public AmendmentPeriodManager getAmendmentPeriodManager()
    {
        return amendmentPeriodManager;
    }

    public void setAmendmentPeriodManager(AmendmentPeriodManager amendmentPeriodManager)
    {
        this.amendmentPeriodManager = amendmentPeriodManager;
    }

    public SubmissionManager getSubmissionManager()
    {
        return submissionManager;
    }

    public void setSubmissionManager(SubmissionManager submissionManager)
    {
        this.submissionManager = submissionManager;
    }

    public AttachmentManager getAttachmentManager()
    {
        return attachmentManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager)
    {
        this.attachmentManager = attachmentManager;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNamespace()
    {
        // Returns Utiles.getNamespace(), not the value stored by setNamespace.
        return Utiles.getNamespace();
    }

    public void setNamespace(String namespace)
    {
        this.namespace = namespace;
    }

}
