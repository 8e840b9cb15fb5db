/*
 * Picks the generator for Java source or for table documents. When the settings name no generator
 * class, the built-in one is built with the setup parameters. Otherwise the named class is loaded
 * by name and created through its no-argument constructor, so it receives no parameters.
 */
package jp.co.telranex.jdbrowser.generator;

import jp.co.telranex.jdbrowser.SetupParam;

/**
 * ジェネレーターを生成するファクトリクラス
 */
public class GeneratorFactory {
	/**
	 * Javaジェネレーターを作成します
	 * @param param		パラメタ
	 * @see	IGenerator
	 */
	public static IGenerator createJavaGenerator( SetupParam param )
		throws Exception
	{
		IGenerator ret;
		JavaParam jprm = param.getJavaParam();
		if ( jprm.getGeneratorClass() == null ) {
			ret = new JavaGenerator( param );
		} else {
			Class cls = Class.forName( jprm.getGeneratorClass() );
			ret = (IGenerator)cls.newInstance();
		}
		return ret;
	}
	/**
	 * テーブル設計書ジェネレーターを作成します
	 * @param param		パラメタ
	 * @see	IGenerator
	 */
	public static IGenerator createDocumentGenerator( SetupParam param )
		throws Exception
	{
		IGenerator ret;
		DocParam dprm = param.getDocParam();
		if ( dprm.getGeneratorClass() == null ) {
			ret = new DocumentGenerator( param );
		} else {
			Class cls = Class.forName( dprm.getGeneratorClass() );
			ret = (IGenerator)cls.newInstance();
		}
		return ret;
	}
}
