/*
 * Converts a configured number plus a unit type into an interval in milliseconds, and back again.
 * init multiplies the number by the unit's size. saveConfig and toString derive the unit from
 * milliSec alone, picking the largest unit that divides it exactly, so a saved value reads back as
 * the same milliseconds, though perhaps with another unit.
 */
package jp.co.telranex.util.daemon.core;

import java.io.Serializable;

import jp.co.telranex.util.common.NoSuchCodeException;
import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.config.UnspecifiedPropertyException;

/**
 * Timerのインターバルを指定するための共通化クラス。
 * millisec,sec,min,hour,dateの文字で、単位を指定できる。
 * 
 *
 */
public class Interval implements IConfigurable,IConfigSavable,Serializable{

	/** タイプ*/
	Type type; 
	/** 値*/
	long value;
	/** インターバルミリ秒*/
	long milliSec;
	
	/**
	 * タイプ列挙型 
	 */
	public enum Type{ MILLISEC,SEC,MIN,HOUR,DATE}
	
	/**
	 * 生成子
	 */
	public Interval(){}
	
	
	/**
	 * ミリ秒からインターバルを組み立てる。
	 * @param milliSec
	 */
	public Interval(long milliSec){
		this.type = Type.MILLISEC;
		this.milliSec = milliSec;
	}
	
	
	public void init(IConfiguration config) throws Exception{
		// -1 marks the interval as unset and is what remains when config is null.
		this.milliSec = -1;
		if(config == null){
			return;
		}
		long lRet = -1;
		value = Long.valueOf(config.get());
		type = this.getType(config);
		
		// For example, text 5 with type min gives 5*1000*60 = 300000. A negative result is
		// rejected, though milliSec already holds it when the exception is thrown.
		switch(type){
			case MILLISEC: lRet = value; break;
			case SEC: lRet = value * 1000; break;
			case MIN: lRet = value * 1000 * 60; break;
			case HOUR: lRet = value * 1000 * 60 * 60; break;
			case DATE: lRet = value * 1000 * 60 * 60 * 24; break;
			default : break;
		}
		milliSec = lRet;
		if(milliSec < 0){
			throw new IllegalArgumentException("Negative interval.");
		}
	}
	
	/**
	 * Only a missing type attribute defaults to MILLISEC; an unknown name throws
	 * NoSuchCodeException from parseType.
	 */
	protected Type getType(IConfiguration config) throws Exception{
		String type = null;
		try{
			type = config.getAttributes().get("type");
		}
		catch(UnspecifiedPropertyException ex){
			return Type.MILLISEC;
		}
	
		Type ret = parseType(type);
		return ret;
	}
	
	public void saveConfig(IConfiguration config){
		String s = "";
		// The stored type and value are ignored here; for example, 120 min (7200000 ms) is saved
		// as type hour with text 2.
		switch(this.parseType(milliSec)){
			case MILLISEC: s = "millisec"; break;
			case SEC: s = "sec"; break;
			case MIN: s = "min"; break;
			case HOUR: s = "hour"; break;
			case DATE: s = "date"; break;
			default: s = "unknown";break;
		}
		long l = parseUnit(milliSec);
		config.setAttribute("type",s);
		config.set(String.valueOf(l));	
	}
	
	
	public String toString(){
		String s = parseType(milliSec).toString();
		long l = Interval.parseUnit(milliSec);
		// Gives the class name followed by, for example, [2HOUR], using the enum's upper-case
		// name.
		String ret = this.getClass().getName() + "["+l +s+"]";
		return ret;
	}
	

	/**
	 * Type型変換を行う。
	 */
	protected static Type parseType(String typeName) throws Exception{
		if(typeName.equals("millisec")){
			return Type.MILLISEC;  
		}else if(typeName.equals("sec")){
			return Type.SEC;
		}
		else if(typeName.equals("min")){
			return Type.MIN;
		}
		else if(typeName.equals("hour")){
			return Type.HOUR;
		}
		else if(typeName.equals("date")){
			return Type.DATE;
		}
		else{
			throw new NoSuchCodeException("type [" + typeName + "] not found");
		}
	}

	/**
	 * ミリ秒からtypeを計算する。
	 * @param l ミリ秒
	 * @return type
	 */
	public static Type parseType(long l){
		// Divides down by 1000, 60, 60 and 24, stopping at the first remainder. For example, 90000
		// ms leaves 90 seconds, and 90 % 60 is 30, so the result is SEC. Zero falls through to
		// DATE, and the unset value -1 gives MILLISEC.
		if(l % 1000 != 0){
			return Type.MILLISEC;  
		}
		l = l / 1000;
		if(l % 60 != 0){
			return Type.SEC;
		}
		l = l / 60;
		if(l % 60 != 0){
			return Type.MIN;  
		}
		l = l / 60;
		if(l % 24 != 0){
			return Type.HOUR;
		}
		return Type.DATE;
	}
	
	/**
	 * ミリ秒をタイプにあわせて、単位付きにする
	 */
	public static long parseUnit(long l){
		long ret = -1;
		switch(parseType(l)){
			case MILLISEC: ret = l; break;
			case SEC: ret = l/1000; break;
			case MIN: ret = l/1000/60; break;
			case HOUR: ret = l/1000/60/60; break;
			case DATE: ret = l/1000/60/60/24; break;
			default : break;
		}
		
		return ret;
	}
	
	/**
	 * インターバルミリ秒を直接入れる。typeには計算しない。
	 * @param milliSec
	 */
	public void setMilliSec(long milliSec){
		// type and value are left as they were, but saveConfig and toString follow the new value
		// because they use milliSec only.
		this.milliSec = milliSec;
	}

	/**
	 * インターバルミリ秒を取得する。
	 * @return インターバルミリ秒
	 */
	public long getMilliSec(){
		return milliSec;
	}

	public void setType(Type type){
		this.type = type;
	}

	public Type getType(){
		return type;
	}

	public void setValue(long value){
		this.value = value;
	}

	public long getValue(){
		return value;
	}

}
