/*
 * Draws candlesticks with the bar-graph machinery. For each point, a vertical line spans the high
 * and low positions. Then a box nBarWidth pixels wide spans the start and end positions. The box
 * is filled with the up colour when end exceeds start and the down colour otherwise, then outlined
 * in the line colour. Point values must be RosokuData keyed by CmnDate.
 */
package jp.co.telranex.nanchart.graph;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import jp.co.telranex.util.common.CmnDate;

/**
 * 指標ロウソクグラフ
 *
 *
 */
public class RosokuGraph extends BarGraph {
	Color UpCol = Color.white;
	Color DnCol = Color.black;
	public RosokuGraph(){
		setStorage( new RosokuStorage() );
	}
	public RosokuGraph( CmnDate xMin, CmnDate xMax, double yMin, double yMax ){
		setStorage( new RosokuStorage( xMin, xMax, yMin, yMax ) );
	}
/**
 * RosokuStorageで作ってください
 * @param map 格納するマップ
 */
	public RosokuGraph( GraphStorage map ) throws IllegalArgumentException {
		super(map);
		// The check runs after super(map), so a wrong storage is rejected only after the parent
		// constructor has run.
		if( ! (map instanceof RosokuStorage) ) throw new IllegalArgumentException( "needs RosokuStorage" );
	}

	public void setUpColor( Color col ){
		UpCol = col;
	}
	public void setDownColor( Color col ){
		DnCol = col;
	}

	@Override
	public void drawPoint(Graphics2D gr, Rectangle rect, Object srs,
			Object curX, Object curY1, Object curY2, Object preX,
			Object preY1, Object preY2) {
		RosokuData val = null;
		CmnDate key = (CmnDate)curX;

		val = (RosokuData)curY2;
		// Zero width makes this rectangle render as a single vertical line. Its height is the
		// pixel distance from the high position to the low position.
		Rectangle recgr =new Rectangle( 
				(int)getXPos( rect, key, null ), 
				(int)getYPos( rect, null, val.getHigh() ), 
				0, (int)(getYPos( rect, null, val.getLow() ) - getYPos( rect, null, val.getHigh() )) );
		gr.setColor( LineCol ); gr.draw( recgr );
		int y, h;
		// Equal start and end counts as down.
		if( val.getStart() < val.getEnd() ) gr.setColor( UpCol );
		else gr.setColor( DnCol );
		// y is taken at the larger value's position and h runs to the smaller's. This way the box
		// covers the body whichever direction the value moved.
		if( val.getStart() < val.getEnd() ){
			y = (int)getYPos(rect, null, val.getEnd());
			h = (int)(getYPos( rect, null, val.getStart() ) - getYPos( rect, null, val.getEnd() ));
		}else{
			y = (int)getYPos(rect, null, val.getStart());
			h = (int)(getYPos( rect, null, val.getEnd() ) - getYPos( rect, null, val.getStart() ));
		}
		// Subtracting half the bar width centres the box on the date's X position.
		recgr =new Rectangle( (int)getXPos( rect, key, null ) - nBarWidth/2, 
				y, nBarWidth, h );
		gr.fill( recgr );
		// Outlining after the fill keeps the border visible over the fill colour.
		gr.setColor( LineCol ); gr.draw( recgr );
	}
}
