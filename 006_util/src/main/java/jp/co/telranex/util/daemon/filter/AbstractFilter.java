/*
 * Base for allow/deny filters. init requires a type attribute, saveConfig writes the concrete
 * class name and the type back, and toString shows the class with its type. Subclasses call
 * super.init and super.saveConfig first, then add their own settings and supply the condition
 * through isValid.
 */
package jp.co.telranex.util.daemon.filter;

import jp.co.telranex.util.config.IConfiguration;

public abstract class AbstractFilter implements IFilter {

	IFilter.Type type;

	/**
	 * このフィルタの設定を読み込みます。IConfigurable
	 * @param config 設定
	 */
	public void init(IConfiguration config) throws Exception{
		IConfiguration attr = config.getAttributes();
		String value = attr.get("type");
		// Matching is exact and case-sensitive, so a missing attribute or a value such as "Allow"
		// makes init fail.
		if( value != null && value.equals("allow") ){
			type = IFilter.Type.ALLOW;
		}
		else if( value != null && value.equals("deny") ){
			type = IFilter.Type.DENY;
		}
		else {
			throw new IllegalArgumentException("illegal type:" + value);
		}
	}
	/**
	 * このフィルタの設定を保存します。IConfigSavable
	 * @param config 保存する設定
	 */
	public void saveConfig(IConfiguration config){
		config.setAttribute("class", getClass().getName());
		if( type == IFilter.Type.ALLOW ){
			config.setAttribute("type", "allow");
		}
		else {
			config.setAttribute("type", "deny");
		}
	}
	
	public String toString(){
		String ret = this.getClass().getName();
		switch( type ){
		case ALLOW:
			ret += "(ALLOW)";
			break;
		case DENY:
			ret += "(DENY)";
			break;
		default:
			ret += "(UNKNOWN)";
		}
		return ret;
	}
	
	
	/**
	 * フィルタの種類を設定します。
	 * @param newType フィルタの種類
	 */
	public void setType(IFilter.Type newType){
		this.type = newType;
	}
	
	/**
	 * フィルタの種類を返します。
	 * @return フィルタの種類
	 */
	public IFilter.Type getType(){
		return this.type;
	}


}
