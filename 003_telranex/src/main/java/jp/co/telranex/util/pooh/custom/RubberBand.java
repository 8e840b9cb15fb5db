/*
 * Lets the user drag out a rectangle with the left mouse button on a component and reports it to
 * that component. start() resets the state and attaches the mouse listeners, and stop() detaches
 * them. While it is started, a press moves from WAITING to DRAGGING, and each drag redraws the
 * band in XOR mode. The release returns to WAITING and paints once more, which erases the band and
 * passes the rectangle to doRubberBand. The component must implement IRubberBand, because paint
 * casts it.
 */
package jp.co.telranex.util.pooh.custom;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * ID:			RubberBand.java
 * TITLE:		ラバーバンドクラス
 */
public class RubberBand {

	private static final int WAITING = 1;	/** ドラッグ検出待ち状態         */
	private static final int DRAGGING = 2;	/** ドラッグ中（ズーム範囲決定中）状態 */


	private static final int RUBB_START = 1;	/** ラバーバンド開始    */
	private static final int RUBB_STOP  = 2;	/** ラバーバンド終了  */

	private int status_;				/* 内部ステータス */
	private Point start_ = null;		/* ドラッグ始点 */
	/**
	 * Opposite corner of the rectangle last drawn, kept so the next XOR draw can erase that
	 * rectangle.
	 */
	private Point stain_ = null;		/* ドラッグの履歴 */
	private Point currt_ = null;		/* ドラッグの現在座標 */
	private boolean isStain_;			/* 矩形の消去が必要か否か*/
										/* (true:必要         false:不要 */

	private int flg = RUBB_STOP;

	/**
	 * Only events with the left button in their modifiers are handled.
	 */
	private int mask = InputEvent.BUTTON1_MASK;

	private Component frame;

	private RubberBandmouseListener mouse = null;
	private RubberBandmouseMotionListener mouseMotion = null;

	public void start() {
		// 矩形ルート位置の初期化
		if (start_ == null) {
			start_   = new Point(0,0);
			stain_    = new Point(0,0);
			currt_   = new Point(0,0);
		}

		// Reuses the points created on the first start, so a restart begins at the origin with
		// nothing marked for erasing.
		start_.move(0,0);
		stain_.move(0,0);
		currt_.move(0,0);
		isStain_ = false;

		status_ = WAITING;
		flg = RUBB_START;

		frame.addMouseListener(mouse);
		frame.addMouseMotionListener(mouseMotion);
	}
	public void stop() {
		frame.removeMouseListener(mouse);
		frame.removeMouseMotionListener(mouseMotion);

		flg = RUBB_STOP;
	}

	public RubberBand(Component _frame) {
		mouse			= new RubberBandmouseListener();
		mouseMotion		= new RubberBandmouseMotionListener();
		frame = _frame;
	}

	/**
	 * ラバーバンドの矩形(始点、終点)の再計算
	 * @param  p1		矩形始点
	 * @param  p2		矩形終点
	 * @return		ラバーバンド用矩形の始点・サイズ
	 */
	private Rectangle calcRectangle(Point p1, Point p2) {
		// Puts two corners given in any order into rectangle form. For example, (50,20) and
		// (10,40) give x 10, y 20, width 40 and height 20. A zero width or height gives null, so
		// nothing is drawn or reported.
		int x = Math.min(p1.x, p2.x);
		int y = Math.min(p1.y, p2.y);
		int w = Math.abs(p1.x - p2.x);
		int h = Math.abs(p1.y - p2.y);
		if ((h == 0) || (w == 0)) {
			return null;
		}
		return new Rectangle(x, y, w, h);
	}

	/**
	 * ラバーバンド矩形の描画
	 */
	public void paint(Graphics g) {
		Rectangle r = null;

		if (flg == RUBB_STOP) {
			return;
		}

		switch (status_) {
			case WAITING:
				g.setColor(java.awt.Color.red);
				g.setXORMode(frame.getBackground());

				// Draws the final rectangle once more in XOR mode, which erases the matching band
				// drawn by the last drag, since the release leaves currt_ where that drag put it.
				r = calcRectangle(start_, currt_);

				// ラバーバンド確定
				if (r != null) {
					g.drawRect(r.x, r.y, r.width, r.height);
					stain_.move(currt_.x, currt_.y);

					isStain_ = false;

					((IRubberBand)frame).doRubberBand(r);
				}

				break;

			case DRAGGING:
				g.setColor(java.awt.Color.red);
				g.setXORMode(frame.getBackground());

				if (isStain_) {
					r = calcRectangle(start_, stain_);
					g.drawRect(r.x, r.y, r.width, r.height);
				}

				r = calcRectangle(start_, currt_);

				// ラバーバンド指定途中
				if (r != null) {
					g.drawRect(r.x, r.y, r.width, r.height);
					stain_.move(currt_.x, currt_.y);

					isStain_ = true;
				}
				break;
		}
	}

	private void paintBackground(Graphics g) {
	}

	/*----------------------------------------------------*/
	/* マウスリスナ				*/
	/*----------------------------------------------------*/
	private class RubberBandmouseListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {

			if (flg == RUBB_STOP) {
				return;
			}

			if ( (e.getModifiers() & mask) != 0) {

				switch (status_) {
					case WAITING:
						start_.move(e.getX(), e.getY());
						currt_.move(e.getX(), e.getY());

						status_ = DRAGGING;
						break;
					default:
						break;
				}
			}
		}

		public void mouseReleased(MouseEvent e) {

			if (flg == RUBB_STOP) {
				return;
			}

			if ( (e.getModifiers() & mask) != 0) {
				switch (status_) {
					case DRAGGING:
						status_ = WAITING;
						// A release at the press point skips the final paint, so no rectangle is
						// reported.
						if (!start_.equals(e.getPoint())) {
							paint(frame.getGraphics());
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/*----------------------------------------------------*/
	/* マウスモーションリスナ				*/
	/*----------------------------------------------------*/
	private class RubberBandmouseMotionListener extends MouseMotionAdapter {
		public void mouseDragged(MouseEvent e) {

			if (flg == RUBB_STOP) {
				return;
			}

			if ( (e.getModifiers() & mask) != 0) {
				switch (status_) {
					case DRAGGING:

						// Moves the corner before painting, so paint erases the previous band and
						// draws the new one.
						currt_.move(e.getX(), e.getY());
						paint(frame.getGraphics());
						break;

					default:
						break;
				}
			}
		}
	}


}
