package es.ralranor.sss.core.ws.error;

import com.quarenia.util.BasicText;

/**
 * Excepcion del nucleo del proyecto que proporciona un codigo de error.
 */
public class SssCoreException extends Exception {

	/**
	 * serialVersionUID of the class.
	 */
	private static final long serialVersionUID = 2159380461226676906L;
	/**
	 * Codigo de error de la aplicacion
	 */
	private String code;
	/**
	 * Informacion adicional, como la traza de la excepcion.
	 */
	private String extraInfo;
	/**
	 * Mensaje para la excepcion si se desea proporcionar info adicional
	 */
	private String msg;

	/**
	 * Sin parametros.
	 */
	public SssCoreException() {
		// This constructor leaves code, msg and extraInfo null, so readers of getCode() must allow
		// for null.
		super();
	}

	/**
	 * @param code
	 *            el codigo de error
	 */
	public SssCoreException(String code) {
		super();
		this.code = code;
	}

	/**
	 * msg is stored in its own field and is not passed to super, so getMessage() stays null. Use
	 * getMsg() to read the text.
	 */
	public SssCoreException(String code, String msg) {
		super();
		this.code = code;
		this.msg = msg;
	}

	/**
	 * @param code
	 *            el codigo de error
	 * @param msg
	 *            el mensaje
	 * @param t
	 *            throwable
	 */
	public SssCoreException(String code, String msg, Throwable t) {
		// An empty message is passed to super, so getMessage() returns "" rather than the cause's
		// text. The detail lives in code, msg and extraInfo.
		super("", t);
		this.code = code;
		this.msg = msg;
		// extraInfo is built once, here, after super has attached the cause. setExtraInfo replaces
		// it, and nothing rebuilds it.
		extraInfo = "<stackTrace>" + BasicText.getStackTrace(this) + "</stackTrace>";
	}

	/**
	 * @param code
	 *            el codigo de error
	 * @param t
	 *            throwable
	 */
	public SssCoreException(String code, Throwable t) {
		// This works like the constructor above but has no msg, so getMsg() returns null.
		super("", t);
		this.code = code;
		extraInfo = "<stackTrace>" + BasicText.getStackTrace(this) + "</stackTrace>";
	}

	/**
	 * @return the code
	 */
	public final String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public final void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the extraInfo
	 */
	public final String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * @param extraInfo
	 *            the extraInfo to set
	 */
	public final void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * @return the msg
	 */
	public final String getMsg() {
		return msg;
	}

	/**
	 * @param msg
	 *            the msg to set
	 */
	public final void setMsg(String msg) {
		this.msg = msg;
	}

}
