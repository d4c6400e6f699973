package es.ralranor.sss.core.util;

import es.ralranor.sss.core.ws.error.SssCoreException;

import java.net.SocketTimeoutException;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;

/**
 * Utils Class
 * 
 */
@SuppressWarnings("PMD.AvoidThrowingRawExceptionTypes")
public final class ExceptionUtils {
	
	/**
	 * The logger is registered under Utils, so these messages appear under that category and not
	 * under ExceptionUtils.
	 */
	private static final Logger LOG = Logger.getLogger(Utils.class);

	private ExceptionUtils() {
	}

	/**
	 * Se encarga de lanzar un SssCoreException en funcion de la aplicacion indicada y de la causa del Fault.
	 * @param f Excepción capturada
	 * @param applicationName Identificador de la aplicación que ha fallado
	 */
	public static void throwFaultExceptionByType(Fault f, int applicationName) throws SssCoreException {
		LOG.trace("begin throwFaultExceptionByType");
		
		String errorTimeoutMsg = "";
		String errorNotAvailableMsg = "";
		
        switch(applicationName) {
         case 0:
        	 //PAU
        	errorTimeoutMsg = "La aplicación PAU está tardando demasiado tiempo en responder. Espere unos minutos y vuelva a intentarlo";
        	errorNotAvailableMsg = "Error al conectarse con PAU";
             break;
         case 1:
           	//SIU
        	errorTimeoutMsg = "La aplicación SIU está tardando demasiado tiempo en responder. Espere unos minutos y vuelva a intentarlo";
           	errorNotAvailableMsg = "Error al conectarse con SIU";
            break;
         case 2:
           	//SRT
        	errorTimeoutMsg = "La aplicación SRT está tardando demasiado tiempo en responder. Espere unos minutos y vuelva a intentarlo";
           	errorNotAvailableMsg = "Error al conectarse con SRT";
        	break;
         case 3:
          	//BENT
        	errorTimeoutMsg = "La aplicación BENT está tardando demasiado tiempo en responder. Espere unos minutos y vuelva a intentarlo";
         	errorNotAvailableMsg = "Error al conectarse con Bent";
           	break;
         case 4:
           	//CCSV
        	errorTimeoutMsg = "La aplicación CCSV está tardando demasiado tiempo en responder. Espere unos minutos y vuelva a intentarlo";
           	errorNotAvailableMsg = "Error al conectarse con CCSV";          	
            break;
         case 5:
       	  	//ASF
        	errorTimeoutMsg = "La aplicación ASF está tardando demasiado tiempo en responder. Espere unos minutos y vuelva a intentarlo";
        	errorNotAvailableMsg = "Error al conectarse con ASF";
        	break;
         default:
       	  	//Generico
        	errorTimeoutMsg = "Error genérico";
        	errorNotAvailableMsg = "Error genérico";
        	break;
        }
        
        // Both candidate messages are logged before one is chosen.
        LOG.debug("Se lanza la excepcion con los mensajes: " + errorTimeoutMsg + " " + errorNotAvailableMsg);
			
		// Only the direct cause is checked. A timeout nested deeper, or a null cause, produces the
		// not-available message.
		if (f.getCause() instanceof SocketTimeoutException) {
			LOG.trace("end throwFaultExceptionByType");
			throw new SssCoreException(f.getCode(), errorTimeoutMsg, f);
        }else{
        	LOG.trace("end throwFaultExceptionByType");
        	throw new SssCoreException(f.getCode(), errorNotAvailableMsg, f);
        }
	}
	
	/**
	 *  Obtiene el texto de error a visualizar en la vista a través del resouces messaje.
	 * @param f Excepción capturada
	 * @return Clave de messages de la propiedad de error a mostrar
	 */
	public static String getResourceTextByFaultException(Fault f) {
		LOG.trace("Begin getResourceTextByFaultException");
		
		String msgError;
		if (f.getCause() instanceof SocketTimeoutException) {
			LOG.error("Timeout error", f);
			msgError = "aplicacion.timeout";
        } else {
        	LOG.error("Error al conectar con el CORE.", f);
        	msgError = "aplicacion.no.disponible";
        }
		
		LOG.debug("Mensaje de error a mostrar: " + msgError);
		LOG.trace("End getResourceTextByFaultException");
		return msgError;
	}
}
