/*
 * Wraps a JMS Message behind the IMessage interface, keeping the typed JMS message and a plain
 * Java copy of its payload in step. A wrapper is built either empty from a Session for a given
 * type, or from a received Message whose runtime class decides the type and whose body is read
 * into the object field. The setObject methods update both the field and the JMS body. copyMessage
 * uses them to take another JmsMessage's payload, then copies its selected headers and string
 * properties. The type field decides which cast each method applies to the message field.
 */
package jp.co.telranex.util.msg.message.jms;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

import jp.co.telranex.util.msg.IMessage;

/**
 * JMSクラスのメッセージ用クラス
 *
 */
public class JmsMessage implements IMessage {

	/** メッセージの型 */
	IMessage.Type type;

	/** メッセージ本体 */
	Message message;

	/** メッセージのオブジェクト */
	Object object;

	/**
	 * JmsMessageクラスのコンストラクタ
	 *
	 * @param type メッセージ型
	 * @param session セッション
	 * @exception Exception
	 */
	public JmsMessage(IMessage.Type type, Session session) throws Exception {
		// Type is set first so later setObject calls cast message to the matching JMS class; only
		// MAP starts with an empty HashMap, which setObject(key, obj) needs.
		setType(type);
		switch (type) {
		case TEXT:
			message = session.createTextMessage();
			break;
		case BYTE:
			message = session.createBytesMessage();
			break;
		case MAP:
			message = session.createMapMessage();
			object = new HashMap<String, Object>();
			break;
		case OBJECT:
			message = session.createObjectMessage();
			break;
		default:
			// Reached for any Type constant not listed above.
			throw new RuntimeException("type[" + type + "] not supported");
		}
	}

	/**
	 * JmsMessageクラスのコンストラクタ
	 *
	 * @param msg メッセージ
	 * @exception Exception
	 */
	public JmsMessage(Message msg) throws Exception {
		// Type and payload are taken from the message's runtime class, as setMessage does.
		this.setMessage(msg);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see jp.co.telranex.util.msg.IMessage#getType()
	 */
	@Override
	public IMessage.Type getType() {
		return type;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see jp.co.telranex.util.msg.IMessage#setType(jp.co.telranex.util.msg.IMessage.Type)
	 */
	@Override
	public void setType(IMessage.Type type) {
		this.type = type;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see jp.co.telranex.util.msg.IMessage#getObject()
	 */
	@Override
	public Object getObject() throws Exception {
		return object;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see jp.co.telranex.util.msg.IMessage#setObject(java.lang.Object)
	 */
	@Override
	public void setObject(Object object) throws Exception {
		this.object = object;

		// object is assigned before this cast, so it keeps the new value even when a cast throws;
		// under TEXT, for example, a Map payload fails at the String cast.
		switch (type) {
		case TEXT: {
			TextMessage textMsg = (TextMessage) message;
			textMsg.setText((String) object);
			break;
		}
		case BYTE: {
			BytesMessage byteMsg = (BytesMessage) message;
			// writeUTF appends to the bytes body, so a second call adds another string after the
			// first rather than replacing it.
			byteMsg.writeUTF((String) object);
			break;
		}
		case MAP: {
			MapMessage mapMsg = (MapMessage) message;
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) object;
			// Names in the map are set on the message; names already in the message but absent
			// from the map stay as they are.
			Iterator<String> itr = map.keySet().iterator();
			while (itr.hasNext()) {
				String key = itr.next();
				mapMsg.setObject(key, map.get(key));
			}
			break;
		}
		case OBJECT:
			ObjectMessage objMsg = (ObjectMessage) message;
			objMsg.setObject((Serializable) object);
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see jp.co.telranex.util.msg.IMessage#getObject(java.lang.String)
	 */
	@Override
	public Object getObject(String key) throws Exception {
		// Reads the JMS body rather than the cached map, so this works only when message is a
		// MapMessage.
		MapMessage mapMsg = (MapMessage) message;
		Object ret = mapMsg.getObject(key);
		return ret;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see jp.co.telranex.util.msg.IMessage#setObject(java.lang.String,
	 *      java.lang.Object)
	 */
	@Override
	public void setObject(String key, Object obj) throws Exception {
		// Both the cached map and the MapMessage get the entry so getObject() and the JMS body
		// agree; object must already hold a Map, as the MAP constructor or setMessage on a
		// MapMessage leave it.
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) object;
		map.put(key, obj);

		MapMessage mapMsg = (MapMessage) message;
		mapMsg.setObject(key, obj);
	}

	/**
	 * メッセージを取得する
	 *
	 * @return メッセージ
	 * @exception Exception
	 */
	public Message getMessage() throws Exception {
		return message;
	}

	/**
	 * メッセージを設定する
	 *
	 * @param message メッセージ
	 * @exception Exception
	 */
	public void setMessage(Message message) throws Exception {
		Type type;
		if (message instanceof TextMessage) {
			type = IMessage.Type.TEXT;
			TextMessage textMsg = (TextMessage) message;
			object = textMsg.getText();
		} else if (message instanceof BytesMessage) {
			type = IMessage.Type.BYTE;
			BytesMessage byteMsg = (BytesMessage) message;
			// Reads one UTF string at the current read position, matching the single string
			// setObject writes for BYTE.
			object = byteMsg.readUTF();
		} else if (message instanceof MapMessage) {
			type = IMessage.Type.MAP;
			MapMessage mapMsg = (MapMessage) message;
			Map<String, Object> map = new HashMap<String, Object>();

			@SuppressWarnings("unchecked")
			Enumeration<String> en = mapMsg.getMapNames();
			// getMapNames lists each name once, so the copy gets one entry per name.
			while (en.hasMoreElements()) {
				String key = en.nextElement();
				Object obj = mapMsg.getObject(key);
				map.put(key, obj);
			}
			object = map;
		} else if (message instanceof ObjectMessage) {
			type = IMessage.Type.OBJECT;
			ObjectMessage objMsg = (ObjectMessage) message;
			object = objMsg.getObject();
		} else {
			// Thrown before any field changes, so the wrapper keeps its earlier state.
			throw new Exception("Unknown message class:[" + message.getClass().getName() + "]");
		}

		// Type and message change only after the body was read without error, so a failed read
		// leaves all three fields as they were.
		this.setType(type);
		this.message = message;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see jp.co.telranex.util.msg.IMessage#copyMessage(jp.co.telranex.util.msg.IMessage)
	 */
	@Override
	public void copyMessage(IMessage msg) throws Exception {
		// Types must match because setObject casts the copied payload by this wrapper's type.
		if (this.getType() != msg.getType()) {
			throw new Exception("type mismatch.");
		}
		if (msg instanceof JmsMessage) {
			// The source payload is passed as is and rewrites this wrapper's JMS body.
			this.setObject(((JmsMessage) msg).getObject());
			Message orgmsg = ((JmsMessage) msg).getMessage();
			copyProperties(orgmsg);
		} else {
			throw new Exception("Illegal message class:[" + msg.getClass().getName() + "]");
		}
	}

	/**
	 * メッセージのプロパティをコピーする
	 *
	 * @param msg コピー元メッセージ
	 * @exception Exception
	 */
	protected void copyProperties(Message msg) throws Exception {
		// Only these four headers and the six named string properties below are copied; each
		// property is set only when the source has it.
		message.setJMSReplyTo(msg.getJMSReplyTo());
		message.setJMSTimestamp(msg.getJMSTimestamp());
		message.setJMSMessageID(msg.getJMSMessageID());
		message.setJMSCorrelationID(msg.getJMSCorrelationID());

		if (msg.propertyExists("Sender")) {
			message.setStringProperty("Sender", msg.getStringProperty("Sender"));
		}
		if (msg.propertyExists("Address")) {
			message.setStringProperty("Address", msg.getStringProperty("Address"));
		}
		if (msg.propertyExists("Origin")) {
			message.setStringProperty("Origin", msg.getStringProperty("Origin"));
		}
		if (msg.propertyExists("Text")) {
			message.setStringProperty("Text", msg.getStringProperty("Text"));
		}
		if (msg.propertyExists("Subject")) {
			message.setStringProperty("Subject", msg.getStringProperty("Subject"));
		}
		if (msg.propertyExists("Primarykey")) {
			message.setStringProperty("Primarykey", msg.getStringProperty("Primarykey"));
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Gives the class name, the type in brackets, then the payload and the JMS message, joined
		// by a colon.
		String ret = this.getClass().getName() + "[" + type + "]" + object + ":" + message;
		return ret;
	}

}
