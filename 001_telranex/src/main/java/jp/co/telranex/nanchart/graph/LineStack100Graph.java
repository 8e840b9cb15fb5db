package jp.co.telranex.nanchart.graph;

/**
 * Y座標のある点を100%とし、それのパーセント表示を行うときの、<br>
 * Y軸の最大値を定義します。<br>
 *
 * @see Graph2D
 * @see Stack100Storage
 */
public class LineStack100Graph extends LineStackGraph
{
	/**
	 * XとYのデータを持たないデフォルトコンストラクタ。
	 * @see Graph2D
	 */
	public LineStack100Graph()
	{
		// The StackStorage set by the LineStackGraph constructor is replaced with a
		// Stack100Storage, and bStack stays true.
		setStorage( new Stack100Storage() );
	}
	
	/**
	 * Xの最大値・最小値、Yの最大値・最小値を初期値でセットします。
	 *
	 * @param xMin Xの最小値
	 * @param xMax Xの最大値
	 * @param yMin Yの最小値
	 * @param yMax Yの最大値
	 */
	public LineStack100Graph( double xMin, double xMax, double yMin, double yMax )
	{
		setStorage( new Stack100Storage( xMin, xMax, yMin, yMax ) );
	}

	/**
	 * Xの最大値・最小値、Yの最大値・最小値を初期値でセットします。
	 *
	 * @param xMin Xの最小値
	 * @param xMax Xの最大値
	 * @param yMin Yの最小値
	 * @param yMax Yの最大値
	 */
	public LineStack100Graph( Object xMin, Object xMax, Object yMin, Object yMax )
	{
		setStorage( new Stack100Storage( xMin, xMax, yMin, yMax ) );
	}
	
	/**
	 * ストレージクラスを引数で指定します。
	 *
	 * @param map データとなるストレージクラスを設定します。
	 */
	public LineStack100Graph( GraphStorage map )
	{
		// Here the storage given by the caller is kept as it is; no Stack100Storage is put in.
		super( map );
	}
}
