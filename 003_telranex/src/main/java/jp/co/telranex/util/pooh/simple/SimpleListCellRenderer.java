/*
 * Paints every list row with this one JLabel. Selected rows are orange, and other rows get either
 * one background colour or two colours alternating by row index, plus the list's font and the
 * value's text. Properties set directly on the renderer, such as the foreground, persist because
 * each call changes only opacity, background, font and text.
 */
package jp.co.telranex.util.pooh.simple;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** リスト セルのプロパティ設定を変更するレンダラです。単なる文字の色を変えるくらいしかないが、奇数行、偶数行で色を変えられる。
 * たったこれだけのデフォルト実装で、次のようなことができます。背景色は黄。選択するとオレンジ。赤へフォントを変える。
 * <pre>
 * 		SimpleListCellRenderer renderer = new SimpleListCellRenderer(Color.decode("#FFFFCC"));
 * 		renderer.setForeground(Color.red);
 * 		list.setCellRenderer(renderer);
 * </pre>
 * 手順は単純です。
 * <ul>
 * <li>レンダラを生成する。</li>
 * <li>色や文字のプロパティを変更する。</li>
 * <li>リストの{@link JList#setCellRenderer(javax.swing.ListCellRenderer)}へ設定する(重要)。</li>
 * </ul>*/
@SuppressWarnings("serial")
public class SimpleListCellRenderer extends JLabel implements ListCellRenderer
{

	private Color odd;

	private Color even;

	private int mode;

	/** 奇数行と偶数行で背景色を変えるモードです。*/
	private final int CELL_COLORED_ODD_EVEN = 1;

	/** 背景色を単色にするモードです。*/
	private final int CELL_COLORED_BACK = 0;

	public SimpleListCellRenderer(Color _back) {
		odd = _back;
		mode = CELL_COLORED_BACK;
	}

	public SimpleListCellRenderer(Color _odd, Color _even) {
		odd = _odd;
		even = _even;
		mode = CELL_COLORED_ODD_EVEN;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus)
	{

		setOpaque(true);

		// In two-colour mode index 0 counts as even and uses the even colour, and index 1 uses the
		// odd colour. Single-colour mode always uses the colour passed to the one-argument
		// constructor.
		if (isSelected)
		{
			setBackground(Color.orange);
		}
		else if (mode == CELL_COLORED_BACK)
		{
			setBackground(odd);
		}
		else if (index % 2 == 0)
		{
			setBackground(even);
		}
		else
		{
			setBackground(odd);
		}

		setFont(list.getFont());
		// value must not be null, since toString is called on it.
		setText(value.toString());
		return this;
	}
}
