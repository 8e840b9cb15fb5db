/*
 * Sends a Java-serialized Vector of a type tag, a file name and a payload to the URL given at
 * construction, then reads a three-byte status reply from the same connection. The two typed
 * upload methods call uploadServletFile with the tag "txt" or "property" and pass the response
 * stream to checkStatus. The request body is written and closed before getInputStream is called,
 * and the stream is closed on both the success and the failure path.
 */
package jp.co.telranex.util.common;

import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.Vector;

/** Servletと接続しファイルのアップロードをするクラスです
 *<BR>
 */

public class ServletUploader
{
	/**
	 * The URL text is parsed anew on every upload, so a malformed URL fails at upload time, not at
	 * construction.
	 */
	private String servletName = null;
	
	
	/** コンストラクタ
	 * <BR>
	 * @param servlet サーブレットへの接続先URL
	 */
	public ServletUploader(String servlet)
	{
		servletName = servlet;
	}
	
	
	/**種類・ファイル名・オブジェクトをまとめてServletへ送信します<BR>
	 * <BR>
	 * @param type オブジェクトの種類
	 *     "txt" : テキストデータ
	 *     "property" : プロパティ
	 * @param file ファイル名
	 * @param data オブジェクト
	 * @return ServletからのInputStreamを含むURLConnection
	 * @throws Exception
	 */
	public URLConnection uploadServletFile(String type, String file, Object data)
		throws Exception
	{
		// URLをオープンしてみる
		URL url = new URL(servletName);
		URLConnection ucon = url.openConnection();
		// Output must be enabled before getOutputStream is called, or the connection refuses to
		// supply a stream.
		ucon.setDoOutput(true);
		ucon.setUseCaches(false);
		// サーブレットからの結果を受け取る
		ucon.setDoInput(true);
		// The element order of type, file name and payload is the layout the receiver gets; the
		// payload must be Serializable or writeObject throws.
		Vector<Object> vec = new Vector<Object>();
		vec.addElement(type);
		vec.addElement(file);
		vec.addElement(data);
		ObjectOutputStream oos = new ObjectOutputStream(ucon.getOutputStream());
		oos.writeObject((Object)vec);
		oos.flush();
		// Closing the object stream closes the connection's output and completes the request body,
		// while the response can still be read from the returned connection.
		oos.close();
		return ucon;
	}
	
	/**
	 * テキストファイルをアップロードします<br>
	 */
	public boolean uploadTextFile(String file, String data) throws Exception
	{
		URLConnection ucon = uploadServletFile("txt", file, data);
		//サーブレットからのステータスコード
		//正常なときには"000"
		InputStream instream = ucon.getInputStream();
		if (!checkStatus(instream)) {
			instream.close();
			return false;
		} else {
			instream.close();
		}
		return true;
	}
	
	/**
	 * Propertyをアップロードします<br>
	 */
	public boolean uploadPropertyFile(String file, Properties prop) throws Exception
	{
		URLConnection ucon = uploadServletFile("property", file, prop);
		//サーブレットからのステータスコード
		//正常なときには"000"
		InputStream instream = ucon.getInputStream();
		if (!checkStatus(instream)) {
			instream.close();
			return false;
		} else {
			instream.close();
		}
		return true;
	}
	
	public boolean checkStatus(InputStream instream) throws Exception
	{
		//正常なときには"000"
		byte[] sts = new byte[16];
		int sts_len = 3;
		String sts_str = "";
		int total = 0;
		// read may return fewer bytes than asked, so the loop repeats until three bytes arrive; on
		// end of stream it stops early, leaving zero bytes that cannot match.
		for (; total < sts_len;) {
			int len = instream.read(sts, total, sts_len - total);
			total = total + len;
			if (len == -1) {
				break;
			}
			sts_str = sts_str.concat(new String(sts, total - len, len));
		}
		// Only the first three bytes are compared. For example, a reply of "00" followed by end of
		// stream leaves "00\0" and yields false.
		if (!(new String(sts, 0, 3).equals("000"))) {
			return false;
		}
		return true;
	}
}
