/*
 * Service that logs each message received on a configured adapter. init connects the adapter from
 * the Adpater child element and registers this object as its listener. start begins delivery and
 * then idles until the service thread is interrupted. onMessage writes each payload to the debug
 * log, optionally followed by a byte dump, and stop stops and closes the adapter.
 */
package jp.co.telranex.util.daemon.util.msg;

import jp.co.telranex.util.common.DumpTool;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.msg.IMessage;
import jp.co.telranex.util.msg.IMessageAdapter;
import jp.co.telranex.util.msg.IReceiveListener;
import jp.co.telranex.util.msg.MessageAdapterFactory;

/**
 * JMS受信ログデーモン
 * @see IMessageAdapter
 */
public class MessageReceiver extends AbstractService implements IReceiveListener {
	/** ログ出力 */
	static final CmnLogger logger = CmnLogFactory.getLogger();

	IMessageAdapter adapter;
	boolean dump = false;
	DumpTool dumpTool = new DumpTool();

	/**
	 * 初期化
	 * @param config 環境定義情報
	 * @see AbstractService#init(IConfiguration)
	 * @see AbstractService Configuration詳細
	 * @throws Exception
	 */
	@Override
	public void init(IConfiguration config) throws Exception {
		//<Adpater></Adpater>
		IConfiguration msgCfg = config.getChild("Adpater");

		MessageAdapterFactory fac = new MessageAdapterFactory();
		adapter = fac.connect(msgCfg);
		adapter.addReceiveListener(this);
		adapter.createReceiver(null, false);

		// Only the exact lowercase string "true" turns dumping on; a missing key defaults to
		// "false".
		String dumpValue = config.get("dump", "false");
		if (dumpValue.equals("true")) {
			dump = true;
		}
	}

	/**
	 * 開始
	 */
	@Override
	public void start() {
		try {
			adapter.start();
		} catch (Exception ex) {
			logger.error(this, "message start error", ex);
			return;
		}

		try {
			// start blocks here and checks the interrupt flag once a second. An
			// InterruptedException from sleep also ends the loop, and start returns.
			while (isInterrupted() == false) {
				Thread.sleep(1000);
			}
		} catch (InterruptedException iex) {}
	}

	/**
	 * listener
	 * @param adapter 送信アダプター
	 * @param message メッセージ
	 */
	@Override
	public void onMessage(IMessageAdapter adapter, IMessage message) {
		try {
			String buf = message.getObject().toString();

			if (isDump()) {
				// The newline is added before the bytes are taken, so it appears in the dump too.
				// ISO-8859-1 maps each character to one byte, and characters above U+00FF become
				// '?'.
				buf += "\n";
				buf += dumpTool.dump(buf.getBytes("8859_1"));
			}

			logger.debug(this, buf);
		} catch (Exception ex) {
			logger.error(this, "receive error", ex);
		}

		return;
	}

	/**
	 * 停止処理
	 */
	@Override
	public void stop() {
		try {
			// If stop throws, close is skipped and only the error is logged.
			adapter.stop();
			adapter.close();
		} catch (Exception ex) {
			logger.error(this, "message stop error", ex);
		}
	}

	/**
	 * ダンプを設定
	 * @param dump trueの場合ダンプを表示
	 */
	public void setDump(boolean dump) {
		this.dump = dump;
	}

	/**
	 * ダンプを表示するかを返す
	 * @return ダンプを表示する場合はtrue
	 */
	public boolean isDump() {
		return dump;
	}
}
