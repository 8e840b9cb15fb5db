package jp.co.telranex.util.msg.jms;

import java.util.Hashtable;

import jp.co.telranex.util.config.IConfiguration;

/**
 * このクラスは、JMS Queue メッセージをアプリケーションからアクセスするためのアダプタを提供します。
 */
public class SimpleJmsQueue extends JmsQueuePackage{
    /**
     * JNIDI接続します。これ以降でconnect をコールしないでください。<br>
     * エラーが発生した場合はException をスローしてエラーを通知します。
     * @param env  パラメータをしたハッシュ
     *    各パラメータの値は下記の意味になります。<br><pre>
     *     env.get("InitialContext")      ＪＮＤＩ初期ファクトリのクラス名 (java.naming.factory.initial プロパティの値)
     *     env.get("ConnectionFactory")   JNDIで検索するコネクションファクトリの名前
     *     env.get("URL")                 JMSサーバーのURL (java.naming.provider.url プロパティの値)
     *     env.get("User")                ユーザー名
     *     env.get("Password")            パスワード
     *     env.get("Send")                送信先のキュウの名前。省略可能。
     *     env.get("Receive")             受信先のキュウの名前。省略可能。
     *     </pre>
     * @throws Exception エラーが発生した場合
     */
    public void connect(Hashtable<String,String>env)throws Exception{
    	// Delegates directly to the JNDI-based connect in the parent class; Send and Receive name
    	// queues here.
    	super.connect(env);
    }
    @Override
    public void connect(IConfiguration config)throws Exception{
    	super.connect(config);
    }

    /**
     * 指定された名前のキュウの送信先を作成します。
     * @param queue キュウの名前
     * @throws Exception エラーが発生した場合
     */
    public void createSender(String queue)throws Exception{
    	// Always passes auto=true to the two-argument createSender, whose behaviour is defined by
    	// the queue package.
    	createSender(queue, true);
    }
    /**
     * 指定された名前のキュウを受信先とします。
     * @param queue キュウの名前
     * @param con 条件
     * @param wait true:受信を待つ, false:待たない
     * @throws Exception エラーが発生した場合
     */
    public void createReceiver(String queue, String con, boolean wait)throws Exception{
    	// Always passes auto=true; con is passed through as the receive condition.
    	createReceiver(queue, con, wait, true);
    }
}
