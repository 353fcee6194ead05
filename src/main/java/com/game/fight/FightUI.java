/*
 * Runs the battle command interface, with an action menu, a hand cursor that picks a hero, and a
 * status panel for the hero under the cursor showing name, level, HP, MP and buff icons. Keys
 * enter through keyPressedItem and go either to the Menu or to keySelect. The menu hands choices
 * back through itemMenu, which pushes an undo entry onto resLog, points the cursor at the enemies
 * and enters SELECT. Confirming a target runs itemContor, which gives the log to the hero, lets
 * FightLogic pick the next hero and returns to MENU. back pops resLog to undo a step, and creal
 * clears the log and the grid between uses.
 */
package com.game.fight;

import com.IScreen;
import com.MainCanvas;
import com.game.GameMain;
import com.game.Logic.Pack;
import com.game.data.Data;
import com.game.data.Goods;
import com.game.lib.MyClip;
import com.game.map.ui.lib.Menu;
import com.game.map.ui.lib.MenuListener;
import com.util.Tools;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FightUI implements MenuListener {
	private FightManager fightManager;
	private FightLogic logic;
	private Pack pack;
	private Data[] data;

	/**
	 * Holds MENU, ACT, RUN or SELECT; paint and keyPressedItem only act in MENU and SELECT, so in
	 * ACT or RUN nothing is drawn and only key B does anything.
	 */
	int state;
	final static int MENU = 10;
	final static int ACT = 0;
	final static int RUN = 1;
	final static int SELECT = 11;
	Hero[] enemy;
	/**
	 * A col by rows grid, set to 2 by 4 in setGezi, so each page holds 8 cells.
	 */
	private int[][] gezi;
	private int col;
	private int rows;
	private int currenCol;
	private int currenRows;
	private int pageSize;
	private int currenPage;
	/**
	 * Undo stack of {state, menu selection, hero position} arrays, with the top at the end; it is
	 * created lazily by addResLog and dropped by creal.
	 */
	private Vector resLog;
	private int[] ppp;
	private int number;
	private Image[] img1;
	private boolean isShop;
	private MyClip hand;
	/**
	 * Index of the hero under the hand cursor in currenFangz; back and setIndex also use it as an
	 * index into player.
	 */
	int selectIndex;
	private Menu menu;
	private Image buffIcon;
	private Image stateFrame;
	private Image bloodFrame;
	private Image num;
	private Hero currenPlayer;
	/**
	 * The side the cursor moves over: player normally, enemy while an attack target is chosen.
	 */
	private Hero[] currenFangz;
	private Hero[] player;

	FightUI(FightManager fightManager, int state) {
		this.fightManager = fightManager;
		logic = fightManager.logic;
		pack = fightManager.gameMain.getPack();
		player = logic.getHero(1);
		enemy = logic.getHero(2);
		currenPlayer = player[0];
		currenFangz = player;
		num = Tools.loadImage("/res/ui/num4.png");
		intiUI(state, 0);
	}

	FightUI(FightManager fightManager) {
		this(fightManager, MENU);
	}

	/**
	 * Always resets the cursor side to player. Only MENU does work: it builds the six-label menu
	 * once, with this object as its listener, and reuses it afterwards.
	 */
	void intiUI(int state, int selectIndex) {
		this.state = state;
		currenFangz = player;
		switch (state) {
		case MENU:
			if (menu == null) {
				menu = new Menu(this, new String[] { "攻击", "技能", "道具", "逃跑",
						"商城", "防御" }, 1);
			}
			setSelectIndex(selectIndex);
			break;
		case ACT:
			break;
		case RUN:
			break;
		case SELECT:
			break;
		}
	}

	/**
	 * 关于物品购买及出售时的格子设置
	 */
	private void setGezi() {
		// pageSize comes from Tools.returnNum with the item count and 8 cells per page; it stays 0
		// when data is null.
		gezi = null;
		currenPage = 0;
		currenCol = currenRows = rows = col = pageSize = 0;
		col = 2;
		rows = 4;
		gezi = new int[col][rows];
		for (int i = 0; i < col; i++) {
			for (int j = 0; j < rows; j++) {
				gezi[i][j] = 0;
			}
		}
		if (data != null) {
			pageSize = Tools.returnNum(data.length, col * rows);
		}
	}

	/**
	 * Does nothing when the log is null or empty. Otherwise it undoes the last hero's choices:
	 * clears defence and control, removes buff 33, and puts a chosen medicine back into the pack
	 * so it is not lost. It then restores the recorded state and menu selection.
	 */
	private final void back() {
		if (resLog != null && resLog.size() > 0) {
			int[] tem = (int[]) resLog.elementAt(resLog.size() - 1);
			selectIndex = tem[2];
			player[selectIndex].def = false;
			player[selectIndex].contor = null;
			player[selectIndex].removeBuff(player[selectIndex].getBuff(33));
			if (player[selectIndex].medice != null) {
				pack.addGoods(player[selectIndex].medice, 1);
				player[selectIndex].medice = null;
			}
			intiUI(tem[0], tem[1]);
			// The int[] entry matches by identity, so this removes the exact entry just read.
			resLog.removeElement(tem);
		}
	}

	private final void addResLog(int state, int selectIndex, int posIndex) {
		if (resLog == null) {
			resLog = new Vector(1, 1);
			resLog.addElement(new int[] { state, selectIndex, posIndex });
		} else {
			resLog.addElement(new int[] { state, selectIndex, posIndex });
		}
	}

	public boolean keyPressedItem(int key) {
		// The right soft key always steps back outside the shop, whatever the current state; the
		// method returns false on every path.
		if (!isShop && key == IScreen.GAME_KEY_B) {
			back();
			return false;
		}
		// In MENU, keys go to the menu; in SELECT they move or confirm the cursor.
		switch (state) {
		case MENU:
			if (menu != null) {
				menu.keyPressedItem(key);
			}
			break;
		case SELECT:
			keySelect(key);
			break;
		}

		return false;
	}

	/**
	 * Left never takes the quantity below 0; B leaves the shop and resets the quantity to 0.
	 */
	private final void keyShop(int key) {
		switch (key) {
		case IScreen.GAME_KEY_LEFT:
			if (number > 0) {
				number--;
			}
			break;
		case IScreen.GAME_KEY_RIGHT:
			if (couldAddNumber(false, number,
					(Goods) data[getSelectIndex()])) {
				number++;
			}
			break;
		case IScreen.GAME_KEY_A:
		case IScreen.GAME_KEY_C:
			if (number > 0) {

			}
			break;
		case IScreen.GAME_KEY_B:
			isShop = false;
			number = 0;
			break;
		}
	}

	private final void keySelect(int key) {
		switch (key) {
		case IScreen.GAME_KEY_UP:
			// FightLogic picks the next valid index in currenFangz; direction 0 is up, 1 is down.
			selectIndex = logic.getSelectIndex(currenFangz, selectIndex, 0);
			break;
		case IScreen.GAME_KEY_DOWN:
			selectIndex = logic.getSelectIndex(currenFangz, selectIndex, 1);
			break;
		case IScreen.GAME_KEY_C:
			itemContor(selectIndex);
			break;
		}
	}

	/**
	 * 购买时的转变
	 */
	private void drawShopNumber(Graphics g, boolean sell) {
		// The 120x110 panel is centred across the screen and within the height less 40; on a
		// 240x320 screen xx = 60 and yy = (320-110-40)>>1 = 85. Three rows of unit glyphs with the
		// ppp values follow, 12 px apart.
		if (ppp == null) {
			ppp = new int[3];
		}
		if (img1 == null) {
			img1 = new Image[] { Tools.loadImage("/res/ui/danwei.png"),
					Tools.loadImage("/res/ui/item.png"),
					Tools.loadImage("/res/ui/num4.png"),
					Tools.loadImage("/res/ui/or.png"),
					Tools.loadImage("/res/ui/yunbao.png") };
		}
		int hh = 110;
		int ww = 120;
		int xx = (MainCanvas.SCREEN_WIDTH - ww) >> 1;
		int yy = (MainCanvas.SCREEN_HEIGHT - hh - 40) >> 1;
		Goods good = (Goods) data[getSelectIndex()];
		int pr = good.price;
		GameMain.frame.drawmFrameForNormalLine(g, xx, yy, ww, hh);
		Tools.ImageClip(g, img1[3], xx + ww - 5 - img1[3].getWidth() / 2, yy
				+ hh - 5 - img1[3].getHeight(), img1[3].getWidth() / 2, img1[3]
				.getHeight(), 1, 1);
		Tools.ImageClip(g, img1[3], xx + 5, yy + hh - 5 - img1[3].getHeight(),
				img1[3].getWidth() / 2, img1[3].getHeight(), 0,
				1);
		yy += 15;
		for (int i = 0; i < 3; i++) {
			Tools.ImageClip(g, img1[0], xx + 35, yy, img1[0].getWidth() / 3,
					img1[0].getHeight(), i, 1);
			Tools.drawNum(g, img1[2], ppp[i],
					xx + 55 + (img1[0].getWidth() / 3), yy + 2, 11);
			yy += 12;
		}
		if (number > 0) {
			Tools.ImageClip(g, img1[1],
					xx + (ww >> 1) - 10 - (img1[1].getWidth() >> 1), yy,
					img1[1].getWidth() >> 1, img1[1].getHeight(), 0,
					1);
		}
		// The "insufficient balance" text shows only when buying, with quantity 0 and
		// couldAddNumber false.
		if (sell || couldAddNumber(sell, number, good) || number != 0) {
			// xx becomes the x that drawNum returns, as in drawTiao, so the arrow after it follows
			// the digits.
			xx = Tools.drawNum(g, img1[2], number, xx + (ww >> 1), yy + 2,
					11);
		} else {
			g.setColor(0xffffff);
			g.drawString("余额不足！",
					xx + ((ww - g.getFont().stringWidth("余额不足！")) / 2), yy + 2,
					0);
		}
		if (couldAddNumber(sell, number, good)) {
			Tools.ImageClip(g, img1[1], xx + 10, yy, img1[1].getWidth() / 2,
					img1[1].getHeight(), 1, 1);
		}

		g.drawImage(img1[4], 100, yy + 20, 0);
		Tools.drawNum(g, img1[2], pack.getMoney(), 120, yy + 20, 11);
	}

	/**
	 * 判断是否在 number的value值下是否能在添加number
	 */
	private boolean couldAddNumber(boolean sell, int number, Goods goods) {
		if (sell) {
			if (number < goods.number) {
				return true;
			}
			if (number == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the hero's target and gives it the undo log. The top entry is dropped unless it was
	 * recorded in MENU. execContor returns the next hero index: if it is not -1, the cursor is
	 * restored from that hero's first log entry; otherwise it resets to 0.
	 */
	private final void itemContor(int index) {
		currenPlayer.setContor(index);
		selectIndex = currenPlayer.posIndex;
		currenPlayer.setOperateLog(resLog);
		int[] tem = (int[]) resLog.elementAt(resLog.size() - 1);
		if (tem[0] != MENU) {
			resLog.removeElement(tem);
		}
		currenFangz = player;
		state = MENU;
		selectIndex = logic.execContor(player, selectIndex);
		if (selectIndex != -1) {
			setIndex(MENU, 0);
		} else {
			selectIndex = 0;
		}
	}

	public boolean keyRepeatedItem(int key) {

		return false;
	}

	/**
	 * Outside MENU, a linear index is split into page, column and row, column first. For index 13
	 * in a 2x4 grid: 13 % 8 = 5, page 1, column 5 / 4 = 1, row 5 % 4 = 1. Index 0 is set without
	 * any division, so it works even when col and rows are 0.
	 */
	final void setSelectIndex(int selectIndex) {
		switch (state) {
		case MENU:
			menu.setSelectIndex(selectIndex);
			break;
		default:
			if (selectIndex == 0) {
				currenRows = currenCol = currenPage = 0;
				break;
			}
			int tem = selectIndex % (col * rows);
			currenPage = selectIndex / (col * rows);
			currenCol = tem / rows;
			currenRows = tem % rows;
			break;
		}
	}

	private final int getSelectIndex() {
		// Inverse of setSelectIndex: 1 + 1*4 + 8*1 = 13.
		return currenRows + currenCol * rows + rows * col * currenPage;
	}

	public boolean pointerPressedItem(int x, int y) {

		return false;
	}

	public void paint(Graphics g) {
		switch (state) {
		case MENU:
			if (menu != null) {
				menu.paint(g);
			}
			drawHand(g);
			break;
		case SELECT:
			drawHand(g);
			break;
		}
	}

	public void logic() {

	}

	/**
	 * The clip is built and started once. It is centred over the hero's head, for example headX
	 * 50, head width 40 and hand width 20 give x 60, and sits 5 px above it. The panel is then
	 * drawn near the bottom frame.
	 */
	private final void drawHand(Graphics g) {
		if (hand == null) {
			hand = new MyClip(Tools.loadImage("/res/fight/hand1.png"), 4,
					0, -1);
			hand.setSpace(100);
			hand.paly();
		}
		int x = (currenFangz[selectIndex].getHeadX() + (currenFangz[selectIndex]
				.getHeadWidth() - hand.getWidth()) / 2);
		hand.setPos(x, currenFangz[selectIndex].getHeadY() - hand.getHeight()
				- 5);
		hand.paint(g);
		showPanle(g, currenFangz[selectIndex], 3, MainCanvas.SCREEN_HEIGHT - fightManager.frameHeight
				+ 10);
	}

	/**
	 * num holds 11 equal-width glyph cells; cell 10 is drawn between the current and maximum
	 * values, and the whole string is centred in width w.
	 */
	private static final void drawTiao(Graphics g, Image img, int x, int y,
			int w, int bNumber, int endNumber) {
		if (img != null) {
			int numberW = img.getWidth() / 11;
			int numberH = img.getHeight();
			int x1 = x + returnNumX(bNumber, endNumber, numberW, w);
			int a = Tools.drawNum(g, img, bNumber, x1, y, 11);
			Tools.ImageClip(g, img, a, y, numberW, numberH, 0, 10, 20);
			Tools.drawNum(g, img, endNumber, a + numberW, y, 11);
		}
	}

	/**
	 * Width is (digits of both numbers plus one separator) times glyph width; for 85/120 with 6 px
	 * glyphs in 130 px: (130 - 36) >> 1 = 47.
	 */
	private static final int returnNumX(int num, int num2, int w, int w1) {
		int len = Integer.toString(num).length();
		int len1 = Integer.toString(num2).length();
		return (w1 - (len * w + len1 * w + w)) >> 1;
	}

	private final void showPanle(Graphics g, Hero hero, int x, int y) {
		g.setColor(0xffffff);
		g.drawString(hero.property.name, x, y - 9, 0);
		if (stateFrame == null) {
			stateFrame = Tools.loadImage("/res/fight/stateFrame.png");
		}
		int stateFrameX = x + 100;
		int stateFrameY = y + 15;
		int stateFrameW = (stateFrame.getWidth() + 2) * 5;
		if (hero.type == 2) {

		}
		g.drawString("生命", x, y + 9, 0);
		g.drawString("魔法", x, y + Tools.DEFAULFONT_HEIGHT + 10, 0);
		drawTiao(g, num, x, y + 15, 130, hero.property.getCurrenHp(),
				hero.property.getMax_hp());
		drawTiao(g, num, x, y + 36, 130, hero.property.getCurrenMp(),
				hero.property.getMax_mp());
		g.drawString("等级", x + 70, y - 9, 0);
		Tools.drawNum(g, num, hero.property.getGrade(), x + 110, y - 4,
				11);
		// Null only when the hero has no buff collection; an empty list draws no icons.
		Vector buff = getBuff(hero.buffCollection);
		if (buff == null) {
			return;
		}
		if (buffIcon == null) {
			buffIcon = Tools.loadImage("/res/fight/buffIcon.png");
		}
		for (int i = 0; i < buff.size(); i++) {
			Buff tem = (Buff) buff.elementAt(i);
			// Icons wrap five per row; the eighth buff (i = 7) goes to column 2, row 1.
			int ri = i % 5;
			int buffx = stateFrameX + stateFrame.getWidth() / 2
					+ ri * (stateFrame.getWidth() + 2);
			int ci = i / 5;
			int buffy = stateFrameY + stateFrame.getHeight() / 2
					+ ci * (stateFrame.getHeight() + 5);
			if (tem.iconIndex >= 0) {
				// One-bout buffs blink: hidden for 600 ms after tem.time, shown after that, and
				// the timer restarts once 1000 ms have passed.
				if (tem.durativeBout == 1) {
					if (System.currentTimeMillis() - tem.time > 600) {
						Tools.ImageClip(g, buffIcon, buffx, buffy, 10, 10,
								0, tem.iconIndex, 3);
						if ((System.currentTimeMillis() - tem.time) > 1000) {
							tem.time = System.currentTimeMillis();
						}
					}
				} else {
					Tools.ImageClip(g, buffIcon, buffx, buffy, 10, 10,
							0, tem.iconIndex, 3);
				}
			}
		}
	}

	/**
	 * Returns a new Vector holding only buffs whose iconIndex is not -1; the hero's collection is
	 * left unchanged.
	 */
	private final Vector getBuff(Vector buff) {
		if (buff == null) {
			return null;
		}
		Vector tem1 = new Vector(1, 1);
		for (int i = 0; i < buff.size(); i++) {
			Buff tem = (Buff) buff.elementAt(i);
			if (tem.iconIndex != -1) {
				tem1.addElement(tem);
			}
		}
		return tem1;
	}

	private final Image[] returnImgAr(Image blood, Image blood_col) {
		if (bloodFrame == null) {
			bloodFrame = Tools.loadImage("/res/ui/blood_frame.png");
		}
		Image[] tem = { bloodFrame, blood, blood_col, num };
		return tem;
	}

	public void destroy() {

		data = null;
		pack = null;
		logic = null;
		if (menu != null) {
			menu.destroy();
		}
		menu = null;
		pack = null;
		enemy = null;
		gezi = null;
		player = null;
		currenPlayer = null;
		currenFangz = null;
		fightManager = null;
		System.gc();
	}

	/**
	 * 处理菜单
	 * 
	 * @param index
	 *            选择的菜单选项
	 */
	public final void itemMenu(int index) {
		MainCanvas.setKeyRender(false);
		currenPlayer = logic.getSelectHero(1, selectIndex);
		switch (index) {
		case 0:
			addResLog(state, index, selectIndex);
			currenPlayer.setContor(0, 0, 0);
			currenFangz = enemy;
			selectIndex = logic.execContor(currenFangz, -1);
			state = SELECT;
			break;
		case 1:
			if (Tools.getProbability(40)) {
				fightManager.setTipString(new String[] { "逃跑成功！" });
				fightManager.tipType = 3;
			}else{
				fightManager.setTipString(new String[] { "逃跑失败！" });
				fightManager.tipType = 1;
			}
			break;
		}
		MainCanvas.setKeyRender(true);
	}

	void setTa() {
		currenPlayer.setContor(0, -1, 0);
		currenPlayer.setContor(0);
		selectIndex = logic.execContor(player, selectIndex);
	}

	/**
	 * 按行动表中第 index 项恢复光标位置
	 */
	private final void setIndex(int state, int index) {
		if (fightManager != null) {
			if (player[selectIndex].log != null) {
				if (player[selectIndex].log.size() > index) {
					int[] tem = (int[]) player[selectIndex].log.elementAt(index);
					if (tem[0] == state) {
						setSelectIndex(tem[1]);
						selectIndex = tem[2];
					}
				}
			} else {
				setSelectIndex(0);
			}
		}
	}

	/**
	 * Sets state to ACT, so paint draws nothing until intiUI runs again.
	 */
	final void creal() {
		if (resLog != null) {
			resLog.removeAllElements();
		}
		resLog = null;
		selectIndex = 0;

		gezi = null;
		currenPage = 0;
		currenCol = currenRows = rows = col = pageSize = 0;
		state = ACT;
	}
}
