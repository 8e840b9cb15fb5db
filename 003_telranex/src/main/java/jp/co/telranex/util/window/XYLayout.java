/*
 * Records each component's XYConstraints when it is added and, on layout, places the component at
 * those coordinates, offset by the container's insets. The preferred and minimum sizes are the
 * fixed width and height from the constructor plus the insets, and the maximum is unbounded.
 */
package jp.co.telranex.util.window;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * 部品を XYConstraints の位置と大きさに置くレイアウト。
 */
public class XYLayout implements LayoutManager2 {

	private final int width;

	private final int height;

	private final Map<Component, XYConstraints> constraints = new HashMap<Component, XYConstraints>();

	/**
	 * @param width コンテナの推奨幅
	 * @param height コンテナの推奨高さ
	 */
	public XYLayout(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void addLayoutComponent(Component comp, Object constraint) {
		// The constraint must be an XYConstraints or the cast throws ClassCastException; a null
		// constraint is stored but skipped at layout.
		constraints.put(comp, (XYConstraints) constraint);
	}

	/**
	 * Adds by name record nothing, so such components keep whatever bounds they already have.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		for (Component comp : parent.getComponents()) {
			XYConstraints c = constraints.get(comp);
			// Components without constraints are left where they are.
			if (c != null) {
				Dimension d = comp.getPreferredSize();
				// A width or height of zero or less falls back to the preferred size: insets
				// (5,5), constraints (10,20,0,30) and a preferred width of 80 give bounds
				// (15,25,80,30).
				comp.setBounds(in.left + c.x, in.top + c.y, c.width > 0 ? c.width : d.width,
						c.height > 0 ? c.height : d.height);
			}
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		// The size comes from the constructor plus the insets, so 300x200 with 4-pixel insets on
		// every side gives 308x208; component positions do not enlarge it.
		return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container parent) {
	}
}
