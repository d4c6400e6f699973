package com.quarenia.srt.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.activation.DataHandler;

import org.apache.commons.io.IOUtils;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.quarenia.srt.client.exception.SRTException;
import com.quarenia.srt.client.sa.Data;
import com.quarenia.srt.client.sa.Entry;
import com.quarenia.srt.client.sa.FileInfo;
import com.quarenia.srt.client.sa.Info;
import com.quarenia.srt.client.sa.Organism;
import com.quarenia.srt.client.sa.ParamAddAttachment;
import com.quarenia.srt.client.sa.ParamCreateDraft;
import com.quarenia.srt.client.sa.ParamGetEntryDetails;
import com.quarenia.srt.client.sa.ParamSendDraft;
import com.quarenia.srt.client.sa.Person;
import com.quarenia.srt.client.sa.Receipt;
import com.quarenia.srt.client.sa.ResultAddAttachment;
import com.quarenia.srt.client.sa.ResultCreateDraft;
import com.quarenia.srt.client.sa.ResultGetEntryDetails;
import com.quarenia.srt.client.sa.ResultSendDraft;

import es.ralranor.paea.commons.csv.CSVGenerator;
import es.ralranor.sss.stubs.CmsSignatures;
import es.ralranor.sss.stubs.StandInData;

/**
 * Helper of the registry (SRT) stand-in ({@link DraftClient}, {@link EntryClient}): one registry
 * per service address, kept statically because the callers create the clients with {@code new}.
 * Drafts live in memory; registered entries too, and also as files under the folder named by the
 * system property {@code sss.srt.folder} when it is set (so they survive a restart there).
 */
final class Registry {

    /** SRT error codes. */
    static final int BAD_REQUEST = 1;
    static final int DRAFT_NOT_FOUND = 2;
    static final int DRAFT_SENT = 3;
    static final int ENTRY_NOT_FOUND = 4;
    static final int FAILURE = 5;

    private static final Map<String, Registry> REGISTRIES = new HashMap<String, Registry>();

    private final String url;
    private final File folder;
    private final Map<String, Draft> drafts = new HashMap<String, Draft>();
    private final Map<String, Registered> entries = new LinkedHashMap<String, Registered>();
    private long lastNumber;

    /** A draft being filled. */
    private static final class Draft {
        String id;
        ParamCreateDraft param;
        final List<String[]> attachments = new ArrayList<String[]>();
        boolean sent;
    }

    /** What was registered: the entry and its signed receipt. */
    private static final class Registered implements Serializable {
        private static final long serialVersionUID = 1L;
        Entry entry;
        Receipt receipt;
    }

    private Registry(String url) {
        this.url = url;
        String base = System.getProperty("sss.srt.folder");
        this.folder = base == null || base.trim().length() == 0 ? null
                : new File(base, "registry-" + Integer.toHexString(String.valueOf(url).hashCode()));
        // register numbers keep growing across restarts even without a folder
        this.lastNumber = System.currentTimeMillis() / 1000 % 100000000L;
        if (folder != null) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith(".entry")) {
                        try {
                            Registered registered = (Registered) read(file);
                            entries.put(number(registered.entry), registered);
                        } catch (Exception e) {
                            // an unreadable entry is left out
                        }
                    }
                }
            }
        }
    }

    static synchronized Registry at(String url) {
        String key = url == null ? "" : url.trim();
        Registry registry = REGISTRIES.get(key);
        if (registry == null) {
            registry = new Registry(key);
            REGISTRIES.put(key, registry);
        }
        return registry;
    }

    synchronized ResultCreateDraft createDraft(ParamCreateDraft param) throws SRTException {
        if (param == null || param.getInfo() == null) {
            throw new SRTException(BAD_REQUEST, "Faltan los datos del asiento");
        }
        Person sender = param.getSender() != null ? param.getSender() : param.getSenderAgent();
        if (sender == null || sender.getNif() == null) {
            throw new SRTException(BAD_REQUEST, "Falta el interesado");
        }
        if (param.getReceiver() == null || param.getReceiver().length == 0) {
            throw new SRTException(BAD_REQUEST, "Falta el destinatario");
        }
        Draft draft = new Draft();
        draft.id = "BR-" + UUID.randomUUID();
        draft.param = param;
        drafts.put(draft.id, draft);
        ResultCreateDraft result = new ResultCreateDraft();
        result.setIdDraft(draft.id);
        return result;
    }

    synchronized ResultAddAttachment addAttachment(ParamAddAttachment param, DataHandler content) throws SRTException {
        Draft draft = openDraft(param == null ? null : param.getIdDraft());
        if (param.getFileInfo() == null || content == null) {
            throw new SRTException(BAD_REQUEST, "Faltan el fichero o su descripción");
        }
        byte[] bytes = read(content);
        FileInfo info = param.getFileInfo();
        draft.attachments.add(new String[] {info.getName(), String.valueOf(bytes.length), sha1(bytes),
            info.getDetachedSignature() != null ? "sí" : "no" });
        ResultAddAttachment result = new ResultAddAttachment();
        result.setIdAttachment(draft.id + "-A" + draft.attachments.size());
        return result;
    }

    /**
     * Registers the draft: a register number, the time, a receipt PDF naming what was presented
     * (with its own CSV) and the receipt's detached signature by the registry's seal.
     */
    synchronized ResultSendDraft sendDraft(ParamSendDraft param) throws SRTException {
        Draft draft = openDraft(param == null ? null : param.getIdDraft());
        if (param.getRequest() == null || param.getRequest().getRequest() == null) {
            throw new SRTException(BAD_REQUEST, "Falta el documento de solicitud");
        }
        byte[] request;
        try {
            request = Base64.getMimeDecoder().decode(param.getRequest().getRequest());
        } catch (IllegalArgumentException e) {
            throw new SRTException(BAD_REQUEST, "El documento de solicitud no está en Base64");
        }
        lastNumber = Math.max(lastNumber + 1, System.currentTimeMillis() / 1000 % 100000000L);
        Calendar now = Calendar.getInstance();
        String number = String.format("RE%1$tY-%2$08d", now, lastNumber);
        String csv = hyphens(new CSVGenerator().generateCSV("SRT", "01"));

        Info info = copy(draft.param.getInfo());
        info.setProcessTime(now);
        List<Data> data = new ArrayList<Data>();
        add(data, draft.param.getSpecificData());
        add(data, param.getSpecificData());
        data.add(new Data("Numero_Registro", number));
        data.add(new Data("CSV_Register", csv));

        byte[] pdf = receiptPdf(draft, param, request, info, number, csv);
        byte[] signature = CmsSignatures.signDetached(pdf, StandInData.get().registryKey(),
                StandInData.get().registryCertificate());
        Receipt receipt = new Receipt();
        receipt.setReceipt(Base64.getEncoder().encodeToString(pdf));
        receipt.setDetachedSignature(Base64.getEncoder().encodeToString(signature));

        Registered registered = new Registered();
        registered.entry = new Entry();
        registered.entry.setInfo(info);
        registered.entry.setSpecificData(data.toArray(new Data[data.size()]));
        registered.receipt = receipt;
        entries.put(number, registered);
        draft.sent = true;
        if (folder != null) {
            try {
                write(new File(folder, number + ".entry"), registered);
            } catch (IOException e) {
                throw new SRTException(FAILURE, "No se ha podido guardar el asiento: " + e.getMessage());
            }
        }
        ResultSendDraft result = new ResultSendDraft();
        result.setIdEntry(number);
        result.setReceipt(receipt);
        return result;
    }

    /** The registered entry (with what was sent and the register's data) and its receipt. */
    static ResultGetEntryDetails entryDetails(String url, ParamGetEntryDetails param) throws SRTException {
        if (param == null || param.getEntryId() == null) {
            throw new SRTException(BAD_REQUEST, "Falta el número de registro");
        }
        Registered registered = at(url).entry(param.getEntryId());
        if (registered == null) {
            synchronized (Registry.class) {
                for (Registry other : REGISTRIES.values()) {
                    if (registered == null) {
                        registered = other.entry(param.getEntryId());
                    }
                }
            }
        }
        String register = registered == null ? null : registered.entry.getInfo().getRegister();
        if (registered == null || (param.getRegisterId() != null && register != null
                && !param.getRegisterId().equals(register))) {
            throw new SRTException(ENTRY_NOT_FOUND, "No existe el asiento " + param.getEntryId()
                    + (param.getRegisterId() != null ? " en el registro " + param.getRegisterId() : ""));
        }
        ResultGetEntryDetails result = new ResultGetEntryDetails();
        result.setEntry(registered.entry);
        result.setReceipt(registered.receipt);
        return result;
    }

    private synchronized Registered entry(String number) {
        return entries.get(number);
    }

    private Draft openDraft(String id) throws SRTException {
        Draft draft = id == null ? null : drafts.get(id);
        if (draft == null) {
            throw new SRTException(DRAFT_NOT_FOUND, "No existe el borrador " + id + " en " + url);
        }
        if (draft.sent) {
            throw new SRTException(DRAFT_SENT, "El borrador " + id + " ya se ha registrado");
        }
        return draft;
    }

    private static byte[] receiptPdf(Draft draft, ParamSendDraft send, byte[] request, Info info, String number,
            String csv) throws SRTException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Document document = new Document(PageSize.A4);
            PdfWriter.getInstance(document, out);
            document.open();
            document.addTitle("Justificante de registro " + number);
            document.addSubject(info.getSubject());
            Font title = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
            Font bold = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
            Font normal = new Font(Font.FontFamily.HELVETICA, 9);
            Paragraph heading = new Paragraph("Justificante de presentación en el registro electrónico", title);
            heading.setAlignment(Element.ALIGN_CENTER);
            heading.setSpacingAfter(16);
            document.add(heading);

            PdfPTable table = new PdfPTable(new float[] {1.2f, 3f });
            table.setWidthPercentage(100);
            row(table, bold, normal, "Registro", info.getRegister());
            row(table, bold, normal, "Número de registro", number);
            row(table, bold, normal, "Fecha y hora de presentación",
                    new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(info.getProcessTime().getTime()));
            StringBuilder receivers = new StringBuilder();
            for (Organism organism : draft.param.getReceiver()) {
                receivers.append(receivers.length() > 0 ? "; " : "").append(organism.getCode())
                        .append(organism.getName() != null && !organism.getName().equals(organism.getCode())
                                ? " - " + organism.getName() : "");
            }
            row(table, bold, normal, "Destino", receivers.toString());
            row(table, bold, normal, "Asunto", info.getSubject());
            row(table, bold, normal, "Procedimiento", info.getProcessType());
            row(table, bold, normal, "Expediente", info.getReportCode());
            row(table, bold, normal, "Interesado", person(draft.param.getSender()));
            row(table, bold, normal, "Presentado por", person(draft.param.getSenderAgent()));
            row(table, bold, normal, "Documento de solicitud", send.getRequest().getFileName() + " (" + request.length
                    + " bytes, SHA-1 " + sha1(request) + ", firma: "
                    + (send.getRequest().getDetachedSignature() != null ? "sí" : "no") + ")");
            StringBuilder attachments = new StringBuilder();
            for (String[] attachment : draft.attachments) {
                attachments.append(attachments.length() > 0 ? "\n" : "").append(attachment[0]).append(" (")
                        .append(attachment[1]).append(" bytes, SHA-1 ").append(attachment[2]).append(", firma: ")
                        .append(attachment[3]).append(')');
            }
            row(table, bold, normal, "Documentos anexos", attachments.length() > 0 ? attachments.toString() : "Ninguno");
            row(table, bold, normal, "Código Seguro de Verificación", csv);
            document.add(table);

            Paragraph footer = new Paragraph("Este justificante está firmado electrónicamente con el sello del registro ("
                    + StandInData.get().registryCertificate().getSubjectX500Principal().getName()
                    + "). La firma se entrega separada del documento.", normal);
            footer.setSpacingBefore(16);
            document.add(footer);
            document.close();
            return out.toByteArray();
        } catch (DocumentException e) {
            throw new SRTException(FAILURE, "No se ha podido generar el justificante: " + e.getMessage());
        }
    }

    private static void row(PdfPTable table, Font bold, Font normal, String label, String value) {
        PdfPCell name = new PdfPCell(new Phrase(label, bold));
        name.setPadding(4);
        PdfPCell text = new PdfPCell(new Phrase(value == null ? "" : value, normal));
        text.setPadding(4);
        table.addCell(name);
        table.addCell(text);
    }

    private static String person(Person person) {
        if (person == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : new String[] {person.getGivenName(), person.getSurname1(), person.getSurname2() }) {
            if (part != null && part.trim().length() > 0) {
                sb.append(sb.length() > 0 ? " " : "").append(part.trim());
            }
        }
        if (person.getNif() != null) {
            sb.append(" - NIF ").append(person.getNif());
        }
        return sb.toString();
    }

    private static String number(Entry entry) {
        for (Data data : entry.getSpecificData()) {
            if ("Numero_Registro".equals(data.getName())) {
                return data.getValue();
            }
        }
        return null;
    }

    private static Info copy(Info from) {
        Info info = new Info();
        info.setRequestType(from.getRequestType());
        info.setRegister(from.getRegister());
        info.setOrganism(from.getOrganism());
        info.setProcessType(from.getProcessType());
        info.setReportCode(from.getReportCode());
        info.setSubject(from.getSubject());
        return info;
    }

    private static void add(List<Data> list, Data[] data) {
        if (data != null) {
            for (Data item : data) {
                if (item != null) {
                    list.add(new Data(item.getName(), item.getValue()));
                }
            }
        }
    }

    private static String hyphens(String code) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < code.length(); i += 4) {
            sb.append(i > 0 ? "-" : "").append(code.substring(i, Math.min(code.length(), i + 4)));
        }
        return sb.toString();
    }

    private static String sha1(byte[] bytes) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(DataHandler handler) throws SRTException {
        try (InputStream in = handler.getInputStream()) {
            return IOUtils.toByteArray(in);
        } catch (IOException e) {
            throw new SRTException(BAD_REQUEST, "No se puede leer el fichero: " + e.getMessage());
        }
    }

    private static Object read(File file) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    private static void write(File file, Object object) throws IOException {
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("No se puede crear " + dir);
        }
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(object);
        } finally {
            out.close();
        }
    }
}
