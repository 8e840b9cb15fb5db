/*
 * Writes a table's column list to an .xls file through a report engine built from the document
 * settings. The window variant lets the user pick the file in a save dialog, and the directory
 * variant names the file after the table. Both end in generate(String), which packs the table name
 * and a copy of the column list into a Bean and hands it to the report to print into the file.
 */
package jp.co.telranex.jdbrowser.generator;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jp.co.telranex.jdbrowser.ColumnInfo;
import jp.co.telranex.jdbrowser.SetupParam;
import jp.co.telranex.report.IReport;
import jp.co.telranex.report.ReportFactory;
import jp.co.telranex.util.window.ExtFileFilter;

/**
 * テーブル設計書作成クラス
 */
public class DocumentGenerator extends AbstractGenerator implements IGenerator {
	
	DocParam	dparam;
	IReport		report;
	
	/**
	 * 新しい DocumentGenerator オブジェクトを初期化します
	 * @param param		パラメタ
	 * @see	IGenerator
	 */
	public DocumentGenerator( SetupParam param ) throws Exception {
		super( param );
		dparam		= param.getDocParam();
		report		= ReportFactory.createReport( param.getDocParam().getConfiguration() );
	}
	/**
	 * ファイルを作成します。
	 * @param parent	親ウィンドウ
	 * @see	IGenerator
	 */
	public void generate( Window parent )
		throws Exception
	{
		String[]	ext		= { "xls" };
		final String	text	= prop.getString( "doc.filter" );
		// The chooser starts in the working directory. approveSelection is overridden so the
		// chosen name gets an .xls suffix when the xls filter is active, and an existing file is
		// only replaced after the user answers yes.
		JFileChooser fc = new JFileChooser(".")
			{
				private static final long	serialVersionUID	= 1L;
				public void approveSelection()
				{
					File sel = getSelectedFile();
					if ( getFileFilter() instanceof ExtFileFilter ) {
						// The check is case-insensitive, so a name such as a.XLS is kept as it is.
						if ( !sel.getPath().toLowerCase().endsWith( ".xls" ) ) {
							sel = new File( sel.getPath() + ".xls" );
							setSelectedFile(sel);
						}
					}
					if ( sel.exists() ) {
						String title = prop.getString( "doc.title" );
						String msg = prop.getString( "doc.message" );
						int nRet = JOptionPane.showConfirmDialog( this, msg,
									title,
									JOptionPane.YES_NO_OPTION);
						// Any answer but YES (0), including closing the confirm dialog, returns
						// without approving, so the chooser stays open for another choice.
						if ( nRet != 0 ) {
							return;
						}
					}
					super.approveSelection();
				}
			};
		fc.setSelectedFile( new File( table + ".xls" ) );
		fc.setFileFilter( new ExtFileFilter( text, ext ) );
		int nRet = fc.showSaveDialog( parent );
		if ( nRet != JFileChooser.APPROVE_OPTION ) {
			return;
		}
		generate( fc.getSelectedFile().toString() );
	}
	/**
	 * {テーブル名}.xlsとしてファイルを作成します。
	 * @param path		出力するディレクトリ名
	 * @see	IGenerator
	 */
	public void generate( File path )
		throws Exception
	{
		String file = path.toString() + File.separator + table + ".xls";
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
		// A fresh report is built from the configuration on each call. It receives this generator
		// under the key Caller and the bean under bean.
		IReport report = ReportFactory.createReport( param.getDocParam().getConfiguration() );
		report.setAttribute( "Caller", this );
		Bean bean = new Bean();
		bean.setTable( table );
		// The bean gets its own Vector, but it holds the same ColumnInfo objects as vecClm.
		bean.getList().addAll( vecClm );
		report.setAttribute( "bean", bean );

		FileOutputStream out = new FileOutputStream( file );
		report.print( out );
		out.flush();
		out.close();
	}
	/**
	 * レポートに渡すテーブル情報
	 */
	public class Bean {
		String						table;
		Vector<ColumnInfo>			list	= new Vector<ColumnInfo>();

		public void setTable( String table ) {
			this.table = table;
		}

		public String getTable() {
			return table;
		}

		public void setList( Vector<ColumnInfo> list ) {
			this.list = list;
		}

		public Vector<ColumnInfo> getList() {
			return list;
		}
	}
}
