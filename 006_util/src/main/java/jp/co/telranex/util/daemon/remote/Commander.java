/*
 * Exposes the operations a remote caller may run against one DaemonManager, and holds no state
 * besides that manager. AbstractServer.command looks a command up with getMethod on this class by
 * name and argument classes, so each public method is a remote command, and its parameter types
 * must match the classes the client sends. Lifecycle commands forward to the manager. Per-daemon
 * commands look the daemon up by name first and reject unknown names. Report commands build plain
 * text. Schedule and interval commands check the daemon's concrete type before casting.
 */
package jp.co.telranex.util.daemon.remote;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IInitializer;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.daemon.core.CronDaemon;
import jp.co.telranex.util.daemon.core.IDaemon;
import jp.co.telranex.util.daemon.core.Interval;
import jp.co.telranex.util.daemon.core.Schedule;
import jp.co.telranex.util.daemon.core.TimerDaemon;
import jp.co.telranex.util.daemon.manager.DaemonManager;
import jp.co.telranex.util.thread.ThreadMonitor;

/**
 * リモートコマンダーです。<br>
 * 
 * @see AbstractServer
 */
public class Commander {

	/**
	 * マネージャ
	 **/
	DaemonManager manager;

	/**
	 * コンストラクタです。
	 * 
	 * @param manager
	 *            デーモンマネージャ
	 */
	public Commander(DaemonManager manager) {
		// Every command reads through this reference, so a change made by one command, such as
		// addDaemon, is seen by later ones like status.
		this.manager = manager;
	}

	/**
	 * デーモンマネージャを開始します。
	 */
	public void start() {
		// デーモンマネージャ開始
		manager.start();
	}

	/**
	 * デーモンを開始します。
	 * 
	 * @param name
	 *            デーモン名
	 */
	public void start(String name) {
		// デーモン
		IDaemon dmn = manager.getDaemon(name);
		// An unknown name fails with IllegalArgumentException instead of a NullPointerException.
		// When the command is reached through Method.invoke, the caller receives it wrapped in an
		// InvocationTargetException.
		if (dmn == null) throw new IllegalArgumentException("Daemon[" + name + "] not found.");
		// A daemon that is already alive is left alone, so repeating start does not start it
		// twice.
		if (!dmn.isAlive()) {
			dmn.start();
		}
	}

	/**
	 * デーモンマネージャを停止します。
	 */
	public void stop() {
		// デーモンマネージャ停止
		manager.stop();
	}

	/**
	 * デーモンを停止します。
	 * 
	 * @param name
	 *            デーモン名
	 */
	public void stop(String name) {
		// デーモン取得
		IDaemon dmn = manager.getDaemon(name);
		if (dmn == null) throw new IllegalArgumentException("Daemon[" + name + "] not found.");
		// Only a live daemon is stopped: terminate is issued and joinAll is called before
		// returning, while a daemon that is not alive is skipped.
		if (dmn.isAlive()) {
			dmn.terminate();
			dmn.joinAll();
		}
	}

	/**
	 * デーモンマネージャを終了します。
	 */
	public void quit() {
		// デーモンマネージャ終了
		manager.quit();
	}

	/**
	 * デーモンマネージャを設定の再読み込みで開始し直します。
	 * 
	 * @throws Exception
	 *             再読み込み失敗発生時
	 */
	public void reload() throws Exception {
		// 再読み込みの間、メインループに停止状態を見せない
		synchronized (manager) {
			// デーモンマネージャ停止
			manager.stop();
			// デーモンマネージャ再読み込み
			manager.init();
			// デーモンマネージャ開始
			manager.start();
		}
	}

	/**
	 * 初期化を開始し直します。
	 * 
	 * @throws Exception
	 *             初期化再起動失敗発生時
	 */
	public void initialize() throws Exception {
		// 初期化クラス設定イテレータ
		Iterator<String> itr = manager.getInitializerMap().keySet().iterator();
		// Initializers are restarted in the key order of the manager's map. An exception from one
		// start ends the loop, so the initializers after it are not restarted.
		while (itr.hasNext()) {
			// 初期化クラス取得
			IInitializer i = manager.getInitializer(itr.next());
			// 初期化
			i.start();
		}
	}

	/**
	 * 指定された初期化を開始し直します。
	 * 
	 * @param name
	 *            初期化名
	 * @throws Exception
	 *             初期化再起動失敗発生時
	 */
	public void initialize(String name) throws Exception {
		// 初期化クラス取得
		IInitializer i = manager.getInitializer(name);
		// 初期化
		i.start();
	}

	/**
	 * 稼動状態を取得します。<br>
	 * 
	 * @return 状態文字列
	 */
	public String status() {
		// Each daemon adds its toString, a newline, a colon, its status string and a newline. For
		// a daemon printing "D1" with status "RUNNING" that gives "D1\n:RUNNING\n"; an empty map
		// returns "".
		String res = "";
		// デーモン名イテレータ
		Iterator<String> itr = manager.getDaemonMap().keySet().iterator();
		// The output follows the iteration order of the manager's daemon map.
		while (itr.hasNext()) {
			// デーモン取得
			IDaemon dmn = manager.getDaemon(itr.next());
			// デーモン状態追加
			res = res + dmn + "\n" + ":" + dmn.getStatusString() + "\n";
		}
		return res;
	}

	/**
	 * 指定されたデーモンの稼動状態を取得します。<br>
	 * 
	 * @return 状態文字列
	 */
	public String status(String name) {
		String res = "";
		// デーモン取得
		IDaemon dmn = manager.getDaemon(name);
		// Uses the same text format as status(), but an unknown name throws instead of producing
		// an empty string.
		if (dmn == null) throw new IllegalArgumentException("Daemon[" + name + "] not found.");
		// デーモン状態追加
		res = dmn + "\n" + ":" + dmn.getStatusString() + "\n";
		return res;
	}

	/**
	 * スレッド状態を取得します。<br>
	 * 
	 * @return 状態文字列
	 */
	public String thread() {
		// A new monitor is made on each call, so the text reflects the threads present at the
		// moment of the call.
		ThreadMonitor mon = new ThreadMonitor();

		// スレッドモニタリング情報を取得
		return mon.getString();
	}

	/**
	 * VM情報状態を取得します。<br>
	 * 
	 * @return 状態文字列
	 */
	public String vminfo() {
		// The "#,###" pattern groups digits by thousands using the default locale's separator;
		// with a comma separator, 268435456 prints as 268,435,456.
		DecimalFormat df = new DecimalFormat("#,###");
		Runtime rt = Runtime.getRuntime();
		String ret = "";
		ret += "--- JVM Info ---\n";
		ret += System.getProperty("java.vm.name") + " ";
		ret += System.getProperty("java.vm.version") + "\n";
		ret += "--- Memory ---\n";
		// All three values are bytes from Runtime: max is the heap limit, total is the heap
		// currently reserved, and free is the unused part of total.
		ret += "max memory=" + df.format(rt.maxMemory()) + "\n";
		ret += "total memory=" + df.format(rt.totalMemory()) + "\n";
		ret += "free memory=" + df.format(rt.freeMemory()) + "\n";
		return ret;
	}

	/**
	 * プロパティ状態を取得します。<br>
	 * 
	 * @return 状態文字列
	 */
	public String properties() {
		StringWriter sw = new StringWriter();
		System.getProperties().list(new PrintWriter(sw));
		String ret = "";
		ret += "--- Properties ---\n";
		ret += sw.getBuffer().toString();
		return ret;
	}

	/**
	 * ガーベッジコレクションを実行します。
	 */
	public void gc() {
		// System.gc only requests a collection; the JVM may ignore it.
		System.gc();
	}

	/**
	 * デーモンを設定ファイルに保存します。
	 * 
	 * @param file
	 *            保存ファイル名
	 * @param name
	 *            設定ファイルのルート名
	 */
	public void save(String file, String name) throws Exception {
		manager.save(file, name);
	}

	/**
	 * サービスマップを取得します。
	 * 
	 * @return サービスマップ
	 */
	public Map<String, IService> getServiceMap() throws Exception {
		// Builds a new map keyed by each service's own name rather than by the daemon map key. Two
		// daemons whose services share a name leave only one entry, and changes to the result do
		// not reach the manager.
		HashMap<String, IService> ret = new HashMap<String, IService>();
		Map<String, IDaemon> map = manager.getDaemonMap();
		Iterator<String> itr = map.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			IDaemon dmn = map.get(key);
			IService svc = dmn.getService();
			ret.put(svc.getName(), svc);
		}
		return ret;
	}

	/**
	 * サービスを取得します。
	 * 
	 * @param name
	 *            取得対象のサービス名
	 * @return 対象のサービス
	 */
	public IService getService(String name) throws Exception {
		// The whole service map is rebuilt on each lookup; a missing name yields null.
		Map<String, IService> map = getServiceMap();
		IService svc = map.get(name);
		return svc;
	}

	/**
	 * サービスの状態を取得します。
	 * 
	 * @param name
	 *            取得対象のサービス名
	 * @return 対象のサービスの状態
	 */
	public IService.Status getServiceStatus(String name) throws Exception {
		IService svc = getService(name);
		// An unknown service is reported as UNKNOWN instead of null, so callers can compare the
		// result without a null check.
		if (svc == null) return IService.Status.UNKNOWN;
		return svc.getStatus();
	}

	/**
	 * デーモンマップを取得します。
	 * 
	 * @return デーモンマップ
	 */
	public Map<String, IDaemon> getDaemonMap() throws Exception {
		return manager.getDaemonMap();
	}

	/**
	 * 指定されたデーモンを取得します。
	 * 
	 * @param name
	 *            デーモン名
	 * @return デーモン
	 */
	public IDaemon getDaemon(String name) throws Exception {
		return manager.getDaemon(name);
	}

	/**
	 * デーモンの状態を取得します。
	 * 
	 * @param name
	 *            デーモン名
	 * @return デーモンの状態
	 */
	public IDaemon.Status getDaemonStatus(String name) throws Exception {
		IDaemon dmn = manager.getDaemon(name);
		// Unlike start(String) and stop(String), an unknown daemon gives UNKNOWN here rather than
		// an exception.
		if (dmn == null) return IDaemon.Status.UNKNOWN;
		return dmn.getStatus();
	}

	/**
	 * 指定されたデーモンを削除します。
	 * 
	 * @param name
	 *            デーモン名
	 */
	public void removeDaemon(String name) throws Exception {
		manager.removeDaemon(name);
	}

	/**
	 * 設定からデーモンを作成して追加します。
	 * 
	 * @param config
	 *            デーモン設定
	 * @return デーモン
	 */
	public IDaemon addDaemon(IConfiguration config) throws Exception {
		IDaemon dmn = manager.createDaemon(config, 0);
		// The new daemon is registered under its own getName(). Through Map.put, an existing entry
		// with the same name is replaced.
		manager.getDaemonMap().put(dmn.getName(), dmn);
		return dmn;
	}

	/**
	 * 指定されたデーモンの指定された引数なしメソッドを呼び出します。
	 * 
	 * @param name
	 *            デーモン名
	 * @param method
	 *            メソッド名
	 * @return メソッドの戻り値
	 */
	public Object invokeDaemon(String name, String method) throws Exception {
		// Empty argument arrays restrict the lookup to a public no-argument method of the daemon's
		// runtime class. Any other name fails with NoSuchMethodException.
		Class<?>[] cls = new Class[0];
		Object[] prm = new Object[0];
		IDaemon dmn = manager.getDaemon(name);
		if (dmn == null) throw new IllegalArgumentException("Daemon[" + name + "] not found.");
		Method mtd = dmn.getClass().getMethod(method, cls);
		Object ret = mtd.invoke(dmn, prm);
		return ret;
	}

	/**
	 * 指定されたデーモンにスケジュールを追加します。
	 * 
	 * @param name
	 *            デーモン名
	 * @param sch
	 *            スケジュール
	 */
	public void addSchedule(String name, Schedule sch) throws Exception {
		IDaemon dmn = manager.getDaemon(name);
		if (dmn == null) throw new IllegalArgumentException("[" + name + "] not found.");
		// The type check turns a wrong daemon kind into an IllegalArgumentException with a
		// readable message instead of a ClassCastException.
		if (!(dmn instanceof CronDaemon)) throw new IllegalArgumentException("[" + name + "] is not CronDaemon");
		((CronDaemon) dmn).addSchedule(sch);
	}

	/**
	 * 指定されたデーモンのスケジュールを削除します。
	 * 
	 * @param name
	 *            デーモン名
	 * @param idx
	 *            スケジュールの位置(0から開始)
	 */
	public Schedule removeSchedule(String name, Integer idx) throws Exception {
		// The index is declared as Integer, not int, so the boxed Integer class a remote caller
		// sends matches this method in the reflective getMethod lookup.
		IDaemon dmn = manager.getDaemon(name);
		if (dmn == null) throw new IllegalArgumentException("[" + name + "] not found.");
		if (!(dmn instanceof CronDaemon)) throw new IllegalArgumentException("[" + name + "] is not CronDaemon");
		return ((CronDaemon) dmn).removeSchedule(idx);
	}

	/**
	 * 指定されたデーモンにインターバルを追加します。
	 * 
	 * @param name
	 *            デーモン名
	 * @param itv
	 *            インターバル
	 */
	public void addInterval(String name, Interval itv) throws Exception {
		IDaemon dmn = manager.getDaemon(name);
		if (dmn == null) throw new IllegalArgumentException("[" + name + "] not found.");
		if (!(dmn instanceof TimerDaemon)) throw new IllegalArgumentException("[" + name + "] is not TimerDaemon");
		((TimerDaemon) dmn).addInterval(itv);
	}

	/**
	 * 指定されたデーモンのインターバルを削除します。
	 * 
	 * @param name
	 *            デーモン名
	 * @param idx
	 *            インターバルの位置(0から開始)
	 */
	public Interval removeInterval(String name, Integer idx) throws Exception {
		IDaemon dmn = manager.getDaemon(name);
		if (dmn == null) throw new IllegalArgumentException("[" + name + "] not found.");
		if (!(dmn instanceof TimerDaemon)) throw new IllegalArgumentException("[" + name + "] is not TimerDaemon");
		// The boxed index is unwrapped before it reaches TimerDaemon.removeInterval.
		return ((TimerDaemon) dmn).removeInterval(idx.intValue());
	}

	/**
	 * 指定されたデーモンのスケジュールを即時起動します。
	 * 
	 * @param name
	 *            デーモン名
	 */
	public void startImmediate(String name) throws Exception {
		IDaemon dmn = manager.getDaemon(name);
		if (dmn == null) throw new IllegalArgumentException("Daemon[" + name + "] not found.");
		// CronDaemon is tested first, so a daemon matching both types takes the cron path.
		if (dmn instanceof CronDaemon) {
			((CronDaemon) dmn).startImmediate();
		} else if (dmn instanceof TimerDaemon) {
			((TimerDaemon) dmn).startImmediate();
		} else {
			throw new IllegalArgumentException("Daemon[" + name + "] is not CronDaemon/TimerDaemon");
		}
	}

	/**
	 * 補助を表示します。
	 * 
	 * @return 補助文字列
	 */
	public String help() {
		// Commands are matched by method name on this class, so this text has to be kept in step
		// with the public methods by hand.
		String ret = "";
		ret += "--- control command ---\n";
		ret += "start, stop, quit, reload, initialize\n";
		ret += "start(daemon), stop(daemon)], initialize(daemon)\n";
		ret += "save(file,root name)\n";
		ret += "--- information command ---\n";
		ret += "status, thread, vminfo, properties, gc, help\n";
		ret += "--- programable command ---\n";
		ret += "getServiceMap, getDaemonMap\n";
		ret += "getDaemon(daemon), removeDaemon(daemon), addDaemon(config)\n";
		ret += "addSchedule(name,schedule),removeSchedule(name,index),\n";
		ret += "addInterval(name.interval),removeInterval(name,index),\n";
		ret += "startImmediate(name)\n";
		return ret;
	}
}
