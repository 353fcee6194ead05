/*
 * A pop-up menu at a fixed position, drawn from one prebuilt image, with a pointer sprite that
 * moves 15 pixels per row. The up and down keys move the selection, and the confirm key passes the
 * selected index to a MenuListener. Style 0 uses the menu image and 7 rows; style 1 uses the fight
 * image and 2 rows. The one style value sets both the image and the number of rows the keys step
 * through.
 */
package com.game.map.ui.lib;

import com.IScreen;
import com.MainCanvas;
import com.game.GameMain;
import com.util.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Menu extends Component {
	
	private MenuListener menuListener;
	
	private Image imgUi;
	
	private Image imgItem;
	
	private String[] menuString;
	
	private int style;
	
	public Menu(MenuListener m,String[] ss,int style) {
		menuListener=m;
		inti(ss);
		this.style=style;
		x=120;
		y=160;
		switch (style) {
		case 0:
			imgUi=Tools.loadImage("/res/ui/menuUi.png");
			break;
		case 1:
			imgUi=Tools.loadImage("/res/ui/fightUI.png");
			break;
		default:
			break;
		}
		imgItem=Tools.loadImage("/res/ui/item.png");
	}
	public void paint(Graphics g){
		MainCanvas.setKeyRepeatedRender(false);
		if(visble) drawMenu(g);
	}
	private final void drawMenu(Graphics g){
		// The local y of 100 hides the component's y field, so the menu always draws at this fixed
		// height whatever the constructor set.
		int y=100;
		if(style==0){
			GameMain.frame.drawmFrameForNormalLine(g, 87,y+10,imgUi.getWidth()+19,imgUi.getHeight()+14);
			g.drawImage(imgUi,98,y-20+imgUi.getHeight()/7+24,0);
			// The pointer is the 9x13 region at x 9 of the item image, and its y steps 15 pixels
			// per row; for example, row 2 is drawn 30 pixels below row 0.
			g.drawRegion(imgItem,9,0,9,13,0,92,y+imgUi.getHeight()/7+selectIndex*15+5,0);
		}else{
			GameMain.frame.drawmFrameForNormalLine(g, 87,y+10,imgUi.getWidth()+19,imgUi.getHeight()+14);
			g.drawImage(imgUi,98,y-20+imgUi.getHeight()/7+30,0);
			// Same layout as style 0, but the image and the pointer are both drawn further down.
			g.drawRegion(imgItem,9,0,9,13,0,92,y+imgUi.getHeight()/7+selectIndex*15+5+5,0);
		}

	}
	private final void inti(String[] ss){
		this.menuString=ss;
	}
	public int keyPressedItem(int keyStatus) {
		if(!visble) return 0;
		switch (style) {
		case 0:
			switch (keyStatus) {
			case IScreen.GAME_KEY_UP:
				// Steps the selection over 7 rows through Tools.returnItemIndex, with direction 0
				// for up and 1 for down.
				selectIndex=Tools.returnItemIndex(selectIndex, 7, 0);
				return 1;
			case IScreen.GAME_KEY_DOWN:
				selectIndex=Tools.returnItemIndex(selectIndex, 7, 1);
				return 1;
			case IScreen.GAME_KEY_C:
				menuListener.itemMenu(selectIndex);
				return 1;
			default:
				return 0;
			}
		case 1:
			switch (keyStatus) {
			case IScreen.GAME_KEY_UP:
				// The fight style has only 2 rows.
				selectIndex=Tools.returnItemIndex(selectIndex, 2, 0);
				return 1;
			case IScreen.GAME_KEY_DOWN:
				selectIndex=Tools.returnItemIndex(selectIndex, 2, 1);
				return 1;
			case IScreen.GAME_KEY_C:
				menuListener.itemMenu(selectIndex);
				return 1;
			default:
				return 0;
			}
		}
		
		// Styles other than 0 and 1 handle no keys.
		return 0;
	}
	public final void destroy(){
		menuListener=null;
		System.gc();
	}
}
