/*
 * A class loader that reads every .class entry of a JAR into memory at construction, keyed by
 * dotted class name, and defines each class on its first findClass request. classDef holds the raw
 * bytes until a class is defined and then the Class itself, so repeated requests return the same
 * Class. Resource lookups go to a URLClassLoader over the same JAR.
 */
package jp.co.telranex.util.common;

import java.io.DataInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarClassLoader extends ClassLoader{
	JarFile jf;
	Hashtable<String, Object> classDef = new Hashtable<String, Object>();
	URLClassLoader loader;

	public JarClassLoader(String jar, ClassLoader parent) throws Exception
	{
		super(parent);
		try {
			// The jar: URL ending in "!/" addresses the root of the archive, so resource names
			// resolve from there.
			URL[] urls = { new URL("jar:file:" + jar + "!/") };
			loader = new URLClassLoader(urls, parent);
			jf = new JarFile(jar);
			loadAllClasses();
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * This constructor builds the URL loader with the default parent class loader.
	 */
	public JarClassLoader(String jar) throws Exception
	{
		try {
			URL[] urls = { new URL("jar:file:" + jar + "!/") };
			loader = new URLClassLoader(urls, getParent());
			jf = new JarFile(jar);
			loadAllClasses();
		} catch (Exception ex) {
			throw ex;
		}
	}

	protected void loadAllClasses() {
		if (jf == null) return;
		Enumeration<JarEntry> en = jf.entries();
		while (en.hasMoreElements()) {
			JarEntry je = en.nextElement();
			if (je.isDirectory()) {
				continue;
			}
			// "a/b/C.class" becomes "a.b.C"; other entries keep their dotted name, and
			// loadClassData finds no matching ".class" entry for them and returns null, so they
			// are not stored.
			String className = je.getName().replace('/', '.');
			if (className.endsWith(".class")) {
				className = className.substring(0, className.length() - 6);
			}
			byte[] b = loadClassData(className);
			if (b != null) classDef.put(className, b);
		}
	}

	@Override
	public URL findResource(String name) {
		return loader.findResource(name);
	}

	@Override
	public Class<?> findClass(String className) {
		SecurityManager sm = System.getSecurityManager();
		Object obj = classDef.get(className);
		if (obj == null) {
			// No definition for this class
			return null;
		}
		if (obj instanceof Class) return (Class<?>) obj;
		if (obj instanceof byte[]) {
			byte[] b = (byte[]) obj;
			// The package check runs only when a SecurityManager is installed; a class in the
			// default package has no dot and skips it.
			if (sm != null) {
				int i = className.lastIndexOf(".");
				if (i >= 0) {
					System.getSecurityManager().checkPackageAccess(className.substring(0, i));
				}
			}
			Class<?> cls = defineClass(className, b, 0, b.length);
			// The bytes are replaced by the defined Class, so a second request returns it instead
			// of defining the same name again, which the JVM rejects.
			classDef.put(className, cls);
			return cls;
		} else {
			return null;
		}
	}

	/**
	 * 現在のClassLoaderになくてもJAR内に存在するclassのデータを返却を行う （class内でclassの取り込みがある可能性へ対応)
	 */
	private byte[] loadClassData(String className) {
		try {
			String drvpath = className.replace('.', '/');
			JarEntry je = jf.getJarEntry(drvpath + ".class");
			// The buffer is sized from the entry's declared size and readFully fills it exactly;
			// any failure, including a missing entry, ends in the catch below.
			byte[] buf = new byte[(int) je.getSize()];
			DataInputStream di = new DataInputStream(jf.getInputStream(je));
			di.readFully(buf);
			di.close();
			return buf;
		} catch (Exception e) {
			// 何もしない
		}
		// Null tells loadAllClasses to store nothing for this name.
		return null;
	}
}
