/*
 * Keeps dialog definitions in a map keyed by dialog ID. Each value is a DialogResource that
 * DialogParser builds for the shared Toplevel. createDialog attaches a new SimpleDialog to a
 * resource and registers it. loadResourceAll registers definitions without building dialogs.
 * closed() shuts every attached dialog and empties the map.
 */
package jp.co.telranex.util.pooh.dialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.telranex.util.pooh.simple.SimpleDialog;
import jp.co.telranex.util.pooh.top.Toplevel;

/**
 * <p>
 * Description: <br>
 * ダイアログHandrerクラス
 * </p>
 * 
 */
public class DialogManager {
	Map dialogMap = new HashMap();

	Toplevel toplevel = null;

	public DialogManager(Toplevel _toplevel) {
		toplevel = _toplevel;
	}

	public void remove(String fn) {
		dialogMap.remove(fn);
	}
	
	public void removeAll(){
		dialogMap.clear();
	}

	public void add(String fn, Object dialog) {
		// A duplicate ID replaces the earlier entry, so closed() no longer reaches that entry's
		// dialog.
		dialogMap.put(fn, dialog);
	}

	public Object get(String fn) {
		return dialogMap.get(fn);
	}

	public Object getDialogResource(String fn) throws Exception {
		DialogParser parser = new DialogParser(toplevel);
		return parser.loadResource(fn);
	}

	public Object createDialog(DialogResource request) throws Exception {
		request.setDialog(new SimpleDialog(toplevel, request));
		add(request.getDialog_id(), request);
		return request;
	}

	public Object createDialog(String fn) throws Exception {
		DialogParser parser = new DialogParser(toplevel);
		return createDialog(parser.loadResource(fn));
	}

	public void loadResourceAll(String path, String resType) {
		try {
			DialogParser parser = new DialogParser(toplevel);
			// A failure while reading is caught, so nothing is registered and the caller gets no
			// signal.
			DialogResource[] drs = parser.loadResourceAll(path, resType);
			for (int i = 0; i < drs.length; i++) {
				add(drs[i].getDialog_id(), drs[i]);
			}
		} catch (Exception e) {
		}
	}
	
	/* アプリ終了時の処理 */
	public void closed() {
		Iterator iterator = dialogMap.values().iterator();
		while (iterator.hasNext()) {
			// The cast needs every stored value to be a DialogResource, although add accepts any
			// Object.
			DialogResource info = (DialogResource) iterator.next();
			SimpleDialog dialog = info.getDialog();
			// リソースのみ読み込まれたエントリはダイアログを持たない
			if (dialog != null) {
				dialog.closed();
			}
		}
		dialogMap.clear();
	}
	
	public boolean isAlive(String fn){
		// Also true for entries that hold only a resource and have no dialog built yet.
		return get(fn) != null;
	}
	
	public Iterator iterator(){
		// The iterator walks the live map, so removing through it removes the entry.
		return dialogMap.values().iterator();
	}
}
