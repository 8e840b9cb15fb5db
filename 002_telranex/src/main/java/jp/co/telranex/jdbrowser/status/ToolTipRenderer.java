/*
 * Renders cells like the default renderer and also shows the value's text as the cell's tooltip.
 */
package jp.co.telranex.jdbrowser.status;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * セルの値をツールチップにも表示するレンダラーです。
 */
public class ToolTipRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Null clears the tooltip, since one renderer component is reused across cells.
		setToolTipText(value == null ? null : value.toString());
		return this;
	}
}
