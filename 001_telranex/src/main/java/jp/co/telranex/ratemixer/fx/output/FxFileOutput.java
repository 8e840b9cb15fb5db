/*
 * Sets up file output as the parent does, then, when a file pattern is configured, replaces the
 * file layout with an FxPatternLayout built from that pattern.
 */
package jp.co.telranex.ratemixer.fx.output;

import jp.co.telranex.ratemixer.fx.layout.FxPatternLayout;
import jp.co.telranex.transfer.layout.ILayout;
import jp.co.telranex.transfer.output.FileOutput;
import jp.co.telranex.util.config.IConfiguration;

public class FxFileOutput extends FileOutput
{

	private static final long	serialVersionUID	= 1L;

	/**
	 * 初期化する
	 * @param config 設定値
	 */
	public void init(IConfiguration config) throws Exception
	{
		super.init(config);
		// Without a configured file the parent's layout is kept.
		if(getFile() != null) {
			ILayout fileLayout = new FxPatternLayout();
			fileLayout.setFormat(getFile());
			setFileLayout(fileLayout);
		}
	}

}
