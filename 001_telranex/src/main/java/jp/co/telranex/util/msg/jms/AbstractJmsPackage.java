/*
 * Wraps a JMS connection behind the messaging adapter interface. connect reads the JNDI and login
 * settings, looks up a connection factory, and opens one connection with separate send and receive
 * sessions. Subclasses then build the producer and consumer through the abstract createSender and
 * createReceiver, helped by lookup and createConsumer. Messages go out through writeMessage and
 * come in either synchronously through receiveMessage or asynchronously through onMessage to the
 * registered receive listeners. Connection failures reach the registered exception listeners. The
 * required order is connect, then sender and receiver creation, then start, with close ending the
 * connection.
 */
package jp.co.telranex.util.msg.jms;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.InitialContext;

import jp.co.telranex.util.config.IConfigSavable;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.msg.IExceptionListener;
import jp.co.telranex.util.msg.IMessage;
import jp.co.telranex.util.msg.IMessageAdapter;
import jp.co.telranex.util.msg.IReceiveListener;
import jp.co.telranex.util.msg.message.jms.JmsMessage;

/**
 * このクラスは、JMSメッセージをアプリケーションのカスタからアクセスするためのアダプタを提供します。
 */
public abstract class AbstractJmsPackage implements IConfigSavable, ExceptionListener, MessageListener,  IMessageAdapter,  Serializable{
    static final CmnLogger logger = CmnLogFactory.getLogger();
    /* 接続のための JNDI パラメータ */
    String jndiFactory;
    /**
     * Each connection setting here is filled by connect and written back unchanged by saveConfig.
     * sendName and recvName also supply the default names for createSender() and for
     * createReceiver with a null queue.
     */
    String jmsFactory;
    String url;
    String user;
    String passwd;
    String sendName;
    String recvName;
    /* 接続時に作成するオブジェクト */
    protected Session sndSession = null;
    protected Session rcvSession = null;
    /**
     * JMS creates the connection in the stopped state. The sessions, producer and consumer all
     * belong to it, so closing it releases them as well.
     */
    protected Connection connection = null;
    protected MessageProducer sender = null;
    protected MessageConsumer receiver = null;
    protected Destination recvDest = null;
    protected Destination sendDest = null;
    protected InitialContext jndi = null;
    /* 情報処理クラス */
    protected boolean wait = false;
    /**
     * Sets how many milliseconds receiveMessage blocks; the default 60000 is 60 s. Under JMS, a
     * value of 0 makes receive wait with no limit.
     */
    protected int recv_timeout = 60000;
    /**
     * Receive listeners are called by onMessage, and exception listeners by onException, each in
     * the order they were added.
     */
    protected LinkedList<IReceiveListener> listeners = new LinkedList<IReceiveListener>();
    protected LinkedList<IExceptionListener> exceptions = new LinkedList<IExceptionListener>();
 
    /**
     * JNIDI接続します。これ以降でconnectをコールしないでください。<br>
     * エラーが発生した場合はExceptionをスローしてエラーを通知します。
     */
    public void connect(IConfiguration config)throws Exception{
    	// The first three keys are read without a default, while the others fall back to null. A
    	// null User later selects the no-argument createConnection.
    	jndiFactory = config.get("InitialContext");
    	jmsFactory = config.get("ConnectionFactory");
    	url = config.get("URL");
    	user = config.get("User", null);
    	passwd = config.get("Password", null);
    	sendName = config.get("Send", null);
    	recvName = config.get("Receive", null);
    	connect(jndiFactory, jmsFactory, url, user, passwd);
    }
    /**
     * JNIDI接続します。これ以降でconnectをコールしないでください。<br>
     * エラーが発生した場合はExceptionをスローしてエラーを通知します。
     * @param env  パラメータをしたハッシュ
     *    各パラメータの値は下記の意味になります。<br>
     * 
     *     <pre>
     *     env.get("InitialContext")      ＪＮＤＩ初期ファクトリのクラス名 (java.naming.factory.initial プロパティの値)
     *     env.get("ConnectionFactory")   JNDIで検索するコネクションファクトリの名前
     *     env.get("URL")                 JMSサーバーのURL (java.naming.provider.url プロパティの値)
     *     env.get("User")                ユーザー名
     *     env.get("Password")            パスワード
     *     env.get("Send")                送信先の名前またはキュウの名前。省略可能。
     *     env.get("Receive")             受信先の名前またはキュウの名前。省略可能。
     *     </pre>
     * @throws Exception エラーが発生した場合
     */
    public void connect(Hashtable<String,String>env)throws Exception{
    	// Absent keys give null. InitialContext and URL must still be present, because
    	// Hashtable.put in the private connect rejects null values with a NullPointerException.
    	jndiFactory = env.get("InitialContext");
    	jmsFactory = env.get("ConnectionFactory");
    	url = env.get("URL");
    	user = env.get("User");
    	passwd = env.get("Password");
    	sendName = env.get("Send");
    	recvName = env.get("Receive");
    	connect(jndiFactory, jmsFactory, url, user, passwd);
    }
    private void connect(String jndiFactory, String jmsFactory, String url, String user, String passwd)throws Exception{
       	// Only the initial factory and the provider URL are passed to InitialContext. The context
       	// is kept in jndi so that lookup can resolve destinations later.
       	Hashtable<String, String> env = new Hashtable<String,String>();
        env.put("java.naming.factory.initial", jndiFactory);
        env.put("java.naming.provider.url",url);
     	InitialContext ctx = new InitialContext(env);
     	jndi = ctx;
      // The password itself is not logged; only **** or null shows whether one was given.
      logger.debug(this, "connect jndi:" + jndiFactory + " url:" + url + " connectionFactory:"
        		+ jmsFactory + " user=" + user + " passwd:" + (passwd != null ? "****" : null)
        		+ " send:" + sendName 
        		+ " recv:" + recvName);
        // コネクションを取得
        try{
        	// The name must resolve to a ConnectionFactory, or the cast throws ClassCastException.
        	// That is not a JMSException, so it bypasses the linked-exception log below.
        	ConnectionFactory con_factory = (ConnectionFactory)ctx.lookup(jmsFactory);
        	if( user != null )
        		connection = con_factory.createConnection(user, passwd);
        	else
        		connection = con_factory.createConnection();
        	// Registering this object routes asynchronous connection failures to onException, and
        	// from there to each IExceptionListener.
        	connection.setExceptionListener(this);
        	// セッション作成
        	sndSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE); 
        	// Both sessions are non-transacted and auto-acknowledging. sndSession backs
        	// createMessage and copyMessage, while rcvSession backs createConsumer, so consuming
        	// does not share the sending session.
        	rcvSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE); 
        }catch(JMSException jex){
        	// The underlying cause attached by the provider is logged, then the original
        	// JMSException is rethrown unchanged.
        	Exception lex = jex.getLinkedException();
        	if (lex != null)
        		logger.error(this, "linked exception:" + lex);
        	throw jex;
        }
    }
    /**
     * コンフィグレーションのSendに定義された送信先を作成します。
     */
    public void createSender()throws Exception{
    	// Uses the Send name kept from the last connect, which is null when Send was not
    	// configured.
    	createSender(sendName, true);
    }
    /**
     * キュウまたはトピックの送信先を作成します。
     * @param queue キュウ、トピックまたはMQキュウの名前
     * @throws Exception エラーが発生した場合
     */
    public void createSender(String queue)throws Exception{
    	createSender(queue, true);
    }
    abstract public void createSender(String queue, boolean auto)throws Exception;
    /**
     * 受信先の設定を行います。受信先が null の場合はコンフィグレーションの受信先です。<br>
     * @param queue キュウ、トピックまたはMQキュウの名前
     * @param wait true:待ちあり, false:待ちなし
     * @throws Exception エラーが発生した場合
     */
    public void createReceiver(String queue, boolean wait)throws Exception{
    	// Without a name, uses the Receive name from the last connect; it may be null when Receive
    	// was not configured.
    	createReceiver(queue != null ? queue : recvName, null, wait, true);
    }
    /**
     * キュウまたはトピックの受信先を作成します。
     * @param queue キュウ、トピックまたはMQキュウの名前
     * @param cond 受信条件
     * @param wait true:待ちあり, false:待ちなし
     * @throws Exception エラーが発生した場合
     */
    public void createReceiver(String queue, String cond, boolean wait)throws Exception{
    	createReceiver(queue, cond, wait, true);
    }
    abstract public void createReceiver(String queue, String cond, boolean wait, boolean auto)throws Exception;

    /**
     * JNDIから宛先を取得する。
     * @param name JNDI名
     * @return 宛先
     */
    protected Destination lookup(String name)throws Exception{
    	// Requires a prior connect, since jndi stays null until then. The bound object must be a
    	// Destination, or the cast fails.
    	return (Destination)jndi.lookup(name);
    }

    /**
     * recvDestの受信者を作成する。waitしない場合は受信をonMessageへ通知する。
     * @param cond メッセージセレクタ
     * @param wait 応答待ちで受信するか
     */
    protected void createConsumer(String cond, boolean wait)throws Exception{
    	// The wait flag is shared with writeMessage. When true, sends are followed by a blocking
    	// receiveMessage; when false, incoming messages are pushed through onMessage.
    	this.wait = wait;
    	// A null cond selects every message. recvDest must already be set by the subclass before
    	// this is called.
    	receiver = rcvSession.createConsumer(recvDest, cond);
    	if( !wait )
    		receiver.setMessageListener(this);
    }
    /**
     * JMSサーバへ接続して、メッセージの送受信を開始します。<br>
     * @throws Exception エラーが発生した場合
     */
    public void start()throws Exception{
    	// Under JMS, delivery to consumers, including onMessage callbacks, begins only after
    	// start. Call it after the sender and receiver exist.
    	connection.start();
    }
    /**
     * JMSサーバとの接続を停止します。<br>
     * @throws Exception エラーが発生した場合
     */
    public void stop() throws Exception{
    	connection.stop();
    }
    /**
     * JMSサーバから切断し、すべてのリソースを開放します。<br>
     * @throws Exception エラーが発生した場合
     */
    public void close()throws Exception{
    	connection.close();
    }
    /**
     * メッセージを通信チャネルに書き込みます。<br>
     * @throws Exception エラーが発生した場合
     */
    public IMessage writeMessage(IMessage msg, long expiration)throws Exception{
    	// The argument must be a JmsMessage, such as one from createMessage or copyMessage; any
    	// other IMessage type throws ClassCastException.
    	JmsMessage jmsg = (JmsMessage)msg;
    	// In wait mode, the expiration becomes the producer's time-to-live in ms, and the reply is
    	// awaited for up to recv_timeout. That time-to-live stays on the producer for later sends
    	// too. Without wait, expiration is not applied and null is returned at once.
    	if( wait == true ){
    		sender.setTimeToLive(expiration);
    		sender.send(jmsg.getMessage());
    		return this.receiveMessage();
    	}
    	sender.send(jmsg.getMessage());
    	return null;
    }
    /**
     * 通信チャネルからメッセージを読み込みます。<br>
     * @throws Exception エラーが発生した場合
     */
    public IMessage receiveMessage() throws Exception{
    	// Under JMS, receive returns null when recv_timeout passes with no message, and that null
    	// is passed into the JmsMessage wrapper as is. For example, with the default 60000, a
    	// reply that never arrives is handed over after 60 s.
    	Message msg = receiver.receive(recv_timeout);
       	JmsMessage ret =new JmsMessage(msg);
       	return ret;
    }
    /** 非同期イベントによる受信処理 */
    public void onMessage(Message message){
    	// A failure in one listener is logged and ends the loop, so listeners added after it do
    	// not see this message.
    	try{
    		JmsMessage msg = new JmsMessage(message);
    		Iterator<IReceiveListener> iterator = listeners.iterator();
    		while (iterator.hasNext()){
    			IReceiveListener listener = iterator.next();
    			listener.onMessage(this, msg);
    		}
    	}catch(Exception ex){
    		logger.error(this, "onMessage", ex);
    	}
    }
    /**
     * JMS例外を処理します。
     * JMS接続時にこのインターフェースを実装しセットしておくと、
     * 例外を検出した段階でコールされます。
     * @param jmse 発生した例外
     */
    public void onException(JMSException jmse){
    	// With no exception listener registered, the JMSException is dropped here. An exception
    	// thrown by one listener stops the remaining ones.
    	for (int i=0; i<this.exceptions.size(); i++){
    		IExceptionListener l = this.exceptions.get(i);
    		l.onException(jmse);
    	}
    }
    /**
     * 新しいJmsメッセージを作成します。<br>
     * <br>アダプタは各種メッセージのアダプタを作成してメッセージを返却します。
     * <br>アダプタは指定されたメッセージ通信機構で使用でき、指定されたメッセージ通信機構に合致したメッセージアダプタを作成します。
     * @param type メッセージのタイプ
     * @return JmsMessage
     */
    public IMessage createMessage(IMessage.Type type)throws Exception{
    	// The message is built on sndSession, so connect must have run first.
    	JmsMessage ret = new JmsMessage(type, sndSession);
    	return ret;
    }
    /**
     * メッセージを複写します。<br>
     * <br>アダプタが使用可能なメッセージアダプタの型であるか否かは自由使用とします。
     */
    public IMessage copyMessage(IMessage msg)throws Exception{
    	// A fresh JmsMessage of the source's type is created on sndSession, and then the content
    	// is copied over. The source is read here only through getType.
    	JmsMessage ret = new JmsMessage(msg.getType(), sndSession);
    	ret.copyMessage(msg);
    	return ret;
    }
    public void addReceiveListener(IReceiveListener listener){
    	this.listeners.add(listener);
    }
    public void addExceptionListener(IExceptionListener listener){
    	this.exceptions.add(listener);
    }
    /**
     * メッセージの受信タイムアウトを指定します。<br>
     * @param millisec 設定タイムアウト時間(ms)、デフォルトは60秒
     */
    public void setReceiveTimeout(int millisec){
    	// For example, setReceiveTimeout(5000) makes receiveMessage, and the wait path of
    	// writeMessage, give up after 5 s.
    	recv_timeout = millisec;
    }
    @Override
    public void saveConfig(IConfiguration config) {
    	// The keys mirror those read by connect(IConfiguration), so a saved configuration can be
    	// fed back into connect. User and Password are written even when null, while Send and
    	// Receive are written only when set.
    	config.addChild("InitialContext", jndiFactory);
    	config.addChild("ConnectionFactory", jmsFactory);
    	config.addChild("URL", url);
    	config.addChild("User", user);
    	config.addChild("Password", passwd);
    	if (sendName != null )
    		config.addChild("Send", sendName);
    	if (recvName != null )
    		config.addChild("Receive", recvName);
   	}

}
