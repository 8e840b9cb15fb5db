/*
 * Contract for settings panels that load and return a string map, clear themselves, enable their
 * controls and toggle a selected state.
 */
package jp.co.telranex.util.window;

import java.util.Map;

/**
 * 
 * 共通のインターフェイスを持つメッセージ受信Typeに応じた
 * JPanelサブクラス。
 */
public interface ISetupPanel
{
	void	setData	(Map<String, String> map);
	Map<String, String> getData();
	
	void 	clear();
	void	setEnabled(boolean bEnabled);
	
	void	setSelected(boolean bSelected);
	boolean	isSelected();
}
