package jp.co.telranex.util.msg.jms;

import java.util.Hashtable;

import jp.co.telranex.util.config.IConfiguration;

/**
 * このクラスは、JMS Topic メッセージをアプリケーションからアクセスするためのアダプタを提供します。
 */
public class SimpleJmsTopic extends JmsTopicPackage{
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
     *     env.get("Send")                送信先の名前。省略可能。
     *     env.get("Receive")             受信先の名前。省略可能。
     *     </pre>
     * @throws Exception エラーが発生した場合
     */
    public void connect(Hashtable<String,String>env)throws Exception{
    	// Delegates directly to the JNDI-based connect in the parent class; Send and Receive name
    	// topics here.
    	super.connect(env);
    }
    @Override
    public void connect(IConfiguration config) throws Exception{
		super.connect(config);
	}

    /**
     * 指定されたトピック名のトピックへの送信先を作成します。
     * @param topic トピック名
     * @throws Exception エラーが発生した場合
     */
    public void createSender(String topic)throws Exception{
    	// Always passes auto=true to the two-argument createSender implemented for topics.
    	createSender(topic, true);
    }
    /**
     * 指定されたトピック名のトピックを受信先とします。
     * @param topic トピック名
     * @param con 条件　　「メッセージのタグ = '要求'」など
     * @param wait true : 待ちあり, false : 待ちなし
     * @throws Exception エラーが発生した場合
     */
    public void createReceiver(String topic, String con, boolean wait)throws Exception{
    	// Always passes auto=true; con is a selector expression such as the one in the doc
    	// comment.
    	createReceiver(topic, con, wait, true);
    }
}
