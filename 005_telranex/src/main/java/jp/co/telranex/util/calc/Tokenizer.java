package jp.co.telranex.util.calc;

/**
 * Tokenizer.<br />
 * 実行式の文字列をコンパイルする為に、文字列のトークン化を行う.<br />
 * トークンタイプは以下の通り.
 * <ul>
 * <li>数値 {@link #TYPE_NUMBER}</li>
 * </ul>
 */
class Tokenizer {
	public static final int TYPE_INIT=-1;	//初期状態
	public static final int TYPE_EOF=-2;	//終了
	public static final int TYPE_NULL=-3;	//空文字

	public static final int TYPE_NUMBER=1;	//数値
	public static final int TYPE_LITERAL=2;	//識別子:Char or _ or $
	public static final int TYPE_DOT=8;		//ピリオド
	public static final int TYPE_OTHER=9;	//その他

	/**
	 * Starts as TYPE_EOF; each nextToken resets it before reading.
	 */
	int type=-2;		//初期値TYPE_EOF

	String exp;
	StringBuffer buf=new StringBuffer();

	int pos=0;	//予読しない場合に進める

	/**
	 * コンストラクタ
	 *
	 * @param exp 実行式
	 */
	Tokenizer(String exp) {
		this.exp=exp;
	}

	/**
	 * 先読み:次のトークンを読み出すが、予読になるので位置は変更しない.
	 *
	 * @return トークン文字列
	 */
	String peekToken() {
		int nPos=pos;
		String ret=nextToken();
		//予読用に位置を戻す処理
		pos=nPos;
		return ret;
	}

	/**
	 * 次のトークンを読み出して位置を進める.
	 *
	 * @return トークン文字列
	 */
	String nextToken() {
		type=TYPE_EOF;
		buf.setLength(0);
		// Trailing whitespace returns "" with TYPE_EOF, so callers test getType rather than the
		// string.
		if (pos>=exp.length())
			return null;	//終端
		while (pos<exp.length()) {
			//順次、一文字ずつ切り出して種別ごとの解説
			char c=exp.charAt(pos);

			//文字種チェック
			int nType=getCharType(c);
			// Whitespace does not end a token, so "1 2" reads as "12".
			if (nType==TYPE_NULL) {
				//空白:読み飛ばし
				;
			} else {
				//有効文字
				if (type==TYPE_EOF) {
					type=nType;
				}
				// A number ends at a letter or symbol but not at a dot, so "1.5" is one token. An
				// identifier ends only at a symbol, so "x1" and "Math.PI" are single tokens.
				if ((type==TYPE_NUMBER && (nType==TYPE_LITERAL || nType==TYPE_OTHER))
					|| (type==TYPE_LITERAL && nType==TYPE_OTHER)) {
					//記号や空白、数字以外の文字が混入したら終了:次のトークン
					break;
				}
				buf.append(c);

				// Symbols are always one character each, so "**" yields two tokens.
				if (type==TYPE_OTHER) {
					//記号のときは1文字切り出したら終了:記号の繋げ機能無し
					pos++;
					break;
				}
			}
			pos++;
		}
		return buf.toString();
	}

	int getCharType(char c) {
		int nRet=TYPE_OTHER;
		if (Character.isWhitespace(c)) {
			nRet=TYPE_NULL;	//空白
		} else if (c>='0' && c<='9') {
			// Digits are checked before identifier characters, because isJavaIdentifierPart is
			// also true for digits.
			nRet=TYPE_NUMBER;
		} else if (Character.isJavaIdentifierStart(c)
			|| Character.isJavaIdentifierPart(c)) {
			nRet=TYPE_LITERAL;
		} else if (c=='.') {
			nRet=TYPE_DOT;
		}
		return nRet;
	}

	int getType() {
		return type;
	}

	/**
	 * "("と")"の優先順位を実装するために、ブロック("("～")")の中を取り出す.
	 * 式全体は、
	 * <pre>
	 * (... "(" ... ")" ...)
	 * </pre>
	 * 上のような構造で、「...」の部分に「（～）」があるとき、
	 * このメソッドを実行すると「...」部分が取り出される
	 *
	 * @return ブロック("("～")")の中
	 * @throws Exception
	 */
	String searchBlanket() throws Exception {
		//カッコの深さ
		int depth=1;
		//開始位置
		int start=pos;
		// Called just after a "(" has been consumed, hence depth 1. From "(a+(b))*2" it returns
		// "a+(b)" and leaves pos after the matching ")".
		while (pos<exp.length()) {
			//順次、一文字ずつ切り出して種別ごとの解説
			char c=exp.charAt(pos);

			if (c=='(') {
				depth++;
			} else if (c==')') {
				if (--depth==0) {
					pos++;
					break;
				}
			}
			pos++;
		}
		if (depth!=0) {
			throw new SyntaxException(")が足りません。");
		}
		//")"の位置ひとつ前までで結果作成
		String ret=exp.substring(start,pos-1);
		return ret;
	}
}
