/*
 * Streams the cells of an .xlsx workbook to an IImportHandler using SAX, so sheets are never
 * loaded whole. startImport first calls initialize, which converts a non-OOXML file through
 * LibreOffice, opens the package, loads shared strings and styles, and registers this object as
 * the parser's content handler. For each sheet the handler accepts, it calls handleNewSheet,
 * parses the sheet XML and calls handleEndOfSheet. The SAX callbacks share state: the column and
 * row from the current elements, the data type and format chosen at each cell, and a text buffer
 * filled between a value tag's start and end.
 */
package eu.galnolix.excelimport;

import de.steinwedel.messagebox.ButtonId;
import de.steinwedel.messagebox.MessageBoxListener;

import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.pcutils.TStringBuilder;
import eu.galnolix.servlet.TServletGlobals;
import eu.galnolix.ui.TApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.poi.POIXMLDocument;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.BuiltinFormats;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.SharedStringsTable;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class TUniversalImporter extends DefaultHandler
{

    /**
     * Chosen from a cell's t attribute; NUMBER is the default when t is absent.
     */
    enum XSSFDataType
    {
        BOOL, ERROR, FORMULA, INLINESTR, SSTINDEX, NUMBER
    }

    private IImportHandler handler;
    private File file;
    private XSSFReader reader;
    private OPCPackage opcPackage;
    private XMLReader parser;
    /**
     * True only while inside a value or text element; characters() appends nothing otherwise.
     */
    private boolean newString;
    private int cellIndex;
    private int rowIndex;
    private int formatIndex;
    private int cellType;
    private TStringBuilder stringBuilder;
    private String formatString;
    private XSSFDataType nextDataType;
    private DataFormatter formatter;
    private SharedStringsTable stringsTable;
    private StylesTable stylesTable;
    /**
     * One instance is refilled for every cell, so a handler that keeps cell data must copy it
     * before the next cell arrives.
     */
    private TCell cell;
    /**
     * Stays true until some sheet passes isSheetToBoProcessed; callers read it after startImport.
     */
    private boolean noCorespondingSheetNameFound;


    public TUniversalImporter(IImportHandler handler, File file)
    {
        this.handler = handler;
        this.file = file;
        this.cell = new TCell();
        this.noCorespondingSheetNameFound = true;
    }

    /**
     * handleImportFinished is reached only when every sheet parses without an exception; the
     * package is reverted either way.
     */
    public void startImport() throws Exception
    {
        initialize();
        try
        {
            XSSFReader.SheetIterator sheets = (XSSFReader.SheetIterator) reader.getSheetsData();
            while (sheets.hasNext())
            {
                InputStream sheet = sheets.next();
                try
                {
                    String sheetName = sheets.getSheetName();
                     if(handler.isSheetToBoProcessed(sheetName)){
                         noCorespondingSheetNameFound = false;
                            handler.handleNewSheet(sheetName);
                            // The same parser and field state serve every sheet in turn.
                            parser.parse(new InputSource(sheet));
                            handler.handleEndOfSheet(sheetName);
                        }
                }
                finally
                {
                    sheet.close();
                }
            }
        }
        finally
        {
            // revert closes the package without writing anything back to the file.
            opcPackage.revert();
        }
        handler.handleImportFinished();
    }

    public boolean isNoCorespondingSheetNameFound(){
        return this.noCorespondingSheetNameFound;
    }

    /**
     * Must run before parsing, since the SAX callbacks use the buffer, formatter and tables
     * created here. The file field may be replaced by the converted file first.
     */
    protected void initialize() throws Exception
    {
        if (!isXLSX()) convertToXLSX();
        stringBuilder = new TStringBuilder();
        formatter = new DataFormatter();
        InputStream is = new FileInputStream(file);
        try
        {
            opcPackage = OPCPackage.open(is);
        }
        finally
        {
            is.close();
        }
        reader = new XSSFReader(opcPackage);
        stringsTable = reader.getSharedStringsTable();
        stylesTable = reader.getStylesTable();
        parser = createParser();
    }

    private void convertToXLSX() throws Exception
    {
        String value;
        if (TObjectUtil.isWindows())
            value = (String) TServletGlobals.getParameterList().get("libreOfficePath");
        else value = (String) TServletGlobals.getParameterList().get("libreOfficeLinux");
        // Key chosen by OS; an unset value leads to a confirmation dialog offering the help page.
        if (value == null)
        {
            TApplication.getApp().showConfirmationDialog("Niezdefiniowano parametru libreOfficePath konwersja pliku niemożliwa! Czy chcesz otworzyć stronę pomocy ?", new MessageBoxListener()
            {
                public void buttonClicked(ButtonId buttonId)
                {
                    if (buttonId.equals(ButtonId.YES))
                        TApplication.getApp().showHelpDialog(null);
                    else if (buttonId.equals(ButtonId.NO))
                    {
                    }
                }
            });
        }
        // Later steps read the converted .xlsx instead of the original file.
        file = new TLibreOfficeConverter(value).convert(file.getAbsolutePath(), "xlsx");
    }

    protected XMLReader createParser() throws SAXException
    {
        XMLReader parser = XMLReaderFactory.createXMLReader();
        // Sheet XML never needs external entities; do not resolve them
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setContentHandler(this);
        return parser;
    }

    /**
     * The buffered stream supplies the mark/reset support the OOXML header check needs.
     */
    public boolean isXLSX() throws Exception
    {
        InputStream is = new BufferedInputStream(new FileInputStream(file));
        try
        {
            return POIXMLDocument.hasOOXMLHeader(is);
        }
        finally
        {
            is.close();
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
    {
        if ("row".equals(name))
        {
            // The row's r attribute is the 1-based row number and reaches the handler unchanged.
            rowIndex = Integer.parseInt(attributes.getValue("r"));
            handler.handleNewRow(rowIndex);
        }
        // Starting any value tag clears the buffer so text from the previous cell is not carried
        // over.
        if (isTextTag(name))
        {
            newString = true;
            stringBuilder.getBuilder().setLength(0);
        }
        else if ("is".equals(name))
            newString = true;
        else if ("c".equals(name))
        {
            // Type and format are reset for each cell. The style is consulted only when t is
            // absent, for example s="3" on an untyped cell takes style 3's data format, falling
            // back to the built-in format for its index.
            readRowAndColumnNumber(attributes.getValue("r"));
            nextDataType = XSSFDataType.NUMBER;
            formatIndex = -1;
            formatString = null;
            String cellType = attributes.getValue("t");
            String cellStyleStr = attributes.getValue("s");
            if ("b".equals(cellType))
                nextDataType = XSSFDataType.BOOL;
            else if ("e".equals(cellType))
                nextDataType = XSSFDataType.ERROR;
            else if ("inlineStr".equals(cellType))
                nextDataType = XSSFDataType.INLINESTR;
            else if ("s".equals(cellType))
                nextDataType = XSSFDataType.SSTINDEX;
            else if ("str".equals(cellType))
                nextDataType = XSSFDataType.FORMULA;
            else if (cellStyleStr != null)
            {
                int styleIndex = Integer.parseInt(cellStyleStr);
                XSSFCellStyle style = stylesTable.getStyleAt(styleIndex);
                formatIndex = style.getDataFormat();
                formatString = style.getDataFormatString();
                if (formatString == null)
                    formatString = BuiltinFormats.getBuiltinFormat(formatIndex);
            }
        }
    }

    /**
     * Sets only the column: the letters before the first digit, converted to a 0-based index, so
     * "AB12" gives "AB" and 27.
     */
    private void readRowAndColumnNumber(String cellReference)
    {
        int digit = findDigitIndex(cellReference);
        String columnName = cellReference.substring(0, digit);
        cellIndex = CellReference.convertColStringToIndex(columnName);
    }

    private int findDigitIndex(String cellReference)
    {
        int n = cellReference.length();
        for (int i = 0; i < n; i++)
        {
            if (Character.isDigit(cellReference.charAt(i)))
                return i;
        }
        // A reference without digits cannot be split into column and row.
        throw new IllegalArgumentException("Brak cyfry w parametrze");
    }

    private boolean isTextTag(String name)
    {
        // A t element counts only inside an is element, which set newString beforehand.
        return "v".equals(name) || "inlineStr".equals(name) || ("t".equals(name) && newString);
    }

    /**
     * Converts the buffered text according to nextDataType. cellType uses the numbering of POI's
     * legacy cell-type constants: 0 number, 1 string, 2 formula, 4 boolean, 5 error. Only value
     * and cellType are passed on in the cell; thisStr is not.
     */
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException
    {
        String thisStr = null;
        Object value = null;

        if (isTextTag(name))
        {
            newString = false;
            switch (nextDataType)
            {

                case BOOL:
                    // Only the first character is read: '0' is false, anything else true; an empty
                    // buffer throws.
                    char first = stringBuilder.toString().charAt(0);
                    thisStr = first == '0' ? "FALSE" : "TRUE";
                    value = Boolean.parseBoolean(thisStr);
                    cellType = 4;
                    break;

                case ERROR:
                    // The raw error text is wrapped, so "#DIV/0!" becomes "ERROR:#DIV/0!" in
                    // double quotes.
                    thisStr = "\"ERROR:" + stringBuilder.toString() + '"';
                    value = thisStr;
                    cellType = 5;
                    break;

                case FORMULA:
                    thisStr = stringBuilder.toString();
                    value = thisStr;
                    cellType = 2;
                    break;

                case INLINESTR:
                    XSSFRichTextString rtsi = new XSSFRichTextString(stringBuilder.toString());
                    thisStr = rtsi.toString();
                    value = thisStr;
                    cellType = 1;
                    break;

                case SSTINDEX:
                    String sstIndex = stringBuilder.toString();
                    try
                    {
                        // The buffer holds an index into the shared strings table; non-numeric
                        // text leaves the value null.
                        int idx = Integer.parseInt(sstIndex);
                        XSSFRichTextString rtss = new XSSFRichTextString(stringsTable.getEntryAt(idx));
                        thisStr = rtss.toString();
                    }
                    catch (NumberFormatException ex)
                    {
                    }
                    value = thisStr;
                    cellType = 1;
                    break;

                case NUMBER:
                    String n = stringBuilder.toString();
                    if (this.formatString != null)
                        thisStr = formatter.formatRawCellContents(Double.parseDouble(n), this.formatIndex, this.formatString);
                    else
                        thisStr = n;
                    // Spaces are removed and commas become dots, so "3,5" becomes 3.5; with a
                    // format string set, the earlier parse of the raw text already needs plain
                    // digits.
                    value = Double.parseDouble(n.replace(" ", "").replace(",", "."));
                    cellType = 0;
                    break;

                default:
                    thisStr = "(TODO: Unexpected type: " + nextDataType + ")";
                    break;
            }

            // The shared cell is overwritten before each handler call.
            this.cell.setAll(value, cellType, rowIndex, cellIndex);
            handler.handleNewCell(cell);

        }
        else if ("is".equals(name))
            newString = false;
        else if ("row".equals(name))
            handler.handleEndOfRow(rowIndex);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // SAX may deliver one text node in several chunks, so the pieces are appended until the
        // closing tag.
        if (newString)
            stringBuilder.append(new String(ch, start, length));
    }
}
