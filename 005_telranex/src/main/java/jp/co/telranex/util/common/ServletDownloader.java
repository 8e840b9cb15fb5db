/*
 * Fetches files through a servlet. Each request posts the serialized file name to the servlet URL,
 * and the reply starts with a three-byte status, "000" meaning success, followed by the content.
 * The three getters share requestServletFile and checkStatus and return null on a failed status.
 * They differ only in decoding the body: as text, as one jar entry, or as Properties.
 */
package jp.co.telranex.util.common;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class ServletDownloader 
{
	private String servletName;

	public ServletDownloader(String name)
	{
		servletName = name;
	}

	public URLConnection requestServletFile(String fileName) throws Exception {
		URL url = new URL(servletName);
		URLConnection ucon = url.openConnection();
		ucon.setDoOutput(true);
		ucon.setUseCaches(false);
		ucon.setDoInput(true);
		// The name's EUC-JP bytes map one per char under ISO-8859-1, so encoding the string as
		// ISO-8859-1 gives those bytes back.
		String getName = new String(fileName.getBytes("EUC-JP"),"8859_1");
		ObjectOutputStream oos = new ObjectOutputStream(ucon.getOutputStream());
		oos.writeObject(getName);
		oos.flush();
		oos.close();
		
		return ucon;
	}

	public boolean checkStatus(InputStream i) throws Exception {
		byte[] buf = new byte[16];
		int len = 3;
		String status = "";
		
		int already = 0;
		// Loops because read may return fewer bytes than asked; it stops at end of stream.
		while(already < len) {
			int rl = i.read(buf,already,len - already);
			already += rl;
			if (rl == -1) break;
			status = status.concat( new String(buf,0,rl) );
		}
		if ( ( new String(buf,0,3) ).equals("000") ) return true;
		return false;
	}

	public String getTextFile( String fileName ) throws Exception
	{

		URLConnection ucon = requestServletFile(fileName);

		InputStream i = ucon.getInputStream();

		if ( !checkStatus(i) ) {
			i.close();
			return null;
		}

		BufferedInputStream bis = new BufferedInputStream(i);
		
		byte[] data = new byte[1024];
		String hdata = "";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		while ( true )
		{
			int len = bis.read(data,0,1024);
			if ( len == -1 ) break; 
			bos.write(data,0,len);
    	}
		bis.close();
		hdata = bos.toString();

		return hdata;
	}

	/**
	 * Scans the jar entries for an exact name match and returns that entry decoded with the
	 * platform charset. No match gives null.
	 */
	public String getJarFile( String jarName, String fileName ) throws Exception
	{

		URLConnection ucon = requestServletFile(jarName);

		InputStream i = ucon.getInputStream();

		if ( !checkStatus(i) ) {
			i.close();
			return null;
		}

		JarInputStream jis = new JarInputStream(i);
		JarEntry je;
		
		while ( true )
		{
			je = jis.getNextJarEntry();
			if ( je == null || je.getName().equals(fileName) ) break;
    	}
		if ( je == null )
		{
			return null;
		}
		BufferedInputStream bis = new BufferedInputStream(jis);
		byte[] data = new byte[1024];
		String hdata = "";
		
		while ( true )
		{
			int len = bis.read(data,0,1024);
			if ( len == -1 ) break; 
			hdata = hdata.concat(new String(data,0,len));
    	}
		bis.close();

		return hdata;
	}

	public Properties getPropertyFile(String fileName) throws Exception {
		URLConnection ucon = requestServletFile(fileName);

		InputStream i = ucon.getInputStream();

		if ( !checkStatus(i) ) {
		
			i.close();
			return null;
		}

		BufferedInputStream bis = new BufferedInputStream(i);
		
		Properties prop = new Properties();
		// Properties.load on a byte stream reads ISO-8859-1 with backslash escapes.
		prop.load(bis);
		return prop;
	}
}
