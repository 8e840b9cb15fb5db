/*
 * Runs the daemon's service repeatedly on a java.util.Timer, with one TimerTask per configured
 * interval, all sharing one start delay and one scheduling mode. init reads the intervals, delay
 * and mode from configuration. start builds a fresh Timer and schedules every interval, and
 * terminate cancels it and stops the service. The interval list and the interval-to-task map are
 * shared state, so intervals can be added, replaced or removed while running, each cancelling only
 * its own task.
 */
package jp.co.telranex.util.daemon.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 *
 * 繰り返し実行daemon<br>
 * 設定より遅延時間、実行間隔、実行方式を設定可能<br>
 * <p>
 * <code>&lt;interval&gt;</code> 実行間隔（複数指定可）<br>
 * <code>&lt;delay&gt;</code> 初回実行までの遅延時間<br>
 * <code>&lt;fixed&gt;true&lt;/fixed&gt;</code> 一定間隔で実行<br>
 *</p>
 */
public class TimerDaemon extends AbstractDaemon implements TimerDaemonMBean {
    static final CmnLogger logger = CmnLogFactory.getLogger();

    /** TIMER用 */
    private transient ServiceTask task;
    /** TIMER用 */
    private transient Timer timer = null;
    /** インターバル */
    Vector<Interval> vecItv = new Vector<Interval>();
    /** タスク登録用 */
    Map<Interval, ServiceTask> mapTask = new HashMap<Interval, ServiceTask>();
    /** INTERVAL遅延時間 */
    private long lDelay = 0L;
    /** インターバル実行方式 TRUE:一定間隔 FALSE:一定遅延 */
    private boolean bFixed = false;

    /**
     * 設定初期化<br>
     * @param config 設定情報
     */
    @Override
    public void init(IConfiguration config) throws Exception {
        super.init(config);
        IConfiguration c;
        Iterator itr = config.getChilds("interval");
        while (itr.hasNext()) {
            c = (IConfiguration) itr.next();
            Interval itv = new Interval();
            itv.init(c);
            // Timer rejects a negative period, so a bad value fails here at init, with the
            // offending interval in the message.
            if (itv.getMilliSec() < 0L) {
                throw new IllegalArgumentException("Negative interval.[" + itv + "]");
            }
            vecItv.add(itv);
        }
        c = config.getChild("delay");
        if (c != null) {
            Interval delay = new Interval();
            delay.init(c);
            lDelay = delay.getMilliSec();
            // A negative delay is clamped to zero instead of failing, since Timer scheduling
            // rejects a negative delay.
            if (lDelay < 0L) {
                lDelay = 0L;
            }
        }
        String value = config.get("fixed", null);
        // Only the exact lowercase "true" turns on fixed-rate mode; any other value keeps
        // fixed-delay.
        if (value != null && value.equals("true")) {
            bFixed = true;
        }
    }

    public void setDelay(long delay) {
        lDelay = delay;
    }

    @Override
    public long getDelay() {
        return lDelay;
    }

    public void setFixed(boolean fixed) {
        bFixed = fixed;
    }

    @Override
    public boolean isFixed() {
        return bFixed;
    }

    /**
     * Daemon開始<br>
     * Timerの開始<br>
     */
    @Override
    public void start() {
        // A daemon already in ERROR is not started, and its status stays ERROR.
        if (getStatus() == Status.ERROR)
            return;
        logger.debug(this, "start:" + getName() + ":" + getClass().getName() + " delay=" + lDelay + " fix=" + bFixed);
        startTimer();
        setStatus(Status.ALIVE);
    }

    public void startTimer() {
        // A cancelled Timer cannot take new tasks, so any previous Timer and its tasks are
        // cancelled first and a new one is built. This also keeps a restart from leaving an old
        // timer thread running.
        stopTimer();
        timer = new Timer();
        // All intervals share the one Timer thread, so runs from different intervals never
        // overlap, and a long service call delays the others.
        for (int i = 0; i < vecItv.size(); i++) {
            Interval itv = vecItv.get(i);
            startTimer(itv);
        }
    }

    public void startTimer(Interval itv) {
        task = new ServiceTask();
        // The map lets removeInterval cancel this interval's task alone without stopping the
        // Timer.
        mapTask.put(itv, task);
        if (bFixed) {
            /*
             * Executionが間に合わないとFixedRateは、加速runする！
             */
            timer.scheduleAtFixedRate(task, lDelay, itv.getMilliSec());
        } else {
            // In fixed-delay mode each period is measured from when the previous run actually
            // started, so a late run pushes later ones back instead of catching up.
            timer.schedule(task, lDelay, itv.getMilliSec());
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            for (ServiceTask task : mapTask.values()) {
                task.cancel();
            }
            mapTask.clear();
            if (task != null) {
                task.cancel();
            }
        }
    }

    public void setInterval(Interval itv) throws Exception {
        // Vector.set needs index 0 to exist, so this works only when at least one interval is
        // present. The replaced interval's task is cancelled before the new one is scheduled.
        Interval org = vecItv.set(0, itv);
        if (org != null) {
            removeInterval(org);
        }
        startTimer(itv);
    }

    public Interval getInterval() {
        Interval itv = vecItv.get(0);
        return itv;
    }

    public Interval removeInterval() throws Exception {
        return removeInterval(0);
    }

    /**
     * The new interval starts right away on the current Timer, with the same delay and mode as the
     * others.
     */
    public void addInterval(Interval itv) throws Exception {
        vecItv.add(itv);
        startTimer(itv);
    }

    public Interval removeInterval(int idx) throws Exception {
        Interval itv = vecItv.remove(idx);
        return removeInterval(itv);
    }

    public Interval removeInterval(Interval itv) throws Exception {
        ServiceTask task = mapTask.remove(itv);
        if (task != null) {
            task.cancel();
        }
        return itv;
    }

    @Override
    public List<Interval> listInterval() {
        return vecItv;
    }

    /**
     * サービスを即時実行<br>
     */
    public void startImmediate() throws Exception {
        ServiceTask task = new ServiceTask();
        // This is a one-shot run with zero delay, queued on the same Timer thread as the periodic
        // tasks and not kept in mapTask.
        timer.schedule(task, 0);
    }

    /**
     * 停止<br>
     * Timerの停止<br>
     */
    @Override
    public void terminate() {
        logger.debug(this, "terminate:" + getName() + ":" + getClass().getName());
        // The timer is cancelled before the service is stopped, so no new run is triggered on a
        // stopped service.
        stopTimer();
        getService().stop();
        setStatus(Status.DEAD);
    }

    @Override
    public void joinAll() {
    }

    @Override
    public String toString() {
        String ret = super.toString() + ";delay=" + lDelay;
        for (int i = 0; i < vecItv.size(); i++) {
            Interval itv = vecItv.get(i);
            ret += "\n\t" + itv.toString();
        }
        return ret;
    }

    @Override
    public void saveConfig(IConfiguration config) {
        super.saveConfig(config);
        IConfiguration c;
        Interval delay = new Interval();
        // The delay is always saved as a millisecond interval, whatever unit it was configured in,
        // so init reads back the same number of milliseconds.
        delay.setType(Interval.Type.MILLISEC);
        c = config.addChild("delay");
        delay.setMilliSec(lDelay);
        delay.saveConfig(c);
        for (int i = 0; i < vecItv.size(); i++) {
            Interval itv = vecItv.get(i);
            c = config.addChild("interval");
            itv.saveConfig(c);
        }
        // The value is written as "true" or "false", which init reads back to the same mode.
        c = config.addChild("fixed", String.valueOf(bFixed));
    }

    /**
     * Timer処理<br>
     * ・interval毎にserviceを実行<br>
     * ・daemonがdebugならtrace出力<br>
     */
    private class ServiceTask extends TimerTask implements Serializable {

        /**
         * TIMER毎のSERVICE処理<br>
         *
         *【処理開始】RUN状態にしてserviceのstart()を呼ぶ<br>
         *【処理終了】ALIVE状態に戻す
         */
        @Override
        public void run() {
            // isValid is checked on every tick, so a daemon that is no longer valid skips runs
            // without cancelling its task.
            if (!isValid()) {
                return;
            }
            if (isDebug()) {
                logger.debug(this, "start TIMER service:" + getService());
            }
            setStatus(Status.RUN);
            try {
                // The Timer thread is renamed on each run, so log lines show this daemon and its
                // service.
                Thread.currentThread().setName(getName() + ":" + getService().getName());
                getService().start();
            } catch (Throwable t) {
                logger.error(this, "Service error", t);
                setStatus(Status.ERROR, t.getMessage());
            }
            setStatus(Status.ALIVE);
            if (isDebug()) {
                logger.debug(this, "end TIMER service:" + getService());
            }
        }
    }//class ServiceTask extends TimerTask
}
