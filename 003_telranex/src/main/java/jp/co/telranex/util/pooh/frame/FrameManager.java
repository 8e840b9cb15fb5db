package jp.co.telranex.util.pooh.frame;

import java.awt.Rectangle;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jp.co.telranex.util.pooh.simple.SimpleInternalFrame;
import jp.co.telranex.util.pooh.top.Toplevel;

/**
 * フレーム管理クラス
 *
 */
public class FrameManager {
    // フレームを格納するマップ
	Map		   frameMap  = new HashMap();
	// トップレベルフレーム
	Toplevel   toplevel  = null;
	/**
	 * コンストラクタ
	 * @param _toplevel  トップレベルフレーム
	 */
	public FrameManager(Toplevel _toplevel) {
		// One manager per top-level frame; every parser it creates resolves resource paths and
		// charset through this toplevel.
		toplevel = _toplevel;
	}
	/**
	 * 指定されたフレームをマップより削除する。
	 * @param fn  フレームファイル名
	 */
	public void remove(String fn) {
		frameMap.remove(fn);
	}
	/**
	 * マップをクリアーする。
	 */
	public void removeAll() { 
		frameMap.clear(); 
	}
	/**
	 * キーを生成する。
	 * @param sif  生成されたフレーム
	 * @return キー値
	 */
	public String makeKey(SimpleInternalFrame sif) {
		// Key format is "frameId@className@hexHash", e.g. "MAIN@...SimpleInternalFrame@1a2b3c".
		// Lookups by file name compare only the part before the first "@", so a frame id must not
		// itself contain "@".
		return sif.getFrame_id() + "@" + sif.getClass().getName() + "@" + 
			Integer.toHexString(sif.hashCode());
	}
	/**
	 * FrameResourceオブジェクトを取り込む。
	 * @param fn     ファイル名
	 * @param frame  設定項目
	 */
	public void add(String fn, Object frame) {
		// The cast fails for anything but a FrameResource. A resource with no frame yet is stored
		// under the plain name fn, which has no "@" unless the name itself contains one.
		SimpleInternalFrame sif = ((FrameResource)frame).getFrame();

		if(sif != null) {
			frameMap.put(makeKey(sif), frame);
		}
		else {
			// A plain fn key holds no "@", so getFramesByKey and isFrame skip it.
			frameMap.put(fn, frame);
		}
	}
	/**
	 * FrameResourceオブジェクトを取得する。
	 * @param fn     ファイル名
	 * @return FrameResourceオブジェクト
	 */
	public Object get(String fn) {
		// Matches the exact stored key only, so frames stored under a generated key are not found
		// by their file name here.
		return frameMap.get(fn);
	}
	/**
	 * 指定されたフレーム定義ファイルよりFrameResourceオブジェクトを生成する。
	 * @param fn  フレーム定義ファイル名
	 * @return FrameResourceオブジェクト
	 */
	public Object getFrameResource(String fn) throws Exception {
		FrameParser parser = new FrameParser(toplevel);

		return parser.loadResource(fn);
	}
	/**
	 * 指定されたフレーム定義ファイルに関連するフレームのFrameResourceの
	 * 配列を取得する。
	 * @param fn  フレーム定義ファイル名
	 * @return 指定されたフレーム定義ファイルに関連するフレームのFrameResourceの
	 *         配列
	 */
	public Object[] getFramesByKey(String fn) throws Exception {
		List				  list     = new ArrayList();
		Iterator		      iterator = frameMap.keySet().iterator();
		String			      key      = "";
		String				  full_key = "";
		FrameResource         res[];

		while(iterator.hasNext()) {
			key = (String)iterator.next();
			// A key stored by add without a frame has no "@" and is skipped.
			if(key.indexOf("@") >= 0 &&
				fn.equals(key.substring(0, key.indexOf("@")))  == true) {
				list.add(frameMap.get(key));
			}
		}
		res = new FrameResource[list.size()];
		return (FrameResource[])list.toArray(res);
	}
	/**
	 * 指定されたフレーム定義ファイルに関連するフレームのうち、指定された
	 * タイトルを持つフレームを取得する。
	 * @param fn     フレーム定義ファイル名
	 * @param title  フレームタイトル
	 * @return 指定されたフレーム定義ファイルに関連するフレームのうち、指定された
	 * タイトルを持つフレームのFrameResourceの配列
	 */
	public Object[] getFramesByKey(String fn, String title) throws Exception {
		List		  list     = new ArrayList();
		Iterator	  iterator = frameMap.keySet().iterator();
		String		  key      = "";
		String		  full_key = "";
		FrameResource res[];
		FrameResource f        = null;

		while(iterator.hasNext()) {
			key = (String)iterator.next();
			if(key.indexOf("@") >= 0 &&
				fn.equals(key.substring(0, key.indexOf("@"))) == true) {
				f = (FrameResource)frameMap.get(key);
				// Assumes every matched resource already has a frame with a non-null title;
				// otherwise this throws NullPointerException.
				if(f.getFrame().getTitle().equals(title)== true) {
					list.add(frameMap.get(key));
				}
			}
		}
		res = new FrameResource[list.size()];
		return (FrameResource[])list.toArray(res);
	}
	/**
	 * 存在する全てのフレームのFrameResourceの配列を取得する。
	 * @return 存在する全てのフレームのFrameResourceの配列 
	 */
	public Object[] getAllFrames() throws Exception {
		List		  list     = new ArrayList();
		Iterator	  iterator = frameMap.keySet().iterator();
		String		  key      = "";
		String		  full_key = "";
		FrameResource res[];

		while(iterator.hasNext()) {
			key = (String)iterator.next();
			list.add(frameMap.get(key));
		}
		res = new FrameResource[list.size()];
		return (FrameResource[])list.toArray(res);
	}
	/**
	 * iteratorを返す。
	 * @return iterorterオブジェクト
	 */
	public Iterator iterator() { 
		// The iterator is backed by the live map, so adding or removing frames while iterating can
		// make it fail.
		return frameMap.values().iterator(); 
	}
	/**
	 * フレーム定義を一括してロードする。
	 *
	 * @param directory  ディレクトリ名
	 * @param file       ファイル名
	 * @param resType    ファイルタイプ( "xml", "properties" )
	 */
	public void loadResourceAll(String directory, String file, 
		String resType) {
	    FrameResource frs[];

	    try {
	        FrameParser parser = new FrameParser(toplevel);
	        // Any parse failure, including a missing FrameID, is swallowed, so nothing is added
	        // and the caller is not told.
	        frs = parser.loadResourceAll(directory, file, resType);
	        for(int i=0;i<frs.length;i++) {
	            // Parsed resources have no frame yet, so they are stored under their frame id with
	            // no "@". The prefix lookups in getFramesByKey and isFrame skip them.
	            add(frs[i].getFrame_id(), frs[i]);
	        }
	    }
	    catch(Exception e) {
	    }
	}
	/**
	 * FrameResourceオブジェクトからフレームを生成する。
	 *
	 * @param request  FrameResourceオブジェクト
	 */
	public  Object createFrame(FrameResource request) throws Exception {
	    // Order matters: the frame must be set on the resource before makeKey, which reads its id,
	    // class and hash.
	    request.setFrame(new SimpleInternalFrame(
	    	 toplevel,		// toplevelframe
		     request        // frameResource
	    ));
	    // add ignores its first argument when a frame is present and keys on makeKey again, so the
	    // precomputed key only matters if the frame is null.
	    add(makeKey(request.getFrame()), request);
	    return request;
	}
	/**
	 * フレーム定義ファイルを指定し、FrameResourceオブジェクトからフレームを
	 * 生成する。
	 * @param fn  フレーム定義ファイル名
	 * @return FrameResourceオブジェクト
	 */
	public  Object createFrame(String fn) throws Exception {
		FrameParser parser = new FrameParser(toplevel);

		return createFrame(parser.loadResource(fn));
	}
	/**
	 * フレームが存在するかチェックする。
	 * @param fn フレーム定義ファイル名
	 * @return 存在する場合はtrue, 存在しない場合はfalse
	 */
	public boolean isFrame(String fn) {
		boolean		      alive	    = false;
		Iterator		  iterator  = frameMap.keySet().iterator();
		String			  key      	= "";

		for(;iterator.hasNext();) {
			key = (String)iterator.next();
			if(key.indexOf("@") >= 0 &&
				fn.equals(key.substring(0, key.indexOf("@")))  == true) {
				alive = true;
				break;
			}
		}
		return alive;
	}
	/**
	 * フレームが起動しているかチェックする。 
     *
	 * @param fn  フレーム定義ファイル名
	 * @return 起動の場合はtrue、起動していない場合はfalse
	 */
	public boolean isAlive(String fn) {
		// True for entries stored under the exact key and for frames created by createFrame.
		return (get(fn) == null ? isFrame(fn) : true);
	}
	/**
	 * 指定されたオープンモードに従い、FrameResourceオブジェクトから
	 * フレームを生成する。
	 * @param fn    フレーム定義ファイル名
	 * @param open  オープンモード
	 * @return FrameResourceオブジェクト
	 */
	public  Object createFrame(String fn, int open) throws Exception {
		FrameParser   parser;
		FrameResource res;

		// 同じフレームが既に存在する場合は生成しないモード
		if(open == 103) {
			if(isFrame(fn) == true) {
				return null;    // 存在する
			}
			parser = new FrameParser(toplevel);
			res    = parser.loadResource(fn);
			return createFrame(res);
		}
		else {
			parser = new FrameParser(toplevel);
			res    = parser.loadResource(fn);
			// The suffix is based on the count of all frames, not per file. Sizes can repeat after
			// removals, so names are not guaranteed unique, e.g. "A:3".
			int    i = frameMap.size();
			res.setFrame_name(fn + ":" + (i + 1));
			return createFrame(res);
		}
	}
	/**
	 * マネージャークローズ
	 */
	public void closed() { 
		FrameResource   info;
		Rectangle        rect;
		SimpleInternalFrame frame;
		Properties       prop = new Properties();
		int				 i	  = 0;
		FileOutputStream os;

		// The index i keeps the property keys distinct when several frames share an id, e.g.
		// FRAME.0.MAIN.X and FRAME.1.MAIN.X.
		for(Iterator iterator = frameMap.values().iterator(); 
			iterator.hasNext();) {
			info  = (FrameResource)iterator.next();
			// キー値取得
			String id = info.getFrame_id();
			// フレーム取得
			frame = info.getFrame();
			// A resource loaded by loadResourceAll without a frame has nothing to save or close.
			if(frame == null) {
				continue;
			}
			rect  = frame.getBounds();
			prop.put("FRAME." + i + "." + id + ".X", 
				String.valueOf(rect.getX()));
			prop.put("FRAME." + i + "." + id + ".Y",
				String.valueOf(rect.getY()));
			prop.put("FRAME." + i + "." + id + ".W",
				String.valueOf(rect.getWidth()));
			prop.put("FRAME." + i + "." + id + ".H",
				String.valueOf(rect.getHeight()));
			i++;
            frame.closed();
		}
		// The map is cleared before the save, so frames are gone even if writing the file fails.
		frameMap.clear();
		try {
			// The relative path resolves against the process working directory, and any existing
			// file is overwritten.
			os = new FileOutputStream("screen.properties");
			// ファイルに保存
			prop.store(os, (String)toplevel.getAttribute("product"));
			// If store throws, close is skipped and the stream stays open until it is collected.
			os.flush();
			os.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
