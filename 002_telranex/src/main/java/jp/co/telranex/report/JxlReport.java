/*
 * Fills an Excel workbook from a template with the jxl library. loadFile reads the template and
 * makes a writable copy whose output goes to an in-memory buffer, and loadPage picks or clones the
 * sheet that later setCell, copyCell, setBorder and row calls change. Each template sheet except
 * one named "000000" is recorded in mapTemp, and print removes the ones still recorded.
 * print(OutputStream) then writes and closes the workbook and copies the buffered bytes to the
 * caller's stream. orgSheet is where copyCell and addRow(int,int) read from, while sheet is the
 * sheet being written, so loadPage must run before any cell call.
 */
package jp.co.telranex.report;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.telranex.util.common.BeanParser;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

import jxl.BooleanCell;
import jxl.Cell;
import jxl.CellFeatures;
import jxl.CellReferenceHelper;
import jxl.CellType;
import jxl.DateCell;
import jxl.LabelCell;
import jxl.NumberCell;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.BorderLineStyle;
import jxl.format.CellFormat;
import jxl.format.Colour;
import jxl.write.Blank;
import jxl.write.DateTime;
import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFeatures;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class JxlReport extends AbstractReport {
	
	static final CmnLogger logger = CmnLogFactory.getLogger();
	String template;
	String sheetName;
	String orgSheetName;
	String script;
	/**
	 * Template sheets keyed by getTemplateName of their sheet name; loadPage(String) takes out the
	 * sheet it selects, and print deletes whichever sheets are still listed here.
	 */
	HashMap<String, WritableSheet> mapTemp = new HashMap<String, WritableSheet>();
	/**
	 * Buffer that result writes into; it holds the finished file only after result.write and close
	 * in print(OutputStream).
	 */
	ByteArrayOutputStream bos;
	
	protected WritableWorkbook result = null;
	protected WritableSheet sheet = null;
	/**
	 * Unmodified template as read from disk; exit closes it.
	 */
	protected Workbook tmpBook = null;
	/**
	 * Read side for copyCell and addRow(int,int): taken from tmpBook by loadPage(String) but from
	 * the writable result by loadPage(String,String).
	 */
	protected Sheet orgSheet;
	/**
	 * Set once print has removed the template sheets, so print(OutputStream) does not repeat that
	 * step.
	 */
	boolean bPrint = false;
	String charset;
	
	@Override
	public void init(IConfiguration config) throws Exception {
		super.init(config);
		template = config.getAttributes().get("template", null);
		// The template path may hold placeholders, which are resolved only when a property set was
		// given.
		if(getProperty() != null){
			template = getProperty().replaceValue(template);
		}
		sheetName = config.getAttributes().get("sheet", null);
		charset = config.getAttributes().get("charset", null);
		// Without a template nothing is loaded, and a configured sheet name is kept but not
		// selected.
		if(template != null){
			loadFile(template);
			if(sheetName != null){
				loadPage(sheetName);
			}
		}
	}
	
	@Override
	public void exit() throws Exception{
		result = null;
		sheet = null;
		// Only tmpBook is closed here; result is just dropped, because its close happens in
		// print(OutputStream).
		if(tmpBook != null){
			tmpBook.close();
		}
		tmpBook = null;
		orgSheet = null;
	}
	
	@Override
	public Object getResult() {
		return result;
	}
	
	@Override
	public void print() throws Exception{
		super.print();
		// A listed name that is no longer in result gives -1 and is skipped, for example a
		// template sheet that appendTo renamed.
		Iterator<String> itr = mapTemp.keySet().iterator();
		while(itr.hasNext()){
			String name = itr.next();
			int idx = getSheetIndex(result, name);
			if(isDebug()){
				logger.debug(this, "remove template " + name + " (" + idx);
			}
			if(idx >= 0){
				result.removeSheet(getSheetIndex(result, name));
			}
		}	
		bPrint = true;
	}
	
	@Override
	public void print(OutputStream out) throws Exception{
		if(!bPrint){
			print();
		}
		// Writing and closing fills bos with the complete file, so the byte copy must come after
		// these two calls.
		result.write();
		result.close();
		byte[] arr = bos.toByteArray();
		out.write(arr);
	}
		
	@Override
	public String getContentType() {
		return "application/vnd.ms-excel";
	}
	
	@Override
	public String getExtension() {
		return "xls";
	}
	
	private int getSheetIndex(WritableWorkbook book, String name){
		// Returns the index of the first sheet whose name matches exactly, or -1 when none does.
		int nRet = -1;
		String[] names = book.getSheetNames();
		for(int i = 0; i < names.length; i++){
			if(names[i].equals(name)){
				nRet = i;
				break;
			}
		}
		return nRet;
	}
	
	/**
	 * Maps a sheet name to its mapTemp key and to the name loadPage(String,String) looks up; here
	 * the name is returned unchanged.
	 */
	protected String getTemplateName(String name){
		return name;
	}
	
	@Override
	public void loadFile(String template) throws Exception {
		WorkbookSettings ws = new WorkbookSettings();
		if(charset != null){
			ws.setEncoding(charset);
		}
		if(isDebug()){
			logger.debug(this, "load file " + template + " " + charset);
		}
		// ws first sets the read encoding and is then reused as the settings of the writable copy.
		tmpBook = Workbook.getWorkbook(new File(template), ws);
		// The template's "last saved by" name is read back as 16-bit text and would not fit its
		// record when written in a multi-byte default charset, so the copy writes the default one.
		ws.setWriteAccess(null);
		bos = new ByteArrayOutputStream();
		result = Workbook.createWorkbook(bos, tmpBook, ws);	
		// Clearing drops the entries of any previously loaded file, so mapTemp lists only sheets
		// of the current result.
		mapTemp.clear();
		for(int i = 0; i < result.getNumberOfSheets(); i++){
			WritableSheet sheet = result.getSheet(i);
			// A sheet named "000000" is never put in mapTemp, so print leaves it in the output.
			if(sheet.getName().equals("000000")){
				if(isDebug()){
					logger.debug(this, "ignore template " + i + ") " + sheet.getName());
				}				
			}else{
				String name = getTemplateName(sheet.getName());
				if(isDebug()){
					logger.debug(this, "load template " + i + ") " + sheet.getName() + "->" + name);
				}
				mapTemp.put(name, sheet);
			}
		}		
	}
	
	@Override
	public void loadPage(String sheetName) throws Exception {
		if(isDebug()){
			logger.debug(this, "load page " + sheetName );
		}
		this.sheetName = sheetName;
		this.orgSheetName = sheetName;
		// The sheet is filled in place in result, while orgSheet is the same-named sheet of the
		// unmodified template, so later copies read template contents even after cells were
		// overwritten.
		sheet = result.getSheet(sheetName);
		if(sheet == null){
			throw new Exception("Sheet[" + sheetName + "] not found.");
		}
		orgSheet = tmpBook.getSheet(orgSheetName);
		if(orgSheet == null){
			throw new Exception("Sheet[" + orgSheetName + "] not found.");
		}
		// Taking the name out keeps print from deleting the sheet being filled.
		mapTemp.remove(sheetName);
	}
	
	/** newName 新シート orgName テンプレート */
	@Override
	public void loadPage(String newName, String orgName) throws Exception {
		// The template sheet is found in result and copied to a new sheet named newName, which
		// becomes the current sheet; the template stays listed in mapTemp and is removed at print.
		orgSheetName = getTemplateName(orgName);
		if(isDebug()){
			logger.debug(this, "load page " + orgSheetName + "->" + newName);
		}
		orgSheet = result.getSheet(orgSheetName);
		if(orgSheet == null){
			throw new Exception("Sheet[" + orgSheetName + "] not found.");
		}
				
		// Using getNumberOfSheets as the index puts the copy after the last sheet.
		result.copySheet(orgSheetName, newName, result.getNumberOfSheets());
		sheetName = newName;
		sheet = result.getSheet(newName);
	}
	
	@Override
	public void appendTo(String dstName) throws Exception{
		// Appends with a page break after the copied rows.
		appendTo(dstName, true);
	}
	
	
	@Override
	public void appendTo(String dstName, boolean bBreak) throws Exception{
		// Copies the current sheet below the destination's last row and then deletes the current
		// sheet.
		if(sheetName.equals(dstName)){
			throw new Exception("cannot append to same sheet [" + dstName + "]");
		}
		WritableSheet dst = result.getSheet(dstName);
		// When no sheet has that name, the current sheet is only renamed to dstName and keeps its
		// position.
		if(dst == null){
			if(isDebug()){
				logger.debug(this, "rename " + sheetName + "->" + dstName);
			}
			getSheetIndex(result, sheetName);
			sheet.setName(dstName);
			return;
		}
		// Example: dst has 10 rows and the current sheet 5, so rows 0 to 4 land on 10 to 14, a
		// merged range over rows 1 to 2 becomes rows 11 to 12, and the break goes after row 14.
		int	nTo = dst.getRows();
		int nRow = sheet.getRows();
		if(isDebug()){
			logger.debug(this, "appendTo " + sheetName + " " + nRow + "->" + dstName + " " + nTo );
		}
		for(int i = 0; i < nRow; i++){
			Cell[] row = sheet.getRow(i);
			for(int j = 0; j < row.length; j++){
				// Cells of a sheet in the writable workbook are cast to WritableCell so copyTo can
				// place them at the shifted row.
				WritableCell copy = ((WritableCell)row[j]).copyTo(j, nTo + i);
				copy.setCellFormat(row[j].getCellFormat());
				dst.addCell(copy);
			}
			// Row heights are carried over so the appended rows keep the heights of the source
			// rows.
			dst.setRowView(nTo + i, sheet.getRowView(i).getSize());
		}
		Range[] range = sheet.getMergedCells();
		for(int i = 0; i < range.length; i++){
			Cell sta = range[i].getTopLeft();
			Cell end = range[i].getBottomRight();
			dst.mergeCells(sta.getColumn(), sta.getRow() + nTo, end.getColumn(), end.getRow() + nTo);
		}
		if(bBreak){
			dst.addRowPageBreak(nTo + nRow);
		}
		// removeSheet takes a position, so the index is looked up by the current sheet's name.
		int idx = getSheetIndex(result, sheetName);
		result.removeSheet(idx);
	}
	
	@Override
	public void endPage(){
		// Breaks the page after the last used row of the current sheet.
		endPage(sheet.getRows());
	}
	
	@Override
	public void endPage(int row){
		if(isDebug()){
			logger.debug(this, "end page " + row );
		}
		sheet.addRowPageBreak(row);
	}
	
	/**
	 * セルのスタイルをコピーする
	 * @param dst
	 * @param src
	 * @throws Exception 
	 */
	protected void copySheet(WritableSheet dst, Sheet src) throws Exception{
		// Only formats are copied, onto the dst cells at the same column and row; values are not.
		for(int i = 0; i < src.getRows(); i++){
			Cell[] srcRow = src.getRow(i);
			for(int j = 0; j < srcRow.length; j++){
				WritableCell dstCell = dst.getWritableCell(j, i);
				copyCell(dstCell, srcRow[j]);
			}
		}
	}
	
	protected void copyRow(WritableCell[] dst, Cell[] src){
		for(int i = 0; i < src.length; i++){
			WritableCell dstCell = dst[i];
			Cell srcCell = src[i];
			copyCell(dstCell, srcCell);	
		}
	}
	
	protected void copyCell(WritableCell dst, Cell src){
		// A null dst is ignored, and a source without a format leaves the dst format as it was.
		if(dst == null){
			return;
		}
		CellFormat srcFmt = src.getCellFormat();
		if(srcFmt != null){
			// The dst cell gets a new format object built from the source's.
			CellFormat dstFmt = new WritableCellFormat(srcFmt);
			dst.setCellFormat(dstFmt);
		}
	}
	
		
	/** pos は A1 形式 */
	@Override
	public void setCell(String pos, Object data) throws Exception {
		// A1 reference to 0-based indexes, e.g. "B3" gives column 1, row 2.
		int col = CellReferenceHelper.getColumn(pos);
		int row = CellReferenceHelper.getRow(pos);
		setCell(col, row, data);
	}

	/** col, row は0起点 */
	@Override
	public void setCell(int col, int row, Object data) throws Exception {
		// The cell already at the position supplies the format and cell features that the new cell
		// keeps.
		WritableCell org = sheet.getWritableCell(col, row);
		CellFormat orgFmt = org.getCellFormat();
		CellType type = org.getType();
		if(isDebug()){
			String pos = CellReferenceHelper.getCellReference(col, row);
			String name = (data == null) ? "null" : data.getClass().getName();
			logger.debug(this, "cell " + sheetName + "." + pos + "(" +col + "," + row +")=" + data 
					          + " ;" + name + "->" + type + "(" + org.getClass().getName() + ") ");
		}
		if(orgFmt == null){
			logger.debug(this, "format is null");
			// Without an existing format the new cell gets a default one.
			orgFmt = new WritableCellFormat();
		}
		WritableCell cell = null;
		// null is written as a label with null text, a Number is stored as a double (Integer 3
		// becomes 3.0), and any other type throws.
		if((data instanceof String) || (data == null)){
			cell = new Label(col, row, (String)data, orgFmt);
		}else if (data instanceof Date) {
			cell = new DateTime(col, row, (Date)data, orgFmt);
		}else if(data instanceof Number){
			cell = new jxl.write.Number(col, row, ((Number) data).doubleValue(), orgFmt);
		}else if(data instanceof Boolean){
			cell = new jxl.write.Boolean(col, row, ((Boolean) data).booleanValue(), orgFmt);
		}else{
			throw new IllegalArgumentException("データ型が不正です:"+data.getClass().getName());
		}
		WritableCellFeatures cf = org.getWritableCellFeatures();
		if(cf != null){
			cell.setCellFeatures(cf);
		}
		// addCell puts the new cell in place of the one at that position.
		sheet.addCell(cell);
	}
	
	@Override
	public void setCellFormula(String pos, String formula) throws Exception{
		int col = CellReferenceHelper.getColumn(pos);
		int row = CellReferenceHelper.getRow(pos);
		setCellFormula(sheet, col, row, formula);
	}
	
	@Override
	public void setCellFormula(int col, int row, String formula) throws Exception{
		setCellFormula(sheet, col, row, formula);
	}
	
	/**
	 * Keeps the existing format the way setCell does, but writes a formula into the given sheet,
	 * which need not be the current one.
	 */
	public void setCellFormula(WritableSheet sheet, int col, int row, String formula) throws Exception{
		WritableCell org = sheet.getWritableCell(col, row);
		CellFormat orgFmt = org.getCellFormat();
		org.getType();
		if(isDebug()){
			String pos = CellReferenceHelper.getCellReference(col, row);
			logger.debug(this, "formula " + sheetName + "." + pos + "(" +col + "," + row +")=" + formula);
		}
		if(orgFmt == null){
			logger.debug(this, "format is null");
			orgFmt = new WritableCellFormat();
		}
		WritableCell cell = null;
		cell = new Formula(col, row, formula, orgFmt);
		sheet.addCell(cell);		
	}
	
	@Override
	public void setBorder(String pos, int location, Border border) throws Exception {
		int col = CellReferenceHelper.getColumn(pos);
		int row = CellReferenceHelper.getRow(pos);
		setBorder(col, row, location, border);
	}
	
	@Override
	public void setBorder(int col, int row, int location, Border border) throws Exception {
		if(isDebug()){
			String pos = CellReferenceHelper.getCellReference(col, row);
			logger.debug(this, "border " + sheetName + "." + pos + "(" +col + "," + row +")." + location + "=" + border);
		}
		jxl.format.Border loc = null;
		// 1:上 2:下 3:右 4:左
		switch(location){
		case 1:		loc = jxl.format.Border.TOP; 	break;
		case 2:		loc = jxl.format.Border.BOTTOM; 	break;
		case 3:		loc = jxl.format.Border.RIGHT; 	break;
		case 4:		loc = jxl.format.Border.LEFT; 	break;
		default:	break;
		}
		BorderLineStyle style = convertBorder(border);
		// An empty position first gets an empty label, so there is a cell whose format can be
		// changed.
		WritableCell cell = sheet.getWritableCell(col, row);
		if(cell.getType().equals(CellType.EMPTY)){
			cell = new Label(col, row, "");
			sheet.addCell(cell);
		}
		WritableCellFormat orgFmt = (WritableCellFormat)cell.getCellFormat();
		WritableCellFormat newFmt = new WritableCellFormat();
		// The new format copies the old one's bean properties and its four borders with their
		// colours, so only the chosen side changes.
		BeanParser parser = new BeanParser(orgFmt);
		parser.copyTo(newFmt);
		copyBorder(newFmt, orgFmt);
		newFmt.setBorder(loc, style);
		cell.setCellFormat(newFmt);	
	}
	
	
	protected BorderLineStyle convertBorder(Border border){
		BorderLineStyle ret;
		// Types 1 to 4 map to thin, dotted, dash-dot and double lines; any other type gives no
		// line.
		switch(border.getType()){
		case 1: 	ret = BorderLineStyle.THIN; break;
		case 2: 	ret = BorderLineStyle.DOTTED; break;
		case 3: 	ret = BorderLineStyle.DASH_DOT; break;
		case 4: 	ret = BorderLineStyle.DOUBLE; break;
		default: 	ret = BorderLineStyle.NONE; break;
		}
		return ret;
	}
	
	protected void copyBorder(WritableCellFormat dst, CellFormat src) throws Exception{
		Colour col = src.getBorderColour(jxl.format.Border.TOP);
		dst.setBorder(jxl.format.Border.TOP, src.getBorder(jxl.format.Border.TOP), col);
		col = src.getBorderColour(jxl.format.Border.BOTTOM);
		dst.setBorder(jxl.format.Border.BOTTOM, src.getBorder(jxl.format.Border.BOTTOM), col);
		col = src.getBorderColour(jxl.format.Border.LEFT);
		dst.setBorder(jxl.format.Border.LEFT, src.getBorder(jxl.format.Border.LEFT), col);
		col = src.getBorderColour(jxl.format.Border.RIGHT);
		dst.setBorder(jxl.format.Border.RIGHT, src.getBorder(jxl.format.Border.RIGHT), col);
	}
	
	/** A1 形式 */
	@Override
	public void copyCell(String fpos, String tpos) throws Exception {
		int fcol = CellReferenceHelper.getColumn(fpos);
		int frow = CellReferenceHelper.getRow(fpos);
		int tcol = CellReferenceHelper.getColumn(tpos);
		int trow = CellReferenceHelper.getRow(tpos);
		copyCell(fcol, frow, tcol, trow);
	}
	
	/** col, row は0起点 */
	@Override
	public void copyCell(int fcol, int frow, int tcol, int trow) throws Exception{
		if(isDebug()){
			String fpos = CellReferenceHelper.getCellReference(fcol, frow);
			String tpos = CellReferenceHelper.getCellReference(tcol, trow);
			logger.debug(this, "copy " + orgSheetName + "." + fpos + "(" + fcol + "," + frow + ")->" 
					            + sheetName + "." + tpos + "(" + tcol + "," + trow +")");
		}
		// Reads from orgSheet, so values come from the template rather than from what was written
		// to the current sheet.
		Cell srcCell = orgSheet.getCell(fcol, frow);
		CellFormat srcFmt = srcCell.getCellFormat();
		CellFormat dstFmt = null;		
		if(srcFmt != null){
			dstFmt = new WritableCellFormat(srcFmt);
		}
		WritableCell dstCell = null;
		// Label, date, number and boolean cells keep their value; every other type, formulas
		// included, becomes a blank carrying the source format.
		if(srcCell.getType().equals(CellType.LABEL)){
			dstCell = new Label(tcol, trow, ((LabelCell)srcCell).getString(), dstFmt);
		}else if(srcCell.getType().equals(CellType.DATE)){
			dstCell = new DateTime(tcol, trow, ((DateCell)srcCell).getDate(), dstFmt);
		}else if(srcCell.getType().equals(CellType.NUMBER)){
			dstCell = new jxl.write.Number(tcol, trow, ((NumberCell)srcCell).getValue(), dstFmt);
		}else if(srcCell.getType().equals(CellType.BOOLEAN)){
			dstCell = new jxl.write.Boolean(tcol, trow, ((BooleanCell)srcCell).getValue(), dstFmt);
		}else{
			dstCell = new Blank(tcol, trow, dstFmt);
		}
		CellFeatures cf = srcCell.getCellFeatures();
		if(cf != null){
			// Source features are wrapped in a new WritableCellFeatures before being attached to
			// the new cell.
			dstCell.setCellFeatures(new WritableCellFeatures(cf));
		}
		sheet.addCell(dstCell);	
	}
	
	/** A1 形式 */
	@Override
	public void clearCell(String pos) throws Exception{
		int col = CellReferenceHelper.getColumn(pos);
		int row = CellReferenceHelper.getRow(pos);
		clearCell(col, row);
	}
	
	/** col, row は0起点 */
	@Override
	public void clearCell(int col, int row) throws Exception{
		if(isDebug()){
			String pos = CellReferenceHelper.getCellReference(col, row);
			logger.debug(this, "clear " + sheetName + "." + pos + "(" + col + "," + row + ")");
		}		
		// An empty label keeps the cell's features, and the default format then removes borders
		// and fills.
		setCell(col, row, "");
		WritableCell dstCell = sheet.getWritableCell(col, row);
		dstCell.setCellFormat(new WritableCellFormat());
	}
	
	@Override
	public void addRow(int row) throws Exception {
		if(isDebug()){			
			logger.debug(this, "add row " + row );
		}		
		// insertRow moves the row at this index and every row below it down by one.
		sheet.insertRow(row);
	}
	
	@Override
	public void addRow(int dst, int src) throws Exception{
		// The column count comes from row src of orgSheet, while the four-argument form copies
		// from the current sheet.
		Cell[] srcRow = orgSheet.getRow(src);
		addRow(dst, src, 0, srcRow.length);
	}
	
	@Override
	public void endRow() throws Exception{
		
	}
	
	
	public void addRow(int dst, int src, int colFr, int colTo) throws Exception{
		if(isDebug()){			
			logger.debug(this, "copy row " + src + "->" + dst + "[" + colFr + "," + colTo + "]");
		}
		orgSheet.getRow(src);
		for(int i = colFr; i < colTo; i++){
			// Copies columns colFr up to but not including colTo from row src to row dst of the
			// current sheet.
			WritableCell srcCell = sheet.getWritableCell(i, src);
			WritableCell dstCell = srcCell.copyTo(i, dst);
			sheet.addCell(dstCell);
		}
		Range[] range = sheet.getMergedCells();
		for(int i = 0; i < range.length; i++){
			Cell sta = range[i].getTopLeft();
			Cell end = range[i].getBottomRight();
			// Ranges starting on row src are merged again at dst with the same height: C5:D6 (rows
			// 4 to 5) with src 4 and dst 9 gives C10:D11.
			if(sta.getRow() == src){
				sheet.mergeCells(sta.getColumn(), dst, end.getColumn(), dst + end.getRow() - sta.getRow());
			}
		}
	}
}
