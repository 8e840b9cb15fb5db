/*
 * Connects to an IBM MQ queue manager directly, building an MQQueueConnectionFactory from the MQ_*
 * settings instead of a JNDI lookup, then opens one connection and two sessions the same way the
 * JNDI-based parent does. Client transport over host, port and channel is configured only when all
 * three are given; otherwise only the queue manager name is set on the factory. Sender and
 * receiver creation are forwarded to the parent with the last flag forced to false. saveConfig
 * writes the MQ keys in place of the JNDI ones.
 */
package jp.co.telranex.util.msg.jms;

import com.ibm.mq.MQEnvironment;
import com.ibm.mq.jms.MQQueueConnectionFactory;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Session;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * このクラスは、JMS(WebsphereMQ)メッセージをアプリケーションからアクセスするためのアダプタを提供します。
 * JNIDIは使用しません。
 */
public class SimpleMqQueue extends JmsQueuePackage {
    static final CmnLogger logger = CmnLogFactory.getLogger();
    /* 接続のためのパラメータ */
    String qmgr;
    String host;
    String port;
    String channel;
    /**
     * These configuration keys are shared by both connect methods and by saveConfig. They are
     * instance fields, so they are reached through an object.
     */
    public final String MQ_QMGR    = "MQ_QMGR";
    public final String MQ_HOST    = "MQ_HOST";
    public final String MQ_PORT    = "MQ_PORT";
    public final String MQ_CHANNEL = "MQ_CHANNEL";
    /**
     * MQ接続します。これ以降でconnect をコールしないでください。<br>
     * エラーが発生した場合はException をスローしてエラーを通知します。
     * @param config  パラメータを指定したIConfiguration
     * <pre>
     *     MQ_QMGR    キューマネージャ名
     *     MQ_HOST    MQのホスト名
     *     MQ_PORT    MQのポート
     *     MQ_CHANNEL MQのチャネル
     *     User       ユーザー名
     *     Password   パスワード
     *     Send       送信先のキュウの名前。省略可能。
     *     Receive    受信先のキュウの名前。省略可能。
     *     </pre>
     * @throws Exception エラーが発生した場合
     */
    public void connect(IConfiguration config)throws Exception{
    	// Only MQ_QMGR is read without a default. The client settings fall back to null, which
    	// later skips client mode.
    	qmgr = config.get(MQ_QMGR);
    	host = config.get(MQ_HOST, null);
    	port = config.get(MQ_PORT, null);
    	channel = config.get(MQ_CHANNEL, null);
    	user = config.get("User", null);
    	passwd = config.get("Password", null);
    	sendName = config.get("Send", null);
    	recvName = config.get("Receive", null);
    	connect(qmgr, host, port, channel, user, passwd);
    }
    /**
     * MQ接続します。これ以降でconnect をコールしないでください。<br>
     * エラーが発生した場合はException をスローしてエラーを通知します。
     * @param env  パラメータをしたハッシュ
     *    各パラメータの値は下記の意味になります。<br><pre>
     *     MQ_QMGR    キューマネージャ名
     *     User       ユーザー名
     *     Password   パスワード
     *     Send       送信先のキュウの名前。省略可能。
     *     Receive    受信先のキュウの名前。省略可能。
     *     MQ_HOST    MQのホスト名
     *     MQ_PORT    MQのポート
     *     MQ_CHANNEL MQのチャネル
     *     </pre>
     * @throws Exception エラーが発生した場合
     */
    public void connect(Hashtable<String,String>env)throws Exception{
    	try{
    		qmgr = env.get(MQ_QMGR);
    	}catch(Exception ex){}
    	host = null;
    	port = null;
    	channel = null;
    	try{
    		host = env.get(MQ_HOST);
    		port = env.get(MQ_PORT);
    		channel = env.get(MQ_CHANNEL);
    	}catch(Exception ex){}
    	user = env.get("User");
    	passwd = env.get("Password");
    	sendName = env.get("Send");
    	recvName = env.get("Receive");
    	// A missing key yields null from Hashtable.get. For example, leaving out MQ_PORT alone
    	// disables client mode in the connect below.
    	connect(qmgr, host, port, channel, user, passwd);
    }
    public void connect(String qmgr, String host, String port, String channel, String user, String passwd)throws Exception{
   		MQQueueConnectionFactory factory = new MQQueueConnectionFactory();
    	// Only the parameter is replaced by the empty string; the qmgr field keeps null, so
    	// saveConfig writes back what was configured.
    	if( qmgr == null )
    		qmgr = "";
       	logger.debug(this, "connect QMGR:" + qmgr + " channel:" + channel + " host=" + host + " port:" + port
       			+ " send=" + sendName + " recv=" + recvName );
   		// All three values must be non-null. For example, host and port without a channel leave
   		// the factory with only the queue manager set.
   		if( host != null && port != null && channel != null){
			// MQEnvironment fields are static, so these values are shared across the JVM and
			// remain after this call. User and password are overwritten only when given, so
			// otherwise earlier values stay.
			MQEnvironment.hostname = host;
			// A non-numeric port such as "abc" throws NumberFormatException before any connection
			// is tried.
			MQEnvironment.port = Integer.parseInt(port);
			MQEnvironment.channel = channel;
			if( user != null )
				MQEnvironment.userID = user;
			if( passwd != null)
				MQEnvironment.password = passwd;
			MQEnvironment.properties.put("transport", "MQSeries");
	        factory.setHostName(MQEnvironment.hostname);
	        factory.setPort(MQEnvironment.port);
	        factory.setChannel(MQEnvironment.channel);
	        factory.setQueueManager(qmgr);
	        // クライアント(TCP/IP)接続
	        factory.setTransportType(1);
   		}
      	// The queue manager is set on both paths, so the non-client case also targets the named
      	// queue manager.
      	factory.setQueueManager(qmgr);
        // コネクションを取得
        try{
   			// As in the parent, a null user selects the unauthenticated createQueueConnection.
   			if( user != null )
   				connection = factory.createQueueConnection(user, passwd);
   			else
   				connection = factory.createQueueConnection();
        	connection.setExceptionListener(this);
        	// セッション作成
        	sndSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE); 
        	rcvSession = connection.createSession(false, Session.AUTO_ACKNOWLEDGE); 
        }catch(JMSException jex){
        	Exception lex = jex.getLinkedException();
        	if (lex != null)
        		logger.error(this, "linked exception:" + lex);
        	throw jex;
        }
    }
    /**
     * キュウの送信先を作成します。第2引数に関わらず false を指定して作成します。
     * @throws Exception エラーが発生した場合
     */
    public void createSender(String queue, boolean auto)throws Exception{
    	// The caller's auto argument is dropped and false is always passed. This includes calls
    	// arriving through the inherited one-argument createSender.
    	super.createSender(queue, false);
    }
    /**
     * As with createSender, the caller's auto flag is replaced by false, whichever receiver
     * overload started the call.
     */
    public void createReceiver(String queue, String condition, boolean wait, boolean auto) throws Exception{
    	super.createReceiver(queue, condition, wait, false);
    }
    /**
     * 接続パラメータをコンフィグレーションに保存します。
     * @param config 保存先のコンフィグレーション
     */
    public void saveConfig(IConfiguration config) {
    	// Replaces the parent's JNDI keys with the MQ ones. Host, port and channel are written
    	// even when null, while Send and Receive are written only when set.
    	config.addChild(MQ_QMGR, qmgr);
    	config.addChild(MQ_HOST, host);
    	config.addChild(MQ_PORT, port);
    	config.addChild(MQ_CHANNEL, channel);
    	config.addChild("User", user);
    	config.addChild("Password", passwd);
    	if (sendName != null )
    		config.addChild("Send", sendName);
    	if (recvName != null )
    		config.addChild("Receive", recvName);
   	}
}
