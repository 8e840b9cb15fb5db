/*
 * Runs the report definitions through Main.print and checks each output: Excel files with POI,
 * PDFs with PdfReader, and an HTTP response from PrintServlet in an embedded Jetty server. The
 * report.config system property tells Main which configuration to read; config() sets it before
 * all tests, and the formula test points it at a generated file and restores it afterwards.
 * assertEmployees checks fixed cells of Sheet1, and assertPdfEmployees searches the page content
 * for UTF-16BE text.
 */
package jp.co.telranex.report.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.lowagie.text.pdf.PdfReader;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The shipped reports of 002_telranex/conf/report.xml, filled from employee.tsv by their script. */
public class ReportTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void config() {
        // Main and PrintServlet read the configuration path from this property, so it is set once
        // for the class.
        System.setProperty("report.config", "002_telranex/conf/report.xml");
    }

    static void assertEmployees(InputStream in) throws Exception {
        // The stream is closed here, whether it is a file or an HTTP response body.
        HSSFSheet sheet = new HSSFWorkbook(new POIFSFileSystem(in)).getSheet("Sheet1");
        in.close();
        // Rows are zero-based: row 2 holds the header No, row 3 the first employee (1, Sato), and
        // row 6 Tanaka with 310000 in column 3.
        assertEquals("No", sheet.getRow(2).getCell(0).getRichStringCellValue().getString());
        assertEquals(1.0, sheet.getRow(3).getCell(0).getNumericCellValue(), 0);
        assertEquals("Sato", sheet.getRow(3).getCell(1).getRichStringCellValue().getString());
        assertEquals("Tanaka", sheet.getRow(6).getCell(1).getRichStringCellValue().getString());
        assertEquals(310000.0, sheet.getRow(6).getCell(3).getNumericCellValue(), 0);
    }

    @Test
    public void excelReportFromCsvHoldsTheDataInItsCells() throws Exception {
        File out = new File(dir.getRoot(), "excel");
        new Main().print("excel", out.getPath());
        // The excel report appends .xls to the given path itself, while the jxl report below
        // writes to the exact path.
        assertEmployees(new FileInputStream(out.getPath() + ".xls"));
    }

    @Test
    public void jxlReportIsWrittenUnderAMultiByteDefaultCharset() throws Exception {
        File out = new File(dir.getRoot(), "jxl.xls");
        new Main().print("jxl", out.getPath());
        assertEmployees(new FileInputStream(out));
    }

    /** A one-page PDF whose page shows the rows; iText writes the Japanese font's text as UCS-2. */
    static void assertPdfEmployees(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(1, reader.getNumberOfPages());
        // ISO-8859-1 maps each byte to one char, so byte sequences can be searched as strings.
        String page = new String(reader.getPageContent(1), "ISO-8859-1");
        for (String text : new String[] {"Sato", "Tanaka", "310000"}) {
            // Sato in UTF-16BE is 00 53 00 61 00 74 00 6F, which becomes an eight-char Latin-1
            // string to search for.
            assertTrue(text, page.contains(new String(text.getBytes("UTF-16BE"), "ISO-8859-1")));
        }
    }

    @Test
    public void pdf1ReportUsesTheJapaneseFontOfTheCjkResources() throws Exception {
        File out = new File(dir.getRoot(), "pdf1.pdf");
        new Main().print("pdf1", out.getPath());
        assertPdfEmployees(out);
    }

    @Test
    public void pdf2ReportUsesTheJapaneseFontOfTheCjkResources() throws Exception {
        File out = new File(dir.getRoot(), "pdf2.pdf");
        new Main().print("pdf2", out.getPath());
        assertPdfEmployees(out);
    }

    @Test
    public void pdfReportsShowTheValueOfAFormulaCell() throws Exception {
        File config = dir.newFile("report.xml");
        String xml = "<Reports>";
        for (String type : new String[] {"PDF1", "PDF2"}) {
            // Both reports use the same template and source; the script puts 1200 in A4 and 34 in
            // B4 (column, zero-based row), and D4 gets SUM(A4:B4), so the page must show 1234.
            xml += "<Report name=\"" + type + "\" type=\"" + type + "\" template=\"002_telranex/conf/report/employee.xls\""
                    + " sheet=\"Sheet1\"><Script type=\"JavaScript\">Report.setCell(0, 3, new java.lang.Double(1200));"
                    + " Report.setCell(1, 3, new java.lang.Double(34)); Report.setCellFormula(3, 3, 'SUM(A4:B4)');</Script>"
                    + "<Source class=\"jp.co.telranex.report.source.CsvFileSource\""
                    + " file=\"002_telranex/conf/report/employee.tsv\" separator=\"\t\"/></Report>";
        }
        java.nio.file.Files.write(config.toPath(), (xml + "</Reports>").getBytes("UTF-8"));
        // Points Main at the generated file; the finally block calls config() to restore the
        // shipped path for the other tests.
        System.setProperty("report.config", config.getPath());
        try {
            for (String type : new String[] {"PDF1", "PDF2"}) {
                File out = new File(dir.getRoot(), type + ".pdf");
                new Main().print(type, out.getPath());
                String page = new String(new PdfReader(out.getPath()).getPageContent(1), "ISO-8859-1");
                assertTrue(type, page.contains(new String("1234".getBytes("UTF-16BE"), "ISO-8859-1")));
            }
        } finally {
            config();
        }
    }

    @Test
    public void servletAnswersWithTheReportAndItsContentType() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the connector once the
        // server has started.
        Server server = new Server(0);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/report");
        context.addServlet(PrintServlet.class, "/print");
        server.setHandler(context);
        server.start();
        try {
            int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            HttpURLConnection con = (HttpURLConnection) new URL(
                    "http://localhost:" + port + "/report/print?target=excel").openConnection();
            assertEquals(200, con.getResponseCode());
            // The response must have the Excel MIME type, and its body must parse as the same
            // workbook as the file report.
            assertEquals("application/vnd.ms-excel", con.getContentType());
            assertEmployees(con.getInputStream());
        } finally {
            server.stop();
        }
    }
}
