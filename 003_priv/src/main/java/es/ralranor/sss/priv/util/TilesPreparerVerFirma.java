/*
 * Tiles view preparer that titles the signature page. It loads literales.properties, reads the
 * Boolean request attribute "linkDescarga" and writes either the download-signature or the
 * verify-signature text under "titulo_pagina", with built-in defaults for missing keys.
 */
package es.ralranor.sss.priv.util;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.apache.tiles.Attribute;
import org.apache.tiles.AttributeContext;
import org.apache.tiles.context.TilesRequestContext;
import org.apache.tiles.preparer.PreparerException;
import org.apache.tiles.preparer.ViewPreparer;

public class TilesPreparerVerFirma implements ViewPreparer {

	private static final Logger LOG;

	static {
		LOG = CoreConfig.getLog(TilesPreparerNuevaSubsanacion.class);
	}

	@Override
	public void execute(TilesRequestContext tilesContext,
			AttributeContext attributeContext) throws PreparerException {

		LOG.info("Begin execute");

		Properties properties = new Properties();
		try {
			properties.load(TilesPreparerNuevaSubsanacion.class
					.getResourceAsStream("/lang/literales.properties"));
		} catch (IOException e) {
			// A read failure is only logged, which leaves the default texts below in effect.
			LOG.error("Error al leer el fichero literales.properties");
		}

		HttpServletRequest request = ServletActionContext.getRequest();

		// The attribute must be set before this preparer runs, because unboxing null throws
		// NullPointerException; true selects the signature download title and false the
		// verification title.
		boolean request_firma = (Boolean) request.getAttribute("linkDescarga");
		if (request_firma) {
			LOG.debug("Estado: " + request_firma);
			attributeContext.putAttribute(
					"titulo_pagina",
					new Attribute(properties.getProperty("desc_firma.desc_firma", "Descarga de firma")));

		} else {
			LOG.debug("Periodo de subsanacion: " + request_firma);
			attributeContext.putAttribute(
					"titulo_pagina",
					new Attribute(properties.getProperty("ver_firma.ver_firma", "Verificación de firma")));
		}

		LOG.info("End execute");

	}

}
