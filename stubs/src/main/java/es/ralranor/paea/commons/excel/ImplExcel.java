package es.ralranor.paea.commons.excel;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import es.ralranor.paea.commons.error.ExcelException;

/**
 * Stand-in for the paea library's Excel reader: reads the rows of an .xls or .xlsx workbook (Apache
 * POI) or of a CSV text (";" or "," separated) into one bean per row, as the column description at
 * {@code xmlPath} says:
 *
 * <pre>
 * &lt;excel bean="fully.qualified.BeanClass" sheet="1" firstRow="2"&gt;
 *   &lt;column letter="A" property="referencia"/&gt;
 *   &lt;column letter="E" property="fechaInicio" dateFormat="dd/MM/yyyy"/&gt;
 * &lt;/excel&gt;
 * </pre>
 *
 * {@code bean}: class with a public no-argument constructor and a {@code set<Property>(String)}
 * per column; {@code sheet}: number (from 1) or name, first sheet by default; {@code firstRow}:
 * number of the first data row (from 1), 2 by default (row 1 holds the titles); a column's
 * {@code letter} is its Excel letter. Every value is given as text: a date cell in the column's
 * {@code dateFormat} or else the reader's date format, a whole number without decimals. Rows whose
 * columns are all blank are left out unless empty rows are enabled; more than
 * {@code maximumNumberOfEmpty} blank rows in a row end the data.
 */
public class ImplExcel {

    private int maximumNumberOfEmpty;
    private boolean enableEmptyRows;
    private String xmlPath;
    private String stringDateFormat;

    /** One column of the description. */
    private static final class Column {
        int index;
        Method setter;
        String dateFormat;
    }

    public void setmaximumNumberOfEmpty(int maximumNumberOfEmpty) {
        this.maximumNumberOfEmpty = maximumNumberOfEmpty;
    }

    public void setenableEmptyRows(boolean enableEmptyRows) {
        this.enableEmptyRows = enableEmptyRows;
    }

    public void setxmlPath(String xmlPath) {
        this.xmlPath = xmlPath;
    }

    public void setStringDateFormat(String stringDateFormat) {
        this.stringDateFormat = stringDateFormat;
    }

    public List<Object> processedByFileInputStream(FileInputStream input) throws ExcelException {
        if (input == null) {
            throw new ExcelException("No hay fichero que leer", null);
        }
        Element description = description();
        Class<?> beanClass = beanClass(description.getAttribute("bean"));
        List<Column> columns = columns(description, beanClass);
        int firstRow = number(description.getAttribute("firstRow"), 2) - 1;
        List<String[]> rows;
        try {
            byte[] bytes = readAll(input);
            FileMagic magic = FileMagic.valueOf(new BufferedInputStream(new ByteArrayInputStream(bytes)));
            if (magic == FileMagic.OLE2 || magic == FileMagic.OOXML) {
                rows = workbookRows(bytes, description.getAttribute("sheet"), columns);
            } else {
                rows = csvRows(text(bytes));
            }
        } catch (IOException e) {
            throw new ExcelException("No se ha podido leer el fichero: " + e.getMessage(), e);
        } catch (RuntimeException e) {
            throw new ExcelException("El fichero no es una hoja de cálculo válida: " + e.getMessage(), e);
        }
        List<Object> beans = new ArrayList<Object>();
        int empty = 0;
        for (int r = firstRow; r < rows.size(); r++) {
            String[] row = rows.get(r);
            boolean blank = true;
            for (Column column : columns) {
                if (value(row, column.index).trim().length() > 0) {
                    blank = false;
                }
            }
            if (blank) {
                empty++;
                if (maximumNumberOfEmpty > 0 && empty > maximumNumberOfEmpty) {
                    break;
                }
                if (!enableEmptyRows) {
                    continue;
                }
            } else {
                empty = 0;
            }
            beans.add(bean(beanClass, columns, row, r + 1));
        }
        return beans;
    }

    private Element description() throws ExcelException {
        if (xmlPath == null) {
            throw new ExcelException("No se ha indicado la descripción de columnas (xmlPath)", null);
        }
        InputStream in = null;
        try {
            in = openDescription(xmlPath);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            return factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            throw new ExcelException("No se puede leer la descripción de columnas " + xmlPath + ": " + e.getMessage(), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }

    /** A file path; or, when it is none (e.g. a path inside a jar), the classpath resource it names. */
    private static InputStream openDescription(String path) throws IOException {
        for (String candidate : new String[] {path, URLDecoder.decode(path, "UTF-8") }) {
            File file = new File(candidate);
            if (file.isFile()) {
                return new FileInputStream(file);
            }
        }
        String resource = path.contains("!/") ? path.substring(path.lastIndexOf("!/") + 2) : path;
        while (resource.startsWith("/")) {
            resource = resource.substring(1);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(resource);
        if (in == null) {
            in = ImplExcel.class.getClassLoader().getResourceAsStream(resource);
        }
        if (in == null) {
            throw new IOException("no existe");
        }
        return in;
    }

    private static Class<?> beanClass(String name) throws ExcelException {
        if (name == null || name.length() == 0) {
            throw new ExcelException("La descripción de columnas no indica la clase (bean)", null);
        }
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            return loader != null ? Class.forName(name, true, loader) : Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new ExcelException("No existe la clase " + name, e);
        }
    }

    private static List<Column> columns(Element description, Class<?> beanClass) throws ExcelException {
        List<Column> columns = new ArrayList<Column>();
        NodeList nodes = description.getElementsByTagName("column");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            String property = e.getAttribute("property");
            Column column = new Column();
            try {
                column.index = CellReference.convertColStringToIndex(e.getAttribute("letter"));
                column.setter = beanClass.getMethod("set" + Character.toUpperCase(property.charAt(0))
                        + property.substring(1), String.class);
            } catch (Exception ex) {
                throw new ExcelException("Columna mal descrita: letter=" + e.getAttribute("letter") + " property="
                        + property, ex);
            }
            column.dateFormat = e.hasAttribute("dateFormat") ? e.getAttribute("dateFormat") : null;
            columns.add(column);
        }
        if (columns.isEmpty()) {
            throw new ExcelException("La descripción de columnas no tiene columnas", null);
        }
        return columns;
    }

    private List<String[]> workbookRows(byte[] bytes, String sheetName, List<Column> columns) throws IOException,
            ExcelException {
        Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(bytes));
        try {
            Sheet sheet;
            if (sheetName == null || sheetName.length() == 0) {
                sheet = workbook.getSheetAt(0);
            } else if (sheetName.matches("[0-9]+")) {
                sheet = workbook.getSheetAt(Integer.parseInt(sheetName) - 1);
            } else {
                sheet = workbook.getSheet(sheetName);
            }
            if (sheet == null) {
                throw new ExcelException("No existe la hoja " + sheetName, null);
            }
            int width = 0;
            for (Column column : columns) {
                width = Math.max(width, column.index + 1);
            }
            List<String[]> rows = new ArrayList<String[]>();
            for (int r = 0; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                String[] values = new String[width];
                for (Column column : columns) {
                    Cell cell = row == null ? null : row.getCell(column.index);
                    values[column.index] = cellText(cell,
                            column.dateFormat != null ? column.dateFormat : stringDateFormat);
                }
                rows.add(values);
            }
            return rows;
        } finally {
            workbook.close();
        }
    }

    private static String cellText(Cell cell, String dateFormat) {
        if (cell == null) {
            return "";
        }
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
        case STRING:
            return cell.getStringCellValue();
        case NUMERIC:
            if (DateUtil.isCellDateFormatted(cell)) {
                return new SimpleDateFormat(dateFormat != null ? dateFormat : "dd/MM/yyyy").format(cell.getDateCellValue());
            }
            return new BigDecimal(String.valueOf(cell.getNumericCellValue())).stripTrailingZeros().toPlainString();
        case BOOLEAN:
            return String.valueOf(cell.getBooleanCellValue());
        default:
            return "";
        }
    }

    /** UTF-8 (without its mark) when the bytes are valid UTF-8, else Windows-1252. */
    private static String text(byte[] bytes) {
        try {
            String text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
            return text.startsWith("\uFEFF") ? text.substring(1) : text;
        } catch (CharacterCodingException e) {
            return new String(bytes, Charset.forName("windows-1252"));
        }
    }

    /** Rows of a CSV text: separator ";" when the first line has one, else ","; quotes as in RFC 4180. */
    private static List<String[]> csvRows(String text) {
        int firstLineEnd = text.indexOf('\n');
        String firstLine = firstLineEnd < 0 ? text : text.substring(0, firstLineEnd);
        char separator = firstLine.indexOf(';') >= 0 ? ';' : ',';
        List<String[]> rows = new ArrayList<String[]>();
        List<String> row = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == separator) {
                row.add(field.toString());
                field.setLength(0);
            } else if (c == '\n' || c == '\r') {
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                row.add(field.toString());
                field.setLength(0);
                rows.add(row.toArray(new String[row.size()]));
                row = new ArrayList<String>();
            } else {
                field.append(c);
            }
        }
        if (field.length() > 0 || !row.isEmpty()) {
            row.add(field.toString());
            rows.add(row.toArray(new String[row.size()]));
        }
        return rows;
    }

    private static String value(String[] row, int index) {
        return index < row.length && row[index] != null ? row[index] : "";
    }

    private static Object bean(Class<?> beanClass, List<Column> columns, String[] row, int rowNumber)
            throws ExcelException {
        try {
            Object bean = beanClass.newInstance();
            for (Column column : columns) {
                column.setter.invoke(bean, value(row, column.index));
            }
            return bean;
        } catch (Exception e) {
            throw new ExcelException("No se ha podido leer la fila " + rowNumber + ": " + e, e);
        }
    }

    private static int number(String value, int otherwise) {
        return value == null || !value.matches("[0-9]+") ? otherwise : Integer.parseInt(value);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            return IOUtils.toByteArray(in);
        } finally {
            in.close();
        }
    }
}
