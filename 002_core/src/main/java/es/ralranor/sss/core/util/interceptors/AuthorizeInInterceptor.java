/*
 * A CXF SOAP interceptor that checks, before the service method runs, whether the calling
 * application may invoke it. handleMessage first finds the invoked Java method, the caller's IP
 * and the caller's application id from the message. It then asks pauClient for the method list of
 * the configured applicationId and picks the code whose name matches. It sends caller, callee, IP
 * and code to authorizeApplication. Any failure along the way is rethrown as a Fault, which
 * rejects the call. pauClient and applicationId must be set before messages arrive.
 */
package es.ralranor.sss.core.util.interceptors;

import es.ralranor.pau.core.ws.IInfoService;
import es.ralranor.pau.core.ws.data.ParamAuthorizeApplication;
import es.ralranor.pau.core.ws.data.ParamMethodApplicationList;
import es.ralranor.pau.core.ws.data.ResultAuthorizeApplication;
import es.ralranor.pau.core.ws.data.ResultError;
import es.ralranor.pau.core.ws.data.ResultMethodApplicationList;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.frontend.MethodDispatcher;
import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.interceptor.security.AccessDeniedException;
import org.apache.cxf.message.Message;
import org.apache.cxf.service.Service;
import org.apache.cxf.service.model.BindingOperationInfo;
import org.apache.log4j.Logger;

public final class AuthorizeInInterceptor extends AbstractSoapInterceptor {
	


     /**
      * Set through setPauClient; both the method list lookup and the authorization check go
      * through it.
      */
     private IInfoService pauClient;
	  /**
	   * Alias of the called application: it is sent as the method list parameter and as
	   * ApplicationAliasB.
	   */
	  private String applicationId;
	  
	
	private static final Logger LOG = Logger.getLogger(AuthorizeInInterceptor.class);
	
   
    public void handleMessage(SoapMessage message) {
    	
    	// Stays "" when no listed method name matches, and the authorization request is then sent
    	// with that empty code.
    	String codigoMetodo = "";

		try {
			Method method = getTargetMethod(message);
			String nombreMetodo = method.getName();
			LOG.info("Metodo invocado: " + nombreMetodo);

			String ip = getIpAddress(message);
			LOG.info("IP Address: " + ip);
			
			String remoteApplicationId = getApplicationId(message);
			LOG.info("ID aplicacion llamante: " + remoteApplicationId);
			
			// Se rellena el data para saber los metodos que se pueden invocar
			// de la aplicacion llamada
			ParamMethodApplicationList paramMethodApplicationList = new ParamMethodApplicationList(applicationId);
			LOG.info("ID aplicacion llamada: " + applicationId);

	    	ResultMethodApplicationList resultMethodApplicationList = null;
	    	
			try {
				resultMethodApplicationList = pauClient.methodApplicationList(paramMethodApplicationList);
				// An error message in the result becomes an SssCoreException, which the outer
				// catch wraps in a Fault.
				exceptionIfDocumentumError(resultMethodApplicationList);

			}
			catch (org.apache.cxf.interceptor.Fault f) {
				LOG.error("Error al conectar con PAU", f);
				ExceptionUtils.throwFaultExceptionByType(f, 0);
			}

			es.ralranor.pau.core.ws.data.Method[] methods = resultMethodApplicationList.getMethods();
			LOG.debug("Num. metodos: " + methods.length);
			// The match is exact and case-sensitive on the Java method name, and the first match
			// wins.
			for (es.ralranor.pau.core.ws.data.Method m : methods) {
				if (m.getName().equals(nombreMetodo)) {
					codigoMetodo = m.getMethodCode();
					LOG.info("Codigo metodo seleccionado: " + m.getMethodCode());										
					break;
				}
			}
	    	
	    	// Invocacion
	    	ParamAuthorizeApplication paramAuthorizeApplication = new ParamAuthorizeApplication();
	    	paramAuthorizeApplication.setApplicationAliasA(remoteApplicationId);
	    	paramAuthorizeApplication.setApplicationAliasB(applicationId);
	    	paramAuthorizeApplication.setIp(ip);
	    	paramAuthorizeApplication.setMethodCode(codigoMetodo);
	    	
	    	ResultAuthorizeApplication resultAuthorizeApplication = pauClient.authorizeApplication(paramAuthorizeApplication);

			LOG.debug("Interceptor Entrada: " + "Aplicación Llamante: " + remoteApplicationId + " IP: " + ip + " Nombre método: " + nombreMetodo);
		 	// An error flag on the result throws an SssCoreException with code "500"; the outer
		 	// catch turns it into a Fault.
		 	if (resultAuthorizeApplication.isErrors()){
		 		LOG.error("Codigo error: " + resultAuthorizeApplication.getErrorCode());
	    		LOG.error("Mensaje error: " + resultAuthorizeApplication.getErrorMsg());
				throw new SssCoreException("500", "La aplicación no está autorizada para realizar esta operación");	        
			}
		}
		catch (Exception e) {
			throw new Fault(e);
		}
    }

	/**
	 * The message content list is searched reflectively for any public method named
	 * getApplicationId. It is called with no arguments, and the first non-null result, as a
	 * string, is returned. Reflection errors are logged and the search goes on. The result is ""
	 * when nothing is found.
	 */
	private String getApplicationId(Message message) {
		String idApplication = "";
		List<Object> myList = message.getContent(List.class);
		
		for (Object item : myList) {
			if (item == null)
				continue;
			Class<? extends Object> c = item.getClass();
	        Method[] methods = c.getMethods();
	        for(Method m : methods) {
	            if (m.getName().equals("getApplicationId")) {
    	    		Object valor = null;
	        		try {
						valor = m.invoke(item, (Object[])null);
					} 
	        		catch (IllegalArgumentException e) {
		        		LOG.error("Causa: " + e.getCause());
		        		Writer trace = new StringWriter();
		        		e.printStackTrace(new PrintWriter(trace));
		        		LOG.error("StackTrace: " + trace.toString());
					}
	        		catch (IllegalAccessException e) {
		        		LOG.error("Causa: " + e.getCause());
		        		Writer trace = new StringWriter();
		        		e.printStackTrace(new PrintWriter(trace));
		        		LOG.error("StackTrace: " + trace.toString());
					}
	        		catch (InvocationTargetException e) {
		        		LOG.error("Causa: " + e.getCause());
		        		Writer trace = new StringWriter();
		        		e.printStackTrace(new PrintWriter(trace));
		        		LOG.error("StackTrace: " + trace.toString());
					}
	        		if (valor != null) {
	        			idApplication = valor.toString();
	        			return idApplication;
	        		}
	            }
	        }
	    }
		return idApplication;
	}

	/**
	 * The BindingOperationInfo from the exchange is preferred, mapped to the Java method through
	 * the Service's MethodDispatcher. After that comes the message property
	 * "org.apache.cxf.resource.method". With neither, access is denied.
	 */
	protected Method getTargetMethod(Message m) {
		BindingOperationInfo bop = (BindingOperationInfo) m.getExchange().get(BindingOperationInfo.class);
		if (bop != null) {
			MethodDispatcher md = (MethodDispatcher)
			((Service) m.getExchange().get(Service.class)).
				get(MethodDispatcher.class.getName());
			return md.getMethod(bop);
		}

		Method method = (Method) m.get("org.apache.cxf.resource.method");
		if (method != null)
			return method;

		throw new AccessDeniedException("El nombre del método invocado no está disponible");
	}

	/**
	 * The servlet request stored under "HTTP.REQUEST" supplies the IP. Without it, for example on
	 * a non-servlet transport, access is denied.
	 */
	protected String getIpAddress(Message m) {
		String ip = "";
		HttpServletRequest request = (HttpServletRequest)m.get("HTTP.REQUEST");
		if (request != null) {
			ip = request.getRemoteAddr();
			return ip;
		}
		throw new AccessDeniedException("La dirección ip llamante no está disponible");
	}
    	
	/**
	 * Only a non-null error message triggers the exception; an error code on its own is ignored.
	 */
	private static void exceptionIfDocumentumError(ResultError result) throws SssCoreException {
		if (result.getErrorMsg() != null) {
			LOG.error(result.getErrorCode() + result.getErrorMsg());
			throw new SssCoreException(result.getErrorCode(),result.getErrorMsg());
		}
	}

	public AuthorizeInInterceptor() {
		// The "pre-invoke" phase comes after unmarshalling, so the operation parameters that
		// getApplicationId reads are already in the content list.
		super("pre-invoke");
	}

	public IInfoService getPauClient() {
		return pauClient;
	}

	public void setPauClient(IInfoService pauClient) {
		this.pauClient = pauClient;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	
}
