/*
 * Runs the daemon's service on timer schedules read from "Schedule" entries. start creates a Timer
 * and registers one ServiceTask per schedule, recording it in mapTask so removeSchedule and
 * terminate can cancel it. addSchedule and startImmediate use that timer, so start must come
 * first. Each task run marks the status RUN, calls the service's start, then sets ALIVE.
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

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

public class CronDaemon extends AbstractDaemon implements CronDaemonMBean{
	
	/** ロガー*/
	final static CmnLogger logger = CmnLogFactory.getLogger();
	/** TimerTask*/
	private transient Timer timer = null;
	/** スケジュール一覧*/
	private Vector<Schedule> vecSch = new Vector<Schedule>();
	/** スケジュールに対応するタイマータスク（時間指定用）*/
	private Map<Schedule,ServiceTask> mapTask = new HashMap<Schedule,ServiceTask>();  
	
	public CronDaemon(){}

	public void init(IConfiguration config) throws Exception{
		super.init(config);
		Iterator<IConfiguration> itr = config.getChilds("Schedule");
		while(itr.hasNext()){
			IConfiguration sc = itr.next();
			Schedule sch = new Schedule();
			sch.init(sc);
			vecSch.add(sch);
		}
		
	}
	
	
	
	
	/**
	 * タイマーを作成し、すべてのスケジュールを登録してリターンする。
	 * 
	 */	
	public void start(){
		// A service init failure left the status ERROR; start then registers nothing and the
		// status stays ERROR.
		if(getStatus() == Status.ERROR){
			return;
		}
		
		timer = new Timer();
		for(int i =0;i<vecSch.size();i++){
			Schedule sch = vecSch.get(i);
			start(sch);
		}
		setStatus(Status.ALIVE);
	}
	
	/**
	 * １つのスケジュールに対するタイマー登録を行う。
	 * 作成したタスクはmapTaskに登録する。
	 * @param sch スケジュール
	 */
	protected void start(Schedule sch){
		ServiceTask task = new ServiceTask(sch);
		mapTask.put(sch,task);
		// Repeating cycles fire at a fixed rate from the next time, using the schedule's interval.
		// MONTH and ONCE are one-shot and are registered only if the next time is after now; a
		// past time schedules nothing, though the task stays in mapTask.
		switch(sch.getCycle()){
			case WEEK:
			case DAY:
			case HOUR:
			case MIN:
				timer.scheduleAtFixedRate(task,sch.getNextTime().getTime(), sch.getInterval());
				break;
			case MONTH: //一定間隔で実行しない
			case ONCE:
				if(sch.getNextTime().compareTo(new CmnDate()) > 0){
					timer.schedule(task,sch.getNextTime().getTime());
				}
			default:
				break;
		}
	}
	

	/**
	 * スケジュールを追加する。
	 * @param sch スケジュール
	 */
	public void addSchedule(Schedule sch){
		vecSch.add(sch);
		start(sch);
	}
	
	/**
	 * スケジュールを削除する。
	 * @param index スケジュールインデックス
	 */
	public Schedule removeSchedule(int index){
		// An index out of range throws from Vector.remove before anything is canceled.
		Schedule sch = vecSch.remove(index);
		ServiceTask task = mapTask.remove(sch);
		if(task != null){
			task.cancel();
		}
		return sch;
	}
	
	/**
	 * スケジュール一覧を取得する。
	 * @return スケジュール一覧
	 */
	public List<Schedule> listSchedule(){
		return vecSch;
	}
	
	
	/**
	 * This one-off task is kept in neither vecSch nor mapTask, so only timer.cancel in terminate
	 * discards it.
	 */
	public void startImmediate() throws Exception{
		Schedule sch = new Schedule();
		sch.setTime("now");
		ServiceTask task = new ServiceTask(sch);
		timer.schedule(task,sch.getNextTime().getTime());
		
	}

	public void terminate(){
		logger.debug(this,"terminate:" + getName() + ":" + getClass().getName());
		
		Iterator<ServiceTask> itr = mapTask.values().iterator();
		while(itr.hasNext()){
			ServiceTask task = itr.next();
			task.cancel();
		}
		mapTask.clear();
		
		
		if(timer != null){
			timer.cancel();
		}
		
		// The service is stopped even if no task ever ran, then DEAD is reported to listeners.
		this.getService().stop();
		setStatus(IDaemon.Status.DEAD);
	}
	
	
	public void joinAll(){
		//do nothing
	}
	
	public void saveConfig(IConfiguration config){
		super.saveConfig(config);
		for(int i=0;i<this.vecSch.size();i++){
			Schedule sch = this.vecSch.get(i);
			IConfiguration c = config.addChild("Schedule");
			sch.saveConfig(c);
		}
	}
	
	public String toString(){
		String ret = super.toString();
		for(int i=0;i<vecSch.size();i++){
			ret += "\n\t" + vecSch.get(i).toString();
		}
		return ret;
	}
	
	/**
	 * タイマースレッド
	 *
	 */
	
	private class ServiceTask extends TimerTask implements Serializable{
		Schedule sch;
		public ServiceTask(Schedule sch){
			this.sch = sch;
		}
		
		public void run(){
			if(isDebug()){
				logger.debug(this,"start CRON service:"+getService());
			}
			
			setStatus(IDaemon.Status.RUN);
			try{
				// Renames the Timer's thread, which keeps that name for later tasks on the same
				// timer.
				Thread.currentThread().setName(getName()+":"+getService().getName());
				try{
					getService().start();
				}finally{
					// Kept in finally so the next MONTH run is registered even when the service
					// throws; the new task replaces the old one in mapTask.
					switch(sch.getCycle()){
						case MONTH:
							//実行済みのTimerTaskは再登録できないため、新しいタスクで次回を登録する
							ServiceTask next = new ServiceTask(sch);
							mapTask.put(sch,next);
							timer.schedule(next,sch.getNextTime().getTime());
							break;
						default:
							break;
					}
				}
			}catch(Throwable t){
				// After an error the status is still set to ALIVE below, so listeners see RUN,
				// then ERROR, then ALIVE.
				logger.error(this,"Service error",t);
				setStatus(IDaemon.Status.ERROR,t.getMessage());
			}
			
			setStatus(IDaemon.Status.ALIVE);
			if(isDebug()){
				logger.debug(this,"end CRON service:"+getService());
			}
		}
	}
}
