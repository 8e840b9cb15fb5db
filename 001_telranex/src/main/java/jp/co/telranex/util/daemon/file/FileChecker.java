/*
 * Watches configured directories and hands each matching file to a processor. init builds one
 * IFileProcessor per FileSet element and gives it its directory and its Filter chain. Each start
 * call lists every processor's directory through listFiles, passes the accepted files one by one
 * to that processor's start, and ends the pass with endOfList. The onError setting and the
 * per-processor flags in bErr decide whether a processor that has failed keeps running. saveConfig
 * writes back the same FileSet/Filter/Service layout that init reads.
 */
package jp.co.telranex.util.daemon.file;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jp.co.telranex.util.config.IConfigurable;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.daemon.IService;
import jp.co.telranex.util.daemon.config.ConfigUtility;
import jp.co.telranex.util.daemon.config.ServiceInstantiationException;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

/**
 * ディレクトリを定期的に検査し、ファイルが存在した場合実行するサービスです。
 * @note FileSet要素で監視対象ディレクトリを指定し、フィルタにて検出ファイルを限定します。
 * @note filterに適合したファイルが存在した場合serviceを実行します。
 *
 */
public class FileChecker extends AbstractService implements FileCheckerMBean {
	static final CmnLogger logger = CmnLogFactory.getLogger();
	
	/**
	 * Processors in FileSet order; an index into this vector is also the index into bErr.
	 */
	private Vector<IFileProcessor> vecProc = new Vector<IFileProcessor>();
	/**
	 * 1 when onError is "break"; the default -1 means an error on one file is ignored and the
	 * remaining files are still processed.
	 */
	private int nOnError = -1;
	/**
	 * One flag per processor, set when any of its files throws. With onError=break a flagged
	 * processor is skipped on every later start call, since nothing here clears the flag.
	 */
	private boolean [] bErr;
	
	/**
	 * 初期化
	 */
	@Override
	public void init(IConfiguration config) throws Exception {
    	// Only the exact value "break" changes behaviour; any other or missing value keeps the
    	// continue mode.
    	String onErrorValue = config.get("onError","");	//ファイルエラー時の挙動
    	if (onErrorValue.equals("break")) {
    		nOnError = 1;
    	}
		Iterator<IConfiguration> itr = config.getChilds("FileSet");
		while ( itr.hasNext() ) {
            IConfiguration fileSetConfig = (IConfiguration)itr.next();
            
        	String className = config.getAttributes().get("class");
        	
        	IFileProcessor proc = null;

        	IConfiguration serviceConfig = fileSetConfig.getChild("Service");
        	// A Service that cannot be created is logged and its whole FileSet is skipped, so the
        	// remaining sets still load.
        	try {
        		proc = (IFileProcessor)ConfigUtility.createInstance(serviceConfig);
        	} catch ( Exception ex ) {
        		Exception serviceException = new ServiceInstantiationException("["+className+"] creation failed.",ex);
        		logger.error(this,"error",serviceException);
        		continue;
        	}
        	
        	File dir = new File(fileSetConfig.getAttributes().get("dir"));
        	// Unlike a service failure, a missing directory aborts init entirely with an
        	// exception.
        	if ( dir.exists() == false ){
        		throw new Exception("dir["+dir+"] is not exists");
        	}
        	proc.setDirectory(dir);
        	
        	Iterator<IConfiguration> filterItr = fileSetConfig.getChilds("Filter");
        	while ( filterItr.hasNext() ) {
        		IConfiguration filterConfig = (IConfiguration)filterItr.next();
        		String filterClass = filterConfig.getAttributes().get("class");
	        	// Filters are created by class name and added in configuration order; the cast
	        	// below requires each class to be an IFilenameFilter.
	        	Object filter = Class.forName(filterClass).newInstance();
	        	if (filter instanceof IConfigurable ) {
	        		((IConfigurable)filter).init(filterConfig);
	        	}
	        	proc.addFilter((IFilenameFilter)filter);
        	}
        	
        	proc.setName(serviceConfig.getAttributes().get("name"));
        	proc.init(serviceConfig);
        	
        	vecProc.add(proc);
		}

		// Sized after the loop so it matches only the processors actually created; a skipped
		// FileSet leaves no slot.
		bErr = new boolean[vecProc.size()];
		for ( int i=0; i < vecProc.size(); i++ ) {
			bErr[i] = false;
		}
	}
	/**
	 * 開始
	 */
	@Override
	public void start() {
		setStatus(IService.Status.RUN);
		for ( int i=0; i < vecProc.size(); i++ ) {
			// Runs the processor unless onError=break and it has failed on an earlier file.
			if (nOnError != 1 || bErr[i] == false) {

				IFileProcessor proc = (IFileProcessor)vecProc.get(i);
				File dir = proc.getDirectory();
				List<IFilenameFilter> lstFlt = proc.listFilter();
				List<File> lstFile = listFiles(dir,lstFlt);
				int j = 0;
				while ( j < lstFile.size() ) {
					File file = (File)lstFile.get(j);
					try {
						proc.start(file);
					} catch (Throwable ex) {
						bErr[i] = true;
						// onError=break の場合は残りのファイルを処理しない
						if (nOnError==1) {
							// Only leaves the file loop; endOfList below is still called for this
							// processor.
							break;
						}
					}
					j++;
				}
				try {
					// Exceptions from endOfList are swallowed so the next processor still runs.
					proc.endOfList();
				} catch (Throwable ex) {}
			}
		}
		setStatus(IService.Status.WAIT);
	}
	
	/**ファイル一覧を取得します*/
	private List<File> listFiles(File dir, List<IFilenameFilter> lstFlt) {
		Vector<File> ret = new Vector<File>();
		
		// listFiles returns null when dir is not a readable directory; an empty list is returned
		// then.
		File [] files = dir.listFiles();
		if ( files == null ) {
			return ret;
		}
		// With no filters every entry is returned unsorted, in whatever order File.listFiles
		// gives.
		if ( lstFlt.size() == 0 ) {
			for ( int i = 0; i < files.length; i++ ) {
				ret.add(files[i]);
			}
			return ret;
		}
		
		// Sorting happens only in the filtered case, so filtered files reach the processor in
		// ascending path order.
		Arrays.sort(files,new FileComparator());

		for ( int i = 0; i < files.length; i++ ) {
			boolean bAcc = false;
			// Filters are combined with AND: the first one that rejects the name stops the check,
			// so with a regexp filter and an age filter a file must pass both.
			for ( int j = 0; j < lstFlt.size(); j++ ) {
				IFilenameFilter flt = lstFlt.get(j);
				if ( flt.accept(dir,files[i].getName()) ) {
					bAcc = true;
				}
				else {
					bAcc = false;
					break;
				}
			}
			if ( bAcc ) {
				ret.add(files[i]);
			}
		}
		return ret;
	}
	/**停止*/
	@Override
	public void stop() {
		for ( int i = 0; i < vecProc.size(); i++ ) {
			IFileProcessor proc = vecProc.get(i);
			proc.stop();
		}
	}
	/**設定保存*/
	@Override
    public void saveConfig(IConfiguration config) {
    	super.saveConfig(config);

    	// Written only for break mode, matching init's default of continuing.
    	if ( nOnError==1 ) {
    		config.addChild("onError","break");
    	}
    	
    	for ( int i = 0; i < vecProc.size(); i++ ) {
    		IConfiguration c = config.addChild("FileSet");
    		IFileProcessor proc = vecProc.get(i);
    		c.setAttribute("dir",proc.getDirectory().getPath());
    		List<IFilenameFilter> lstFlt = proc.listFilter();
    		for ( int j = 0; j < lstFlt.size(); j++ ) {
    			IFilenameFilter flt = lstFlt.get(j);
    			IConfiguration cf = c.addChild("Filter");
    			flt.saveConfig(cf);
    		}
    		IConfiguration cp = c.addChild("Service");
    		proc.saveConfig(cp);
    	}
	}
    /**表示*/
	@Override
	public String toString() {
		String ret = super.toString();
		for ( int i = 0; i < vecProc.size(); i++ ) {
			IFileProcessor proc = vecProc.get(i);
			ret += "\n\t" + proc.getDirectory() + ",";
			
			List<IFilenameFilter> lstFlt = proc.listFilter();
			for ( int j = 0; j < lstFlt.size(); j++ ) {
				IFilenameFilter flt = lstFlt.get(j);
				ret += flt.toString() + ",";
			}
			ret += proc.toString();
		}
		return ret;
	}
	/**
	 * ファイルの処理順序を決定する(パスの昇順)
	 */
	private class FileComparator implements Comparator<File> {
		/**比較*/
		@Override
		public int compare(File f1,File f2) {
			// Plain case-sensitive String comparison of paths, so "B.txt" sorts before "a.txt"
			// because uppercase letters have lower code points.
			String fname1 = f1.getPath();
			String fname2 = f2.getPath();
			
			return fname1.compareTo(fname2);
		}
	}
}
