package es.ralranor.sss.core.integration.sga;

import es.ralranor.commons.avisar.ws.IAdviceService;
import es.ralranor.commons.avisar.ws.data.Advice;
import es.ralranor.commons.avisar.ws.data.ParamCreateAdvice;
import es.ralranor.commons.avisar.ws.data.ResultError;
import es.ralranor.sss.core.util.CoreConfig;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Clase de utilidad para el uso de SGA.
 *
 */
public final class SgaUtils {

	/**
	 * Logger de la clase.
	 */
	private static final Logger LOG = Logger.getLogger(SgaUtils.class);

	/**
	 * SGA.
	 */
	private static IAdviceService sgaClient;

	/**
	 * Constructor
	 */
	private SgaUtils() {

	};

	/**
	 * Método que gestiona los avisos SGA.
	 *
	 * @param anagram
	 *            anagrama
	 * @param description
	 *            descripción
	 * @throws SssCoreException
	 *             erro en la devolución
	 */
	public static void sendToSGA(String anagram, String description) throws SssCoreException {

		Advice advice = new Advice();
		advice.setAnagrama(anagram);
		advice.setApplication("SSS");
		advice.setType(CoreConfig.getType());
		// The configured description prefix always comes first, and the caller's text is appended
		// after it.
		advice.setDescription(CoreConfig.getDescription() + MessagesUtils.noNull(description));

		sendAdvice(advice);
	}

	/**
	 * Generar aviso a través de SGA.
	 *
	 * @param advice
	 *            el aviso.
	 * @throws SssCoreException
	 *             si SGA rechaza el aviso
	 */
	private static void sendAdvice(Advice advice) throws SssCoreException {

		// A new formatter per call, because SimpleDateFormat is not thread-safe. The date is
		// day/month/two-digit year in the default time zone.
		SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yy");
		Date dateFecha = new Date();
		String fecha = formatoFecha.format(dateFecha);

		advice.setDate(fecha);

		ParamCreateAdvice pca = new ParamCreateAdvice();
		pca.setIdApplication("SSS");
		pca.setoAdvice(advice);

		ResultError response = sgaClient.createAdvice(pca);

		// SGA answers error "0" when it creates the advice; any other code is passed on to the caller.
		LOG.debug("Resultado mensaje de error: " + response.getError() + response.getErrorMsg());
		if (!"0".equals(response.getError())) {
			throw new SssCoreException(response.getError(), response.getErrorMsg());
		}
	}

	/**
	 * @param sgaClient
	 *            the sgaClient to set
	 */
	public void setSgaClient(IAdviceService sgaClient) {
		// This instance setter writes the static field, so every sendToSGA call uses the last
		// client set.
		SgaUtils.sgaClient = sgaClient;
	}

	/**
	 * @return the sgaClient
	 */
	public IAdviceService getSgaClient() {
		return sgaClient;
	}

}
