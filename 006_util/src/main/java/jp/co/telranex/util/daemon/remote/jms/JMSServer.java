/*
 * Runs remote commands received over JMS and replies with their results. init connects the
 * adapter, receives on "Receive", sends on "Send" and registers a listener that hands each message
 * to a new ReceiveThread. That thread calls received, which runs command to decode the request and
 * delegate to AbstractServer.command with the Commander, then copies the request, attaches the
 * serialized result under "response" and writes it back. exit and ReceiveThread share the exited
 * flag so that closing happens after the reply is sent.
 */
package jp.co.telranex.util.daemon.remote.jms;

import javax.jms.JMSException;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.remote.AbstractServer;
import jp.co.telranex.util.daemon.remote.Commander;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.msg.IMessage;
import jp.co.telranex.util.msg.IMessageAdapter;
import jp.co.telranex.util.msg.IReceiveListener;
import jp.co.telranex.util.msg.MessageAdapterFactory;

/**
 * JMSServer
 */
public class JMSServer extends AbstractServer {
	/** logger */
	static final CmnLogger logger = CmnLogFactory.getLogger();
	/** MessageAdapter */
	IMessageAdapter adapter;
	/** リモートで実行するコマンドオブジェクト */
	Commander cmd;
	/** 終了済み(受信したコマンドによる終了では応答の送信後に閉じる) */
	boolean exited = false;
	
	/**
	 * 開始
	 * 
	 * @param config IConfiguration
	 */
	public void init(IConfiguration config) throws Exception {
		super.init(config);
		setType("JMS");
		logger.debug(this, "start JMSServer");
		MessageAdapterFactory factory = new MessageAdapterFactory();
		adapter = factory.connect(config);
		logger.debug(this, "start JMSServer " + adapter);

		adapter.createReceiver(config.get("Receive"), null, false );
		adapter.addReceiveListener(new Receiver());
		adapter.createSender(config.get("Send"));
		adapter.start();
		// command obj
		cmd = new Commander(getManager());
	}
	
	/**
	 * 終了
	 */
	public void exit() {
		try {
			logger.debug(this, "stop JMSServer " + adapter);
			adapter.stop();
			exited = true;
			// When exit runs on a ReceiveThread, closing here would keep received from sending the
			// reply; run closes the adapter afterwards instead.
			if (!(Thread.currentThread() instanceof ReceiveThread))
				adapter.close();
		} catch (JMSException je) {
			Exception le = je.getLinkedException();
			if (le != null) 
				logger.error(this, "linked exception:", le);
			logger.error(this, "stop error", je);
		} catch (Exception ex) {
		}
	}

	/**
	 * 受信用リスナー
	 */
	private class Receiver implements IReceiveListener {
		/**
		 * 受信
		 * 
		 * @param mAdapter IMessageAdapter
		 * @param msg IMessage
		 */
		public void onMessage(IMessageAdapter mAdapter, IMessage msg) {
			// One thread per message, so commands may run concurrently and the listener returns at
			// once.
			ReceiveThread thr = new ReceiveThread(msg);
			thr.start();
		}
	}

	/**
	 * 受信処理を別スレッドで実行
	 */
	protected class ReceiveThread extends Thread {
		/** 受信データ */
		IMessage msg;
		/**
		 * コンストラクタ
		 * 
		 * @param msg IMessage
		 */
		ReceiveThread(IMessage msg) {
			this.msg = msg;
			setName("JMSServer:ReceiveThread");
		}
		/**
		 * 処理実行
		 */
		public void run() {
			received(msg);
			// Checked only after the reply is written, so a command that called exit still gets
			// its answer.
			if (exited) {
				try {
					adapter.close();
				} catch (Exception ex) {
					logger.error(JMSServer.this, "close error", ex);
				}
			}
		}		
	}	

	/**
	 * 受信処理
	 * 
	 * @param msg IMessage
	 */
	protected void received(IMessage msg) {
		// command invoke
		Object ret = command(msg);

		// send response
		try {
			IMessage res = adapter.copyMessage(msg);
			// ret may be an exception from command; if it cannot be serialized, the error is
			// logged and no reply is sent, leaving the client to wait out its timeout.
			res.setObject("response", JMSClient.serialize(ret));
			// Fixed 5000 msec here, separate from the client's configured timeout.
			adapter.writeMessage(res, 5000L);
		} catch (JMSException je) {
			Exception le = je.getLinkedException();
			if (le != null) 
				logger.error(this, "linked exception:", le);
			logger.error(this, "send error", je);
		} catch (Exception ex) {
			logger.error(this, "send error", ex);
		}	
	}
	
	/**
	 * リモートコマンド<br>
	 * 要求されたコマンドを<br>
	 * ・各サービスに転送する<br>
	 * ・自分の機能に転送する<br>
	 * 
	 * @param msg IMessage
	 * @return Object 実行結果(エラー時は例外)
	 */
	protected Object command(IMessage msg) {
		// 結果
		Object ret = null;
	
		try {
			String method = (String) msg.getObject("command");
			Class[] cls = (Class[]) JMSClient.deserialize(msg.getObject("class"), REQUEST_FILTER);
			Object[] prm = (Object[]) JMSClient.deserialize(msg.getObject("param"), REQUEST_FILTER);

			ret = super.command(cmd, method, cls, prm);
		} catch (Exception ex) {
			if (isDebug())
				logger.warn(this, "command invoke error", ex);
			// The exception becomes the result, so it is serialized back to the client instead of
			// being lost.
			ret = ex;
		}
		return ret;
	}
}
