/*
 * Wraps a payload whose form is set by Type; the plain accessors cover the whole payload, the
 * keyed ones single MAP entries, and every accessor may throw.
 */
package jp.co.telranex.util.msg;

/**
 * メッセージアダプタで送受信するメッセージ。
 */
public interface IMessage {

	/** メッセージの種類 */
	enum Type { TEXT, BYTE, MAP, OBJECT }

	Type getType();

	void setType(Type type);

	Object getObject() throws Exception;

	void setObject(Object object) throws Exception;

	/** MAPメッセージの値を取得する。 */
	Object getObject(String key) throws Exception;

	/** MAPメッセージに値を設定する。 */
	void setObject(String key, Object object) throws Exception;

	/** 同じ種類のメッセージの内容を複写する。 */
	void copyMessage(IMessage msg) throws Exception;
}
