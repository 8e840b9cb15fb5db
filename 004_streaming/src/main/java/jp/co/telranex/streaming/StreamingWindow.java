/*
 * Builds the top window of a currency streaming client. initialFrame reads the StreamingPanel
 * property set and starts a DaemonManager from the configuration at its URL, all before any frame
 * is created. It then opens a forward frame for EUR/JPY and one streaming frame per configured
 * pair. The menu handlers show DIALOG1 and, only when it ends with action 1000, read CCY1, CCY2,
 * TERM, PREC and TYPE from the top level's user attributes under the dialog's key. They then
 * either add a new frame or re-initialise the panel of the active frame.
 */
package jp.co.telranex.streaming;

import java.net.URL;

import javax.swing.JOptionPane;

import jp.co.telranex.util.common.CmnProperty;
import jp.co.telranex.util.common.CmnString;
import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.daemon.manager.DaemonManager;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.pooh.dialog.DialogResource;
import jp.co.telranex.util.pooh.frame.FrameResource;
import jp.co.telranex.util.pooh.menu.SubMenuResource;
import jp.co.telranex.util.pooh.simple.SimpleDialog;
import jp.co.telranex.util.pooh.simple.SimpleInternalFrame;
import jp.co.telranex.util.pooh.simple.SimpleMdiFrame;
import jp.co.telranex.util.pooh.top.TopWindow;

/**
 * Streaming トップメニュー
 */
public class StreamingWindow extends SimpleMdiFrame implements TopWindow {

	/**
	 * ロガーオブジェクトを取得します。
	 */
	static final CmnLogger logger = CmnLogFactory.getLogger();

	/**
	 * DaemonManager
	 */
	DaemonManager manager;

	/**
	 * 画面初期化メソッドです。
	 *  @exception Exception
	 */
	public void initialFrame(String name) throws Exception {
		// properyファイルの読み込み
		CmnProperty prop = new CmnProperty("StreamingPanel");
		logger.debug(this, "property " + prop);
		//Daemon初期化
		URL url = new URL(prop.getString("URL"));
		// The address comes from the URL key; a malformed value makes new URL throw, so
		// initialFrame stops before any frame exists.
		logger.debug(this, "load daemon " + url);
		// The manager is kept in a field, and init receives the parsed configuration before start
		// is called.
		this.manager = DaemonManager.getInstance();
		this.manager.init(new DOMConfiguration(url));
		this.manager.start();
		// デフォルトの内部ウィンドウを生成します。
		super.initialFrame(name);
		// リソースの取得
		FrameResource frameRequest = this.getFrameResource("FORWARD_GROUP");
		// サンプル内部ウィンドウ
		SimpleInternalFrame frame = super.createFrame(frameRequest);
		// 内部ウィンドウのタイトルを設定先行して実行時にタイトルを変更します。
		frame.setTitle("EUR/JPY");
		//パネル
		ForwardPanel forwardPanel = (ForwardPanel)frame.getChildPane();
		// This forward frame is always EUR/JPY with precision "2", whatever the property file
		// holds.
		forwardPanel.initPanel("EUR", "JPY", "2");
		//ウィンドウ表示
		this.addFrame(frame);
		//Streaming部
		String[] pairs = CmnString.getStringToken(prop.getString("Pair"), ",");
		// Pair and Prec are comma-separated lists matched by index, so Prec needs at least as many
		// entries as Pair or precs[i] throws.
		String[] precs = CmnString.getStringToken(prop.getString("Prec"), ",");
		
		for (int i = 0; i < pairs.length; i++) {
			// Each pair entry is read by fixed positions: "USDJPYSP" gives USD, JPY and SP. An
			// entry shorter than eight characters throws StringIndexOutOfBoundsException, and the
			// frames not yet built are then never added.
			String ccy1 = pairs[i].substring(0, 3);
			String ccy2 = pairs[i].substring(3, 6);
			String term = pairs[i].substring(6, 8);
			// リソースの取得
			frameRequest = this.getFrameResource("STREAMING_GROUP");
			// サンプル内部ウィンドウ
			frame = super.createFrame(frameRequest);
			// 内部ウィンドウのタイトルを設定先行して実行時にタイトルを変更します。
			frame.setTitle(ccy1 + "/" + ccy2 + " " + term);
			//パネル
			StreamingPanel panel = (StreamingPanel)frame.getChildPane();
			// The title is built from the same pieces, for example "USD/JPY SP".
			panel.initPanel(ccy1, ccy2, term, precs[i]);
			//ウィンドウ表示
			this.addFrame(frame);
		}
	}

	/**
	 * 処理実行時のメインロジックです。
	 * <P>
	 */
	public void mainLoop() {
		try {
			// 画面を表示します。
			this.showframe(true);
		} catch (Exception e) {
			// Failures while showing are only printed, and mainLoop returns normally.
			e.printStackTrace();
		}
	}
	/**
	 * メニューが選択された時に呼び出されます。
	 */
	public void doStreaming(SubMenuResource res) {
		try {
			// リソースの取得
			DialogResource dialogRequest = this.getDialogResource("DIALOG1");
			SimpleDialog dialog = super.createDialog(dialogRequest);
			dialog.show();
			// Only action code 1000 applies the dialog's values; any other result leaves the
			// window unchanged.
			if (dialog.getAction() == 1000) {
				// The dialog resource's user attribute is the key under which the top level stores
				// the dialog's values; each value is cast to String.
				String key = (String)dialogRequest.getUserAttribute();
				String ccy1 = (String)toplevel.getUserAttribute(key, "CCY1");
				String ccy2 = (String)toplevel.getUserAttribute(key, "CCY2");
				String term = (String)toplevel.getUserAttribute(key, "TERM");
				String prec = (String)toplevel.getUserAttribute(key, "PREC");
				String type = (String)toplevel.getUserAttribute(key, "TYPE");
				SimpleInternalFrame frame = null;
				FrameResource frameRequest = null;
				// If TYPE is missing, type is null and equals throws a NullPointerException, which
				// the catch below prints.
				if (type.equals("Outright")) {
					// リソースの取得
					frameRequest = this.getFrameResource("STREAMING_GROUP");
					// サンプル内部ウィンドウ
					frame = super.createFrame(frameRequest);
					//パネル
					StreamingPanel panel = (StreamingPanel)frame.getChildPane();
					// 内部ウィンドウのタイトルを設定先行して実行時にタイトルを変更します。
					frame.setTitle(ccy1 + "/" + ccy2 + " " + term);
					panel.initPanel(ccy1, ccy2, term, prec);
				} else if (type.equals("Chart")) {
					// リソースの取得
					frameRequest = this.getFrameResource("CHART");
					// サンプル内部ウィンドウ
					frame = super.createFrame(frameRequest);
					//タイトル
					frame.setTitle(ccy1 + "/" + ccy2);
					// Chart frames are titled without the term, though the term is still passed to
					// the panel.
					ChartPanel panel = (ChartPanel)frame.getChildPane();
					panel.initPanel(ccy1, ccy2, term, prec);
				} else if (type.equals("Forward")) {
					// リソースの取得
					frameRequest = this.getFrameResource("FORWARD_GROUP");
					// サンプル内部ウィンドウ
					frame = super.createFrame(frameRequest);
					//タイトル
					frame.setTitle(ccy1 + "/" + ccy2);
					ForwardPanel panel = (ForwardPanel)frame.getChildPane();
					// Forward panels take only the currencies and the precision.
					panel.initPanel(ccy1, ccy2, prec);
				} else {
					// An unknown TYPE returns before any frame is created or added.
					return;
				}
				//ウィンドウ表示
				this.addFrame(frame);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * メニューが選択された時に呼び出されます。
	 */
	public void doStreamingFrameChange(SubMenuResource res) {
		try {
			FrameResource resource = this.getActiveFrameResource();
			// The active frame's panel is cast to StreamingPanel; if another kind of frame is
			// active, the cast throws, and the catch below prints it.
			StreamingPanel panel = (StreamingPanel)resource.getPanel();
			String ccy1 = panel.getCcy1();
			String ccy2 = panel.getCcy2();
			String term = panel.getTerm();
			String prec = String.valueOf(panel.getPrec());
			// リソースの取得
			DialogResource dialogRequest = this.getDialogResource("DIALOG1");
			SimpleDialog dialog = super.createDialog(dialogRequest);
			//入力初期値設定
			SetPair dpnl = (SetPair)dialog.getChildPane();
			// The dialog is pre-filled with the panel's current pair and term before it is shown.
			dpnl.setValue(ccy1, ccy2, term);
			//設定ダイアログ表示
			dialog.show();
			if (dialog.getAction() == 1000) {
				String key = (String)dialogRequest.getUserAttribute();
				ccy1 = (String)toplevel.getUserAttribute(key, "CCY1");
				ccy2 = (String)toplevel.getUserAttribute(key, "CCY2");
				term = (String)toplevel.getUserAttribute(key, "TERM");
				prec = (String)toplevel.getUserAttribute(key, "PREC");
				resource.getFrame().setTitle(ccy1 + "/" + ccy2 + " " + term);
				// The same panel object is reused rather than a new frame opened: closed() is
				// called on it, then initPanel receives the new values.
				panel.closed();
				panel.initPanel(ccy1, ccy2, term, prec);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * メニューが選択された時に呼び出されます。
	 */
	public void doChartChange(SubMenuResource res) {
		try {
			FrameResource resource = this.getActiveFrameResource();
			ChartPanel panel = (ChartPanel)resource.getPanel();
			// リソースの取得
			DialogResource dialogRequest = this.getDialogResource("DIALOG1");
			SimpleDialog dialog = super.createDialog(dialogRequest);
			//設定ダイアログ表示
			dialog.show();
			if (dialog.getAction() == 1000) {
				String key = (String)dialogRequest.getUserAttribute();
				String ccy1 = (String)toplevel.getUserAttribute(key, "CCY1");
				String ccy2 = (String)toplevel.getUserAttribute(key, "CCY2");
				String term = (String)toplevel.getUserAttribute(key, "TERM");
				String prec = (String)toplevel.getUserAttribute(key, "PREC");
				resource.getFrame().setTitle(ccy1 + "/" + ccy2 + " " + term);
				panel.closed();
				// Unlike a chart frame opened by doStreaming, this retitling includes the term.
				panel.initPanel(ccy1, ccy2, term, prec);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * メニューが選択された時に呼び出されます。
	 */
	public void doForwardChange(SubMenuResource res) {
		try {
			FrameResource resource = this.getActiveFrameResource();
			ForwardPanel panel = (ForwardPanel)resource.getPanel();
			// リソースの取得
			DialogResource dialogRequest = this.getDialogResource("DIALOG1");
			SimpleDialog dialog = super.createDialog(dialogRequest);
			//設定ダイアログ表示
			dialog.show();
			if (dialog.getAction() == 1000) {
				String key = (String)dialogRequest.getUserAttribute();
				String ccy1 = (String)toplevel.getUserAttribute(key, "CCY1");
				String ccy2 = (String)toplevel.getUserAttribute(key, "CCY2");
				String term = (String)toplevel.getUserAttribute(key, "TERM");
				String prec = (String)toplevel.getUserAttribute(key, "PREC");
				resource.getFrame().setTitle(ccy1 + "/" + ccy2 + " " + term);
				panel.closed();
				// The title includes the term, but the forward panel is re-initialised without it.
				panel.initPanel(ccy1, ccy2, prec);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * フレーム作成のロジックを記述してください。
	 */
	public void createFrame() {
	}
	
	/**
	 * exit.
	 */
	public void exit() {
		// The framework's exit runs first, and System.exit(0) then ends the process.
		super.exit();
		// The rate engine and the panels' colour threads would keep the program alive; the
		// shutdown hook of DaemonManager stops the daemons.
		System.exit(0);
	}
	
	/**
	 * クローズ.
	 * @return boolean
	 */
	public boolean systemButtonClosing() {
		int option = JOptionPane.showConfirmDialog(this, 
			"システムを終了しますか？", "確認", JOptionPane.YES_NO_OPTION);
		// Only YES returns true; NO or dismissing the confirmation returns false.
		return (option == JOptionPane.YES_OPTION);
	}

	/**
	 * デフォルトのルック＆フィールを設定します。
	 */
	public void defaultUIResource() {
	}
}
