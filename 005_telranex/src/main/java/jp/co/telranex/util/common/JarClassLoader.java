/*
 * Class loader that reads every class file of one jar into memory at construction and defines
 * classes from those bytes on demand. loadAllClasses stores the raw bytes keyed by dotted class
 * name, and findClass swaps them for the defined Class on first use. Resources come from a
 * URLClassLoader over the same jar.
 */
package jp.co.telranex.util.common;

import java.io.DataInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarClassLoader extends ClassLoader {
	JarFile jf;
	/**
	 * Each value is a byte[] until its class is defined, then the Class itself.
	 */
	Hashtable<String, Object> classDef = new Hashtable<String, Object>();
	URLClassLoader loader;
	public JarClassLoader(String jar, ClassLoader parent) throws Exception {
		super(parent);
		try {
			URL[] urls = { new URL("jar:file:" + jar + "!/")};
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
	public JarClassLoader(String jar) throws Exception {
		try {
			URL[] urls = { new URL("jar:file:" + jar + "!/")};
			loader = new URLClassLoader(urls, getParent());
			jf = new JarFile(jar);
			loadAllClasses();
		} catch (Exception ex) {
			throw ex;
		}
	}
	protected void loadAllClasses() {
		if (jf == null) {
			return;
		}
		Enumeration<JarEntry> en = jf.entries();
		while (en.hasMoreElements()) {
			JarEntry je = en.nextElement();
			if (je.isDirectory()) {
				continue;
			}
			// "a/b/C.class" becomes the key "a.b.C". Other entries find no matching ".class" entry
			// in loadClassData and are skipped.
			String className = je.getName().replace('/', '.');
			if (className.endsWith(".class")) {
				className =
					className.substring(0, className.length() - 6);
			}
			byte[] b = loadClassData(className);
			if (b != null) {
				classDef.put(className, b);
			}
		}
	}
	public URL findResource(String name) {
		return loader.findResource(name);
	}
	/**
	 * Unknown names return null rather than throwing ClassNotFoundException. Caching the Class
	 * means each name is defined once, since defining it again would raise LinkageError.
	 */
	public Class<?> findClass(String className) {
		SecurityManager sm = System.getSecurityManager();
		Object obj = classDef.get(className);
		if (obj == null)
			return null;
		if (obj instanceof Class) {
			return (Class<?>) obj;
		} else if (obj instanceof byte[]) {
			byte[] b = (byte[]) obj;
			if (sm != null) {
				int i = className.lastIndexOf(".");
				if (i >= 0) {
					System.getSecurityManager().checkPackageAccess(className.substring(0, i));
				}
			}
			Class<?> cls =
				defineClass(className, b, 0, b.length);
			classDef.put(className, cls);
			return cls;
		}
		return null;
	}

	private byte[] loadClassData(String className) {
		try {
			String drvpath =
				className.replace('.', '/');
			JarEntry je = jf.getJarEntry(drvpath + ".class");
			// The buffer is sized from the entry header, and readFully fills it exactly. Any
			// failure, including a missing entry, yields null.
			byte[] buf = new byte[(int) je.getSize()];
			DataInputStream di =
				new DataInputStream(jf.getInputStream(je));
			di.readFully(buf);
			di.close();
			return buf;
		} catch (Exception e) {
			return null;
		}
	}
}
