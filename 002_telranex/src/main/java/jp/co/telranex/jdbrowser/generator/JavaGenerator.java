/*
 * Writes Java source for a table class extending DbTable: a constructor that registers the table,
 * audit columns and every column, then a setter and getter per column, then methods that build
 * select, select-by-key, insert and delete SQL, and a debug dump. generate(Window) and
 * generate(File) only choose the path and call generate(String). That method opens the writer and
 * calls printHeader (which also prints the constructor), then printColumn for each column in
 * order, then printFooter, which closes the class. The class name comes from the table name via
 * getClassName.
 */
package jp.co.telranex.jdbrowser.generator;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jp.co.telranex.jdbrowser.ColumnInfo;
import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.util.window.ExtFileFilter;

/**
 * Java Beanジェネレータークラス
 */
public class JavaGenerator extends AbstractGenerator implements IGenerator {
	JavaParam jparam;
	/**
	 * 新しい JavaGenerator オブジェクトを初期化します
	 * @param param		パラメタ
	 * @see	IGenerator
	 */
	public JavaGenerator( SetupParam param ) throws Exception {
		super( param );
		jparam = param.getJavaParam();
	}
	/**
	 * ファイルを作成します。
	 * @param parent	親ウィンドウ
	 * @see	IGenerator
	 */
	public void generate( Window parent )
		throws Exception
	{
		String[]	ext		= { "java" };
		final String	text	= prop.getString( "java.filter" );
		// This works like the document chooser, but uses the .java suffix and the java.* message
		// keys. The suffix is added when the filter is active, and an existing file is replaced
		// only after a YES answer.
		JFileChooser fc = new JFileChooser(".")
			{
				private static final long	serialVersionUID	= 1L;
				public void approveSelection()
				{
					File sel = getSelectedFile();
					if ( getFileFilter() instanceof ExtFileFilter ) {
						if ( !sel.getPath().toLowerCase().endsWith( ".java" ) ) {
							sel = new File( sel.getPath() + ".java" );
							setSelectedFile(sel);
						}
					}
					if ( sel.exists() ) {
						String title = prop.getString( "java.title" );
						String msg = prop.getString( "java.message" );
						int nRet = JOptionPane.showConfirmDialog( this, msg,
									title,
									JOptionPane.YES_NO_OPTION);
						if ( nRet != 0 ) {
							return;
						}
					}
					super.approveSelection();
				}
			};
		// The suggested name is the derived class name; for example, table USER_MASTER gives
		// UserMaster.java.
		fc.setSelectedFile( new File( getClassName() + ".java" ) );
		fc.setFileFilter( new ExtFileFilter( text, ext ) );
		int nRet = fc.showSaveDialog( parent );
		if ( nRet != JFileChooser.APPROVE_OPTION ) {
			return;
		}
		generate( fc.getSelectedFile().toString() );
	}
	/**
	 * {クラス名}.javaとしてファイルを作成します。
	 * @param path		出力するディレクトリ名
	 * @see	IGenerator
	 */
	public void generate( File path )
		throws Exception
	{
		// The path is a directory, and the file inside it is named after the class, not the table.
		String file = path.toString() + File.separator + getClassName() + ".java";
		generate( file );
	}
	/**
	 * ファイルを作成します。
	 * @param file		出力するファイル名
	 * @see	IGenerator
	 */
	public void generate( String file )
		throws Exception
	{
		PrintWriter out;
		// Without an encoding, FileWriter uses the platform default charset. Otherwise bytes are
		// written in the named encoding, and OutputStreamWriter throws if the JVM does not support
		// it.
		if ( jparam.getEncode() == null ) {
			out = new PrintWriter( new FileWriter( file ) );
		} else {
			out = new PrintWriter( new OutputStreamWriter( new FileOutputStream( file ), jparam.getEncode() ) );
		}
		printHeader( out );
		for ( int i = 0; i < vecClm.size(); i++ ) {
			printColumn( out, vecClm.get( i ), i );
		}
		printFooter( out );
		out.flush();
		out.close();
	}
	/**
	 * テーブル名に合わせてクラス名を返却します。
	 * @return	クラス名
	 */
	protected String getClassName() {
		// Each underscore-separated part gets its first letter upper-cased and the rest
		// lower-cased, so USER_MASTER becomes User + Master = UserMaster. Every part must be
		// non-empty, because substring(0, 1) throws on an empty part, such as the one before a
		// leading underscore.
		String[] arr = table.split( "_" );
		StringBuffer buf = new StringBuffer();
		for ( int i = 0; i < arr.length; i++ ) {
			buf.append( arr[i].substring( 0, 1 ).toUpperCase() );
			buf.append( arr[i].substring( 1 ).toLowerCase() );
		}
		return buf.toString();
	}
	/**
	 * ヘッダー部分を作成します。
	 * @param out		出力先
	 */
	protected void printHeader( PrintWriter out ) {
		out.println( "package " + jparam.getPackage() + ";" );
		out.println( "" );
		out.println( "import\tjava.math.*;" );
		out.println( "import\tjava.sql.*;" );
		out.println( "" );
		out.println( "import\t" + jparam.getUtilPackage() + ".log.*;" );
		out.println( "import\t" + jparam.getUtilPackage() + ".db.*;" );
		out.println( "" );
		out.println( "/**" );
		out.println( "* " + table + "テーブルのI/Oクラス" );
		out.println( "* @see DbTable" );
		out.println( "*/" );
		out.println( "public class " + getClassName() + " extends DbTable" );
		out.println( "{" );
		// The constructor is printed right after the opening brace, so the generated class lists
		// it before the column accessors.
		printConstructor( out );
	}
	/**
	 * コンストラクタを作成します。
	 * @param out		出力先
	 */
	protected void printConstructor( PrintWriter out ) {
		out.println( "\t/**" );
		out.println( "\t* 新しい " + getClassName() + " オブジェクトを初期化します" );
		out.println( "\t* @see DbTable" );
		out.println( "\t*/" );
		out.println( "\tpublic " + getClassName() + "() {" );
		// Audit columns are registered before setInitColumn and the column list. Each column is
		// passed with its SQL type, size, precision and scale from the metadata.
		out.println( "\t\tsuper( \"" + table + "\" );" );
		for ( int i = 0; i < jparam.listAuditColumn().size(); i++ ) {
			String clm = (String)jparam.listAuditColumn().get( i );
			out.println( "\t\taddAuditColumn( \"" + clm + "\" );" );
		}
		out.println( "\t\tsetInitColumn( true );" );
		for ( int i = 0; i < vecClm.size(); i++ ) {
			ColumnInfo col = vecClm.get( i );
			out.println( "\t\taddColumn( new DbColumn( \"" + col.getName() + "\", null, " + col.getSqlType() + ", " + col.getSize() + ", " + col.getPrecision() + ", " + col.getScale() + ", 0 ));" );
		}
		out.println( "\t}" );
		out.println( "" );
	}
	/**
	 * カラムの情報を作成します。
	 * @param out		出力先
	 * @param col		カラム情報
	 * @param nPos		カラム位置
	 */
	protected void printColumn( PrintWriter out, ColumnInfo col, int nPos ) {
		out.println( "\t/**" );
		if ( col.getRemarks() == null ) {
			out.println( "\t* " + col.getName() + "のデータを設定します" );
		} else {
			out.println( "\t* " + col.getRemarks() + "(" + col.getName() + ")のデータを設定します" );
		}
		out.println( "\t* @param\tvar\t\t設定するデータ" );
		out.println( "\t* @return\tなし" );
		out.println( "\t*/" );
		out.println( "\tpublic void set" + col.getMethodName() + "( " + col.getFetchType() + " var ) {" );
		out.println( "\t\tsetObject( \"" + col.getName() + "\", var );" );
		out.println( "\t}" );
		out.println( "\t/**" );
		if ( col.getRemarks() == null ) {
			out.println( "\t* " + col.getName() + "のデータを取得します" );
		} else {
			out.println( "\t* " + col.getRemarks() + "(" + col.getName() + ")のデータを取得します" );
		}
		out.println( "\t* @return\t" + col.getName() + "の内容" );
		out.println( "\t*/" );
		out.println( "\tpublic " + col.getFetchType() + " get" + col.getMethodName() + "() {" );
		// The getter casts the result of getObject to the fetch type, which is the same type the
		// setter accepts.
		out.println( "\t\treturn (" + col.getFetchType() + " )getObject( \"" + col.getName() + "\" );" );
		out.println( "\t}" );
		out.println( "" );
	}
	/**
	 * フッター部分を作成します。
	 * @param out		出力先
	 */
	protected void printFooter( PrintWriter out ) {
		// The SQL builders come first and printDebug last, followed by the closing brace of the
		// generated class.
		printSelectSql( out );
		printSelectByKeySql( out );
		printInsertSql( out );
		printDeleteSql( out );
		printDebug( out );
		out.println( "}" );
	}
	/**
	 * フッター部分のSELECT文を作成します。
	 * @param out		出力先
	 */
	protected void printSelectSql( PrintWriter out ) {
		out.println( "\t/**" );
		out.println( "\t* " + table + "テーブルから全カラムを取得するSQL文を作成し、実行します" );
		out.println( "\t* @param\t\twhere where/order by/group by句" );
		out.println( "\t* @return\tSQL文" );
		out.println( "\t*/" );
		out.println( "\tpublic String getSelectSql( String where ) {" );
		out.println( "\t\tString  sql =" );
		out.println( "\t\t\t\"select \"" );
		// The column lines continue the expression begun by the select literal. For columns ID and
		// NAME the generated code reads "select " + "ID," + "NAME" + " from T ".
		out.print( getAllColumn() );
		out.println( "\t\t\t+ \" from " + table + " \";" );
		out.println( "\t\tif ( where != null ) {" );
		out.println( "\t\t\tsql += where;" );
		out.println( "\t\t}" );
		out.println( "\t\treturn sql;" );
		out.println( "\t}" );
		out.println( "" );
	}
	/**
	 * カラムのリストを作成して返却します。
	 * @return		カラムのリスト
	 */
	private String getAllColumn() {
		StringBuffer buf = new StringBuffer();
		for ( int i = 0; i < vecClm.size(); i++ ) {
			ColumnInfo col = vecClm.get( i );
			buf.append( "\t\t\t\t+ \"" + col.getName() );
			if ( i < vecClm.size()-1 ) {
				buf.append( ",\"" );
			} else {
				buf.append( "\"" );
			}
			buf.append( "\n" );
		}
		return buf.toString();
	}
	/**
	 * キー項目から、ここで条件句を作成して返却します。
	 * @return		条件句
	 */
	private String getWhere() {
		StringBuffer buf = new StringBuffer();
		int nKey = 0;
		for ( int i = 0; i < vecClm.size(); i++ ) {
			ColumnInfo col = vecClm.get( i );
			if ( col.isKey() ) {
				// The and is placed before every key after the first, and it closes the literal
				// left open by the previous key.
				if ( nKey > 0 ) {
					buf.append( "and \"\n" );
				}
				nKey++;
				if ( col.getFetchType().equals( "String" ) ||
					col.getFetchType().equals( "Timestamp" ) ||
					col.getFetchType().equals( "Date" ) ) {
					buf.append( "\t\t\t+ \"" + col.getName() + " = '\" + " );
					buf.append( "String.valueOf( getString( \"" + col.getName() + "\" ) ).replace( \"'\", \"''\" ) + \"' " );
				} else {
					buf.append( "\t\t\t+ \"" + col.getName() + " = \" + " );
					buf.append( "getString( \"" + col.getName() + "\" ) + \" " );
				}
			}
		}
		// With no key the result is only a semicolon; both callers use this only after countKey()
		// is greater than zero.
		if ( nKey == 0 ) {
			buf.append( ";\n" );
		}else {
			buf.append( " \";\n" );
		}
		return buf.toString();
	}
	/**
	 * フッター部分のキーでのSELECT文を作成します。
	 * @param out		出力先
	 */
	protected void printSelectByKeySql( PrintWriter out ) {
		out.println( "\t/**" );
		out.println( "\t* " + table + "テーブルから、キーで指定されたレコードの" );
		out.println( "\t* 全カラムを取得するSQL文を実行します" );
		out.println( "\t* @return\tSQL文" );
		out.println( "\t*/" );
		out.println( "\tpublic String getSelectByKeySql() {" );
		// The where literal printed here has no semicolon, so the lines from getWhere continue it.
		// With no key, where is empty and the generated select has no condition.
		if ( countKey() > 0 ) {
			out.println( "\t\tString where = \"where \"" );
			out.println( getWhere() );
		} else {
			out.println( "\t\tString where = \"\";" );
		}
		out.println( "\t\tString sql = getSelectSql( where );" );
		out.println( "\t\treturn sql;" );
		out.println( "\t}" );
		out.println( "" );
	}
	/**
	 * フッター部分のINSERT文を作成します。
	 * @param out		出力先
	 */
	protected void printInsertSql( PrintWriter out ) {
		out.println( "\t/**" );
		out.println( "\t* " + table + "テーブルにオブジェクトの内容をinsertします" );
		out.println( "\t* @return\tSQL文" );
		out.println( "\t*/" );
		out.println( "\tpublic String getInsertSql() {" );
		out.println( "\t\tString  sql = \"insert into " + table + " (\"" );
		out.println( getAllColumn() );
		out.println( "\t\t+ \" ) values (\"" );
		// The values list holds one entry per column, in the same order as the column list. Audit
		// columns get the system-date expression from con, and the rest get ?. For ID, NAME and
		// UPD_DATE with UPD_DATE audited, this gives ?,?, then the system-date text and a closing
		// parenthesis.
		out.print( "\t\t\t+ \"" );
		for ( int i = 0; i < vecClm.size(); i++ ) {
			ColumnInfo col = vecClm.get( i );
			String value;
			if ( isAudit( col.getName() ) ) {
				value = con.getSystemDate();
			} else {
				value = "?";
			}
			// The last value closes the parenthesis and the string literal, and ends the
			// statement.
			if ( i == vecClm.size()-1 ) {
				out.println( value + ")\";" );
			} else {
				out.print( value + "," );
			}
		}
		out.println( "\t\treturn sql;" );
		out.println( "\t}" );
		out.println( "" );
	}
	/**
	 * 指定された項目が監査項目か否かを返却します
	 * @return	監査項目の場合、trueを返却する
	 */
	private boolean isAudit( String name ) {
		// Uses an exact, case-sensitive match against the configured audit names.
		for ( int i = 0; i < jparam.listAuditColumn().size(); i++ ) {
			String clm = (String)jparam.listAuditColumn().get( i );
			if ( clm.equals( name ) ) {
				return true;
			}
		}
		return false;
	}
	/**
	 * フッター部分のDELETE文を作成します。
	 * @param out		出力先
	 */
	protected void printDeleteSql( PrintWriter out ) {
		out.println( "\t/**" );
		out.println( "\t* " + table + "テーブルから、キーで指定されたレコードを削除します" );
		out.println( "\t* @return\tSQL文" );
		out.println( "\t*/" );
		out.println( "\tpublic String getDeleteSql() {" );
		out.println( "\t\tString sql = \"delete from " + table + " \";" );
		if ( countKey() > 0 ) {
			out.println( "\t\tString where = \"where \"" );
			out.println( getWhere() );
			out.println( "\t\treturn sql + where;" );
		} else {
			out.println( "\t\treturn sql;" );
		}
		out.println( "\t}" );
		out.println( "" );
	}
	/**
	 * デバッグ出力を作成します。
	 * @param out		出力先
	 */
	protected void printDebug( PrintWriter out ) {
		out.println( "\tpublic void printDebug() {" );
		for ( int i = 0; i < vecClm.size(); i++ ) {
			ColumnInfo col = vecClm.get( i );
			// Each column's value is logged as NAME=[value] through logger.debug.
			out.println( "\t\tlogger.debug( this, \"" + col.getName() + "=[\" + getString( \"" + col.getName() + "\" ) + \"]\" );" );
		}
		out.println( "\t}" );
		out.println( "" );
	}
}
