/*
 * Finds the path to a host by raising the echo TTL one step at a time and recording, for each TTL,
 * the first replying address and the round-trip times. check drives one shared Ping that holds the
 * TTL, socket and listeners. Hops collect in vecRoute.
 */
package jp.co.telranex.util.net;

import java.net.InetAddress;
import java.util.List;
import java.util.Vector;

/**
 * ルート調査をするクラス．
 * <p>
 * ルート調査は，TTL を指定した Ping の結果を返すことで行う．
 *
 */
public class TraceRoute {

	/**
	 * Traceroute の 1 つのホップを表す．
	 */
	public static class Route {
		InetAddress addr;
		/**
		 * One entry per probe at this hop, in milliseconds; -1 marks a probe whose result was not
		 * alive.
		 */
		long[] response;

		/**
		 * アドレスを返す．
		 */
		public InetAddress getAddress() {
			return addr;
		}

		/**
		 * Response を返す．
		 */
		public long[] getResponse() {
			return response;
		}
	}

	Ping ping;
	InetAddress addr;
	/**
	 * check never clears this list, so calling check again appends new hops after the old ones.
	 */
	Vector<Route> vecRoute = new Vector<Route>();
	/**
	 * Number of probes per TTL, which is also the length of each Route.response.
	 */
	int times = 3;

	/**
	 * 調査対象のホストを指定する．
	 * @param addr ホスト
	 * @throws Exception
	 */
	public TraceRoute(InetAddress addr) throws Exception {
		this.addr = addr;
		ping = new Ping(addr);
	}

	/**
	 * 経路チェックを行う．
	 * @throws Exception
	 */
	public void check() throws Exception {
		Route route;
		int ttl = 0;
		// The loop ends when a hop address equals the target. For example, if a router answers at
		// TTL 1 and the target at TTL 2, two Routes are stored.
		do {
			ttl++;
			// If the target is not reached by TTL 64, an exception is thrown and the earlier hops
			// stay in vecRoute.
			if (ttl > 64) {
				throw new IllegalArgumentException("ttl must < 64");
			}
			ping.setTTL(ttl);
			route = new Route();
			route.response = new long[times];
			vecRoute.add(route);
			for (int i = 0; i < times; i++) {
				// Each call sends a single echo and replaces Ping's result array, so getResult(0)
				// is that probe.
				ping.check();
				Ping.Result res = ping.getResult(0);
				if (res.isAlive()) {
					ICMPPacket recv = res.getReceivePacket();
					// The address comes from the source field of the reply's IP header, and only
					// the first responder at this TTL is kept.
					InetAddress src = InetAddress.getByAddress(recv.getHeader().getSource());
					if (route.addr == null) {
						route.addr = src;
					}
					route.response[i] = res.response;
				}
				else {
					route.response[i] = -1;
				}
			}
		}
		while (! addr.equals(route.addr));
	}

	/**
	 * 解析したルートの Route リストを返す．
	 * @return ルートリスト
	 */
	public List<Route> listRoutes() {
		return vecRoute;
	}

	/**
	 * 最後の Ping 結果の Result 配列を返す
	 */
	public Ping.Result[] getResults() {
		return ping.getResults();
	}

	/**
	 * イベントリスナの登録
	 */
	public void addPingListener(IPingListener l) {
		ping.addPingListener(l);
	}

	/**
	 * イベントリスナの削除
	 */
	public void removePingListener(IPingListener l) {
		ping.removePingListener(l);
	}
}
