/*
 * A vertical scroll bar whose right edge is at x: a track tiled from the bar image between two end
 * caps, and a thumb that slides along it. setValues(x, y, space) must run first to lay it out,
 * then setValues(count) to compute the fixed-point step per item. After that, setBarMove(index)
 * positions the thumb for each selection.
 */
package com.game.map.ui.lib;

import com.game.lib.MyClip;
import com.util.MathFP;
import com.util.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollBar extends Component{
	private MyClip scrollPoint=new MyClip(Tools.loadImage("/res/ui/scrollPoint.png"),0,2,0);
	private Image optionBar=Tools.loadImage("/res/ui/optionBar.png");
	private Image bar=Tools.loadImage("/res/ui/bar.png");
	
	private int barx;
	private int bary;

	public ScrollBar(){
		width=scrollPoint.getWidth();
	}


	
	private int space;
	
	private int moveY;
	
	private int moveSpeed;
	
	private int barCount;
	
	public void setValues(int x,int y,int space){
		this.x=x;
		this.y=y;
		// The track length excludes the two end caps, each scrollPoint.getHeight() tall.
		this.space=space-(scrollPoint.getHeight()<<1);
		// Subtraction binds before the shift, so this centres the thumb horizontally on the track,
		// which is drawn from x minus the bar width.
		barx=x-(bar.getWidth()-optionBar.getWidth()>>1)-optionBar.getWidth();
		bary=y+scrollPoint.getHeight();
		// One tile more than Tools.returnNum gives; any overhang is cut off by the clip set in
		// paint.
		barCount=Tools.returnNum(this.space,bar.getHeight())+1;
	}
	

	public void setValues(int barCount){
		// Pixels per step in fixed point, so that the last of count positions brings the thumb's
		// bottom to the track's end. For example, space 100, a 20-pixel thumb and 5 items give 20
		// pixels per step. A count of 1 divides by 1 rather than by 0. This uses space, so it must
		// follow setValues(x, y, space).
		this.moveSpeed=MathFP.div(MathFP.toFP(space-optionBar.getHeight()),MathFP.toFP(barCount==1?1:barCount-1));
	}
	
	public void setBarMove(int move){
		// Converts the step back to whole pixels; for example, move 3 at 20 per step gives moveY
		// 60.
		moveY=MathFP.toInt(MathFP.mul(MathFP.toFP(move),moveSpeed));
	}

	
	private  final void paint(Graphics g,int currentIndex){
		//-------------------- 滚动背景
		g.setClip(x-bar.getWidth(),bary,bar.getWidth(),space);
		for(int i=0;i<barCount;i++){
			g.drawImage(bar,x-bar.getWidth(),bary+bar.getHeight()*i,Graphics.TOP|Graphics.LEFT);
			}
		Tools.clearClip(g);	
		//-------------------- 滑块2个端点
		scrollPoint.setPos(x-scrollPoint.getWidth(),y);
		scrollPoint.setHeightCurrenFrame(0);
		scrollPoint.paint(g);
		
		scrollPoint.setPos(x-scrollPoint.getWidth(),y+space+scrollPoint.getHeight());
		scrollPoint.setHeightCurrenFrame(1);
		scrollPoint.paint(g);
		
		//-------------------- 滑块
		g.drawImage(optionBar,barx,bary+moveY,Graphics.TOP|Graphics.LEFT);
	}
	
	public boolean isVisble() {
		return visble;
	}

	public void setVisble(boolean visble) {
		this.visble = visble;
	}

	public void paint(Graphics g) {
		if(visble) paint(g,0);	
	}
	public int keyPressedItem(int keyStatus) {
		return 0;
	}
}
