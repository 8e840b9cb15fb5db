/*
 * Compiles an expression string into a tree of CalcNode in a single pass over the Tokenizer's
 * tokens. Numbers become DecimalNode, an identifier followed by "(" becomes a FunctionNode whose
 * comma-separated arguments are compiled recursively, any other identifier becomes a StringNode,
 * and a parenthesized group becomes a recursively compiled subtree. Operands are attached as the
 * right child of the most recent operator. Operators are placed by comparing their level with that
 * of the previous operator.
 */
package jp.co.telranex.util.calc;

/**
 * 実行式をコンパイル.
 * 実行式オブジェクトをツリー構造にして返す.
 */
public class CalcCompiler {
	String exp;

	/**
	 * コンパイル実行
	 *
	 * @param exp 実行式をあらわす式文字列
	 * @return ノード
	 * @throws Exception
	 */
	public CalcNode compile(String exp) throws Exception {
		this.exp=exp;
		return compile();
	}

	/**
	 * コンパイル実行
	 *
	 * @return ノード
	 * @throws Exception
	 */
	public CalcNode compile() throws Exception {
		CalcNode topNode=createNode(exp);
		return topNode;
	}

	/**
	 * ノード生成
	 *
	 * @param exp 実行式
	 * @return ノード
	 * @throws Exception
	 */
	protected CalcNode createNode(String exp) throws Exception {
		CalcNode topNode=null;
		CalcNode prevNode=null;
		CalcNode prevOpe=null;
		CalcNode node=null;
		// Returns null when the string holds no tokens, because the loop ends before any node is
		// created.
		Tokenizer tokenizer=new Tokenizer(exp);
		for (;;) {
			String tok=tokenizer.nextToken();
			if (tokenizer.getType()==Tokenizer.TYPE_EOF)
				break;
			switch (tokenizer.getType()) {
				case Tokenizer.TYPE_NUMBER:
					node=new DecimalNode(tok);
					addNode(prevOpe,node);
					break;
				case Tokenizer.TYPE_LITERAL:
					//Function/Globalの判断
					String next=tokenizer.peekToken();
					// peekToken restores the position afterwards, so only the explicit nextToken
					// call consumes the "(".
					if (next!=null && next.equals("(")) {
						//Function
						//記号"("を読み飛ばす
						tokenizer.nextToken();
						//式内で"("と対応する")"までを抜き出す
						String blank=tokenizer.searchBlanket();
						CalcNode[] arr=null;
						// An empty argument text, as in "f()", gives a function with zero
						// parameters.
						if (blank!=null && blank.length()<=0)
							arr=new CalcNode[0];
						else
							arr=createNodeArray(blank);
						node=new FunctionNode(tok,arr);
						addNode(prevOpe,node);
					} else {
						//Global
						node=new StringNode(tok);
						addNode(prevOpe,node);
					}
					break;
				default:
					if (tok.equals("(")) {
						tok=tokenizer.searchBlanket();
						node=createNode(tok);
						//より優先度の高い(カッコ)
						node.level=99;
						addNode(prevOpe,node);
					} else {
						//演算子
						node=new OperatorNode(tok);
						// For "1+2", the 1 is already topNode; the "+" takes it as its left child
						// and becomes the root, and the 2 then becomes its right child.
						if (prevOpe==null) {
							//最初の演算子
							node.child1=prevNode;
							topNode=node;
						} else if (node.getLevel()>prevOpe.getLevel()) {
							addOpe(prevOpe,node);
						} else {
							//ツリーを遡る
							if (prevOpe.parent==null || node.getLevel()<=prevOpe.parent.getLevel()) {
								// For "2*3+4", "+" does not outrank "*" and there is no parent, so
								// the whole tree becomes its left child.
								node.child1=topNode;
								topNode=node;
							} else {
								addOpe(prevOpe.parent,node);
							}
						}
						prevOpe=node;
					}
			}
			// Until the first operator appears, the latest operand is the root, so a single-term
			// expression returns that node.
			if (prevOpe==null) {
				topNode=node;
			}
			prevNode=node;
		}
		return topNode;
	}

	/**
	 * Makes the operand the right child of the latest operator; with no operator yet, the operand
	 * stays unattached.
	 */
	private void addNode(CalcNode prevOpe,CalcNode node) {
		if (prevOpe!=null) {
			prevOpe.child2=node;
			node.parent=prevOpe;
		}
	}

	/**
	 * The new operator takes over prevOpe's right operand as its own left child and then takes
	 * that slot itself.
	 */
	private void addOpe(CalcNode prevOpe,CalcNode node) {
		if (prevOpe!=null) {
			node.child1=prevOpe.child2;
			prevOpe.child2=node;
			node.parent=prevOpe;
		}
	}

	/**
	 * ノード列作成.
	 * 関数の引数に使用.
	 *
	 * @param exp 実行式
	 * @return ノード列配列
	 * @throws Exception
	 */
	protected CalcNode[] createNodeArray(String exp) throws Exception {
		// Each piece separated by a comma outside parentheses is compiled as its own expression.
		String[] arr=splitArgs(exp);
		CalcNode[] ret=new CalcNode[arr.length];
		for (int i=0;i<arr.length;i++) {
			ret[i]=createNode(arr[i]);
		}
		return ret;
	}

	/**
	 * Parenthesis depth keeps commas in nested calls from splitting: "a,f(b,c)" gives
	 * ["a","f(b,c)"]. Trailing empty pieces are dropped while at least one piece remains, so "a,"
	 * gives ["a"].
	 */
	private String[] splitArgs(String exp) {
		java.util.List<String> list=new java.util.ArrayList<String>();
		int depth=0;
		int start=0;
		for (int i=0;i<exp.length();i++) {
			char c=exp.charAt(i);
			if (c=='(') {
				depth++;
			} else if (c==')') {
				depth--;
			} else if (c==',' && depth==0) {
				list.add(exp.substring(start,i));
				start=i+1;
			}
		}
		list.add(exp.substring(start));
		while (list.size()>1 && list.get(list.size()-1).length()==0)
			list.remove(list.size()-1);
		return list.toArray(new String[0]);
	}
}
