/*
 * Combines several filters into one decision in which deny wins over allow.
 */
package jp.co.telranex.util.daemon.filter;

import java.util.List;

public class FilterUtility {
	/**
	 * 複数のフィルタで、有効かどうかを判断します。
	 * @param list 複数のフィルタ
	 * @return true:有効 false:無効
	 */
	public static boolean isValid(List<IFilter> list) {
		// An empty list passes.
		if( list.size() == 0 ){
			return true;
		}
		boolean bAllow = false;
		boolean bDeny = false;
		for(int i = 0; i < list.size(); i++){
			IFilter filter = list.get(i);
			boolean bIn = filter.isValid();
			// A matching filter of any type other than ALLOW ends the scan with false; otherwise
			// at least one matching ALLOW is needed, so [ALLOW not matching] gives false and
			// [ALLOW matching, DENY not matching] gives true.
			if( bIn && filter.getType() == IFilter.Type.ALLOW){
				bAllow = true;
			}
			else if( bIn ){
				bDeny = true;
				break;
			}
		}
		if( bDeny ){
			return false;
		}
		return bAllow;
	}
}
