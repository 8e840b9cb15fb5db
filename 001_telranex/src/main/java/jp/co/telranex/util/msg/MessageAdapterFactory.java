/*
 * Creates and connects message adapters from configuration. The constructor registers a prototype
 * adapter under the jmsQueue and jmsTopic keys. Both connect overloads read the type and class
 * attributes and let lookup choose a fresh adapter. They then pass the whole setup to that
 * adapter's own connect and return it, ready for createSender or createReceiver.
 */
package jp.co.telranex.util.msg;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.msg.jms.SimpleJmsQueue;
import jp.co.telranex.util.msg.jms.SimpleJmsTopic;

/**
 * メッセージアダプターファクトリー
 */
public class MessageAdapterFactory implements Serializable {

	/** 共通記述のキー */
	public static final String ADAPTER_JMSQUEUE_KEY		= "jmsQueue";
	public static final String ADAPTER_JMSTOPIC_KEY		= "jmsTopic";
	public static final String ADAPTER_SOCKETTOPIC_KEY	= "socketTopic";
	public static final String ADAPTER_SOCKETQUEUE_KEY	= "socketQueue";

	/**
	 * アダプター
	 */
	public static final String ADAPTER_TYPE		= "type";
	public static final String ADAPTER_CLASS	= "class";
	/**
	 * connection
	 */
	public static final String INITIAL_CONTEXT	= "InitialContext";
	public static final String CONNECTION_NAME	= "Name";
	public static final String CONNECTION_FACTORY	= "ConnectionFactory";
	/** JMS接続文字列 */
	public static final String CONNECTION_URL	= "URL";
	public static final String CONNECTION_USER	= "User";
	public static final String CONNECTION_PASSWD	= "Password";
	/**
	 * Destination
	 */
	public static final String DEST_SEND		= "Send";
	public static final String DEST_RECV		= "Receive";

	/**
	 * Prototypes keyed by type value. Only their classes are used, so each lookup returns a new
	 * instance and never the stored object.
	 */
	private Map<String, IMessageAdapter> adapters = new HashMap<String, IMessageAdapter>();

	public MessageAdapterFactory() {
		adapters.put(ADAPTER_JMSQUEUE_KEY, new SimpleJmsQueue());
		adapters.put(ADAPTER_JMSTOPIC_KEY, new SimpleJmsTopic());
	}

	/**
	 * The setup is passed on unchanged, so the adapter also sees the type and class keys.
	 */
	public IMessageAdapter connect(Hashtable<String, String> setup) throws Exception {
		String type = setup.get(ADAPTER_TYPE);
		String className = setup.get(ADAPTER_CLASS);

		IMessageAdapter adapter = lookup(type, className);
		adapter.connect(setup);

		return adapter;
	}

	public IMessageAdapter connect(IConfiguration config) throws Exception {
		String type = config.getAttributes().get(ADAPTER_TYPE);
		String className = config.getAttributes().get(ADAPTER_CLASS);

		IMessageAdapter adapter = lookup(type, className);
		adapter.connect(config);

		return adapter;
	}

	@SuppressWarnings("unchecked")
	private IMessageAdapter lookup(String type, String className) throws Exception {
		// Type takes priority over class. With type "jmsTopic", a new SimpleJmsTopic is built and
		// className is ignored. With type "socketQueue", which is not registered here, the named
		// class is loaded instead. That class needs a public no-argument constructor and must
		// implement IMessageAdapter, or this lookup throws.
		IMessageAdapter adapter = adapters.get(type);
		if (adapter != null) {
			adapter = adapter.getClass().newInstance();
		} else {
			Class<IMessageAdapter> clazz = (Class<IMessageAdapter>) Class.forName(className);
			adapter = clazz.newInstance();
		}
		return adapter;
	}
}
