/*
 * Holds the host, port, registry name and optional credentials of an RMI server and pushes each
 * value into a ProcessController, which does the actual connecting and remote calls. init must run
 * before connect, because its setters are what configure the controller. connect, disconnect,
 * isConnected and both execRemote forms hand straight through to that controller, and saveConfig
 * writes the endpoint back out in the shape init reads.
 */
package jp.co.telranex.util.daemon.remote.rmi;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.remote.IRemoteClient;
import jp.co.telranex.util.remote.ProcessController;

/**
 * RMIClient<br>
 * ProcessController によるリモート実行をリモート実行インタフェース化する
 */
public class RMIClient implements IRemoteClient {
	/** プロセス制御 */
	transient ProcessController controller = new ProcessController();
	/** サーバーホスト名 */
	String host;
	/** サーバーポート */
	int port;
	/** RMI名 */
	String name;
	/** ユーザ名 */
	String user;
	/** パスワード */
	String password;

	/**
	 * タイプ取得
	 * 
	 * @return String
	 */
	public String getType() {
		return "RMI";
	}

	/**
	 * 開始
	 * 
	 * @param config IConfiguration
	 */
	public void init(IConfiguration config) throws Exception {
		setHost(config.get("host"));
		// Integer.valueOf throws NumberFormatException when the port entry is missing or not
		// numeric, so init fails before name, user or password are set.
		setPort(Integer.valueOf(config.get("port")));
		setName(config.get("name"));

		// User and password are optional and default to null, which is passed on to the controller
		// unchanged.
		setUser(config.get("user", null));
		setPassword(config.get("password", null));
	}
	
	/**
	 * 終了
	 */
	public void exit() {
	}
	
	/**
	 * リモートサーバー接続
	 */
	public void connect() throws Exception {
		controller.connect();
	}
	
	/**
	 * リモートサーバー切断
	 */
	public void disconnect() throws Exception {
		controller.disconnect();
	}
	
	/**
	 * 接続確認
	 * 
	 * @return boolean
	 */
	public boolean isConnected() {
		return controller.isConnected();
	}

	/**
	 * リモートコマンド実行
	 * 
	 * @param cmd String
	 * @param cls Class[]
	 * @param prm Object[]
	 * @return Object
	 */
	public Object execRemote(String cmd, Class[] cls, Object prm[]) throws Exception {
		return controller.execRemote(cmd, cls, prm);
	}

	/**
	 * 引数無しのコマンド実行
	 * 
	 * @param cmd String
	 * @return Object
	 */
	public Object execRemote(String cmd) throws Exception {
		return controller.execRemote(cmd);
	}
	
	/**
	 * 設定保存
	 * 
	 * @param config IConfiguration
	 */
	public void saveConfig(IConfiguration config) {
		// Only type, host, port and name are written, so a configuration saved here and read back
		// by init yields null user and password.
		config.setAttribute("type", "RMI");
		config.addChild("host", getHost());
		config.addChild("port", String.valueOf(getPort()));
		config.addChild("name", getName());
	}

	/**
	 * toString
	 */
	public String toString() {
		String ret = "RMIClient [" + getHost() + ":" + getPort() + "/" + getName() + "]";
		return ret;
	}
	
	/**
	 * Each setter stores the value for the getters and toString and also forwards it to the
	 * controller; updating only the field would leave the controller on the old setting.
	 */
	protected void setHost(String value) {
		this.host = value;
		controller.setHost(value);
	}
	public String getHost() { return this.host; } 

	protected void setPort(int value) { 
		this.port = value;
		controller.setPort(value);
	}
	public int getPort() { return this.port; } 
	
	protected void setName(String value) { 
		this.name = value;
		controller.setName(value);
	}
	public String getName() { return this.name; } 
	
	protected void setUser(String value) { 
		this.user = value;
		controller.setUser(value);
	}
	public String getUser() { return this.user; } 

	protected void setPassword(String value) {
		this.password = value; 
		controller.setPasswd(value);
	}
	public String getPassword() { return this.password; } 
}
