package jp.co.telranex.nanchart.graph;

import java.awt.Color;

/**
 * 円グラフのデータを格納するためのクラスとして、
 * 以下の情報を保持する。<br>
 * ○ 円グラフのデータ(data) 円ごとの値<br>
 * ○ 円グラフの説明文(msg) 円ごとの説明文<br>
 * ○ 円グラフの色(col) 各円ごとの色を指定<br>
 * ○ 円グラフの強調(bExp) 該当円を強調するためのもの<br>
 * @see Graph2D
 */
public class PieData
{
	/**
	 * 円グラフのデータとして、doubleで値を定義します。
	 */
	double data;
	
	/**
	 * 円グラフの凡例を定義します。
	 */
	String msg;
	
	/**
	 * 円グラフの色を定義します。
	 * @see Color
	 */
	Color col;

	/**
	 * 円グラフ時に、該当円を強調させます。
	 * @see Graph2D
	 */
	boolean bExp;

	/**
	 * bExp marks this slice to be pulled out from the centre, by the PieGraph nExp amount.
	 */
	public PieData( double data, String msg, Color col, boolean bExp )
	{
		this.data = data;
		this.msg = msg;
		this.col = col;
		this.bExp = bExp;
	}
	
	/**
	 * 【重要】 <br>
	 * データを取得します。
	 *
	 * @return 円グラフのデータを取得可能です。
	 */
	public double getData()
	{
		return data;
	}

	/**
	 * 【重要】 <br>
	 * 凡例を取得します。
	 *
	 * @return 凡例の文字列を取得可能です。
	 */
	public String getMsg()
	{
		return msg;
	}

	/**
	 * 【重要】 <br>
	 * 色を取得します。
	 *
	 * @return 該当する円の色を取得可能です。
	 */
	public Color getColor()
	{
		return col;
	}

	/**
	 * 【重要】 <br>
	 * 円グラフの強調を取得します。
	 *
	 * @return 強調するかどうかのステータスを返します。
	 */
	public boolean getExploded()
	{
		return bExp;
	}

	/**
	 * 【重要】 <br>
	 * 円グラフのデータを変更します。
	 *
	 * @param data 円グラフのデータを設定します。
	 */
	public void setData( double data )
	{
		this.data = data;
	}
	
	/**
	 * 【重要】 <br>
	 * 円グラフの凡例を変更します。
	 *
	 * @param msg 円の凡例を設定します。
	 */
	public void setMsg( String msg )
	{
		this.msg = msg;
	}
	
	/**
	 * 【重要】 <br>
	 * 色を変更します。
	 *
	 * @param col 円の色を設定します。
	 */
	public void setColor( Color col )
	{
		this.col = col;
	}

	/**
	 * 【重要】 <br>
	 * 強調を変更します。
	 *
	 * @param bExp 強調の有無を設定します。
	 */
	public void setExploded( boolean bExp )
	{
		this.bExp = bExp;
	}
}
