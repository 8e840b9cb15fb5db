/*
 * Holds a run interval in milliseconds and converts between that length and a configured count
 * plus unit. init reads the element text as the count and the type attribute as the unit, then
 * multiplies the count out to milliseconds. saveConfig and toString go the other way: they use
 * parseType(long) to pick the largest unit that divides the length evenly, and parseUnit to get
 * the count in that unit.
 */
package jp.co.telranex.util.daemon.core;

import java.io.Serializable;

import jp.co.telranex.util.common.NoSuchCodeException;
import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.config.UnspecifiedPropertyException;

/**
 * 実行間隔を表すクラス。<br />
 * 
 * <pre>&lt;code&gt;
 * 実行間隔を設定ファイルから設定する場合、
 * &lt;interval type="(millisec|sec|min|hour|date)" /&gt;
 * &lt;/code&gt;
 * 
 * 設定ファイルに指定する例)
 * &lt;interval type="millisec"&gt;10000&lt;/interval&gt;	// １０秒間隔で実行。
 * 
 * 【typeの値】
 * typeの値で、配置された要素の単位が変わります。
 * typeが省略された場合はmillisecとして扱われます。
 * millisec	:	ミリ秒
 * sec		:	秒
 * min		:	分
 * hour		:	時間
 * date		:	日
 * 
 * 【typeの単位について】
 * milliSecの値から単位を求める場合は、割り切れる最も大きい単位が使われます。
 * 
 * このクラスで保持される単位はvalueとtypeですが、
 * milliSecの値を元に単位をどう生成するかの実装例が
 * saveConfig()ですので、参考にしてみてください。
 * </pre>
 */
public class Interval implements IConfigurable, IConfigSavable, Serializable {
	
	/**
	 * type and value hold the unit and count as read by init. milliSec is the derived length, and
	 * saveConfig and toString work from milliSec alone.
	 */
	Type type;
	public static enum Type{MILLISEC, SEC, MIN, HOUR, DATE};
	
	long value;
	long milliSec;
	
	public Interval(){
		
	}
	
	/**
	 * value stays at 0 here; only milliSec and type are set.
	 */
	public Interval(long milliSec){
		this.type = Type.MILLISEC;
		this.milliSec = milliSec;
	}
	
	/**
	 * Resets milliSec to -1 first, so a null config leaves it at -1. Example: text 10 with type
	 * sec gives 10 * 1000 = 10000 ms. A negative result throws IllegalArgumentException.
	 */
	public void init(IConfiguration config) throws Exception {
		milliSec	= -1;
		if( config == null )	return;
		long lRet = -1L;

		value = Long.valueOf(config.get());
		this.type = getType(config);
		switch(type){
			case MILLISEC:
				lRet = value;
				break;
			case SEC:
				lRet = value * 1000L;
				break;
			case MIN:
				lRet = value * 1000L * 60L;
				break;
			case HOUR:
				lRet = value * 1000L * 60L * 60L;
				break;
			case DATE:
				lRet = value * 1000L * 60L * 60L * 24L;
				break;
		}
		
		milliSec = lRet;		
		if(milliSec < 0)	throw new IllegalArgumentException("Negative interval.");
	}

	/**
	 * A missing type attribute is reported as UnspecifiedPropertyException and is treated as
	 * MILLISEC. A name other than millisec, sec, min, hour or date throws NoSuchCodeException from
	 * parseType.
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
	
	public void saveConfig(IConfiguration config) {
		String s = "";
		switch(parseType(this.milliSec)){
		case MILLISEC:
			s = "millisec";
			break;
		case SEC:
			s = "sec";
			break;
		case MIN:
			s = "min";
			break;
		case HOUR:
			s = "hour";
			break;
		case DATE:
			s = "date";
			break;
		default:
			s = "unknown";
			break;
		}
			
		long l = parseUnit(this.milliSec);
		config.setAttribute("type", s);
		config.set(String.valueOf(l));
	}
	
	public String toString(){
		String s = parseType(this.milliSec).toString();
		long l = parseUnit(this.milliSec);
		String ret = this.getClass().getName() + "[" + l + s + "]";
		return ret;
	}

	protected static Type parseType(String name) throws Exception{
		if(name.equals("millisec"))		{return Type.MILLISEC;}
		if(name.equals("sec"))			{return Type.SEC;}
		if(name.equals("min"))			{return Type.MIN;}
		if(name.equals("hour"))			{return Type.HOUR;}
		if(name.equals("date"))			{return Type.DATE;}
		throw new NoSuchCodeException("type [" + name + "] not found");
	}
	
	/**
	 * Picks the largest unit that divides l evenly by dividing step by step. Example: 7200000
	 * becomes 7200 s, then 120 min, then 2 h; 2 % 24 is not 0, so the result is HOUR. A length of
	 * 0 divides at every step and gives DATE.
	 */
	public static Type parseType(long l){
		if( (l % 1000) != 0)				return Type.MILLISEC;
		else								l /= 1000L;
		if( (l % 60) != 0)					return Type.SEC;
		else								l /= 60L;
		if( (l % 60) != 0)					return Type.MIN;
		else								l /= 60L;
		if( (l % 24) != 0)					return Type.HOUR;
		else								return Type.DATE;
	}

	/**
	 * Returns l as a count of the unit chosen by parseType(l). Example: 7200000 gives 2, so
	 * saveConfig writes type hour with text 2, and toString shows [2HOUR].
	 */
	public static long parseUnit(long l){
		long ret = -1;
		switch(parseType(l)){
			case MILLISEC:
				ret = l;
				break;
			case SEC:
				ret = l / 1000L;
				break;
			case MIN:
				ret = l / 1000L / 60L;
				break;
			case HOUR:
				ret = l / 1000L / 60L / 60L;
				break;
			case DATE:
				ret = l / 1000L / 60L / 60L / 24L;
				break;
		}
		return ret;
	}
	
	/**
	 * These setters are independent: setMilliSec does not update type or value, and setType and
	 * setValue do not recompute milliSec.
	 */
	public void setMilliSec(long milliSec) { this.milliSec = milliSec; }
	public long getMilliSec()  { return milliSec; }
	public void setType(Type type) { this.type = type; }
	public Type getType()          { return type; }
	public void setValue(long value) { this.value = value; }
	public long getValue()           { return value; }
}
