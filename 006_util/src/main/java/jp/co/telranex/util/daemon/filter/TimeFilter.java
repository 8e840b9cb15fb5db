/*
 * Filter that matches while the current time lies between two Schedule points. init reads them
 * either from from/to attributes or from From and To child elements, and in the child form both
 * must share one cycle. saveConfig always writes the child form.
 */
package jp.co.telranex.util.daemon.filter;

import jp.co.telranex.util.common.CmnDate;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.core.Schedule;

/**
 * 時刻の範囲で有効かどうかを判断するフィルタです。
 */
public class TimeFilter extends AbstractFilter {
	private Schedule fr;
	private Schedule to;

	/**
	 * フィルタの設定を読み込みます。
	 * @param config フィルタの設定
	 */
	public void init(IConfiguration config) throws Exception{
		super.init(config);
		IConfiguration attr = config.getAttributes();
		String value = attr.get("from", null);
		if( value != null ){
			fr = new Schedule();
			fr.setTime(value);
			value = attr.get("to");
			to = new Schedule();
			to.setTime(value);
		}
		else {
			IConfiguration c = config.getChild("From");
			fr = new Schedule();
			fr.init(c);
			c = config.getChild("To");
			to = new Schedule();
			to.init(c);
			// This check runs only for the child-element form, not for the attribute form.
			if( fr.getCycle() != to.getCycle() ){
				throw new IllegalArgumentException("FromとToが不一致です。");
			}
		}
	}

	/**
	 * フィルタの条件が現在有効かどうかを返します。
	 * @return true:フィルタの条件有効 false:無効
	 */
	public boolean isValid() {
		CmnDate dt = new CmnDate();
		// When from is not before to, the range wraps past the cycle boundary, so the test becomes
		// from <= now OR now <= to; a late-evening to early-morning range then matches both just
		// before and just after midnight.
		if( fr.compareTo(to) < 0 ){
			// Both ends are inclusive.
			if( fr.compareTo(dt) <= 0 && to.compareTo(dt) >= 0 ){
				return true;
			}
		}
		else {
			if( fr.compareTo(dt) <= 0 || to.compareTo(dt) >= 0 ){
				return true;
			}
		}
		return false;
	}
	
	public String toString(){
		String ret = super.toString()
			+ ":" + fr + "-" + to;
		return ret;
	}
	
	/**
	 * フィルタの設定ファイルへ情報を保存します。
	 * @param config 設定ファイルの書き込み先
	 */
	public void saveConfig(IConfiguration config){
		super.saveConfig(config);
		IConfiguration c = config.addChild("From");
		fr.saveConfig(c);
		c = config.addChild("To");
		to.saveConfig(c);
	}


}
