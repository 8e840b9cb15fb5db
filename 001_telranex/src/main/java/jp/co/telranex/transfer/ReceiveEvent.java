package jp.co.telranex.transfer;

import java.util.EventObject;

/**
 * <p>標題: ReceiveEvent</p>
 * <p>説明: データ受信Event</p>
 */
public class ReceiveEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * EventとしてIDataを渡す
	 * @param obj
	 * @param data
	 */
	public ReceiveEvent(Object obj, IData data) {
		super(obj);

		this.data = data;
	}
	
	private IData data;

	/**
	 * 受け取ったデータ取り出し
	 * @return データ
	 */
	public IData getData() {
		return data;
	}

	 /* (非 Javadoc)
	 * @see java.util.EventObject#toString()
	 */
	public String toString() {
		String ret = super.toString();
		// A null data prints as "data:null" and does not throw.
		ret += " data:" + data;

		return ret;
	}
}
