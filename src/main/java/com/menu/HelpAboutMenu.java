/*
 * Full-screen help and about text viewer. The constructor builds the title tab bar and scroll bar.
 * init(menu) picks the text groups, wraps each string by a fixed glyph width, and counts lines and
 * pages per group. paint finds the group holding pageIndex and draws its wrapped lines shifted by
 * page and scroll offset, plus the page counter. keypressed scrolls by line, flips pages
 * cyclically, and returns 1 on the back key.
 */
package com.menu;

import com.IScreen;
import com.MainCanvas;
import com.SmsConfig;
import com.game.GameMain;
import com.game.map.ui.lib.ScrollBar;
import com.game.map.ui.lib.UITitle;
import com.util.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpAboutMenu {
	private String[][] string = null;
	/**
	 * Page count per text group; pageNum is their sum.
	 */
	private int[] strConfigPage;// 保存每组字符串的页数
	private int pageNum = 0;
	GameMain gameMain;
	private int fontH;// 字体高度
	private int maxH;// 绘制区域高度
	/**
	 * With maxH 3200 and a font height of 16, a page holds 200 lines, so a group usually fits on
	 * one page.
	 */
	private int maxLine;// 绘制区域可以绘制的最大行数
	private int pageIndex; // 当前页的序号
	public boolean isOver;
	private String[] s1;
	private String[] s2;
	private String[] s3;
	private String[] s4;
	private String[] s5;
	private String[] s6;
	/**
	 * Vertical pixel offset added to the text's y position; each line step changes it by fontH+3.
	 */
	int moveSpeed;
	UITitle optionTitle = null;
	ScrollBar scrollBar = null;
	int selectIndex;
	/**
	 * Line count of the shown group, which limits selectIndex in keypressed.
	 */
	int nums;
	int[] lines;

	private Image img_state;

	public HelpAboutMenu(GameMain gameMain) {
		this.gameMain = gameMain;
		if (optionTitle == null) {
			optionTitle = new UITitle();
			optionTitle.setBound(5, 5, 230, 30);
			optionTitle.setTitle(Tools.loadImage("/res/ui/optitle.png"), 0, 3,
					1);
		}
		if (scrollBar == null) {
			scrollBar = new ScrollBar();
			scrollBar.setValues(235, 38, 270);
		}
	}

	public void init(int menu) {
		isOver = false;
		pageNum = 0;
		pageIndex = 0;
		// Menus 1 and 2 both use this text.
		if (menu > 0) {
			s2 = new String[] { "-基本操作之章-",
					"行走界面：",
					"导航键“上”、“下”、“左”、“右”键控制人物行走。",
					"“确定键”键触发对话，继续对话等。",
					" 触摸左下方打开菜单","-游戏简介-",
					"少年李晓峰无意中获得玄真至宝玄冥珠。一时之间，各地妖怪纷纷闻风而至，欲将玄冥珠夺去。"};
		}
		switch (menu) {
		case 0:
			// The about text is split on CRLF and copied after a heading into a local s1 that
			// shadows the field.
			String[] s = SmsConfig.splitStr(SmsConfig.aboutus,
					"\r\n");

			String[] s1 = new String[s.length + 1];
			s1[0] = "游戏关于";
			for (int i = 1; i < s1.length; i++) {
				s1[i] = s[i - 1];
			}

			if (s == null) {
				string = new String[][] { {
								"版本号1.0",
								"示例工作室",
								"客服电话:000-00000000",
								"客服邮箱:support@mail.example",
								" ", " ", "  ", "  ", " "}};
			} else {
				string = new String[][] { s1 };
			}
			// The tab highlighted in the title matches the menu number.
			optionTitle.setSelectIndex(0);
			break;
		case 1:
			string = new String[][] { s2 };
			optionTitle.setSelectIndex(1);
			break;
		case 2:
			string = new String[][] { s2, s3, s4, s5 };
			optionTitle.setSelectIndex(2);
			break;
		}

		maxH = 3200;
		int maxW = 210;
		int fontW = Tools.defaultFont.stringWidth("啊");
		fontH = Tools.defaultFont.getHeight();
		// Number of characters per line, measured with one CJK glyph; for example, 210 / 12 gives
		// 17.
		int maxWordOneLine = maxW / fontW;
		maxLine = maxH / fontH;
		strConfigPage = new int[string.length];
		lines = new int[string.length];
		for (int j = 0; j < string.length; j++) {
			int templine = 0;
			strConfigPage[j] = 0;
			for (int i = 0; i < string[j].length; i++) {
				// Ceiling division: 20 characters at 17 per line gives 20/17+1 = 2 lines, 34 gives
				// exactly 2, and an empty string adds 0.
				templine += string[j][i].length() % maxWordOneLine == 0 ? string[j][i]
						.length()
						/ maxWordOneLine
						: string[j][i].length() / maxWordOneLine + 1;
				// The same count is kept per group, and paint later reads it for the scroll limit.
				lines[j] += string[j][i].length() % maxWordOneLine == 0 ? string[j][i]
						.length()
						/ maxWordOneLine
						: string[j][i].length() / maxWordOneLine + 1;
			}
			nums = lines[0];
			// Pages are the ceiling of the group's lines over maxLine.
			strConfigPage[j] += templine % maxLine == 0 ? templine / maxLine
					: templine / maxLine + 1;
			pageNum += strConfigPage[j];
		}
	}

	public void paint(Graphics g) {

		GameMain.frame.drawmFrameForBigFrame(g, 0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		g.setColor(0xffffff);
		g.setFont(Tools.defaultFont);
		int y = 43 + moveSpeed;

		int temp = 0;
		int i = 0, jPage = 0;
		// Finds the group whose running page total reaches pageIndex+1, leaving temp as the pages
		// before it. With pages {1,2} and pageIndex 2, the loop stops at i=1 with temp 1, and i is
		// what selects the group below.
		for (i = 0; i < string.length; i++) {
			temp += strConfigPage[i];
			if (temp >= pageIndex + 1) {
				temp -= strConfigPage[i];
				jPage = i;
				break;
			}
		}
		// The clip hides text scrolled up into the title area.
		g.setClip(10, this.fontH * 2, 240, 280 - this.fontH * 2);
		// Shifts up by the pages already passed inside the group; in the example above,
		// (2-1)*maxLine*fontH.
		y -= (pageIndex - temp) * maxLine * fontH;
		String s = "";
		int words = 210 / g.getFont().stringWidth("上");
		for (int j = 0; j < string[i].length; j++) {
			s = string[i][j];
			// lines ends as the ceiling of length/words minus one. For 20 characters at 17 per
			// line it is 1, so two pieces are drawn (0–17 and 17–20); an empty string draws
			// nothing.
			int lines = s.length() / words;
			if (s.length() % words == 0) {
				lines--;
			}
			for (int k = 0; k < lines + 1; k++) {
				g.drawString(s.substring(k * words, s.length() < k * words
						+ words ? s.length() : k * words + words), 10, y + 5,
						0);
				y += fontH + 3;
			}
		}
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		g.drawString((pageIndex + 1) + "/" + pageNum, 100, 300, 0);
		g.drawString("返回", 190, 300, 0);
		// nums is refreshed on every paint and bounds the down key.
		nums = this.lines[pageIndex];
		scrollBar.setValues(nums);
		scrollBar.setBarMove(selectIndex);
		scrollBar.setVisble(true);
		optionTitle.paint(g);
		scrollBar.paint(g);
	}

	public void destroy() {
		string = null;
		strConfigPage = null;
		s1 = null;
		s2 = null;
		s3 = null;
		s4 = null;
		s5 = null;
		optionTitle = null;
		scrollBar = null;
		System.gc();
	}

	public int keypressed(int key) {
		switch (key) {
		// 向上滚动一行
		case IScreen.GAME_KEY_UP:
			// Scrolling up stops at the first line; each step moves the text down by one line
			// height plus a 3-pixel gap.
			if (selectIndex > 0) {
				selectIndex--;
				moveSpeed += fontH + 3;
			}
			break;
		case IScreen.GAME_KEY_DOWN:// 向下滚动一行
			if (selectIndex < nums - 1) {
				selectIndex++;
				moveSpeed -= fontH + 3;
			}
			break;

		case IScreen.GAME_KEY_LEFT:// 上一页
			selectIndex = 0;
			// Wraps to the last page: at page 0 it becomes pageNum, and (pageNum-1)%pageNum gives,
			// for example, 2 when pageNum is 3. pageNum must be above zero for the modulo.
			if (pageIndex == 0) {
				pageIndex = pageNum;
			}
			pageIndex = (pageIndex - 1) % pageNum;
			moveSpeed = 0;
			break;
		case IScreen.GAME_KEY_RIGHT:// 下一页
			selectIndex = 0;
			// With pageNum 3, page 2 wraps to 0.
			pageIndex = (pageIndex + 1) % pageNum;
			moveSpeed = 0;
			break;
		// 返回
		case IScreen.GAME_KEY_B:

			// Back clears scrolling and returns 1; pageIndex is left as is until init resets it.
			moveSpeed = 0;
			selectIndex = 0;
			return 1;

		}
		// Every other key, including the handled scroll and page keys, returns -1.
		return -1;
	}
}
