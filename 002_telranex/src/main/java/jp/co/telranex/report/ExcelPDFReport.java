/*
 * Renders the workbook held in the inherited result field as a PDF. print walks every sheet;
 * printSheet turns each one into an XSL-FO page master and a page sequence holding one
 * fixed-layout table. setupCell, setBorder, convertColor and getString turn cell styles and values
 * into FO attributes and text. The FO tree is written out as a string, optionally saved to fofile,
 * and passed through an identity transform into Apache FOP, which writes the PDF to the caller's
 * stream. init must run before print so that fontfamily, fofile and userconfig are set; width and
 * scale are overwritten for each sheet.
 */
package jp.co.telranex.report;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.common.WarekiFormat;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.DOMWriter;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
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
import org.apache.poi.hssf.util.HSSFColor;

public class ExcelPDFReport extends ExcelReport {

	static final CmnLogger logger = CmnLogFactory.getLogger();
	/**
	 * Day offset that getString subtracts from a numeric cell value before scaling it to
	 * milliseconds for a java.util.Date. It stays 0 if the CmnDate setup below throws, because the
	 * exception is swallowed.
	 */
	static long dayDiff;

	static {
		try {
			CmnDate dtFr = new CmnDate("19000101");
			CmnDate dtTo = new CmnDate("19700101");
			// The difference between the two CmnDate values, plus 2, becomes the offset used by
			// every date-formatted cell.
			dayDiff = dtTo.diffDays(dtFr) + 2;
		} catch (Exception e) {
		}
	}

	/**
	 * Path to an Apache FOP user configuration file; null means FOP runs with its defaults.
	 */
	String userconfig;
	String fofile;
	String fontfamily;
	/**
	 * Page width in centimetres for the sheet being printed, parsed in printSheet from the page
	 * master that addPageMaster built.
	 */
	double width;
	/**
	 * Scale percentage copied from the sheet's print setup by addPageMaster.
	 */
	short scale;

	public ExcelPDFReport() {
	}

	/**
	 * Reads the fofile, fontfamily and userconfig attributes after the base init. fontfamily falls
	 * back to KochiGothic and is applied to every text block. Placeholders in userconfig are
	 * resolved through getProperty().replaceValue when a property set exists.
	 */
	@Override
	public void init(IConfiguration config) throws Exception {
		super.init(config);
		fofile = config.getAttributes().get("fofile", null);
		fontfamily = config.getAttributes().get("fontfamily", "KochiGothic");
		userconfig = config.getAttributes().get("userconfig", null);
		if (userconfig != null) {
			if (getProperty() != null)
				userconfig = getProperty().replaceValue(userconfig);
			if (isDebug())
				logger.debug(this, "userconfig=[" + userconfig + "]");
		}
	}

	@Override
	public void print(OutputStream out) throws Exception {
		// When bPrint is false, the no-argument print runs first so that result is produced before
		// the sheets are read.
		if (!bPrint)
			print();
		result.getSheetAt(0).getPrintSetup();
		try {
			DOMConfiguration root = DOMConfiguration.createDocument("fo:root");
			// The returned layout-master-set receives one simple-page-master per sheet, while root
			// receives the matching page sequences.
			IConfiguration master = initPrint(root);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			for (int i = 0; i < result.getNumberOfSheets(); i++) {
				HSSFSheet sheet = result.getSheetAt(i);
				if (isDebug()) {
					logger.debug(this, "print " + result.getSheetName(i));
				}
				// The sheet index becomes the page number, so master names are page0, page1 and so
				// on, and sequence and master stay paired.
				printSheet(root, master, result, i, sheet);
			}
			bos.close();
			StringWriter buf = new StringWriter();
			DOMWriter wr = new DOMWriter(buf);
			wr.write(root, "fo:root");
			buf.close();
			// A copy of the FO markup goes to fofile, overwriting any existing file, before the
			// PDF is rendered.
			if (fofile != null) {
				writeFo(buf.toString());
			}
			FopFactory fopFactory = FopFactory.newInstance();
			if (userconfig != null) {
				fopFactory.setUserConfig(new File(userconfig));
			}
			// FOP writes the PDF straight to out, so out must still be open when transform runs.
			Fop fop = fopFactory.newFop("application/pdf", out);
			TransformerFactory factory = TransformerFactory.newInstance();
			// With no stylesheet, the transformer only copies the FO text as SAX events into FOP's
			// default handler.
			Transformer transformer = factory.newTransformer();
			Source foFile = new StreamSource(new StringReader(buf.toString()));
			Result res = new SAXResult(fop.getDefaultHandler());
			transformer.transform(foFile, res);
			out.flush();
		} catch (Exception ex) {
			// The stack trace is printed and the exception rethrown, so callers still see the
			// failure.
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Writes the whole FO string to the configured path in one call.
	 */
	protected void writeFo(String buf) throws Exception {
		FileWriter wr = new FileWriter(fofile);
		wr.write(buf);
		wr.flush();
		wr.close();
	}

	IConfiguration initPrint(IConfiguration root) throws Exception {
		// Binds the fo prefix used by every element name that printSheet and addPageMaster add.
		root.setAttribute("xmlns:fo", "http://www.w3.org/1999/XSL/Format");
		IConfiguration master = root.addChild("fo:layout-master-set");
		return master;
	}

	/**
	 * Builds one sheet's page master and page sequence. The table columns take widths proportional
	 * to the sheet's column widths. Merged regions become FO row and column spans, and duplicate
	 * shared borders are dropped between neighbouring cells.
	 */
	void printSheet(IConfiguration root, IConfiguration master, HSSFWorkbook book, int nPage, HSSFSheet sheet)
			throws Exception {
		HSSFDataFormat format = book.createDataFormat();
		String ref = "page" + nPage;
		IConfiguration layout = addPageMaster(master, ref,
				sheet.getPrintSetup());
		// Every paper-size case must set width and height, otherwise the parse below fails on an
		// empty string.
		String sWidth = layout.getAttributes().get("page-width");
		// Drops the two-character unit suffix, so "29.7cm" parses to 29.7.
		sWidth = sWidth.substring(0, sWidth.length() - 2);
		width = Double.valueOf(sWidth);
		IConfiguration page = root.addChild("fo:page-sequence");
		page.setAttribute("master-reference", ref);
		IConfiguration flow = page.addChild("fo:flow");
		flow.setAttribute("flow-name", "xsl-region-body");
		IConfiguration table = flow.addChild("fo:table");
		table.setAttribute("table-layout", "fixed");
		// The table width is the page width less the 1cm left and right page margins set in
		// addPageMaster.
		table.setAttribute("width", (width - 2) + "cm");

		/** シートの最大セル数を求める **/
		int nMaxCol = 0;
		// nMaxCol is the largest getLastCellNum over all present rows, so short rows are padded up
		// to it in the cell loop.
		for (int i = 0; i <= sheet.getLastRowNum(); i++) {
			HSSFRow row = sheet.getRow(i);
			if (row != null)
				if (nMaxCol < row.getLastCellNum())
					nMaxCol = (int) row.getLastCellNum();
		}

		/** 列幅を求める **/
		double all = 0;
		for (int i = 0; i < nMaxCol; i++) {
			all += sheet.getColumnWidth(i);
		}
		for (int i = 0; i < nMaxCol; i++) {
			IConfiguration c1 = table.addChild("fo:table-column");
			double w = sheet.getColumnWidth(i);
			// Each column gets its share of the summed widths; widths 2000 and 3000 give 40% and
			// 60%.
			c1.setAttribute("column-width", String.valueOf(w * 100 / all)
					+ "%");
		}

		/** 結合セルを調べて，他のセルの出力をスキップするようにする．**/
		byte[][] pos = new byte[sheet.getLastRowNum() + 1][nMaxCol];
		byte[][] bborder = new byte[sheet.getLastRowNum() + 1][nMaxCol];
		byte[][] rborder = new byte[sheet.getLastRowNum() + 1][nMaxCol];
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			CellRangeAddress reg = sheet.getMergedRegion(i);

			for (int j = reg.getFirstRow(); j <= reg.getLastRow(); j++) {
				for (int k = reg.getFirstColumn(); k <= reg.getLastColumn(); k++) {
					pos[j][k] = -1;
					// Rows or cells missing inside a merged region have no style and are skipped.
					HSSFRow mrow = sheet.getRow(j);
					HSSFCell mcell = (mrow == null) ? null : mrow.getCell(k);
					if (mcell == null)
						continue;
					HSSFCellStyle hstyle = mcell.getCellStyle();
					if (hstyle.getBorderBottom() != HSSFCellStyle.BORDER_NONE)
						bborder[j][k] = 1;
					if (hstyle.getBorderRight() != HSSFCellStyle.BORDER_NONE)
						rborder[j][k] = 1;
				}
			}
			// The anchor is set after the region has been filled with -1, so it is the one cell of
			// the region that still gets output.
			pos[(int) reg.getFirstRow()][reg.getFirstColumn()] = 1;
		}

		IConfiguration body = table.addChild("fo:table-body");
		boolean rb, bb;
		for (int i = 0; i <= sheet.getLastRowNum(); i++) {
			IConfiguration crow = body.addChild("fo:table-row");
			HSSFRow row = sheet.getRow(i);
			// A missing row still gets one table-cell holding an empty block, so the table-row
			// element is never empty.
			if (row == null) {
				IConfiguration c = crow.addChild("fo:table-cell");
				c.addChild("fo:block");
				continue;
			}
			// Row height is scaled by 700 into centimetres; a height of 350 gives "0.5cm".
			double h = (row.getHeight() / 700.0);
			crow.setAttribute("height", String.valueOf(h) + "cm");
			for (int j = 0; j < nMaxCol; j++) {
				if (pos[i][j] >= 0) {
					IConfiguration cell = crow.addChild("fo:table-cell");
					HSSFCell hcell = row.getCell(j);
					if (hcell == null) {
						cell.addChild("fo:block");
					} else {
						/** 枠線の設定 **/
						bb = false;
						// bb is true when the cell above draws a bottom border, taken from the
						// merged-region record or its own style. setupCell then leaves out this
						// cell's top border so the line is not drawn twice.
						if (i > 0) {
							if (bborder[i - 1][j] != 0)
								bb = true;
							else {
								HSSFRow prow = sheet.getRow(i - 1);
								if (prow != null) {
									HSSFCell pcell = prow.getCell(j);
									if (pcell != null) {
										HSSFCellStyle pst = pcell
												.getCellStyle();
										if (pst.getBorderBottom() != 0)
											bb = true;
									}
								}
							}

						}
						rb = false;
						// rb works the same way for the left neighbour's right border and this
						// cell's left border.
						if (j > 0) {
							if (rborder[i][j - 1] != 0)
								rb = true;
							else {
								HSSFCell pcell = row.getCell(j - 1);
								if (pcell != null) {
									HSSFCellStyle pst = pcell.getCellStyle();
									if (pst.getBorderRight() != 0)
										rb = true;
								}
							}
						}
						setupCell(cell, book, hcell, format, rb, bb);
						// Only anchors get spans; a region spanning columns 2 to 4 gives
						// number-columns-spanned 3. An anchor with no HSSFCell gets an empty block
						// and no span.
						if (pos[i][j] > 0) {
							CellRangeAddress reg = findRegion(sheet, i, j);
							if (reg.getFirstColumn() != reg.getLastColumn()) { // colspan
								cell.setAttribute("number-columns-spanned",
										String.valueOf(reg.getLastColumn()
												- reg.getFirstColumn() + 1));
							}
							if (reg.getFirstRow() != reg.getLastRow()) { // rowspan
								cell.setAttribute("number-rows-spanned",
										String.valueOf(reg.getLastRow()
												- reg.getFirstRow() + 1));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Appends a simple-page-master named after the sheet. The switch sets sizes with the longer
	 * side as width, and portrait swaps them. Unknown paper sizes fall back to A4 dimensions, and
	 * size is used only in the debug log.
	 */
	private IConfiguration addPageMaster(IConfiguration master, String name,
			HSSFPrintSetup setup) {
		String size = "";
		String height = "";
		String width = "";
		switch (setup.getPaperSize()) {
		case HSSFPrintSetup.LETTER_PAPERSIZE: // Letter
			size = "LETTER";
			width = "27.94cm";
			height = "21.59cm";
			break;
		case HSSFPrintSetup.LEGAL_PAPERSIZE: // Legal
			size = "LEGAL";
			width = "35.56cm";
			height = "21.59cm";
			break;
		case HSSFPrintSetup.EXECUTIVE_PAPERSIZE: // Executive
			size = "EXECUTIVE";
			width = "26.67cm";
			height = "18.415cm";
			break;
		case 8: // A3
			size = "A3";
			width = "42cm";
			height = "29.7cm";
			break;
		case HSSFPrintSetup.A4_PAPERSIZE: // A4
			size = "A4";
			width = "29.7cm";
			height = "21cm";
			break;
		case HSSFPrintSetup.A5_PAPERSIZE: // A5
			size = "A5";
			width = "21cm";
			height = "14.8cm";
			break;
		case 12: // B4
			size = "B4";
			width = "36.4cm";
			height = "25.7cm";
			break;
		case 13: // B5
			size = "B5";
			width = "25.7cm";
			height = "18.2cm";
			break;
		case HSSFPrintSetup.ENVELOPE_10_PAPERSIZE: // ENVELOPE_10
			size = "ENVELOPE_10";
			width = "24.13cm";
			height = "10.4775cm";
			break;
		case HSSFPrintSetup.ENVELOPE_DL_PAPERSIZE: // ENVELOPE_DL
			size = "ENVELOPE_DL";
			width = "22cm";
			height = "11cm";
			break;
		case HSSFPrintSetup.ENVELOPE_CS_PAPERSIZE: // ENVELOPE_CS
			size = "ENVELOPE_CS";
			width = "22.9cm";
			height = "16.2cm";
			break;
		case HSSFPrintSetup.ENVELOPE_MONARCH_PAPERSIZE: // ENVELOPE_MONARCH
			size = "ENVELOPE_MONARCH";
			width = "19.05cm";
			height = "9.8425cm";
			break;
		case 33: // JIS_B4
			size = "B4";
			width = "35.3cm";
			height = "25cm";
			break;
		case 34: // JIS_B5
			size = "B5";
			width = "25cm";
			height = "17.6cm";
			break;
		default:
			// by default, make A4
			width = "29.7cm";
			height = "21cm";
			size = "unknwon size(" + setup.getPaperSize() + ")";
			break;
		}
		scale = setup.getScale();
		if (isDebug()) {
			logger.debug(this, "addPage[" + name + "] size=" + size
					+ " height=" + height + " width=" + width + " orientation="
					+ (setup.getLandscape() ? "LANDSCAPE" : "PORTRAIT")
					+ " height=" + setup.getFitHeight() + " width="
					+ setup.getFitWidth() + " option=" + setup.getOptions()
					+ " scale=" + setup.getScale() + " hres="
					+ setup.getHResolution() + " vres=" + setup.getVResolution());
		}
		IConfiguration layout = master.addChild("fo:simple-page-master");
		layout.setAttribute("master-name", name);
		// A landscape A4 sheet gets page-width 29.7cm; a portrait one gets 21cm.
		if (setup.getLandscape()) {
			layout.setAttribute("page-height", height);
			layout.setAttribute("page-width", width);
		} else {
			layout.setAttribute("page-height", width);
			layout.setAttribute("page-width", height);
		}
		// These 1cm margins are the 2cm that printSheet subtracts when it sets the table width.
		layout.setAttribute("margin-top", "1cm");
		layout.setAttribute("margin-bottom", "1cm");
		layout.setAttribute("margin-right", "1cm");
		layout.setAttribute("margin-left", "1cm");
		layout.addChild("fo:region-body");
		return layout;
	}

	/**
	 * Returns the merged region whose top-left corner is exactly (row, col), or null when none
	 * starts there.
	 */
	private CellRangeAddress findRegion(HSSFSheet sheet, int row, int col) {
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			CellRangeAddress reg = sheet.getMergedRegion(i);
			if (row == reg.getFirstRow() && col == reg.getFirstColumn())
				return reg;
		}
		return null;
	}

	/**
	 * True when the row index appears in the sheet's row break list; a null list counts as no
	 * breaks.
	 */
	private boolean isRowBreak(HSSFSheet sheet, int row) {
		int[] rb = sheet.getRowBreaks();
		if (rb == null)
			return false;
		for (int i = 0; i < rb.length; i++) {
			if (row == rb[i])
				return true;
		}
		return false;
	}

	/**
	 * Left and top borders are omitted when the neighbour already draws that edge; right and
	 * bottom always come from the cell's own style. Alignment and font settings go on the text
	 * block, while display-align goes on the cell and only when there is text.
	 */
	private void setupCell(IConfiguration cell, HSSFWorkbook book,
			HSSFCell hcell, HSSFDataFormat format, boolean rborder,
			boolean bborder) {
		HSSFCellStyle hstyle = hcell.getCellStyle();
		if (!rborder)
			setBorder(cell, "border-left", hstyle.getBorderLeft(),
					hstyle.getLeftBorderColor());
		if (!bborder)
			setBorder(cell, "border-top", hstyle.getBorderTop(),
					hstyle.getTopBorderColor());
		setBorder(cell, "border-right", hstyle.getBorderRight(),
				hstyle.getRightBorderColor());
		setBorder(cell, "border-bottom", hstyle.getBorderBottom(),
				hstyle.getBottomBorderColor());

		/** 背景色の設定 **/
		String bgcol = convertColor(hstyle.getFillForegroundColor(),
				hstyle.getFillBackgroundColor());
		// The fill foreground colour is tried first and the fill background is used only when it
		// has no mapping; "AUTO" sets no background.
		if (bgcol != null && !bgcol.equals("AUTO"))
			cell.setAttribute("background-color", bgcol);

		/** 水平揃え **/
		String align = null;
		// Left, general and other alignments leave align null, so the block uses the FO default.
		switch (hstyle.getAlignment()) {
		case HSSFCellStyle.ALIGN_RIGHT:
			align = "right";
			break;
		case HSSFCellStyle.ALIGN_CENTER:
			align = "center";
			break;
		case HSSFCellStyle.ALIGN_JUSTIFY:
			align = "justify";
			break;
		case HSSFCellStyle.ALIGN_CENTER_SELECTION: // 選択範囲内で中央揃え
			align = "center";
			break;
		}
		/** 垂直揃え **/
		String valign = null;
		// Top leaves valign null; bottom maps to "after", and every other vertical alignment
		// centres.
		switch (hstyle.getVerticalAlignment()) {
		case HSSFCellStyle.VERTICAL_TOP:
			break;
		case HSSFCellStyle.VERTICAL_BOTTOM:
			valign = "after";
			break;
		default:
			valign = "center";
			break;
		}

		/** フォント設定 **/
		HSSFFont hfont = book.getFontAt(hcell.getCellStyle().getFontIndex());
		// Integer division of the font height by 24; a height of 220 gives 9pt.
		int fsize = hfont.getFontHeight() / 24;
		/** 文字列の出力 **/
		String str = getString(hcell, format);
		if (str != null && str.length() > 0) {
			IConfiguration blk = null;
			// For this rotation value the text goes in a block-container with tb-rl writing mode.
			if (hstyle.getRotation() == -165) { // 縦書き
				IConfiguration blkc = cell.addChild("fo:block-container");
				blkc.setAttribute("writing-mode", "tb-rl");
				blk = blkc.addChild("fo:block");
			} else {
				blk = cell.addChild("fo:block");
			}
			blk.set(str);
			blk.setAttribute("font-family", fontfamily);
			blk.setAttribute("font-size", fsize + "pt");
			if (hfont.getBoldweight() == HSSFFont.BOLDWEIGHT_NORMAL)
				blk.setAttribute("font-weight", "normal");
			else
				blk.setAttribute("font-weight", "bold");
			if (hfont.getItalic())
				blk.setAttribute("font-style", "italic");
			String deco = "";
			if (hfont.getStrikeout())
				deco = "line-through";
			// Underline is assigned after strikeout, so when a font has both, only underline is
			// emitted.
			if (hfont.getUnderline() != HSSFFont.U_NONE)
				deco = "underline";
			if (deco != null && deco.length() > 0)
				blk.setAttribute("text-decoration", deco);
			String fgcol = convertColor(hfont.getColor());
			if (fgcol != null && !fgcol.equals("AUTO")) {
				blk.setAttribute("color", fgcol);
			}

			if (align != null)
				blk.setAttribute("text-align", align);
			if (valign != null)
				cell.setAttribute("display-align", valign);
		} else {
			cell.addChild("fo:block");
		}
	}

	/**
	 * Writes one border property as "width style black". BORDER_NONE returns without adding an
	 * attribute; BORDER_MEDIUM, for example, yields "2pt solid black". Every dash-dot variant is
	 * drawn as dashed.
	 */
	private void setBorder(IConfiguration c, String tag, short sType,
			short sColor) {
		String style = null;
		String color = "black";
		String width = "thin";

		switch (sType) {
		case HSSFCellStyle.BORDER_NONE:
			return;
		case HSSFCellStyle.BORDER_THIN:
			style = "solid";
			width = "0.5pt";
			break;
		case HSSFCellStyle.BORDER_MEDIUM:
			style = "solid";
			width = "2pt";
			break;
		case HSSFCellStyle.BORDER_DASHED:
			style = "dashed";
			width = "1pt";
			break;
		case HSSFCellStyle.BORDER_HAIR:
			style = "solid";
			width = "0.5pt";
			break;
		case HSSFCellStyle.BORDER_THICK:
			style = "solid";
			width = "3pt";
			break;
		case HSSFCellStyle.BORDER_DOUBLE:
			style = "double";
			width = "1pt";
			break;
		case HSSFCellStyle.BORDER_DOTTED:
			style = "dotted";
			width = "1pt";
			break;
		case HSSFCellStyle.BORDER_MEDIUM_DASHED:
			style = "dashed";
			width = "2pt";
			break;
		case HSSFCellStyle.BORDER_DASH_DOT:
			style = "dashed";
			width = "1pt";
			break;
		case HSSFCellStyle.BORDER_MEDIUM_DASH_DOT:
			style = "dashed";
			width = "2pt";
			break;
		case HSSFCellStyle.BORDER_DASH_DOT_DOT:
			style = "dashed";
			width = "1pt";
			break;
		case HSSFCellStyle.BORDER_MEDIUM_DASH_DOT_DOT:
			style = "dashed";
			width = "2pt";
			break;
		case HSSFCellStyle.BORDER_SLANTED_DASH_DOT:
			style = "dashed";
			width = "2pt";
			break;
		default:
			break;
		}

		c.setAttribute(tag, width + " " + style + " " + color);
	}

	/**
	 * Uses the background index only when the foreground index has no mapping at all.
	 */
	private String convertColor(short fg, short bg) {
		String ret = convertColor(fg);
		if (ret == null)
			ret = convertColor(bg);
		return ret;
	}

	private String convertColor(short idx) {
		String ret = null;
		// The listed palette indices map to CSS colour names, and 64 maps to "AUTO", which callers
		// treat as no colour.
		switch (idx) {
		case 8:
			ret = "black";
			break;
		case 9:
			ret = "white";
			break;
		case 10:
			ret = "red";
			break;
		case 12:
			ret = "blue";
			break;
		case 13:
			ret = "yellow";
			break;
		case 14:
			ret = "pink";
			break;
		case 17:
			ret = "green";
			break;
		case 53:
			ret = "orange";
			break;
		case 64:
			ret = "AUTO";
			break;
		}
		if (ret != null)
			return ret;
		// Other indices are looked up in POI's palette table and written as rgb() from the
		// triplet, so (0,128,0) becomes "rgb(0,128,0)". Unknown indices return null.
		Hashtable hash = HSSFColor.getIndexHash();
		HSSFColor col = (HSSFColor) hash.get((int) idx);
		if (col == null)
			return null;
		short[] trip = col.getTriplet();
		ret = "rgb(" + trip[0] + "," + trip[1] + "," + trip[2] + ")";
		return ret;
	}

	/**
	 * Returns display text for string, numeric and formula cells; any other cell type gives null,
	 * which setupCell renders as an empty block.
	 */
	private String getString(HSSFCell hcell, HSSFDataFormat format) {
		DecimalFormat df1 = null;
		WarekiFormat df2 = null;
		String str = null;
		double val;
		switch (hcell.getCellType()) {
		case HSSFCell.CELL_TYPE_STRING:
			str = hcell.getRichStringCellValue().getString();
			break;
		case HSSFCell.CELL_TYPE_NUMERIC:
			/** 表示書式 **/
			hcell.getCellStyle().getDataFormat();
			val = hcell.getNumericCellValue();
			// Formats 0 and 164 fall through to the "#" pattern below, which prints the value
			// without decimals.
			switch (hcell.getCellStyle().getDataFormat()) {
			case 0:
			case 164:
				break;
			case 5:
				df1 = new DecimalFormat("\\#,##0");
				break;
			// Cases 176, 165 and 14 fall through on purpose, each setting df2 only if it is still
			// null, so the first matched case picks the pattern. The value minus dayDiff is cut to
			// whole days before scaling, so a value of dayDiff + 1.75 becomes 86400000 ms.
			case 176:
				if (df2 == null)
					df2 = new WarekiFormat("gggY年M月d日");
			case 165:
				if (df2 == null)
					df2 = new WarekiFormat("yyyy/M/d");
			case 14:
				if (df2 == null)
					df2 = new WarekiFormat("M/d/yy");
				Date date = new Date((long) (val - dayDiff) * 60 * 60 * 24
						* 1000);
				str = df2.format(date);
				return str;
			default:
				// Other formats show the raw double, so 12 prints as "12.0".
				str = String.valueOf(hcell.getNumericCellValue());
				return str;
			}
			if (df1 == null)
				df1 = new DecimalFormat("#");
			str = df1.format(val);
			break;
		case HSSFCell.CELL_TYPE_FORMULA:
			// A formula cell is replaced by its computed value, which is shown as that cell would be.
			str = getString(new HSSFFormulaEvaluator(result).evaluateInCell(hcell), format);
			break;
		}

		return str;
	}

	/**
	 * Reports the PDF MIME type for the output print writes.
	 */
	@Override
	public String getContentType() {
		return "application/pdf";
	}

	/**
	 * File extension paired with the PDF content type.
	 */
	@Override
	public String getExtension() {
		return "pdf";
	}
}
