package jp.co.telranex.transfer;

import java.io.Serializable;

/**
 * <p>標題: IDataKey</p>
 * <p>説明: データキーを保持するInterface</p>
 */
public interface IDataKey extends Serializable {
	/**
	 * match処理（各Keyのあるところがあうかどうかのチェック）
	 * @param otherKey 他keyとのマッチング
	 * @return ヒットの場合true
	 */
	public boolean match(IDataKey otherKey);
}
