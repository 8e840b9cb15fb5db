package jp.co.telranex.nanchart.graph;

/**
 * 積み上げ折線グラフを扱うためのクラス。<br>
 * 前回の座標と比べて、線でつなぐため点の情報も保有する。
 * 点状にするためには、線色を白色にして表示する。
 * <p>
 * 以下のクラスで基本的に点、線を扱う。<br>
 * ○ LineStackGraph グラフ <br>
 * ○ StackStorage データ <br>
 * @see StackStorage
 */
public class LineStackGraph extends LineGraph
{
	/**
	 * XとYのデータを持たないデフォルトコンストラクタ。
	 * @see Graph2D
	 */
	public LineStackGraph()
	{
		// bStack is set after the storage, and it overrides the false that LineGraph set.
		setStorage( new StackStorage() );
		bStack = true;
	}

	/**
	 * Xの最大値・最小値、Yの最大値・最小値を初期値でセットします。
	 *
	 * @param xMin Xの最小値
	 * @param xMax Xの最大値
	 * @param yMin Yの最小値
	 * @param yMax Yの最大値
	 */
	public LineStackGraph( double xMin, double xMax, double yMin, double yMax )
	{
		setStorage( new StackStorage( xMin, xMax, yMin, yMax ) );
		bStack = true;
	}

	/**
	 * Xの最大値・最小値、Yの最大値・最小値を初期値でセットします。
	 *
	 * @param xMin Xの最小値
	 * @param xMax Xの最大値
	 * @param yMin Yの最小値
	 * @param yMax Yの最大値
	 */
	public LineStackGraph( Object xMin, Object xMax, Object yMin, Object yMax )
	{
		setStorage( new StackStorage( xMin, xMax, yMin, yMax ) );
		bStack = true;
	}

	/**
	 * ストレージクラスを引数で指定します。
	 *
	 * @param map データとなるストレージクラスを設定します。
	 */
	public LineStackGraph( GraphStorage map )
	{
		super( map );
		bStack = true;
	}
}
