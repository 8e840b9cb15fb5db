/*
 * Shows the parameter and result columns of one stored procedure in a read-only internal frame.
 * The constructor builds a row of three non-editable header fields above a ProcedureDesignSheet in
 * a scroll pane. select then queries JDBC procedure metadata, adds one table row per column
 * through the sheet's Model, fills the header fields and sets the title. createControls must run
 * before select, because select writes to the model that createControls caches.
 */
package jp.co.telranex.jdbrowser.procedure;

import java.awt.Dimension;
import java.awt.Window;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.jdbrowser.connect.ConnectInfo;
import jp.co.telranex.jdbrowser.util.BrowserUtil;
import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.db.DbAccess;

/**
 * プロシージャデザイン
 */
public class ProcedureDesign extends JInternalFrame {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 親ウインドウ
	 */
	Window parent;

	/**
	 * セットアップ・パラメータ
	 */
	SetupParam param;

	/**
	 * プロパティ
	 */
	CmnProperty prop;

	/**
	 * データベース
	 */
	DbAccess db;

	/**
	 * 接続情報
	 */
	ConnectInfo con;

	/**
	 * カタログ
	 */
	String catalog;

	/**
	 * 名前空間
	 */
	String schema;

	/**
	 * プロシージャ名
	 */
	String proc;

	/**
	 * プロシージャ
	 */
	ProcedureDesignSheet sheet;

	/**
	 * モデル
	 */
	ProcedureDesignSheet.Model model;

	JTextField TXT_SCH = new JTextField();
	JTextField TXT_CAT = new JTextField();
	JTextField TXT_TBL = new JTextField();

	/**
	 * コンストラクタ
	 * @param parent 親ウインドウ
	 * @param param セットアップ・パラメータ
	 */
	public ProcedureDesign(Window parent, SetupParam param) {
		// The frame starts with an empty title and can be resized, closed, maximized and
		// iconified; select sets the real title.
		super("",  true, true, true, true);
		this.parent = parent;
		this.param = param;
		prop = new CmnProperty("resource.jdbrowser");

		createControls();
	}

	/**
	 * コントロールの構築
	 */
	protected void createControls() {
		setSize(650,300);
		Box panel1 = new Box(BoxLayout.Y_AXIS);
		Box panel2 = new Box(BoxLayout.X_AXIS);
		// Capping the height keeps the header row from stretching in the vertical box, so the
		// extra height goes to the table.
		panel2.setMaximumSize(new Dimension(1000,10));

		panel2.add(new JLabel("Catalog:"));
		TXT_CAT.setEditable(false);
		panel2.add(TXT_CAT);
		panel2.add(new JLabel("Schema:"));
		TXT_SCH.setEditable(false);
		panel2.add(TXT_SCH);
		panel2.add(new JLabel("Procedure:"));
		TXT_TBL.setEditable(false);
		panel2.add(TXT_TBL);
		panel1.add(panel2);

		// データシート
		sheet = new ProcedureDesignSheet();
		// The cast holds because the sheet's constructor installs its own Model.
		model = (ProcedureDesignSheet.Model)sheet.getModel();

		JScrollPane sp = new JScrollPane(sheet);
		panel1.add(sp);
		getContentPane().add(panel1);
	}

	/**
	 * プロシージャの選択
	 * @param db データベース
	 * @param con 接続情報
	 * @param catalog カタログ
	 * @param schema 名前空間
	 * @param proc プロシージャ名
	 * @throws Exception 例外
	 */
	public void select(DbAccess db, ConnectInfo con, String catalog, String schema, String proc) throws Exception {
		this.con = con;
		this.catalog = catalog;
		this.schema = schema;
		this.proc = proc;
		// The db argument supplies the connection. proc is a JDBC name pattern, and the null
		// column pattern returns every column of each matching procedure.
		DatabaseMetaData meta = db.getConnection().getMetaData();
		ResultSet rset = meta.getProcedureColumns(catalog, schema, proc, null);
		while (rset.next()) {
			// Rows are added after any rows already in the model.
			model.addRow(rset);
		}

		TXT_CAT.setText(catalog);
		TXT_SCH.setText(schema);
		TXT_TBL.setText(proc);
		String title = prop.getString("procedure.title");
		String name = BrowserUtil.getName(catalog, schema, proc);
		// With a property title T, display name D and qualified name N, the title reads "T -  D
		// N".
		setTitle(title + " -  " + con.getDisplayName() + " " + name);
	}
}
