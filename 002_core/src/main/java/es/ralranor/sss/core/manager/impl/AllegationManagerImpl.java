/*
 * Runs an allegation through its lifecycle: validated creation, reads checked against the stored
 * user, updates and deletes allowed only while ProcessUtils.isUpgradeable permits it, PDF
 * generation with a freshly generated CSV code, and submission. Submission stores the documents
 * through DocumentumUtils, registers the allegation with the SRT integration, merges the
 * registration data, and hands the attachments to a background thread. The DAOs, the PAU client
 * and the SRT integration are injected through setters and must all be set before these methods
 * are called. Most operations first reload the stored bean by process id and check the caller's
 * usuario against the stored user before acting.
 */
package es.ralranor.sss.core.manager.impl;

import es.ralranor.paea.commons.csv.CSVGenerator;
import es.ralranor.pau.core.ws.IInfoService;
import es.ralranor.pau.core.ws.data.ParamProcedureDetail;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.pau.core.ws.data.ResultProcedureDetail;
import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.InfoSRT;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.bean.ProcessBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.dao.IAllegationDao;
import es.ralranor.sss.core.dao.IProcAttachmentDao;
import es.ralranor.sss.core.integration.bent.AllegationBentThread;
import es.ralranor.sss.core.integration.ccsv.DocumentumUtils;
import es.ralranor.sss.core.integration.pdf.PdfFactory;
import es.ralranor.sss.core.integration.srt.IntegrationSRT;
import es.ralranor.sss.core.manager.IAllegationManager;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.ProcessUtils;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;

public class AllegationManagerImpl implements IAllegationManager {
   private static final long serialVersionUID = 112977527798700215L;

   /**
    * Shared code for every failure in validateValuesCreate, so callers get one code and a message
    * that names the missing field.
    */
   private static final String CREATE_ALLEGATION_ERROR = "CREATE_ALLEGATION_ERROR";

   private static final Logger LOG = Logger.getLogger(AllegationManagerImpl.class);
   /**
    * Integracion con el servicio SRT.
    */
   private IntegrationSRT integrationSRT;
   /**
    * Being transient, the PAU client is not serialized with the manager and stays null after
    * deserialization until setPauClient is called again.
    */
   private transient IInfoService pauClient;
   private IAllegationDao allegationDao;
   private IProcAttachmentDao procAttachmentDao;

   @Override
   public AllegationBean createAllegation(AllegationBean allegation) throws SssCoreException {
      LOG.trace("Begin CreateAllegation");
      validateValuesCreate(allegation);
      allegation.getNotification().setProcess(allegation);
      allegation.getUser().setProcess(allegation);
      Long idAllegation = allegationDao.persist(allegation);
      allegation.setProcessId(idAllegation);
      LOG.trace("End CreateAllegation");
      return allegation;
   }

   @Override
   public void deleteAllegation(AllegationBean allegation) throws SssCoreException {
      LOG.trace("Begin deleteAllegation");
      AllegationBean allegationBean = allegationDao.findById(allegation.getProcessId());
      ProcessUtils.isAuthorized(allegation.getUsuario(), allegationBean.getUser());
      // Deletion is allowed only while the stored allegation is still upgradeable; otherwise
      // nothing is deleted and an exception is thrown.
      if (ProcessUtils.isUpgradeable(allegationBean)) {
         allegationDao.delete(allegationBean);
         LOG.debug("El usuario ha borrado la alegaci\u00f3n");
         LOG.trace("End deleteAllegation");
      } else {
         LOG.warn("No se ha podido eliminar la Alegaci\u00f3n");
         throw new SssCoreException("Alegaci\u00f3n no borrada.");
      }
   }

   @Override
   public AllegationBean getAllegation(NumberBean allegationNumberBean) throws SssCoreException {
      LOG.trace("Begin getAllegation");
      AllegationBean allegationBean = allegationDao.findById(allegationNumberBean.getIdParametro());
      ProcessUtils.isAuthorized(allegationNumberBean.getUsuario(), allegationBean.getUser());
      LOG.trace("End getAllegation");
      return allegationBean;
   }

   @Override
   public AllegationBean getAllegationLazy(NumberBean allegationNumberBean) throws SssCoreException {
      LOG.trace("Begin getAllegationLazy");
      AllegationBean allegationBean = allegationDao.findByIdLazy(allegationNumberBean.getIdParametro());
      ProcessUtils.isAuthorized(allegationNumberBean.getUsuario(), allegationBean.getUser());
      LOG.trace("End getAllegationLazy");
      return allegationBean;
   }

   @Override
   public List<AllegationBean> getAllegationsByUser(StringBean userNif) throws SssCoreException {
      LOG.trace("Begin getAllegationsByUser");
      List<AllegationBean> allegationsList = null;
      try {
         // The NIF is trimmed first, so a value such as " 123X " is looked up as "123X".
         allegationsList = allegationDao.findByUser(userNif.getString().trim());
         LOG.debug("Encontrados : " + allegationsList.size() + " tr\u00e1mites del usuario");
      } catch (SssCoreException e) {
         allegationsList = new ArrayList<AllegationBean>();
         LOG.warn("No encontrado ning\u00fan tramite para el usuario", e);
      }
      LOG.trace("End getAllSubmissions ");
      return allegationsList;
   }

   @Override
   public byte[] makeAllegationDocument(AllegationBean allegation, ExtendedProcessBean extendedProcessBean)
         throws SssCoreException {
      LOG.trace("Begin makeAllegationDocument ");
      NumberBean paramGetAllegation = new NumberBean(allegation.getProcessId(), allegation.getUsuario());
      AllegationBean allegationToPdf = getAllegation(paramGetAllegation);
      ProcessUtils.isAuthorized(allegation.getUsuario(), allegationToPdf.getUser());
      // Every call generates a new CSV code with the arguments "SSS" and "01" and merges it before
      // the PDF is built, replacing any code stored earlier.
      allegationToPdf.setDocCsv(new CSVGenerator().generateCSV("SSS", "01"));
      allegationDao.merge(allegationToPdf);
      LOG.debug("Recuperada Alegaci\u00f3n para el documento PDF");
      byte[] resultPDF = PdfFactory.generateDocAllegation(allegationToPdf, extendedProcessBean);
      LOG.trace("End makeAllegationDocument ");
      return resultPDF;
   }

   @Override
   public AllegationBean submitAllegation(AllegationBean allegationIn, ExtendedProcessBean extendedProcesssBean)
         throws SssCoreException {
      LOG.trace("Begin submitAllegation");
      AllegationBean allegationBean = allegationDao.findById(allegationIn.getProcessId());
      ProcessUtils.isAuthorized(allegationIn.getUsuario(), allegationBean.getUser());
      LOG.debug("El usuario est\u00e1 autorizado para realizar el registro");
      // Recuperando pdf y firma para el registro
      allegationBean.setDocData(allegationIn.getDocData());
      allegationBean.setDocSignData(allegationIn.getDocSignData());
      // Obteniendo adjuntos.
      List<ProcAttachmentBean> files = procAttachmentDao.findByIdProcess(allegationBean.getProcessId());
      allegationBean.setAttachments(new HashSet<ProcAttachmentBean>(files));
      // Registration goes ahead only while the allegation is still upgradeable; otherwise an
      // ERROR_VALIDATION exception is thrown and nothing is stored or registered.
      if (ProcessUtils.isUpgradeable(allegationBean)) {
         ParamProcedureDetail ppd = new ParamProcedureDetail();
         Long idProc = allegationBean.getProcedureCode();
         // The numeric procedure code is sent to PAU as a string signature, so code 1234 is sent
         // as "1234".
         ppd.setSignature(String.valueOf(idProc));
         ResultProcedureDetail resultProcedureDetail = null;
         try {
            resultProcedureDetail = pauClient.procedureDetail(ppd);
         } catch (Fault f) {
            LOG.error("Error al conectarse con PAU", f);
            // A PAU connection fault is logged and handed to ExceptionUtils for conversion;
            // resultProcedureDetail is still null at that point.
            ExceptionUtils.throwFaultExceptionByType(f, 0);
         }
         Procedure procedure = new Procedure();
         procedure.setSignature(String.valueOf(idProc));
         // An error message from PAU gives the denomination "Desconocido". Otherwise the PAU
         // denomination is copied, and with no usable result the denomination stays unset.
         if (resultProcedureDetail != null && resultProcedureDetail.getErrorMsg() != null) {
            procedure.setDenomination("Desconocido");
         } else if (resultProcedureDetail != null && resultProcedureDetail.getProcedure() != null) {
            procedure.setDenomination(resultProcedureDetail.getProcedure().getDenomination());
         }

         // The stored document and signature ids returned here are copied onto the allegation
         // before SRT registration, which receives the same bean.
         ProcessBean process = DocumentumUtils.storeProcessDocument(allegationBean, procedure);
         allegationBean.setDocOid(process.getDocOid());
         allegationBean.setDocSignOid(process.getDocSignOid());
         if (allegationBean.getAttachments() == null) {
            allegationBean.setAttachments(new HashSet<ProcAttachmentBean>());
         }
         LOG.debug("Incio del registro de alegaci\u00f3n.");
         // The registered file name embeds the process id, so process 57 becomes
         // "SSS_DocumentoAlegacion_57.pdf".
         InfoSRT infoSrt = integrationSRT.registerProcess(allegationBean, extendedProcesssBean,
               "SSS_DocumentoAlegacion_" + allegationBean.getProcessId() + ".pdf", procedure);
         LOG.debug("Resultado del registro :" + infoSrt.getCsvSRT());
         allegationBean.setRegDocCsv(infoSrt.getCsvSRT());
         allegationBean.setRegDocOid(infoSrt.getOidDoc());
         allegationBean.setRegDocSignOid(infoSrt.getOidSign());
         allegationBean.setRegNumber(infoSrt.getNumReg());
         // The registration date is taken from the server clock at this point, not from the SRT
         // result.
         allegationBean.setRegDate(new Date());
         AllegationBean allegationBeanReturn = allegationDao.merge(allegationBean);
         LOG.debug("Allegation RegDocCsv: " + allegationBeanReturn.getRegDocCsv());
         // Se obtiene la lista de los adjuntos de bbdd
         List<ProcAttachmentBean> filesAllegation = procAttachmentDao.findByIdProcess(allegationBean.getProcessId());
         AllegationBentThread bentThread = new AllegationBentThread(filesAllegation, allegationBean, allegationDao);
         Thread task = new Thread(bentThread);
         // The thread runs without being joined, so this method returns before it finishes and its
         // outcome does not change the returned bean.
         task.start();
         LOG.debug("Enviando a Bent en paralelo");
      } else {
         LOG.warn("No ha sido posible remitir el tr\u00e1mite");
         throw new SssCoreException("ERROR_VALIDATION", "Proceso ya registrada");
      }
      LOG.trace("End submitAllegation");
      // The returned object is the bean built in this method, not the instance returned by merge.
      return allegationBean;

   }

   @Override
   public AllegationBean updateAllegation(AllegationBean allegation) throws SssCoreException {
      AllegationBean allegationBean;
      if (allegation.getProcessId() != null) {
         allegationBean = allegationDao.findById(allegation.getProcessId());
         ProcessUtils.isAuthorized(allegation.getUsuario(), allegationBean.getUser());
         if (ProcessUtils.isUpgradeable(allegationBean)) {
            // keepStoredData receives the incoming and the stored bean before the merge; the
            // incoming bean is then merged and the DAO's result returned.
            ProcessUtils.keepStoredData(allegation, allegationBean);
            allegationBean = allegationDao.merge(allegation);
         } else {
            LOG.warn("No se ha podido actualizar la alegaci\u00f3n");
            throw new SssCoreException("Alegaci\u00f3n no actualizada.");
         }
      } else {
         allegationBean = createAllegation(allegation);
      }
      LOG.debug("Alegaci\u00f3n " + allegationBean.getProcessId() + " modificada.");
      return allegationBean;
   }

   /**
    * The checks run in a fixed order and stop at the first missing field, so one exception names
    * only one problem. A null allegation fails with its own message.
    */
   private void validateValuesCreate(AllegationBean allegation) throws SssCoreException {
      LOG.debug("Begin");
      if (allegation != null) {
         if (allegation.getUser() == null) {
            LOG.error("No se puede obtener el usuario");
            throw new SssCoreException(CREATE_ALLEGATION_ERROR, "No se puede obtener el usuario");
         }
         if (allegation.getUser().getName() == null) {
            LOG.error("No se puede obtener el nombre del usuario");
            throw new SssCoreException(CREATE_ALLEGATION_ERROR, "No se puede obtener el nombre del usuario");
         }
         if (allegation.getUser().getSurname1() == null) {
            LOG.error("No se puede obtener el primer apellido del usuario");
            throw new SssCoreException(CREATE_ALLEGATION_ERROR,
                  "No se puede obtener el primer apellido del usuario");
         }
         if (allegation.getUser().getSurname2() == null) {
            LOG.error("No se puede obtener el segundo apellido del usuario");
            throw new SssCoreException(CREATE_ALLEGATION_ERROR,
                  "No se puede obtener el segundo apellido del usuario");
         }
         if (allegation.getUser().getNif() == null) {
            LOG.error("No se puede obtener el NIF del usuario");
            throw new SssCoreException(CREATE_ALLEGATION_ERROR, "No se puede obtener el NIF del usuario");
         }
         // The interested party's name and NIF are required only when the user is not the
         // interested party. Their surnames are required only when that party is not a legal
         // person.
         if (!allegation.getUser().getIsInterested()) {
            if (allegation.getUser().getInterestedName() == null) {
               LOG.error("No se puede obtener el nombre o raz\u00f3n social del interesado");
               throw new SssCoreException(CREATE_ALLEGATION_ERROR,
                     "No se puede obtener el nombre o raz\u00f3n social del interesado");
            }
            if (allegation.getUser().getInterestedNif() == null) {
               LOG.error("No se puede obtener el NIF del interesado");
               throw new SssCoreException(CREATE_ALLEGATION_ERROR,
                     "No se puede obtener el NIF del interesado");
            }
            if (!allegation.getUser().getInterestedIsLegalPerson()) {
               if (allegation.getUser().getInterestedSurname1() == null) {
                  LOG.error("No se puede obtener el primer apellido del interesado");
                  throw new SssCoreException(CREATE_ALLEGATION_ERROR,
                        "No se puede obtener el primer apellido del interesado");
               }
               if (allegation.getUser().getInterestedSurname2() == null) {
                  LOG.error("No se puede obtener el segundo apellido del interesado");
                  throw new SssCoreException(CREATE_ALLEGATION_ERROR,
                        "No se puede obtener el segundo apellido del interesado");
               }
            }
         }
         if (allegation.getDepartmentCode() == null) {
            LOG.error("No se puede obtener el departamento");
            throw new SssCoreException(CREATE_ALLEGATION_ERROR, "No se puede obtener el departamento");
         }
         if (allegation.getOrganismCode() == null) {
            LOG.error("No se puede obtener el organismo");
            throw new SssCoreException(CREATE_ALLEGATION_ERROR, "No se puede obtener el organismo");
         }
         if (allegation.getProcedureCode() == null) {
            LOG.error("No se puede obtener el procedimiento");
            throw new SssCoreException(CREATE_ALLEGATION_ERROR, "No se puede obtener el procedimiento");
         }
         if (allegation.getText() == null) {
            LOG.error("No se puede obtener el texto de la alegaci\u00f3n");
            throw new SssCoreException(CREATE_ALLEGATION_ERROR,
                  "No se puede obtener el texto de la alegaci\u00f3n");
         }
         // The limit is inclusive: 1000 characters pass and 1001 are rejected.
         if (allegation.getText().length() > 1000) {
            LOG.error("El texto de la alegaci\u00f3n no puede contener m\u00e1s de 1000 car\u00e1cteres");
            throw new SssCoreException(CREATE_ALLEGATION_ERROR,
                  "El texto de la alegaci\u00f3n no puede contener m\u00e1s de 1000 car\u00e1cteres");
         }
         if (allegation.getPlace() == null) {
            LOG.error("No se puede obtener el lugar de la alegaci\u00f3n");
            throw new SssCoreException(CREATE_ALLEGATION_ERROR,
                  "No se puede obtener el lugar de la alegaci\u00f3n");
         }
      } else {
         LOG.error("No se puede obtener la alegaci\u00f3n");
         throw new SssCoreException(CREATE_ALLEGATION_ERROR, "No se puede obtener la alegaci\u00f3n");
      }
   }

   @Override
   public List<AllegationBean> getAllegationsByProc(ParamProcessListByProcedure param) throws SssCoreException {
      // Delegates straight to the DAO, which applies the procedure filter in
      // ParamProcessListByProcedure.
      return allegationDao.getAllegationsByProc(param);
   }

   public IInfoService getPauClient() {
      return pauClient;
   }

   /**
    * Setters for the injected collaborators; submitAllegation uses all of them, so they must be
    * set before it is called.
    */
   public void setPauClient(IInfoService pauClient) {
      this.pauClient = pauClient;
   }

   public IAllegationDao getAllegationDao() {
      return allegationDao;
   }

   public void setAllegationDao(IAllegationDao allegationDao) {
      this.allegationDao = allegationDao;
   }

   public IntegrationSRT getIntegrationSRT() {
      return integrationSRT;
   }

   public void setIntegrationSRT(IntegrationSRT integrationSRT) {
      this.integrationSRT = integrationSRT;
   }

   public IProcAttachmentDao getProcAttachmentDao() {
      return procAttachmentDao;
   }

   public void setProcAttachmentDao(IProcAttachmentDao procAttachmentDao) {
      this.procAttachmentDao = procAttachmentDao;
   }
}
