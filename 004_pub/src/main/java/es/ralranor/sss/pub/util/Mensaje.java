/*
 * Moves one-shot messages from the HTTP session into the current request. mostrarMensaje clears
 * the request's ATR_MENSAJE attribute and then checks a fixed list of session keys. For each key
 * present, actualizarMensaje removes it from the session and stores its value under ATR_MENSAJE.
 * Because every key writes the same attribute, the last key found in the list's order decides what
 * the request shows.
 */
package es.ralranor.sss.pub.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Clase para la gestión de mensajes que se utiliza en algunos componentes de
 * la aplicación.
 * 
 * 
 */
public final class Mensaje {

    /**
     * Cadena de mensaje de la aplicación.
     */
    public static final String ATRMENSAJE = "ATR_MENSAJE";
    /**
     * Cadena de error de la aplicacion.
     */
    public static final String ATRERROR = "ATR_ERROR";

    /**
     * Constructor de mensaje.
     */
    private Mensaje ( ) {

    }

    /**
     * Pasa un mensaje guardado en sesión a la petición.
     * @param mensaje clave del mensaje en sesión
     * @param request
     */
    private static void actualizarMensaje ( String mensaje ,
            HttpServletRequest request ) {

        // The no-argument getSession creates a session if the request has none, so each check may
        // start one.
        Object msg = request.getSession ( ).getAttribute ( mensaje ) ;

        if ( msg != null ) {
            // Removing before publishing makes each message appear once: a later request no longer
            // finds it in the session.
            request.getSession ( ).removeAttribute ( mensaje )             ;
            request.setAttribute ( ATRMENSAJE , msg )                      ;
        }
    }

    /**
     * Metodo para mostrar mensaje por pantalla.
     *
     * @param request
     */
    public static void mostrarMensaje ( HttpServletRequest request ) {

        // Cleared first, so any message set on the request earlier is dropped and only one taken
        // from the session can show.
        request.removeAttribute ( ATRMENSAJE )                            ;

        // Keys are checked in this order and each hit overwrites ATR_MENSAJE. With both the first
        // and the last key set, only the last one's value reaches the request, though both are
        // removed from the session.
        actualizarMensaje ( "atr_mensaje_firma" , request )               ;

        actualizarMensaje ( "atr_mensaje_periodoSubsanacionConsulta.msg"+
                ".nuevoSubsanador" , request )                            ;

        actualizarMensaje ( "atr_mensaje_documento.err.verificacion" ,
                request )                                                    ;

        actualizarMensaje ( "atr_mensaje_subsanacionView.msg.subirOK" , request )        ;

        actualizarMensaje ( "atr_mensaje_subsanacionFirma.msg.noFichero" , request )     ;

        actualizarMensaje ( "atr_mensaje_subsanacionFirma.msg.firma" , request )         ;

        actualizarMensaje ( "atr_mensaje_subsanacionConsulta.err.remitirAportacion"
                , request )                                         ;

        actualizarMensaje ( "atr_mensaje_subsanacionConsulta.err.firma" , request )      ;

        actualizarMensaje ( "atr_mensaje_subsanacionFirma.msg.noFirma" , request )       ;

        actualizarMensaje ( "atr_mensaje_subsanacionView.msg.expedienteNull" , request ) ;

        actualizarMensaje ( "atr_mensaje_subsanacionView.msg.expedienteErr" , request )  ;

        actualizarMensaje ( "atr_mensaje_subsanacionView.msg.aportacion_actual."+
                "terminos.required" , request )                         ;
        
        actualizarMensaje ("atr_mensaje_subsanacionFirma.msg.articulo_35.2" , request )  ;
        
        actualizarMensaje ("atr_mensaje_subsanacionFirma.msg.firma_incorrecta" , request );
        
         actualizarMensaje ("atr_mensaje_subsanacionView.msg.aportacion_actual."+
                 "no_ficheros_firma" , request ) ;
         
         actualizarMensaje ("atr_mensaje_documentSign.msg.no_fichero_firma" , request )  ;
         
         actualizarMensaje ("atr_mensaje_documento.msg.eliminarDocumento" , request ) ;
         
         actualizarMensaje ("atr_mensaje_subsanacionFirma.msg.firma_incorrecta" , request ) ;
         actualizarMensaje ( "atr_mensaje_subsanacionFirma.msg.sinAdjunto" , request )       ;
         actualizarMensaje ("atr_mensaje_subsanacionView.msg.noAutorizado" , request )   ;
         actualizarMensaje ("atr_mensaje_subsanacionView.msg.noPermisos" , request      ) ;
         // Last in the list, so when present this message wins over any other found in the same
         // call.
         actualizarMensaje ("atr_mensaje_subsanacionView.msg.deadline.exceeded" , request ) ;


    }
}
