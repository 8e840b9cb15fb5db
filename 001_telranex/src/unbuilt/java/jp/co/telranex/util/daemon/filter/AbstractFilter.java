/*
 * Base for IFilter implementations that holds the allow/deny type: init parses it from the type
 * attribute, saveConfig writes it back and toString shows it, so subclasses only add their own
 * matching logic.
 */
package jp.co.telranex.util.daemon.filter;

import jp.co.telranex.util.config.IConfiguration;

/**
 * Filterインターフェイスの抽象クラスです。<br>
 * type属性の処理をAbstractFilterで吸収しており、<br>
 * isValid() メソッドに関する以外のロジックに関しては<br>
 * サブクラスに注力できます。<br>
 */
public abstract class AbstractFilter implements IFilter {
	IFilter.Type type;

	/**
	 * Configurationクラスより初期化を行います。<br>
	 */
	@Override public void init(IConfiguration config) throws Exception{
		IConfiguration attr = config.getAttributes();
		String typeValue = attr.get("type");
		// Only the exact lowercase values allow and deny are accepted; a missing attribute or any
		// other value throws, so init fails.
		if ( typeValue != null && typeValue.equals("allow") ) {
			type = IFilter.Type.ALLOW;
		}
		else if ( typeValue != null && typeValue.equals("deny") ) {
			type = IFilter.Type.DENY;
		}
		else {
			throw new IllegalArgumentException("illegal type:"+typeValue);
		}
	}
	/**
	 * 現在の設定をConfigurationオブジェクトに設定します。
	 * @param config 設定の保存先
	 */
	@Override public void saveConfig(IConfiguration config){
    	// Anything that is not ALLOW, including a type never set, is written as deny.
    	if ( this.type == IFilter.Type.ALLOW ) {
    		config.setAttribute("type","allow");
        }
        else {
    		config.setAttribute("type","deny");
        }
	}

	/**
	 * オブジェクトを文字列に変換します。
	 * @return オブジェクトの文字列表現
	 */
	@Override public String toString() {
		String ret = getClass().getName();
		switch (type) {
		case ALLOW:
			ret += "(ALLOW)";
			break;
		case DENY:
			ret += "(DENY)";
			break;
		default:
			ret += "(UNKNOWN)";
			break;
		}
    	return ret;
    }
	/**
	 * Filterの属性(type)をセットします。
	 * @param newType セットするType
	 */
	@Override public void setType(IFilter.Type newType) {
		type = newType;
    }
	/**
	 * Filterの属性(type)を取得します。
	 * @return Filterの属性(type)
	 */
    @Override public IFilter.Type getType() {
    	return type;
    }
}
