package es.ralranor.sss.priv.util.advice;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.priv.util.CoreConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.aop.MethodBeforeAdvice;

/**
 * Interceptor que añade el atributo de usuario a las clases que están compuestas
 * por ese atributo
 * 
 * 
 */
public class UserInterceptor implements MethodBeforeAdvice {

	/** Logger de la clase interceptor */
	private static Logger log = CoreConfig.getLog(UserInterceptor.class);

	/** Método para obtener el request */
	private static final String METODO_GET_1 = "getRequest";
	/** Método para obtener el request */
	private static final String METODO_GET_2 = "getServletRequest";
	/** String de seguimiento de traza */
	private static final String DELACLASE = " de la clase ";
	/** Usuario de sesión de la petición en curso, por hilo */
	private final ThreadLocal<User> usuarioActual = new ThreadLocal<User>();

	/**
	 * Función booleana donde se interpretan tipos de datos
	 * 
	 * @param tipo
	 *            Tipo de dato a tratar
	 * @return Si el tipo es String, Character, Boolean o Long[]
	 * 
	 */
	private boolean devolvertipo(String tipo) {
		// Compares canonical names, so "java.lang.Long[]" matches a Long array argument.
		return "java.lang.String".equals(tipo)
				|| "java.lang.Character".equals(tipo)
				|| "java.lang.Boolean".equals(tipo)
				|| "java.lang.Long[]".equals(tipo);
	}

	@Override
	public final void before(Method method, Object[] args, Object target) {

		// Any exception is only logged, so the advised method still runs afterwards.
		try {

			if (log.isInfoEnabled()) {
				log.info("Comienzo de la llamada al web service: "
						+ method.getName() + DELACLASE
						+ method.getDeclaringClass().getCanonicalName());
			}
			if (log.isDebugEnabled() || usuarioActual.get() != null) {
				// inject this thread's session user into beans and print all the arguments
				int numArgs = args.length;
				if (numArgs > 0) {
					for (int i = 0; i < numArgs; i++) {
						Class<? extends Object> clazz = (Class<? extends Object>) args[i]
								.getClass();
						// An argument is treated as a bean only if it is not a Number subclass
						// such as Integer and not String, Character, Boolean or Long[]. Only beans
						// get setUsuario.
						if (!"java.lang.Number".equals(clazz.getSuperclass()
								.getCanonicalName())
								&& !clazz.isPrimitive()
								&& !devolvertipo(clazz.getCanonicalName())) {
							usuario(args[i]);
						}
						printArguments(args[i], i, false);
					}
				}
			}

		} catch (Exception e) {
			// log the exception details
			anyadirInfo(e);
		} finally {
			if (log.isInfoEnabled()) {
				log.info("Fin de la llamada al web service: "
						+ method.getName() + DELACLASE
						+ method.getDeclaringClass().getCanonicalName());
			}
		}
	}

	/**
	 * Metodo para introducir la información del usuario dentro de la llamada al
	 * web service
	 * 
	 * @param objeto
	 *            Objeto de la clase
	 * @throws java.lang.reflect.InvocationTargetException
	 *             Excepcion
	 * @throws java.lang.IllegalAccessException
	 *             Excepcion
	 * @throws java.lang.NoSuchMethodException
	 *             Excepcion
	 */
	private void usuario(Object objeto)
			throws java.lang.reflect.InvocationTargetException,
			java.lang.IllegalAccessException, java.lang.NoSuchMethodException {
		Class<? extends Object> clazz = objeto
				.getClass();
		try {
			Class[] parameter = new Class[1];
			parameter[0] = java.lang.String.class;

			Method thisMethod = clazz.getMethod("setUsuario", parameter);

			// Uses the user stored for this thread by intercept. setUsuario must take exactly one
			// String parameter, or NoSuchMethodException is thrown.
			thisMethod.invoke(objeto, usuarioActual.get().getNif());

		} catch (InvocationTargetException e) {
			anyadirInfo(e);
			throw e;
		} catch (IllegalAccessException e) {
			anyadirInfo(e);
			throw e;
		} catch (java.lang.IllegalArgumentException e) {
			anyadirInfo(e);
			throw e;
		} catch (java.lang.SecurityException e) {
			log.error("Error: Error de seguridad");
			anyadirInfo(e);
			throw e;
		} catch (java.lang.NoSuchMethodException e) {
			log.error("Error: No existe el metodo");
			anyadirInfo(e);
			throw e;
		}

	}

	private void loggearBegin(ProceedingJoinPoint pjp) {
		if (log.isInfoEnabled()) {
			log.info("Comienzo del método privado: "
					+ pjp.getSignature().getName() + DELACLASE
					+ pjp.getSignature().getDeclaringTypeName());
		}
		if (log.isDebugEnabled()) {
			// when is true print all the arguments
			Object[] args = pjp.getArgs();
			int numArgs = args.length;
			if (numArgs > 0) {
				for (int i = 0; i < numArgs; i++) {
					printArguments(args[i], i, false);
				}
			}
		}
	}

	private void loggearFinal(ProceedingJoinPoint pjp, Object returnValue) {
		// A null return value is skipped because printArguments calls toString on it.
		if (returnValue != null) {
			printArguments(returnValue, -1, true);
		}
		if (log.isInfoEnabled()) {
			log.info("Fin del método privado: " + pjp.getSignature().getName()
					+ DELACLASE + pjp.getSignature().getDeclaringTypeName()
					+ "\n");
		}
	}

	private void loggearInformacion(User susuario) {
		if (log.isInfoEnabled()) {
	        log.info(susuario);
	    }
	}

	/**
	 * Obtiene el usuario de sesión a través de getRequest o getServletRequest
	 * del objeto interceptado y continúa con la llamada
	 */
	public Object intercept(ProceedingJoinPoint pjp) throws Throwable {
		Object returnValue = null;
		User anterior = usuarioActual.get();
		try {
			Object obj = pjp.getThis();
			Class<? extends Object> clazz = obj.getClass();

			// Only methods declared on the runtime class itself are searched, not inherited ones.
			java.lang.reflect.Method[] methods = clazz.getDeclaredMethods();
			try {
				for (int i = 0; i < methods.length; i++) {

					String methodName = methods[i].getName();
					if (METODO_GET_1.equals(methodName)
							|| METODO_GET_2.equals(methodName)) {
						// Invoked with no arguments. A getter that takes parameters raises
						// IllegalArgumentException, which is logged without stopping the call. The
						// first matching name wins.
						Object valor = methods[i].invoke(obj);
						HttpServletRequest request = (HttpServletRequest) valor;
						// The user is read from the session attribute "sessionUserLogin" and
						// stored for the current thread, where before() later reads it.
						User usuarioSesion = (User) request.getSession().getAttribute(
								"sessionUserLogin");
						usuarioActual.set(usuarioSesion);
						loggearInformacion(usuarioSesion);

						break;
					}
				}
			} catch (InvocationTargetException e) {
				anyadirInfo(e);
			} catch (IllegalAccessException e) {
				anyadirInfo(e);
			} catch (IllegalArgumentException e) {
				anyadirInfo(e);
			}

			// Failures in the user lookup are logged, and the target method still proceeds.
			loggearBegin(pjp);
			returnValue = pjp.proceed();
		} catch (Exception e) {
			// log the exception details
			anyadirInfo(e);
			// Class.toString gives "class java.net.SocketTimeoutException", so the substring test
			// matches. Such a cause is rewrapped with a session-expiry message, and the original
			// is kept as the cause.
			if (e.getCause() != null
					&& e.getCause().getClass().toString().contains(
							"SocketTimeoutException")) {
				throw new Exception(
						"Conexión errónea con el servidor, es posible que su sesión haya caducado",
						e);
			} else {
				throw e;
			}

		} finally {
			// If proceed threw, returnValue is still null, so only the end message is logged.
			loggearFinal(pjp, returnValue);
			usuarioActual.set(anterior);
		}
		return returnValue;
	}

	/**
	 * Metodo de impresion de parametros
	 * 
	 * @param objeto
	 *            Objeto de clase
	 * @param numArg
	 *            Numero del argumento
	 * @param isReturn
	 *            Si el objeto es el valor devuelto
	 */
	private void printArguments(Object objeto, int numArg, boolean isReturn) {
		if (log.isDebugEnabled()) {
			if (!isReturn) {
				log.debug("Argumento " + numArg + ": " + objeto.toString());
			} else {
				log.debug("Valor devuelto: " + objeto.toString());
			}
		}
		printNonClass(objeto);
	}

	/**
	 * Metodo para imprimir las clases que se tratan
	 * 
	 * @param objeto
	 *            Objeto de la clase
	 * @return Si el objeto es de un tipo simple (numero, primitivo o texto)
	 * 
	 */
	private boolean printNonClass(Object objeto) {
		Class<? extends Object> clazz = (Class<? extends Object>) objeto
				.getClass();
		// Also true for types whose direct superclass is Number, such as Integer or BigDecimal.
		if ("java.lang.Number"
				.equals(clazz.getSuperclass().getCanonicalName())
				|| clazz.isPrimitive()
				|| devolvertipo(clazz.getCanonicalName())) {
			if (log.isDebugEnabled()) {
				log.debug("Tipo: " + clazz.getCanonicalName() + ", Valor: "
						+ objeto.toString());
			}
			return true;
		}
		return false;
	}

	/**
	 * Metodo para mostrar la informacion adicional en la Excepcion
	 * 
	 * @param e
	 *            Excepcion
	 */
	private void anyadirInfo(Exception e) {
		log.error("Añadiendo información adicional a la excepción: "
				+ e.toString());
		log.error("Causa: " + e.getCause());
		// Writes the full stack trace into a string, so it appears in the log as one error entry.
		Writer trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		log.error("StackTrace: " + trace.toString());
	}

}
