package jp.co.telranex.transfer;

import java.io.Serializable;

import jp.co.telranex.util.common.CmnDate;

/**
 * <p>標題: IData</p>
 * <p>説明: データ格納Interface</p>
 */
public interface IData extends Serializable {
	/**
	 * データキーを設定
	 * @param key
	 */
	public void setKey(IDataKey key);
	/**
	 * データキーを取得
	 * @return キー
	 */
	public IDataKey getKey();
	/**
	 * 更新時間設定
	 * @param date
	 */
	public void setUpdateTime(CmnDate date);
	/**
	 * 最新の更新時間を取得
	 * @return 最新の更新時間
	 */
	public CmnDate getUpdateTime();

}
