package jp.co.telranex.util.pooh.frame;

import java.util.Iterator;

import jp.co.telranex.util.pooh.menu.RootMenuResource;
import jp.co.telranex.util.pooh.simple.SimpleInternalFrame;

/**
 * フレームリソースクラス
 *
 */
public class FrameResource {
    private Object   userAttribute; 
	private String	 frame_id;
	private String   frame_type;
	private String   frame_name;
	private String   frame_x;
	private String   frame_y;
	private String   frame_w;
	private String   frame_h;
	/**
	 * Closable, maximizable, iconifiable and resizable default to true when the attribute is
	 * missing or empty.
	 */
	private boolean  frame_c 		 = true; // クローズ
	private boolean  frame_m 		 = true; // マキシマイズ
	private boolean  frame_i 		 = true; // アイコン化
	private boolean  frame_r 		 = true; // リサイズ 
	/**
	 * An empty string means no panel class; getPanel relies on this never being null.
	 */
	private String   frame_p		 = "";   // パネル
    private boolean  frame_popup;            // ポップアップ有無
    private String   frame_popup_menu;      // ポップアップ定義ID 
    private RootMenuResource keyMap		 = null; 
    private Object   panel				 = null;
	// フレーム
	private SimpleInternalFrame frame	 = null;    

	/**
	 * パネルオブジェクトをセットする。
	 * @param _panel パネルオブジェクト
	 */ 
	public void setPanel(Object _panel) { panel = _panel; } 

	/**
	 * フレームオブジェクトをセットする。
	 * @param _frame フレームオブジェクト
	 */ 
	public void setFrame(SimpleInternalFrame _frame) { frame = _frame; } 

	/**
	 * パネルオブジェクトを返す。
	 * @return パネルオブジェクト
	 */ 
	public Object getPanel() {
        try {
            if(frame_p.length() > 0 && panel == null) {
                // The panel is created lazily once by reflection and needs a public no-arg
                // constructor. Any failure returns null, and the next call tries again.
                panel = Class.forName(frame_p).newInstance();
            }
            return panel;
        }
        catch(Exception e) {
            return null;
        }
	} 
	/**
	 * フレームオブジェクトを返す。
	 * @return フレームオブジェクト
	 */ 
	public SimpleInternalFrame getFrame() { return frame; } 
	/**
	 * キーマップオブジェクトを返す。
	 * @return キーマップオブジェクト 
	 */ 
	public RootMenuResource getKeyMap() { return keyMap; } 
	/**
	 * イテレーターを返す。
	 * @param key キー名
	 * @return イテレーターオブジェクト
	 */ 
	public Iterator iterator(String key) { return keyMap.iterator(key); } 
	/**
	 * クローズ使用可の場合は "true"
	 * @return クローズ使用可
	 */
	public boolean getFrame_c() { return frame_c; }
	/**
	 * マキシマイズ使用可の場合は "true"
	 * @return マキシマイズ使用可
	 */
	public boolean getFrame_m() { return frame_m; }
	/**
	 * アイコン化使用可の場合は "true"
	 * @return アイコン化使用可
	 */
	public boolean getFrame_i() { return frame_i; }
	/**
	 * リサイズ使用可の場合は "true"
	 * @return リサイズ使用可
	 */
	public boolean getFrame_r() { return frame_r; }
	/**
	 * フレームIDを返す。
	 * @return フレームID
	 */
	public String getFrame_id() { return frame_id; }
	/**
	 * フレームタイプを返す。
	 * @return フレームタイプ
	 */ 
	public String getFrame_type() { return frame_type; }
	/**
	 * フレーム名を返す。
	 * @return フレーム名
	 */ 
	public String getFrame_name() { return frame_name; }
	/**
	 * フレーム左上Ｘ座標を返す。
	 * @return フレーム左上Ｘ座標
	 */ 
	public int getFrame_x() { return Integer.valueOf(frame_x).intValue(); }
	/**
	 * フレーム左上Ｙ座標を返す。
	 * @return フレーム左上Ｙ座標
	 */ 
	public int getFrame_y() { return Integer.valueOf(frame_y).intValue(); }
	/**
	 * フレーム幅を返す。
	 * @return フレーム幅
	 */ 
	public int getFrame_w() { return Integer.valueOf(frame_w).intValue(); }
	/**
	 * フレーム高さを返す。
	 * @return フレーム高さ
	 */ 
	public int getFrame_h() { return Integer.valueOf(frame_h).intValue(); }
	/**
	 * パネルクラスを返す。
	 * @return パネルクラス
	 */
	public String getFrame_p() { return frame_p; }
	/**
	 * ポップアップ定義を参照すれば true
	 * @return ポップアップ定義フラグ
	 */
	public boolean getFrame_popup() { return frame_popup; }
	/**
	 * ポップアップ定義IDを返す。
	 * @return ポップアップ定義ID
	 */
	public String getFrame_popup_menu() { return frame_popup_menu; }
	/**
	 * フレームIDをセットする。
	 * @param _frame_id フレームID
	 */ 
	public void setFrame_id(String _frame_id) { frame_id = _frame_id; }
	/**
	 * フレーム名をセットする。
	 * @param _frame_name フレーム名
	 */ 
	public void setFrame_name(String _frame_name) { frame_name = _frame_name; }
	/**
	 * フレーム左上Ｘ座標をセットする。
	 * @param _frame_x フレーム左上Ｘ座標
	 */ 
	public void setFrame_x(String _frame_x) { 
		// The setters need a non-null argument. An empty value becomes "-1" so that the int
		// getters can still parse it.
		frame_x = (_frame_x.length() <= 0 ? "-1" : _frame_x);
	}
	/**
	 * フレーム左上Ｙ座標をセットする。
	 * @param _frame_y フレーム左上Ｙ座標
	 */ 
	public void setFrame_y(String _frame_y) { 
		frame_y = (_frame_y.length() <= 0 ? "-1" : _frame_y);
	}
	/**
	 * フレーム幅をセットする。
	 * @param _frame_w フレーム幅
	 */ 
	public void setFrame_w(String _frame_w) { 
		frame_w = (_frame_w.length() <= 0 ? "-1" : _frame_w);
	}
	/**
	 * フレーム高さをセットする。
	 * @param _frame_h フレーム高さ
	 */
	public void setFrame_h(String _frame_h) { 
		frame_h = (_frame_h.length() <= 0 ? "-1" : _frame_h);
	}
	/**
	 * フレームタイプをセットする。
	 * @param _frame_type フレームタイプ
	 */ 
	public void setFrame_type(String _frame_type) { 
		// An empty type defaults to "frame".
		frame_type = (_frame_type.length() <= 0 ? "frame" : _frame_type);
	}
	/**
	 * フレームクローズ可否をセットする。
	 * @param _frame_c クローズ可否
	 */ 
	public void setFrame_c(String _frame_c) { 
		// Only the exact text "true" enables the flag; any other non-empty value, such as "TRUE"
		// or "yes", disables it.
		frame_c = (_frame_c.length() <= 0 ? true : _frame_c.equals("true"));
	}
	/**
	 * フレームマキシマイズ可否をセットする。
	 * @param _frame_m マキシマイズ可否
	 */ 
	public void setFrame_m(String _frame_m) { 
		frame_m = (_frame_m.length() <= 0 ? true : _frame_m.equals("true"));
	}
	/**
	 * フレームアイコン化をセットする。
	 * @param _frame_i アイコン化可否
	 */ 
	public void setFrame_i(String _frame_i) { 
		frame_i = (_frame_i.length() <= 0 ? true : _frame_i.equals("true"));
	}
	/**
	 * フレームリサイズをセットする。
	 * @param _frame_r リサイズ可否
	 */ 
	public void setFrame_r(String _frame_r) { 
		frame_r = (_frame_r.length() <= 0 ? true : _frame_r.equals("true"));
	}
	/**
	 * フレームパネルクラスをセットする。
	 * @param _frame_p フレームパネルクラス
	 */ 
	public void setFrame_p(String _frame_p) { frame_p = _frame_p; }
	/**
	 * フレームポップアップをセットする。
	 * @param _frame_popup フレームポップアップ有無
	 */ 
	public void setFrame_popup(String _frame_popup) { 
		// Unlike the other flags, popup defaults to false when the value is empty.
		frame_popup = (_frame_popup.length() <= 0 ? false : 
			_frame_popup.equals("true"));
	}
	/**
	 * ポップアップメニュー定義IDをセットする。
	 * @param _frame_popup_menu  ポップアップメニュー定義ID
	 */ 
	public void setFrame_popup_menu(String _frame_popup_menu) {
		frame_popup_menu = _frame_popup_menu;
	}
	/**
	 * キーマップをセットする。
	 * @param _keyMap キーマップオブジェクト
	 */ 
	public void setKeyMap(RootMenuResource _keyMap) { keyMap = _keyMap; } 
    /**
     * ユーザー属性を設定する。
     *
     *@param _attribute ユーザー属性オブジェクト
     */
    public void setUserAttribute(Object _attribute) { 
        userAttribute = _attribute; 
    }
    /**
     * ユーザー属性を取得する。
     *
     *@return ユーザー属性オブジェクト
     */
    public Object getUserAttribute() { return userAttribute; }
	/**
	 * 指定されたFrameResourceオブジェクトを複製する。
	 * @param res 複製元となるFrameResourceオブジェクト
	 */
	public void copy(FrameResource res) {
		// Booleans go through String.valueOf so the string setters can be reused; "true" and
		// "false" survive the round trip.
		this.setFrame_popup(String.valueOf(res.getFrame_popup()));
		this.setFrame_popup_menu(res.getFrame_popup_menu());
		// The key map and panel class are shared by reference. The frame, panel instance and user
		// attribute are not copied.
		this.setKeyMap(res.getKeyMap());
		this.setFrame_p(res.getFrame_p());
		this.setFrame_r(String.valueOf(res.getFrame_r()));
		this.setFrame_i(String.valueOf(res.getFrame_i()));
		this.setFrame_m(String.valueOf(res.getFrame_m()));
		this.setFrame_c(String.valueOf(res.getFrame_c()));
		this.setFrame_type(res.getFrame_type());
		// A non-numeric coordinate in res throws here. An unset "-1" round-trips unchanged.
		this.setFrame_x(String.valueOf(res.getFrame_x()));
		this.setFrame_y(String.valueOf(res.getFrame_y()));
		this.setFrame_w(String.valueOf(res.getFrame_w()));
		this.setFrame_h(String.valueOf(res.getFrame_h()));
		this.setFrame_name(res.getFrame_name());
		this.setFrame_id(res.getFrame_id());

	}
}
