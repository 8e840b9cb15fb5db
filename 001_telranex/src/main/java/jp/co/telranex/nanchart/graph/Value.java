/*
 * Wraps a chart value with a type code so values of different classes can be subtracted and
 * compared. diff turns numbers and CmnDates into a double difference, and compareTo uses only its
 * sign. getType maps an object's class to its code, and getMinValue and getMaxValue give bound
 * objects for a code. Characters and strings can be held but cannot be subtracted.
 */
package jp.co.telranex.nanchart.graph;

import java.io.Serializable;
import java.math.BigDecimal;

import jp.co.telranex.util.common.CmnDate;

/**
 * 値の管理
 *
 */

public class Value implements Comparable<Object>, Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	/** 型番号：その他の数値型 */
	public static final int NUMBER=0;

	/** 型番号：int */
	public static final int INT=11;
	/** 型番号：byte */
	public static final int BYTE=12;
	/** 型番号：char */
	public static final int CHAR=13;
	/** 型番号：double */
	public static final int DOUBLE=14;
	/** 型番号：float */
	public static final int FLOAT=15;

	/** 型番号：String */
	public static final int STRING=20;
	/** 型番号：CmnDate */
	public static final int DATE=21;
	/** 型番号：BigDecimal */
	public static final int DECIMAL=22;

	/**
	 * Stays -1 for classes getType does not recognise.
	 */
	int nType = -1;
	Object value = null;

	public Value( int val ){
		nType = INT;
		value = Integer.valueOf(val);
	}
	public Value( double val ){
		nType = DOUBLE;
		value = Double.valueOf(val);
	}
	/**
	 * The type code is derived from the object's runtime class.
	 */
	public Value( Object val ){
		value = val;
		nType = getType();
	}

	public Object getObject(){
		return value;
	}

	/**
	 * A wrapped argument is unwrapped first. Both sides must be Numbers or share a class,
	 * otherwise ClassCastException is thrown. For example, Integer 5 minus Double 2.5 gives 2.5. A
	 * null held value throws NullPointerException at getClass.
	 */
	public double diff( Object obj ){
		String vn = value.getClass().getName();

		Object sub = obj;
		if( sub instanceof Value ) sub = ((Value)obj).getObject();
		String on = sub.getClass().getName();

		if( !((value instanceof Number && sub instanceof Number) || vn.equals(on)) )
			throw new ClassCastException( on+" must be "+vn );

		double dRet=Double.NaN;
		// Only this value's type picks the branch. A code of -1 matches no case and returns NaN.
		switch( nType ){
			case Value.NUMBER:
			case Value.DOUBLE:
			case Value.FLOAT:
			case Value.INT:
			case Value.BYTE:
			case Value.DECIMAL:
				dRet = ((Number)value).doubleValue() - ((Number)sub).doubleValue();
				break;
			case Value.DATE:
				// Dates subtract their getTime().getTime() values.
				dRet = ((CmnDate)value).getTime().getTime()-((CmnDate)sub).getTime().getTime();
				break;
			case Value.CHAR:
			case Value.STRING:
				throw new IllegalArgumentException( "cannot calc "+vn );
		}

		return dRet;
	}
	@Override
	public int compareTo( Object obj ){
		// Only the sign of the difference is used; NaN compares as equal.
		double d = diff( obj );
		return d < 0 ? -1 : ( d > 0 ? 1 : 0 );
	}

	/** 型を判定して返す 
	**/
	public int getType(){
		return Value.getType( value );
	}
	/** 型を判定して返す 
	**/
	public static int getType( Object value ){
		// Order matters: BigDecimal is a Number, so it gets NUMBER here before the DECIMAL test is
		// reached, and Long or Short also get NUMBER.
		int nRet=-1;
		if( value instanceof Integer ) nRet=Value.INT;
		else if( value instanceof Byte ) nRet=Value.BYTE;
		else if( value instanceof Double ) nRet=Value.DOUBLE;
		else if( value instanceof Float ) nRet=Value.FLOAT;
		else if( value instanceof Number ) nRet=Value.NUMBER;
		else if( value instanceof Character ) nRet=Value.CHAR;
		else if( value instanceof String ) nRet=Value.STRING;
		else if( value instanceof CmnDate ) nRet=Value.DATE;
		else if( value instanceof BigDecimal ) nRet=Value.DECIMAL;
		return nRet;
	}
	/** 型の最小ポイントを取得 
	@exception IllegalArgumentException fail new
	**/
	public static Object getMinValue( int nType ){
		Object ret = null;
		switch( nType ){
			case Value.INT:
				ret = Integer.MIN_VALUE; break;
			case Value.BYTE:
				ret = Byte.MIN_VALUE; break;
			case Value.DOUBLE:
				ret = Double.NEGATIVE_INFINITY; break;
			case Value.FLOAT:
				ret = Float.NEGATIVE_INFINITY; break;
			case Value.DATE:
				try {
					ret = new CmnDate( "19700101" );
				} catch (Exception e) {
					ret = null;
				}
				break;
			case Value.DECIMAL:
				ret = new BigDecimal(-Double.MAX_VALUE);
				break;
			case Value.CHAR:
			case Value.STRING:
				throw new IllegalArgumentException( "cannot calc " );
		}
		return ret;
	}
	/** 型の最大ポイントを取得 
	@exception IllegalArgumentException fail new
	**/
	public static Object getMaxValue( int nType ){
		Object ret = null;
		switch( nType ){
			case Value.INT:
				ret = Integer.MAX_VALUE; break;
			case Value.BYTE:
				ret = Byte.MAX_VALUE; break;
			case Value.DOUBLE:
				ret = Double.POSITIVE_INFINITY; break;
			case Value.FLOAT:
				ret = Float.POSITIVE_INFINITY; break;
			case Value.DATE:
				try {
					ret = new CmnDate( "29991231" );
				} catch (Exception e) {
					ret = null;
				}
				break;
			case Value.DECIMAL:
				/* BigDecimalは無限大を表せないため最大のdoubleを使う */
				ret = new BigDecimal(Double.MAX_VALUE);
				break;
			case Value.CHAR:
			case Value.STRING:
				throw new IllegalArgumentException( "cannot calc " );
		}
		return ret;
	}

	@Override
	public Object clone() throws CloneNotSupportedException, OutOfMemoryError {
		// Object.clone copies fields shallowly, so the clone shares the same held value object.
		return super.clone();
	}
}
