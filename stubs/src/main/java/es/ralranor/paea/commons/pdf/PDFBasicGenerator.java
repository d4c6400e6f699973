package es.ralranor.paea.commons.pdf;

import java.io.IOException;

import es.ralranor.paea.commons.pdf.config.BandOptions;
import es.ralranor.paea.commons.pdf.config.PDFOptions;
import es.ralranor.paea.commons.pdf.exceptions.GeneralPdfException;

/**
 * Stand-in for the paea library's PDF band generator.
 */
public class PDFBasicGenerator {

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
        throw new UnsupportedOperationException("not yet");
    }
}
