package jp.co.telranex.transfer;

import java.util.EventObject;

/**
 * <p>標題: StatusChangeEvent</p>
 * <p>説明: ステータス変更Event </p>
 */
public class StatusChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * 初期状態
	 */
	static public final int STAT_INIT = 0;
	/**
	 * 動作中状態
	 */
	static public final int STAT_RUN  = 1;
	/**
	 * エラー状態
	 */
	static public final int STAT_ERR  = -1;


	/**
	 * Statuses are plain ints with no range check, so values other than these three constants pass
	 * through unchanged.
	 */
	private int nOldStatus = STAT_INIT;
	private int nNewStatus = STAT_INIT;
	
	private String message;
	
	/**
	 * @param obj 変更起こしたオブジェクト
	 * @param from 変更前の状態
	 * @param to 変更後の状態
	 * @param msg メッセージ
	 */
	public StatusChangeEvent(Object obj, int from, int to, String msg) {
		super(obj);

		nOldStatus = from;
		nNewStatus = to;
		
		message = msg;
	}

	/**
	 * 変更前の状態取得
	 * @return ステータス
	 */
	public int getOldStatus() {
		return nOldStatus;
	}
	/**
	 * 変更後の状態取得
	 * @return ステータス
	 */
	public int getNewStatus() {
		return nNewStatus;
	}

	public String getMessage() {
		return message;
	}
}
