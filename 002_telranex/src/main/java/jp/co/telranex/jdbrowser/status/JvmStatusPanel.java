/*
 * Shows memory figures and system properties of the running Java VM: an HTML label at the top and
 * a read-only key/value table in the centre. Nothing is filled in at construction; each call to
 * refresh() rebuilds both from Runtime and System.getProperties(). Double-clicking a table row
 * copies that row into a single PropertyDialog, which is created in createControls and reused, and
 * shows it centred over the panel.
 */
package jp.co.telranex.jdbrowser.status;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.window.WindowUtility;

/**
 * JavaVMのステータス表示パネル
 */
public class JvmStatusPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	Window parent;
	SetupParam param;
	CmnProperty prop;

	// 追加するHTML文字列
	String addHtml = "";

	// メモリパネル
	JPanel memPanel;
	JPanel propPanel;

	// [VM] メモリ情報
	JLabel LBL_MEM = new JLabel();

	// システムプロパティ一覧テーブル
	JTable sheet;
	DefaultTableModel model;

	// プロパティダイアログ
	PropertyDialog propDlg;

	// エラーメッセージ
	String errTitle;
	String errMsg;

	/**
	 * コンストラクタ
	 * 
	 * @param parent 表示先
	 * @param param  各種設定
	 */
	public JvmStatusPanel(final Window parent, final SetupParam param) {
		this.parent = parent;
		this.param = param;
		this.prop = new CmnProperty("resource.jdbrowser");

		// メッセージ
		errTitle = prop.getString("browser.err.title");
		errMsg = prop.getString("browser.err.message");

		// 画面生成
		createControls();
	}

	/**
	 * 画面生成.
	 */
	protected void createControls() {
		// パネル
		setLayout(new BorderLayout());

		// プロパティダイアログ
		this.propDlg = new PropertyDialog(parent, param);

		// [VM]メモリ
		memPanel = new JPanel();
		memPanel.setLayout(new BoxLayout(memPanel, BoxLayout.Y_AXIS));
		memPanel.add(LBL_MEM);
		add(memPanel, BorderLayout.NORTH);

		// [VM]Property
		propPanel = new JPanel();
		String[] cols = { "key", "value" };
		// Every cell reports itself as non-editable, so the table stays read-only and its rows
		// change only through refreshProperty.
		model = new DefaultTableModel(cols, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(final int row, final int col) {
				return false;
			}
		};
		sheet = new JTable(model);
		// ダブルクリックで詳細表示
		sheet.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent ev) {
				// Only a click count of exactly 2 opens the dialog; single and triple clicks do
				// nothing here.
				if (ev.getClickCount() == 2) {
					showProperty(ev);
					return;
				}
			}
		});

		// ToolTip
		TableColumn col = sheet.getColumnModel().getColumn(1);
		col.setCellRenderer(new ToolTipRenderer());

		// スクロールペインを設定
		JScrollPane sp = new JScrollPane(sheet);
		sp.setBorder(new TitledBorder("System property"));
		propPanel.add(sp);
		add(sp, BorderLayout.CENTER);
	}

	/**
	 * プロパティ詳細表示.
	 * 
	 * @param ev
	 */
	protected void showProperty(final MouseEvent ev) {
		// Maps the click position to a row index and reads the model at that index; this matches
		// the view because no sorter or filter is set on the table.
		int row = sheet.rowAtPoint(new Point(ev.getX(), ev.getY()));
		String key = (String) model.getValueAt(row, 0);
		String val = (String) model.getValueAt(row, 1);
		propDlg.setValue(key, val);
		// 親の中心に配置
		WindowUtility.center(this, propDlg);
		propDlg.setVisible(true);
	}

	/**
	 * [VM] Memory Panelを取得
	 * 
	 * @return パネル
	 */
	public JPanel getMemoryPanel() {
		return this.memPanel;
	}

	/**
	 * [VM] Property Panelを取得
	 * 
	 * @return パネル
	 */
	public JPanel getPropertyPanel() {
		return this.propPanel;
	}

	/**
	 * 画面更新.
	 * 
	 * @throws Exception
	 */
	public void refresh() throws Exception {
		// [VM]メモリ
		refreshMemory();

		// [VM]プロパティ
		refreshProperty();
	}

	/**
	 * [VM] memory の表示更新.
	 * 
	 * @throws Exception
	 */
	protected void refreshMemory() throws Exception {
		// メモリ情報表示
		Runtime rt = Runtime.getRuntime();
		// Groups digits by thousands, so a maxMemory of 268435456 bytes shows as 268,435,456; the
		// values stay in bytes and are not scaled.
		DecimalFormat df = new DecimalFormat("#,##0");
		String text = "<html>" + addHtml + "<table>" + "<tr><td>Max memory</td><td align='right'>"
				+ df.format(rt.maxMemory()) + "</td></tr>" + "<tr><td>Total memory</td><td align='right'>"
				+ df.format(rt.totalMemory()) + "</td></tr>" + "<tr><td>Free memory</td><td align='right'>"
				+ df.format(rt.freeMemory()) + "</td></tr>" + "</table></html>";
		LBL_MEM.setText(text);
	}

	/**
	 * [VM] property の表示更新.
	 * 
	 * @throws Exception
	 */
	protected void refreshProperty() throws Exception {
		// Clears the old rows first, so each refresh replaces the list instead of appending to it.
		model.setRowCount(0);

		// プロパティはTreeMapを使って表示はキーでソート
		TreeMap<String, String> map = new TreeMap<String, String>();

		// 一覧表示
		Properties props = System.getProperties();
		// propertyNames also yields keys that exist only in the defaults, and getProperty resolves
		// them, so those entries are listed too.
		Enumeration en = props.propertyNames();
		while (en.hasMoreElements()) {
			String name = (String) en.nextElement();
			String value = props.getProperty(name);
			map.put(name, value);
		}

		// Map→TableModel
		Iterator itr = map.keySet().iterator();
		while (itr.hasNext()) {
			String name = (String) itr.next();
			String value = map.get(name);
			addRow(name, value);
		}
	}

	/**
	 * Table にプロパティを追加.
	 * 
	 * @param key   キー
	 * @param value 値
	 */
	private void addRow(String key, String value) {
		Object[] row = new Object[2];
		row[0] = key;
		row[1] = value;
		model.addRow(row);
	}

	/**
	 * 追加するHTML文字列を設定
	 */
	public void setAddHtml(final String html) {
		// Takes effect at the next refreshMemory; the label is not redrawn here.
		addHtml = html;
	}

}
