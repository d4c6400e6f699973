/*
 * Tiles view preparer that sets both the window title ("title") and the page title
 * ("titulo_pagina") for the subsanación period page. It loads literales.properties, reads the
 * FolderBean stored under the request attribute "periodoSubsanacion" and chooses a text from its
 * estado. When a key is absent it uses a built-in default. Every branch writes the same text under
 * both attribute names.
 */
package es.ralranor.sss.priv.util;

import es.ralranor.sss.core.bean.FolderBean;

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

public class TilesPreparerPeriodoSubsanacion implements ViewPreparer{
	
	/** Etiqueta literal de titulo de paginas **/
	private static final String PAGE_TITLE = "titulo_pagina";
	/** Etiqueta literal de titulo de ventanas **/
	private static final String TITLE = "title";
	/** Literal por defecto de abrir periodo de subsanacion**/
	private static final String OPEN_AMENDMENT_PERIOD_TEXT = "Abrir periodo de subsanación";
	/** Etiqueta del literal de abrir periodo de subsanacion**/
	private static final String OPEN_AMENDMENT_PERIOD_TAG = "periodo_subsanacion.title.abrir";
	
	private static final  Logger LOG;
	
	static 
		{
			LOG = CoreConfig.getLog(TilesPreparerPeriodoSubsanacion.class);
		}
	
	@Override
	public void execute(TilesRequestContext tilesContext, AttributeContext attributeContext) throws PreparerException {
		LOG.info("Begin execute");
		
		Properties properties = new Properties();
		try {
			properties.load(TilesPreparerPeriodoSubsanacion.class.getResourceAsStream(
					"/lang/literales.properties"));
		} catch (IOException e) {
			// Read errors are only logged, and the lookups below then fall back to their default
			// strings.
			LOG.error("Error al leer el fichero literales.properties");
		}
		
		HttpServletRequest request = ServletActionContext.getRequest();
		// An absent attribute yields null, which takes the outer else branch and the open-period
		// title.
		FolderBean periodoSubsanacion = (FolderBean) request.getAttribute("periodoSubsanacion");
		
		if(periodoSubsanacion != null){
			// estado is unboxed for each comparison, so a bean with a null estado throws
			// NullPointerException. For example, estado 1 gives the consulta title, 0 gives the
			// edition title, and any other value such as 2 gives the open-period title.
			Byte estado = periodoSubsanacion.getEstado();
			if( estado == 1){
				LOG.debug("Estado: " + estado );
				attributeContext.putAttribute(TITLE,
						new Attribute(properties.getProperty("periodo_subsanacion.title.consulta", "Consulta de periodo de subsanación")));
				attributeContext.putAttribute(PAGE_TITLE,
						new Attribute(properties.getProperty("periodo_subsanacion.title.consulta", "Consulta de periodo de subsanación")));
			} else if(estado == 0){
				LOG.debug("Estado: " + estado );
				attributeContext.putAttribute(TITLE,
						new Attribute(properties.getProperty("edicion.periodosubsanacion.title", "Edición de periodo de subsanación")));
				attributeContext.putAttribute(PAGE_TITLE,
						new Attribute(properties.getProperty("edicion.periodosubsanacion.title", "Edición de periodo de subsanación")));
				
			} else{
				LOG.debug("Estado: " + estado );
				attributeContext.putAttribute(TITLE,
						new Attribute(properties.getProperty(OPEN_AMENDMENT_PERIOD_TAG, OPEN_AMENDMENT_PERIOD_TEXT)));
				attributeContext.putAttribute(PAGE_TITLE,
						new Attribute(properties.getProperty(OPEN_AMENDMENT_PERIOD_TAG, OPEN_AMENDMENT_PERIOD_TEXT)));
			}
		} else {
			// A null bean produces the same pair of titles as an unrecognised estado.
			LOG.debug("Periodo de subsanacion es nulo");
			attributeContext.putAttribute(TITLE,
					new Attribute(properties.getProperty(OPEN_AMENDMENT_PERIOD_TAG, OPEN_AMENDMENT_PERIOD_TEXT)));
			attributeContext.putAttribute(PAGE_TITLE,
					new Attribute(properties.getProperty(OPEN_AMENDMENT_PERIOD_TAG, OPEN_AMENDMENT_PERIOD_TEXT)));
		}
		
		LOG.info("End execute");
		
	}

}
