/*
 * Lists the save slots and either saves or loads the selected one. init(type) must run before
 * paint because it builds the title and reads the slot names from GameRms. The no-argument
 * constructor marks menu use: it draws a full frame and moves to the map screen on load. The
 * constructors that take a GameMain serve in-game saving and reloading. keypressed returns 1 for
 * back and -1 otherwise.
 */
package com.menu;

import com.IScreen;
import com.MainCanvas;
import com.game.GameMain;
import com.game.map.ui.lib.UITitle;
import com.game.rms.GameRms;
import com.game.tishi.TipBean;
import com.game.tishi.TipListener;
import com.util.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 继续游戏或者保存游戏界面
 */
public class UIRestore {

	private GameMain gameMain;

	/** 1是读 0是写 */
	private int type;

	String[] rest;

	UITitle title;

	private TipListener tipListener;

	private int keyMenuIndex;

	private boolean isMenu;

	/**
	 * 构造器
	 */
	public UIRestore() {
		isMenu = true;
	}

	/**
	 * 构造器
	 * 
	 * @param gameMain
	 *            主类
	 */
	public UIRestore(GameMain gameMain, TipListener tipListener) {
		this.gameMain = gameMain;
		this.tipListener = tipListener;
	}

	/**
	 * 构造器
	 * 
	 * @param gameMain
	 *            主类
	 */
	public UIRestore(GameMain gameMain) {
		this.gameMain = gameMain;
	}

	/**
	 * 初始化
	 * 
	 * @param type
	 *            1是读 0是写
	 */
	public void init(int type) {
		this.type = type;

		int width = 230;
		title = new UITitle();
		title.setBound(5, 5, width, 30);

		title.setTitle(Tools.loadImage("/res/ui/titleText.png"), 0, 10,
				1);
		rest = GameRms.readGameName();
	}

	/**
	 * 绘制函数
	 * 
	 * @param g
	 */
	public void paint(Graphics g) {
		if (isMenu)
			GameMain.frame.drawmFrameForBigFrame(g, 0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);

		g.setFont(Tools.defaultFont);
		int frameX = title.getX() + 10;

		// Slot boxes start just below the title, with each row hh + space tall; with a font height
		// of 16, hh = 26 and row i sits at frameY + i * 31.
		int frameY = title.getHeight() + title.getY();
		int hh = Tools.DEFAULFONT_HEIGHT + 10;
		int space = 5;
		title.paint(g);

		for (int i = 0; i < rest.length; i++) {
			GameMain.frame.drawFrameRoundConner(g, frameX, frameY + i * (space + hh), title.getWidth() - 20, hh);
			if (i == keyMenuIndex)
				g.setColor(0xf1de63);
			else
				g.setColor(0xffffff);

			// Centres the name within the title width, and the -10 offsets the +10 already added
			// to frameX.
			int xx = (title.getWidth()
					- Tools.defaultFont.stringWidth(rest[i])) / 2;
			g.drawString(rest[i], frameX + xx - 10, frameY + i
					* (space + hh) + 5, 0);

		}

		drawButton(g, true, true);
	}

	/**
	 * 释放占用的资源
	 */
	public final void destroy() {
		rest = null;
		System.gc();
	}

	/**
	 * 按键函数
	 * 
	 * @param key
	 *            按键信息
	 * @return -1是通用 1是返回主菜单
	 */
	public int keypressed(int key) 
	{
		switch (key) {
		case IScreen.GAME_KEY_UP:
			// Going up from 0 sets 3 first, so (3 - 1) % 3 = 2; the selection cycles over three
			// slots whatever the length of rest.
			if (keyMenuIndex == 0)
				keyMenuIndex = 3;
			keyMenuIndex = (keyMenuIndex - 1) % 3;
			break;

		case IScreen.GAME_KEY_DOWN:
			// Going down from 2 gives 3 % 3 = 0.
			keyMenuIndex = (keyMenuIndex + 1) % 3;
			break;
		case IScreen.GAME_KEY_A:
		case IScreen.GAME_KEY_C:
			if (type == 0) {// 保存游戏
				// Saving calls gameMain, so type 0 applies to instances built with a GameMain
				// constructor. After a save the slot's name becomes the current time, and the
				// whole list is written back.
				gameMain.saveGame(keyMenuIndex);
				rest[keyMenuIndex] = Tools.getTime();
				GameRms.writeGameName(rest);
				if (tipListener != null) {
					tipListener.setTipString(new String[] { "保存成功" }, TipBean.COMMONTIP);
				}
			} else // 读取游戏
			{
				// A slot showing the empty label is ignored, and -1 keeps this screen open.
				if (rest[keyMenuIndex].equals("没有存档"))
					return -1;
				GameMain.isReadGame = true;
				GameMain.resIndex = keyMenuIndex;
				// From the menu, loading hands off to the map screen and resets Menu.state;
				// in-game, the map is switched directly.
				if (isMenu) {
					MainCanvas.intiGame = MainCanvas.LOADGAME;
					MainCanvas.changeState(MainCanvas.MAPSCREEN);
					Menu.state = Menu.MENU;
				} else
					gameMain.switchMap();
			}
			break;
		case IScreen.GAME_KEY_B:
			return 1;
		}
		return -1;
	}

	private Image button;

	/**
	 * 绘制按钮
	 * 
	 * @param g
	 */
	private final void drawButton(Graphics g, boolean left, boolean right) {
		if (button == null)
			button = Tools.loadImage("/res/ui/button.png");
		if (left)
			Tools.ImageClip(g, button, 5, 315, button.getWidth() >> 1, button.getHeight(), 0, 0, Graphics.BOTTOM | Graphics.LEFT);
		if (right)
			Tools.ImageClip(g, button, 235, 315, button.getWidth() >> 1, button.getHeight(), 0, 1, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
