package jp.co.telranex.util.daemon;

import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;

/**
 * Base class for services. The interrupt, valid and status accessors are synchronized so a worker
 * thread and a controlling thread see the same value. The name and debug accessors are not
 * synchronized.
 */
public abstract class AbstractService implements IService, IConfigurable{
	/** 中断要求終了フラグ*/
	boolean bInterrupt = false;
	/** Daemonが有効かどうか*/
	boolean bValid = true;
	/** デバグモード*/
	boolean debug = false;
	/** サービス名*/
	String name;
	/** ステータス*/
	Status stat = Status.WAIT;
	/** 設定*/
	IConfiguration config;
	
	
	/**
	 * 中断要求を取得する。
	 * 中断が要求されたら、スレッドは安全に終了しなければいけない。
	 * 
	 * @return 中断要求フラグ
	 */
	public synchronized boolean isInterrupted(){
		return bInterrupt;
	}
	
	/**
	 * 中断要求を設定する
	 * @param b 中断要求フラグ
	 */
	public synchronized void setInterrupt(boolean b){
		this.bInterrupt = b;
	}
	
	/**
	 * 現在のスレッドが有効（実行可能）か。
	 * 
	 * @return 実行可能か
	 */
	public synchronized boolean isValid(){
		return bValid;
	}
	
	/**
	 * 有効化設定
	 * @param b 実行可能フラグ
	 */
	public synchronized void setValid(boolean b){
		this.bValid = b;
	}
	
	/**
	 * デバグモードか。
	 * @return デバグモードか
	 */
	public boolean isDebug(){
		return debug;
	}
	
	/**
	 * デバグモードを設定する。
	 * @param b デバグモードフラグ
	 */
	public void setDebug(boolean b){
		debug = b;
	}

	/**
	 * サービス名を設定する。
	 * @param name サービス名
	 */
	public void setName(String name){
		this.name = name;
	}
	
	/**
	 * サービス名を得る。
	 * @return サービス名
	 */
	public String getName(){
		return name;
	}

	/**
	 * ステータスを変更する。
	 * @param stat 実行ステータス
	 */
	public synchronized void setStatus(Status stat){
		this.stat = stat;
	}
	
	/**
	 * ステータスを得る。
	 * @return ステータス
	 */
	public synchronized Status getStatus(){
		return stat;
	}
	
	/**
	 * ステータスの文字列表現を得る。
	 * @return ステータス文字列
	 */
	public String getStatusString(){
		String ret = stat.toString();
		return ret;
	}
	
	
	/**
	 * 初期化する。
	 * @param config 設定情報
	 */
	public void init(IConfiguration config) throws Exception{
		this.config = config;
		// Debug is turned on only when the attribute is exactly "true", so "TRUE" or "yes" leave
		// it off. This never turns debug off once it is on.
		String debugValue = config.getAttributes().get("debug","false");
		if(debugValue.equals("true")){
			setDebug(true);
		}
	}
	

	/**
	 * サービスの状態を文字列表現で取得する。
	 */
	public String toString(){
		// Produces text such as "svc1,pkg.MyService:WAIT debug=true". The name shows as "null"
		// when it is unset.
		String ret = getName() + "," + this.getClass().getName() + ":" + getStatusString();
		if(isDebug()){
			ret += " debug=true";
		}
		return ret;
	}

	/**
	 * 自身の現在の設定値を設定オブジェクトに記録する。
	 * @param config
	 */
	public void saveConfig(IConfiguration config){
		//名前が設定されている場合のみ、名前とデバグ設定を記録する
		if(getName() != null){
			config.setAttribute("name", getName());
			if(isDebug()){
				config.setAttribute("debug", "true");
			}
		}
		
		// The class attribute is always written, even when there is no name.
		config.setAttribute("class", getClass().getName());
	}
}
