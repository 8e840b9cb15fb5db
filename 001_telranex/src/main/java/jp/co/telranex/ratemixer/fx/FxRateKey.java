/*
 * Identifies a rate by currency pair and term and serves as the key of FxRate.
 */
package jp.co.telranex.ratemixer.fx;

import jp.co.telranex.fxutil.CcyPair;
import jp.co.telranex.transfer.IDataKey;

public class FxRateKey implements IDataKey
{
	private static final long serialVersionUID = 1L;
		
	
	CcyPair pair;		
	String term;		// 'SP', 'SWAP'

	public FxRateKey(CcyPair pair, String term) 
	{
		this.pair = pair;
		this.term = term;
	}
	
	@Override
	public boolean match(IDataKey cmp) 
	{
		// Null fields in this key act as wildcards: a null pair or term matches anything in cmp.
		FxRateKey fx = (FxRateKey)cmp;
		
		if ((pair!=null) && !pair.equals(fx.pair)) return false;
		if ((term!=null) && !term.equals(fx.term)) return false;
		
		return true;
	}

	@Override
	public boolean equals(Object o) 
	{
		if (!(o instanceof IDataKey)) return false;
		
		IDataKey cmp = (IDataKey)o;
		FxRateKey fx = (FxRateKey)cmp;

		// Unlike match, equals treats null as a value: a null field matches only null.
		if ((pair==null) && (fx.pair!=null)) return false;
		if ((term==null) && (fx.term!=null)) return false;
		if ((pair!=null) && !pair.equals(fx.pair)) return false;
		if ((term!=null) && !term.equals(fx.term)) return false;
		
		return true;
	}
	
	@Override
	public int hashCode()
	{
		// Needs non-null pair and term; the sum is the same when the two currencies are swapped.
		int ret = pair.getCcy1().hashCode() + pair.getCcy2().hashCode() + term.hashCode();
		
		return ret;
	}
	@Override
	public String toString() 
	{
		return pair + ":" + term;
	}
	
	public CcyPair getCcyPair() {
		return pair;
	}

	public String getTerm() {
		return term;
	}


}
