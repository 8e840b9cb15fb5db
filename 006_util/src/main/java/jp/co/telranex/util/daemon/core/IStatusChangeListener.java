/*
 * A callback that receives a StatusChangeEvent from each daemon it is registered with.
 */
package jp.co.telranex.util.daemon.core;

/**
 * デーモンのステータス変更を受け取るリスナー。
 */
public interface IStatusChangeListener {

	void statusChanged(StatusChangeEvent ev);
}
