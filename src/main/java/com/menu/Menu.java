/*
 * Runs the title screen as a state machine, where the static state value picks what logic(),
 * paint() and keyPressedItem() do on each frame. inti(0) must run before anything is drawn. It
 * loads the images, the menu labels, the Logo preview and the help screen, then enters PRE unless
 * state is already MENU. PRE plays the Logo until its End flag is set and then shows MENU. There
 * the keys cycle index over six entries, and confirming moves into a sub-screen. Each sub-screen
 * returns through backMenu(), and the exit path runs EXIT, then EXITTWO, then quitGame, which can
 * also open a web page through the MIDlet.
 */
package com.menu;

import com.IScreen;
import com.MainCanvas;
import com.MainMIDlet;
import com.game.GameMain;
import com.game.map.ui.Frame;
import com.game.map.ui.UIManager;
import com.game.map.ui.lib.UITitle;
import com.util.Tools;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 主菜单界面
 */
public final class Menu implements IScreen {
	/**
	 * Highest valid index into mentxt, which holds six labels at indices 0 to 5, rather than a
	 * count; menuKey wraps index between 0 and this value.
	 */
	private int MENUMAX = 5;

	/**
	 * Static, so it survives across Menu instances, and UIRestore can reset it to MENU after
	 * loading a save from the menu. It starts at 0, which is LOGO, until inti(0) changes it.
	 */
	public static int state; // 当前状态

	private static final int LOGO = 0;
	/** 闪屏 */
	private static final int FALSH = -1;

	/** 主菜单 */
	static final int MENU = 1;

	/** 新游戏界面 */
	private static final int NEWGAME = 2;

	/** 游戏关于 */
	public static final int ABOUT = 3;

	/** 游戏介绍 */
	public static final int INTRO = 4;

	/** 游戏设置 */
	private static final int OPTION = 5;

	/** 继续游戏 */
	private static final int KEEP = 6;

	/** 声音（暂时没有... ...） */
	private static final int VOICE = 7;

	/** 预览界面 */
	private static final int PRE = 8;

	/** 精彩游戏 */
	private static final int WNDFUL = 9;

	/** 退出 */
	private static final int EXIT = 10;
	/** 退出第二个界面 */
	private static final int EXITTWO = 11;

	/** 下载众多精彩游戏 */
	private static final int MANYGAME = 12;

	HelpAboutMenu help;

	private Image back;

	/** 是否显示 */
	private boolean isShow;
	private boolean isShowTitle;

	/** 当前选择 */
	private int index;

	/** 随机内容 */
	private String[] content;

	private Logo pre;

	/** 游戏设置标题 */
	private UITitle optionTitle;

	/** 帮助信息 */
	private String message;

	private long time;

	private final int SPACE = 100;

	private int moveY;

	/** 精彩游戏当前选择 */
	private int optionIndex;

	/** 继续游戏 */
	private UIRestore uires;
	/** 主菜单选项 */
	private String[] mentxt;
	private int frmctr;

	private int moveX;

	/** 选择条 */
	private Image item;
	private int optionindex;
	private int move;

	/**
	 * 构造函数
	 */
	public Menu() {
		// The exit and download screens reload this image themselves if it is ever null when they
		// draw.
		last = Tools.loadImage("/bin/last.png");
	}

	/**
	 * 逻辑处理函数
	 */
	public void logic() {
		// States not listed here have no per-frame logic and change only through key or pointer
		// input.
		switch (state) {
		case FALSH:
			falshLogic();
			break;
		case MENU:
			menuLogic();
			break;
		case NEWGAME:
			// NEWGAME is passed through in a single frame: the map screen is requested and state
			// goes back to MENU, so the main menu shows again when this screen returns.
			MainCanvas.intiGame = MainCanvas.LOADGAME;
			MainCanvas.changeState(MainCanvas.MAPSCREEN);
			state = MENU;
			return;
		case KEEP:
			return;
		case PRE:
			// pre is created only in inti(0), so this state needs that call first.
			if (!pre.End)
				pre.logic();
			else
				state = MENU;
			break;
		}
	}

	/**
	 * 主绘制函数
	 * 
	 * @param g
	 *            绘图对象
	 */
	public void paint(Graphics g) {
		switch (state) {
		case FALSH:
			g.drawImage(back, 0, 0, 0);
			drawFMain(g, isShowTitle, isShow);
			break;
		case LOGO:
			frmctr++;
			break;
		case MENU:
			// Fills the whole screen first, then centres the background on it; with a 240-wide
			// screen and a 200-wide image, for example, x = (240 - 200) / 2 = 20.
			g.setColor(0x150F6B);
			g.fillRect(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
			g.drawImage(back, (MainCanvas.SCREEN_WIDTH - back.getWidth()) / 2, (MainCanvas.SCREEN_HEIGHT - back.getHeight()) / 2, 0);
			drawFMain(g, true, true);
			break;
		case ABOUT:
			help.paint(g);
			break;
		case INTRO:
			help.paint(g);
			break;
		case OPTION:
			drawOption(g);
			break;
		case KEEP:
			// backMenu() sets uires to null, so this check skips drawing after it has been
			// released.
			if (uires != null)
				this.uires.paint(g);
			break;
		case PRE:
			pre.paint(g);
			break;
		case WNDFUL:
			drawWonderful(g);
			break;
		case EXIT:
			drawExit(g);
			break;
		case EXITTWO:
			drawExitTwo(g);
			break;
		case MANYGAME:
			drawManyGame(g);
			break;
		}
	}

	/** 退出 */
	public Image last;

	private void drawExit(Graphics g) {
		int preColor = g.getColor();

		g.setColor(0x000000);
		g.fillRect(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		g.setColor(0xffffff);
		if (last == null)
			last = Tools.loadImage("/bin/last.png");
		g.drawImage(last, 0, 0, 0);
		// The width of one glyph is used to centre the four-character caption: x = (SCREEN_WIDTH -
		// 4w) / 2 + 3.
		int w = Tools.defaultFont.stringWidth("是");
		g.drawString("确认退出", (MainCanvas.SCREEN_WIDTH - w * 4) / 2 + 3, 160, 0);
		g.drawString("否", 6, MainCanvas.SCREEN_HEIGHT - Tools.DEFAULFONT_HEIGHT, 0);
		g.drawString("是", MainCanvas.SCREEN_WIDTH - Tools.defaultFont.stringWidth("否") - 3 - 3, MainCanvas.SCREEN_HEIGHT - Tools.DEFAULFONT_HEIGHT, 0);

		// Restores the caller's colour so that later drawing is not left in white.
		g.setColor(preColor);
	}

	/**
	 * 退出第二个界面
	 * 
	 * @param g
	 */
	private void drawExitTwo(Graphics g) {
		int preColor = g.getColor();

		g.setColor(0x040404);
		g.fillRect(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);

		if (last == null)
			last = Tools.loadImage("/bin/last.png");
		g.drawImage(last, 0, 0, 0);
		g.setColor(0xffffff);
		// Centres both six-character lines by subtracting six glyph widths from the screen width.
		int w = Tools.defaultFont.stringWidth("更");
		g.drawString("更多精彩游戏", (MainCanvas.SCREEN_WIDTH - w * 6) / 2 + 3, 125, 0);
		g.drawString("尽在游戏频道", (MainCanvas.SCREEN_WIDTH - w * 6) / 2 + 3, 125 + 20, 0);
		g.drawString("wap.games.example", (MainCanvas.SCREEN_WIDTH - w * 6) / 2, 125 + 55, 0);
		g.drawString("确认", 12, MainCanvas.SCREEN_HEIGHT - Tools.DEFAULFONT_HEIGHT, 0);
		g.drawString("退出", MainCanvas.SCREEN_WIDTH - Tools.defaultFont.stringWidth("退出") - 3 - 3 - 3 - 3, MainCanvas.SCREEN_HEIGHT - Tools.DEFAULFONT_HEIGHT, 0);
		g.setColor(preColor);
	}

	/**
	 * 下载众多精彩游戏
	 */
	private void drawManyGame(Graphics g) {
		int preColor = g.getColor();
		g.setColor(0x000000);
		g.fillRect(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		g.setColor(0xffffff);

		int w = Tools.defaultFont.stringWidth("链");

		if (last == null)
			last = Tools.loadImage("/bin/last.png");
		g.drawImage(last, 0, 0, 0);
		g.drawString("是否退出游戏", (MainCanvas.SCREEN_WIDTH - w * 6) / 2, 115, 0);
		g.drawString("并激活联网", (MainCanvas.SCREEN_WIDTH - w * 5) / 2 - 2, 160, 0);
		g.drawString("确定", 6, MainCanvas.SCREEN_HEIGHT - Tools.DEFAULFONT_HEIGHT, 0);
		g.drawString("返回", MainCanvas.SCREEN_WIDTH - Tools.defaultFont.stringWidth("返回") - 3 - 3, MainCanvas.SCREEN_HEIGHT - Tools.DEFAULFONT_HEIGHT, 0);

		g.setColor(preColor);
	}

	/**
	 * 按键处理函数
	 * 
	 * @param key
	 *            按键信息
	 * @return 是否处理成功
	 */
	public boolean keyPressedItem(int key) {
		// Always returns false, whichever state handled the key.
		switch (state) {
		case MENU:
			menuKey(key);
			break;
		case ABOUT:
		case INTRO:
			if(help.keypressed(key)==1)backMenu();
			break;
		case OPTION:
			optionKey(key);
			break;

		case WNDFUL:// 精彩游戏
			wonderfulKey(key);
			break;
		case KEEP:// 游戏保存页面
			// menuItem(1) creates uires before it sets KEEP, so it is non-null on this path.
			if (uires.keypressed(key) == 1)backMenu();						
			break;
		case EXIT:
			switch (key) {
			case GAME_KEY_A:
				backMenu();
				break;
			case GAME_KEY_B:
				state = EXITTWO;
				break;
			}
			break;
		case EXITTWO:
			switch (key) {
			case GAME_KEY_A:
				// The game is quit before the platform request; if no connection handler exists,
				// the exception is only printed.
				try {
					MainCanvas.quitGame();
					MainMIDlet.midlet.platformRequest("http://portal.example/go/games");
				} catch (ConnectionNotFoundException ex1) {
					ex1.printStackTrace();
				}

				break;
			case GAME_KEY_B:
				MainCanvas.quitGame();
				break;
			}
			break;
		case MANYGAME:
			switch (key) {
			case GAME_KEY_A:
				try {
					MainCanvas.quitGame();
					MainMIDlet.midlet.platformRequest("http://portal.example/go/games");
				} catch (ConnectionNotFoundException ex) {
					ex.printStackTrace();
				}
				break;
			case GAME_KEY_B:
				backMenu();
				break;
			}
			break;
		}
		return false;
	}

	/**
	 * Drops the message and the restore screen together so that the next visit to KEEP builds a
	 * fresh UIRestore, then asks the runtime for a collection.
	 */
	private final void backMenu() {
		message = null;
		uires = null;
		state = MENU;
		Runtime.getRuntime().gc();
	}

	/**
	 * 重复键处理函数
	 * 
	 * @param key
	 *            按键信息
	 * @return 是否处理成功
	 */
	public boolean keyRepeatedItem(int key) {

		return false;
	}

	/**
	 * 处理鼠标按下
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean pointerPressedItem(int x, int y) {
		switch (state) {
		case KEEP:
		case ABOUT:
		case INTRO:
		case OPTION:
			// 点击右下角"返回"区域
			if (x > 230 - Tools.defaultFont.stringWidth("返回") && x < 230 && y > 315 - Tools.defaultFont.getHeight() && y < 315)
				backMenu();

			break;
		case MANYGAME:
			break;
		}
		return false;
	}

	/**
	 * 闪屏逻辑（空）
	 */
	private final void falshLogic() {
	}

	/**
	 *绘制帮助信息
	 * 
	 * @param g
	 */
	private final void drawMessage(Graphics g) {
		// When the returned value is positive, moveY moves up 4 per frame and wraps to a negative
		// start once it reaches that value, which gives a looping scroll.
		int ha = Tools.drawString(g, message, 10, 10, 220, MainCanvas.SCREEN_HEIGHT - Tools.defaultFont.getHeight() - 15, 0xffffff,
				state);
		if (ha > 0) {
			moveY += 4;
			if (moveY >= ha)
				moveY = -MainCanvas.SCREEN_HEIGHT - Tools.defaultFont.getHeight() - 15;
		}
	}

	/**
	 * 主菜单逻辑（空）
	 */
	private final void menuLogic() {
	}

	/**
	 * 菜单按键
	 * 
	 * @param key
	 *            按键信息
	 */
	private final void menuKey(int key) {
		switch (key) {
		case GAME_KEY_UP:
		case GAME_KEY_LEFT:
			// Wraps at both ends: going back from 0 gives MENUMAX (5), and going forward from 5
			// gives 0.
			if (index - 1 < 0)
				index = MENUMAX;
			else
				index--;
			break;
		case GAME_KEY_DOWN:
		case GAME_KEY_RIGHT:
			if (index + 1 > MENUMAX)
				index = 0;
			else
				index++;
			break;
		case GAME_KEY_C:
			menuItem(index);
			break;

		}

	}

	/**
	 * 菜单选项
	 * 
	 * @param index
	 *            菜单索引
	 */
	private final void menuItem(int index) {
		switch (index) {
		case 0:
			//添加游戏初次重置数值
			for (int i=0;i<GameMain.jianglidian.length;i++) {
				GameMain.jianglidian[i]=0;
			}
			state = NEWGAME;
			break;
		case 1:
			// Reuses a restore screen that already exists; after backMenu() clears it, a new one
			// is built and init(1) reads the slot names again.
			if (uires == null) {
				uires = new UIRestore();
				uires.init(1);
			}
			state = KEEP;
			break;

		case 2:
			state = MANYGAME;// 精彩游戏
			break;

		case 3:
			state = INTRO; // 游戏介绍
			// help.init receives 1 for the introduction and 0 for the about page, and both share
			// one HelpAboutMenu.
			help.init(1);
			break;
		case 4:
			state = ABOUT; // 游戏关于
			help.init(0);
			break;
		case 5:
			state = EXIT;
			break;
		}
	}

	/** 游戏下里信息 */
	String info = "温馨提示：免费下载（不含通信费），游戏过程中会收取部分功能费，具体资费游戏中会提示确认！";

	/**
	 * Maps only ABOUT, INTRO and OPTION to a title; in any other state message keeps its current
	 * value.
	 */
	private final void setMessage() {
		switch (state) {
		case ABOUT:
			message = "游戏关于";
			break;
		case INTRO:
			message = "游戏介绍";
			break;
		case OPTION:
			message = "游戏设置";
			break;
		}
	}

	/**
	 * 绘制选项
	 * 
	 * @param g
	 */
	private void drawFMain(Graphics g, boolean isShowTitle, boolean isShow) {
		// drawMoveSelect returns the updated offset, which is kept in moveX so the selection bar
		// animates across frames.
		moveX = UIManager.drawMoveSelect(g, 30, 210, 285, item, moveX);
		// Entry 2 gets a different shadow colour from the other labels.
		if (index != 2) {
			Tools.drawStringShadow(g, 0xffffff, 0x0000ff, mentxt[index], MainCanvas.SCREEN_HCENTER - Tools.defaultFont.stringWidth("还") * 3 / 2 - 2, 285,
					Tools.defaultFont.stringWidth("还") * 10, 20, 0);
		} else {
			Tools.drawStringShadow(g, 0xffffff, 0xff0208, mentxt[index], MainCanvas.SCREEN_HCENTER - Tools.defaultFont.stringWidth("还") * 3 / 2 - 2, 285,
					Tools.defaultFont.stringWidth("还") * 10, 20, 0);
		}
	}

	/**
	 * 初始化
	 */
	public boolean inti(int num) {
		// num 0 does all the loading and returns false, 1 also returns false, and any other value
		// returns true.
		switch (num) {
		case 0:
			if(GameMain.isMusic)MainCanvas.openMusic("/res/menu.mid");
			pre = new Logo();
			help = new HelpAboutMenu(MainCanvas.gameScreen);
			back = Tools.loadImage("/res/menu/back1.png");
			// The shared Frame is created only once; the option and game-list screens and
			// UIRestore all draw with it.
			if (GameMain.frame == null)
				GameMain.frame = new Frame();
			mentxt = new String[] { "初踏修真", "随缘续梦", "更多游戏", "游戏帮助", "游戏关于", "回归凡尘" };
			item = Tools.loadImage("/res/ui/item.png");
			
			// If state is already MENU, the preview is skipped, for example when coming back from
			// the game.
			if (state != MENU)
				state = PRE;
			
			return false;
		case 1:
			return false;
		case 2:
			return true;
		default:
			return true;
		}

	}

	/**
	 * 释放资源
	 */
	public void destroy() {
		// pre.destory() needs pre, so destroy must follow inti(0).
		MainCanvas.untilMusic();
		optionTitle = null;
		button = null;
		item = null;
		back = null;
		pre.destory();
		System.gc();
	}

	/**
	 * 游戏设置界面
	 * 
	 * @param g
	 */
	private void drawOption(Graphics g) {
		// The title is built lazily on the first OPTION frame and then reused until destroy()
		// clears it.
		if (optionTitle == null) {
			optionTitle = new UITitle();
			optionTitle.setBound(5, 5, 230, 30);
			optionTitle.setTitle(Tools.loadImage("/res/ui/optitle.png"), 0, 3, 1);
			optionTitle.setSelectIndex(2);
		}
		GameMain.frame.drawmFrameForBigFrame(g, 0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		optionTitle.paint(g);

		drawButton(g, false, true);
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
		// Draws half-width slices of the button image, anchored bottom-left at (5, 315) and
		// bottom-right at (235, 315).
		if (left)
			Tools.ImageClip(g, button, 5, 315, button.getWidth() >> 1, button.getHeight(), 0, 0, Graphics.BOTTOM | Graphics.LEFT);
		if (right)
			Tools.ImageClip(g, button, 235, 315, button.getWidth() >> 1, button.getHeight(), 0, 1, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * 游戏设置信息
	 * 
	 * @param g
	 */
	private void drawOptionContent(Graphics g) {
		g.setColor(0x0FF89911);
		g.drawRect(40, 120, 160, 80);

		// The x position is half the caption width plus 30, not a centred value.
		int tileWide = Tools.defaultFont.stringWidth("是否开启天气");
		g.drawString("是否开启天气", tileWide / 2 + 30, 120 + 10, 0);

		if (optionindex == 0) {
			g.setColor(0xffffffff);
			g.drawString("否", 50, 130 + Tools.DEFAULFONT_HEIGHT + 10, 0);
			g.setColor(0x0FF89911);
			g.drawString("是", 180, 130 + Tools.DEFAULFONT_HEIGHT + 10, 0);
		} else {
			g.setColor(0x0FF89911);
			g.drawString("否", 50, 130 + Tools.DEFAULFONT_HEIGHT + 10, 0);
			g.setColor(0xffffffff);
			g.drawString("是", 180, 130 + Tools.DEFAULFONT_HEIGHT + 10, 0);
		}
	}

	private void optionKey(int key) {
		switch (key) {
		case GAME_KEY_LEFT:
		case GAME_KEY_RIGHT:
			// Flips between 0 and 1, and the weather flag follows, so 1 means weather is on.
			optionindex = optionindex == 0 ? 1 : 0;
			GameMain.weatherOpen = optionindex != 0;
			break;
		case GAME_KEY_B:
			backMenu();
			break;
		}
	}

	/** 精彩游戏列表 */
	String[] txt = { "剑侠奇缘", "圣斗士星矢", "傲剑江湖-孤独求败", "太空机动战士", "圣斗士紫龙-最终圣域" };

	/**
	 * 精彩游戏
	 * 
	 * @param g
	 */
	private void drawWonderful(Graphics g) {
		GameMain.frame.drawmFrameForBigFrame(g, 0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		g.setColor(0xffffff);
		for (int i = 0; i < txt.length; i++) {
			// The selected row is drawn in red, and rows sit 12 px apart starting at y = 2.
			if (i == optionIndex)
				g.setColor(0xff0000);
			else
				g.setColor(0xffffff);
			g.drawString(txt[i], 10, 2 + i * 12, 0);
		}

		drawString(g, info);
		drawButton(g, true, true);
	}

	/**
	 * 精彩游戏按键
	 * 
	 * @param key
	 */
	private void wonderfulKey(int key) {
		switch (key) {
		case GAME_KEY_UP:
			// Wraps within 0 to 4, which matches the five entries in txt and picks the
			// MainMIDlet.url entry used below.
			if (optionIndex <= 0)
				optionIndex = 4;
			else
				optionIndex--;
			break;

		case GAME_KEY_DOWN:
			if (optionIndex >= 4)
				optionIndex = 0;
			else
				optionIndex++;
			break;
		case GAME_KEY_A:
		case GAME_KEY_C:
			try {
				MainCanvas.quitGame();
				MainMIDlet.midlet.platformRequest(MainMIDlet.url[optionIndex]);
			} catch (ConnectionNotFoundException ex) {
				ex.printStackTrace();
			}
			break;
		case GAME_KEY_B:
			backMenu();
			break;
		}
	}

	private final void drawString(Graphics g, String str) {
		// Scrolls 1 px per frame while the text overflows, then restarts at -70 so the text
		// scrolls back in.
		int tem = Tools.drawString(g, str, 10, 160, 220, 100, 0xffffff, move);
		if (tem > 0) {
			move++;
			if (move >= tem)
				move = -70;
		}
	}
}
