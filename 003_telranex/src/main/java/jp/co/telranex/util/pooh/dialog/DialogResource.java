/*
 * Holds one dialog definition as parsed strings and flags, and converts them on access. Empty
 * strings passed to the setters fall back to defaults: position 100,100, size 400x200, style on,
 * resize off, "normal" buttons, button count 2 and the standard button pane. Null arguments are
 * not accepted, because each setter calls length(). The panel and button-pane objects are created
 * lazily by reflection from their stored class names, and each object is then cached.
 * DialogManager also attaches the built SimpleDialog here.
 */
package jp.co.telranex.util.pooh.dialog;

import jp.co.telranex.util.pooh.simple.SimpleDialog;

/**
 * <p>
 * Description: <br>
 * ダイアログリソース管理クラス
 * </p>
 * 
 */
public class DialogResource {

	/* Application側で保持させるパラメータ */
	private Object userAttribute;
	/* Dialog ID */
	private String dialog_id;
	/* タイトル */
	private String dialog_name;
	/* Dialogタイプ */
	private String dialog_type;
	/* ダイアログ位置 X */
	private String dialog_x;
	/* ダイアログ位置 Y */
	private String dialog_y;
	/* ダイアログサイズ 幅 */
	private String dialog_w;
	/* ダイアログサイズ 高さ */
	private String dialog_h;
	/* ダイアログクローズ動作 */
	private String dialog_c;
	/* ダイアログパネル定義クラス */
	private String dialog_p;
	/* ダイアログ システムボタン装飾 */
	private boolean dialog_style = true;
	/* ダイアログ リサイズ */
	private boolean dialog_resize = false;
	/* ダイアログ フッタボタン */
	private String dialog_btn = "normal";
	/* ダイアログ ボタンフレーム定義クラス */
	private String dialog_btnp = DialogParser.BUTTON_PANE;
	/* ダイアログ フッタボタン種別 */
	private String dialog_btns = "2";
	/* 標準ダイアログクラス */
	private SimpleDialog dialog = null;
	/* ダイアログ定義パネルインスタンス */
	private Object panel = null;
	/* ダイアログ ボタンフレームインスタンス */
	private Object custbtn = null;

	/* パネル インスタンス生成 */
	public Object getPanel() {
		try {
			// The class is created at most once. An empty class name leaves the panel as whatever
			// setPanel stored.
			if (dialog_p.length() > 0 && panel == null) {
				panel = Class.forName(dialog_p).newInstance();
			}
			// A panel given to setPanel is returned as is, and no reflection is used.
			return panel;
		} catch (Exception e) {
			// Any failure returns null, so callers must check for it. This covers an unknown
			// class, a class without a public no-arg constructor, or a null class name.
			return null;
		}
	}

	/* パネル インスタンスセッター */
	public void setPanel(Object _panel) {
		panel = _panel;
	}

	/* 標準ダイアログインスタンスゲッター */
	public SimpleDialog getDialog() {
		return dialog;
	}

	/* 標準ダイアログインスタンスセッター */
	public void setDialog(SimpleDialog _dialog) {
		dialog = _dialog;
	}

	/* ボタンフレーム インスタンスゲッター */
	public Object getCustbtn() {
		try {
			// dialog_btnp starts as BUTTON_PANE, so without a setter call the standard pane class
			// is instantiated.
			if (dialog_btnp.length() > 0 && custbtn == null) {
				custbtn = Class.forName(dialog_btnp).newInstance();
			}
			return custbtn;
		} catch (Exception e) {
			return null;
		}
	}

	/* ボタンフレーム インスタンスセッター */
	public void setCustbtn(Object _cust) {
		custbtn = _cust;
	}

	/* get method */
	public String getDialog_id() {
		return dialog_id;
	}

	public String getDialog_type() {
		return dialog_type;
	}

	public String getDialog_name() {
		return dialog_name;
	}

	public int getDialog_x() {
		// The stored string is parsed on every call. A non-numeric value such as "10px", or a
		// value never set, throws NumberFormatException.
		return Integer.valueOf(dialog_x);
	}

	public int getDialog_y() {
		return Integer.valueOf(dialog_y);
	}

	public int getDialog_w() {
		return Integer.valueOf(dialog_w);
	}

	public int getDialog_h() {
		return Integer.valueOf(dialog_h);
	}

	public String getDialog_c() {
		return dialog_c;
	}

	public String getDialog_p() {
		return dialog_p;
	}

	public boolean getDialog_style() {
		return dialog_style;
	}

	public boolean getDialog_resize() {
		return dialog_resize;
	}

	public String getDialog_btn() {
		return dialog_btn;
	}

	public String getDialog_btnp() {
		return dialog_btnp;
	}

	public int getDialog_btns() {
		return Integer.valueOf(dialog_btns);
	}

	/* set method */
	public void setDialog_id(String _dialog_id) {
		dialog_id = _dialog_id;
	}

	public void setDialog_type(String _dialog_type) {
		dialog_type = _dialog_type;
	}

	public void setDialog_name(String _dialog_name) {
		dialog_name = _dialog_name;
	}

	public void setDialog_x(String _d_x) {
		// An empty string becomes "100", so an unset X position opens the dialog at 100.
		dialog_x = _d_x.length() <= 0 ? "100" : _d_x;
	}

	public void setDialog_y(String _d_y) {
		dialog_y = _d_y.length() <= 0 ? "100" : _d_y;
	}

	public void setDialog_w(String _d_w) {
		dialog_w = _d_w.length() <= 0 ? "400" : _d_w;
	}

	public void setDialog_h(String _d_h) {
		dialog_h = _d_h.length() <= 0 ? "200" : _d_h;
	}

	public void setDialog_c(String _dialog_c) {
		dialog_c = _dialog_c;
	}

	public void setDialog_p(String _dialog_p) {
		dialog_p = _dialog_p;
	}

	public void setDialog_style(String _dialog_style) {
		// Matching is exact and case-sensitive. An empty value gives true, "true" gives true, and
		// "TRUE" or "yes" give false.
		dialog_style = _dialog_style.length() <= 0 ? true : _dialog_style
				.equals("true");
	}

	public void setDialog_resize(String _dialog_resize) {
		// Uses the same exact match, but an empty value gives false.
		dialog_resize = _dialog_resize.length() <= 0 ? false : _dialog_resize
				.equals("true");
	}

	public void setDialog_btn(String _dialog_btn) {
		dialog_btn = _dialog_btn.length() <= 0 ? "normal" : _dialog_btn;
	}

	public void setDialog_btnp(String _dialog_btnp) {
		// An empty value restores the standard pane, so getCustbtn always has a class name to try.
		dialog_btnp = _dialog_btnp.length() <= 0 ? DialogParser.BUTTON_PANE
				: _dialog_btnp;
	}

	public void setDialog_btns(String _dialog_btns) {
		// Stored as a string and parsed by getDialog_btns, so an empty value gives the count 2.
		dialog_btns = _dialog_btns.length() <= 0 ? "2" : _dialog_btns;
	}

	public void setUserAttribute(Object _attribute) {
		userAttribute = _attribute;
	}

	public Object getUserAttribute() {
		return userAttribute;
	}
}
