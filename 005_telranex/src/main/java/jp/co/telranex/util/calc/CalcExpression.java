package jp.co.telranex.util.calc;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * 実行式インタプリタ実装クラス.<br />
 * 実行式を受け取り、解析・演算を行う.<br />
 * 結果は、{@link java.math.BigDecimal}オブジェクトとして返す.<br />
 * 解析された実行式は、<i>{@link CalcNode}</i>として保持されるので、ノード数分の<i>CalcNode</i>をもつ.
 * 実行式が長ければメモリ使用量はかなり多い.<br />
 * 対応演算子は四則演算のみ.
 * <ul>
 * <li><strong>+</strong> 加算</li>
 * <li><strong>-</strong> 減算</li>
 * <li><strong>*</strong> 乗算</li>
 * <li><strong>/</strong> 除算</li>
 * <li><strong>( <i>式</i> )</strong> 式をカッコで括り、優先順位を上げる</li>
 * </ul>
 * 実行式には、以下の項目を記述する.
 * <ul>
 * <li><strong>値</strong> 数字で値を記述する.<br />
 * 現在のところ、変数の使用は出来ない.</li>
 * <li><strong>変数</strong> 識別子を記述すると、呼出し時に<i>コールバック</i>を行う.<br />
 * コールバックとして「<i>ICalcCallback</i>」を実装したクラスをセットする.</li>
 * <li><strong>関数</strong> 識別子に"("と")"をつけ、"("と")"の間に「<i>式</i>」をカンマ区切りで記述する.<br />
 * 例) <code>function(value, 50, (sample - 20))</code><br />
 * 「<i>function</i>」が関数名で、「<i>value</i>」と「<i>(sample - 20)</i>」が式で引数になる.
 * <ul>
 * <li>Javaの機能として、<em>Math</em>クラスが登録されている.<br />
 * <em>Math.min(x,y)</em>のように使用すればよい.</li>
 * <li>その他のクラスは{@link #include(Class)}または{@link #include(Object)}メソッドで<em>Class</em>または<em>Object</em>を登録し、その後に{@link #getField(String)}メソッドや{@link #callMethod(Function)}で使用することができる.</li>
 * <li>関数は、登録した<em>Class</em>または<em>Object</em>のPublicフィールドを読み込むか、Publicメソッドを呼び出す.</li>
 * <li>呼出し時にパラメータとなる数値のクラスと、メソッド処理に必要なクラスは一致するとは限らない.
 * 自動的にint,long,float,double,BigDecimal,BigIntegerは<em>CalcExpression</em>で処理し、
 * 自動変換を行う.<br />
 * 例)
 * <code>
 * max = Math.max(current - 1, 0)
 * </code><br />
 * 呼出しされるメソッドは、以下のようになる.
 * <pre>
 * Math.max(int, int)
 * </pre><br />
 * パラメータとして送られる、<em>current - 1</em>は"式"なので自動処理し、<em>int</em>が結果になる.<br />
 * また、同じような名前のメソッドが幾つも登録されていると、クラス解析機能が貧弱なので想定しない処理がされる可能性がある.</li>
 * <li>コールバックする場合は、Functionオブジェクトからクラス名と関数名、パラメータの式を取り出してコールバックするので、
 * 自由にフィールドやメソッドを処理できる.</li>
 * </ul>
 * </li>
 * </ul>
 */
public class CalcExpression {
	String exp;

	ICalcCallback callback;

	CalcCompiler compiler=new CalcCompiler();
	/**
	 * Built on the first calc() and reused by later calls.
	 */
	CalcNode topNode;

	// パス一覧:型指定
	Map<String,Class<?>> mapCls=new HashMap<String,Class<?>>();
	// パス一覧:オブジェクト
	Map<String,Object> mapObj=new HashMap<String,Object>();

	/**
	 * コンストラクタ.
	 *
	 * @param exp 実行式
	 * @throws SyntaxException
	 */
	public CalcExpression(String exp) throws SyntaxException {
		this.exp=exp;
		// Registered under the short name, so "Math.max(a,b)" resolves without a package prefix.
		include("Math",Math.class);
	}

	/**
	 * コールバック処理をセット.
	 *
	 * @param callback コールバック
	 */
	public void setCallback(ICalcCallback callback) {
		this.callback=callback;
	}

	/**
	 * クラス追加.
	 *
	 * @param name クラス名
	 * @param cls クラス
	 */
	public void include(String name,Class<?> cls) {
		mapCls.put(name,cls);
	}

	/**
	 * クラス追加.
	 *
	 * @param cls クラス
	 */
	public void include(Class<?> cls) {
		// The key is the fully qualified name, e.g. "java.lang.Math".
		include(cls.getName(),cls);
	}

	/**
	 * オブジェクト追加.
	 *
	 * @param name クラス名
	 * @param obj オブジェクト
	 */
	public void include(String name,Object obj) {
		// The object is stored under the same key as its class; getField and callMethod use it as
		// the call target. Classes registered without an object get a null target, so only their
		// static members can be used.
		include(name,obj.getClass());
		mapObj.put(name,obj);
	}

	/**
	 * オブジェクト追加.
	 *
	 * @param obj オブジェクト
	 */
	public void include(Object obj) {
		// The instance is registered under its fully qualified class name.
		include(obj.getClass().getName(),obj);
	}

	/**
	 * 実行.
	 *
	 * @return 計算結果
	 * @throws Exception
	 */
	public BigDecimal calc() throws Exception {
		if (topNode==null)
			compile();
		return calc(topNode);
	}

	/**
	 * コンパイル.
	 *
	 * @throws Exception
	 */
	public void compile() throws Exception {
		topNode=compiler.compile(exp);
	}

	/**
	 * 実行:ノードを辿った計算
	 *
	 * @param node ノード
	 * @return 計算結果
	 * @throws Exception
	 */
	protected BigDecimal calc(CalcNode node) throws Exception {
		BigDecimal ret=null;
		switch (node.getType()) {
			case CalcNode.TYPE_VALUE:
				ret=((DecimalNode)node).getValue();
				break;
			// A registered field is tried first, then the callback; a SyntaxException is thrown
			// when neither applies.
			case CalcNode.TYPE_LITERAL:
				//グローバル変数
				String name=((StringNode)node).getString();
				//フィールド
				ret=getField(name);
				if (ret==null) {
					//セットされるインタフェース実装メソッドをコール
					if (callback==null)
						throw new SyntaxException("callback not found. var=["+name+"]");
					ret=callback.getValue(name);
				}
				break;
			// A reflective method is tried first. The callback receives arguments that have
			// already been evaluated.
			case CalcNode.TYPE_FUNCTION:
				//グローバルメソッド
				Function func=((FunctionNode)node).getFunction();
				//メソッド
				ret=callMethod(func);
				if (ret==null) {
					//セットされるコールバックをコール
					if (callback==null)
						throw new SyntaxException("callback not found. function=["+func.getName()+"]");
					//パラメータ
					CalcNode[] param=func.getParam();
					BigDecimal[] bprm=new BigDecimal[param.length];
					for (int i=0;i<param.length;i++) {
						bprm[i]=calc(param[i]);
					}
					ret=callback.callFunction(func.getName(),bprm);
				}
				break;
			case CalcNode.TYPE_OPERATOR:
				Operator ope=((OperatorNode)node).getOperator();
				// The right operand is evaluated before the left; this is visible only through
				// callback side effects.
				BigDecimal prm2=calc(node.getChild2());
				BigDecimal prm1=calc(node.getChild1());
				ret=ope.calc(prm1,prm2);
				break;
		}
		return ret;
	}

	/**
	 * Publicフィールドを読み出し.
	 *
	 * @param name フィールド名
	 * @return 値
	 * @throws Exception
	 */
	public BigDecimal getField(String name) throws Exception {
		// The name is split at the last dot: "a.b.C.x" gives class key "a.b.C" and field "x". A
		// name without a dot returns null, so it goes to the callback.
		int idx=name.lastIndexOf(".");
		if (idx<0)
			return null;
		String clsName=name.substring(0,idx);
		Class<?> cls=mapCls.get(clsName);
		if (cls==null)
			return null;
		String fldName=name.substring(idx+1);
		//フィールドの有無を確認（無いときはnullを返す）
		Field fld=null;
		// A missing field yields null instead of an exception, leaving the name to the callback.
		try {
			fld=cls.getField(fldName);
		} catch(NoSuchFieldException ex) {
		}
		if (fld==null)
			return null;
		//オブジェクト（staticは無し）
		Object obj=mapObj.get(clsName);
		//値
		BigDecimal ret=new BigDecimal(fld.getDouble(obj));	//<- どんな値も取れる訳じゃない…
		return ret;
	}

	/**
	 * Publicメソッド呼び出し.<br />
	 * 想定した複数パラメータの中から、パラメータと一致するメソッドを自動認識する.<br />
	 * 利用可能な型は、<em>float,double,int,long,BigDecimal,BigInteger</em>.<br />
	 * 戻り値はBigDecimalに変換して返す.
	 *
	 * @param func 関数
	 * @return 計算結果
	 * @throws Exception
	 */
	public BigDecimal callMethod(Function func) throws Exception {
		int idx=func.getName().lastIndexOf(".");
		if (idx<0)
			return null;
		String clsName=func.getName().substring(0,idx);
		Class<?> cls=mapCls.get(clsName);
		// "Integer.max" also matches a class registered as "java.lang.Integer".
		if (cls==null) {
			//java.lang決め打ち
			clsName="java.lang."+clsName;
			cls=mapCls.get(clsName);
			if (cls==null)
				return null;
		}
		//メソッド名
		String mtdName=func.getName().substring(idx+1);
		//メソッドの有無を確認（ここの処理はFieldとは違い、無いときnullが帰ってくる）
		Method[] arrMtd=cls.getMethods();
		Method mtd=null;
		// The first public method with a matching name and argument count is taken. getMethods
		// returns methods in no particular order, so overloads with the same count are picked
		// unpredictably.
		for (int i=0;i<arrMtd.length;i++) {
			if (arrMtd[i].getName().equals(mtdName) && arrMtd[i].getParameterTypes().length==func.getParam().length) {
				mtd=arrMtd[i];
				break;
			}
		}
		if (mtd==null)
			return null;
		//パラメータ
		Object[] param=new Object[func.getParam().length];
		Class<?>[] types=mtd.getParameterTypes();
		// intValue and longValue drop the fraction, so 2.7 becomes 2. A parameter type not listed
		// leaves its argument null.
		for (int i=0;i<param.length;i++) {
			BigDecimal bprm=calc(func.getParam()[i]);
			//型に合わせた変換
			if (types[i]==double.class)
				param[i]=bprm.doubleValue();
			else if (types[i]==float.class)
				param[i]=bprm.floatValue();
			else if (types[i]==int.class)
				param[i]=bprm.intValue();
			else if (types[i]==long.class)
				param[i]=bprm.longValue();
			else if (types[i]==BigDecimal.class)
				param[i]=bprm;
			else if (types[i]==BigInteger.class)
				param[i]=BigInteger.valueOf(bprm.longValue());
		}
		//オブジェクト（staticは無し）
		Object obj=mapObj.get(clsName);
		//実行
		Object ret=mtd.invoke(obj,param);
		//戻り値の変換
		BigDecimal dec=null;
		// Numeric results pass through double. Any other return type gives null, and calc then
		// calls the callback after the method has already run.
		if (mtd.getReturnType()==double.class)
			dec=new BigDecimal(((Double)ret).doubleValue());
		else if (mtd.getReturnType()==float.class)
			dec=new BigDecimal(((Float)ret).doubleValue());
		else if (mtd.getReturnType()==int.class)
			dec=new BigDecimal(((Integer)ret).doubleValue());
		else if (mtd.getReturnType()==long.class)
			dec=new BigDecimal(((Long)ret).doubleValue());
		else if (mtd.getReturnType()==BigDecimal.class)
			dec=(BigDecimal)ret;
		return dec;
	}

	/**
	 * テスト用:ツリーのテキスト出力
	 */
	public String toString() {
		// Empty until compile() or calc() has run.
		if (topNode==null)
			return "";
		return topNode.toString();
	}
}
