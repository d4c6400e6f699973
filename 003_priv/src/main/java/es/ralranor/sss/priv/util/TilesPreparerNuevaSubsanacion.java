/*
 * Tiles view preparer that picks the page title for the subsanación form before it renders. It
 * loads the literales.properties bundle, reads the Boolean request attribute "editar" through
 * Struts' ServletActionContext, and puts the editing or new-entry title under "titulo_pagina".
 * When a key is missing from the bundle it falls back to built-in Spanish text.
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

public class TilesPreparerNuevaSubsanacion implements ViewPreparer{
	
	private static final  Logger LOG;
	
	static 
		{
			LOG = CoreConfig.getLog(TilesPreparerVerFirma.class);
		}

	@Override
	public void execute(TilesRequestContext tilesContext, AttributeContext attributeContext) throws PreparerException {
		LOG.info("Begin execute");
		
		Properties properties = new Properties();
		try {
			properties.load(TilesPreparerVerFirma.class.getResourceAsStream(
					"/lang/literales.properties"));
		} catch (IOException e) {
			// A read failure is only logged, so the properties may stay empty and each getProperty
			// below then returns its default text.
			LOG.error("Error al leer el fichero literales.properties");
		}
		
		HttpServletRequest request = ServletActionContext.getRequest();
		
		// Unboxing needs the attribute to be set, since a missing "editar" throws
		// NullPointerException here; true selects the edit title and false the new-entry title.
		boolean editar = (Boolean) request.getAttribute("editar");
		if(editar){
			LOG.debug("Estado: " + editar);
			attributeContext.putAttribute("titulo_pagina",
					new Attribute(properties.getProperty("nueva_subsanacion.title.editar", "Edición de periodo de subsanación")));
		
		} else{
			LOG.debug("Periodo de subsanacion: " + editar);
			attributeContext.putAttribute("titulo_pagina",
					new Attribute(properties.getProperty("nueva_subsanacion.title", "Nueva subsanación")));
		}
		
		LOG.info("End execute");
		

	}

}
