/*
 * Paints table cells with one background colour or with alternating row colours, and shows
 * selected cells in orange. The foreground comes from the owning SimpleSheet, and horizontal
 * alignment comes from its per-column SheetCellInfo. The cast restricts this renderer to
 * SimpleSheet tables.
 */
package jp.co.telranex.util.pooh.simple;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import jp.co.telranex.util.pooh.sheet.SheetCellInfo;

/**
 * 表のセル属性を規定するクラスです。<br>
 * このクラスはテーブルごとに作成変更できるようにしておりますが
 * 通常はたぶんこのような事を行う事はないと思います。
 *
 * <br>
 */
public class SimpleSheetCellRenderer extends DefaultTableCellRenderer {
	private Color odd;
	private Color even;
	private int mode;
	private final int CELL_COLORED_ODD_EVEN = 1;
	private final int CELL_COLORED_BACK = 0;

	public SimpleSheetCellRenderer(Color _back) {
		odd = _back;
		mode = CELL_COLORED_BACK;
	}

	public SimpleSheetCellRenderer(Color _odd, Color _even) {
		odd = _odd;
		even = _even;
		mode = CELL_COLORED_ODD_EVEN;
	}

	public Component getTableCellRendererComponent(JTable tbl, Object obj,
			boolean isSelected, boolean hasFocus, int row, int col) {
		if (isSelected) {
			setBackground(Color.orange);
		}
		else if (mode == CELL_COLORED_BACK) {
			setBackground(odd);
		}
		else {
			// Even view rows (0, 2, ...) get even and odd rows get odd; in single-colour mode even
			// stays unset.
			if (row % 2 == 0) {
				setBackground(even);
			}
			else {
				setBackground(odd);
			}
		}
		SimpleSheet t = (SimpleSheet)tbl;
		setForeground(t.toColor());
		setValue(obj);

		// null only when no SheetCellInfo is registered; otherwise col must be within the list.
		SheetCellInfo cellInfo = t.getCellInfo(col);
		if ( cellInfo != null ) {
			setHorizontalAlignment(cellInfo.getAlignment());
		}
		return this;
	}
}
