/*
 * Maps a set of named commands onto a DaemonManager. These cover starting, stopping and reloading
 * all daemons or one daemon, restarting initializers, and text reports on daemon status, threads,
 * memory and system properties. They also give programmatic access to daemons, their services,
 * schedules and intervals. Commands that take a daemon name look it up and throw
 * IllegalArgumentException when it is absent. Schedule and interval commands also check that the
 * daemon is a CronDaemon or TimerDaemon respectively. help returns the command names as plain
 * text.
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

public class Commander {

	/**
	 * Every command delegates to this manager, which is held exactly as passed to the constructor.
	 */
	DaemonManager manager;

	public Commander(DaemonManager manager) {
				this.manager = manager;
	}

	public void start() {
		manager.start();
	}

	public void start(String name) {
		IDaemon dmn = manager.getDaemon(name);
		if(dmn == null)
			throw new IllegalArgumentException("Daemon[" + name + "] not found.");
		// A daemon that is already alive is left as is, so repeating start on it does nothing.
		if(!dmn.isAlive())
			dmn.start();
	}

	public void stop() {
		manager.stop();
	}

	public void stop(String name) {
		IDaemon dmn = manager.getDaemon(name);
		if(dmn == null)
			throw new IllegalArgumentException("Daemon[" + name + "] not found.");
		// A running daemon is terminated, and joinAll is called before returning. A daemon that is
		// not alive is not touched.
		if(dmn.isAlive()) {
			dmn.terminate();
			dmn.joinAll();
		}
	}

	public void quit() {
		manager.quit();
	}

	public void reload() throws Exception {
		// stop always runs first, so if init then throws, the exception propagates with the
		// daemons already stopped.
		manager.stop();
		manager.init();
	}

	public void initialize() throws Exception {
		Iterator<String> itr = manager.getInitializerMap().keySet().iterator();
		while(itr.hasNext()) {
			IInitializer i = manager.getInitializer(itr.next());
			i.start();
		}
	}

	/**
	 * Unlike the daemon commands, this one makes no existence check on the name before start is
	 * called.
	 */
	public void initialize(String name) throws Exception {
		IInitializer i = manager.getInitializer(name);
		i.start();
	}

	public String status() {
		String res ="";
		Iterator<String> itr = manager.getDaemonMap().keySet().iterator();
		while(itr.hasNext()) {
			IDaemon dmn = manager.getDaemon(itr.next());
			// Each daemon adds its toString, a newline, a colon, then its status string and a
			// newline, so two daemons produce four lines.
			res +=  dmn + "\n:" + dmn.getStatusString() + "\n";
		}
		return res;
	}

	public String status(String name) {
		String res ="";
		IDaemon dmn = manager.getDaemon(name);
		if(dmn == null)
			throw new IllegalArgumentException("Daemon[" + name + "] not found.");
		res =  dmn + "\n:" + dmn.getStatusString() + "\n";
		return res;
	}

	public String thread() {
		ThreadMonitor mon = new ThreadMonitor();
		return mon.getString();
	}

	public String vminfo() {
			// The pattern groups thousands, so 268435456 bytes prints as 268,435,456 in a locale
			// that groups with commas.
			DecimalFormat df = new DecimalFormat("#,###");
			Runtime rt = Runtime.getRuntime();
			String ret = "";
			ret +=  "--- JVM Info ---\n";
			ret +=  System.getProperty("java.vm.name") + " ";
			ret +=  System.getProperty("java.vm.version") + "\n";
			ret +=  "--- Memory ---\n";
			ret +=  "max memory=" + df.format(rt.maxMemory()) + "\n";
			ret +=  "total memory=" + df.format(rt.totalMemory()) + "\n";
			ret +=  "free memory=" + df.format(rt.freeMemory()) + "\n";
			return ret;
	}

	public String properties() {
			StringWriter sw = new StringWriter();
			// Properties.list writes one key=value line per property and shortens values longer
			// than 40 characters to 37 characters followed by "...".
			System.getProperties().list(new PrintWriter(sw));
			String ret = "";
			ret +=  "--- Properties ---\n";
			ret +=  sw.getBuffer().toString();
			return ret;
	}

	public void gc() {
		System.gc();
	}

	public void save(String file,String name) throws Exception {
		manager.save(file,name);
	}

	public Map<String,IService> getServiceMap() throws Exception {
		// The result is a fresh HashMap keyed by each daemon's service name, not the daemon name.
		// If two services share a name, only the one seen last survives, and the iteration order
		// is unspecified.
		HashMap<String,IService> ret = new HashMap<>();
		Map<String,IDaemon> map = manager.getDaemonMap();
		Iterator<String> itr = map.keySet().iterator();
		while(itr.hasNext()) {
			String key = itr.next();
			IDaemon dmn = map.get(key);
			IService svc = dmn.getService();
			ret.put(svc.getName(),svc);
		}
		return ret;
	}

	public IService getService(String name) throws Exception {
		// The whole service map is rebuilt on every lookup.
		Map<String,IService> map = getServiceMap();
		IService svc = map.get(name);
		return svc;
	}

	public IService.Status getServiceStatus(String name) throws Exception {
		IService svc = getService(name);
		// A missing service is reported as UNKNOWN rather than null.
		if(svc == null) return IService.Status.UNKNOWN;
		return svc.getStatus();
	}

	public Map<String, IDaemon> getDaemonMap() throws Exception {
		return manager.getDaemonMap();
	}

	public IDaemon getDaemon(String name) throws Exception {
		return manager.getDaemon(name);
	}

	public IDaemon.Status getDaemonStatus(String name) throws Exception {
		IDaemon dmn = manager.getDaemon(name);
		if(dmn == null) return IDaemon.Status.UNKNOWN;
		return dmn.getStatus();
	}

	public void removeDaemon(String name) throws Exception {
		manager.removeDaemon(name);
	}

	public IDaemon addDaemon(IConfiguration config) throws Exception {
		IDaemon dmn = manager.createDaemon(config,0);
		// The new daemon goes straight into the manager's live map under its own name, replacing
		// any daemon already registered there. It is not started here.
		manager.getDaemonMap().put(dmn.getName(),dmn);
		return dmn;
	}

	public Object invokeDaemon(String name,String method)
			throws Exception {

		// With empty parameter and argument arrays, only public no-argument methods, including
		// inherited ones, can be called. Reflection failures from getMethod or invoke propagate to
		// the caller.
		Class<?>[] cls = new Class[0];
		Object[] prm = new Object[0];

		IDaemon dmn = manager.getDaemon(name);
		if(dmn == null)
			throw new IllegalArgumentException("Daemon[" + name + "] not found.");
		Method mtd = dmn.getClass().getMethod(method, cls);
		Object ret = mtd.invoke(dmn,prm);
		return ret;
	}

	public void addSchedule(String name,Schedule sch) throws Exception {
		IDaemon dmn = manager.getDaemon(name);
		if(dmn == null)
			throw new IllegalArgumentException("[" + name + "] not found.");
		if(!(dmn instanceof CronDaemon))
			throw new IllegalArgumentException("[" + name + "] is not CronDaemon");
		((CronDaemon)dmn).addSchedule(sch);
	}

	public Schedule removeSchedule(String name,Integer idx) throws Exception {
		IDaemon dmn = manager.getDaemon(name);
		if(dmn == null)
			throw new IllegalArgumentException("[" + name + "] not found.");
		if(!(dmn instanceof CronDaemon))
			throw new IllegalArgumentException("[" + name + "] is not CronDaemon");
		// The Integer index is passed through unchanged to CronDaemon.removeSchedule.
		return ((CronDaemon)dmn).removeSchedule(idx);
	}

	public void addInterval(String name,Interval itv) throws Exception {
		IDaemon dmn = manager.getDaemon(name);
		if(dmn == null)
			throw new IllegalArgumentException("[" + name + "] not found.");
		if(!(dmn instanceof TimerDaemon))
			throw new IllegalArgumentException("[" + name + "] is not TimerDaemon");
		((TimerDaemon)dmn).addInterval(itv);
	}

	public Interval removeInterval(String name,Integer idx) throws Exception {
		IDaemon dmn = manager.getDaemon(name);
		if(dmn == null)
			throw new IllegalArgumentException("[" + name + "] not found.");
		if(!(dmn instanceof TimerDaemon))
			throw new IllegalArgumentException("[" + name + "] is not TimerDaemon");
		// The index is unboxed with intValue, so a null index throws NullPointerException before
		// removeInterval is reached.
		return ((TimerDaemon)dmn).removeInterval(idx.intValue());
	}

	public void startImmediate(String name) throws Exception {
		IDaemon dmn = manager.getDaemon(name);
		if(dmn == null)
			throw new IllegalArgumentException("Daemon[" + name + "] not found.");
		// Only CronDaemon and TimerDaemon support an immediate run; any other daemon type is
		// rejected with IllegalArgumentException.
		if(dmn instanceof CronDaemon) {
			((CronDaemon)dmn).startImmediate();
		}
		else if(dmn instanceof TimerDaemon) {
			((TimerDaemon)dmn).startImmediate();
		}
		else
			throw new IllegalArgumentException("Daemon[" + name + "] is not CronDaemon/TimerDaemon");
	}

	public String help() {
		// This text is only a listing and is not used to dispatch any command.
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
