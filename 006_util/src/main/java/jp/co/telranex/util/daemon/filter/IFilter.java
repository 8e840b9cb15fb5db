package jp.co.telranex.util.daemon.filter;

import java.io.Serializable;

import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfigurable;

/**
 * Filters are loaded from and saved to configuration. isValid reports whether the condition
 * matches now, and the type decides whether a match allows or denies.
 */
public interface IFilter extends IConfigurable, IConfigSavable, Serializable {

	enum Type { ALLOW, DENY };

	/**
	 * このフィルタの種類を設定します。
	 * @param newType 種類 ( IFilter.Type.ALLOW, IFilter.Type.DENY)
	 */
	void setType(IFilter.Type newType);

	/**
	 * このフィルタの種類を取得します。
	 * @return 種類 ( IFilter.Type.ALLOW, IFilter.Type.DENY)
	 */
	IFilter.Type getType();

	/**
	 * 現在の条件が有効かどうかを返します。
	 * @return true:有効 false:無効
	 */
	boolean isValid();
}
