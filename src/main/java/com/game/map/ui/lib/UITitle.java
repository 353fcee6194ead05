/*
 * Draws a title or tab header from a strip image of frames, laid out in xFrame columns or yFrame
 * rows, and tracks which frame is selected. setTitle must be called before paint, because paint
 * uses the title clip. The pointer or arrow clip is created only when the type is not
 * NOMOVE_TITLE. The type chooses between two layouts: TITLE_SUB lists every frame, vertically or
 * horizontally, with a pointer. MOVE_TITLE and NOMOVE_TITLE show only the selected frame, with or
 * without side arrows. keyPressedItem moves the selection only along the axis that the show type
 * allows.
 */
package com.game.map.ui.lib;

import com.IScreen;
import com.game.GameMain;
import com.game.lib.MyClip;
import com.game.map.ui.UIManager;
import com.util.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UITitle extends Component{
	/**
	 * Starts at TITLE_SUB (0) unless setType or setTitle changes it.
	 */
	private int type;
	
	private int itemLeftX;
	
	private int itemRightX;
	
	private int itemY;
	
	private MyClip title;
	
	private MyClip item;
	
	private final static byte TITLE_SUB=0;
	public final static byte NOMOVE_TITLE=1;
	public final static byte MOVE_TITLE=2;
	
	public final static byte SHOW_TYPE_UPDOWN=1;
	public final static byte SHOW_TYPE_LEFTRIGHT=2;
	public final static byte SHOW_TYPE_ONE=3;

	private int showType;
	
	/**
	 * Frame counts of the strip; getFrame uses yFrame unless it is 0.
	 */
	private int yFrame;
	
	private int xFrame;
	
	private boolean keyEnable=true;
	
	private Image arrow;
	
	private int moveX;
	
	public void destory(){
		title=null;
		item=null;
	}
	/**
	 * @param showType SHOW_TYPE_UPDOWN上下选,SHOW_TYPE_LEFTRIGHT左右选
	 */
	public void setShowType(int showType){
		this.showType=showType;
	}
	public void setTitle(Image imgTitle,int xFrame,int yFrame,int type){
		this.setFrame(yFrame);
		this.xFrame=xFrame;
		if(title==null){
			title=new MyClip(imgTitle,xFrame,yFrame,0);
		}else{
			title.setImage(imgTitle,xFrame,yFrame);
		}
		// Subtraction binds before the shift, so the title is centred in the component's box; for
		// example, width 240 and a title 80 wide give titleX = x + 80.
		int titleX=x+(width-title.getWidth()>>1);
		int titleY=((height-title.getHeight()>>1)+y);
		this.setType(type);
		title.setPos(titleX,titleY);
		// The arrow clip and its positions are set only on the first call with a movable type;
		// later calls keep the earlier positions even if the title size changes.
		if(type!=NOMOVE_TITLE&&item==null){
			item=new MyClip(Tools.loadImage("/res/ui/item.png"),2,0,0);
			itemY=titleY+(title.getHeight()-item.getHeight()>>1);
			// The arrows sit 5 pixels to either side of the title.
			itemLeftX=titleX-5-item.getWidth();
			itemRightX=titleX+5+title.getWidth();
		}
	}
	public void setSpace(int s){
		title.setSpace(s);
	}
	@Override
	public void paint(Graphics g) {
		GameMain.frame.drawLine(g,x, 8,width,1);
		GameMain.frame.drawLine(g,x, height,width,1);
		switch (type) {
		case TITLE_SUB:
			switch (showType) {
			case SHOW_TYPE_UPDOWN:
				// Rows are title height plus spacing apart, starting 20 pixels below y, and
				// pointer frame 1 is drawn beside the selected row. This needs the item clip, so
				// TITLE_SUB needs setTitle to have been called with a movable type.
				for(int i=0;i<getFrame();i++){
					// xFrame 0 means the frames are stacked vertically, so a frame is picked by
					// its height offset; otherwise it is picked by width.
					if(xFrame==0) title.setHeightCurrenFrame(i);
					else title.setWidthCurrenFrame(i);
					title.setPos(x+item.getWidth()+5,y+i*(title.getHeight()+title.getSpace())+20);
					title.paint(g);
					if(selectIndex==i){
						item.setWidthCurrenFrame(1);
						item.setPos(x+5,y+20+i*(title.getHeight()+title.getSpace())+(title.getHeight()-item.getHeight())/2);
						item.paint(g);
					}
				}
				break;
			case SHOW_TYPE_LEFTRIGHT:
				for(int i=0;i<getFrame();i++){
					if(xFrame==0) title.setHeightCurrenFrame(i);
					else title.setWidthCurrenFrame(i);
					title.setPos(x+item.getWidth()+5+i*(title.getWidth()+title.getSpace()), y);
					title.paint(g);
					if(selectIndex==i){
						item.setWidthCurrenFrame(1);
						item.setPos(x+5,y+(title.getHeight()-item.getHeight())/2);
						item.paint(g);
					}
				}
				// 继续绘制移动箭头和当前标题
			case SHOW_TYPE_ONE:
				if(arrow==null) arrow=Tools.loadImage("/res/ui/item.png");
				// The returned offset is stored in moveX so that the next paint continues from it.
				moveX=UIManager.drawMoveSelect(g,itemLeftX , itemRightX, itemY, arrow, moveX);
				if(xFrame==0) title.setHeightCurrenFrame(selectIndex);
				else title.setWidthCurrenFrame(selectIndex);
				title.paint(g);
				break;
			}
			break;
		case MOVE_TITLE:
		case NOMOVE_TITLE:
			// Picks the frame by height here, whatever xFrame is.
			title.setHeightCurrenFrame(selectIndex);
			title.paint(g);
			// Frame 0 is drawn left of the title and frame 1 to its right.
			if(item!=null&&type!=NOMOVE_TITLE){
				item.setWidthCurrenFrame(0);
				item.setPos(itemLeftX,itemY);
				item.paint(g);
				item.setWidthCurrenFrame(1);
				item.setPos(itemRightX,itemY);
				item.paint(g);
			}
			break;
		}
	}

	@Override
	public int keyPressedItem(int key) {
		// Returns 1 if the key changed the selection; up and down apply only to up-down mode, and
		// left and right only to horizontal modes.
		if(type==NOMOVE_TITLE||!keyEnable) return 0;
		switch (key) {
		case IScreen.GAME_KEY_UP:
			if(showType==SHOW_TYPE_UPDOWN){
				// The selection steps over getFrame() entries.
				selectIndex=Tools.returnItemIndex(selectIndex, getFrame(), 0);
				return 1;
			}else{
				return 0;
			}
		case IScreen.GAME_KEY_DOWN:
			if(showType==SHOW_TYPE_UPDOWN){
					selectIndex=Tools.returnItemIndex(selectIndex, getFrame(), 1);
					return 1;
			}else{
				return 0;
			}
		case IScreen.GAME_KEY_LEFT:
			if(showType==SHOW_TYPE_LEFTRIGHT||showType==SHOW_TYPE_ONE){
				selectIndex=Tools.returnItemIndex(selectIndex, getFrame(), 0);
				return 1;
			}else{
				return 0;
			}
		case IScreen.GAME_KEY_RIGHT:
			if(showType==SHOW_TYPE_LEFTRIGHT||showType==SHOW_TYPE_ONE){
				selectIndex=Tools.returnItemIndex(selectIndex, getFrame(), 1);
				return 1;
			}else{
				return 0;
			}
		default:
			return 0;
		}
	}
	public int getFrame() {
		// For example, a strip with xFrame 4 and yFrame 0 has 4 frames.
		return yFrame==0?xFrame:yFrame;
	}

	public boolean isKeyEnable() {
		return keyEnable;
	}

	public void setKeyEnable(boolean keyEable) {
		this.keyEnable = keyEable;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setFrame(int frame) {
		this.yFrame = frame;
	}

	
}
