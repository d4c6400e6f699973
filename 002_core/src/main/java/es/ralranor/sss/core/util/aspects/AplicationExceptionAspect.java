package es.ralranor.sss.core.util.aspects;

import es.ralranor.sss.core.ws.error.SssCoreException;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;

/**
 * Funcionalidad que comprueba si las excepciones son externas o de aplicación.
 */
public class AplicationExceptionAspect {

    private static final Logger LOG = Logger.getLogger(
            AplicationExceptionAspect.class);

    /**
     * Interceptor de los métodos expuestos en el API de servicios. Realiza un
     * tratamiento especial de las excepciones devueltas.
     * @param pjp El punto de corte.
     * @return El objeto con el resultado
     * @throws Throwable La excepción lanzada.
     */
    public final Object interceptorAOP(final ProceedingJoinPoint pjp) throws Throwable {

        // Stays null when the call fails, but that path never returns it because addInfo always
        // throws.
        Object retVal = null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("Comienzo del m\u00e9todo " + pjp.getSignature().getName()
                    + " de la clase " + pjp.getSignature().getDeclaringTypeName());				
        }

        // Arguments are written only at trace level, each through its toString().
        if (LOG.isTraceEnabled()) {
            int numArgs = pjp.getArgs().length;

            if (numArgs > 0) {
                for (int i = 0; i < numArgs; i++) {
                    LOG.trace("Argumento " + i + ": " + pjp.getArgs()[i]);
                }
            }

        }

        // Only Exception is caught. Errors propagate unchanged without being wrapped.
        try {
            retVal = pjp.proceed();
        } catch (Exception e) {
            addInfo(pjp, e);
            // Never reached, because addInfo throws in every branch.
            return retVal;
        } finally {
            // The end message is logged for both normal and failed calls.
            if (LOG.isDebugEnabled()) {
                LOG.debug("Fin del m\u00e9todo: " + pjp.getSignature().getName()
                        + " de la clase " + pjp.getSignature().getDeclaringTypeName());
            }
        }

        return retVal;

    }
    
    /**
     * Agnade informacion sobre el metodo invocado.
     * @param pjp El punto de corte.
     * @param e Excepcion original.
     * @return La excepcion wrapper.
     * @throws SssCoreException La excepcion del core.
     */
    private SssCoreException addInfo(final ProceedingJoinPoint pjp, final Throwable e) throws SssCoreException {
        String mens = ""; 
        Signature sig = pjp.getSignature(); 
        String method = sig.toShortString();
        String interfaceValue = sig.getDeclaringTypeName();    
        
        // Identifies the intercepted method by declaring type and short signature. It is used only
        // when wrapping foreign exceptions.
        mens = "Método: " + interfaceValue + "." + method;
        
        // En caso de que sea una excepcion generada por nosotros
        if (e instanceof SssCoreException) {
            //Si en la excepcion no esta informado el errorCode enviamos un error generico
            if (((SssCoreException) e).getCode() == null || ((SssCoreException) e).getCode().compareTo("") == 0) {
                ((SssCoreException) e).setCode("GENERIC_CORE_ERROR");
                ((SssCoreException) e).setExtraInfo("Error gen\u00e9rico");
            }
            
            throw (SssCoreException) e;
        } else {  //Si es otro tipo de excepcion
            
            //Generamos la excepcion wrapper que se va a propagar y le agregamos la informacion necesaria
            SssCoreException exWrapper = new SssCoreException();            
            // The wrapper message combines the method with the original message, which may be
            // "null".
            exWrapper.setMsg(mens + ". " + e.getMessage());
            exWrapper.setCode("GENERIC_CORE_ERROR");
            
            // Si hay excepcion cause, se informa su clase como informacion extra.
            if(e.getCause() != null){
                // Only the cause's class name is kept, not its message.
                exWrapper.setExtraInfo(e.getCause().getClass().getName());
            }
            
            // Se conserva el stack trace de la excepcion original.
            exWrapper.setStackTrace(e.getStackTrace());
            
            throw exWrapper; 
        }
    }
}
