/*
 * Renders the workbook held in result as a PDF built from PdfPTable objects, one table for each
 * page segment of each sheet. print opens a single Document and calls printSheet for each sheet,
 * inside a try block that prints and rethrows any failure. printSheet measures columns from the
 * rows and marks merged regions. It then builds cells row by row through getString and setupCell,
 * and flushes the table at each manual row break. Merged regions span columns only, and each
 * cell's height is fixed from its row's height.
 */
package jp.co.telranex.report;

import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletResponse;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.common.WarekiFormat;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;

public class ExcelPDFReport2 extends ExcelReport {
	/**
	 * Subtracted from Excel serial numbers in getString to get whole days since 1970-01-01; it
	 * remains 0 if the CmnDate calculation throws.
	 */
	static long dayDiff = 0;
	// offset in days between Excel serial dates and the Java epoch
	static {
		try {
			CmnDate dtFr = new CmnDate("19000101");
			CmnDate dtTo = new CmnDate("19700101");
			dayDiff = dtTo.diffDays(dtFr) + 2;
		} catch(Exception ex) {}
	}

	/**
	 * Shared by all sheets and keyed only by size, so a cached Font keeps the BaseFont of the
	 * sheet that created it.
	 */
	HashMap<Integer, Font> mapFont = new HashMap<Integer, Font>();

	@Override
	public void print(OutputStream out) throws Exception {
		// When bPrint is false, the no-argument print() runs before result is used.
		if (!bPrint)
			print();

		HSSFPrintSetup prset = result.getSheetAt(0).getPrintSetup();
		Rectangle size = PageSize.A4;
		if (prset.getLandscape())
			size = size.rotate();
		Document doc = new Document(size);
		try {
			PdfWriter writer = PdfWriter.getInstance(doc, out);
			doc.open();
			for (int i = 0; i < result.getNumberOfSheets(); i++) {
				HSSFSheet sheet = result.getSheetAt(i);
				System.out.println("sheet=" + result.getSheetName(i));
	
				printSheet(writer, doc, result, sheet);
			}
		} catch (Exception ex) {
			// The stack trace is printed and the same exception rethrown, so doc.close is skipped
			// on failure.
			ex.printStackTrace();
			throw ex;
		}
		doc.close();
	}

	void printSheet(PdfWriter writer, Document doc, HSSFWorkbook book, HSSFSheet sheet) throws Exception {
		HSSFPrintSetup prset = sheet.getPrintSetup();
		Rectangle size = PageSize.A4;
		if (prset.getLandscape())
			size = size.rotate();
		// The size must be set before newPage for the new page to take this sheet's orientation.
		boolean bRet = doc.setPageSize(size);
		bRet = doc.newPage();
		BaseFont bf = BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H", false);

		int nMaxCol = 0;
		int i;
		// nMaxCol is one past the widest row's last cell; merged regions do not widen it.
		for (i = 0; i <= sheet.getLastRowNum(); i++) {
			HSSFRow row = sheet.getRow(i);
			if (row == null)
				continue;

			if (nMaxCol < row.getLastCellNum())
				nMaxCol = row.getLastCellNum();
		}
		// A sheet with no cells returns before any table is built.
		if (nMaxCol == 0)
			return;

		// -1: covered by a merged region (first row only), 1: top-left cell of a merged region
		byte[][] pos = new byte[sheet.getLastRowNum() + 1][nMaxCol];
		for (i = 0; i < sheet.getNumMergedRegions(); i++) {
			CellRangeAddress reg = sheet.getMergedRegion(i);
			
			// Only the region's first row is marked, so the later rows of a vertical merge still
			// emit their own cells.
			int j = reg.getFirstRow();
			if  (j <= reg.getLastRow()) {
				for (int k = reg.getFirstColumn(); k <= reg.getLastColumn(); k++)
					pos[j][k] = -1;
			}
			// The anchor is written last so the -1 marks do not hide it.
			pos[reg.getFirstRow()][reg.getFirstColumn()] = 1;
		}


		HSSFDataFormat format = book.createDataFormat();

		PdfPTable table = createTable(sheet, nMaxCol);
		for (i = 0; i <= sheet.getLastRowNum(); i++) {
			HSSFRow row = sheet.getRow(i);
			if (row == null) {
				// A missing row adds nMaxCol empty cells with default borders and does not consult
				// pos.
				for (int j = 0; j < nMaxCol; j++) {
					PdfPCell cell = new PdfPCell();
					table.addCell(cell);
				}
				if (isRowBreak(sheet, i)) {
					System.out.println("break " + i);
					doc.add(table);
					doc.newPage();
					table = createTable(sheet, nMaxCol);
				}
				continue;
			}
	
			for (int j = 0; j < nMaxCol; j++) {
				if (pos[i][j] < 0)
					continue;

				HSSFCell hcell = row.getCell(j);
				// An absent cell gets a borderless empty cell so the columns after it stay in
				// place.
				if (hcell == null) {
					PdfPCell cell = new PdfPCell();
					cell.disableBorderSide(Rectangle.LEFT);
					cell.disableBorderSide(Rectangle.RIGHT);
					cell.disableBorderSide(Rectangle.TOP);
					cell.disableBorderSide(Rectangle.BOTTOM);
					table.addCell(cell);
					continue;
				}

				HSSFFont hfont = book.getFontAt(hcell.getCellStyle().getFontIndex());
				// Integer division of twentieths of a point: 220 (11 pt) gives size 7.
				int fsize = hfont.getFontHeight() / 30;
				Font font = mapFont.get(fsize);
				if (font == null) {
System.out.println("create font " + fsize + "," + hfont.getFontHeightInPoints());
					font = new Font(bf, fsize);
					mapFont.put(fsize, font);
				}

				String str = getString(hcell, format);

System.out.println("(" + i + "," + j + ") [" + str + "]");
				PdfPCell cell = new PdfPCell(new Phrase(str, font));
				// Row i is non-null here; its height, in twentieths of a point, sets the cell's
				// fixed height in setupCell.
				setupCell(cell, hcell, sheet.getRow(i).getHeight());

				// A region two rows by three columns gives its anchor colspan 3, and the second
				// row then emits its own cells for those columns.
				if (pos[i][j] > 0) {
					CellRangeAddress reg = findRegion(sheet, i, j);
					if (reg.getFirstColumn() != reg.getLastColumn())
						cell.setColspan(reg.getLastColumn() - reg.getFirstColumn() + 1);
					if (reg.getFirstRow() != reg.getLastRow())
						;	// rows of a merged region are not spanned
				}

				table.addCell(cell);
			}
			// The break row is added before the flush, so it closes its page.
			if (isRowBreak(sheet, i)) {
				System.out.println("break " + i);
				doc.add(table);
				doc.newPage();
				table = createTable(sheet, nMaxCol);
			}
		}

		doc.add(table);
	}

	private PdfPTable createTable(HSSFSheet sheet, int col) throws Exception {
		// Unlike a Table, no alignment or border defaults are set here; every cell sets its own in
		// setupCell.
		PdfPTable table = new PdfPTable(col);

		int width[] = new int[col];
		for (int i = 0; i < col; i ++) {
			width[i] = sheet.getColumnWidth(i);
		}
		// Relative widths, so only the ratio of the sheet's column widths counts, e.g. 2048 and
		// 4096 split 1:2.
		table.setWidths(width);

		table.setWidthPercentage(100F);
		return table;
	}

	/**
	 * Matches on the top-left corner only; returns null when none matches, and printSheet calls it
	 * only where pos holds 1.
	 */
	private CellRangeAddress findRegion(HSSFSheet sheet, int row, int col) {
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			CellRangeAddress reg = sheet.getMergedRegion(i);
			if  (row != reg.getFirstRow())
				continue;
			if (col != reg.getFirstColumn())
				continue;
			return reg;
		}
		return null;
	}

	private boolean isRowBreak(HSSFSheet sheet, int row) {
		// A row counts as a break when its index appears in getRowBreaks; a null array means none.
		int[] rb = sheet.getRowBreaks();
		if (rb == null)
			return false;
		for(int i = 0; i < rb.length; i ++) {
			if  (row == rb[i])
				return true;
		}
		return false;
	}

	private String getString(HSSFCell hcell, HSSFDataFormat format) {
		DecimalFormat df1 = null;
		WarekiFormat df2 = null;
		String str = null;
		// Returns null for cell types other than string, formula and numeric.
		switch(hcell.getCellType()) {
		case HSSFCell.CELL_TYPE_STRING:
			str = hcell.getRichStringCellValue().getString();
			break;
		case HSSFCell.CELL_TYPE_FORMULA:
			// A formula cell is replaced by its computed value, which is shown as that cell would be.
			str = getString(new HSSFFormulaEvaluator(result).evaluateInCell(hcell), format);
			break;
		case HSSFCell.CELL_TYPE_NUMERIC:
			short idx = hcell.getCellStyle().getDataFormat();
			double val = hcell.getNumericCellValue();
System.out.println("val=" + val + " format(" + idx + ")=" + format.getFormat(idx));
			// Format indices 0 and 164 use the integer fallback, 5 uses a DecimalFormat, the date
			// indices share one conversion, and the rest print the raw double.
			switch(hcell.getCellStyle().getDataFormat()) {
			case 0:
			case 164:
				break;
			case 5:
				if (df1 == null)
					df1 = new DecimalFormat("\\#,##0");
				str = df1.format(val);
				break;
			// 165, 176 and 14 fall through without breaks; df2 keeps whichever pattern is set
			// first, so each index keeps its own pattern.
			case 165:
				if (df2 == null)
					df2 = new WarekiFormat("yyyy/M/d");
			case 176:
				if (df2 == null)
					df2 = new WarekiFormat("gggY年M月d日");
			case 14:
				if (df2 == null)
					df2 = new WarekiFormat("M/d/yy");
				// The cast truncates to whole days before the multiplication, so dayDiff + 2.5
				// gives 2 × 86,400,000 ms after the epoch.
				Date date = new Date((long)(val - dayDiff) * 60 * 60 * 24 * 1000);
				str = df2.format(date);
				break;
			default:
				str = String.valueOf(hcell.getNumericCellValue());
			}
			// Only indices 0 and 164 get here; the pattern "#" rounds to an integer with no
			// grouping, e.g. 7.8 becomes "8".
			if (str == null) {
				if (df1 == null)
					df1 = new DecimalFormat("#");
				str = df1.format(val);
			}
			break;
		default:
			break;
		}
		return str;
	}

	private void setupCell(PdfPCell cell, HSSFCell hcell, short height) {
		HSSFCellStyle hstyle = hcell.getCellStyle();
		// Each of the four sides is enabled or disabled explicitly from the style.
		if (hstyle.getBorderLeft() == 0)
			cell.disableBorderSide(Rectangle.LEFT);
		else
			cell.enableBorderSide(Rectangle.LEFT);
		if (hstyle.getBorderRight() == 0)
			cell.disableBorderSide(Rectangle.RIGHT);
		else
			cell.enableBorderSide(Rectangle.RIGHT);
		if (hstyle.getBorderTop() == 0)
			cell.disableBorderSide(Rectangle.TOP);
		else
			cell.enableBorderSide(Rectangle.TOP);
		if (hstyle.getBorderBottom() == 0)
			cell.disableBorderSide(Rectangle.BOTTOM);
		else
			cell.enableBorderSide(Rectangle.BOTTOM);

		int hal = Rectangle.ALIGN_LEFT;
		switch(hstyle.getAlignment()) {
		case HSSFCellStyle.ALIGN_CENTER:
			hal = Rectangle.ALIGN_CENTER;
			break;
		case HSSFCellStyle.ALIGN_RIGHT:
			hal = Rectangle.ALIGN_RIGHT;
			break;
		case HSSFCellStyle.ALIGN_JUSTIFY:
			hal = Rectangle.ALIGN_JUSTIFIED;
			break;
		case HSSFCellStyle.ALIGN_CENTER_SELECTION:
			hal = Rectangle.ALIGN_JUSTIFIED_ALL;
			break;
		}
		cell.setHorizontalAlignment(hal);

		int val = Rectangle.ALIGN_CENTER;
		// Vertical center and unlisted values keep ALIGN_CENTER.
		switch(hstyle.getVerticalAlignment()) {
		case HSSFCellStyle.VERTICAL_TOP:
			val = Rectangle.ALIGN_TOP;
			break;
		case HSSFCellStyle.VERTICAL_BOTTOM:
			val = Rectangle.ALIGN_BOTTOM;
			break;
		case HSSFCellStyle.VERTICAL_JUSTIFY:
			val = Rectangle.ALIGN_JUSTIFIED;
			break;
		}
		cell.setVerticalAlignment(val);

		// A row height of 300 gives a fixed cell height of 12.5; longer text does not grow the
		// cell.
		cell.setFixedHeight(height / 24F);
	}

	@Override
	public void setupResponse(Object res) throws Exception {
		// Sets the content type only; a non-servlet argument fails the cast with
		// ClassCastException.
		HttpServletResponse response = (HttpServletResponse)res;

		response.setContentType("application/pdf");
	}

	@Override
	public String getExtension() {
		return "pdf";
	}
}
