/*
 * Moves one-off messages from the session into the current request. For each key in a fixed list,
 * a value found in the session is copied into the request attribute ATR_MENSAJE and removed from
 * the session, so a later request no longer finds it. mostrarMensaje is called at the start of
 * actions such as verSubsanacion.
 */
package es.ralranor.sss.priv.util;

import javax.servlet.http.HttpServletRequest;

public final class Mensaje
{
    /**
     * The single request attribute that every found message is written to, so at most one message
     * is exposed per request.
     */
    private static final String ATRMENSAJE = "ATR_MENSAJE";

    private Mensaje()
    {

    }

    /**
     * Does nothing when the session value is null. Otherwise it removes the session entry and then
     * sets the request attribute, which makes the message a one-shot.
     */
    private static void gestionarMensaje(final HttpServletRequest request, final Object ob, final String mens)
    {

        // Para visualizar los mensajes alojados en sesion
        if (ob != null)
        {
            request.getSession()
                .removeAttribute(mens);
            request.setAttribute(ATRMENSAJE, ob);
        }
    }

    /**
     * Every present key is cleared from the session, even those whose message is later overwritten
     * in the request.
     */
    public static void mostrarMensaje(final HttpServletRequest request)
    {

        // Pasa a la petición los mensajes pendientes en sesión
        Object msg = request.getSession()
            .getAttribute("atr_mensaje_periodoSubsanacionConsulta.err.abrir");
        gestionarMensaje(request, msg, "atr_mensaje_periodoSubsanacionConsulta.err.abrir");

        msg = request.getSession()
            .getAttribute("atr_mensaje_periodoSubsanacionConsulta.msg.abrir");
        gestionarMensaje(request, msg, "atr_mensaje_periodoSubsanacionConsulta.msg.abrir");

        msg = request.getSession()
            .getAttribute("atr_mensaje_periodoSubsanacionConsulta.msg.guardar");
        gestionarMensaje(request, msg, "atr_mensaje_periodoSubsanacionConsulta.msg.guardar");

        msg = request.getSession()
            .getAttribute("atr_mensaje_periodoSubsanacionConsulta.msg.nuevoSubsanador");
        gestionarMensaje(request, msg, "atr_mensaje_periodoSubsanacionConsulta.msg.nuevoSubsanador");

        msg = request.getSession()
            .getAttribute("atr_mensaje_periodoSubsanacionConsulta.msg.borrarSubsanador");
        gestionarMensaje(request, msg, "atr_mensaje_periodoSubsanacionConsulta.msg.borrarSubsanador");

        msg = request.getSession()
            .getAttribute("atr_mensaje_periodoSubsanacionConsulta.msg.borrarSubsanadores");
        gestionarMensaje(request, msg, "atr_mensaje_periodoSubsanacionConsulta.msg.borrarSubsanadores");

        msg = request.getSession()
            .getAttribute("atr_mensaje_nuevaSubsanacion.msg.guardarSubsanacion");
        gestionarMensaje(request, msg, "atr_mensaje_nuevaSubsanacion.msg.guardarSubsanacion");

        msg = request.getSession()
            .getAttribute("atr_mensaje_documento.err.verificacion");
        gestionarMensaje(request, msg, "atr_mensaje_documento.err.verificacion");

        msg = request.getSession()
            .getAttribute("atr_mensaje_firma");

        gestionarMensaje(request, msg, "atr_mensaje_firma");

        msg = request.getSession()
            .getAttribute("atr_mensaje_subsanacionFirma.msg.noFirma");

        gestionarMensaje(request, msg, "atr_mensaje_subsanacionFirma.msg.noFirma");

        msg = request.getSession()
            .getAttribute("atr_mensaje_periodoSubsanacionConsulta.msg.borrarSubsanador.sinSubsanaciones");
        gestionarMensaje(request, msg, "atr_mensaje_periodoSubsanacionConsulta.msg.borrarSubsanador.sinSubsanaciones");
        
        msg = request.getSession()
            .getAttribute("atr_mensaje_periodoSubsanacionConsulta.msg.errorId");
        gestionarMensaje(request, msg, "atr_mensaje_periodoSubsanacionConsulta.msg.errorId");

        msg = request.getSession()
            .getAttribute("atr_mensaje_generico");
        // Checked last, so a pending generic message takes precedence over every other one.
        gestionarMensaje(request, msg, "atr_mensaje_generico");
    }
}
