package jp.co.telranex.util.daemon.remote.rmi;

import java.util.Map;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.daemon.core.IDaemon;
import jp.co.telranex.util.daemon.core.Interval;
import jp.co.telranex.util.daemon.core.Schedule;
import jp.co.telranex.util.remote.AuthKey;
import jp.co.telranex.util.remote.ProcessRemoteControl;

/**
 * DaemonRemote
 */
public interface DaemonRemote extends ProcessRemoteControl {
	/**
	 * デーモン・サービスの開始
	 * @param key AuthKey
	 * @throws Exception
	 */
	public void start(AuthKey key) throws Exception;
	/**
	 * 指定したデーモン・サービスの開始
	 * @param key AuthKey
	 * @param name String daemon name
	 * @throws Exception
	 */
	public void start(AuthKey key, String name) throws Exception;
	/**
	 * デーモン・サービスの停止
	 * @param key AuthKey
	 * @throws Exception
	 */
	public void stop(AuthKey key) throws Exception;
	/**
	 * 指定したデーモン・サービスの停止
	 * @param key AuthKey
	 * @param name String daemon name
	 * @throws Exception
	 */
	public void stop(AuthKey key, String name) throws Exception;
	/**
	 * デーモンの終了
	 * @param key AuthKey
	 * @throws Exception
	 */
	public void quit(AuthKey key) throws Exception;
	/**
	 * デーモンのリロード
	 * @param key AuthKey
	 * @throws Exception
	 */
	public void reload(AuthKey key) throws Exception;
	/**
	 * デーモン・サービスの初期化
	 * @param key AuthKey
	 * @throws Exception
	 */
	public void initialize(AuthKey key) throws Exception;
	/**
	 * 指定したデーモン・サービスの初期化
	 * @param key AuthKey
	 * @param name String daemon name
	 * @throws Exception
	 */
	public void initialize(AuthKey key, String name) throws Exception;
	/**
	 * デーモン・サービスの状態取得
	 * @param key AuthKey
	 * @return Object
	 * @throws Exception
	 */
	public Object status(AuthKey key) throws Exception;
	/**
	 * 指定したデーモン・サービスの状態取得
	 * @param key AuthKey
	 * @param name String daemon name
	 * @return Object
	 * @throws Exception
	 */
	public Object status(AuthKey key, String name) throws Exception;
	/**
	 * デーモン・サービスのスレッド情報取得
	 * @param key AuthKey
	 * @return Object
	 * @throws Exception
	 */
	public Object thread(AuthKey key) throws Exception;
	/**
	 * デーモン・サービスのJavaVM情報取得
	 * @param key AuthKey
	 * @return Object
	 * @throws Exception
	 */
	public Object vminfo(AuthKey key) throws Exception;
	/**
	 * デーモン・サービスのシステムプロパティ取得
	 * @param key AuthKey
	 * @return Object
	 * @throws Exception
	 */
	public Object properties(AuthKey key) throws Exception;
	/**
	 * デーモン・サービスのガベッジ・コレクション実行
	 * @param key AuthKey
	 * @throws Exception
	 */
	public void gc(AuthKey key) throws Exception;
	/**
	 * デーモン設定を指定したファイルに保存<br>
	 * ファイルがnull場合は設定読み込み時のファイル名に上書きする<br>
	 * [save file]の場合に該当<br>
	 * 
	 * @param key AuthKey
	 * @param file String
	 * @param name String
	 * @throws Exception
	 */
	public void save(AuthKey key, String file, String name) throws Exception;

	/**
	 * 設定されているサービス一覧取得
	 *
	 * @param key AuthKey
	 * @return Map
	 * @throws Exception
	 */
	public Map getServiceMap(AuthKey key) throws Exception;

	/**
	 * サービス取得
	 *
	 * @param key AuthKey
	 * @param name ServiceName
	 * @return IService
	 * @throws Exception
	 */
	public IService getService(AuthKey key, String name) throws Exception;

	/**
	 * サービスの動作状態取得
	 *
	 * @param key AuthKey
	 * @param name ServiceName
	 * @return Status
	 * @throws Exception
	 */
	public IService.Status getServiceStatus(AuthKey key, String name) throws Exception;

	/**
	 * 設定されているデーモン一覧取得
	 *
	 * @param key AuthKey
	 * @return Map
	 * @throws Exception
	 */
	public Map getDaemonMap(AuthKey key) throws Exception;

	/**
	 * デーモン取得
	 *
	 * @param key AuthKey
	 * @param name DaemonName
	 * @return IDaemon
	 * @throws Exception
	 */
	public IDaemon getDaemon(AuthKey key, String name) throws Exception;

	/**
	 * デーモンの動作状態取得
	 *
	 * @param key AuthKey
	 * @param name DaemonName
	 * @return Status
	 * @throws Exception
	 */
	public IDaemon.Status getDaemonStatus(AuthKey key, String name) throws Exception;

	/**
	 * 動的デーモンの追加<br>
	 * 
	 * @param key AuthKey
	 * @param config IConfiguration
	 * @return IDaemon 追加したデーモン
	 */
	public IDaemon addDaemon(AuthKey key, IConfiguration config) throws Exception;

	/**
	 * 設定されているデーモンのメソッド実行<br>
	 * 
	 * @param key AuthKey
	 * @param name String デーモン名
	 * @param method String メソッド名<br>
	 * s:start<br>
	 * t:stop<br>
	 * r:run<br>
	 * @return Object
	 */
	public Object invokeDaemon(AuthKey key, String name, String method) throws Exception;

	/**
	 * スケジュール設定追加
	 * 
	 * @param key AuthKey
	 * @param name String デーモン名
	 * @param sch Schedule
	 */
	public void addSchedule(AuthKey key, String name, Schedule sch)  throws Exception;
	/**
	 * スケジュール削除
	 * 
	 * @param key AuthKey
	 * @param name String デーモン名
	 * @param idx Integer スケジュールIndex(null:最後)
	 * @return 削除したスケジュール
	 */
	public Schedule removeSchedule(AuthKey key, String name, Integer idx)  throws Exception;
	/**
	 * 定周期設定追加
	 * 
	 * @param key AuthKey
	 * @param name String デーモン名
	 * @param itv Interval
	 */
	public void addInterval(AuthKey key, String name, Interval itv)  throws Exception;
	/**
	 * 定周期削除
	 * 
	 * @param key AuthKey
	 * @param name String デーモン名
	 * @param idx Integer 定周期Index(null:最後)
	 * @return 削除した定周期
	 */
	public Interval removeInterval(AuthKey key, String name, Integer idx)  throws Exception;
	/**
	 * デーモン定周期の即時起動
	 * 
	 * @param key AuthKey
	 * @param name String デーモン名
	 */
	public void startImmediate(AuthKey key, String name)  throws Exception;
	/**
	 * ヘルプ情報取得
	 * 
	 * @param key AuthKey
	 * @return Object
	 * @throws Exception
	 */
	public Object help(AuthKey key) throws Exception;
}
