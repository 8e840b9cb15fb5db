/*
 * Fills a binary .xls report from a template workbook with Apache POI HSSF. loadFile reads the
 * template from a file path or URL into one workbook that serves as both the template source
 * (tmpBook) and the output (result), and records every sheet except one named "000000" in mapTemp
 * as a template. loadPage then picks the sheet to write into, either a template sheet kept as it
 * is or a renamed clone of one, and sets orgSheet to the template it came from. The cell, formula,
 * border, merge and row methods act on that current sheet, copying from orgSheet where asked.
 * appendTo moves the current sheet's rows onto another sheet or renames it. print removes the
 * templates still in mapTemp, can protect every sheet with the configured password, and
 * print(OutputStream) writes the workbook, running print first only if it has not run yet.
 */
package jp.co.telranex.report;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import jp.co.telranex.util.common.BeanParser;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.hssf.util.CellReference;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Excel出力用クラス.
 * 
 */
public class ExcelReport extends AbstractReport {

	/** ロガー. */
	static final CmnLogger logger = CmnLogFactory.getLogger();

	/** テンプレート名. */
	String template;
	/** シート名. */
	String sheetName;
	/** テンプレートのシート名. */
	String orgSheetName;
	/** スクリプト. */
	String script;

	/** 保護フラグ. */
	boolean protect = false;
	/** 保護パスワード. */
	String protectPwd = null;

	/** テンプレート一覧. */
	HashMap<String, HSSFSheet> mapTemp = new HashMap<String, HSSFSheet>();

	/** 結果出力用. */
	protected HSSFWorkbook result = null;
	/** 出力中のシート. */
	protected HSSFSheet sheet = null;
	/** テンプレートのブック. */
	protected HSSFWorkbook tmpBook = null;
	/** テンプレートのシート. */
	protected HSSFSheet orgSheet = null;

	/** 帳票作成済みフラグ. */
	boolean bPrint = false;

	/**
	 * @see jp.co.telranex.report.AbstractReport#init
	 *      (jp.co.telranex.util.config.IConfiguration)
	 */
	@Override
	public void init(final IConfiguration config) throws Exception {
		super.init(config);

		// Reads the "template", "sheet" and "protect" attributes; each is null when absent, and
		// the template path is then rewritten by the property set's replaceValue when a property
		// set is present.
		template = config.getAttributes().get("template", null);
		if (getProperty() != null) {
			template = getProperty().replaceValue(template);
		}
		sheetName = config.getAttributes().get("sheet", null);
		// 保護処理
		protectPwd = config.getAttributes().get("protect", null);
		// Any non-null password turns on protection, which print later applies to every sheet left
		// in the workbook.
		if (protectPwd != null) {
			protect = true;
		}

		// Without a template nothing is loaded here, so result stays null until loadFile is
		// called; with a sheet name too, that sheet becomes the current page and is kept in the
		// output.
		if (template != null) {
			loadFile(template);
			if (sheetName != null) {
				loadPage(sheetName);
			}
		}
	}

	/**
	 * @see jp.co.telranex.report.AbstractReport#exit()
	 */
	@Override
	public void exit() throws Exception {
		// Drops the workbook and sheet references only; mapTemp, the protection settings and
		// bPrint keep their values.
		result = null;
		sheet = null;
		tmpBook = null;
		orgSheet = null;
	}

	/**
	 * @see jp.co.telranex.report.AbstractReport#getResult()
	 */
	@Override
	public Object getResult() {
		return result;
	}

	/**
	 * @see jp.co.telranex.report.AbstractReport#print()
	 */
	@Override
	public void print() throws Exception {
		// Every sheet still listed in mapTemp is removed, that is each template not chosen with
		// loadPage(name); clones made by loadPage(newName, orgName) carry other names and stay.
		super.print();

		// テンプレートは削除
		Iterator<String> itr = mapTemp.keySet().iterator();
		while (itr.hasNext()) {
			String name = itr.next();
			int idx = result.getSheetIndex(name);
			if (isDebug()) {
				logger.debug(this, "remove template " + name + " (" + idx);
			}
			// A name with no sheet left in result gives -1 and is skipped.
			if (idx >= 0) {
				result.removeSheetAt(result.getSheetIndex(name));
			}
		}

		// 保護処理
		if (protect) {
			// Protection runs after template removal, so only the sheets that will be written are
			// protected.
			for (int i = 0; i < result.getNumberOfSheets(); i++) {
				HSSFSheet sheet = result.getSheetAt(i);
				sheet.protectSheet(protectPwd);
			}
		}

		bPrint = true;
	}

	/**
	 * @see jp.co.telranex.report.AbstractReport#print(java.io.OutputStream)
	 */
	@Override
	public void print(final OutputStream out) throws Exception {
		// Calling print(out) again after a print skips removal and protection and writes the same
		// workbook once more.
		if (!bPrint) {
			print();
		}
		result.write(out);
	}

	/**
	 * @see jp.co.telranex.report.AbstractReport#getContentType()
	 */
	@Override
	public String getContentType() {
		return "application/vnd.ms-excel";
	}

	/**
	 * @see jp.co.telranex.report.AbstractReport#getExtension()
	 */
	@Override
	public String getExtension() {
		return "xls";
	}

	/**
	 * シート名からテンプレート名を取得する.
	 * @param name シート名
	 * @return テンプレート名
	 */
	protected String getTemplateName(final String name) {
		// Identity mapping; loadFile and loadPage(newName, orgName) both look templates up through
		// this method, while loadPage(sheetName) removes the raw name from mapTemp.
		return name;
	}

	/**
	 * @see jp.co.telranex.report.AbstractReport#
	 *      loadFile(java.lang.String)
	 */
	@Override
	public void loadFile(final String template) throws Exception {
		if (isDebug()) {
			logger.debug(this, "load file " + template);
		}

		// The string is first tried as a local file path; if opening it throws, it is parsed as a
		// URL, and a string that is neither makes the URL constructor or openStream throw.
		InputStream is = null;
		try {
			is = new FileInputStream(new File(template));
		} catch (Exception ex) {
			URL url = new URL(template);
			is = url.openStream();
		}
		// The whole stream is parsed into the workbook here, so it can be closed right after.
		tmpBook = createHSSFWorkbook(is);
		is.close();

		// 出力用結果
		result = tmpBook;

		// テンプレート
		mapTemp.clear();
		// Every sheet except one named "000000" becomes a template; that sheet never enters
		// mapTemp, so print keeps it in the output.
		for (int i = 0; i < tmpBook.getNumberOfSheets(); i++) {
			if (tmpBook.getSheetName(i).equals("000000")) {
				// 無視
				if (isDebug()) {
					logger.debug(this, "ignore template " + i + ") "
							+ tmpBook.getSheetName(i));
				}
			} else {
				String name = getTemplateName(tmpBook.getSheetName(i));
				if (isDebug()) {
					logger.debug(this, "load template " + i + ") "
							+ tmpBook.getSheetName(i) + "->" + name);
				}

				// The key is the mapped name and the value the sheet itself; print looks sheets up
				// in result by this key.
				mapTemp.put(name, tmpBook.getSheetAt(i));
			}
		}
	}

	/**
	 * 帳票を読み込みHSSFWorkbookを返す.
	 * @param is InputStream
	 * @return HSSFWorkbook
	 * @throws Exception 例外
	 */
	private HSSFWorkbook createHSSFWorkbook(final InputStream is)
			throws Exception {
		// POIFSFileSystem reads the OLE2 container of the .xls format, and HSSFWorkbook parses the
		// workbook stored inside it.
		POIFSFileSystem filein = new POIFSFileSystem(is);
		return new HSSFWorkbook(filein);
	}

	/**
	 * @see jp.co.telranex.report.AbstractReport#
	 *      loadPage(java.lang.String)
	 */
	@Override
	public void loadPage(final String sheetName) throws Exception {
		if (isDebug()) {
			logger.debug(this, "load page " + sheetName);
		}

		// After loadFile, result and tmpBook are one workbook, so sheet and orgSheet become the
		// same sheet here; the name is then removed from mapTemp so print keeps this sheet.
		this.sheetName = sheetName;
		orgSheetName = sheetName;
		sheet = result.getSheet(sheetName);
		if (sheet == null) {
			throw new Exception("Sheet[" + sheetName + "] not found.");
		}

		orgSheet = tmpBook.getSheet(orgSheetName);
		if (orgSheet == null) {
			throw new Exception("Sheet[" + orgSheetName + "] not found.");
		}

		// テンプレートから除外
		mapTemp.remove(sheetName);
	}

	/**
	 * @see jp.co.telranex.report.AbstractReport#loadPage(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	public void loadPage(final String newName, final String orgName)
			throws Exception {
		// The template is found by its mapped name, while the clone is named newName, which is not
		// in mapTemp, so the clone survives print and its template is removed unless also loaded
		// by name.
		orgSheetName = getTemplateName(orgName);
		if (isDebug()) {
			logger.debug(this, "load page " + orgSheetName + "->" + newName);
		}

		// Cleared so that a failed lookup below leaves no earlier page as the current sheet.
		sheet = null;
		orgSheet = tmpBook.getSheet(orgSheetName);
		if (orgSheet == null) {
			throw new Exception("Sheet[" + orgSheetName + "] not found.");
		}
		int idx = result.getSheetIndex(orgSheetName);
		if (idx >= 0) {
			// cloneSheet appends the copy as the last sheet, hence the index is the sheet count
			// minus one; e.g. with 3 sheets before cloning, the clone sits at index 3 and is
			// renamed there.
			sheet = result.cloneSheet(idx);
			// Column widths are copied from the template onto the clone, with the width-8 rewrite
			// done in copyColumnWidth.
			copyColumnWidth(sheet, result.getSheetAt(idx));
			int nLoad = result.getNumberOfSheets() - 1;
			result.setSheetName(nLoad, newName);
			sheetName = newName;
		} else {
			throw new IllegalArgumentException("Page [" + orgName
					+ "] not found. " + idx);
		}
	}

	/**
	 * 列幅をコピーする.
	 * @param dst コピー先
	 * @param src コピー元
	 */
	private void copyColumnWidth(final HSSFSheet dst, final HSSFSheet src) {
		// Covers columns 0 to 255, the 256 columns an .xls sheet can hold.
		for (int i = 0; i < 256; i++) {
			int width = src.getColumnWidth(i);
			// 幅8は2304に置き換える
			if (width == 8) {
				width = 2304;
			}
			dst.setColumnWidth(i, width);
		}
	}

	/**
	 * @see jp.co.telranex.report.AbstractReport#
	 *      appendTo(java.lang.String)
	 */
	@Override
	public void appendTo(final String dstName) throws Exception {
		// The default is to add a row break after the appended rows.
		appendTo(dstName, true);
	}

	/**
	 * @see jp.co.telranex.report.AbstractReport#
	 *      appendTo(java.lang.String, boolean)
	 */
	@Override
	public void appendTo(final String dstName, final boolean bBreak)
			throws Exception {
		// The current sheet is deleted at the end, so appending it to itself would copy into and
		// then delete the same sheet; this is refused.
		if (sheetName.equals(dstName)) {
			throw new Exception("cannot append to same sheet[" + dstName + "]");
		}

		HSSFSheet dst = result.getSheet(dstName);
		// The first append to a missing name just renames the current sheet, keeping its rows and
		// merges and adding no break; later appends to that name copy rows onto it.
		if (dst == null) {
			if (isDebug()) {
				logger.debug(this, "rename " + sheetName + "->" + dstName);
			}
			int idx = result.getSheetIndex(sheetName);
			result.setSheetName(idx, dstName);
			return;
		}

		// New rows start one past the destination's last row; e.g. destination last row 9 and
		// source last row 4 give nTo 10 and nRow 5, so source rows 0 to 4 land on rows 10 to 14.
		int nTo = dst.getLastRowNum() + 1;
		int nRow = sheet.getLastRowNum() + 1;
		if (isDebug()) {
			logger.debug(this, "appendTo " + sheetName + " " + nRow + "->"
					+ dstName + " " + nTo);
		}

		// データの付け足し
		for (int i = 0; i < nRow; i++) {
			// A missing source row still creates an empty destination row, since copyRow returns
			// early on null, so gaps between rows are kept.
			HSSFRow row = sheet.getRow(i);
			HSSFRow newRow = dst.createRow(nTo + i);
			copyRow(newRow, row);
		}
		// 領域の結合
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			// Each merged area is shifted down by the same nTo, so in the example a merge on rows
			// 2 to 3 becomes rows 12 to 13.
			CellRangeAddress reg = sheet.getMergedRegion(i);
			reg.setFirstRow(reg.getFirstRow() + nTo);
			reg.setLastRow(reg.getLastRow() + nTo);
			dst.addMergedRegion(reg);
		}
		if (bBreak) {
			// The break goes at the last row just appended, separating this block from the next
			// append.
			dst.setRowBreak(dst.getLastRowNum());
		}

		// 加えたので削除
		int idx = result.getSheetIndex(sheetName);
		// The source sheet leaves the workbook here while sheet and sheetName still name it, so a
		// page should be loaded with loadPage before further cell writes.
		result.removeSheetAt(idx);
	}

	/**
	 * @see jp.co.telranex.report.AbstractReport#endPage()
	 */
	@Override
	public void endPage() {
		// Breaks at the current sheet's last existing row.
		endPage(sheet.getLastRowNum());
	}

	/**
	 * @see jp.co.telranex.report.AbstractReport#endPage(int)
	 */
	@Override
	public void endPage(final int row) {
		if (isDebug()) {
			logger.debug(this, "end page " + row);
		}
		sheet.setRowBreak(row);
	}

	/**
	 * シートをコピー.
	 * @param dst コピー先
	 * @param src コピー元
	 */
	protected void copySheet(final HSSFSheet dst, final HSSFSheet src) {
		// Rows keep their indices from 0 through the last row, merged regions keep their
		// coordinates, and widths are copied for columns 0 to 254.
		for (int i = 0; i <= src.getLastRowNum(); i++) {
			HSSFRow srcRow = src.getRow(i);
			HSSFRow dstRow = dst.createRow(i);
			copyRow(dstRow, srcRow);
		}
		for (int i = 0; i < 255; i++) {
			dst.setColumnWidth(i, src.getColumnWidth(i));
		}
		// 領域の結合
		for (int i = 0; i < src.getNumMergedRegions(); i++) {
			CellRangeAddress reg = src.getMergedRegion(i);
			dst.addMergedRegion(reg);
		}

		// The remaining sheet settings and then the print setup are copied by BeanParser.copyTo
		// from the source objects onto the destination ones.
		BeanParser parser = new BeanParser(src);
		parser.copyTo(dst);

		parser = new BeanParser(src.getPrintSetup());
		parser.copyTo(dst.getPrintSetup());
	}

	/**
	 * 行コピー.
	 * @param dst コピー先
	 * @param src コピー元
	 */
	protected void copyRow(final HSSFRow dst, final HSSFRow src) {
		// A missing source row leaves the destination row empty with its default height.
		if (src == null) {
			return;
		}
		dst.setHeight(src.getHeight());
		dst.setHeightInPoints(src.getHeightInPoints());

		// getLastCellNum is one past the last used cell index, so every used column is visited; a
		// null source cell still leaves a new blank destination cell.
		for (int i = 0; i < src.getLastCellNum(); i++) {
			HSSFCell srcCell = src.getCell(i);
			HSSFCell dstCell = dst.createCell(i);
			copyCell(dstCell, srcCell);
		}
	}

	/**
	 * セルコピー.
	 * @param dst コピー先
	 * @param src コピー元
	 */
	protected void copyCell(final HSSFCell dst, final HSSFCell src) {
		if (src == null) {
			return;
		}
		// Only the value for the source's type is copied: a formula as its text, a string with its
		// rich text, and a blank gets no value.
		switch (src.getCellType()) {
		case HSSFCell.CELL_TYPE_BLANK:
			// ブランクは値を設定しない
			break;
		case HSSFCell.CELL_TYPE_BOOLEAN:
			dst.setCellValue(src.getBooleanCellValue());
			break;
		case HSSFCell.CELL_TYPE_ERROR:
			dst.setCellValue(src.getErrorCellValue());
			break;
		case HSSFCell.CELL_TYPE_FORMULA:
			dst.setCellFormula(src.getCellFormula());
			break;
		case HSSFCell.CELL_TYPE_NUMERIC:
			dst.setCellValue(src.getNumericCellValue());
			break;
		case HSSFCell.CELL_TYPE_STRING:
			dst.setCellValue(src.getRichStringCellValue());
			break;
		default:
			break;
		}
		// The style object is shared, not duplicated, so this is meant for cells of one workbook,
		// as sheet and orgSheet are after loadFile.
		HSSFCellStyle style = src.getCellStyle();
		dst.setCellStyle(style);
	}

	/**
	 * 指定セルの内容を取得します.
	 * @param pos セル位置(A1、B2などの表記)
	 * @return セル内容
	 * @throws Exception 例外
	 */
	public Object getCell(final String pos) throws Exception {

		// CellReference turns A1 notation into 0-based indices; e.g. "B3" gives column 1 and row
		// 2.
		CellReference ref = new CellReference(pos);
		return getCell(ref.getCol(), ref.getRow());
	}

	/**
	 * 指定セルの内容を取得します.
	 * @param col カラム位置
	 * @param row 行位置
	 * @return セル内容
	 * @throws Exception 例外
	 */
	public Object getCell(final int col, final int row) throws Exception {
		// A missing row or cell throws a plain Exception without a message, whereas an existing
		// blank cell returns null.
		HSSFRow hrow = sheet.getRow(row);
		if (hrow == null) {
			throw new Exception();
		}
		HSSFCell cell = hrow.getCell(col);
		if (cell == null) {
			throw new Exception();
		}

		Object ret = null;
		// The result type follows the cell type: Boolean, a Byte error code, the formula text as a
		// String (not its computed value), a Double, or an HSSFRichTextString.
		switch (cell.getCellType()) {
		case HSSFCell.CELL_TYPE_BLANK:
			// ブランクはnullを返す
			break;
		case HSSFCell.CELL_TYPE_BOOLEAN:
			ret = cell.getBooleanCellValue();
			break;
		case HSSFCell.CELL_TYPE_ERROR:
			ret = cell.getErrorCellValue();
			break;
		case HSSFCell.CELL_TYPE_FORMULA:
			ret = cell.getCellFormula();
			break;
		case HSSFCell.CELL_TYPE_NUMERIC:
			ret = cell.getNumericCellValue();
			break;
		case HSSFCell.CELL_TYPE_STRING:
			ret = cell.getRichStringCellValue();
			break;
		default:
			break;
		}
		if (isDebug()) {
			String pos = new CellReference(row, col).toString();
			logger.debug(this, "getCell " + sheetName + "." + pos + "(" + col
					+ "," + row + ")=" + ret);
		}

		return ret;
	}

	/**
	 * 指定セルに内容を設定します.
	 * @param pos セル位置(A1、B2などの表記)
	 * @param data セル内容
	 * @throws Exception 例外
	 */
	@Override
	public void setCell(final String pos, final Object data) throws Exception {
		CellReference ref = new CellReference(pos);
		setCell(ref.getCol(), ref.getRow(), data);
	}

	/**
	 * 指定セルに内容を設定します.
	 * @param col カラム位置
	 * @param row 行位置
	 * @param data セル内容
	 * @throws Exception 例外
	 */
	@Override
	public void setCell(final int col, final int row, Object data)
			throws Exception {
		// Row and cell are created when missing; the flags only add R or C to the debug message.
		boolean bRow = false;
		HSSFRow hrow = sheet.getRow(row);
		if (hrow == null) {
			bRow = true;
			hrow = sheet.createRow(row);
		}
		boolean bCell = false;
		HSSFCell cell = hrow.getCell(col);
		if (cell == null) {
			bCell = true;
			cell = hrow.createCell(col);
		}

		if (isDebug()) {
			String pos = new CellReference(row, col).toString();
			String name = data == null ? "null" : data.getClass().getName();
			String msg = "setCell " + sheetName + "." + pos + "(" + col + ","
					+ row + ")=" + data + " ;" + name;
			if (bRow) {
				msg += " R";
			}
			if (bCell) {
				msg += " C";
			}
			logger.debug(this, msg);
		}

		// null is written as an empty string, so it replaces any earlier value instead of leaving
		// it.
		if (data == null) {
			data = "";
		}
		if (data instanceof String) {
			cell.setCellValue(new HSSFRichTextString(data.toString()));
		} else if (data instanceof Boolean) {
			cell.setCellValue(((Boolean) data).booleanValue());
		} else if (data instanceof Integer) {
			// An Integer, like a Long or Float below, is stored as a double; e.g. 42 becomes 42.0.
			cell.setCellValue(((Integer) data).intValue());
		} else if (data instanceof Long || data instanceof Float) {
			cell.setCellValue(((Number) data).doubleValue());
		} else if (data instanceof Double) {
			cell.setCellValue(((Double) data).doubleValue());
		} else if (data instanceof BigDecimal) {
			// BigDecimal goes through double, so digits beyond double precision are lost.
			cell.setCellValue(((BigDecimal) data).doubleValue());
		} else if (data instanceof BigInteger) {
			// このクラスでは扱わない
		} else if (data instanceof Timestamp) {
			// Timestamp is a Date, so it is stored as a date serial number; the cell's style
			// decides how it is shown.
			cell.setCellValue((Timestamp) data);
		} else {
			// Any other type is rejected, but only after the row and cell above have been created.
			throw new IllegalArgumentException("データ型が不正です:"
					+ data.getClass().getName());
		}
	}

	/**
	 * 指定セルに式を設定します.
	 * @param pos セル位置(A1、B2などの表記)
	 * @param formula 式
	 * @throws Exception 例外
	 */
	@Override
	public void setCellFormula(final String pos, final String formula)
			throws Exception {
		// Both string and index overloads write to the current sheet through the sheet-taking
		// method below.
		CellReference ref = new CellReference(pos);
		setCellFormula(sheet, ref.getCol(), ref.getRow(), formula);
	}
	
	/**
	 * 指定セルに式を設定します.
	 * @param col カラム位置
	 * @param row 行位置
	 * @param formula 式
	 * @throws Exception 例外
	 */
	@Override
	public void setCellFormula(final int col, final int row,
			final String formula) throws Exception {
		setCellFormula(sheet, col, row, formula);
	}
	
	/**
	 * 指定シート上の指定セルに式を設定します.
	 * @param sheet 対象シート
	 * @param col カラム位置
	 * @param row 行位置
	 * @param formula 式
	 * @throws Exception 例外
	 */
	public void setCellFormula(final HSSFSheet sheet,
			final int col, final int row, final String formula)
			throws Exception {
		// Works on the given sheet, which may differ from the current one; the debug message still
		// shows the current sheetName.
		boolean bRow = false;
		HSSFRow hrow = sheet.getRow(row);
		if (hrow == null) {
			bRow = true;
			hrow = sheet.createRow(row);
		}
		boolean bCell = false;
		HSSFCell cell = sheet.getRow(row).getCell(col);
		if (cell == null) {
			bCell = true;
			cell = hrow.createCell(col);
		}

		if (isDebug()) {
			String pos = new CellReference(row, col).toString();
			String msg = "formula " + sheetName + "." + pos + "(" + col
					+ "," + row + ")=" + formula;
			if (bRow) {
				msg += " R";
			}
			if (bCell) {
				msg += " C";
			}
			logger.debug(this, msg);
		}

		// The formula text is parsed by POI here, so an invalid formula throws instead of being
		// stored.
		cell.setCellFormula(formula);
	}

	/**
	 * 指定セルに罫線を設定します.
	 * @param pos セル位置(A1、B2などの表記)
	 * @param location 罫線位置
	 * @param border 罫線種別
	 * @throws Exception 例外
	 */
	@Override
	public void setBorder(final String pos, final int location,
			final Border border) throws Exception {
		CellReference ref = new CellReference(pos);
		setBorder(ref.getCol(), ref.getRow(), location, border);
	}

	/**
	 * 指定セルに罫線を設定します.
	 * @param col カラム位置
	 * @param row 行位置
	 * @param location 罫線位置(1:上 2:下 3:右 4:左)
	 * @param border 罫線種別
	 * @throws Exception 例外
	 */
	@Override
	public void setBorder(final int col, final int row, final int location,
			final Border border) throws Exception {
		if (isDebug()) {
			String pos = new CellReference(row, col).toString();
			logger.debug(this, "border " + sheetName + "." + pos + "(" + col
					+ "," + row + ")." + location + "=" + border);
		}

		HSSFRow dstRow = sheet.getRow(row);
		if (dstRow == null) {
			dstRow = sheet.createRow(row);
		}
		HSSFCell dstCell = dstRow.getCell(col);
		if (dstCell == null) {
			dstCell = dstRow.createCell(col);
		}
		// A new style is built on each call rather than editing the cell's own style, since one
		// style can be shared by many cells; each call therefore adds one style to the workbook.
		HSSFCellStyle orgStyle = dstCell.getCellStyle();
		HSSFCellStyle newStyle = result.createCellStyle();
		// BeanParser copies the old style's settings onto the new one, and the font is set again
		// from the workbook by the old style's font index.
		BeanParser parser = new BeanParser(orgStyle);
		parser.copyTo(newStyle);
		newStyle.setFont(result.getFontAt(orgStyle.getFontIndex()));
		short pb = convertBorder(border);
		// Location 1 to 4 picks top, bottom, right or left; any other value changes no edge but
		// still gives the cell the new copied style.
		switch (location) {
		case 1:
			newStyle.setBorderTop(pb);
			break;
		case 2:
			newStyle.setBorderBottom(pb);
			break;
		case 3:
			newStyle.setBorderRight(pb);
			break;
		case 4:
			newStyle.setBorderLeft(pb);
			break;
		default:
			break;
		}
		dstCell.setCellStyle(newStyle);
	}

	/**
	 * 罫線種別変換.
	 * @param border 罫線種別
	 * @return HSSFCellStyleの罫線種別
	 */
	protected short convertBorder(final Border border) {
		short ret;
		// Maps the Border type to the short code handed to the setBorder methods: 1 stays 1, 2
		// becomes 7, 3 becomes 9, 4 becomes 6, and anything else yields 0.
		switch (border.getType()) {
		case 1:
			ret = 1;
			break;
		case 2:
			ret = 7;
			break;
		case 3:
			ret = 9;
			break;
		case 4:
			ret = 6;
			break;
		default:
			ret = 0;
			break;
		}

		return ret;
	}

	/**
	 * セルの内容をコピーします.
	 * @param fpos コピー元セル位置(A1、B2などの表記)
	 * @param tpos コピー先セル位置(A1、B2などの表記)
	 * @throws Exception 例外
	 */
	@Override
	public void copyCell(final String fpos, final String tpos)
			throws Exception {
		CellReference fref = new CellReference(fpos);
		CellReference tref = new CellReference(tpos);
		// Both A1 positions are converted and passed on; e.g. "A1" to "C5" copies column 0 row 0
		// to column 2 row 4.
		copyCell(fref.getCol(), fref.getRow(), tref.getCol(), tref.getRow());
	}

	/**
	 * セルの内容をコピーします.
	 * @param fcol コピー元列位置
	 * @param frow コピー元行位置
	 * @param tcol コピー先列位置
	 * @param trow コピー先行位置
	 * @throws Exception 例外
	 */
	@Override
	public void copyCell(final int fcol, final int frow, final int tcol,
			final int trow) throws Exception {
		if (isDebug()) {
			String fpos = new CellReference(frow, fcol).toString();
			String tpos = new CellReference(trow, tcol).toString();
			logger.debug(this, "copy " + orgSheetName + "." + fpos + "("
					+ fcol + "," + frow + ")->" + sheetName + "." + tpos + "("
					+ tcol + "," + trow + ")");
		}

		// The source is read from the template sheet orgSheet and the target is the current sheet;
		// the source row and cell must exist, and only the target row and cell are created when
		// missing.
		HSSFRow srcRow = orgSheet.getRow(frow);
		HSSFRow dstRow = sheet.getRow(trow);
		if (dstRow == null) {
			dstRow = sheet.createRow(trow);
		}

		HSSFCell srcCell = srcRow.getCell(fcol);

		HSSFCell dstCell = dstRow.getCell(tcol);

		if (dstCell == null) {
			dstCell = dstRow.createCell(tcol);
		}
		copyCell(dstCell, srcCell);
		HSSFCellStyle style = srcCell.getCellStyle();
		dstCell.setCellStyle(style);
	}

	/**
	 * セルの内容をクリアします.
	 * @param pos セル位置(A1、B2などの表記)
	 * @throws Exception 例外
	 */
	@Override
	public void clearCell(final String pos) throws Exception {
		CellReference ref = new CellReference(pos);
		clearCell(ref.getCol(), ref.getRow());
	}

	/**
	 * セルの内容をクリアします.
	 * @param col カラム位置
	 * @param row 行位置
	 * @throws Exception 例外
	 */
	@Override
	public void clearCell(final int col, final int row) throws Exception {
		if (isDebug()) {
			String pos = new CellReference(row, col).toString();
			logger.debug(this, "clear " + sheetName + "." + pos + "(" + col
					+ "," + row + ")");
		}

		// Writing an empty string first makes sure the row and cell exist, so the lookups below
		// return them; the cell then gets a fresh default style, dropping borders and formats.
		setCell(col, row, "");
		HSSFRow dstRow = sheet.getRow(row);
		HSSFCell dstCell = dstRow.getCell(col);
		HSSFCellStyle newStyle = result.createCellStyle();
		dstCell.setCellStyle(newStyle);
	}

	/**
	 * セルを結合します.
	 * @param fpos セル位置(A1、B2などの表記)(左上)
	 * @param tpos セル位置(A1、B2などの表記)(右下)
	 * @throws Exception 例外
	 */
	public void mergeCell(final String fpos, final String tpos)
			throws Exception {
		CellReference fref = new CellReference(fpos);
		CellReference tref = new CellReference(tpos);
		mergeCell(fref.getCol(), fref.getRow(), tref.getCol(), tref.getRow());
	}

	/**
	 * セルを結合します.
	 * @param colFr セル位置(左上)
	 * @param rowFr セル位置(左上)
	 * @param colTo セル位置(右下)
	 * @param rowTo セル位置(右下)
	 * @throws Exception 例外
	 */
	public void mergeCell(final int colFr, final int rowFr, final int colTo,
			final int rowTo) throws Exception {
		if (isDebug()) {
			String posFr = new CellReference(rowFr, colFr).toString();
			String posTo = new CellReference(rowTo, colTo).toString();
			logger.debug(this, "merge cell " + posFr + "," + posTo);
		}

		// CellRangeAddress takes rows before columns; e.g. mergeCell("B2", "D3") merges rows 1 to
		// 2 and columns 1 to 3.
		CellRangeAddress reg = new CellRangeAddress(rowFr, rowTo, colFr, colTo);
		sheet.addMergedRegion(reg);
	}

	/**
	 * 行の追加.
	 * @param row 行位置
	 * @throws Exception 例外
	 */
	@Override
	public void addRow(final int row) throws Exception {
		if (isDebug()) {
			logger.debug(this, "add row " + row);
		}

		// Creates an empty row with no cells and no template formatting.
		sheet.createRow(row);
	}

	/**
	 * 行の追加.
	 * @param dst コピー先
	 * @param src コピー元
	 * @throws Exception 例外
	 */
	@Override
	public void addRow(final int dst, final int src) throws Exception {
		HSSFRow srcRow = orgSheet.getRow(src);
		// Copies the template row from column 0 up to its getLastCellNum; the template row must
		// exist.
		addRow(dst, src, 0, srcRow.getLastCellNum());
	}

	/**
	 * 行の追加.
	 * @param dst コピー先
	 * @param src コピー元
	 * @param colFr セル位置
	 * @param colTo セル位置
	 * @throws Exception 例外
	 */
	public void addRow(final int dst, final int src, final int colFr,
			final int colTo) throws Exception {
		if (isDebug()) {
			logger.debug(this, "copy row " + src + "->" + dst + "[" + colFr
					+ "," + colTo + "]");
		}
		// Cells come from row src of the template sheet and go to row dst of the current sheet,
		// for columns colFr up to but not including colTo.
		HSSFRow srcRow = orgSheet.getRow(src);
		HSSFRow dstRow = sheet.createRow(dst);
		dstRow.setHeight(srcRow.getHeight());
		dstRow.setHeightInPoints(srcRow.getHeightInPoints());

		for (int i = colFr; i < colTo; i++) {
			HSSFCell srcCell = srcRow.getCell(i);
			HSSFCell dstCell = dstRow.createCell(i);

			copyCell(dstCell, srcCell);
		}

		Vector<CellRangeAddress> vec = new Vector<CellRangeAddress>();
		// Merged regions are searched in the current sheet, not the template, and only those
		// starting on row src are repeated at dst.
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			CellRangeAddress reg = sheet.getMergedRegion(i);
			if (reg.getFirstRow() == src) {
				// The last row is computed before the first row is moved because it needs the old
				// first row; e.g. a merge on rows 3 to 4 with src 3 and dst 10 becomes rows 10 to
				// 11.
				reg.setLastRow(dst + reg.getLastRow() - reg.getFirstRow());
				reg.setFirstRow(dst);
				vec.add(reg);
			}
		}
		// Regions are added only after the scan, so the loop over getNumMergedRegions never meets
		// regions it has just added.
		for (int i = 0; i < vec.size(); i++) {
			sheet.addMergedRegion(vec.get(i));
		}
	}

	/**
	 * @see jp.co.telranex.report.IReport#endRow()
	 */
	@Override
	public void endRow() throws Exception {
		// Excelは何もしない
	}
}
