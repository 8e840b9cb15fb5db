/*
 * Builds a tree of ELM nodes from a properties file on the class path and reads values for those
 * nodes back out of it. The tree shape comes only from commented lines such as #key=: the first
 * gives the root, and each later one gives a dotted path of names, each optionally followed by a
 * numeric index. parseFile must run first; the lookup methods then walk that tree.
 */
package jp.co.telranex.util.prop;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * プロパティファイルを解析します。
 *
 */
public class CmnPropParser
{
	PropParser parser = new PropParser();

	/**
	 * 文書ツリーをELMに変換して返します。<br>
	 *
	 * @param File ファイル名
	 * @return 全エレメントを子に持つ文書の根のELM
	 * @throws Exception
	 */
	public ELM parseFile(String File) throws Exception
	{
		parser.parseFile(File) ;
		return parser.getDocument();
	}

	/**
	 * 孫・子いずれも関係なし、指定した親の直下、名前、非連続を基準に検索し、見つけたELMを戻します。
	 *
	 * @param Elm 親
	 * @param name 名称
	 * @return 親の名称が名前に一致する子、無い場合0の配列
	 */
	public ELM[] getSpecificELMsByELM(ELM Elm, String name)
	{
		List list = new ArrayList();
		ELM tmp;
		// Only direct children are checked and their index is ignored, so menu.1 and menu.2 both
		// match "menu". A node without children gives an empty array, not null.
		LinkedList childnodes = Elm.getChildren();

		if (childnodes != null)
		{
			for (int i = 0, sum = childnodes.size(); i < sum; i++)
			{
				tmp = (ELM) childnodes.get(i);

				if (name.equals(tmp.getName()))
				{
					list.add(tmp);
				}
			}
		}

		ELM[] result = new ELM[list.size()];
		return (ELM[]) list.toArray(result);
	}
	
	/**
	 * Scratch text that getName appends to; it is shared across calls and must be emptied before
	 * each key is built.
	 */
	String fullname = "";

	/**
	 * 指定したELMの属性から、指定した属性名の属性値を戻します。<br>
	 *
	 * @param Elm 対象の要素
	 * @param name 属性名
	 * @return 対象要素から指定された属性名の属性値
	 */
	public String getAttributeByELM(ELM Elm, String name)
	{
		fullname = "";
		String parentname = parser.getName(Elm);
		// For a node item under menu.1 under root app, the prefix is app.menu.1. and the key for
		// name label is app.menu.1.item.label. A missing key yields an empty string, never null.
		String value = parser.getProperty(parentname+Elm.getPropName()+"."+name);

		return value==null?"":value;
	}

	/**
	 * プロパティのキー＞＞＞すべてコメントと定義する＞＞＞ユニークなキー＞＞＞それを根とした最長最右のツリー。
	 */
	protected class PropParser
	{

		protected Properties Prop = new Properties();
		protected LinkedList keyList = new LinkedList();
		protected ELM rootELM = null;

		public ELM getDocument()
		{
			return rootELM;
		}

		public PropParser()
		{
		}

		public void parseFile(String file_name) throws Exception
		{
			ClassLoader lo = this.getClass().getClassLoader();
			file_name = file_name.replace('.', '/');
			// Dots become slashes, so conf.app loads conf/app.properties. The file is opened
			// twice, once for the values and once to scan comment keys.
			URL url = lo.getResource(file_name + ".properties");

			Prop.load(url.openStream());

			BufferedReader inReader = new BufferedReader(new InputStreamReader(url.openStream()));
			String inputString = "";
			int equa;

			while ((inputString = inReader.readLine()) != null)
			{
				if (0 <= (equa = inputString.indexOf("=")))
				{
					// Only lines that start with # and contain = count; the key is the text
					// between them, and anything after = is ignored.
					if (inputString.charAt(0) == '#')
					{
						keyList.add(inputString.substring(1, equa));
					}
				}
			}

			// At least one such line is required, and the first one becomes the root with index
			// -1.
			rootELM = new ELM(null, (String) keyList.get(0), -1);

			deploy(rootELM);
		}

		public String getName(ELM elm)
		{
			ELM parent = elm.getParentELM();

			// Recursion stops at a direct child of the root and adds the root's name. Each outer
			// level reads fullname before it recurses, so the prefix grows from the root down:
			// app. first, then app.menu.1.
			if (parent.parent == null)
			{
				fullname += parent.getPropName()+".";
				return fullname;
			}

			fullname = fullname + getName(parent)+parent.getPropName()+".";
			return fullname;
		}

		/**
		 * プロパティでキーから値を戻します。
		 * @param key
		 * @return 値
		 */
		public String getProperty(String key)
		{
			return Prop.getProperty(key);
		}

		private LinkedList split(String src_name)
		{

			String token = "";
			StringTokenizer st = new StringTokenizer(src_name, ".");

			LinkedList list = new LinkedList();

			while (st.hasMoreTokens())
			{
				token = st.nextToken();
				list.add(token);
			}

			return list;
		}

		/**
		 * プロパティを解体し、深い順にツリーにセットする
		 *
		 * @throws Exception
		 */
		private void deploy(ELM Elm)
				throws Exception
		{
			for (int i = 1; i < keyList.size(); i++)
			{
				LinkedList list = split((String) keyList.get(i));
				setChild(list);
			}
		}

		/**
		 * 階層的な位置と名前でノードをセットします。
		 *
		 * @param list
		 *            最長最右から最浅深右の位置と名前
		 * @throws Exception
		 */
		private void setChild(LinkedList list) throws Exception
		{
			ELM me;
			ELM parent = rootELM;

			// Starts at 1 to skip the root token. For #app.menu.1.item=, this finds or creates
			// menu with index 1 under the root, skips the token 1, then adds item with index -1
			// beneath it. Tokens that parse to a positive integer are indexes; 0 and negative
			// numbers count as names.
			for (int i = 1; i < list.size(); i++)
			{
				String temp = (String) list.get(i);//名前取り出し

				int k = isDigit(temp);//数であるかイクスインデックスチェック

				if (k <= 0)
				{
					k = (i + 1 < list.size()) ? isDigit((String) list.get(i + 1)) : -1;

					me = checkSame(parent, temp, k);

					parent = me;
				}
			}
		}

		/**
		 * ツリーに追加する親と同じ単位は既に存在しているかをチェックする
		 *
		 * @param parent
		 *            親
		 * @param temp
		 *            名前
		 * @param idx
		 *            インデックス
		 * @return 同じ名前とインデックスの要素、無い場合は新しく追加した要素
		 * @throws Exception
		 */
		private ELM checkSame(ELM parent, String temp, int idx)
				throws Exception
		{
			LinkedList list = parent.getChildren();

			if (list != null)
			{
				Iterator iterator = list.iterator();
				ELM el;

				while (iterator.hasNext())
				{
					el = (ELM) iterator.next();
					// A node matches only on both name and index, so menu.1 and menu.2 stay
					// separate siblings and repeated paths reuse the same node.
					if (el.index == idx && temp.equals(el.getName()))
					{
						return el;
					}
				}
			}

			ELM me = new ELM(parent, temp, idx);
			parent.setChild(me);

			return me;
		}

		/*
		 * キーが数であるかどうか
		 */
		private int isDigit(String src)
		{
			try
			{
				return Integer.parseInt(src);
			}
			catch (NumberFormatException e)
			{
				return -1;
			}
		}

	}

}
