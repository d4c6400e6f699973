/*
 * Builds the PDF bytes for five kinds of citizen filing: an allegation, a voluntary contribution,
 * a consent manifestation, a general application and an administrative appeal. Each public static
 * generateDoc method binds an iText Document to an in-memory stream, attaches an XMP packet from
 * fillDocProcessMetaData, opens the document and creates a PdfFactory, whose constructor loads the
 * fonts. It then runs the matching generateContent method, which draws titled sections in a fixed
 * order. After closing the document it passes the bytes, a PDFInfo and the key/value map from
 * fillMetadataBanda to the inherited incorporarBanda, whose output is returned. Any caught error
 * is logged and turns into a null result.
 */
package es.ralranor.sss.core.integration.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.xml.xmp.DublinCoreSchema;
import com.itextpdf.text.xml.xmp.PdfSchema;
import com.itextpdf.text.xml.xmp.XmpArray;
import com.itextpdf.text.xml.xmp.XmpBasicSchema;
import com.itextpdf.text.xml.xmp.XmpWriter;

import es.ralranor.paea.commons.pdf.PDFInfo;
import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.bean.AppealBean;
import es.ralranor.sss.core.bean.ConsentBean;
import es.ralranor.sss.core.bean.ConsentManifestationBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.bean.NotificationBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.bean.ProcessBean;
import es.ralranor.sss.core.bean.UserBean;
import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.core.util.CoreConfig;
import es.ralranor.sss.core.util.Utils;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Only the static generateDoc methods create instances, through the private constructor, so every
 * draw method runs on an object whose fonts that constructor has just loaded.
 */
public final class PdfFactory extends PdfUtilsBase {

    private static final Logger LOG = Logger.getLogger(PdfFactory.class);

    private static final String SOLICITUD_GENERAL_TITTLE = "Solicitud General";

    private static final String APPEAL_BAND_TITLE = "Recurso administrativo";

    /**
     * Passed to drawTitulo as the heading of the appeal document; the band text for appeals comes
     * from APPEAL_BAND_TITLE instead.
     */
    private static final String RECURSO = "Recurso            ";

    /**
     * Initial leading, in points, given to every PdfWriter before its document is opened.
     */
    private static final int INITIAL_LEADING = 20;

    /**
     * Section-heading font: Helvetica 12 pt, bold and black. It is static and is reassigned by
     * every constructor call, so all instances share the most recently built object.
     */
    private static Font headerFormFont;

    /**
     * Bold italic 12 pt font for the place-and-date line drawn by drawSign.
     */
    private static Font signFont;

    /**
     * Bold 16 pt font used by drawTitulo for the centred document title.
     */
    private static Font titularFont;

    /**
     * Embedded Helvetica with CP1252 encoding, shared by the header, sign, title and legal-notice
     * fonts.
     */
    private static BaseFont baseFont;

    /**
     * 9 pt font for the closing legal text. Unlike the other fonts it belongs to the instance, so
     * drawLopd depends on the constructor of this very object having run.
     */
    private Font lopdFont;

    private static final String FALSO = "false";

    /**
     * Together with FALSO, turns the boolean flags written into the band metadata into the literal
     * texts true and false.
     */
    private static final String VERDADERO = "true";

    private static final String END_GENERATE_CONTENT = "End generateContent";

    private static final String BEGIN_GENERATE_CONTENT = "Begin generateContent";

    private static final String SSSEXCEPTION_PDF = "Error procesando el PDF SssCoreException generada";

    private static final String IOEXCEPTION_PDF = "Error procesando el PDF IOException generada";

    private static final String GENERAR_PDF = "Procedemos a Generar el PDF";

    private static final String SPACE = " ";

    /**
     * Separator between attachment fields, also printed on its own when an optional text such as
     * Expone, Solicita or a resolution date is null.
     */
    private static final String DASH = " - ";

    /**
     * Placeholder printed by drawReference and drawVoluntaryContribution when a value is null.
     */
    private static final String EMPTY_LINE = "-";

    /**
     * Date pattern for the printed dates and the band capture date: day and month as two digits
     * each, then a four-digit year.
     */
    private static final String DD_MM_YYYY = "dd/MM/yyyy";

    private static final String ALLEGATION_TITLE = "Alegación";

    private static final String VOLUNTARY_CONTRIBUTION_TITLE = "Aportación Voluntaria";

    private static final String CONSENT_MANIFESTATION_TITLE = "Manifestación de Consentimiento";

    /**
     * Loads the fonts that every draw method reads. If font creation throws, the error is only
     * logged and construction goes on, so the fonts keep whatever values they had before, which is
     * null on the first call.
     */
    private PdfFactory() {
	LOG.trace("Constructor PdfFactory");
	try {
	    // The EMBEDDED flag puts the font program into the output file instead of leaving it to
	    // the viewer.
	    baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252,
		    BaseFont.EMBEDDED);
	    headerFormFont = new Font(baseFont, 12.0F);
	    headerFormFont.setStyle(Font.BOLD);
	    headerFormFont.setColor(BaseColor.BLACK);
	    signFont = new Font(baseFont, 12.0F);
	    signFont.setStyle(Font.BOLDITALIC);
	    lopdFont = new Font(baseFont, 9.0F);
	    titularFont = new Font(baseFont, 16.0F);
	    titularFont.setStyle(Font.BOLD);
	} catch (Exception e) {
	    // The exception stops here, so a failure shows up later as a null font when paragraphs are
	    // built, not as an error from the constructor.
	    LOG.error("Problemas al generar el pdf", e);
	}
    }

    /**
     * Draws the title as a single centred paragraph in the 16 pt title font; every generateContent
     * method calls it first.
     */
    private void drawTitulo(String title, Document pdfDocument)
	    throws DocumentException {
	LOG.trace("Begin drawTitulo");

	Paragraph texto = generarParrafo(title, titularFont);
	texto.setAlignment(Element.ALIGN_CENTER);
	pdfDocument.add(texto);

	LOG.trace("End drawTitulo");
    }

    /**
     * Writes the "Expediente asociado" heading, then one indented paragraph that lists department,
     * organism and procedure on separate lines. The caller passes organism before department, and
     * noNull turns a missing value into an empty text so no "null" is printed.
     */
    private void drawDestiny(String organism, String department,
	    String procedure, Document pdfDocument, Font font)
		    throws DocumentException {
	LOG.trace("Begin drawDestiny");

	Paragraph texto = generarParrafo("\n Expediente asociado", headerFormFont);
	pdfDocument.add(texto);

	texto = generarParrafo(
		"Departamento: " + noNull(department) + "\n Organismo: "
		+ noNull(organism) + "\n Procedimiento: "
		+ noNull(procedure), font);
	texto.setIndentationLeft(20.0F);
	pdfDocument.add(texto);

	LOG.trace("End drawDestiny");
    }

    /**
     * Same layout as drawDestiny with an extra first line for the case reference number. The
     * reference is concatenated as given, without noNull, so a null reference prints as the word
     * null.
     */
    private void drawDestinyAppeal(String reference, String organism,
	    String department, String procedure, Document pdfDocument,
	    Font font) throws DocumentException {

	LOG.trace("Begin drawDestiny");

	Paragraph texto = generarParrafo("\n Expediente asociado", headerFormFont);
	pdfDocument.add(texto);

	texto = generarParrafo(
		"Número de referencia de expediente: " + reference
		+ "\nDepartamento: " + noNull(department)
		+ "\n Organismo: " + noNull(organism)
		+ "\n Procedimiento: " + noNull(procedure), font);
	texto.setIndentationLeft(20.0F);
	pdfDocument.add(texto);

	LOG.trace("End drawDestiny");
    }

    /**
     * Adds one blank line, then the place-and-date line in the sign font, using the current
     * default-zone calendar at drawing time.
     */
    private void drawSign(Document pdfDocument, String lugar, Font font)
	    throws DocumentException {
	LOG.trace("Begin drawSign");
	addEmptyLine(pdfDocument, 1, font);
	// Spanish month names indexed by Calendar.MONTH, which is zero-based: a MONTH value of 2
	// selects "Marzo".
	String[] mes = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
		"Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
	Calendar hoy = Calendar.getInstance();

	// With place P, DAY_OF_MONTH 5 and MONTH 2, the line reads "En P, a 5 de Marzo de " followed
	// by the year. The day is printed without zero padding.
	Paragraph texto = generarParrafo(
		"En " + noNull(lugar) + ", a "
		+ hoy.get(Calendar.DAY_OF_MONTH) + " de "
		+ mes[hoy.get(Calendar.MONTH)] + " de "
		+ hoy.get(Calendar.YEAR), signFont);
	pdfDocument.add(texto);

	LOG.trace("End drawSign");
    }

    /**
     * Prints the data of the case this filing refers to: case number, registry number and registry
     * entry date. It is used for allegations, voluntary contributions and consent manifestations.
     */
    private void drawReference(Date regDate, String regNumber,
	    String enquiryNumber, Document pdfDocument, Font font)
		    throws DocumentException {

	LOG.trace("Begin drawReference Allegation");

	Paragraph texto = generarParrafo("\nDatos del expediente asociado", headerFormFont);
	pdfDocument.add(texto);

	SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY);

	// A null date or number becomes "-", so all three lines are always printed.
	String fechaInicio = (regDate != null) ? sdf.format(regDate) : EMPTY_LINE;
		String numRegistro = (regNumber != null) ? regNumber : EMPTY_LINE;
		String numExpediente = (enquiryNumber != null) ? enquiryNumber
			: EMPTY_LINE;

		texto = generarParrafo("Número de expediente : " + numExpediente
				+ "\n Número de registro : " + numRegistro
				+ "\n Fecha de registro de entrada : " + fechaInicio, font);
		texto.setIndentationLeft(20.0F);
		pdfDocument.add(texto);
		LOG.trace("End drawReference-");
    }

    /**
     * Genera el PDF de una alegación e incorpora la banda con sus metadatos.
     * 
     * @param allegationToPdf
     * @param extendedProcessBean
     * @return el PDF generado, o null si se produce un error
     */
    public static byte[] generateDocAllegation(
	    AllegationBean allegationToPdf,
	    ExtendedProcessBean extendedProcessBean) {

	LOG.trace(GENERAR_PDF);
	// The Document has to exist before PdfWriter.getInstance binds it to the output stream. Writer
	// settings and margins are applied before open(), which is the order iText needs.
	Document pdfDocument = new Document();

	try {
	    // Generamos el PDF
	    ByteArrayOutputStream os = new ByteArrayOutputStream();
	    // The writer writes into the in-memory stream os, whose bytes are read only after close().
	    PdfWriter writer = PdfWriter.getInstance(pdfDocument, os);
	    writer.setInitialLeading(INITIAL_LEADING);
	    // Builds the XMP packet from the allegation and attaches it to the writer while the
	    // document is still unopened.
	    writer = fillDocProcessMetaData(allegationToPdf, writer);
	    // The four values are the left, right, top and bottom margins, converted by the inherited
	    // convertirUnidadesPDF.
	    pdfDocument.setMargins(convertirUnidadesPDF(35), 
		    convertirUnidadesPDF(15),
		    convertirUnidadesPDF(20), 
		    convertirUnidadesPDF(20));
	    pdfDocument.open();

	    // Creating the instance runs the constructor, which loads the fonts the draw methods need,
	    // so this must come before any drawing.
	    PdfFactory pdfFactory = new PdfFactory();

	    // The document returned by generarPDFConImagen replaces the local reference, and all later
	    // content is added to it.
	    pdfDocument = pdfFactory.generarPDFConImagen(pdfDocument);

	    pdfFactory.generateContentAllegation(allegationToPdf, 
		    extendedProcessBean, pdfDocument);

	    // Closing the document finishes the PDF in os; calling toByteArray before this would give
	    // an incomplete file.
	    pdfDocument.close();

	    LOG.trace(" -> generado PDF");

	    // Holder data for the band: name, both surnames, document CSV, NIF, a fixed type of
	    // "Personal", the allegation title and the verification URL from CoreConfig. The organism
	    // is explicitly set to null.
	    PDFInfo pdfInfo = new PDFInfo();

	    pdfInfo.setNombreTitular(allegationToPdf.getUser().getName());
	    pdfInfo.setApellido1Titular(allegationToPdf.getUser().getSurname1());
	    pdfInfo.setApellido2Titular(allegationToPdf.getUser().getSurname2());
	    pdfInfo.setCsv(allegationToPdf.getDocCsv());
	    pdfInfo.setDniTitular(allegationToPdf.getUser().getNif());
	    pdfInfo.setOrganismo(null);
	    pdfInfo.setType("Personal");
	    pdfInfo.setApplicationText(PdfFactory.ALLEGATION_TITLE);
	    pdfInfo.setValidationURL(CoreConfig.getPaegaIdentURLVerificacionvalue());

	    Map<String, String> metadataBand = pdfFactory
		    .fillMetadataBanda(allegationToPdf);

	    // The finished PDF bytes, PDFInfo and metadata map go to the inherited incorporarBanda,
	    // and its result is the method's return value.
	    return pdfFactory.incorporarBanda(pdfInfo, os.toByteArray(),
		    metadataBand);

	} catch (DocumentException de) {
	    LOG.error(de.getMessage(), de);
	} catch (IOException ioe) {
	    LOG.error(IOEXCEPTION_PDF, ioe);
	} catch (SssCoreException sce) {
	    LOG.error(SSSEXCEPTION_PDF, sce);
	}
	// Reached only after one of the three caught exceptions. Runtime exceptions, such as a null
	// user, are not caught here and reach the caller.
	return null;

    }


    /**
     * Writes the "Datos de la alegación" heading and the allegation text, indented 20 points. The
     * text is concatenated as given, so null prints as the word null.
     */
    private void drawAllegation(AllegationBean allegation, Document pdfDocument,
	    Font font) throws DocumentException {
	LOG.trace("Begin drawReference");

	Paragraph texto = generarParrafo("\nDatos de la alegación", headerFormFont);
	pdfDocument.add(texto);

	texto = generarParrafo("Contenido: " + allegation.getText(), font);

	texto.setIndentationLeft(20.0F);
	pdfDocument.add(texto);

	LOG.trace("End drawReference");

    }

    /**
     * Section order for a general application: title, submitter, represented party (only when the
     * submitter is not the interested party), notification means, application data, attachments,
     * place and date, legal notice. It has no case-reference section.
     */
    private void generateContentGeneralApplication(
	    GeneralApplicationBean generalApplicationPdf,
	    ExtendedProcessBean extendedProcessBean, Document pdfDocument)
		    throws DocumentException, IOException {
	LOG.trace(BEGIN_GENERATE_CONTENT);
	// A fresh embedded 12 pt Helvetica is created for the body text on each call, apart from the
	// shared baseFont the constructor uses.
	BaseFont baseFontContentAllegation = BaseFont.createFont(
		BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.EMBEDDED);
	Font font = new Font(baseFontContentAllegation, 12.0F);

	drawTitulo(PdfFactory.SOLICITUD_GENERAL_TITTLE, pdfDocument);
	drawUser(generalApplicationPdf.getUser(), pdfDocument, font);
	// Represented-party data is shown only when the submitter acts on behalf of someone else.
	if (!generalApplicationPdf.getUser().getIsInterested()) {
	    drawEnRepresentacionDe(generalApplicationPdf.getUser(), pdfDocument,
		    font);
	}
	drawMedioNotificacion(generalApplicationPdf.getNotification(),
		pdfDocument, font);
	drawDataGeneralApplication(extendedProcessBean, generalApplicationPdf,
		pdfDocument, font);
	drawDocumentsProcess(generalApplicationPdf.getAttachments(),
		pdfDocument, font);
	drawSign(pdfDocument, generalApplicationPdf.getPlace(), font);
	drawLopd(pdfDocument, font);

	LOG.trace(END_GENERATE_CONTENT);
    }

    /**
     * Prints department and organism from the extended process and subject, expounds and requests
     * from the application, each as its own unindented paragraph. Only expounds and requests fall
     * back to " - " when null.
     */
    private void drawDataGeneralApplication(ExtendedProcessBean extendedProcess,
	    GeneralApplicationBean generalApplication, Document pdfDocument,
	    Font font) throws DocumentException {
	LOG.trace("Begin drawDataGeneralApplication");

	Paragraph texto = generarParrafo("\n Datos de la Solicitud", headerFormFont);
	pdfDocument.add(texto);

	texto = generarParrafo("Departamento: "
		+ extendedProcess.getDepartmentName(), font);
	pdfDocument.add(texto);

	texto = generarParrafo("Organismo: "
		+ extendedProcess.getOrganismName(), font);
	pdfDocument.add(texto);

	texto = generarParrafo("Asunto: "
		+ generalApplication.getSubject(), font);
	pdfDocument.add(texto);

	String expounds = generalApplication.getExpounds() == null ? DASH
		: generalApplication.getExpounds();
	texto = generarParrafo("Expone: " + expounds, font);
	pdfDocument.add(texto);

	String requests = generalApplication.getRequests() == null ? DASH
		: generalApplication.getRequests();
	texto = generarParrafo("Solicita: " + requests, font);
	pdfDocument.add(texto);

	LOG.trace("End drawDataGeneralApplication");

    }

    /**
     * Allegation layout: title, submitter, optional represented party, notification means, target
     * case, case references, allegation text, attachments, place and date, legal notice.
     */
    private void generateContentAllegation(AllegationBean allegationToPdf,
	    ExtendedProcessBean extendedProcessBean, Document pdfDocument)
		    throws DocumentException, IOException {
	LOG.trace(BEGIN_GENERATE_CONTENT);
	BaseFont baseFontContentAllegation = BaseFont.createFont(
		BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.EMBEDDED);
	Font font = new Font(baseFontContentAllegation, 12.0F);

	drawTitulo(ALLEGATION_TITLE, pdfDocument);
	drawUser(allegationToPdf.getUser(), pdfDocument, font);
	/**
	 * Cuando el presentador es el interesado no se repiten sus datos
	 * en este apartado.
	 */
	if (!allegationToPdf.getUser().getIsInterested()) {
	    drawEnRepresentacionDe(allegationToPdf.getUser(), pdfDocument,
		    font);
	}
	drawMedioNotificacion(allegationToPdf.getNotification(), pdfDocument,
		font);
	// Argument order matches drawDestiny's signature: organism name first, then department name.
	drawDestiny(extendedProcessBean.getOrganismName(),
		extendedProcessBean.getDepartmentName(),
		extendedProcessBean.getProcedureDescription(), pdfDocument,
		font);
	drawReference(allegationToPdf.getEnquiryRegDate(),
		allegationToPdf.getEnquiryRegNumber(),
		allegationToPdf.getEnquiryNumber(), pdfDocument, font);
	drawAllegation(allegationToPdf, pdfDocument, font);
	drawDocumentsProcess(allegationToPdf.getAttachments(), pdfDocument,
		font);
	drawSign(pdfDocument, allegationToPdf.getPlace(), font);
	drawLopd(pdfDocument, font);

	LOG.trace(END_GENERATE_CONTENT);
    }

    /**
     * Genera el PDF de una aportación voluntaria e incorpora la banda con sus
     * metadatos.
     * 
     * @param voluntaryContributionToPdf
     * @param extendedProcessBean
     * @return el PDF generado, o null si se produce un error
     */
    public static byte[] generateDocVoluntaryContribution(
	    VoluntaryContributionBean voluntaryContributionToPdf,
	    ExtendedProcessBean extendedProcessBean) {

	// Follows the same steps as generateDocAllegation; only the content method, the bean type and
	// the band title differ.
	LOG.trace(GENERAR_PDF);
	Document pdfDocument = new Document();

	try {

	    // Generamos el PDF
	    ByteArrayOutputStream os = new ByteArrayOutputStream();
	    PdfWriter writer = PdfWriter.getInstance(pdfDocument, os);
	    writer.setInitialLeading(INITIAL_LEADING);
	    writer = fillDocProcessMetaData(voluntaryContributionToPdf, writer);
	    pdfDocument.setMargins(convertirUnidadesPDF(35), convertirUnidadesPDF(15),
		    convertirUnidadesPDF(20), convertirUnidadesPDF(20));
	    pdfDocument.open();

	    PdfFactory pdfFactory = new PdfFactory();

	    pdfDocument = pdfFactory.generarPDFConImagen(pdfDocument);

	    pdfFactory.generateContentVoluntaryContribution(
		    voluntaryContributionToPdf, extendedProcessBean, pdfDocument);
	    pdfDocument.close();

	    LOG.trace("PDF generado ya");

	    PDFInfo pdfInfo = new PDFInfo();

	    pdfInfo.setNombreTitular(voluntaryContributionToPdf.getUser()
		    .getName());
	    pdfInfo.setApellido1Titular(voluntaryContributionToPdf.getUser()
		    .getSurname1());
	    pdfInfo.setApellido2Titular(voluntaryContributionToPdf.getUser()
		    .getSurname2());
	    pdfInfo.setCsv(voluntaryContributionToPdf.getDocCsv());
	    pdfInfo.setDniTitular(voluntaryContributionToPdf.getUser().getNif());
	    pdfInfo.setOrganismo(null);
	    pdfInfo.setType("Personal");
	    pdfInfo
	    .setApplicationText(PdfFactory.VOLUNTARY_CONTRIBUTION_TITLE);
	    pdfInfo.setValidationURL(CoreConfig.getPaegaIdentURLVerificacionvalue());

	    Map<String, String> metadataBand = pdfFactory
		    .fillMetadataBanda(voluntaryContributionToPdf);

	    return pdfFactory.incorporarBanda(pdfInfo, os.toByteArray(),
		    metadataBand);

	} catch (DocumentException de) {
	    LOG.error(de.getMessage(), de);
	} catch (IOException ioe) {
	    LOG.error(IOEXCEPTION_PDF, ioe);
	} catch (SssCoreException sce) {
	    LOG.error(SSSEXCEPTION_PDF, sce);
	}
	return null;

    }

    /**
     * Genera el PDF de una manifestación de consentimiento e incorpora la
     * banda con sus metadatos.
     * 
     * @param consentManifestationToPdf
     * @param extendedProcessBean
     * @return el PDF generado, o null si se produce un error
     */
    public static byte[] generateDocMdC(
	    ConsentManifestationBean consentManifestationToPdf,
	    ExtendedProcessBean extendedProcessBean) {

	// Same steps as the other generators. Its catch blocks differ: after SssCoreException, a catch
	// of Exception takes every other failure, runtime ones included, so this method returns null
	// instead of throwing.
	LOG.trace(GENERAR_PDF);
	Document pdfDocument = new Document();

	try {

	    // Generamos el PDF
	    ByteArrayOutputStream os = new ByteArrayOutputStream();
	    PdfWriter writer = PdfWriter.getInstance(pdfDocument, os);
	    writer.setInitialLeading(INITIAL_LEADING);
	    writer = fillDocProcessMetaData(consentManifestationToPdf, writer);
	    pdfDocument.setMargins(convertirUnidadesPDF(35), 
		    convertirUnidadesPDF(15),
		    convertirUnidadesPDF(20), 
		    convertirUnidadesPDF(20));
	    pdfDocument.open();

	    PdfFactory pdfFactory = new PdfFactory();

	    pdfDocument = pdfFactory.generarPDFConImagen(pdfDocument);

	    pdfFactory.generateContentConsentManifestation(
		    consentManifestationToPdf, extendedProcessBean,
		    pdfDocument);

	    pdfDocument.close();

	    LOG.trace("Generado el pdf");

	    PDFInfo pdfInfo = new PDFInfo();

	    pdfInfo.setNombreTitular(consentManifestationToPdf.getUser()
		    .getName());
	    pdfInfo.setApellido1Titular(consentManifestationToPdf.getUser()
		    .getSurname1());
	    pdfInfo.setApellido2Titular(consentManifestationToPdf.getUser()
		    .getSurname2());
	    pdfInfo.setCsv(consentManifestationToPdf.getDocCsv());
	    pdfInfo.setDniTitular(consentManifestationToPdf.getUser().getNif());
	    pdfInfo.setOrganismo(null);
	    pdfInfo.setType("Personal");
	    pdfInfo
	    .setApplicationText(PdfFactory.CONSENT_MANIFESTATION_TITLE);
	    pdfInfo.setValidationURL(CoreConfig.getPaegaIdentURLVerificacionvalue());

	    Map<String, String> metadataBand = pdfFactory
		    .fillMetadataBanda(consentManifestationToPdf);

	    return pdfFactory.incorporarBanda(pdfInfo, os.toByteArray(),
		    metadataBand);

	} catch (SssCoreException sce) {
	    LOG.error(SSSEXCEPTION_PDF, sce);
	} catch (Exception e) {
	    // The IOException message is logged here for any exception type the broad catch takes.
	    LOG.error(IOEXCEPTION_PDF, e);
	}
	return null;

    }

    /**
     * Voluntary contribution layout: the same order as an allegation, with the observations
     * section in place of the allegation text.
     */
    private void generateContentVoluntaryContribution(
	    VoluntaryContributionBean voluntaryContributionToPdf,
	    ExtendedProcessBean extendedProcessBean, Document pdfDocument)
		    throws DocumentException, IOException {
	LOG.trace(BEGIN_GENERATE_CONTENT);
	BaseFont baseFontContentVoluntaryContribution = BaseFont.createFont(
		BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.EMBEDDED);
	Font font = new Font(baseFontContentVoluntaryContribution, 12.0F);

	drawTitulo(VOLUNTARY_CONTRIBUTION_TITLE, pdfDocument);
	drawUser(voluntaryContributionToPdf.getUser(), pdfDocument, font);
	/**
	 * Cuando el presentador es el interesado no se repiten sus datos
	 * en este apartado.
	 */
	if (!voluntaryContributionToPdf.getUser().getIsInterested()) {
	    drawEnRepresentacionDe(voluntaryContributionToPdf.getUser(),
		    pdfDocument, font);
	}
	drawMedioNotificacion(voluntaryContributionToPdf.getNotification(),
		pdfDocument, font);
	drawDestiny(extendedProcessBean.getOrganismName(),
		extendedProcessBean.getDepartmentName(),
		extendedProcessBean.getProcedureDescription(), pdfDocument,
		font);
	drawReference(voluntaryContributionToPdf.getEnquiryRegDate(),
		voluntaryContributionToPdf.getEnquiryRegNumber(),
		voluntaryContributionToPdf.getEnquiryNumber(), pdfDocument, font);
	// Draws the observations, using "-" when none were given.
	drawVoluntaryContribution(voluntaryContributionToPdf, pdfDocument, font);
	drawDocumentsProcess(voluntaryContributionToPdf.getAttachments(),
		pdfDocument, font);
	drawSign(pdfDocument, voluntaryContributionToPdf.getPlace(), font);
	drawLopd(pdfDocument, font);

	LOG.trace(END_GENERATE_CONTENT);
    }

    /**
     * Adds two blank lines, then the legal notice in the 9 pt lopdFont as one paragraph.
     */
    private void drawLopd(Document pdfDocument, Font font)
	    throws DocumentException {
	LOG.trace("Begin drawLopd");
	addEmptyLine(pdfDocument, 2, font);

	StringBuffer lopd = new StringBuffer();
	// The four configured fragments are joined with single spaces, in order 1 to 4.
	lopd.append(CoreConfig.getLopdText1()).append(SPACE)
	.append(CoreConfig.getLopdText2()).append(SPACE)
	.append(CoreConfig.getLopdText3()).append(SPACE)
	.append(CoreConfig.getLopdText4());
	Paragraph texto = generarParrafo(lopd.toString(), lopdFont);
	pdfDocument.add(texto);

	LOG.trace("End drawLopd");
    }

    /**
     * Consent manifestation layout: title, submitter, optional represented party, target case,
     * case references, checked consents, place and date, legal notice. Unlike the other types, it
     * draws no notification and no attachment section.
     */
    private void generateContentConsentManifestation(
	    ConsentManifestationBean consentManifestationToPdf,
	    ExtendedProcessBean extendedProcessBean, Document pdfDocument)
		    throws DocumentException, IOException {
	LOG.trace(BEGIN_GENERATE_CONTENT);
	BaseFont baseFontContentVoluntaryContribution = BaseFont.createFont(
		BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.EMBEDDED);
	Font font = new Font(baseFontContentVoluntaryContribution, 12.0F);

	drawTitulo(CONSENT_MANIFESTATION_TITLE, pdfDocument);
	drawUser(consentManifestationToPdf.getUser(), pdfDocument, font);
	/**
	 * Cuando el presentador es el interesado no se repiten sus datos
	 * en este apartado.
	 */
	if (!consentManifestationToPdf.getUser().getIsInterested()) {
	    drawEnRepresentacionDe(consentManifestationToPdf.getUser(),
		    pdfDocument, font);
	}

	drawDestiny(extendedProcessBean.getOrganismName(),
		extendedProcessBean.getDepartmentName(),
		extendedProcessBean.getProcedureDescription(), pdfDocument,
		font);
	drawReference(consentManifestationToPdf.getEnquiryRegDate(),
		consentManifestationToPdf.getEnquiryRegNumber(),
		consentManifestationToPdf.getEnquiryNumber(), pdfDocument, font);
	drawConsents(consentManifestationToPdf, pdfDocument, font);
	drawSign(pdfDocument, consentManifestationToPdf.getPlace(), font);
	drawLopd(pdfDocument, font);

	LOG.trace(END_GENERATE_CONTENT);
    }

    /**
     * Prints the "Consentimientos" heading, then one indented paragraph with the text of each
     * consent the user checked. Unchecked consents are left out, and the order is the iteration
     * order of the set.
     */
    private void drawConsents(
	    ConsentManifestationBean consentManifestationToPdf,
	    Document pdfDocument, Font font) throws DocumentException {
	LOG.trace("Begin drawVoluntaryContribution");

	Paragraph texto = generarParrafo("\nConsentimientos", headerFormFont);
	pdfDocument.add(texto);
	// The set is iterated directly, so it must not be null; an empty set leaves only the heading.
	Set<ConsentBean> consents = consentManifestationToPdf.getConsents();

	for (ConsentBean consentBean : consents) {
	    if (consentBean.getIsChecked()) {
		texto = generarParrafo(consentBean.getConsentText().getText(),
			font);
		texto.setIndentationLeft(20.0F);
		pdfDocument.add(texto);
	    }
	}

	LOG.trace("End drawVoluntaryContribution");

    }

    /**
     * Prints the "Datos de la aportación" heading and the observations, indented 20 points.
     */
    private void drawVoluntaryContribution(
	    VoluntaryContributionBean voluntaryContributionToPdf,
	    Document pdfDocument, Font font) throws DocumentException {
	LOG.trace("Begin drawVoluntaryContribution");

	String observations = (voluntaryContributionToPdf.getObservations() != null) ? voluntaryContributionToPdf
		.getObservations() : EMPTY_LINE;

		Paragraph texto = generarParrafo("\nDatos de la aportación", headerFormFont);
		pdfDocument.add(texto);

		texto = generarParrafo("Observaciones: " + observations, font);
		texto.setIndentationLeft(20.0F);
		pdfDocument.add(texto);

		LOG.trace("End drawVoluntaryContribution");

    }

    /**
     * Prints the data of the person being represented. Callers reach it only when getIsInterested
     * is false.
     */
    private void drawEnRepresentacionDe(UserBean user, Document pdfDocument,
	    Font font) throws DocumentException {
	LOG.trace("Begin drawEnRepresentacionDe");

	Paragraph texto = generarParrafo("\n Datos del interesado", headerFormFont);
	pdfDocument.add(texto);
	// A legal person is shown by company name and NIF only. A natural person gets name, both
	// surnames and NIF, each passed through noNull.
	if (user.getInterestedIsLegalPerson()) {

	    texto = generarParrafo("Razón social: "
		    + noNull(user.getInterestedName()) + "\n NIF: " + noNull(user.getInterestedNif()),
		    font);

	} else {
	    texto = generarParrafo("Nombre: " + noNull(user.getInterestedName()) + "\n Primer Apellido: "
		    + noNull(user.getInterestedSurname1()) + "\n Segundo Apellido: "
		    + noNull(user.getInterestedSurname2()) + "\n NIF: "
		    + noNull(user.getInterestedNif()), font);
	}
	texto.setIndentationLeft(20.0F);
	pdfDocument.add(texto);
	LOG.trace("End drawEnRepresentacionDe");
    }

    /**
     * Método auxiliar para rellenar el campo dc:subject
     * @param process
     * @param fechaActual
     * @param docsAsociados
     */
    private static XmpArray fillSubjectDcDocProcess(ProcessBean process, 
	    String fechaActual, String docsAsociados) {
	LOG.trace("Begin fillSubjectDcDocAllegation");
	// Builds an unordered RDF bag of "key:value" texts. The same bag is stored in dc:subject and
	// in xmp:Keywords.
	XmpArray subjectDc = new XmpArray("rdf:Bag");
	subjectDc.add("nombre:" + process.getUser().getName()); 
	subjectDc.add("primer apellido:" + process.getUser()
	.getSurname1());
	subjectDc.add("segundo apellido:" + process.getUser()
	.getSurname2());
	subjectDc.add("PAEGA.NTI.TipoEntidad:DOCUMENTO");
	subjectDc.add("PAEGA.NTI.Categoria:DOCUMENTO SIMPLE");
	subjectDc.add("PAEGA.Ident.CSV:"
		+ process.getDocCsv());
	subjectDc
	.add("PAEGA.Ident.CSVEsquema:"
		+ CoreConfig.getPaegaIdentCSVEsquemavalue());
	subjectDc.add("PAEGA.Ident.URLVerificacion:"
		+ CoreConfig.getPaegaIdentURLVerificacionvalue());
	subjectDc.add("PAEGA.Ident.FechaCaptura:" + fechaActual);
	subjectDc.add("PAEGA.Ident.Origen:0");
	subjectDc.add("PAEGA.Ident.VersionNTI_DGA:"
		+ CoreConfig.getPaegaIdentVersionNTIDGAvalue());
	subjectDc.add("PAEGA.Ident.Clasificacion.Codigo:"
		+ CoreConfig.getPaegaIdentClasificacionCodigovalue());
	subjectDc
	.add("PAEGA.Ident.Clasificacion.Denominacion:"
		+ CoreConfig.getPaegaIdentClasificacionDenominacionvalue());
	subjectDc.add("PAEGA.Desc.TipoDocumento:"
		+ CoreConfig.getPaegaDescTipoDocumentovalue());
	subjectDc.add("PAEGA.Desc.Descripcion:Documento de Subsanacion");
	subjectDc.add("PAEGA.Desc.Nombre:Documento de Subsanacion");
	subjectDc.add("PAEGA.Tecnicos.Formato:PDF/A");
	subjectDc.add("PAEGA.Desc.Idioma:es");
	subjectDc.add("PAEGA.Desc.Estado:1");
	subjectDc
	.add("PAEGA.Seguridad.Acceso:"
		+ CoreConfig.getPaegaSeguridadAccesovalue());
	subjectDc.add("PAEGA.Seguridad.Politica:"
		+ CoreConfig.getPaegaSeguridadPoliticavalue());
	subjectDc.add("PAEGA.Seguridad.NivelLOPD:"
		+ CoreConfig.getPaegaSeguridadNivelLOPDvalue());
	subjectDc
	.add("PAEGA.Seguridad.ClasificacionENS:"
		+ CoreConfig
		.getPaegaSeguridadClasificacionENSvalue());
	subjectDc.add("PAEGA.Contexto.UnidadTramitacion:");
	subjectDc.add("PAEGA.Contexto.CodUnidadTramitacion:");
	subjectDc
	.add("PAEGA.Contexto.Calificacion.Valoracion:"
		+ CoreConfig
		.getPaegaContextoCalificacionValoracionvalue());
	subjectDc.add("PAEGA.Verificacion.Algoritmo:CSV");
	subjectDc.add("PAEGA.Verificacion.Resumen:");
	subjectDc.add("PAEGA.Archivo.Acceso:"
		+ CoreConfig.getPaegaArchivoAccesovalue());
	subjectDc.add("PAEGA.Archivo.NormaConservacion:"
		+ CoreConfig.getPaegaArchivoNormaConservacionvalue());
	subjectDc.add("PAEGA.Contexto.FechaFinTramite:");
	subjectDc.add("PAEGA.Ident.VersionAplicacion:" + CoreConfig.getVersionSSS());
	// docsAsociados is the attachment count that fillDocProcessMetaData has already turned into
	// text.
	subjectDc.add("PAEGA. Tecnicos.Cantidad:" + docsAsociados);
	subjectDc.add("identificador:"
		+ process.getDocOid());
	// Only allegations, with their text, and voluntary contributions, with their observations, add
	// a terminos entry. Every other bean type skips straight to the NIF entry.
	if (process instanceof AllegationBean) {
	    subjectDc
	    .add("terminos:"
		    + ((AllegationBean) process).getText());
	} else if (process instanceof VoluntaryContributionBean) {
	    subjectDc.add("terminos:"
		    + ((VoluntaryContributionBean) process).getObservations());
	}
	subjectDc.add("nif:" + process.getUser().getNif());
	LOG.trace("End fillSubjectDcDocAllegation");
	return subjectDc;
    }

    /**
     * Método auxiliar para rellenar los metadatos XMP del documento
     * 
     * @param processToPdf
     * @param writer
     * @throws IOException
     */
    private static PdfWriter fillDocProcessMetaData(ProcessBean processToPdf,
	    PdfWriter writer) throws IOException {

	// Serialises a three-schema XMP packet (Dublin Core, PDF and XMP Basic) into a byte array and
	// attaches it to the writer, which is then returned. The generators call it before opening the
	// document.
	LOG.trace("Begin fillDocAllegationMetaData");

	// The capture date is formatted by Utils.fechaISO86012004. The same text goes into dc:date and
	// the PAEGA.Ident.FechaCaptura subject entry.
	String fechaActual = Utils
	.fechaISO86012004(Calendar.getInstance().getTime());

	ByteArrayOutputStream os = new ByteArrayOutputStream();
	// The XmpWriter writes into its own stream, whose bytes are read only after xmp.close() has
	// completed the packet.
	XmpWriter xmp = new XmpWriter(os);

	// Primer grupo: Dublin core
	DublinCoreSchema dc = new DublinCoreSchema();
	XmpArray title = new XmpArray(XmpArray.UNORDERED);
	title.add("Aportación de Ciudadano");
	XmpArray date = new XmpArray(XmpArray.UNORDERED);
	Calendar cal = Calendar.getInstance();
	date.add(cal.toString());
	XmpArray language = new XmpArray(XmpArray.UNORDERED);
	language.add("es");
	XmpArray type = new XmpArray(XmpArray.UNORDERED);
	type.add("Documento PDF");

	// Relleno el campo dc:subject
	int docs = 0;
	// Null attachments count as zero, so three attachments give "3" and none give "0".
	if (processToPdf.getAttachments() != null) {
	    docs = processToPdf.getAttachments().size();
	}

	String docsAsociados = String.valueOf(docs);

	XmpArray subjectDc = fillSubjectDcDocProcess(processToPdf,
		fechaActual, docsAsociados);
	// The dc:subject bag is also reused as xmp:Keywords below, so both properties carry identical
	// entries.
	dc.setProperty("dc:subject", subjectDc);
	dc.setProperty("dc:title", title);
	dc.setProperty("dc:date", fechaActual);
	dc.setProperty("dc:language", language);
	dc.setProperty("dc:type", type);

	// Segundo grupo: Pdf schema
	PdfSchema pdf = new PdfSchema();

	pdf.addVersion("1.4");
	pdf.addProducer("Gobierno de Aragon");

	// Tercer grupo: XMP Basic Schema
	XmpBasicSchema xmpBasic = new XmpBasicSchema();
	xmpBasic.setProperty("xmp:Locale", language);
	xmpBasic.setProperty("xmp:Keywords", subjectDc);

	xmp.addRdfDescription(dc);
	xmp.addRdfDescription(pdf);
	xmp.addRdfDescription(xmpBasic);
	// close() completes the XMP packet in os, which must happen before its bytes are handed to the
	// writer on the next line.
	xmp.close();

	writer.setXmpMetadata(os.toByteArray());

	LOG.trace("End fillDocAllegationMetaData");

	return writer;
    }

    /**
     * Prints the "Datos del presentador" heading and the submitter's name, both surnames and DNI
     * in one indented paragraph; noNull keeps null values from printing as text.
     */
    private void drawUser(UserBean user, Document pdfDocument, Font font)
	    throws DocumentException {
	LOG.trace("Begin drawUser");

	Paragraph texto = generarParrafo("\n Datos del presentador", headerFormFont);
	pdfDocument.add(texto);

	texto = generarParrafo("Nombre: " + noNull(user.getName()) + "\n Primer Apellido: "
		+ noNull(user.getSurname1()) + "\n Segundo Apellido: " + noNull(user.getSurname2())
		+ "\n DNI: " + noNull(user.getNif()), font);
	texto.setIndentationLeft(20.0F);
	pdfDocument.add(texto);
	LOG.trace("End drawUser");

    }


    /**
     * Lists the attachments under a "Documentación aportada" heading, one indented paragraph each,
     * followed by a blank line. The set must not be null. An empty set draws nothing, not even the
     * heading.
     */
    private void drawDocumentsProcess(Set<ProcAttachmentBean> attachments,
	    Document pdfDocument, Font font) throws DocumentException {
	LOG.trace("Begin drawDocumentsAllegation");
	String aux;
	if (attachments.size() > 0) {

	    Paragraph texto = generarParrafo("\n Documentación aportada", headerFormFont);
	    pdfDocument.add(texto);

	    for (ProcAttachmentBean attachmentBean : attachments) {
		// Each line starts as CSV, then " - ", then the name. For example, CSV X and name a.pdf
		// give "X - a.pdf".
		aux = attachmentBean.getCsv() + DASH
			+ attachmentBean.getName();
		// A description is appended with another " - " only when it is neither null nor empty,
		// which gives "X - a.pdf - desc".
		if (attachmentBean.getDescription() != null
			&& !attachmentBean.getDescription().equals("")) {
		    aux = aux + DASH + attachmentBean.getDescription();
		}
		texto = generarParrafo(aux + "\n", font);
		texto.setIndentationLeft(20.0F);
		pdfDocument.add(texto);
	    }
	    addEmptyLine(pdfDocument, 1, font);
	}

	LOG.trace("End drawDocuments");

    }

    /**
     * Función que inicializa el map con los metadatos que se incluiran en la
     * banda
     * 
     * @param processToPdf
     * @return Map con los metadatos que se incluiran en la banda
     */
    private Map<String, String> fillMetadataBanda(ProcessBean processToPdf) {
	// Builds the band metadata map: fixed identity, classification, security and archive keys
	// first, then the maps of five helper methods. putAll overwrites keys that already exist, so
	// when two helpers write the same key, the later one's value is kept.
	LOG.trace("Begin fillMetadataBanda ");
	Map<String, String> metadata = new HashMap<String, String>();

	metadata.put("PAEGA.Formulario.nombre", processToPdf
		.getUser().getName());
	metadata.put("PAEGA.Formulario.primer.apellido",
		processToPdf.getUser().getSurname1());
	metadata.put("PAEGA.Formulario.segundo.apellido",
		processToPdf.getUser().getSurname2());
	metadata.put("PAEGA.NTI.TipoEntidad",
		"DOCUMENTO");
	metadata.put("PAEGA.NTI.Categoria",
		"DOCUMENTO SIMPLE");
	metadata.put("PAEGA.Ident.CSV",
		processToPdf.getDocCsv());
	metadata.put("PAEGA.Ident.CSVEsquema",
		CoreConfig.getPaegaIdentCSVEsquemavalue());
	metadata.put("PAEGA.Ident.URLVerificacion",
		CoreConfig.getPaegaIdentURLVerificacionvalue());
	SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY);
	// Unlike the ISO text in the XMP packet, the band's capture date uses the dd/MM/yyyy pattern.
	metadata.put("PAEGA.Ident.FechaCaptura",
		sdf.format(new Date()));
	metadata.put("PAEGA.Ident.Origen", "0");
	metadata.put("PAEGA.Ident.VersionNTI_DGA",
		CoreConfig.getPaegaIdentVersionNTIDGAvalue());
	metadata.put("PAEGA.Ident.Clasificacion.Codigo",
		CoreConfig.getPaegaIdentClasificacionCodigovalue());
	metadata.put("PAEGA.Ident.Clasificacion.Denominacion",
		CoreConfig.getPaegaIdentClasificacionDenominacionvalue());
	metadata.put("PAEGA.Desc.TipoDocumento",
		CoreConfig.getPaegaDescTipoDocumentovalue());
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
	metadata.put("PAEGA.Contexto.UnidadTramitacion",
		"");
	metadata.put("PAEGA.Contexto.CodUnidadTramitacion",
		"");
	metadata.put("PAEGA.Contexto.Calificacion.Valoracion",
		CoreConfig.getPaegaContextoCalificacionValoracionvalue());
	metadata.put("PAEGA.Verificacion.Algoritmo", "CSV");
	metadata.put("PAEGA.Verificacion.Resumen", CoreConfig.getPaegaVerificacionAlgoritmo());
	metadata.put("PAEGA.Archivo.Acceso",
		CoreConfig.getPaegaArchivoAccesovalue());
	metadata.put("PAEGA.Archivo.NormaConservacion",
		CoreConfig.getPaegaArchivoNormaConservacionvalue());
	metadata.put("PAEGA.Formulario.nif",
		processToPdf.getUser().getNif());

	LOG.debug("Datos del formulario");
	// Represented-party keys are added first, then notification, procedure, attachment and
	// type-specific keys.
	metadata.putAll(metadatosRepresentante(processToPdf));

	// Modificacion medio de notificacion
	metadata.putAll(metadatosModifcacionMedioNotificacion(processToPdf));

	// Estructura del Procedimiento administrativo iniciado
	metadata.putAll(metadatosProcedimientoAdministrativo(processToPdf));

	// Resto de Documentos adjuntos
	metadata.putAll(metadatosAttachments(processToPdf));

	// Datos no comunes a todos los process
	metadata.putAll(metadatosNoComunes(processToPdf));

	LOG.trace("Begin fillMetadataBanda ");
	return metadata;
    }

    /**
     * Función que recupera los metadatos no comunes a todos los process
     * 
     * @param processToPdf
     * @return Map con los metadatos no comunes a un process
     */
    private Map<String, String> metadatosNoComunes(ProcessBean processToPdf) {
	// Adds keys that depend on the concrete bean type; any type not tested here adds nothing.
	// PAEGA.Formulario.departamento repeats the key from metadatosProcedimientoAdministrativo with
	// the same procedure code, so the final value does not change.
	Map<String, String> metadata = new HashMap<String, String>();
	if (processToPdf instanceof AllegationBean) {
	    metadata.put("PAEGA.Formulario.terminos",
		    ((AllegationBean) processToPdf).getText());
	    metadata.put("PAEGA.Formulario.departamento",
		    String.valueOf(((AllegationBean) processToPdf)
			    .getProcedureCode()));
	    metadata.put(
		    "PAEGA.Formulario.numero.expediente.asociado",
		    String.valueOf(((AllegationBean) processToPdf)
			    .getEnquiryNumber()));
	    metadata.put(
		    "PAEGA.Formulario.numero.registro.exp.asociado",
		    String.valueOf(((AllegationBean) processToPdf)
			    .getEnquiryRegNumber()));
		    metadata.put(
			    "PAEGA.Formulario.fecha.registro.exp.asociado",
			    String.valueOf(((AllegationBean) processToPdf)
				    .getEnquiryRegDate()));
	} else if (processToPdf instanceof VoluntaryContributionBean) {
	    metadata.put("PAEGA.Formulario.observaciones",
		    ((VoluntaryContributionBean) processToPdf)
		    .getObservations());
	    metadata.put("PAEGA.Formulario.departamento",
		    String.valueOf(((VoluntaryContributionBean) processToPdf)
			    .getProcedureCode()));
	    metadata.put(
		    "PAEGA.Formulario.numero.expediente.asociado",
		    String.valueOf(((VoluntaryContributionBean) processToPdf)
			    .getEnquiryNumber()));
	    metadata.put(
		    "PAEGA.Formulario.numero.registro.exp.asociado",
		    String.valueOf(((VoluntaryContributionBean) processToPdf)
			    .getEnquiryRegNumber()));
		    metadata.put(
			    "PAEGA.Formulario.fecha.registro.exp.asociado",
			    String.valueOf(((VoluntaryContributionBean) processToPdf)
				    .getEnquiryRegDate()));
	} else if (processToPdf instanceof ConsentManifestationBean) {
	    metadata.put("PAEGA.Formulario.departamento",
		    String.valueOf(((ConsentManifestationBean) processToPdf)
			    .getProcedureCode()));
	    metadata.put(
		    "PAEGA.Formulario.numero.expediente.asociado",
		    String.valueOf(((ConsentManifestationBean) processToPdf)
			    .getEnquiryNumber()));
	    metadata.put(
		    "PAEGA.Formulario.numero.registro.exp.asociado",
		    String.valueOf(((ConsentManifestationBean) processToPdf)
			    .getEnquiryRegNumber()));
		    metadata.put(
			    "PAEGA.Formulario.fecha.registro.exp.asociado",
			    String.valueOf(((ConsentManifestationBean) processToPdf)
				    .getEnquiryRegDate()));
		    // Unlike drawConsents, every consent is recorded here, checked or not, as
		    // consentimiento0 up to consentimientoN-1 holding the consent text id. The set must
		    // not be null.
		    Set<ConsentBean> consents = ((ConsentManifestationBean) processToPdf)
		    .getConsents();
		    Object[] array = consents.toArray();

		    for (int i = 0; i < array.length; i++) {
			metadata.put("PAEGA.Formulario.consentimiento"
				+ i, String.valueOf(((ConsentBean) array[i])
					.getConsentText().getConsentTextId()));
		    }
	}
	return metadata;
    }

    /**
     * Función que obtiene los metadatos asociados a los ProcAttachmentBean
     * 
     * @param processToPdf
     * @return Map formado con los metadatos correspondientes a los
     *         ProcAttachmentBean existentes en el process
     */
    private Map<String, String> metadatosAttachments(ProcessBean processToPdf) {
	// Attachments are numbered from 0 in set iteration order: two attachments give
	// documento0/CSVdocumento0 and documento1/CSVdocumento1. Null attachments throw here, because
	// this method has no null check, unlike fillDocProcessMetaData.
	Object[] array = processToPdf.getAttachments().toArray();
	Map<String, String> metadata = new HashMap<String, String>();

	for (int i = 0; i < array.length; i++) {
	    metadata.put("PAEGA.Formulario.documento" + i,
		    ((ProcAttachmentBean) array[i]).getName());
	    metadata.put(
		    "PAEGA.Formulario.CSVdocumento" + i,
		    ((ProcAttachmentBean) array[i]).getCsv());
	}
	return metadata;
    }

    /**
     * Función para completar la estructura del procedimiento administrativo
     * 
     * @param processToPdf
     * @return Map con el organismo y el código del procedimiento
     */
    private Map<String, String> metadatosProcedimientoAdministrativo(
	    ProcessBean processToPdf) {
	// Stores the organism code and the procedure code. The code becomes text through
	// String.valueOf, so a null code is stored as "null".
	Map<String, String> metadata = new HashMap<String, String>();
	metadata.put("PAEGA.Formulario.organismo",
		processToPdf.getOrganismCode());
	metadata.put("PAEGA.Formulario.departamento",
		String.valueOf(processToPdf.getProcedureCode()));

	return metadata;
    }

    /**
     * Función para completar el campo referido a la modificacion del medio de
     * notificación
     * 
     * @param processToPdf
     * @return Map con los metadatos referidos a la modificación del medio de
     *         notificación
     */
    private Map<String, String> metadatosModifcacionMedioNotificacion(
	    ProcessBean processToPdf) {
	// Writes the three notification flags as "true"/"false" plus the email and postal address
	// fields as given. The notification object must be non-null.
	Map<String, String> metadata = new HashMap<String, String>();
	metadata
	.put("PAEGA.Formulario.destinatario.notificacion",
		processToPdf.getNotification().getNotifyInterested() ? VERDADERO
			: FALSO);
	metadata.put("PAEGA.Formulario.postal.on", processToPdf
		.getNotification().getPostalOn() ? VERDADERO : FALSO);
	metadata.put("PAEGA.Formulario.snt.on", processToPdf
		.getNotification().getSntOn() ? VERDADERO : FALSO);
	metadata.put("PAEGA.Formulario.mail.notificacion",
		processToPdf.getNotification().getEmail());
	metadata.put(
		"PAEGA.Formulario.direccion.postal.notificacion",
		processToPdf.getNotification().getAddress());
	processToPdf.getNotification().getPostalCode();
	metadata.put("PAEGA.Formulario.codigo.postal.notificacion",
		processToPdf.getNotification().getPostalCode());
	metadata.put(
		"PAEGA.Formulario.municipio.notificacion",
		processToPdf.getNotification().getCity());
	metadata.put(
		"PAEGA.Formulario.provincia.notificacion",
		processToPdf.getNotification().getProvince());
	return metadata;
    }

    /**
     * Función que obtiene los metadatos correspondientes a la representación
     * del interesado
     * 
     * @param processToPdf
     * @return Map con los metadatos correspondientes al interesado
     */
    private Map<String, String> metadatosRepresentante(
	    ProcessBean processToPdf) {
	// Stores whether the submitter is the interested party and whether that party is a legal
	// person, plus the represented party's names and NIF. These keys are written even when the
	// submitter represents no one.
	Map<String, String> metadata = new HashMap<String, String>();
	metadata.put("PAEGA.Formulario.IsInterested",
		processToPdf.getUser().getIsInterested() ? VERDADERO : FALSO);
	metadata.put("PAEGA.Formulario.InterestedIsLegalPerson",
		processToPdf.getUser()
		.getInterestedIsLegalPerson() ? VERDADERO : FALSO);
	metadata.put("PAEGA.Formulario.nombre.representante",
		processToPdf.getUser().getInterestedName());
	metadata.put("PAEGA.Formulario.primer.apellido.representante",
		processToPdf.getUser().getInterestedSurname1());
	metadata.put("PAEGA.Formulario.segundo apellido.representante",
		processToPdf.getUser().getInterestedSurname2());
	metadata.put("PAEGA.Formulario.nif.representante",
		processToPdf.getUser().getInterestedNif());
	return metadata;
    }

    /**
     * Describes the chosen notification means under the "Modificación del medio de notificación"
     * heading.
     */
    private void drawMedioNotificacion(NotificationBean notification,
	    Document pdfDocument, Font font) throws DocumentException {
	LOG.trace("Begin MedioNotificacion");
	Paragraph texto = generarParrafo("\n Modificación del medio de notificación",
		headerFormFont);
	pdfDocument.add(texto);
	StringBuffer contenido = new StringBuffer();

	// Electronic notification takes precedence: when both sntOn and postalOn are set, only the
	// electronic branch is printed.
	if (notification.getSntOn()) {
	    contenido.append("Notifiación telemática");
	    if (notification.getNotifyInterested()) {
		contenido.append("\n Notificación al interesado");
	    } else {
		contenido.append("\n Notificación al representante");
	    }

	    // The email notice line is added only when an address exists, that is, when it is neither
	    // null nor empty.
	    if (!esNull(notification.getEmail())) {
		contenido.append("\n Deseo recibir un aviso por correo eletrónico en la direccion: ")
			.append(notification.getEmail());
	    }

	} else if (notification.getPostalOn()) {
	    // Postal fields are appended as given, so a null field prints as the word null.
	    contenido.append("Notificación mediante correo postal: ");

	    contenido.append("\n Domicilio: ").append(notification.getAddress());
	    contenido.append("\n Código Postal: ").append(notification.getPostalCode());
	    contenido.append("\n Municipio: ").append(notification.getCity());
	    contenido.append("\n Provincia: ").append(notification.getProvince());
	} else {
	    // When neither flag is set, the section only says "No modificar".
	    contenido.append("No modificar");
	}
	texto = generarParrafo(contenido.toString(), font);
	texto.setIndentationLeft(20.0F);
	pdfDocument.add(texto);
	LOG.trace("End drawMedioNotificacion");
    }

    /**
     * Returns the text unchanged when it has content, and an empty text for null or "". It lets
     * labels print with nothing after them instead of the word null.
     */
    private static String noNull(String cadena) {
	return (cadena != null) && (!cadena.equals("")) ? cadena : "";
    }

    /**
     * True for null or the empty string. drawMedioNotificacion uses it to decide whether the email
     * line appears.
     */
    private static boolean esNull(String cadena) {
	return (cadena == null) || (cadena.equals(""));
    }

    /**
     * Genera el PDF de una solicitud general e incorpora la banda con sus
     * metadatos.
     * 
     * @param generalApplicationPdf
     * @param extendedProcessBean
     * @return el PDF generado, o null si se produce un error
     */
    public static byte[] generateDocGeneralRequest(
	    GeneralApplicationBean generalApplicationPdf,
	    ExtendedProcessBean extendedProcessBean) {
	// General application generator. It follows the allegation pipeline, with
	// generateContentGeneralApplication as the content step and SOLICITUD_GENERAL_TITTLE as the
	// band text.
	LOG.trace(GENERAR_PDF);
	Document pdfDocument = new Document();

	try {

	    // Generamos el PDF
	    ByteArrayOutputStream os = new ByteArrayOutputStream();

	    PdfWriter writer = PdfWriter.getInstance(pdfDocument, os);

	    writer.setInitialLeading(INITIAL_LEADING);
	    writer = fillDocProcessMetaData(generalApplicationPdf, writer);

	    pdfDocument.setMargins(convertirUnidadesPDF(35), convertirUnidadesPDF(15),
		    convertirUnidadesPDF(20), convertirUnidadesPDF(20));
	    pdfDocument.open();

	    PdfFactory pdfFactory = new PdfFactory();

	    pdfDocument = pdfFactory.generarPDFConImagen(pdfDocument);

	    pdfFactory.generateContentGeneralApplication(generalApplicationPdf,
		    extendedProcessBean, pdfDocument);
	    pdfDocument.close();

	    LOG.trace("El PDF se ha generado");

	    PDFInfo pdfInfo = new PDFInfo();

	    pdfInfo.setNombreTitular(generalApplicationPdf.getUser().getName());
	    pdfInfo.setApellido1Titular(generalApplicationPdf.getUser()
		    .getSurname1());
	    pdfInfo.setApellido2Titular(generalApplicationPdf.getUser()
		    .getSurname2());
	    pdfInfo.setCsv(generalApplicationPdf.getDocCsv());

	    pdfInfo.setDniTitular(generalApplicationPdf.getUser().getNif());
	    pdfInfo.setOrganismo(null);
	    pdfInfo.setType("Personal");
	    pdfInfo.setApplicationText(PdfFactory.SOLICITUD_GENERAL_TITTLE);
	    pdfInfo.setValidationURL(CoreConfig.getPaegaIdentURLVerificacionvalue());

	    Map<String, String> metadataBand = pdfFactory
		    .fillMetadataBanda(generalApplicationPdf);

	    // The band is added after the document is closed, using the finished bytes in os.
	    return pdfFactory.incorporarBanda(pdfInfo, os.toByteArray(),
		    metadataBand);
	} catch (DocumentException de) {
	    LOG.error(de.getMessage(), de);
	} catch (IOException ioe) {
	    LOG.error(IOEXCEPTION_PDF, ioe);
	} catch (SssCoreException sce) {
	    LOG.error(SSSEXCEPTION_PDF, sce);
	}

	return null;

    }

    
    /**
     * Genera el PDF de un recurso administrativo e incorpora la banda con sus
     * metadatos.
     * 
     * @param appealToPdf
     * @param extendedProcessBean
     * @return el PDF generado, o null si se produce un error
     */
    public static byte[] generateDocAppeal(AppealBean appealToPdf,
	    ExtendedProcessBean extendedProcessBean) {

	// Appeal generator. Same sequence as the others, with APPEAL_BAND_TITLE for the band and
	// generateContentAppeal for the body.
	LOG.trace(GENERAR_PDF);
	Document pdfDocument = new Document();

	try {

	    // Generamos el PDF
	    ByteArrayOutputStream os = new ByteArrayOutputStream();
	    PdfWriter writer = PdfWriter.getInstance(pdfDocument, os);
	    writer.setInitialLeading(INITIAL_LEADING);
	    writer = fillDocProcessMetaData(appealToPdf, writer);
	    pdfDocument.setMargins(convertirUnidadesPDF(35), convertirUnidadesPDF(15),
		    convertirUnidadesPDF(20), convertirUnidadesPDF(20));
	    pdfDocument.open();

	    PdfFactory pdfFactory = new PdfFactory();

	    pdfDocument = pdfFactory.generarPDFConImagen(pdfDocument);

	    pdfFactory.generateContentAppeal(appealToPdf, extendedProcessBean,
		    pdfDocument);

	    pdfDocument.close();

	    PDFInfo pdfInfo = new PDFInfo();

	    pdfInfo.setNombreTitular(appealToPdf.getUser().getName());
	    pdfInfo.setApellido1Titular(appealToPdf.getUser().getSurname1());
	    pdfInfo.setApellido2Titular(appealToPdf.getUser().getSurname2());
	    pdfInfo.setCsv(appealToPdf.getDocCsv());

	    pdfInfo.setDniTitular(appealToPdf.getUser().getNif());
	    pdfInfo.setOrganismo(null);
	    pdfInfo.setType("Personal");
	    pdfInfo.setApplicationText(PdfFactory.APPEAL_BAND_TITLE);
	    pdfInfo.setValidationURL(CoreConfig.getPaegaIdentURLVerificacionvalue());

	    Map<String, String> metadataBand = pdfFactory
		    .fillMetadataBanda(appealToPdf);

	    return pdfFactory.incorporarBanda(pdfInfo, os.toByteArray(),
		    metadataBand);

	} catch (DocumentException de) {
	    LOG.error(de.getMessage(), de);
	} catch (IOException ioe) {
	    LOG.error(IOEXCEPTION_PDF, ioe);
	} catch (SssCoreException sce) {
	    LOG.error(SSSEXCEPTION_PDF, sce);
	}
	return null;

    }

    /**
     * Appeal layout: title, submitter, optional represented party, notification means, the
     * appealed act, target case with reference, appeal type and grounds, attachments, place and
     * date, legal notice.
     */
    private void generateContentAppeal(AppealBean appealToPdf,
	    ExtendedProcessBean extendedProcessBean, Document pdfDocument)
		    throws DocumentException, IOException {
	LOG.trace(BEGIN_GENERATE_CONTENT);
	BaseFont baseFontAppeal = BaseFont.createFont(BaseFont.HELVETICA,
		BaseFont.CP1252, BaseFont.EMBEDDED);
	Font font = new Font(baseFontAppeal, 12.0F);

	drawTitulo(RECURSO, pdfDocument);
	drawUser(appealToPdf.getUser(), pdfDocument, font);
	/**
	 * Cuando el presentador es el interesado no se repiten sus datos
	 * en este apartado.
	 */
	if (!appealToPdf.getUser().getIsInterested()) {
	    drawEnRepresentacionDe(appealToPdf.getUser(), pdfDocument, font);
	}
	drawMedioNotificacion(appealToPdf.getNotification(), pdfDocument, font);
	// The appealed act comes before the target-case section here, unlike the other types, where
	// the case block follows the notification section directly.
	drawCause(appealToPdf, pdfDocument, font);
	drawDestinyAppeal(appealToPdf.getEnquiryNumber(),
		extendedProcessBean.getOrganismName(),
		extendedProcessBean.getDepartmentName(),
		extendedProcessBean.getProcedureDescription(), pdfDocument,
		font);
	drawAppealData(appealToPdf, pdfDocument, font);
	drawDocumentsProcess(appealToPdf.getAttachments(), pdfDocument, font);
	drawSign(pdfDocument, appealToPdf.getPlace(), font);
	drawLopd(pdfDocument, font);

	LOG.trace(END_GENERATE_CONTENT);
    }

    /**
     * Prints the appealed resolution, the body that issued it, its date and its notification date,
     * each indented 20 points. The resolution text is concatenated as given. The other three
     * values fall back to " - " when null.
     */
    private void drawCause(AppealBean appealToPdf, Document pdfDocument,
	    Font font) throws DocumentException {
	LOG.trace("Begin drawCause");

	Paragraph texto = generarParrafo("\n Acto o resolución que se recurre:", headerFormFont);
	pdfDocument.add(texto);

	texto = generarParrafo("Resolución : " + appealToPdf.getResolution(), font);
	texto.setIndentationLeft(20.0F);
	pdfDocument.add(texto);

	String resolutionOrganism = appealToPdf.getResolutionOrganism() == null ? DASH
		: appealToPdf.getResolutionOrganism();
		texto = generarParrafo(
			"Órgano que dictó la resolución: " + resolutionOrganism, font);
		texto.setIndentationLeft(20.0F);
		pdfDocument.add(texto);

		SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY);
		// One SimpleDateFormat serves both dates; each is formatted only when non-null.
		String date = appealToPdf.getResolutionDate() == null ? DASH
				: sdf.format(appealToPdf.getResolutionDate());
		texto = generarParrafo("Fecha de Resolución: " + date, font);
		texto.setIndentationLeft(20.0F);
		pdfDocument.add(texto);

		date = appealToPdf.getResolutionNotificationDate() == null ? DASH
				: sdf.format(appealToPdf.getResolutionNotificationDate());
				texto = generarParrafo("Fecha de Notificación: " + date, font);
				texto.setIndentationLeft(20.0F);
				pdfDocument.add(texto);

				LOG.trace("End drawCause");

    }

    /**
     * Prints three headed blocks: appeal type, grounds ("Expone") and request ("Solicita"). Only
     * the request has a " - " fallback; the type and grounds are used as given.
     */
    private void drawAppealData(AppealBean appealToPdf, Document pdfDocument,
	    Font font) throws DocumentException {
	LOG.trace("Begin drawAppealData");

	Paragraph texto = generarParrafo("\n Tipo de recurso:", headerFormFont);
	pdfDocument.add(texto);

	texto = generarParrafo(appealToPdf.getAppealType(), font);
	texto.setIndentationLeft(20.0F);
	pdfDocument.add(texto);

	texto = generarParrafo("\n Motivos del recurso", headerFormFont);
	pdfDocument.add(texto);

	texto = generarParrafo("Expone: " + appealToPdf.getExpounds(), font);
	texto.setIndentationLeft(20.0F);
	pdfDocument.add(texto);

	texto = generarParrafo("\n Petición", headerFormFont);
	pdfDocument.add(texto);

	// A missing request prints "Solicita:  - ", keeping the line even when empty.
	String requests = appealToPdf.getRequests() == null ? DASH
		: appealToPdf.getRequests();
		texto = generarParrafo("Solicita: " + requests, font);
		texto.setIndentationLeft(20.0F);
		pdfDocument.add(texto);

		LOG.trace("End drawAppealData");

    }
}
