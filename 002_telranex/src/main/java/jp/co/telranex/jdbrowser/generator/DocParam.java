/*
 * Holds a document generator's settings element and the generator class name read from its
 * generator attribute. saveConfig copies the type, template and sheet attributes and every child
 * of the held element into the target element. It writes generatorClass in place of the original
 * generator attribute.
 */
package jp.co.telranex.jdbrowser.generator;

import java.util.Iterator;

import jp.co.telranex.util.config.IConfiguration;

public class DocParam {
	IConfiguration config;

	String generatorClass;			// 生成クラス

	/**
	 * コンストラクタ
	 */
	public DocParam(IConfiguration config) throws Exception {
		// With a null config both fields stay null. saveConfig reads this.config, so it needs an
		// instance built from a non-null element.
		if (config == null) return;
		
		this.config = config;
		// generator
		this.generatorClass = config.getAttributes().get("generator", null);
	}

	public IConfiguration getConfiguration() throws Exception {
		return config;
	}

	/**
	 * 保存
	 */
	public void saveConfig(IConfiguration config) throws Exception {
		// 属性
		IConfiguration attr = this.config.getAttributes();
		config.setAttribute("type", attr.get("type"));
		config.setAttribute("template", attr.get("template"));
		config.setAttribute("sheet", attr.get("sheet"));
		// generatorClass is written only when non-empty, so a value cleared with the setter leaves
		// the attribute out.
		if (generatorClass != null && generatorClass.length() > 0) {
			config.setAttribute("generator", generatorClass);
		}
		// 変数
		Iterator<IConfiguration> itr = this.config.getChilds();
		while (itr.hasNext()) {
			IConfiguration c = itr.next();
			config.addChild(c);
		}
	}

	public void setGeneratorClass(String newGeneratorClass) {
		generatorClass = newGeneratorClass;
	}

	public String getGeneratorClass() {
		return generatorClass;
	}

}
