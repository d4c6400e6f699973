/*
 * Builds the subsanación PDF in memory with iText and adds XMP metadata to PDF attachments that
 * have already been submitted. generatePDF runs the whole flow. It writes the document's XMP
 * metadata, replaces the bean's nbFichero with the list of attached files, and then lays out the
 * logo, the template text and the data-protection paragraph. The resulting bytes go to
 * incorporarBanda, which stamps an identification band and a flat metadata map through
 * PDFBasicGenerator. updatePDF stamps XMP metadata onto an existing attachment. The metadata
 * steps, the band step and updatePDF all look up the submission through iSubmissionManager, so it
 * must be set before they run. The public methods report iText and I/O failures by returning null.
 */
package es.ralranor.sss.core.integration.pdf;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.xml.xmp.DublinCoreSchema;
import com.itextpdf.text.xml.xmp.PdfSchema;
import com.itextpdf.text.xml.xmp.XmpArray;
import com.itextpdf.text.xml.xmp.XmpBasicSchema;
import com.itextpdf.text.xml.xmp.XmpWriter;

import es.ralranor.paea.commons.pdf.PDFBasicGenerator;
import es.ralranor.paea.commons.pdf.PDFInfo;
import es.ralranor.paea.commons.pdf.config.BandOptions;
import es.ralranor.paea.commons.pdf.config.PDFOptions;
import es.ralranor.paea.commons.pdf.exceptions.GeneralPdfException;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.DocSubsanacionBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.manager.IAportacionManager;
import es.ralranor.sss.core.util.CoreConfig;
import es.ralranor.sss.core.util.Utils;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Generador del PDF de subsanación y de los metadatos de sus ficheros
 * 
 */
public class PdfSubsanacionGenerator implements Serializable
{
    private static final long serialVersionUID = 2394026225324077053L;
    /** Log de la clase */
    private static final Log LOG = LogFactory
            .getLog(PdfSubsanacionGenerator.class);

    /** Prefijo de la aplicación */
    private static final String APPLICATION = "Servicio de Soporte a la Tramitación";

    /** Cadena indicando el error resultante del proceso de carga del fichero */
    private static final String ERROR = "Error procesando el PDF DocumentException generada";

    /** Aportacion Manager */
    private IAportacionManager iSubmissionManager;

    public final IAportacionManager getISubmissionManager()
    {
        return iSubmissionManager;
    }

    /**
     * Injects the manager used by fillDocSubsanacionMetaData, incorporarBanda and updatePDF to
     * reload a submission by id. If it is left unset, those methods fail with a
     * NullPointerException as soon as they call it.
     */
    public final void setISubmissionManager(
            IAportacionManager iSubmissionManager)
    {
        this.iSubmissionManager = iSubmissionManager;
    }

    /**
     * Función que permite incluir lineas vacias en un párrafo
     * @param paragraph
     * @param number
     */
    private void addEmptyLine(Paragraph paragraph, int number, Font font)
    		throws DocumentException
    {
	    // Each blank line is a nested Paragraph holding a single space in the given font, so its
	    // height follows that font's leading. A number of zero or less adds nothing.
	    for (int i = 0; i < number; ++i)
	    {
	    	paragraph.add(new Paragraph(" ", font));
	    }
    }

    /**
     * Rellenamos los metadatos XMP del fichero PDF.
     * 
     * @param fichero
     *            attachment
     * @param writer
     *            PdfWriter
     * @return writer PdfWriter
     */
    private PdfWriter fillFicheroMetaData(AttachmentBean fichero,
            PdfWriter writer) throws SssCoreException, IOException
    {

        // The XMP packet is serialized into this memory buffer and handed to the writer only after
        // xmp.close(), which completes the packet.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        XmpWriter xmp = new XmpWriter(os);
        DublinCoreSchema dc = new DublinCoreSchema();
        XmpArray title = new XmpArray("rdf:Bag");
        title.add(fichero.getNbFichero());
        XmpArray date = new XmpArray("rdf:Bag");
        date.add(Calendar.getInstance().toString());
        XmpArray language = new XmpArray("rdf:Bag");
        language.add("es");
        XmpArray type = new XmpArray("rdf:Bag");
        type.add("Documento PDF");

        // Walks from the attachment through its submission, the authorized person and the
        // subsanación to the folder that carries the procedure id and name. A null link anywhere
        // in this chain throws NullPointerException, which none of the callers' catch clauses
        // handle.
        FolderBean psubsanacion = fichero.getAportacion().getAutorizado()
                .getSubsanacion().getPeriodoSubsanacion();
        Long idProcedimiento = psubsanacion.getIdProcedimiento();

        // The same subject bag is used twice: as dc:subject here and as xmp:Keywords in the basic
        // schema below.
        XmpArray subjectDc = fillSubjectDcFichero(fichero, idProcedimiento,
                psubsanacion);
        dc.setProperty("dc:subject", subjectDc);
        dc.setProperty("dc:title", title);
        // dc:date is the generation moment formatted by Utils.fechaISO86012004, not a date taken
        // from the attachment.
        dc.setProperty("dc:date",
                Utils.fechaISO86012004(Calendar.getInstance().getTime()));
        dc.setProperty("dc:language", language);
        dc.setProperty("dc:type", type);

        PdfSchema pdf = new PdfSchema();
        // Declares PDF version 1.4 and a fixed producer string in the pdf schema.
        pdf.addVersion("1.4");
        pdf.addProducer("Gobierno de Aragon");

        XmpBasicSchema xmpBasic = new XmpBasicSchema();
        xmpBasic.setProperty("xmp:Locale", language);
        // xmp:Locale reuses the single-entry "es" bag that is also set as dc:language.
        xmpBasic.setProperty("xmp:Keywords", subjectDc);

        xmp.addRdfDescription(dc);
        xmp.addRdfDescription(pdf);
        xmp.addRdfDescription(xmpBasic);
        xmp.close();

        // The packet is attached to the writer that the caller passes in. In updatePDF this is the
        // stamper's writer, and the call happens before stamper.close() writes the output.
        writer.setXmpMetadata(os.toByteArray());
        return writer;

    }

    /**
     * @param fichero
     * @param idProcedimiento
     * @param psubsanacion
     * @return
     */
    private XmpArray fillSubjectDcFichero(AttachmentBean fichero,
            Long idProcedimiento, FolderBean psubsanacion)
    {
        // Each entry is a "key:value" string. For an attachment most PAEGA values are left empty,
        // and only the fixed entity type, category, language, state "0" and algorithm "CSV" are
        // filled in. Because the values are joined by string concatenation, a null procedure id or
        // name appears as the literal text "null".
        XmpArray subjectDc = new XmpArray("rdf:Bag");
        subjectDc.add("PAEGA.NTI.TipoEntidad:" + "DOCUMENTO");
        subjectDc.add("PAEGA.NTI.Categoria:" + "DOCUMENTO SIMPLE");
        subjectDc.add("PAEGA.Ident.CSV:" + "");
        subjectDc.add("PAEGA.Ident.CSVEsquema:" + "");
        subjectDc.add("PAEGA.Ident.URLVerificacion:" + "");
        subjectDc.add("PAEGA.Ident.FechaCaptura:" + "");
        subjectDc.add("PAEGA.Ident.Origen:" + "");
        subjectDc.add("PAEGA.Ident.VersionNTI_DGA:" + "");
        subjectDc.add("PAEGA.Ident.Clasificacion.Codigo:" + "");
        subjectDc.add("PAEGA.Ident.Clasificacion.Denominacion:" + "");
        subjectDc.add("PAEGA.Desc.TipoDocumento:" + "");
        subjectDc.add("PAEGA.Desc.Descripcion:" + "");
        subjectDc.add("PAEGA.Desc.Idioma:" + "es");
        subjectDc.add("PAEGA.Desc.Estado:" + "0");
        subjectDc.add("PAEGA.Seguridad.Acceso:" + "");
        subjectDc.add("PAEGA.Seguridad.Politica:" + "");
        subjectDc.add("PAEGA.Seguridad.NivelLOPD:" + "");
        subjectDc.add("PAEGA.Seguridad.ClasificacionENS:" + "");
        subjectDc.add("PAEGA.Contexto.GestorCodProcedimiento:"
                + idProcedimiento);
        subjectDc.add("PAEGA.Contexto.GestorNombreProcedimiento:"
                + psubsanacion.getDenominacion());
        subjectDc.add("PAEGA.Contexto.UnidadTramitacion:" + "");
        subjectDc.add("PAEGA.Contexto.CodUnidadTramitacion:" + "");
        subjectDc.add("PAEGA.Contexto.Calificacion.Valoracion:" + "");
        subjectDc.add("PAEGA.Verificacion.Algoritmo:" + "CSV");
        subjectDc.add("PAEGA.Verificacion.Resumen:" + "");
        subjectDc.add("PAEGA.Archivo.Acceso:" + "");
        subjectDc.add("PAEGA.Archivo.NormaConservacion:" + "");

        // Adds the submission id and the holder's NIF and names, read from the submission that
        // updatePDF has just reloaded into the attachment.
        subjectDc.add("idAportacion:"
                + fichero.getAportacion().getIdAportacion());
        subjectDc.add("nif:" + (fichero.getAportacion().getAutorizado()).getNif());
        subjectDc.add("nombre:"
                + (fichero.getAportacion().getAutorizado()).getNombre());
        subjectDc.add("primer apellido:" + (fichero.getAportacion().getAutorizado())
                .getApellido1());
        subjectDc.add("segundo apellido:" + (fichero.getAportacion().getAutorizado())
                .getApellido2());
        return subjectDc;
    }

    /**
     * Rellenamos los metadatos XMP del documento de subsanación.
     * 
     * @param document
     *            documento de subsanación
     * @param writer
     *            PdfWriter
     * @return writer PdfWriter
     */
    private PdfWriter fillDocSubsanacionMetaData(DocSubsanacionBean document,
            PdfWriter writer) throws SssCoreException, IOException
    {

		// The timestamp is computed once so that dc:date and PAEGA.Ident.FechaCaptura carry the
		// same value.
		String fechaActual = Utils.fechaISO86012004(Calendar.getInstance()
				.getTime());

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        XmpWriter xmp = new XmpWriter(os);
        DublinCoreSchema dc = new DublinCoreSchema();
        XmpArray title = new XmpArray("rdf:Bag");
        title.add(document.getNbFichero());
        XmpArray date = new XmpArray("rdf:Bag");
        date.add(Calendar.getInstance().toString());
        XmpArray language = new XmpArray("rdf:Bag");
        language.add("es");
        XmpArray type = new XmpArray("rdf:Bag");
        type.add("Documento PDF");

        // Looks up the submission using document.getId() to reach the folder with the procedure id
        // and name.
        SubmissionBean aportacion = iSubmissionManager.getAportacion(document.getId());
        FolderBean psubsanacion = aportacion.getAutorizado()
                .getSubsanacion().getPeriodoSubsanacion();
        Long idProcedimiento = psubsanacion.getIdProcedimiento();

        // Counts the attached files for PAEGA Tecnicos.Cantidad; a null list counts as zero. For
        // example, three attachments give the string "3".
        int docs = 0;
        if (document.getFicheros() != null)
        	docs = document.getFicheros().size();
        String docsAsociados = String.valueOf(docs);

        XmpArray subjectDc = fillSubjectDcDocSubsanacion(document,
                idProcedimiento, psubsanacion, fechaActual, docsAsociados);
        dc.setProperty("dc:subject", subjectDc);
        dc.setProperty("dc:title", title);
        dc.setProperty("dc:date", fechaActual);
        dc.setProperty("dc:language", language);
        dc.setProperty("dc:type", type);

        PdfSchema pdf = new PdfSchema();
        pdf.addVersion("1.4");
        pdf.addProducer("Gobierno de Aragon");

        XmpBasicSchema xmpBasic = new XmpBasicSchema();
        xmpBasic.setProperty("xmp:Locale", language);
        xmpBasic.setProperty("xmp:Keywords", subjectDc);

        xmp.addRdfDescription(dc);
        xmp.addRdfDescription(pdf);
        xmp.addRdfDescription(xmpBasic);
        xmp.close();

        writer.setXmpMetadata(os.toByteArray());
        return writer;

    }

    /**
     * @param document
     * @param idProcedimiento
     * @param psubsanacion
     * @param fechaActual 
     * @param docsAsociados 
     * @return
     */
    private XmpArray fillSubjectDcDocSubsanacion(DocSubsanacionBean document,
            Long idProcedimiento, FolderBean psubsanacion, String fechaActual, String docsAsociados)
    {
        // Unlike the attachment bag, this one fills the CSV, the configuration values from
        // CoreConfig, the capture date and state "1". It also adds a name, the PDF/A format, an
        // application version and the file count.
        XmpArray subjectDc = new XmpArray("rdf:Bag");
        subjectDc.add("PAEGA.NTI.TipoEntidad:" + "DOCUMENTO");
        subjectDc.add("PAEGA.NTI.Categoria:" + "DOCUMENTO SIMPLE");
        subjectDc.add("PAEGA.Ident.CSV:" + document.getCsvDocumento());
        subjectDc.add("PAEGA.Ident.CSVEsquema:"
                + CoreConfig.getPaegaIdentCSVEsquemavalue());
        subjectDc.add("PAEGA.Ident.URLVerificacion:"
                + CoreConfig.getPaegaIdentURLVerificacionvalue());
        subjectDc.add("PAEGA.Ident.FechaCaptura:" + fechaActual);
        subjectDc.add("PAEGA.Ident.Origen:" + "0");
        subjectDc.add("PAEGA.Ident.VersionNTI_DGA:"
                + CoreConfig.getPaegaIdentVersionNTIDGAvalue());
        subjectDc.add("PAEGA.Ident.Clasificacion.Codigo:"
                + CoreConfig.getPaegaIdentClasificacionCodigovalue());
        subjectDc.add("PAEGA.Ident.Clasificacion.Denominacion:"
                + CoreConfig.getPaegaIdentClasificacionDenominacionvalue());
        subjectDc.add("PAEGA.Desc.TipoDocumento:"
                + CoreConfig.getPaegaDescTipoDocumentovalue());
        subjectDc.add("PAEGA.Desc.Descripcion:" + "Documento de Subsanacion");
        subjectDc.add("PAEGA.Desc.Nombre:" + "Documento de Subsanacion");
        subjectDc.add("PAEGA.Tecnicos.Formato:" + "PDF/A");
        subjectDc.add("PAEGA.Desc.Idioma:" + "es");
        subjectDc.add("PAEGA.Desc.Estado:" + "1");
        subjectDc.add("PAEGA.Seguridad.Acceso:"
                + CoreConfig.getPaegaSeguridadAccesovalue());
        subjectDc.add("PAEGA.Seguridad.Politica:"
                + CoreConfig.getPaegaSeguridadPoliticavalue());
        subjectDc.add("PAEGA.Seguridad.NivelLOPD:"
                + CoreConfig.getPaegaSeguridadNivelLOPDvalue());
        subjectDc.add("PAEGA.Seguridad.ClasificacionENS:"
                + CoreConfig.getPaegaSeguridadClasificacionENSvalue());
        subjectDc.add("PAEGA.Contexto.GestorCodProcedimiento:"
                + idProcedimiento);
        subjectDc.add("PAEGA.Contexto.GestorNombreProcedimiento:"
                + psubsanacion.getDenominacion());
        subjectDc.add("PAEGA.Contexto.UnidadTramitacion:" + "");
        subjectDc.add("PAEGA.Contexto.CodUnidadTramitacion:" + "");
        subjectDc.add("PAEGA.Contexto.Calificacion.Valoracion:"
                + CoreConfig.getPaegaContextoCalificacionValoracionvalue());
        subjectDc.add("PAEGA.Verificacion.Algoritmo:" + "CSV");
        subjectDc.add("PAEGA.Verificacion.Resumen:" + "");
        subjectDc.add("PAEGA.Archivo.Acceso:"
                + CoreConfig.getPaegaArchivoAccesovalue());
        subjectDc.add("PAEGA.Archivo.NormaConservacion:"
                + CoreConfig.getPaegaArchivoNormaConservacionvalue());
        subjectDc.add("PAEGA.Contexto.FechaFinTramite:" + "");
        subjectDc.add("PAEGA.Ident.VersionAplicacion:"
                + CoreConfig.getVersionSSS());
        subjectDc.add("PAEGA. Tecnicos.Cantidad:" + docsAsociados);

        // The document's own fields are appended under plain keys. Date fields are concatenated
        // through their toString form here, whereas incorporarBanda formats the same dates with
        // fechaISO86012004.
        subjectDc.add("carpeta:" + document.getReferencia());
        subjectDc.add("causa:" + document.getCausa());
        subjectDc.add("fechaInicio:" + document.getFechaInicio());
        subjectDc.add("fechaFin:" + document.getFechaFin());
        subjectDc.add("fechaApertura:" + document.getFechaApertura());
        subjectDc.add("identificador:" + document.getId());
        subjectDc.add("fechaNotificacion:" + document.getFechaNotificacion());
        subjectDc.add("terminos:" + document.getTerminos());
        subjectDc.add("nif:" + document.getNif());
        subjectDc.add("nombre:" + document.getNombre());
        subjectDc.add("primer apellido:" + document.getApellido1());
        subjectDc.add("segundo apellido:" + document.getApellido2());
        return subjectDc;
    }

    /**
     * Convierte los milimetros definidos en las constantes a la medida
     * definitiva utilizada por PDF
     * @param milimetros
     * @return
     */
    private float convertirUnidadesPDF(float milimetros)
    {
        // Derives points per millimetre from the A4 height, which is 842 points over 297 mm, or
        // about 2.835. For example, a 20 mm margin becomes about 56.7 points.
        return ((PageSize.A4.getHeight() / 297.000f) * milimetros);
    }

    /**
     * Generamos la lista de ficheros presentados
     * @param document
     * @return
     */
    private String generarNombreFicheros(DocSubsanacionBean document)
    {
        // Builds one line per attachment, as the file name optionally followed by " - " and its
        // additional info, and ends every line with a newline. For example, files "a.pdf" with
        // info "copia" and "b.pdf" without info give "a.pdf - copia\nb.pdf\nb". A null list, or an
        // empty one, yields the empty string.
        StringBuffer nbFichero = new StringBuffer("");
        if (document.getFicheros() == null)
            return nbFichero.toString();
        Iterator<AttachmentBean> it = document.getFicheros().iterator();
        while (it.hasNext())
        {
            AttachmentBean fich = it.next();
            nbFichero.append(fich.getNbFichero());
            String infoAdicional = fich.getInfoAdicional();
            if (infoAdicional != null)
                nbFichero.append(" - " + infoAdicional + "\n");
            else
                nbFichero.append("\n");
        }
        return nbFichero.toString();
    }

    /**
     * Función que genera el texto de la fecha de notificación del documento,
     * con el día, el mes y el año. Devuelve null si no hay fecha.
     * @param document
     * @return
     */
    private String generarFechaNotificacion(DocSubsanacionBean document)
    {
        String fechaNotificacion = null;
        String eldia = null;
        String elmes = null;
        String elanyo = null;
        // Day, month number and four-digit year are formatted separately with the default locale
        // and time zone. The month number, which is 1-based, is then mapped to its Spanish name,
        // so a date on day 5 of the third month produces "5 de Marzo de " followed by the year.
        SimpleDateFormat sdf = new SimpleDateFormat("d");

        String[] mes =
        { "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
                "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre" };
        if (document.getFechaNotificacion() != null)
        {
            eldia = sdf.format(document.getFechaNotificacion());
            sdf = new SimpleDateFormat("M");
            elmes = sdf.format(document.getFechaNotificacion());
            sdf = new SimpleDateFormat("yyyy");
            elanyo = sdf.format(document.getFechaNotificacion());
            elmes = mes[Integer.parseInt(elmes) - 1];
            String cad = " de ";
            fechaNotificacion = eldia + cad + elmes + cad + elanyo;
        }
        return fechaNotificacion;
    }

    /**
     * Función que incorpora el logotipo corporativo al documento
     * @param pdfDocument
     * @return
     */
    private Document generarPDFConImagen(Document pdfDocument)
    {
        LOG.info("Incorporando imagen");
        Image image = null;
        try
        {

            // Loads the logo from the classpath. Any failure that is caught below is logged at
            // info level, and the PDF continues without the image.
            image = Image.getInstance(IOUtils.toByteArray(this.getClass()
                    .getResourceAsStream("/content/Logo_DGA.jpg")));
            // Fits the logo inside a box of 61 by 16.7 mm, keeping its aspect ratio, and aligns it
            // left (iText's ALIGN_LEFT is 0).
            image.scaleToFit(convertirUnidadesPDF(61.000f),
                    convertirUnidadesPDF(16.700f));
            image.setAlignment(0);
            pdfDocument.add(image);

        } catch (BadElementException e)
        {
            LOG.info("BadElementException: Error al incorporar la imagen al PDF");
        } catch (MalformedURLException e)
        {
            LOG.info("MalformedURLException: Error al incorporar la imagen al PDF");
        } catch (IOException e)
        {
            LOG.info("IOException: Error al incorporar la imagen al PDF");
        } catch (DocumentException e)
        {
            LOG.info("DocumentException: Error al incorporar la imagen al PDF");
        }
        LOG.info("Imagen incorporada");
        return pdfDocument;
    }

    /**
     * Función que dado un contenido genera un parrafo con una fuente por parámetro
     * @param contenido
     * @param font
     * @return
     */
    private Paragraph generarParrafo(String contenido, Font font)
    {
        // Every template paragraph built here is justified and uses the font passed in.
        Paragraph texto = new Paragraph(contenido, font);
        texto.setFont(font);
        texto.setAlignment(Paragraph.ALIGN_JUSTIFIED);
        return texto;
    }

    /**
     * Función que contiene la plantilla para generar el texto del documento
     * @param document
     * @param paragraph
     * @return el párrafo completado, o null si se produce un error
     */
    private Paragraph generarTexto(DocSubsanacionBean document,
            Paragraph paragraph, Font font)
    {
        try {

			// The template runs in a fixed order: the addressee organisation, the holder's name
			// and DNI, the appearance formula, the notification and file number, the terms, the
			// optional document list, the legal request, and the electronic signature date. Blank
			// lines separate these blocks.
			Paragraph texto = generarParrafo("Dirigido a: "
					+ document.getNombreOrganismo(), font);
			paragraph.add(texto);

			addEmptyLine(paragraph, 1, font);

			texto = generarParrafo("D. " + document.getNombre()
					+ " " + document.getApellido1() + " "
					+ document.getApellido2() + " con DNI "
					+ document.getNif(), font);
			paragraph.add(texto);
			addEmptyLine(paragraph, 1, font);

			texto = generarParrafo("Comparezco y como mejor proceda en Derecho DIGO:", font);
			paragraph.add(texto);
			addEmptyLine(paragraph, 1, font);

			// The "con fecha ..." clause is included only when generarFechaNotificacion returns a
			// non-empty text, so a document with no notification date simply reads "Que he
			// recibido notificación...".
			String tmp = "Que ";
			String fechaNotificacion = generarFechaNotificacion(document);
			if (fechaNotificacion != null && !"".equals(fechaNotificacion))
				tmp += "con fecha " + fechaNotificacion + " ";
			tmp += "he recibido notificación para la subsanación y mejora de la solicitud de ";
			tmp += document.getDescripcion();
			// The label placed before the file number comes from configuration and is followed
			// directly by a colon and the document's file number.
			tmp += " con "+ CoreConfig.getNumExpediente()+":";
			tmp += document.getNumExpediente();
			texto = generarParrafo(tmp, font);
			
			paragraph.add(texto);
			addEmptyLine(paragraph, 2, font);
			
			texto = generarParrafo("Que procedo en los siguientes términos: " + document.getTerminos(), font);
			paragraph.add(texto);
			addEmptyLine(paragraph, 1, font);

			// At this point nbFichero no longer holds the title. generatePDF has replaced it with
			// the newline-separated attachment list, so an empty list skips the whole
			// documentation block.
			if (document.getNbFichero() != null
					&& !("").equals(document.getNbFichero())) {

				texto = generarParrafo("Y que acompaño de la siguiente documentación:", font);
				paragraph.add(texto);
				paragraph.add(new Paragraph(document.getNbFichero(), font));
				addEmptyLine(paragraph, 2, font);

			}

			texto = generarParrafo("Por todo ello, conforme a lo dispuesto en el " +
					"artículo 71.3 de la Ley 30/1992, de 26 de noviembre, de Régimen Jurídico de las " +
					"Administraciones Públicas y del Procedimiento Administrativo Común, SOLICITO: ", font);
			paragraph.add(texto);
			addEmptyLine(paragraph, 1, font);

			texto = generarParrafo("Que sean admitidos los datos y en su caso los documentos aportados" +
					" por este escrito y tomados en consideración para la resolución del expediente. ", font);
			paragraph.add(texto);
			addEmptyLine(paragraph, 2, font);

			// The signature date uses the current system clock. Calendar.MONTH is zero-based, so
			// it indexes the array directly, whereas generarFechaNotificacion subtracts one from a
			// 1-based month.
			String[] mes = { "Enero", "Febrero", "Marzo", "Abril", "Mayo",
					"Junio", "Julio", "Agosto", "Septiembre", "Octubre",
					"Noviembre", "Diciembre" };
			Calendar hoy = Calendar.getInstance();
			texto = generarParrafo("Firmado Electrónicamente, el " + hoy.get(Calendar.DAY_OF_MONTH) + " de "
					+ mes[hoy.get(Calendar.MONTH)] + " de "
					+ hoy.get(Calendar.YEAR), font);
			paragraph.add(texto);
			// Together with the next call, this leaves three blank lines before the
			// data-protection text that generatePDF appends.
			addEmptyLine(paragraph, 1, font);
			addEmptyLine(paragraph, 2, font);

			return paragraph;

		} catch (DocumentException e) {
			// A layout error is logged, and the caller receives null instead of the paragraph.
			LOG.error(ERROR, e);
			return null;

		}
    }

    /**
     * Función que genera el PDF del documento de subsanación con la banda
     * de identificación
     * @param document
     *            DOCUMENT
     * @return pdf
     */
    public final byte[] generatePDF(DocSubsanacionBean document)
    {
        LOG.info("Procedemos a Generar el PDF");
        try
        {
            // iText's default Document page size is A4, which matches the millimetre conversion
            // used for the margins and the logo.
            Document pdfDocument = new Document();

            // The title is read before nbFichero is overwritten further down, so the PDF title and
            // the XMP title both use the original file name.
            pdfDocument.addTitle(document.getNbFichero());
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            PdfWriter writer = PdfWriter.getInstance(pdfDocument, os);

            // The XMP metadata is set on the writer before the document is opened and before the
            // bean's nbFichero changes, so the metadata reflects the original title.
            writer = fillDocSubsanacionMetaData(document, writer);

            // From here on, nbFichero holds the attachment list that generarTexto prints under the
            // documentation block.
            document.setNbFichero(generarNombreFicheros(document));
            // Margins are left 35 mm, right 15 mm, top 20 mm and bottom 20 mm, converted to
            // points.
            pdfDocument.setMargins(convertirUnidadesPDF(35f),
                    convertirUnidadesPDF(15f), convertirUnidadesPDF(20f),
                    convertirUnidadesPDF(20f));
            pdfDocument.open();
            PdfContentByte contentByte = writer.getDirectContent();
            ColumnText columnText = new ColumnText(contentByte);
            columnText.go();

            pdfDocument = generarPDFConImagen(pdfDocument);

            Paragraph paragraph = new Paragraph();
            
            // Helvetica with the CP1252 encoding covers the Spanish accented characters in the
            // template, and the body text is 12 pt.
            BaseFont baseFont = BaseFont.createFont(BaseFont.HELVETICA,
            			BaseFont.CP1252, BaseFont.EMBEDDED);
            Font font = new Font(baseFont, 12);
            
            // Two blank lines go between the logo and the first line of the template.
            addEmptyLine(paragraph, 2, font);
            paragraph = generarTexto(document, paragraph, font);
            
            // Se generará el texto de la Ley de protección de datos
            paragraph = generarTextoLopd(paragraph);         

            // The whole body is added as a single Paragraph. Closing the document flushes the
            // remaining content into os, so it must happen before toByteArray is read.
            pdfDocument.add(paragraph);
            pdfDocument.close();
            LOG.info("PDF generado");
            // The finished PDF bytes get the identification band and metadata. A null result from
            // incorporarBanda is returned unchanged.
            return incorporarBanda(document, os.toByteArray());

        } catch (DocumentException e)
        {
            LOG.error(ERROR, e);
            return null;

        } catch (IOException e)
        {
            LOG.error("Error procesando el PDF IOException generada", e);
            return null;

        } catch (SssCoreException e) 
        {
            LOG.error("Error procesando el PDF SssCoreException generada", e);
            return null;
            
        }
    }

    /**
     * Función que genera la LOPD dentro del PDF
     * @param paragraph
     * @throws DocumentException
     * @throws IOException
     */
    private Paragraph generarTextoLopd(Paragraph paragraph) 
    		throws DocumentException, IOException
    {
		BaseFont baseFont = null;
		// The data-protection text uses a smaller 9 pt Helvetica so that it stands apart from the
		// 12 pt body.
		baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252,
				BaseFont.EMBEDDED);
		Font fuenteLOPD = new Font(baseFont, 9);

		// The four configured fragments are joined with single spaces into one justified
		// paragraph.
		StringBuffer textoLopd = new StringBuffer(CoreConfig.getLopdText1());
		textoLopd.append(" ").append(CoreConfig.getLopdText2()).append(" ")
				.append(CoreConfig.getLopdText3()).append(" ").append(CoreConfig.getLopdText4());

		Paragraph texto = generarParrafo(textoLopd.toString(), fuenteLOPD);
		paragraph.add(texto);
		return paragraph;
    }

    /**
     * Incorporamos la banda de identificación del PDF
     * @param document
     * @param contenidoPdf
     * @return
     * @throws SssCoreException 
     */
    public final byte[] incorporarBanda(DocSubsanacionBean document,
            byte[] contenidoPdf) throws SssCoreException

    {
        LOG.info("Incorporando banda al pdf");

        // The signing date is shown on the band as dd/MM/yyyy. The metadata dates, by contrast,
        // use the ISO format from Utils.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		String fechaActual = Utils.fechaISO86012004(Calendar.getInstance().getTime());
        
        // Valores para la banda y los metadatos

        PDFInfo pdfInfo = new PDFInfo();

        pdfInfo.setValidationURL(CoreConfig.getPaegaIdentURLVerificacionvalue());
        pdfInfo.setApellido1Titular(document.getApellido1());
        pdfInfo.setApellido2Titular(document.getApellido2());
        pdfInfo.setCsv(document.getCsvDocumento());
        pdfInfo.setDniTitular(document.getNif());
        pdfInfo.setFechaFirma(formatter.format(document.getFechaFirma()));

        pdfInfo.setNombreTitular(document.getNombre());
        // The band describes a personal holder, with no organisation, and carries the fixed
        // application text.
        pdfInfo.setOrganismo(null);
        pdfInfo.setType("Personal");
        pdfInfo.setApplicationText(APPLICATION);
        
        // The submission is reloaded by document id to obtain the procedure id and name for the
        // metadata map.
        SubmissionBean aportacion = iSubmissionManager.getAportacion(document.getId());
        FolderBean psubsanacion = aportacion.getAutorizado().getSubsanacion().getPeriodoSubsanacion();
        Long idProcedimiento = psubsanacion.getIdProcedimiento();

        // Optional dates default to the empty string, so a missing date becomes an empty metadata
        // value instead of failing.
        String fechaIni = "";
        String fechaFin = "";
        String fechaNot = "";
        String fechaAper = "";

        if (document.getFechaInicio() != null)
        	fechaIni = Utils.fechaISO86012004(document.getFechaInicio());

        if (document.getFechaFin() != null)
        	fechaFin = Utils.fechaISO86012004(document.getFechaFin());

        if(document.getFechaApertura() != null)
        	fechaAper = Utils.fechaISO86012004(document.getFechaApertura());
        
        if (document.getFechaNotificacion() != null)
        	fechaNot = Utils.fechaISO86012004(document.getFechaNotificacion());

        Map<String, String> metadata = fillMetadataBanda(document,
                idProcedimiento, psubsanacion, fechaActual, fechaIni, fechaFin,
                fechaNot, fechaAper);

        byte[] pdf = null;

        try
        {
            // The band is added without scaling the page content, and the output is not marked as
            // a draft.
            BandOptions bandOptions = new BandOptions();
            bandOptions.setScaleContent(false);
            PDFOptions pdfOptions = new PDFOptions();
            pdfOptions.setDraft(false);
            pdfOptions.setPdfInfo(pdfInfo);

            PDFBasicGenerator generator = new PDFBasicGenerator(pdfOptions,
                    bandOptions);
            // The metadata map is attached through the generator's own options object before
            // generation, so it is included in the generated output.
            generator.getPdfOptions().setAdditionalMetadata(metadata);
            pdf = generator.generate(contenidoPdf);
        } catch (GeneralPdfException e)
        {
            // Generator failures and I/O failures return null without logging, and the caller
            // passes that null on.
            return null;
        } catch (IOException e)
        {
            return null;

        }
        LOG.info("Banda incorporada");
        return pdf;
    }

    /**
     * Función que genera los metadatos del fichero pdf generado
     * @param document
     * @param idProcedimiento
     * @param psubsanacion
     * @param fechaActual
     * @param fechaIni
     * @param fechaFin
     * @param fechaNot
     * @param fechaAper
     * @return
     */
    private Map<String, String> fillMetadataBanda(DocSubsanacionBean document,
            Long idProcedimiento, FolderBean psubsanacion, String fechaActual,
            String fechaIni, String fechaFin, String fechaNot, String fechaAper)
    {
        // The map holds the same PAEGA keys as the XMP bag but without the "key:" prefix, and it
        // adds the document's own fields. idProcedimiento and the document id are converted with
        // toString, so both must be non-null.
        Map<String, String> metadata = new HashMap<String, String>();

        metadata.put("PAEGA.NTI.TipoEntidad", "DOCUMENTO");
        metadata.put("PAEGA.NTI.Categoria", "DOCUMENTO SIMPLE");
        metadata.put("PAEGA.Ident.CSV", "");
        metadata.put("PAEGA.Ident.CSVEsquema",
                CoreConfig.getPaegaIdentCSVEsquemavalue());
        metadata.put("PAEGA.Ident.URLVerificacion",
                CoreConfig.getPaegaIdentURLVerificacionvalue());
        metadata.put("PAEGA.Ident.FechaCaptura", fechaActual);
        metadata.put("PAEGA.Ident.Origen", "0");
        metadata.put("PAEGA.Ident.VersionNTI_DGA",
                CoreConfig.getPaegaIdentVersionNTIDGAvalue());
        metadata.put("PAEGA.Ident.Clasificacion.Codigo",
                CoreConfig.getPaegaIdentClasificacionCodigovalue());
        metadata.put("PAEGA.Ident.Clasificacion.Denominacion",
                CoreConfig.getPaegaIdentClasificacionDenominacionvalue());
        metadata.put("PAEGA.Desc.TipoDocumento",
                CoreConfig.getPaegaDescTipoDocumentovalue());
        // Here the description comes from the document itself, and the state is "0", whereas the
        // XMP bag of the same document uses fixed text and state "1".
        metadata.put("PAEGA.Desc.Descripcion", document.getDescripcion());
        metadata.put("PAEGA.Desc.Idioma", "es");
        metadata.put("PAEGA.Desc.Estado", "0");
        metadata.put("PAEGA.Seguridad.Acceso",
                CoreConfig.getPaegaSeguridadAccesovalue());
        metadata.put("PAEGA.Seguridad.Politica",
                CoreConfig.getPaegaSeguridadPoliticavalue());
        metadata.put("PAEGA.Seguridad.NivelLOPD",
                CoreConfig.getPaegaSeguridadNivelLOPDvalue());
        metadata.put("PAEGA.Seguridad.ClasificacionENS",
                CoreConfig.getPaegaSeguridadClasificacionENSvalue());
        metadata.put("PAEGA.Contexto.GestorCodProcedimiento",
                idProcedimiento.toString());
        metadata.put("PAEGA.Contexto.GestorNombreProcedimiento",
                psubsanacion.getDenominacion());
        metadata.put("PAEGA.Contexto.UnidadTramitacion", "");
        metadata.put("PAEGA.Contexto.CodUnidadTramitacion", "");
        metadata.put("PAEGA.Contexto.Calificacion.Valoracion",
                CoreConfig.getPaegaContextoCalificacionValoracionvalue());
        metadata.put("PAEGA.Verificacion.Algoritmo", "CSV");
        metadata.put("PAEGA.Verificacion.Resumen",
                CoreConfig.getPaegaVerificacionAlgoritmo());
        metadata.put("PAEGA.Archivo.Acceso",
                CoreConfig.getPaegaArchivoAccesovalue());
        metadata.put("PAEGA.Archivo.NormaConservacion",
                CoreConfig.getPaegaArchivoNormaConservacionvalue());
        metadata.put("carpeta", document.getReferencia());
        metadata.put("causa", document.getCausa());
        metadata.put("fechaInicio", fechaIni);
        metadata.put("fechaFin", fechaFin);
        metadata.put("fechaApertura", fechaAper);
        metadata.put("identificador", document.getId().toString());
        metadata.put("fechaNotificacion", fechaNot);
        metadata.put("terminos", document.getTerminos());
        metadata.put("nif", document.getNif());
        metadata.put("nombre", document.getNombre());
        metadata.put("primer apellido", document.getApellido1());
        metadata.put("segundo apellido", document.getApellido2());
        return metadata;
    }

    /**
     * Función que actualiza los metadatos de un pdf
     * @param fichero
     * @return 
     */
    public final byte[] updatePDF(AttachmentBean fichero)
    {
        LOG.info("Procedemos a rellenar los metadatos del fichero pdf");
        try
        {
            // The attachment's bytes are read fully into memory. The stamper copies them into os
            // while it applies changes to the same PDF.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            PdfReader reader = new PdfReader(IOUtils.toByteArray(fichero.getDoc().getInputStream()));
            PdfStamper stamper = new PdfStamper(reader, os);
            PdfWriter writer = stamper.getWriter();
            // The submission is reloaded by its id and put back on the attachment, so
            // fillFicheroMetaData reads the stored holder and folder data instead of whatever the
            // bean carried.
            fichero.setAportacion(iSubmissionManager.getAportacion(fichero
                    .getAportacion().getIdAportacion()));
            fillFicheroMetaData(fichero, writer);
            // Closing the stamper writes the modified PDF into os; only after that does the buffer
            // contain the complete file.
            stamper.close();
            reader.close();
            return os.toByteArray();

        } catch (DocumentException e)
        {
            LOG.error(ERROR, e);
            return null;

        } catch (IOException e)
        {
            LOG.error(ERROR, e);
            return null;

        } catch (SssCoreException e)
        {
            LOG.error(ERROR, e);
            return null;

        }
    }
}
