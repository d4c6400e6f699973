package es.ralranor.paea.commons.pdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import es.ralranor.paea.commons.pdf.config.BandOptions;
import es.ralranor.paea.commons.pdf.config.PDFOptions;
import es.ralranor.paea.commons.pdf.exceptions.GeneralPdfException;

/**
 * Stand-in for the paea library's PDF band generator: stamps, with iText, a vertical band along
 * the left edge of every page of the given PDF with the holder (name and NIF), the date, the
 * organism, the verification code (CSV) and the address where it can be verified; with
 * {@code scaleContent} the page content is first shrunk to leave room for it. A draft also gets a
 * "BORRADOR" watermark. The additional metadata go into the PDF's document information.
 */
public class PDFBasicGenerator {

    /** Width of the band, in points. */
    private static final float BAND = 28f;

    private final PDFOptions pdfOptions;
    private final BandOptions bandOptions;

    public PDFBasicGenerator(PDFOptions pdfOptions, BandOptions bandOptions) {
        this.pdfOptions = pdfOptions;
        this.bandOptions = bandOptions;
    }

    public PDFOptions getPdfOptions() {
        return pdfOptions;
    }

    public byte[] generate(byte[] pdf) throws GeneralPdfException, IOException {
        if (pdf == null || pdf.length == 0) {
            throw new GeneralPdfException("No hay PDF al que añadir la banda", null);
        }
        PDFInfo info = pdfOptions == null || pdfOptions.getPdfInfo() == null ? new PDFInfo() : pdfOptions.getPdfInfo();
        boolean draft = pdfOptions != null && pdfOptions.isDraft();
        boolean scale = bandOptions != null && bandOptions.isScaleContent();
        PdfReader reader = new PdfReader(pdf);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PdfStamper stamper = new PdfStamper(reader, out);
            BaseFont font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
            String[] lines = bandLines(info, draft);
            int pages = reader.getNumberOfPages();
            for (int page = 1; page <= pages; page++) {
                Rectangle size = reader.getPageSizeWithRotation(page);
                if (scale) {
                    float factor = (size.getWidth() - BAND) / size.getWidth();
                    PdfContentByte under = stamper.getUnderContent(page);
                    under.concatCTM(factor, 0, 0, factor, size.getLeft() + BAND - size.getLeft() * factor,
                            size.getBottom() * (1 - factor) + size.getHeight() * (1 - factor) / 2);
                }
                PdfContentByte over = stamper.getOverContent(page);
                if (draft) {
                    watermark(over, font, size);
                }
                band(over, font, size, new String[] {lines[0], lines[1] + " - Página " + page + " de " + pages });
            }
            if (pdfOptions != null && pdfOptions.getAdditionalMetadata() != null) {
                HashMap<String, String> documentInfo = new HashMap<String, String>(reader.getInfo());
                for (Map.Entry<String, String> entry : pdfOptions.getAdditionalMetadata().entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        documentInfo.put(entry.getKey(), entry.getValue());
                    }
                }
                stamper.setMoreInfo(documentInfo);
            }
            stamper.close();
            return out.toByteArray();
        } catch (DocumentException e) {
            throw new GeneralPdfException("No se ha podido añadir la banda: " + e.getMessage(), e);
        } finally {
            reader.close();
        }
    }

    private static String[] bandLines(PDFInfo info, boolean draft) {
        StringBuilder holder = new StringBuilder();
        for (String part : new String[] {info.getNombreTitular(), info.getApellido1Titular(), info.getApellido2Titular() }) {
            if (part != null && part.trim().length() > 0) {
                holder.append(holder.length() > 0 ? " " : "").append(part.trim());
            }
        }
        StringBuilder first = new StringBuilder(draft ? "BORRADOR - " : "");
        first.append(info.getApplicationText() != null ? info.getApplicationText() : "Documento");
        if (info.getType() != null) {
            first.append(" (").append(info.getType()).append(')');
        }
        if (holder.length() > 0) {
            first.append(" presentado por ").append(holder);
        }
        if (info.getDniTitular() != null) {
            first.append(" - NIF ").append(info.getDniTitular());
        }
        if (info.getFechaFirma() != null) {
            first.append(" - fecha ").append(info.getFechaFirma());
        }
        if (info.getOrganismo() != null) {
            first.append(" - ").append(info.getOrganismo());
        }
        StringBuilder second = new StringBuilder();
        if (info.getCsv() != null) {
            second.append("Código Seguro de Verificación (CSV): ").append(info.getCsv());
            if (info.getValidationURL() != null) {
                second.append(". Puede verificar la autenticidad de este documento en ").append(info.getValidationURL());
            }
        } else if (info.getValidationURL() != null) {
            second.append("Verificación: ").append(info.getValidationURL());
        }
        return new String[] {first.toString(), second.toString() };
    }

    private static void band(PdfContentByte cb, BaseFont font, Rectangle size, String[] lines) {
        float height = size.getHeight() - 40f;
        float fontSize = 6.5f;
        for (String line : lines) {
            while (fontSize > 4f && font.getWidthPoint(line, fontSize) > height) {
                fontSize -= 0.5f;
            }
        }
        cb.saveState();
        cb.setColorFill(BaseColor.WHITE);
        cb.rectangle(size.getLeft(), size.getBottom(), BAND - 2f, size.getHeight());
        cb.fill();
        cb.setColorStroke(BaseColor.GRAY);
        cb.setLineWidth(0.5f);
        cb.moveTo(size.getLeft() + BAND - 2f, size.getBottom() + 10f);
        cb.lineTo(size.getLeft() + BAND - 2f, size.getTop() - 10f);
        cb.stroke();
        cb.beginText();
        cb.setFontAndSize(font, fontSize);
        cb.setColorFill(BaseColor.DARK_GRAY);
        float x = size.getLeft() + 9f;
        for (String line : lines) {
            cb.showTextAligned(PdfContentByte.ALIGN_LEFT, line, x, size.getBottom() + 20f, 90f);
            x += fontSize + 3f;
        }
        cb.endText();
        cb.restoreState();
    }

    private static void watermark(PdfContentByte cb, BaseFont font, Rectangle size) {
        cb.saveState();
        PdfGState state = new PdfGState();
        state.setFillOpacity(0.2f);
        cb.setGState(state);
        cb.beginText();
        cb.setFontAndSize(font, 72f);
        cb.setColorFill(BaseColor.GRAY);
        cb.showTextAligned(PdfContentByte.ALIGN_CENTER, "BORRADOR", (size.getLeft() + size.getRight()) / 2,
                (size.getBottom() + size.getTop()) / 2, 45f);
        cb.endText();
        cb.restoreState();
    }
}
