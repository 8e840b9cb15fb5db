/*
 * Renders the workbook held in result as a PNG image through Apache FOP, despite the class name.
 * It first runs print() when bPrint is false. It then builds one XSL-FO document rooted at fo:root
 * with a page master from initPrint, and passes each sheet in index order to printSheet. The FO
 * text is saved through writeFo when fofile is set, then fed to FOP, which writes the image to the
 * caller's stream.
 */
package jp.co.telranex.report;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import jp.co.telranex.util.config.DOMConfiguration;
import jp.co.telranex.util.config.DOMWriter;
import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * <b>シートから画像(PNG)への帳票出力実装クラス</b><br>
 * <br>
 * シートをFOに変換し、FOPでPNG画像として出力する。
 * <br>
 */
public class ExcelHTMLReport extends ExcelPDFReport {

	static final CmnLogger logger = CmnLogFactory.getLogger();
	@Override
	public void print(OutputStream out) throws Exception {

		//	未出力の場合は先に出力処理を行う
		if (bPrint == false) {
			print();
		}

		// 一番最初のシートの印刷設定を取得
		result.getSheetAt(0).getPrintSetup();
		
		try {
			// ROOTドキュメントを作成する
			DOMConfiguration root = DOMConfiguration.createDocument("fo:root");

			// ページマスタを作成する
			IConfiguration master = initPrint(root);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
			//	シートの設定
			for (int i = 0; i < result.getNumberOfSheets(); i++) {
				HSSFSheet sheet = result.getSheetAt(i);
				if (isDebug()) {
					logger.debug(this, "print "
							+ result.getSheetName(i));
				}
				printSheet(root, master, result, i, sheet);
			}
			bos.close();
	
			//	FO文字列の生成
			StringWriter buf = new StringWriter();
			DOMWriter wr = new DOMWriter(buf);
			wr.write(root, "fo:root");
			buf.close();
			
			if (fofile != null) {
				writeFo(buf.toString());
			}
			
			//	FOP生成
			FopFactory fopFactory = FopFactory.newInstance();
			// When set, userconfig is read as the path of a FOP configuration file.
			if (userconfig != null) {
				fopFactory.setUserConfig(new File(userconfig));
			}
			Fop fop = fopFactory.newFop("image/png", out);
            // JAXP Transformerを生成
            TransformerFactory factory = TransformerFactory.newInstance();
            // The identity transform only turns the FO string into SAX events for FOP's handler,
            // which builds the PNG as they arrive.
            Transformer transformer = factory.newTransformer(); // 恒等変換
            // XML文字列を入力ソースとして設定
            Source foFile = new StreamSource(new StringReader(buf.toString()));
            // FOPのハンドラを出力先として設定
            Result res = new SAXResult(fop.getDefaultHandler());
            // 実行
            transformer.transform(foFile, res);
			//	出力
			out.flush();
		} catch (Exception ex) {
			// Failures are printed and rethrown to the caller.
			ex.printStackTrace();
			// The stack trace is printed and the same exception propagates unchanged, so callers
			// still see the failure.
			throw ex;
		}

	}
}
