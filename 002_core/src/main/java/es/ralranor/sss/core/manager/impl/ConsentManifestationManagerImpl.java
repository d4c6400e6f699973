package es.ralranor.sss.core.manager.impl;

import es.ralranor.paea.commons.csv.CSVGenerator;
import es.ralranor.pau.core.ws.IInfoService;
import es.ralranor.pau.core.ws.data.ParamGetProcedureAttributes;
import es.ralranor.pau.core.ws.data.ParamProcedureDetail;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.pau.core.ws.data.ProcedureAttributes;
import es.ralranor.pau.core.ws.data.ResultGetProcedureAttributes;
import es.ralranor.pau.core.ws.data.ResultProcedureDetail;
import es.ralranor.sss.core.bean.ConsentBean;
import es.ralranor.sss.core.bean.ConsentManifestationBean;
import es.ralranor.sss.core.bean.ConsentTextBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.InfoSRT;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.ProcessBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.dao.IConsentManifestationDao;
import es.ralranor.sss.core.integration.bent.ConsentManifestationBentThread;
import es.ralranor.sss.core.integration.ccsv.DocumentumUtils;
import es.ralranor.sss.core.integration.pdf.PdfFactory;
import es.ralranor.sss.core.integration.srt.IntegrationSRT;
import es.ralranor.sss.core.manager.IConsentManifestationManager;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.ProcessUtils;
import es.ralranor.sss.core.ws.data.ParamProcedure;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;

/**
 * Implementación de los métodos de la capa Manager para realizar las operaciones referentes a manifestaciones de consentimiento.
 */
public final class ConsentManifestationManagerImpl implements IConsentManifestationManager{
    /** 
     * Identificador de serialización
     */
    private static final long serialVersionUID = 8133094461867271467L;
    /**
     * Log
     */
    private static final Logger LOG = Logger.getLogger(ConsentManifestationManagerImpl.class);
    /**
     * Dao
     */
    private IConsentManifestationDao consentManifestationDao;
    /**
     * Cliente de PAU
     */
    private transient IInfoService pauClient;
    
    /**
     * Objeto de integración con SRT
     */
    private IntegrationSRT integrationSRT;
 
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ConsentManifestationBean createConsentManifestation(ConsentManifestationBean consentManifestation) throws SssCoreException {
        // The bean is re-read after persisting so that values assigned by the database are
        // returned.
        LOG.trace("Begin createConsentManifestation");
        
        // Cada consentimiento apunta a la MdC que se persiste
        for (ConsentBean currentConsents : consentManifestation.getConsents()) {
            currentConsents.setConsentManifestation(consentManifestation);
        }
        // Persistimos la ManifestationBean
        Long idCdM =  this.consentManifestationDao.persist(consentManifestation);
     
        // Recuperamos el objeto de BD y lo devolvemos
        return consentManifestationDao.findById(idCdM);
    }
    
    @Override
    public void deleteConsentManifestation(ConsentManifestationBean consentManifestation) throws SssCoreException {
        LOG.trace("Begin deleteConsentManifestation");
        consentManifestationDao.delete(consentManifestation);
    }
    
    @Override
    public ConsentManifestationBean getConsentManifestation(NumberBean consentManifestation) throws SssCoreException {
        LOG.trace("Begin getConsentManifestation");
        // The numeric parameter carries the manifestation id.
        ConsentManifestationBean consentManifestationBean = consentManifestationDao.findById(consentManifestation.getIdParametro());
        ProcessUtils.isAuthorized(consentManifestation.getUsuario(), consentManifestationBean.getUser());
        return consentManifestationBean;
    }
    
    @Override
    public List<ConsentManifestationBean> getConsentManifestationsByUser(StringBean userNif) throws SssCoreException {
        LOG.trace("Begin getConsentManifestationsByUser");
     
        // Recuperamos la lista de MdC
        List<ConsentManifestationBean> returnList = new ArrayList<>(0);
        for (ConsentManifestationBean current : this.consentManifestationDao.findByUser(userNif.getString())) {            
            // Consents are cleared on each returned bean, so the user listing carries
            // manifestations without their consents.
            current.setConsents(null);
            returnList.add(current);
        }
        
        return returnList;
    }
    
    public byte[] makeConsentManifestationDocument(ConsentManifestationBean consentManifestation, ExtendedProcessBean extendedProcessBean) throws SssCoreException {
        LOG.trace("Begin makeConsentManifestationDocument");
        // Recuperamos la MdC de base de datos
        ConsentManifestationBean consentManifestationToPdf = this.consentManifestationDao.findById(consentManifestation.getProcessId());

        // Comprobamos que el usuario que ha llamado es el propietario de la MdC
        ProcessUtils.isAuthorized(consentManifestation.getUsuario(), consentManifestationToPdf.getUser());

        // Generamos un CVS para el PDF
        CSVGenerator csvgen = new CSVGenerator();
        // A new CSV code is generated and merged on every call, overwriting the previous one. It
        // is stored before the PDF is built so the document carries it, and it stays stored even
        // if PDF generation fails.
        consentManifestationToPdf.setDocCsv(csvgen.generateCSV("SSS", "01"));
        consentManifestationDao.merge(consentManifestationToPdf);

        
        LOG.debug("Recuperada MdC para el documento PDF");
        // Generamos el documento PDF
        byte[] resultPDF = PdfFactory.generateDocMdC(consentManifestationToPdf, extendedProcessBean);

        
        LOG.trace("End makeConsentManifestationDocument ");
        return resultPDF;
    }
    

    
    @Override
    public ConsentManifestationBean submitConsentManifestation(ConsentManifestationBean consentManifestationIn, ExtendedProcessBean extendedProcessData) throws SssCoreException {
        LOG.trace("Begin submitConsentManifestation");
        
        // Recuperamos la MdC actual
        ConsentManifestationBean consentManifestation = this.consentManifestationDao.findById(consentManifestationIn.getProcessId());

        // Comprobamos que el usuario que ha llamado es el propietario de la MdC
        ProcessUtils.isAuthorized(consentManifestationIn.getUsuario(), consentManifestation.getUser());

        // Comprobamos si la MdC se puede tramitar, ya que no debe haberlo sido todavía
        if (!ProcessUtils.isUpgradeable(consentManifestation)) {
            LOG.warn("No ha sido posible remitir el trámite");
            throw new SssCoreException("ERROR_VALIDATION", "Trámite ya registrado");
        }

        // Agregamos en esta MdC los documentos guardados en la MdC de entrada
        consentManifestation.setDocData(consentManifestationIn.getDocData());
        // The document and its signature come from the caller's bean and must be set before the
        // Documentum store below, which receives this bean.
        consentManifestation.setDocSignData(consentManifestationIn.getDocSignData());
    
  
    
        // Parámetros de consulta del procedimiento
        ParamProcedureDetail ppd = new ParamProcedureDetail();
        Long idProc= consentManifestation.getProcedureCode();
        LOG.debug("Procedimiento : "+idProc);
        // The procedure code is sent as text; a null code becomes the string "null".
        ppd.setSignature(String.valueOf(idProc));
        
        // Consulta a PAU
        ResultProcedureDetail resultProcedureDetail = null;
        try {
            resultProcedureDetail = pauClient.procedureDetail(ppd);
        } catch (Fault f) {
            LOG.error("Error al conectar con pau", f);
            // If this call returns instead of throwing, resultProcedureDetail stays null and the
            // procedure is named "Desconocido" below.
            ExceptionUtils.throwFaultExceptionByType(f, 0);
        }
        LOG.debug("Consultado a PAU");
        
        Procedure procedure = new Procedure();
        procedure.setSignature(String.valueOf(idProc));
        
        // Se recupera la denominación del procedimiento
        if (resultProcedureDetail != null && resultProcedureDetail.getErrorMsg() != null) {
            // An error message from PAU takes precedence even when a procedure is also present in
            // the result.
            procedure.setDenomination("Desconocido");
        } else if (resultProcedureDetail != null && resultProcedureDetail.getProcedure() != null) {
            procedure.setDenomination(resultProcedureDetail.getProcedure().getDenomination());
        } else {
            // Si hay algún problema durante el acceso a PAU la denominación queda desconocida
            procedure.setDenomination("Desconocido");
        }

        // Almacenamos el documento de MdC y su firma en Documentum y recuperamos el CSV de los mismos
        ProcessBean process = DocumentumUtils.storeProcessDocument(consentManifestation, procedure);
        consentManifestation.setDocOid(process.getDocOid());
        consentManifestation.setDocSignOid(process.getDocSignOid());
        
        // Inicializamos la colección de documentos
        consentManifestation.setAttachments(new HashSet<>());

        
        LOG.trace("Incio del registro de  Manifestación de Consentimiento .");
        
        // Enviamos la MdC al sistema de registro
        InfoSRT infoSrt = integrationSRT.registerProcess(consentManifestation, extendedProcessData,
                "SSS Manifestación de Consentimiento " + consentManifestation.getProcessId() + ".pdf", procedure);

        // The registration result is used without a null check, so registerProcess must return an
        // InfoSRT.
        LOG.debug("Resultado del registro :" + infoSrt.getCsvSRT());

        // Respuesta de entrada de registro
        consentManifestation.setRegDocCsv(infoSrt.getCsvSRT());
        consentManifestation.setRegDocOid(infoSrt.getOidDoc());
        consentManifestation.setRegDocSignOid(infoSrt.getOidSign());
        consentManifestation.setRegNumber(infoSrt.getNumReg());
        // The registration date is the server time after SRT answers, not a date taken from the
        // SRT response.
        consentManifestation.setRegDate(new Date());
                
                
        // Actualizamos en base de datos y recuperamos la MdC de BD al mismo tiempo  
        ConsentManifestationBean consentManifestationReturn = consentManifestationDao.merge(consentManifestation);

        // Se realiza en paralelo el envío a Bent
        (new Thread(new ConsentManifestationBentThread(consentManifestationReturn, consentManifestationDao))).start();

        // The Bent thread has already been started with the merged instance; this method does not
        // wait for it, so a failure there never reaches the caller.
        LOG.debug("Enviando a Bent en paralelo");
        
        return consentManifestation;
    }
    
    
    @Override
    public ConsentManifestationBean updateConsentManifestation(ConsentManifestationBean consentManifestation) throws SssCoreException {
        LOG.trace("Begin updateConsentManifestation");
        // MdC a devolver
        ConsentManifestationBean mdcReturn;

        // A null process id means a new manifestation, which is persisted instead of merged.
        if (consentManifestation.getProcessId() != null) {
            // Recuperación de la MdC original
            ConsentManifestationBean consentManifestationBean = this.consentManifestationDao.findById(consentManifestation.getProcessId());

            // Ownership is checked against the stored manifestation before any update is applied.
            ProcessUtils.isAuthorized(consentManifestation.getUsuario(), consentManifestationBean.getUser());
            // Comprobamos que se puede actualizar
            if (!ProcessUtils.isUpgradeable(consentManifestationBean)) {
                LOG.warn("No se ha podido actualizar la MdC");
                throw new SssCoreException("MdC no actualizada.");
            }
            ProcessUtils.keepStoredData(consentManifestation, consentManifestationBean);

            // Si el código del procedimiento actual es el mismo al de la nueva MdC
            if (consentManifestationBean.getProcedureCode().equals(consentManifestation.getProcedureCode())) {
                LOG.debug("Caso de edición de Trámite sin haber cambiado el procedimiento");

                // Recuperar en un Set los IDs los permisos seleccionados para el nuevo procedimiento
                Set<String> valuesFromPub = new HashSet<>(0);
                // Only checked consents are collected, keyed by consent text id, so duplicates in
                // the request collapse to one entry.
                for (ConsentBean currentConsent : consentManifestation.getConsents()) {
                    if (currentConsent.getIsChecked()) {
                        valuesFromPub.add(currentConsent.getConsentText().getConsentTextId());
                    }
                }

                // A cada uno de los permisos se asigna si está marcado o no para el nuevo procedimiento
                for (ConsentBean currentConsent : consentManifestationBean.getConsents()) {
                    // Every stored consent takes its checked state from the incoming set, so a
                    // stored consent absent from the request ends unchecked, and incoming consents
                    // with no stored counterpart are dropped. For example, stored A, B, C and
                    // incoming A checked, B unchecked, D checked gives A true, B false, C false,
                    // and D is ignored.
                    currentConsent.setIsChecked(valuesFromPub.contains(currentConsent.getConsentText().getConsentTextId()));
                }

                // Lista de permisos (con estado seleccionado) entrantes:
                consentManifestation.setConsents(consentManifestationBean.getConsents());

                // Actualizar la MdC entrante al completo
                this.consentManifestationDao.merge(consentManifestation);
            } else {
                LOG.debug("Caso de edición de Trámite  cambiando el procedimiento");
                // Asociamos el trámite a cada uno de los consentimientos
                for (ConsentBean currentConsents : consentManifestation.getConsents()) {
                    // Each consent must point back to the manifestation being merged so the
                    // association is stored with it.
                    currentConsents.setConsentManifestation(consentManifestation);
                }
                // Se almacena la MdC entera
                this.consentManifestationDao.merge(consentManifestation);

            }

            // Recuperar la MdC de base de datos.
            mdcReturn = this.consentManifestationDao.findById(consentManifestation.getProcessId());
        } else {
            // Inicializamos el conjunto de consentimiento
            for (ConsentBean currentConsents : consentManifestation.getConsents()) {
                // Same back reference for a new manifestation, set before persisting.
                currentConsents.setConsentManifestation(consentManifestation);
            }

            //Se añade el trámite
            Long idMdc = this.consentManifestationDao.persist(consentManifestation);

            // The new manifestation is read back by the id returned from persist.
            mdcReturn = this.consentManifestationDao.findById(idMdc);
        }

        // Devolver la MdC actualizada.
        LOG.trace("End UpdateConsentManifestation");
        return mdcReturn;
    }
    
   @Override
   public List<ConsentManifestationBean> getConsentManifestationsByProc (ParamProcessListByProcedure param) throws SssCoreException {
       
       LOG.trace("End processListByProcedure");
       // Se retorna la lista de trámites
       return consentManifestationDao.getConsentManifestationsByProc(param);
       
   }
    
    
    @Override
    public List<ConsentBean>  getConsentsByProc(ParamProcedure paramProcedure) throws SssCoreException{
        LOG.trace("Begin getConsentsByProc ");
        List<ConsentBean> consentBeanList= new ArrayList<>(0);
        // Proceso de consulta a PAU
        ParamGetProcedureAttributes paramGetProcedureAttributes = new ParamGetProcedureAttributes();
        paramGetProcedureAttributes.setIdEntity(paramProcedure.getEntity().toString());
        paramGetProcedureAttributes.setSignature(paramProcedure.getProcedureCode().toString());

        // Se ejecuta el método en PAU
        ResultGetProcedureAttributes procedureAttributes = pauClient.getProcedureAttributes(paramGetProcedureAttributes);

        // The attribute array from PAU is dereferenced here and in the loop, so a null array fails
        // before any consent is built.
        LOG.debug("Encontrados para este procedimiento "+ procedureAttributes.getProcedureAttributes().length+" Atributos");
       // The order counts only consents whose text was found, so the numbering has no gaps. For
       // attributes PERMISO_A (text found), OTRO, PERMISO_B (no text) and PERMISO_C (text found),
       // the orders are 0 and 1.
       int orderConsent=0;
        // Se recorre la respuesta de PAU filtrando solo los permisos
        for (ProcedureAttributes procedureAttribute : procedureAttributes.getProcedureAttributes()){

            // The prefix match is case-sensitive; attributes with any other code are only logged.
            if (procedureAttribute.getCode().startsWith("PERMISO_")){
               
                LOG.debug("Encontrado un permiso :"+ procedureAttribute.getCode());
                // Entidad de ejemplo para buscar el texto del permiso a partir del atributo
                ConsentTextBean exampleEntity = new ConsentTextBean();
                exampleEntity.setConsentTextId(procedureAttribute.getCode());
                exampleEntity.setEntity(paramProcedure.getEntity());
                
                
                // Se recupera el texto del permiso asociado al código y entidad dados
                ConsentTextBean currentConsentText = consentManifestationDao.getConsentText(exampleEntity);
                
                if (currentConsentText!=null){
                        // Se lleva la información para mostrar en el JSON de salida
                        ConsentTextBean currentConsentTextExport = new ConsentTextBean();
                        // A new text bean is returned, built from the request entity and the
                        // attribute code, with only the text copied from the one looked up.
                        currentConsentTextExport.setConsentTextId(procedureAttribute.getCode());
                        currentConsentTextExport.setEntity(paramProcedure.getEntity());
                        currentConsentTextExport.setText(currentConsentText.getText());

                        LOG.debug(" Introducimos este texto "+currentConsentText.getText());

                        ConsentBean consentBean = new ConsentBean();
                        consentBean.setConsentOrder(orderConsent++);
                        consentBean.setConsentText(currentConsentTextExport);

                        // El permiso se devuelve sin marcar
                        consentBean.setIsChecked(false);

                        consentBeanList.add(consentBean);
                }
                
            } else { // En caso de que no sea un permiso
                LOG.debug("Encontrado un atributo que no es un permiso");
            }
            
            }
        return consentBeanList;
    }
    

    /**
     * @param consentManifestationDao the consentManifestationDao to set
     */
    public void setConsentManifestationDao(IConsentManifestationDao consentManifestationDao) {
        this.consentManifestationDao = consentManifestationDao;
    }

    /**
     * @return the consentManifestationDao
     */
    public IConsentManifestationDao getConsentManifestationDao() {
        return consentManifestationDao;
    }
    
    /**
     * @param integrationSRT the integrationSRT to set
     */
    public void setIntegrationSRT(IntegrationSRT integrationSRT) {
        this.integrationSRT = integrationSRT;
    }


    /**
     * @return the integrationSRT
     */
    public IntegrationSRT getIntegrationSRT() {
        return integrationSRT;
    }


    /**
     * @return the pauClient
     */
    public IInfoService getPauClient() {
        return pauClient;
    }


    /**
     * @param pauClient the pauClient to set
     */
    public void setPauClient(IInfoService pauClient) {
        this.pauClient = pauClient;
    }

    
}
