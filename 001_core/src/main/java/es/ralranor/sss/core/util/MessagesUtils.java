package es.ralranor.sss.core.util;

import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * Messages Utils Class
 * 
 */
@SuppressWarnings("PMD.AvoidThrowingRawExceptionTypes")
public final class MessagesUtils {
	
	private MessagesUtils() {
	}

	/**
	 * Formatea mensajes "MessagesException"
	 * 
	 * @param pattern Patrón del mensaje
	 * @return Mensaje publicado despues el formateo
	 */
	public static String formatMessage(String pattern, Object... arguments) {
		// no se va a cambiar parametros porque puede ser asignado por null y
		// entonces mostraria 'null'
		for (int i = 0; i < arguments.length; i++) {
			if (arguments[i] == null || arguments[i] instanceof String) {
				arguments[i] = HtmlUtils.htmlUnescape(StringUtils
						.defaultString((String) arguments[i]));
			}
		}

		// Single quotes in the pattern act as escapes.
		return MessageFormat.format(pattern, arguments);
	}

	public static String noNull(String arg) {
		return arg == null ? "" : arg;
	}
	
	public static String noNullWithColon(String arg) {
		return arg == null ? "" : ": " + arg;
	}
}
