/*
 * Shared helpers for subclasses that build or change PDFs with iText. There are small layout aids
 * (blank lines, justified paragraphs, a logo scaled from millimetres) and two whole-document
 * operations that work on byte arrays. incorporarBanda hands the content to PDFBasicGenerator
 * together with band and PDF options. updatePDF reopens an existing PDF with a stamper, and
 * fillFicheroMetaData attaches an XMP packet whose subject list comes from fillSubjectDcFichero.
 * Both operations log failures and return null instead of throwing.
 */
package es.ralranor.sss.core.integration.pdf;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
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
import es.ralranor.sss.core.util.Utils;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.activation.DataHandler;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

abstract class PdfUtilsBase {
	private static final Logger LOG = Logger.getLogger(PdfUtilsBase.class);
	protected static final String APPLICATION = "Aportación Voluntaria";

	/**
	 * Each blank line is a paragraph holding a single space, so its height follows the given
	 * font's leading. A number of zero or less adds nothing.
	 */
	protected void addEmptyLine(Document pdfDocument, int number, Font font)
			throws DocumentException {
		for (int i = 0; i < number; i++)
			pdfDocument.add(new Paragraph(" ", font));
	}

	/**
	 * Builds the XMP packet in memory from Dublin Core, PDF and basic schemas and attaches it to
	 * the writer. It has to be called before the stamper that owns the writer is closed, because
	 * the packet is written out only at that close.
	 */
	private PdfWriter fillFicheroMetaData(String idAportacion, String nombre, String nif, String apellido1, String apellido2, String nombreFichero, PdfWriter writer) throws SssCoreException, IOException {

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		XmpWriter xmp = new XmpWriter(os);

		// Fill dublin core properties
		DublinCoreSchema dc = new DublinCoreSchema();
		XmpArray title = new XmpArray(XmpArray.UNORDERED);
		title.add(nombreFichero);
		XmpArray date = new XmpArray(XmpArray.UNORDERED);
		date.add(Calendar.getInstance().toString());
		XmpArray language = new XmpArray(XmpArray.UNORDERED);
		language.add("es");
		XmpArray type = new XmpArray(XmpArray.UNORDERED);
		type.add("Documento PDF");
		XmpArray subjectDc = fillSubjectDcFichero(idAportacion, nombre, nif, apellido1, apellido2);

		dc.setProperty(DublinCoreSchema.SUBJECT, subjectDc);
		dc.setProperty(DublinCoreSchema.TITLE, title);
		// The Dublin Core date comes from Utils.fechaISO86012004 applied to the current time.
		dc.setProperty(DublinCoreSchema.DATE, Utils.fechaISO86012004(Calendar.getInstance().getTime()));
		dc.setProperty(DublinCoreSchema.LANGUAGE, language);
		dc.setProperty(DublinCoreSchema.TYPE, type);

		// Fill pdf properties
		PdfSchema pdf = new PdfSchema();
		pdf.addVersion("1.4");
		pdf.addProducer("Gobierno de Aragon");

		// Fill basic properties
		XmpBasicSchema xmpBasic = new XmpBasicSchema();
		// The locale reuses the language array, so it also holds "es".
		xmpBasic.setProperty("xmp:Locale", language);
		xmpBasic.setProperty("xmp:Keywords", subjectDc);

		// Add to xmp writer
		xmp.addRdfDescription(dc);
		xmp.addRdfDescription(pdf);
		xmp.addRdfDescription(xmpBasic);
		// Closing ends the XMP packet inside os, so the bytes read on the next line are complete.
		xmp.close();
		writer.setXmpMetadata(os.toByteArray());
		return writer;

	}

	/**
	 * Método que genera el subject DC para los PDF generados
	 * 
	 * @return XmpArray
	 */
	public XmpArray fillSubjectDcFichero(String idAportacion, String nombre, String nif, String apellido1, String apellido2) {
		// Each entry is a "key:value" string added to an unordered array. Most keys are left with
		// empty values; only the language, state and verification algorithm are fixed.
		XmpArray subjectDc = new XmpArray(XmpArray.UNORDERED);

		subjectDc.add("PAEGA.NTI.TipoEntidad:DOCUMENTO");
		subjectDc.add("PAEGA.NTI.Categoria:DOCUMENTO SIMPLE");
		subjectDc.add("PAEGA.Ident.CSV:");
		subjectDc.add("PAEGA.Ident.CSVEsquema:");
		subjectDc.add("PAEGA.Ident.URLVerificacion:");

		subjectDc.add("PAEGA.Ident.FechaCaptura:");
		subjectDc.add("PAEGA.Ident.Origen:");
		subjectDc.add("PAEGA.Ident.VersionNTI_DGA:");
		subjectDc.add("PAEGA.Ident.Clasificacion.Codigo:");
		subjectDc.add("PAEGA.Ident.Clasificacion.Denominacion:");

		subjectDc.add("PAEGA.Desc.TipoDocumento:");
		subjectDc.add("PAEGA.Desc.Descripcion:");
		subjectDc.add("PAEGA.Desc.Idioma:es");
		subjectDc.add("PAEGA.Desc.Estado:0");

		subjectDc.add("PAEGA.Seguridad.Acceso:");
		subjectDc.add("PAEGA.Seguridad.Politica:");
		subjectDc.add("PAEGA.Seguridad.NivelLOPD:");
		subjectDc.add("PAEGA.Seguridad.ClasificacionENS:");

		subjectDc.add("PAEGA.Contexto.UnidadTramitacion:");
		subjectDc.add("PAEGA.Contexto.CodUnidadTramitacion:");
		subjectDc.add("PAEGA.Contexto.Calificacion.Valoracion:");

		subjectDc.add("PAEGA.Verificacion.Algoritmo:CSV");
		subjectDc.add("PAEGA.Verificacion.Resumen:");

		subjectDc.add("PAEGA.Archivo.Acceso:");
		subjectDc.add("PAEGA.Archivo.NormaConservacion:");

		// ----------------- IDENTIFICADORES INTERNOS DE LOS INTERESADOS EN LA SOLICITUD -----------------
		subjectDc.add("idAportacion:" + idAportacion);
		// The caller's values are joined without escaping. A null argument is rendered as the text
		// "null", for example "nif:null".
		subjectDc.add("nif:" + nif);
		subjectDc.add("nombre:" + nombre);
		subjectDc.add("primer apellido:" + apellido1);
		subjectDc.add("segundo apellido:" + apellido2);
		// ----------------- FIN IDENTIFICADORES INTERNOS DE LOS INTERESADOS EN LA SOLICITUD -----------------

		return subjectDc;
	}

	/**
	 * Devuelve en unidades PDF las unidades interpretadas en milimetros, las coordenadas del eje OY en iText se cuentan desde abajo.
	 */
	protected static float convertirUnidadesPDF(float milimetros) {
		// iText's A4 height is 842 points over 297 mm, about 2.835 points per millimetre. For
		// example, 61 mm gives about 172.9 points and 16.7 mm about 47.3.
		return PageSize.A4.getHeight() / 297 * milimetros;
	}

	/**
	 * Incorpora el logo al documento, alineado a la izquierda.
	 * 
	 * @param pdfDocument
	 *            documento al que se añade la imagen.
	 */
	protected Document generarPDFConImagen(Document pdfDocument) {
		LOG.info("Incorporando imagen");

		Image image = null;

		try {
			// The logo is read from the classpath on every call.
			image = Image.getInstance(IOUtils.toByteArray(getClass().getResourceAsStream("/content/Logo_DGA.jpg")));
			// scaleToFit keeps the aspect ratio, so the logo fits inside a box of 61 by 16.7 mm
			// without distortion.
			image.scaleToFit(convertirUnidadesPDF(61), convertirUnidadesPDF(16.7f));
			image.setAlignment(Image.LEFT);

			// If any of the caught exceptions occurs, it is logged and the same document is
			// returned without the logo, so callers carry on.
			pdfDocument.add(image);
		} catch (BadElementException e) {
			LOG.info("BadElementException: Error incorporando imagen al PDF");
		} catch (MalformedURLException e) {
			LOG.info("MalformedURLException: Error incorporando logo al PDF");
		} catch (IOException e) {
			LOG.info("IOException: Error al incorporar la imagen al PDF");
		} catch (DocumentException e) {
			LOG.info("DocumentException: Error al incorporar la imagen al PDF");
		}

		LOG.info("Imagen incorporada");
		return pdfDocument;
	}

	protected Paragraph generarParrafo(String contenido, Font font){
		Paragraph texto = new Paragraph(contenido,font);
		texto.setFont(font);
		texto.setAlignment(Element.ALIGN_JUSTIFIED);
		return texto;
	}

	/**
	 * Incorpora la banda de solicitud al PDF
	 * 
	 * @param contenidoPdf
	 *            contenido PDF.
	 * @return el contenido del pdf con la banda incorporada o null en caso
	 *         de error.
	 */
	public final byte[] incorporarBanda(PDFInfo pdfInfo, byte[] contenidoPdf, Map<String, String> metadata) throws SssCoreException {
		LOG.trace("Incorporando banda al pdf");
		// The formatter is local to the call, which matters because SimpleDateFormat instances
		// must not be shared between threads. It gives a two-digit day, month and year.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy");
		// Se formatea la fecha de la firma
		pdfInfo.setFechaFirma(simpleDateFormat.format(new Date()));

		byte[] pdf = null;

		try {
			/* OPCIONES PARA LA BANDA */
			BandOptions bandOptions = new BandOptions();
			bandOptions.setScaleContent(false);

			/* OPCIONES PARA EL PDF */
			PDFOptions pdfOptions = new PDFOptions();
			pdfOptions.setDraft(false);
			pdfOptions.setPdfInfo(pdfInfo);

			/* GENERACION DEL PDF CON BANDA */
			PDFBasicGenerator generator = new PDFBasicGenerator(pdfOptions, bandOptions);

			/* METADATOS ADICIONALES DEL PDF */
			generator.getPdfOptions().setAdditionalMetadata(metadata);
			// The caller's metadata map goes to the generator's options before generate runs. Any
			// exception from building or generating is logged, and the method returns null instead
			// of the PDF bytes.
			pdf = generator.generate(contenidoPdf);

		} catch (Exception e) {
			LOG.error("Error al añadir la banda  " + e.getMessage(), e);
			return null;
		}

		LOG.trace("Banda incorporada");
		return pdf;
	}
	

	/**
	 * Reads the entire input stream into memory and builds the output in memory as well. Any
	 * DocumentException, IOException or SssCoreException is logged and turned into a null return
	 * value.
	 */
	public final byte[] updatePDF(DataHandler dataHandler, String idAportacion, String nombre, String nif, String apellido1, String apellido2, String nombreFichero) {
		LOG.trace("Procedemos a rellenar los metadatos del fichero pdf");
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			PdfReader reader = new PdfReader(IOUtils.toByteArray(dataHandler.getInputStream()));
			PdfStamper stamper = new PdfStamper(reader, os);

			// Creamos el objeto writer
			PdfWriter writer = stamper.getWriter();

			// Rellenamos la informacion del fichero
			fillFicheroMetaData(idAportacion, nombre, nif, apellido1, apellido2, nombreFichero, writer);

			stamper.close();
			reader.close();

			return os.toByteArray();
		} catch (DocumentException e) {
			LOG.error(e.getMessage(), e);
			return null;
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			return null;
		} catch (SssCoreException e) {
			LOG.error(e.getMessage(), e);
			return null;
		}
	}
}
