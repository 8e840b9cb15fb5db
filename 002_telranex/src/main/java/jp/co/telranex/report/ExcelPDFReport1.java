/*
 * Renders the workbook held in result as a PDF, turning each sheet into iText Table objects whose
 * cells mirror the sheet's cells. print opens one Document and calls printSheet for each sheet.
 * printSheet sizes the grid and marks merged regions in a pos array. It then walks the rows, using
 * getString for each cell's text and setupCell for its borders and alignment. At each manual row
 * break the current table goes to the page and createTable starts a fresh one; fonts are cached in
 * mapFont by size across all sheets.
 */
package jp.co.telranex.report;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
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

public class ExcelPDFReport1 extends ExcelReport {
	/**
	 * Subtracted from an Excel serial number in getString to get whole days since 1970-01-01; it
	 * stays 0 if the CmnDate calculation throws.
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
	 * Keyed only by the derived size, so cells that differ only in weight or style share one Font,
	 * and each Font keeps the BaseFont of the sheet that first created it.
	 */
	HashMap<Integer, Font> mapFont = new HashMap<Integer, Font>();

	@Override
	public void print(OutputStream out) throws Exception {
		// When bPrint is false, the no-argument print() runs first, before result is read.
		if (!bPrint)
			print();
		// Only the first sheet's orientation sets the initial page size; printSheet sets the size
		// again for every sheet.
		HSSFPrintSetup prset = result.getSheetAt(0).getPrintSetup();
		Rectangle size = PageSize.A4;
		if (prset.getLandscape())
			size = size.rotate();
		Document doc = new Document(size);
		PdfWriter.getInstance(doc, out);
		doc.open();
		for (int i = 0; i < result.getNumberOfSheets(); i++) {
			HSSFSheet sheet = result.getSheetAt(i);
			System.out.println("sheet=" + result.getSheetName(i));

			printSheet(doc, result, sheet);
		}
		doc.close();
	}

	void printSheet(Document doc, HSSFWorkbook book, HSSFSheet sheet) throws Exception {
		HSSFPrintSetup prset = sheet.getPrintSetup();
		Rectangle size = PageSize.A4;
		if (prset.getLandscape())
			size = size.rotate();
		// setPageSize has to come before newPage so that the new page takes this sheet's
		// orientation.
		boolean bRet = doc.setPageSize(size);
		bRet = doc.newPage();
		// Built once per sheet and not embedded; every Font created below wraps it.
		BaseFont bf = BaseFont.createFont("HeiseiKakuGo-W5", "UniJIS-UCS2-H", false);

		int nMaxCol = 0;
		int i;
		// nMaxCol is one past the last column used by any row or merged region. Every
		// table row is padded to this width so the cells keep lining up.
		for (i = 0; i <= sheet.getLastRowNum(); i++) {
			HSSFRow row = sheet.getRow(i);
			if (row == null)
				continue;

			// getLastCellNum is one past the last cell index, so a row with cells in columns 0 to
			// 4 gives 5.
			if (nMaxCol < row.getLastCellNum())
				nMaxCol = row.getLastCellNum();
		}
		for (i = 0; i < sheet.getNumMergedRegions(); i++) {
			CellRangeAddress reg = sheet.getMergedRegion(i);
			// A region ending at column 6 raises nMaxCol to 7 even when no row has a cell there.
			if (nMaxCol < reg.getLastColumn() + 1)
				nMaxCol = reg.getLastColumn() + 1;
		}

		// -1: covered by a merged region, 1: top-left cell of a merged region
		byte[][] pos = new byte[sheet.getLastRowNum() + 1][nMaxCol];
		for (i = 0; i < sheet.getNumMergedRegions(); i++) {
			CellRangeAddress reg = sheet.getMergedRegion(i);
			
			for (int j = reg.getFirstRow(); j <= reg.getLastRow(); j++) {
				for (int k = reg.getFirstColumn(); k <= reg.getLastColumn(); k++)
					pos[j][k] = -1;
			}
			// Set after the inner loops so the anchor is not overwritten by their -1 marks.
			pos[reg.getFirstRow()][reg.getFirstColumn()] = 1;
		}


		// Passed to getString, where it is used only to print format strings to the console.
		HSSFDataFormat format = book.createDataFormat();

		Table table = createTable(sheet, nMaxCol);
		for (i = 0; i <= sheet.getLastRowNum(); i++) {
			HSSFRow row = sheet.getRow(i);
			if (row == null) {
				// A missing row still adds a cell for each column not covered by a merged region,
				// otherwise the following rows would shift in the table.
				for (int j = 0; j < nMaxCol; j++) {
					if (pos[i][j] < 0)
						continue;
					Cell cell = new Cell();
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

				// An absent cell still takes its slot as an empty, borderless cell, so the later
				// columns keep their positions.
				HSSFCell hcell = row.getCell(j);
				if (hcell == null) {
					Cell cell = new Cell();
					cell.disableBorderSide(Rectangle.LEFT);
					cell.disableBorderSide(Rectangle.RIGHT);
					cell.disableBorderSide(Rectangle.TOP);
					cell.disableBorderSide(Rectangle.BOTTOM);
					table.addCell(cell);
					continue;
				}

				HSSFFont hfont = book.getFontAt(hcell.getCellStyle().getFontIndex());
				// Font height is in twentieths of a point and the division is integer, so 220 (11
				// pt) gives size 7.
				int fsize = hfont.getFontHeight() / 30;
				Font font = mapFont.get(fsize);
				if (font == null) {
System.out.println("create font " + fsize + "," + hfont.getFontHeightInPoints());
					font = new Font(bf, fsize);
					mapFont.put(fsize, font);
				}

				String str = getString(hcell, format);

System.out.println("(" + i + "," + j + ") [" + str + "]");
				Cell cell = new Cell(new Phrase(str, font));
				setupCell(cell, hcell);

				// Only the anchor carries the span and the covered positions were skipped via pos,
				// so a region two rows by three columns becomes one cell with colspan 3 and
				// rowspan 2.
				if (pos[i][j] > 0) {
					CellRangeAddress reg = findRegion(sheet, i, j);
					if (reg.getFirstColumn() != reg.getLastColumn())
						cell.setColspan(reg.getLastColumn() - reg.getFirstColumn() + 1);
					if (reg.getFirstRow() != reg.getLastRow())
						cell.setRowspan(reg.getLastRow() - reg.getFirstRow() + 1);
				}

				table.addCell(cell);
			}
			// The break row has already been added, so it is the last row on its page.
			if (isRowBreak(sheet, i)) {
				System.out.println("break " + i);
				doc.add(table);
				doc.newPage();
				table = createTable(sheet, nMaxCol);
			}
		}

		// Only the sheet's final table gets padding 4 and offset 0; tables flushed at breaks keep
		// the padding of 2 from createTable.
		table.setPadding(4.0F);
		table.setOffset(0F);
		doc.add(table);
	}

	private Table createTable(HSSFSheet sheet, int col) throws Exception {
		// Every table gets the same column count, centered default alignment and no outer border,
		// so segments split at breaks look alike.
		Table table = new Table(col);
		table.setDefaultHorizontalAlignment(Table.ALIGN_CENTER);
		table.setDefaultVerticalAlignment(Table.ALIGN_MIDDLE);

		table.setPadding(2.0F);

		int width[] = new int[col];
		for (int i = 0; i < col; i ++) {
			width[i] = sheet.getColumnWidth(i);
System.out.println("width(" + i + ")=" + sheet.getColumnWidth(i));
		}
		// The widths are relative, so only the ratio of the sheet's column widths matters: 2048
		// and 4096 give a 1:2 split.
		table.setWidths(width);

		// A percentage of the usable page width.
		table.setWidth(100F);

			table.disableBorderSide(Rectangle.LEFT);
			table.disableBorderSide(Rectangle.RIGHT);
			table.disableBorderSide(Rectangle.TOP);
			table.disableBorderSide(Rectangle.BOTTOM);
		return table;
	}

	private CellRangeAddress findRegion(HSSFSheet sheet, int row, int col) {
		// Returns the region whose top-left corner is (row, col), or null; printSheet calls it
		// only where pos holds 1.
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			CellRangeAddress reg = sheet.getMergedRegion(i);
			if (row != reg.getFirstRow())
				continue;
			if (col != reg.getFirstColumn())
				continue;
			return reg;
		}
		return null;
	}

	private boolean isRowBreak(HSSFSheet sheet, int row) {
		// A row index listed by getRowBreaks ends its page; a null array or no match means no
		// break.
		int[] rb = sheet.getRowBreaks();
		if (rb == null)
			return false;
		for(int i = 0; i < rb.length; i ++) {
			if (row == rb[i])
				return true;
		}
		return false;
	}

	private String getString(HSSFCell hcell, HSSFDataFormat format) {
		DecimalFormat df1 = null;
		WarekiFormat df2 = null;
		String str = null;
		// Cell types other than string, formula and numeric leave str null.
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
			// Format indices 0 and 164 fall through to the integer fallback below, index 5 uses a
			// DecimalFormat, and the date indices share one conversion. Any other index prints the
			// raw double, so 1.5 becomes "1.5".
			switch(hcell.getCellStyle().getDataFormat()) {
			case 0:
			case 164:
				break;
			case 5:
				if (df1 == null)
					df1 = new DecimalFormat("\\#,##0");
				str = df1.format(val);
				break;
			// There are no breaks here, so 165, 176 and 14 fall through, and df2 keeps the first
			// pattern set: 165 formats with yyyy/M/d, 176 with gggY年M月d日 and 14 with M/d/yy.
			case 165:
				if (df2 == null)
					df2 = new WarekiFormat("yyyy/M/d");
			case 176:
				if (df2 == null)
					df2 = new WarekiFormat("gggY年M月d日");
			case 14:
				if (df2 == null)
					df2 = new WarekiFormat("M/d/yy");
				// The cast truncates (val - dayDiff) to whole days before scaling to milliseconds,
				// so the time of day is dropped; dayDiff + 3.75 gives 3 × 86,400,000 ms after the
				// epoch.
				Date date = new Date((long)(val - dayDiff) * 60 * 60 * 24 * 1000);
				str = df2.format(date);
				break;
			default:
				str = String.valueOf(hcell.getNumericCellValue());
			}
			// Reached for indices 0 and 164: the pattern "#" rounds to an integer with no
			// grouping, so 12.6 becomes "13".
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

	private void setupCell(Cell cell, HSSFCell hcell) {
		// Left and top borders are only switched on when the style has one, while right and bottom
		// are set either way.
		HSSFCellStyle hstyle = hcell.getCellStyle();
		if (hstyle.getBorderLeft() != 0)
			cell.enableBorderSide(Rectangle.LEFT);
		if (hstyle.getBorderRight() == 0)
			cell.disableBorderSide(Rectangle.RIGHT);
		else
			cell.enableBorderSide(Rectangle.RIGHT);
		if (hstyle.getBorderTop() != 0)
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
		// Center-across-selection becomes ALIGN_JUSTIFIED_ALL; alignments not listed stay left.
		case HSSFCellStyle.ALIGN_CENTER_SELECTION:
			hal = Rectangle.ALIGN_JUSTIFIED_ALL;
			break;
		}
		cell.setHorizontalAlignment(hal);

		// Vertical center and any value not listed map to ALIGN_CENTER.
		int val = Rectangle.ALIGN_CENTER;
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
	}

	@Override
	public void setupResponse(Object res) throws Exception {
		// Only the content type is set; any argument that is not an HttpServletResponse fails the
		// cast with ClassCastException.
		HttpServletResponse response = (HttpServletResponse)res;

		response.setContentType("application/pdf");
	}

	@Override
	public String getExtension() {
		return "pdf";
	}
}
