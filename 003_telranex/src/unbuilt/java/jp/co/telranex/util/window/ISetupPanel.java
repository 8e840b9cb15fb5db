/*
 * Contract for a settings panel that is toggled by a selection flag and exchanges its values as a
 * Map.
 */
package jp.co.telranex.util.window;

import java.util.Map;

public interface ISetupPanel {
	public void setData(Map map);
	public Map getData();
	public void clear();
	public void setEnabled(boolean bEn);
	public void setSelected(boolean bSelect);
	public boolean isSelected();
}
