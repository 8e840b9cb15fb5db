package jp.co.telranex.util.daemon.util;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Vector;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.syslog.SyslogMsg;

/**
 * syslog で受け取るメッセージを送信するサービスです.
 */
public class SyslogService extends AbstractService {

	/**
	 * ログ出力を実現するロガーです.
	 */
	static final CmnLogger logger = CmnLogFactory.getLogger();

	/**
	 * 送信先を示します.
	 */
	class SendTo {

		/**
		 * 送信先ホスト名
		 */
		String host;

		/**
		 * 送信先ポート番号
		 */
		int port;

		/**
		 * コンストラクタです.
		 * @param host 送信先ホスト
		 * @param port 送信先ポート
		 */
		SendTo(String host, int port) {
			this.host = host;
			this.port = port;
		}

		/**
		 * 送信先ホスト名を参照します.
		 * @return 送信先ホスト名
		 */
		public String getHost() {
			return host;
		}

		/**
		 * 送信先ポート番号を参照します.
		 * @return 送信先ポート番号
		 */
		public int getPort() {
			return port;
		}
	}

	/**
	 * 送信先の配列です.
	 */
	Vector<SendTo> vecSend;

	/**
	 * syslog の Facility を示す文字列です.
	 */
	String facility;

	/**
	 * syslog の Priority を示す文字列です.
	 */
	String priority;

	/**
	 * syslog に送信するメッセージです.
	 */
	String message;

	/**
	 * メッセージを送信する際の文字エンコーディングです.
	 */
	String encode;

	/**
	 * コンストラクタです.
	 */
	public SyslogService() {
		vecSend = new Vector<SendTo>();
	}

	/**
	 * コンフィギュレーションを読み込み初期化します.
	 *
	 * <blockquote><pre>
	 * e.g.
	 * &lt;Service name="syslog-service" type="Syslog"
	 *       <i>facility</i>="local0" <i>priority</i>="error" <i>message</i>="メッセージ"&gt;
	 *   &lt;SendTo host="localhost" port="514" /&gt;
	 * &lt;/Service&gt;
	 * </pre></blockquote>
	 *
	 * @param config コンフィギュレーション
	 * @exception Exception 初期化に失敗した場合
	 */
	public void init(IConfiguration config) throws Exception {
		facility = config.getAttributes().get("facility");
		priority = config.getAttributes().get("priority");
		message = config.getAttributes().get("message");
		encode = config.getAttributes().get("encode", null);

		Iterator<IConfiguration> itr = config.getChilds("SendTo");
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			String host = c.getAttributes().get("host");
			// The port defaults to 514, and saveConfig and toString omit it when it equals 514, so
			// saved settings read back the same.
			int port = c.getAttributes().getInteger("port", 514);
			SendTo snd = new SendTo(host, port);
			vecSend.add(snd);
		}
	}

	/**
	 * syslog で受け取るメッセージを送信します.
	 */
	public void start() {
		try {
			// The message is encoded once and the same buffer is sent to every destination. An
			// unknown encoding throws before any packet is sent and is only logged.
			SyslogMsg msg = new SyslogMsg(getFacility(), getPriority(), getMessage());
			// エンコーディング未指定の場合は既定の文字コードを使用する
			byte[] buf = (getEncode() != null) ? msg.getData().getBytes(getEncode())
					: msg.getData().getBytes();
			// One exception, such as an unresolvable host, stops sending to the remaining
			// destinations, since the catch is outside the loop.
			for (int i = 0; i < vecSend.size(); i++) {
				SendTo snd = vecSend.get(i);
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				DatagramSocket sock = new DatagramSocket();
				// The packet carries no address, so the socket must be connected first; send then
				// uses the connected host and port.
				sock.connect(InetAddress.getByName(snd.getHost()), snd.getPort());
				sock.send(packet);
				sock.close();
			}
		} catch (Exception ex) {
			logger.error(this, "error", ex);
		}
	}

	/**
	 * 処理なし.
	 */
	public void stop() {}

	/**
	 * Facility を指定します.
	 * @param value Facility
	 */
	public void setFacility(String value) {
		facility = value;
	}

	/**
	 * Facility を参照します.
	 * @return Facility
	 */
	public String getFacility() {
		return facility;
	}

	/**
	 * Priority を指定します.
	 * @param value Priority
	 */
	public void setPriority(String value) {
		priority = value;
	}

	/**
	 * Priority を参照します.
	 * @return Priority
	 */
	public String getPriority() {
		return priority;
	}

	/**
	 * Message を指定します.
	 * @param value Message
	 */
	public void setMessage(String value) {
		message = value;
	}

	/**
	 * Message を参照します.
	 * @return Message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 送信時の文字エンコーディングを指定します.
	 * @param value 文字エンコーディング
	 */
	public void setEncode(String value) {
		encode = value;
	}

	/**
	 * 送信時の文字エンコーディングを参照します.
	 * @return 文字エンコーディング
	 */
	public String getEncode() {
		return encode;
	}

	/**
	 * コンフィギュレーションを生成します.
	 * @param config コンフィギュレーションの生成先
	 */
	public void saveConfig(IConfiguration config) {
		super.saveConfig(config);
		config.setAttribute("facility", facility);
		config.setAttribute("priority", priority);
		config.setAttribute("message", message);
		for (int i = 0; i < vecSend.size(); i++) {
			SendTo snd = vecSend.get(i);
			IConfiguration c = config.addChild("SendTo");
			c.setAttribute("host", snd.getHost());
			if (snd.getPort() != 514) {
				c.setAttribute("port", String.valueOf(snd.getPort()));
			}
		}
	}

	/**
	 * 設定内容を文字列で表現します.
	 * @return 設定内容
	 */
	public String toString() {
		String ret = super.toString();
		ret += " F=" + facility + " P=" + priority + " M=" + message;
		for (int i = 0; i < vecSend.size(); i++) {
			SendTo snd = vecSend.get(i);
			ret += " to[" + snd.getHost();
			if (snd.getPort() != 514) {
				ret += "," + snd.getPort();
			}
			ret += "]";
		}
		return ret;
	}
}
