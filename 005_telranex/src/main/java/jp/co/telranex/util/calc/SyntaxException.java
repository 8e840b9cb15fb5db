package jp.co.telranex.util.calc;

/**
 * 解析エラー.
 */
public class SyntaxException extends Exception
{

	/**
	 * A fixed serialVersionUID keeps the serialized form stable across recompiles.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ.
	 */
	public SyntaxException() {
	}

	/**
	 * コンストラクタ.
	 *
	 * @param msg エラーメッセージ
	 */
	public SyntaxException(String msg) {
		super(msg);
	}
}
