/*
 * Sends commands to a remote server over JMS and returns their results. init builds a message
 * adapter from the configuration, opens a receiver on the configured "Send" destination and a
 * sender on "Receive", then starts it; it must run before execRemote, exit or saveConfig use the
 * adapter. execRemote puts the command name and the serialized class and parameter arrays into a
 * map message, waits for the reply and deserializes its "response" entry. The static serialize and
 * deserialize helpers are shared with JMSServer, and saveConfig writes the destinations back
 * crossed so a later init reads them the same way.
 */
package jp.co.telranex.util.daemon.remote.jms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

import javax.jms.JMSException;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.remote.IRemoteClient;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.msg.IMessage;
import jp.co.telranex.util.msg.IMessageAdapter;
import jp.co.telranex.util.msg.MessageAdapterFactory;

/**
 * JMSClient
 */
public class JMSClient implements IRemoteClient {
	/** logger */
	static final CmnLogger logger = CmnLogFactory.getLogger();
	/** MessageAdapter */
	IMessageAdapter adapter;
	/** 送信先 */
	String send;
	/** 受信元 */
	String recv;
	/** コマンド送信時のタイムアウト[msec] */
	int timeout;
	/** 接続済み */
	boolean connected = false;

	/**
	 * タイプ取得
	 * 
	 * @return String
	 */
	public String getType() {
		return "JMS";
	}

	/**
	 * 開始
	 * 
	 * @param config IConfiguration
	 */
	public void init(IConfiguration config) throws Exception {
		MessageAdapterFactory factory = new MessageAdapterFactory();
		adapter = factory.connect(config);
		// A missing "timeout" gives 5000 msec; non-numeric text makes Integer.valueOf throw, so
		// init fails.
		timeout = Integer.valueOf(config.get("timeout", "5000"));
				
		// サーバーの送信先で受信し、サーバーの受信元へ送信する
		recv = config.get("Send");
		send = config.get("Receive");
		// 受信用
		adapter.createReceiver(recv, null, true);
		// 送信用
		adapter.createSender(send);
		// Fixed 10000 msec receive timeout, independent of the timeout field that execRemote
		// passes to writeMessage.
		adapter.setReceiveTimeout(10000);
		// 開始
		adapter.start();
	}
	
	/**
	 * リモートサーバー接続<br>
	 * 何もしない
	 */
	public void connect() throws Exception {
		// 何もしない
	}
	
	/**
	 * リモートサーバー切断<br>
	 * 何もしない
	 */
	public void disconnect() throws Exception {
		// 何もしない
	}

	/**
	 * 接続設定<br>
	 * 
	 * @param value boolean
	 */
	public void setConnected(boolean value) {
		// Only this setter changes the flag; connect, disconnect and init leave it as it is.
		connected = value;
	}
	
	/**
	 * 接続確認
	 * 
	 * @return boolean
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * リモートコマンド実行
	 * 
	 * @param cmd String
	 * @param cls Class[]
	 * @param prm Object[]
	 * @return Object
	 */
	public Object execRemote(String cmd, Class cls[], Object prm[]) throws Exception {
		// コマンド用データ
		IMessage msg = adapter.createMessage(IMessage.Type.MAP);
		msg.setObject("command", cmd);
		// 引数はMAPメッセージに入る直列化したバイト列で送る
		if (cls != null) {
			// When cls is null neither entry is set, and the server's deserialize then yields null
			// for both arrays.
			msg.setObject("class", serialize(cls));
			msg.setObject("param", serialize(prm));
		}
		// 送信結果
		Object ret = null;
		try {
			IMessage res = adapter.writeMessage(msg, timeout);
			ret = deserialize(((Map) res.getObject()).get("response"));
		} catch (Exception ex) {
			// Send, timeout and decode failures are returned rather than thrown, and server-side
			// errors also arrive as returned exceptions, so callers check the result with
			// instanceof Exception.
			ret = ex;
		}
		return ret;
	}

	/**
	 * 引数無しのコマンド実行
	 * 
	 * @param cmd String
	 * @return Object
	 */
	public Object execRemote(String cmd) throws Exception {
		// 送信結果
		Object ret;
		ret = execRemote(cmd, null, null);
		return ret;
	}

	/**
	 * オブジェクトを直列化したバイト列にします。
	 */
	static byte[] serialize(Object obj) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(buf);
		os.writeObject(obj);
		// Closing flushes the buffered stream data into buf before toByteArray reads it.
		os.close();
		return buf.toByteArray();
	}

	/**
	 * 直列化したバイト列からオブジェクトを復元します。
	 */
	static Object deserialize(Object data) throws Exception {
		return deserialize(data, null);
	}

	/**
	 * 直列化したバイト列から、filter が許すクラスだけでオブジェクトを復元します。
	 */
	static Object deserialize(Object data, ObjectInputFilter filter) throws Exception {
		if (data == null) {
			return null;
		}
		// data must be a byte array; any other type throws ClassCastException.
		ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream((byte[]) data));
		if (filter != null) {
			is.setObjectInputFilter(filter);
		}
		return is.readObject();
	}

	/**
	 * 終了
	 */
	public void exit() {
		try {
			adapter.close();
		} catch (JMSException je) {
			Exception le = je.getLinkedException();
			if (le != null) 
				logger.error(this, "linked exception:", le);
			logger.error(this, "stop error", je);
		} catch (Exception ex) {
			logger.error(this, "stop error", ex);
		}
	}
	
	/**
	 * 設定保存
	 * 
	 * @param config IConfiguration
	 */
	public void saveConfig(IConfiguration config) {
		config.setAttribute("type", "JMS");
		// MessageAdapter
		adapter.saveConfig(config);
		config.addChild("timeout", String.valueOf(timeout));
		config.addChild("Send", recv);
		config.addChild("Receive", send);
	}

	/**
	 * toString
	 */
	public String toString() {
		String ret = "JMSClient adapter=" + adapter 
			+ " send=" + send
			+ " recv=" + recv;
		return ret;
	}
}
