package jp.co.telranex.util.net;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.Vector;

import jp.co.telranex.util.common.CmnDate;

/**
 * Ping を行うクラス．
 * <p>
 * 成功時はリターンが true，エラー時は例外を発生させて終了する．
 * ネットワークの状態に関しては，Exception の内容を調べる．
 * <p>
 * 接続先のアドレスはコンストラクタで渡す．
 */
public class Ping {

	public static class Result {
		boolean alive;
		long response;
		ICMPPacket send;
		ICMPPacket recv;

		/**
		 * 正常終了か．
		 * @return 正常終了なら true，そうでないなら false
		 */
		public boolean isAlive() {
			return alive;
		}

		/**
		 * レスポンス時間を返します．
		 * @return レスポンス時間
		 */
		public long getResponse() {
			return response;
		}

		/**
		 * 送信した Ping パケットを得ます．
		 * @return Ping パケット
		 */
		public ICMPPacket getSendPacket() {
			return send;
		}

		/**
		 * 受信した Ping パケットを得ます．
		 * @return Ping パケット
		 */
		public ICMPPacket getReceivePacket() {
			return recv;
		}
	}

	InetAddress addr;
	ICMPSocket sockRecv;
	ICMPSocket sockSend;
	InetAddress local;
	int ident;
	int ttl = 64;
	Result[] res;
	Vector<IPingListener> vecLsn = new Vector<IPingListener>();

	/**
	 * 接続すべきアドレスを指定する．
	 * @param addr InetAddress
	 * @throws SocketException
	 * @throws UnknownHostException
	 */
	public Ping(InetAddress addr) throws SocketException, UnknownHostException {
		this.addr = addr;
		local = InetAddress.getLocalHost();
		// 送受信とも同じソケットを使う
		sockRecv = new ICMPSocket(local);
		sockSend = sockRecv;
		// The identifier tells our echo replies apart from other processes' replies on the same
		// raw socket; it is 0 to 127.
		ident = new Random().nextInt(128);
	}

	/**
	 * チェックを行う．true 返り値 : 問題なし false 返り値は発生しない，例外を発生させる
	 */
	public boolean check() throws Exception {
		// check(1) rethrows socket errors and timeouts, so on return res[0] is normally alive and
		// false is not expected.
		check(1);
		if (res[0].isAlive()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * 指定の数 Ping を確認する．
	 * @param times 数
	 * @throws Exception
	 */
	public void check(int times) throws Exception {
		res = new Result[times];
		for (int i = 0; i < times; i++) {
			res[i] = new Result();
			// Waits 100 ms between probes only after a successful one.
			if (i > 0 && res[i-1].isAlive()) {
				try {
					Thread.sleep(100);
				}
				catch (Exception ex) {}
			}
			try {
				// Listeners get alive = false if sendEcho throws, and are told before the
				// exception is rethrown.
				res[i].alive = false;
				sendEcho(i);
				res[i].alive = true;
			}
			catch (SocketException ex) {
				fireEvent(res[i]);
				throw ex;
			}
			catch (SocketTimeoutException ex) {
				fireEvent(res[i]);
				throw ex;
			}
			fireEvent(res[i]);
		}
	}

	/**
	 * 単発のエコーパケットを送信する．
	 * @param i シーケンス番号
	 * @throws Exception
	 */
	private void sendEcho(int i) throws Exception {
		// 32 bytes of echo data.
		byte[] sbuf = "01234567890123456789012345678901".getBytes();
		ICMPPacket send = new ICMPPacket(sbuf, sbuf.length,
				addr, ICMPPacket.Type.ECHO_REQUEST);
		byte[] rbuf = new byte[1024];
		ICMPPacket recv = new ICMPPacket(rbuf, rbuf.length,
				addr, ICMPPacket.Type.ECHO_REPLY);
		send.setSequence(i);
		res[i].send = send;
		send.setIdentifier(ident);
		// TTL is set before every send, so a setTTL call takes effect on the next probe.
		sockSend.setTTL(ttl);
		CmnDate start = new CmnDate();
		sockSend.send(send);
		// TIME_EXCEEDED か，自分宛ての ECHO_REPLY を受信するまで待つ
		do {
			// Length is reset each loop because receive shrinks it to the data length of the last
			// packet.
			recv.setLength(rbuf.length);
			sockRecv.receive(recv);
		}
		// TIME_EXCEEDED is taken from any sender without checking the identifier; TraceRoute
		// relies on it to find each hop.
		while (recv.getType() != ICMPPacket.Type.TIME_EXCEEDED
				&& ! (recv.getType() == ICMPPacket.Type.ECHO_REPLY
				&& recv.getIdentifier() == ident));
		CmnDate now = new CmnDate();
		res[i].recv = recv;
		res[i].response = now.getTimeInMillis() - start.getTimeInMillis();
	}

	/**
	 * ソケットを閉じる．
	 *
	 */
	public void close() {
		sockSend.close();
		sockRecv.close();
	}

	/**
	 * Result の配列を返す．
	 * @return Result の配列
	 */
	public Result[] getResults() {
		return res;
	}

	/**
	 * Result を返す．
	 * @param i 番号
	 * @return レスポンス
	 */
	public Result getResult(int i) {
		return res[i];
	}

	/**
	 * TTL を設定する．
	 * @param ttl TTL
	 */
	public void setTTL(int ttl) {
		this.ttl = ttl;
	}

	/**
	 * TTL を返す
	 */
	public int getTTL() {
		return ttl;
	}

	/**
	 * イベントリスナ追加
	 * @param l IPingListener
	 */
	public void addPingListener(IPingListener l) {
		vecLsn.add(l);
	}

	/**
	 * イベントリスナ削除
	 * @param l IPingListener
	 */
	public void removePingListener(IPingListener l) {
		vecLsn.remove(l);
	}

	/**
	 * ping の結果を通知する．
	 * @param res 結果
	 */
	private void fireEvent(Result res) {
		// Listeners are called in the order they were added, on the thread that runs check.
		for (int i = 0; i < vecLsn.size(); i++) {
			IPingListener l = vecLsn.get(i);
			l.pingReceived(res);
		}
	}
}
