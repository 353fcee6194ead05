/*
 * Implements the in-map menu screens as a state machine whose current state picks both key
 * handling and painting. The screens are the main menu, the pack, attributes and point allocation,
 * restore, help, a shop list and an exit prompt. intiUI switches state, tears down the previous
 * title, list and menu widgets, and builds the new ones. keyPressedItem, keyRepeatedItem and paint
 * then dispatch on getState(). A modal tip, when shown, takes every key press and is drawn over
 * the current screen. The attribute screens share the selected team member (pList, keyMenuIndex,
 * currPro) and a working copy of its stats (prData, temDot, temDotAdd) that only addPointOK writes
 * back.
 */
package com.game.map.ui;

import com.MainCanvas;
import com.game.GameMain;
import com.game.data.Goods;
import com.game.data.Medicine;
import com.game.lib.MySprite;
import com.game.map.MapManager;
import com.game.map.ui.lib.Menu;
import com.game.map.ui.lib.MenuListener;
import com.game.map.ui.lib.UIList;
import com.game.map.ui.lib.UITitle;
import com.game.role.Property;
import com.game.tishi.TipBean;
import com.game.tishi.TipListener;
import com.game.tishi.TipManager;
import com.menu.HelpAboutMenu;
import com.menu.UIRestore;
import com.util.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UIManager extends UI implements MenuListener, TipListener
{
	/**
	 * Item list used by the pack and shop screens; built by intiUI and destroyed again on the next
	 * state change.
	 */
	private UIList list;
	/**
	 * Tab strip above the list; its selected tab picks the pack category and is kept by reIntiUI.
	 */
	private UITitle title;
	/**
	 * Image array shared by two layouts: setPeople fills fifteen slots and drawShopNumber loads
	 * four, so each draw path checks which layout it holds.
	 */
	Image img[];

	public static final byte UI_MENU = 0;
	public static final byte UI_PACK = 1;
	static final byte UI_SELECT = 2;
	public static final byte UI_ATTRIB = 3;
	public static final byte UI_ADDPOINT = 4;
	
	public static final byte UI_SYSTEM_RES = 16;

	public static final byte UI_SHOW_TALK = 25;
	public static final byte UI_SHOP_MSG = 26;
	public static final byte UI_SHOP_PANEL = 27;
	public static final byte UI_SHOP_SHENGMI = 28;
	public static final byte UI_SHOP_JIANLI = 29;
	public static final byte UI_SHOP_HECHEN = 30;
	/**
	 * 帮助
	 */
	public static final byte UI_SYSTEM_HELP = 40;
	/**
	 * 退出
	 */
	public static final byte UI_BACKMENU = 41;
	private MapManager mapManager;

	/**
	 * When true, paint draws the scrolling hint bar at the bottom of the screen.
	 */
	private boolean showHelp;
	private String strHelp;
	private int strHelpLen;

	/**
	 * Scroll offset of the hint text, advanced 3 pixels per paint; drawPeopleSelect also reuses it
	 * as the blink counter for its selection arrows.
	 */
	private int moveX;

	/**
	 * Active modal tip; isShowTip mirrors whether it exists, and setTip and destoryTip keep the
	 * two in step.
	 */
	private TipManager tip;
	private boolean isShowTip;

	/**
	 * Three crafting slots; a goods item placed here has already been removed from the pack and is
	 * returned by uiWrouthBack.
	 */
	private Goods[] combGoods;

	private HelpAboutMenu help;
	private UIRestore uiRestore;
	/**
	 * A null text hides the hint bar; otherwise the pixel width is cached for the scroll wrap test
	 * and scrolling restarts from the right edge.
	 */
	private final void setTextIntro(String help)
	{
		strHelp = help;
		if (strHelp == null)
		{
			showHelp = false;
			return;
		}
		showHelp = true;
		strHelpLen = Tools.defaultFont.stringWidth(strHelp);
		moveX = 0;

	}

	/**
	 * Fills the bar with inColor, then draws border bands of the given thickness along its top and
	 * bottom edges.
	 */
	private void drawRectBar(Graphics g, int x, int y, int w, int h, int inColor, int outColor, int height)
	{
		g.setColor(inColor);
		g.fillRect(x, y, w, h);
		g.setColor(outColor);
		drawRectEx(g, x, y, w - 1, h, height, outColor);
	}

	/**
	 * Marquee: the text starts at the clip's right edge (x + w) and slides left by moveX. With w =
	 * 230 and a 100-pixel string, it wraps after moveX reaches 330, which takes 110 paints.
	 */
	private void drawTextHelp(Graphics g, int w, int x, int y)
	{
		g.setColor(0x00ff00);
		g.setFont(Tools.defaultFont);
		if (moveX >= w + strHelpLen)
		{
			moveX = 0;
		}
		g.setClip(x, y, w, Tools.defaultFont.getHeight());
		g.drawString(strHelp, x + w - moveX, y, Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		moveX += 3;
	}

	// 类构造函数
	public UIManager(MapManager mapManager)
	{
		this(mapManager, UI_MENU);
	}

	/**
	 * Records the map manager's state together with the starting UI state through addRecord, so
	 * back navigation has a place to return to.
	 */
	public UIManager(MapManager mapManager, byte state)
	{
		super(mapManager.gameMain, state);
		this.mapManager = mapManager;
		addRecord(mapManager.state, state);
	}

	/**
	 * Returns a preview message rather than applying the item. For HP (goodType 0) and MP
	 * (goodType 1) the gain is min(missing, max * value / 100). For example, max HP 200, current
	 * 150 and value 30 give 60 against 50 missing, so 50 is shown. Type 3 reports by its spice
	 * code, and anything else is refused.
	 */
	public final String useMedicine(Property pr, Goods goods)
	{
		Medicine med = (Medicine) goods;
		switch (med.goodType)
		{
			case 0: // 红药
				// A full bar short-circuits before the gain formula, so a zero gain is never
				// shown.
				if (pr.getCurrenHp() >= pr.getMax_hp())
					return "血已满，不能使用！";
				else
					return ("使用后加血：" + ((pr.getMax_hp() - pr.getCurrenHp() > pr.getMax_hp() * med.value / 100) ? (pr
							.getMax_hp() * med.value / 100) : (pr.getMax_hp() - pr.getCurrenHp())));
			case 1: // 蓝药
				if (pr.getCurrenMp() >= pr.getMax_mp())
					return "灵力已满，不能使用！";
				else
					return ("使用后加灵力：" + (pr.getMax_mp() - pr.getCurrenMp() > pr.getMax_mp() * med.value / 100 ? pr.getMax_mp()
							* med.value / 100 : pr.getMax_mp() - pr.getCurrenMp()));
			case 3: // 特效药
				switch (med.spice)
				{
					case 3:
						return "只能在战斗场景中使用！";
					case 4: // 技能点重置
						return "使用后技能点重置";
					case 5: // 属性点重置
						return "使用后属性点重置";
					default:
						return "不能使用！";
				}
			default:
				return "不能使用！";
		}
	}

	/**
	 * Returns true when the key was consumed. The repeat counter is reset first so held-key
	 * repeats start counting again from zero. An open tip swallows every key before the state
	 * dispatch runs.
	 */
	public boolean keyPressedItem(int key)
	{
		repeatTime = 0;
		if (isShowTip)
		{
			tip.keyPressedItem(key);
			return true;
		}
		switch (getState())
		{
			case UI_SYSTEM_RES:
				keyRES(key);
				break;
			// Entering stat editing turns off member selection and re-enables list keys before the
			// key is handled as an add-point action.
			case UI_ADDPOINT:
			{
				isSelectPeople = false;
				if (list != null)
				{
					list.setKeyEnable(true);
				}
				keyAddPoint(key);
			}
				return true;
			// Keys act only while the member is still being chosen; after each switch, setAddPoint
			// reloads the working stats for the new member.
			case UI_ATTRIB:
				if (isSelectPeople)
				{
					keyPeopleSelect(key);
					setAddPoint();
				}
				return true;
			case UI_PACK:
				return false;
			case UI_MENU:
			{
				// B leaves the menu and returns to the map before the menu widget sees the key.
				if (key == GAME_KEY_B)
				{
					backInto();
					return true;
				}
				if (menu != null)
				{
					if (menu.keyPressedItem(key) > 0)
					{
						return true;
					}
				}
			}
				return false;
			case UI_SHOP_PANEL:
				break;
			// Two phases: first the list picks an item, which sets isShop and freezes the list;
			// then keyShopNumber adjusts the quantity until B unfreezes it.
			case UI_SHOP_SHENGMI:
			{
				if (!isShop && key == GAME_KEY_B)
				{
					intiUI(UI_SHOP_PANEL);
					return true;
				}
				if (isShop)
				{
					keyShopNumber(key, false, false);
				}
				else
				{
					if (list != null)
					{
						// A non-negative return from the list is taken as a chosen row and starts
						// the quantity phase.
						if (list.keyPressedItem(key) >= 0)
						{
							isShop = true;
							list.setKeyEnable(false);
						}
					}
				}
			}
				break;
			case UI_SHOP_JIANLI:
			{
				if (key == GAME_KEY_B)
				{
					intiUI(UI_SHOP_PANEL);
					return true;
				}
				list.keyPressedItem(key);
			}
				break;
			case UI_SYSTEM_HELP:
				// The help screen reports a positive value when it wants to close; the state is
				// popped before the help object is destroyed and dropped.
				if (help != null && help.keypressed(key) > 0)
				{
					back();
					help.destroy();
					help = null;
				}
				break;
			case UI_BACKMENU:
				switch (key)
				{
					case GAME_KEY_A:
						System.out.println("a");
						// A on the exit prompt flags the game as uninitialised and switches the
						// canvas to the main menu screen; B goes back to the map.
						MainCanvas.intiGame = MainCanvas.UNTILGAME;
						MainCanvas.changeState(MainCanvas.MENUSCRREN);
						break;
					case GAME_KEY_B:
						System.out.println("b");
						backInto();
						break;
					default:
						break;
				}
				break;
		}
		return false;
	}

	/**
	 * Quantity being chosen in the shop; LEFT lowers it but never below 0, and B resets it.
	 */
	private int number;
	/**
	 * Three values shown in the shop quantity box, one per row; lazily created with zeros by
	 * drawShopNumber.
	 */
	private int shopNumbers[];

	/**
	 * With isRepeat set, B is ignored so a held key cannot leave the quantity phase.
	 */
	private void keyShopNumber(int key, boolean sell, boolean isRepeat)
	{
		switch (key)
		{
			case GAME_KEY_LEFT:
				if (number > 0)
					number--;
				break;
			case GAME_KEY_B:
				if (isRepeat)
				{
					return;
				}
				isShop = false;
				number = 0;
				list.setKeyEnable(true);
				break;
		}
	}

	private Image danwei;
	private Image lr;
	private Image num;
	private Image or;

	/**
	 * Requires list to be non-empty with a valid selection, because the selected item's price is
	 * read before drawing.
	 */
	private void drawShopNumber(Graphics g, boolean sell)
	{
		if (shopNumbers == null)
		{
			shopNumbers = new int[3];
		}
		// setPeople keeps its own fifteen images in img.
		if (img == null || img.length != 4)
		{
			img = new Image[] { Tools.loadImage("/res/ui/danwei.png"), Tools.loadImage("/res/ui/item.png"),
					Tools.loadImage("/res/ui/num4.png"), Tools.loadImage("/res/ui/or.png") };
		}
		int hh = 110;
		int ww = 120;

		// Centres a 120 x 110 box horizontally and places it 20 pixels above vertical centre; on a
		// 240 x 320 screen that gives xx = 60 and yy = (320 - 110 - 40) / 2 = 85.
		int xx = (MainCanvas.SCREEN_WIDTH - ww) >> 1;
		int yy = (MainCanvas.SCREEN_HEIGHT - hh - 40) >> 1;
		int price = list.getData()[list.getSelectIndex()].price;

		GameMain.frame.drawmFrameForNormalLine(g, xx, yy, ww, hh);

		// The or.png image is split in half: the right half goes in the box's bottom-right corner
		// and the left half in its bottom-left.
		Tools.ImageClip(g, img[3], xx + ww - 5 - img[3].getWidth() / 2, yy + hh - 5 - img[3].getHeight(),
				img[3].getWidth() / 2, img[3].getHeight(), 1, 1);
		Tools.ImageClip(g, img[3], xx + 5, yy + hh - 5 - img[3].getHeight(), img[3].getWidth() / 2,
				img[3].getHeight(), 0, 1);

		yy += 15;
		// Each row draws one of three label frames cut from danwei.png, followed by its
		// shopNumbers value, stepping down by the label height plus 5.
		for (int i = 0; i < 3; i++)
		{
			Tools.ImageClip(g, img[0], xx + 35, yy, img[0].getWidth() / 3, img[0].getHeight(), i, 1);
			Tools.drawNum(g, img[2], shopNumbers[i], xx + 55 + img[0].getWidth() / 3, yy + 2, 11);
			yy += img[0].getHeight() + 5;
		}
		yy += 10;
		if (number > 0)
		{
			Tools.ImageClip(g, img[1], xx + ww / 2 - 10 - img[1].getWidth() / 2, yy, img[1].getWidth() / 2,
					img[1].getHeight(), 0, 1);
		}
		else
		{
			xx = Tools.drawNum(g, img[2], number, xx + ww / 2, yy + 2, 11);
		}
	}

	/**
	 * Draws height horizontal lines inward from both the top edge y and the bottom edge y + h,
	 * giving a thick top and bottom border without side edges.
	 */
	public static void drawRectEx(Graphics g, int x, int y, int w, int h, int height, int color1)
	{
		g.setColor(color1);
		for (int i = 0; i < height; i++)
		{
			g.drawLine(x, y + i, x + w, y + i);
			g.drawLine(x, y + h - i, x + w, y + h - i);
		}
	}

	/**
	 * Shared cursor: it is the team member index on the attribute screens, the slot index (0 to 2)
	 * for crafting and the row (0 to 4) in keySystem.
	 */
	private int keyMenuIndex;
	/**
	 * Selected stat row (0 to 4) on the add-point screen; it indexes prData and the arrow drawn in
	 * drawAddPoint.
	 */
	private int keySubIndex;

	/**
	 * LEFT and RIGHT cycle through pList with wraparound, for example index 0 with LEFT becomes
	 * the last member, and update currPro. Returns 1 when the selection moved and 0 otherwise.
	 */
	public int keyPeopleSelect(int key)
	{
		switch (key)
		{
			case GAME_KEY_LEFT:
				keyMenuIndex--;
				if (keyMenuIndex < 0)
				{
					keyMenuIndex = pList.length - 1;
				}
				currPro = gameMian.team.getProperty(pList[keyMenuIndex]);
				return 1;
			case GAME_KEY_RIGHT:
				keyMenuIndex++;
				if (keyMenuIndex >= pList.length)
				{
					keyMenuIndex = 0;
				}
				currPro = gameMian.team.getProperty(pList[keyMenuIndex]);
				return 1;
			case GAME_KEY_B:
				back();
				break;
			case GAME_KEY_A:
			case GAME_KEY_C:
				break;
		}
		return 0;
	}

	/**
	 * Ids of the current team members, as returned by the team; setPeople and initEQMent refresh
	 * it.
	 */
	int pList[];
	/**
	 * Property of the member being viewed or edited; look it up again whenever keyMenuIndex
	 * changes.
	 */
	Property currPro;

	/**
	 * Applies add (+1 or -1) to base stat index. It moves the same amount between the
	 * remaining-points pool (temDot) and the spent-this-session counter (temDotAdd), then
	 * recomputes the derived values that depend on the changed base.
	 */
	private final void attribLogic(int index, int add)
	{
		prData[index][0] += add;
		temDot -= add;
		temDotAdd += add;
		// 重新计算受影响的派生属性
		switch (index + 1)
		{
			case 1:
				prData[index][1] = Property.gethpMax(prData[index][0]);
				prData[4][1] = Property.getDodge(prData[4][0], prData[3][0], prData[0][0]);
				prData[4][2] = Property.getCrit(prData[4][0], prData[2][0], prData[3][0], prData[1][0]);
				break;
			case 2:
				prData[index][1] = Property.getmpMax(prData[index][0]);
				prData[4][1] = Property.getDodge(prData[4][0], prData[3][0], prData[0][0]);
				prData[4][2] = Property.getCrit(prData[4][0], prData[2][0], prData[3][0], prData[1][0]);
				break;
			case 3:
				prData[index][1] = Property.getAct(prData[index][0], prData[3][0], prData[4][0]);
				prData[4][1] = Property.getDodge(prData[4][0], prData[3][0], prData[0][0]);
				prData[4][2] = Property.getCrit(prData[4][0], prData[2][0], prData[3][0], prData[1][0]);

				break;
			case 4:
				prData[2][1] = Property.getAct(prData[2][0], prData[3][0], prData[4][0]);
				prData[index][1] = Property.getDefo(prData[index][0]);

				prData[4][1] = Property.getDodge(prData[4][0], prData[3][0], prData[0][0]);
				prData[4][2] = Property.getCrit(prData[4][0], prData[2][0], prData[3][0], prData[1][0]);
				break;
			case 5:
				prData[2][1] = Property.getAct(prData[2][0], prData[3][0], prData[4][0]);
				prData[index][1] = Property.getDodge(prData[4][0], prData[3][0], prData[0][0]);
				prData[index][2] = Property.getCrit(prData[4][0], prData[2][0], prData[3][0], prData[1][0]);
				break;
		}
	}

	/**
	 * Commits only when points were spent. It writes the remaining pool and every base value to
	 * currPro, then reloads the working copy through setAddPoint.
	 */
	private final void addPointOK()
	{
		if (temDotAdd > 0)
		{
			currPro.setProperPoint(temDot);
			for (int i = 0; i < prData.length; i++)
			{
				currPro.setProper(i + 1, 0, prData[i][0]);
			}
			temDotAdd = 0;
			setAddPoint();
			setTipString(new String[] { "加点成功!" }, TipBean.COMMONTIP);
		}
	}

	/**
	 * Blocked while choosing a member, when no points remain, or once the session's additions
	 * reach the member's stored point total.
	 */
	private void addPoint()
	{
		if (isSelectPeople || temDot == 0 || temDotAdd >= currPro.getProperPoint())
		{
			return;
		}
		attribLogic(keySubIndex, 1);

	}

	private void removePoint()
	{
		// A stat cannot drop below the value already committed on currPro, so only points added in
		// this session can be taken back.
		if (isSelectPeople || (prData[keySubIndex][0]) <= currPro.getProper(keySubIndex + 1, 0)
				|| (temDot == 0 && temDotAdd <= 0))
		{
			return;
		}
		attribLogic(keySubIndex, -1);
	}

	/**
	 * UP and DOWN wrap over the five stat rows and return 1, LEFT and RIGHT adjust a point and
	 * return 2, and A or C commit and return 3. B discards the uncommitted changes by reloading
	 * from currPro, then goes back.
	 */
	public int keyAddPoint(int key)
	{
		switch (key)
		{
			case GAME_KEY_UP:
				keySubIndex--;
				if (keySubIndex < 0)
				{
					keySubIndex = 4;
				}
				return 1;
			case GAME_KEY_DOWN:
				keySubIndex++;
				if (keySubIndex > 4)
				{
					keySubIndex = 0;
				}
				return 1;
			case GAME_KEY_LEFT:
				removePoint();
				return 2;
			case GAME_KEY_RIGHT:
				addPoint();
				return 2;
			case GAME_KEY_A:
			case GAME_KEY_C:
				addPointOK();
				return 3;
			case GAME_KEY_B:
				isSelectPeople = true;
				keySubIndex = 0;
				temDot = 0;
				temDotAdd = 0;
				setAddPoint();
				back();
				break;
		}
		return 0;
	}

	/**
	 * A or C asks the pack to use the selected item on currPro. A null result is shown as a
	 * failure tip; any other message is shown as-is.
	 */
	private void keyUseMedcine(int key)
	{
		switch (key)
		{
			case GAME_KEY_A:
			case GAME_KEY_C:
				String str = pack.useMedicine(currPro, list.getData()[list.getSelectIndex()]);
				if (str == null)
				{
					setTipString(new String[] { "使用失败！" }, TipBean.COMMONTIP);
				}
				else
				{
					// Success is recognised only by the message's leading text, so useSucc depends
					// on the wording returned by the pack.
					if (str.startsWith("使用成功"))
					{
						useSucc = true;
					}
					setTipString(new String[] { str }, TipBean.COMMONTIP);
				}
				break;
			// B returns to member selection and freezes the list.
			case GAME_KEY_B:
				isSelectPeople = true;
				if (list != null)
				{
					list.setKeyEnable(false);
				}
				keySubIndex = 0;
				break;
		}
	}

	/**
	 * The restore screen returns a positive value when done; it is then destroyed and the UI
	 * returns straight to the map.
	 */
	public void keyRES(int key)
	{
		if (uiRestore.keypressed(key) > 0)
		{
			uiRestore.destroy();
			backInto();
		}
	}

	/**
	 * Clears all three slots and resets the cursor to 0. When newGoods is given, it goes into slot
	 * index, the cursor moves there and one unit is taken from the pack.
	 */
	private void delCombGoods(int index, Goods newGoods)
	{
		if (combGoods == null)
		{
			combGoods = new Goods[3];
		}
		for (int i = 0; i < combGoods.length; i++)
		{
			combGoods[i] = null;
		}
		keyMenuIndex = 0;
		if (newGoods != null)
		{
			keyMenuIndex = index;
			combGoods[index] = newGoods;
			// Removing the item from the pack here is what uiWrouthBack undoes when it returns
			// slot contents.
			pack.removeGoods(newGoods, 1);
		}
	}

	/**
	 * 打造物品，退出事物
	 */
	private void uiWrouthBack()
	{
		// Hides the hint, returns each slotted item to the pack one unit at a time, empties the
		// slots and sets lastState to -1 before going back.
		showHelp = false;
		strHelp = null;
		for (int i = 0; i < combGoods.length; i++)
		{
			if (combGoods[i] != null)
			{
				pack.addGoods(combGoods[i], 1);
			}
		}
		delCombGoods(0, null);
		lastState = -1;
		back();
	}

	/**
	 * 打造 制造逻辑。
	 * 
	 * @param key
	 */
	public void keyUiWrouth(int key)
	{
		// UP from 0 first becomes 3 so the modulo stays non-negative: (3 - 1) % 3 = 2. DOWN uses
		// (i + 1) % 3.
		switch (key)
		{
			case GAME_KEY_UP:
				if (keyMenuIndex == 0)
				{
					keyMenuIndex = 3;
				}
				keyMenuIndex = (keyMenuIndex - 1) % 3;
				break;
			case GAME_KEY_DOWN:
				keyMenuIndex = (keyMenuIndex + 1) % 3;
				break;
			case GAME_KEY_B:
				uiWrouthBack();
				break;
			case GAME_KEY_C:
				showHelp = false;
				strHelp = null;
				break;
		}
	}

	public void keySystem(int key)
	{
		switch (key)
		{
			// Same wrap trick over five rows: UP from 0 becomes 5, then (5 - 1) % 5 = 4.
			case GAME_KEY_UP:
				if (keyMenuIndex == 0)
				{
					keyMenuIndex = 5;
				}
				keyMenuIndex = (keyMenuIndex - 1) % 5;
				break;
			case GAME_KEY_DOWN:
				keyMenuIndex = (keyMenuIndex + 1) % 5;
				break;
			case GAME_KEY_B:
				back();
				break;
			case GAME_KEY_C:
			{
				switch (keyMenuIndex)
				{
					// Only row 4 acts on C: it flags the game as uninitialised and switches the
					// canvas to the main menu.
					case 4:
						MainCanvas.intiGame = MainCanvas.UNTILGAME;
						MainCanvas.changeState(MainCanvas.MENUSCRREN);
						return;
					default:
						return;
				}
			}
		}
	}

	/**
	 * Counts repeat events since the last press; keyPressedItem resets it.
	 */
	int repeatTime;

	public boolean keyRepeatedItem(int key)
	{
		repeatTime++;
		// The first nine repeats are ignored, so a held key acts only after a short delay.
		if (repeatTime < 10)
		{
			return false;
		}

		switch (getState())
		{
			case UI_SYSTEM_RES:
				return false;
			case UI_ADDPOINT:
				switch (key)
				{
					case GAME_KEY_LEFT:
						removePoint();
						return true;
					case GAME_KEY_RIGHT:
						addPoint();
						return true;
					default:
						return false;
				}
			case UI_ATTRIB:
			case UI_PACK:
			case UI_MENU:
			case UI_SHOP_PANEL:
			case UI_SHOP_SHENGMI:
			case UI_SHOP_JIANLI:
			default:
				return false;
		}
	}

	/**
	 * Pointer input is not handled; returning false leaves it to the caller.
	 */
	public boolean pointerPressedItem(int x, int y)
	{
		return false;
	}

	private final void drawRestoe(Graphics g)
	{
		if (uiRestore != null)
		{
			uiRestore.paint(g);
		}
	}

	/* 取人物名字图片的索引 */
	public static int returnImageIndex(int roleid)
	{
		// Maps a role id to a frame of the name image: 20 gives 1, 23 gives 2 and every other id
		// gives 0.
		int Imageid = 0;
		if (roleid == 20)
		{
			Imageid = 1;
		}
		else if (roleid == 23)
		{
			Imageid = 2;
		}
		return Imageid;
	}

	Image clipImg;
	/**
	 * Unspent attribute points left in the current editing session.
	 */
	private int temDot;
	/**
	 * Points added during the current session; removePoint and addPointOK use it to tell
	 * uncommitted changes apart.
	 */
	private int temDotAdd;
	/**
	 * Working stats, one row per base attribute: column 0 is the base value and column 1 a derived
	 * value; row 4 also holds crit in column 2.
	 */
	private int prData[][];

	/**
	 * Reloads the working copy from currPro, discarding uncommitted changes. It reads the same
	 * getProper columns that attribLogic recomputes.
	 */
	private void setAddPoint()
	{
		clipImg = Tools.loadImage("/res/ui/addPoint.png");
		temDot = currPro.getProperPoint();
		temDotAdd = 0;
		Property tempr = currPro;
		prData = new int[][] {
				{ tempr.getProper(1, 0), tempr.getProper(1, 3), },
				{ tempr.getProper(2, 0), tempr.getProper(2, 3), },
				{ tempr.getProper(3, 0), tempr.getProper(3, 2), },
				{ tempr.getProper(4, 0), tempr.getProper(4, 2), },
				{ tempr.getProper(5, 0), tempr.getProper(5, 4),
						tempr.getProper(5, 2), }, };

		// Turns on repeated-key rendering so held LEFT or RIGHT keeps updating the screen.
		MainCanvas.setKeyRepeatedRender(true);
	}

	int moveY = 0;
	/**
	 * True while LEFT and RIGHT switch team members; false while they edit stats.
	 */
	boolean isSelectPeople;
	/**
	 * True while the shop is in its quantity phase.
	 */
	boolean isShop;
	boolean useSucc;

	private Image button;

	/**
	 * Draws the left or right half of button.png into the bottom corners, anchored at x 5 and x
	 * 235 with y 315.
	 */
	private final void drawButton(Graphics g, boolean left, boolean right)
	{
		if (button == null)
			button = Tools.loadImage("/res/ui/button.png");
		if (left)
			Tools.ImageClip(g, button, 5, 315, button.getWidth() >> 1, button.getHeight(), 0, 0, Graphics.LEFT
					| Graphics.BOTTOM);

		if (right)
			Tools.ImageClip(g, button, 235, 315, button.getWidth() >> 1, button.getHeight(), 0, 1, Graphics.RIGHT
					| Graphics.BOTTOM);
	}

	/**
	 * Loads the team, clamps keyMenuIndex when the team has shrunk, selects that member and builds
	 * the fifteen-slot image layout used by drawPeopleSelect and drawAddPoint.
	 */
	private void setPeople()
	{
		pList = gameMian.team.getTeamList();
		GameMain.systemPrintln(pList + "plistplist");
		if (keyMenuIndex >= pList.length)
		{
			keyMenuIndex = 0;
		}
		isSelectPeople = true;
		currPro = gameMian.team.getProperty(pList[keyMenuIndex]);
		img = new Image[15];
		img[0] = null;
		img[1] = Tools.loadImage("/res/ui/name.png");
		img[2] = null;
		img[3] = Tools.loadImage("/res/ui/num4.png");
		img[4] = Tools.loadImage("/res/ui/item.png");
		img[5] = Tools.loadImage("/res/ui/attrib.png");
		img[6] = Tools.loadImage("/res/ui/exp.png");
		img[8] = Tools.loadImage("/res/ui/grade.png");
		img[9] = null;
		img[10] = null;
		img[11] = null;
		img[12] = null;
		img[13] = null;
		img[14] = null;
		// Slot 7 is loaded only for the attribute and add-point states, and drawAddPoint draws it
		// without a null check.
		switch (getState())
		{
			case UI_ATTRIB:
			case UI_ADDPOINT:
				img[7] = Tools.loadImage("/res/ui/ptd.png");
				break;
		}
	}

	/**
	 * Lays out the five base stats in two columns at x 10 and 125, each row one fifth of
	 * addPoint.png high. The arrow marks keySubIndex only while editing. Below a divider, the six
	 * derived values come from prData columns 1 and 2.
	 */
	private void drawAddPoint(Graphics g, int y)
	{
		y += 10;
		int xx = 10;
		g.drawImage(img[7], 20, y, 0);
		int rule = 20;
		Tools.drawNum(g, img[3], temDot, rule + img[7].getWidth(), y + 2, 11);
		y += img[7].getHeight() + 1;
		// addPoint.png stacks five label frames vertically, so each row is a fifth of its height.
		int hh = clipImg.getHeight() / 5;

		if (keySubIndex == 0 && !isSelectPeople)
		{
			Tools.ImageClip(g, img[4], xx - (img[4].getWidth() >> 1), y + (hh - img[4].getHeight()) / 2,
					img[4].getWidth() >> 1, img[4].getHeight(), 1, 1);
		}
		Tools.ImageClip(g, clipImg, xx, y, clipImg.getWidth(), hh, 0, 0);
		xx += clipImg.getWidth() + 5;
		Tools.drawNum(g, img[3], prData[0][0], xx, y + 2, 11);

		xx = 125;
		if (keySubIndex == 1 && !isSelectPeople)
		{
			Tools.ImageClip(g, img[4], xx - (img[4].getWidth() >> 1), y + (hh - img[4].getHeight()) / 2,
					img[4].getWidth() >> 1, img[4].getHeight(), 1, 1);
		}
		Tools.ImageClip(g, clipImg, xx, y, clipImg.getWidth(), hh, 1, 0);
		xx += clipImg.getWidth() + 5;
		Tools.drawNum(g, img[3], prData[1][0], xx, y + 2, 11);

		xx = 10;
		y += clipImg.getHeight() / 5 + 1;
		if (keySubIndex == 2 && !isSelectPeople)
		{
			Tools.ImageClip(g, img[4], xx - (img[4].getWidth() >> 1), y + (hh - img[4].getHeight()) / 2,
					img[4].getWidth() >> 1, img[4].getHeight(), 1, 1);
		}
		Tools.ImageClip(g, clipImg, xx, y, clipImg.getWidth(), hh, 2, 0);
		xx += clipImg.getWidth() + 5;
		Tools.drawNum(g, img[3], prData[2][0], xx, y + 2, 11);

		xx = 125;
		if (keySubIndex == 3 && !isSelectPeople)
		{
			Tools.ImageClip(g, img[4], xx - (img[4].getWidth() >> 1), y + (hh - img[4].getHeight()) / 2,
					img[4].getWidth() >> 1, img[4].getHeight(), 1, 1);
		}
		Tools.ImageClip(g, clipImg, xx, y, clipImg.getWidth(), hh, 3, 0);
		xx += clipImg.getWidth() + 5;
		Tools.drawNum(g, img[3], prData[3][0], xx, y + 2, 11);

		xx = 10;
		y += clipImg.getHeight() / 5 + 1;
		if (keySubIndex == 4 && !isSelectPeople)
		{
			Tools.ImageClip(g, img[4], xx - (img[4].getWidth() >> 1), y + (hh - img[4].getHeight()) / 2,
					img[4].getWidth() >> 1, img[4].getHeight(), 1, 1);
		}
		Tools.ImageClip(g, clipImg, xx, y, clipImg.getWidth(), hh, 4, 0);
		xx += clipImg.getWidth() + 5;
		Tools.drawNum(g, img[3], prData[4][0], xx, y + 2, 11);

		GameMain.frame.drawLine(g, 10, y + 2 + hh, 220, 1);

		// 派生属性
		xx = 10;
		// The derived section uses attrib.png, which holds six stacked labels, hence the height /
		// 6.
		y += 5 + hh;
		hh = img[5].getHeight() / 6;
		Tools.ImageClip(g, img[5], xx, y, img[5].getWidth(), hh, 0, 0);
		xx += img[5].getWidth();
		Tools.drawNum(g, img[3], prData[0][1], xx, y + 3, 11);
		xx = 125;
		Tools.ImageClip(g, img[5], xx, y, img[5].getWidth(), hh, 1, 0);
		xx += img[5].getWidth();
		Tools.drawNum(g, img[3], prData[1][1], xx, y + 3, 11);

		xx = 10;
		y += 1 + hh;
		Tools.ImageClip(g, img[5], xx, y, img[5].getWidth(), hh, 2, 0);
		xx += img[5].getWidth();
		Tools.drawNum(g, img[3], prData[2][1], xx, y + 3, 11);
		xx = 125;
		Tools.ImageClip(g, img[5], xx, y, img[5].getWidth(), hh, 3, 0);
		xx += img[5].getWidth();
		Tools.drawNum(g, img[3], prData[3][1], xx, y + 3, 11);

		xx = 10;
		y += 1 + hh;
		Tools.ImageClip(g, img[5], xx, y, img[5].getWidth(), hh, 4, 0);
		xx += img[5].getWidth();
		Tools.drawNum(g, img[3], prData[4][1], xx, y + 3, 11);
		xx = 125;
		Tools.ImageClip(g, img[5], xx, y, img[5].getWidth(), hh, 5, 0);
		xx += img[5].getWidth();
		Tools.drawNum(g, img[3], prData[4][2], xx, y + 3, 11);
	}

	/**
	 * Draws the two halves of item as a pair of arrows. The counter runs in a 12-step cycle: for 6
	 * steps the arrows sit at x1 and x2, for the next 6 each is pushed 5 pixels outward. The
	 * caller must store the returned counter.
	 */
	public static int drawMoveSelect(Graphics g, int x1, int x2, int y, Image item, int move)
	{
		move++;
		if (move % 12 < 6)
		{
			Tools.ImageClip(g, item, x1, y, item.getWidth() >> 1, item.getHeight(), 0, 1);
			Tools.ImageClip(g, item, x2, y, item.getWidth() >> 1, item.getHeight(), 1, 1);
		}
		else
		{
			Tools.ImageClip(g, item, x1 - 5, y, item.getWidth() >> 1, item.getHeight(), 0, 1);
			Tools.ImageClip(g, item, x2 + 5, y, item.getWidth() >> 1, item.getHeight(), 1, 1);
		}
		return move;

	}

	private int drawPeopleSelect(Graphics g, int y, boolean exp)
	{
		int xx = 10;
		int yy = y;
		if (isSelectPeople)
		{
			moveX = drawMoveSelect(g, xx, xx + img[1].getWidth() + img[4].getWidth() / 2, yy, img[4], moveX);
		}
		xx += 10 + img[4].getWidth() / 2;
		// Picks the member's name frame through returnImageIndex of the selected role id.
		Tools.ImageClip(g, img[1], xx - 10, yy, img[1].getWidth(), img[1].getHeight(),
				returnImageIndex(pList[keyMenuIndex]), 1);
		// With exp set, the grade label and level number are drawn under the name.
		if (exp)
		{
			g.drawImage(img[8], xx - 10, yy + img[1].getHeight() + 10, 0);
			Tools.drawNum(g, img[3], currPro.getGrade(), xx + img[8].getWidth() - 10, yy + img[1].getHeight() + 12, 11);
		}
		yy += 40;
		xx -= 80;
		Tools.ImageClip(g, img[5], xx + img[4].getWidth() / 2 + img[1].getWidth() + 10, yy, img[5].getWidth(),
				img[5].getHeight() / 6, 0, 0);
		Tools.drawNum(g, img[3], currPro.getCurrenHp(), currPro.getMax_hp(),
				xx + img[4].getWidth() / 2 + img[1].getWidth() + img[5].getWidth() + 10, yy + 3, 11, 10);
		Tools.ImageClip(g, img[5], xx + img[4].getWidth() / 2 + img[1].getWidth() + 10, yy + img[5].getHeight() / 6 + 5,
				img[5].getWidth(), img[5].getHeight() / 6, 1, 0);
		Tools.drawNum(g, img[3], currPro.getCurrenMp(), currPro.getMax_mp(),
				xx + img[4].getWidth() / 2 + img[1].getWidth() + img[5].getWidth() + 10,
				yy + 6 + img[3].getHeight() + 5, 11, 10);
		g.drawImage(img[6], xx + img[4].getWidth() / 2 + img[1].getWidth() + 10, yy + img[5].getHeight() / 6 * 2 + 11,
				0);
		Tools.drawNum(g, img[3], currPro.getCurrenExp(), currPro.getMaxExp(),
				xx + img[4].getWidth() / 2 + img[1].getWidth() + 10 + img[6].getWidth() + 5,
				yy + img[5].getHeight() / 6 * 2 + 14, 11, 10);
		// Returns a fixed y + 30 no matter what was drawn.
		return y + 25 + 5;
	}

	/**
	 * Each state draws its own screen. The menu state returns early after drawing its own tip, and
	 * every other state draws the tip and then the hint bar on top.
	 */
	public void paint(Graphics g)
	{

		switch (getState())
		{
			case UI_MENU:
				menu.paint(g);
				if (isShowTip)
				{
					tip.paint(g);
				}
				return;
			case UI_PACK:
				GameMain.frame.drawmFrameForBigFrame(g, 0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
				title.paint(g);
				list.paint(g);
				drawButton(g,true,true);
				break;
			case UI_ATTRIB:
			{
				GameMain.frame.drawmFrameForBigFrame(g, 0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
				drawPeopleSelect(g, 10, true);
				drawButton(g,true,true);
			}
				break;
			case UI_ADDPOINT:
			{
				GameMain.frame.drawmFrameForBigFrame(g, 0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
				drawAddPoint(g, 0);
				drawButton(g,true,true);
			}
				break;
			case UI_SYSTEM_RES:
				GameMain.frame.drawmFrameForBigFrame(g, 0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
				drawRestoe(g);
				break;
			case UI_SHOW_TALK:
				break;
			case UI_SHOP_MSG:
				GameMain.frame.drawmFrameForBigFrame(g, 0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
				title.paint(g);
				list.paint(g);
				drawButton(g,true,true);
				break;
			case UI_SHOP_PANEL:
				break;
			case UI_SHOP_SHENGMI:
				GameMain.frame.drawmFrameForBigFrame(g, 0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
				title.paint(g);
				list.paint(g);
				if (isShop)
				{
					drawShopNumber(g, false);
				}
				drawButton(g,true,true);
				break;
			case UI_SHOP_JIANLI:
				GameMain.frame.drawmFrameForBigFrame(g, 0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
				title.paint(g);
				list.paint(g);
				drawButton(g,true,true);
				break;
			case UI_SHOP_HECHEN:
				break;
			case UI_SYSTEM_HELP:
				help.paint(g);
				break;
			case UI_BACKMENU:
				drawExit(g);
				break;
		}
		if (isShowTip)
		{
			tip.paint(g);
		}
		if (showHelp)
		{
			// The hint bar sits just above y 290 and is one font line plus 10 pixels tall.
			int yy = 290 - Tools.DEFAULFONT_HEIGHT - 10;
			drawRectBar(g, 3, yy, 234, Tools.DEFAULFONT_HEIGHT + 10, 0x0c1b69, 0x563c35, 5);
			drawTextHelp(g, 230, 5, yy + 5);
		}
	}

	public void drawUiWrouth(Graphics g)
	{
		int hh = 27;
		int space = 1;
		// Needs combGoods, upDownChoose and img[0] to be set beforehand; the three slots start
		// below the title and are 27 pixels tall with a 1-pixel gap.
		int frameY = title.getY() + title.getHeight() + 3 + img[0].getHeight();
		for (int i = 0; i < 3; i++)
		{
			GameMain.frame.drawFrameRoundConner(g, title.getX() + 10, frameY + i * (space + hh), title.getWidth() - 20, hh);
			if (i == keyMenuIndex)
			{
				Tools.ImageClip(g, upDownChoose, title.getX() + 20,
						frameY + i * (hh + space) + (hh - upDownChoose.getHeight()) / 2, upDownChoose.getWidth() / 2,
						upDownChoose.getHeight(), 1, 1);
			}
			if (combGoods[i] != null)
			{
				g.setColor(combGoods[i].fontColor);
				// Items with type 1 show allName(); all others show their plain name, in the
				// item's own colour.
				g.drawString(combGoods[i].type == 1 ? combGoods[i].allName()
						: combGoods[i].name, title.getX() + 30, frameY + i * (space + hh) + (hh - g.getFont().getHeight())
						/ 2, 0);
			}
		}

	}

	/**
	 * Same three-slot layout as drawUiWrouth, shifted down by a third of img[0]'s height below a
	 * caption line, with names indented 30 pixels further.
	 */
	public void drawUiSysther(Graphics g)
	{
		int hh = 27;
		int space = 1;
		int frameY = title.getY() + title.getHeight() + img[0].getHeight() / 3 - 10;
		g.drawString("放置装备、材料、材料", title.getX() + 20, frameY, 0);
		for (int i = 0; i < 3; i++)
		{
			GameMain.frame.drawFrameRoundConner(g, title.getX() + 10, frameY + i * (space + hh) + img[0].getHeight() / 3
					+ 5, title.getWidth() - 20, hh);
			if (i == keyMenuIndex)
			{
				Tools.ImageClip(g, upDownChoose, title.getX() + 20,
						frameY + i * (space + hh) + img[0].getHeight() / 3 + 5 + (hh - upDownChoose.getHeight()) / 2,
						upDownChoose.getWidth() / 2, upDownChoose.getHeight(), 1, 1);
			}
			if (combGoods[i] != null)
			{
				g.setColor(combGoods[i].fontColor);
				g.drawString(combGoods[i].type == 1 ? combGoods[i].allName()
						: combGoods[i].name, title.getX() + 30 + 30, frameY + i * (space + hh) + img[0].getHeight() / 3
						+ 5 + (hh - g.getFont().getHeight()) / 2, 0);
			}
		}
	}

	/**
	 * Releases the title, list and menu and hides the hint.
	 */
	public void destroy()
	{
		if (title != null)
		{
			title.destory();
			title = null;
		}
		if (list != null)
		{
			list.destory();
			list = null;
		}
		if (menu != null)
		{
			menu = null;
		}
		showHelp = false;
		strHelp = null;
	}

	/**
	 * Rebuilds the current state's widgets, keeping the title's selected tab when a title exists.
	 */
	private void reIntiUI()
	{
		intiUI(getState(), title != null ? title.getSelectIndex() : 0);
	}

	private Menu menu;

	/**
	 * Always tears down the old title, list and menu before building widgets for the new state, so
	 * callers need not clean up first.
	 */
	void intiUI(int state, int selectIndex)
	{
		setState(state);
		int w = 0;
		showHelp = false;
		strHelp = null;
		if (title != null)
		{
			title.destory();
			title = null;
		}
		if (list != null)
		{
			list.destory();
			list = null;
		}
		if (menu != null)
		{
			menu = null;
			// Dropping the menu also turns repeated-key rendering back on.
			MainCanvas.setKeyRepeatedRender(true);
		}
		switch (state)
		{
			case UI_MENU:
				menu = new Menu(this, new String[] { "属性", "装备", "物品", "技能", "任务", "系统" }, 0);
				menu.setSelectIndex(selectIndex);
				break;
			case UI_PACK:
				list = new UIList();
				title = new UITitle();
				w = 230;
				title.setBound(5, 5, w, 30);
				title.setTitle(Tools.loadImage("/res/ui/packTitle.png"), 0, 4, 0);
				title.setSelectIndex(selectIndex);
				title.setShowType(3);
				list.setBound(title.getX(), title.getY() + title.getHeight() + 8, title.getWidth(), 144);
				// The tab index doubles as the pack category passed to getPackGoods.
				list.bingGoods(pack.getPackGoods(selectIndex), selectIndex, 1, 0);
				break;
			case UI_ATTRIB:
			{
				title = new UITitle();
				w = 230;
				title.setBound(5, 5, w, 30);
				title.setTitle(Tools.loadImage("/res/ui/titleText.png"), 0, 10, 1);
				title.setSelectIndex(4);
				// setPeople must run before setAddPoint because setAddPoint reads currPro.
				setPeople();
				setAddPoint();
			}
				break;
			case UI_ADDPOINT:
			{
				title = new UITitle();
				w = 230;
				title.setBound(5, 5, w, 30);
				title.setTitle(Tools.loadImage("/res/ui/titleText.png"), 0, 10, 1);
				title.setSelectIndex(4);
				setPeople();
				setAddPoint();
			}
				break;
			case UI_SYSTEM_RES:
				uiRestore = new UIRestore(gameMian, this);
				uiRestore.init(selectIndex);
				break;
			case UI_SHOW_TALK:
				break;
			case UI_SHOP_MSG:
				break;
			case UI_SHOP_PANEL:
				break;
			case UI_SHOP_SHENGMI:
				number = 0;
				isShop = false;
				list = new UIList();
				title = new UITitle();
				w = 230;
				title.setBound(5, 5, w, 30);
				title.setTitle(Tools.loadImage("/res/ui/shop.png"), 0, 3, 1);
				title.setSelectIndex(1);
				list.setBound(title.getX(), title.getY() + title.getHeight() + 8, title.getWidth(), 144);
				// The shop list is bound to shop category 3 and tagged with the shop state so the
				// list knows which layout to use.
				list.bingGoods(pack.getShopGoods(3), 3, UIManager.UI_SHOP_SHENGMI, 0);
				break;
			case UI_SHOP_JIANLI:
				break;
			case UI_SHOP_HECHEN:

				break;
			case UI_SYSTEM_HELP:
				help = new HelpAboutMenu(mapManager.gameMain);
				help.init(1);
				break;
		}

	}

	/**
	 * Resets keyMenuIndex first, so attribute screens open on the first team member and menus on
	 * their first row.
	 */
	public void intiUI(int state)
	{
		keyMenuIndex = 0;
		intiUI(state, 0);
	}

	/**
	 * Picks the selected member the same way as setPeople and hands its property and name frame to
	 * the list's equipment view; list must already exist.
	 */
	private void initEQMent()
	{
		pList = gameMian.team.getTeamList();
		if (keyMenuIndex >= pList.length)
		{
			keyMenuIndex = 0;
		}
		isSelectPeople = true;
		currPro = gameMian.team.getProperty(pList[keyMenuIndex]);
		list.initEquipment(currPro, returnImageIndex(pList[keyMenuIndex]));
	}
	
	/**
	 * Centres the coin icon and the digits together. Digit width is num4.png's width / 11, so a
	 * money value of 1234 takes 4 glyph widths.
	 */
	private final void drawMoney(Graphics g, int y)
	{
		if (money == null)
			money = Tools.loadImage("/res/ui/yuanbao.png"); // 钱的位图
		if (moneyNumber == null)
			moneyNumber = Tools.loadImage("/res/ui/num4.png");
		final int len = Integer.toString(pack.getMoney()).length();
		final int xx = (MainCanvas.SCREEN_WIDTH - len * moneyNumber.getWidth() / 11 - money.getWidth()) >> 1;
		g.drawImage(money, xx, y, 0);
		Tools.drawNum(g, moneyNumber, pack.getMoney(), xx + money.getWidth() + 5, y + (money.getHeight() - moneyNumber.getHeight()) / 2, 11);
	}

	private Image money, moneyNumber;
	private MySprite icon, icon1;
	private int itemIndex;
	private String[] rest;
	private Image sysMenu;
	private Image upDownChoose;
	private int x;
	private int y;
	private int w;
	private int h;

	/**
	 * Menu callback: index 0 returns to the map, 1 and 2 open the attribute and add-point screens,
	 * 3 restore, 4 refills HP of the member with property id 10, 5 help and 6 the exit prompt.
	 */
	public void itemMenu(int index)
	{
		// The selected index is recorded before switching, so going back can restore the menu
		// position.
		addRecord(UI_MENU, index);
		switch (index)
		{
			case 0:
				backInto();
				break;
			case 1:
				nextState = UI_ATTRIB;
				nextStateSelectIndex = 0;
				intiUI(UI_ATTRIB);
				break;
			case 2:
				intiUI(UI_ADDPOINT);
				break;
			case 3:
				intiUI(UI_SYSTEM_RES);
				break;
			case 4:
				currPro = gameMian.team.getProperty(10);
				currPro.setHp(currPro.getMax_hp());
				setTipString(new String[] { "你的状态已恢复" }, TipBean.COMMONTIP);
				break;
			case 5:
				intiUI(UI_SYSTEM_HELP);
				break;
			case 6:
				setState(UI_BACKMENU);
				break;
		}
	}

	/**
	 * Leaves the UI entirely; the map manager takes over.
	 */
	void backInto()
	{
		mapManager.backMap();
	}

	/**
	 * Any current tip is destroyed first, so only one tip exists at a time; key repeat rendering
	 * is off while it shows.
	 */
	public final void setTip(TipBean tipBean)
	{
		destoryTip();
		tip = new TipManager();
		tip.setTipBean(tipBean);
		tip.setTipListener(this);
		isShowTip = true;
		MainCanvas.setKeyRepeatedRender(false);

	}

	/**
	 * Safe to call with no tip; it always clears the flag and re-enables repeated-key rendering.
	 */
	public final void destoryTip()
	{
		if (tip != null)
		{
			tip.destroy();
			tip = null;
		}
		isShowTip = false;
		MainCanvas.setKeyRepeatedRender(true);
	}

	/**
	 * Wraps the lines in a tip of the given type and shows it through setTip.
	 */
	public final void setTipString(String[] str, byte type)
	{
		TipBean tishiBean = new TipBean();
		tishiBean.setTipMessage(str);
		tishiBean.tipType = type;
		setTip(tishiBean);
	}

	private void dealCommontipReturn()
	{
		destoryTip();
	}

	/**
	 * Tips of type 1 just close. Otherwise, on the pack screen, the action depends on the tab, the
	 * tip's button count (getNumber) and the chosen button. A drop action removes one unit of the
	 * selected item, shows the outcome as a new tip and rebuilds the pack on the same tab.
	 */
	public void returnTipItem()
	{
		if (tip.getType() == 1)
		{
			dealCommontipReturn();
			return;
		}
		switch (getState())
		{
			case UI_PACK:
				// Which button means drop differs per tab: tab 0 uses button 1; tab 1 uses 2 with
				// three buttons and 1 with two; tab 3 uses 1 and 0; other tabs use 0.
				switch (title.getSelectIndex())
				{
					case 0:
						switch (tip.getItemIndex())
						{
							case 1: // 丢弃
								if (pack.dropGoods(list.getData()[list.getSelectIndex()], 1))
								{
									setTipString(new String[] { "丢弃成功！" }, TipBean.COMMONTIP);
									intiUI(UI_PACK, title.getSelectIndex());
								}
								else
								{
									setTipString(new String[] { "不能丢弃！" }, TipBean.COMMONTIP);
								}
								return;
						}
						break;
					case 1: // 消耗品
						// With three buttons, button 1 returns without closing the tip.
						if (tip.getNumber() == 3)
						{
							switch (tip.getItemIndex())
							{
								case 1:
									return;
								case 2: // 丢弃
									if (pack.dropGoods(list.getData()[list.getSelectIndex()], 1))
									{
										setTipString(new String[] { "丢弃成功！" }, TipBean.COMMONTIP);
										intiUI(UI_PACK, title.getSelectIndex());
									}
									else
									{
										setTipString(new String[] { "丢弃失败！" }, TipBean.COMMONTIP);
									}
									return;
							}
						}
						else if (tip.getNumber() == 2)
						{
							switch (tip.getItemIndex())
							{
								case 0:
									destoryTip();
									return;
								case 1: // 丢弃
									if (pack.dropGoods(list.getData()[list.getSelectIndex()], 1))
									{
										setTipString(new String[] { "丢弃成功！" }, TipBean.COMMONTIP);
										intiUI(UI_PACK, title.getSelectIndex());
									}
									else
									{
										setTipString(new String[] { "丢弃失败！" }, TipBean.COMMONTIP);
									}
									return;
							}
						}
						break;
					case 3:// 材料
						if (tip.getNumber() == 3)
						{
							switch (tip.getItemIndex())
							{
								case 1: // 丢弃
									if (pack.dropGoods(list.getData()[list.getSelectIndex()], 1))
									{
										setTipString(new String[] { "丢弃成功！" }, TipBean.COMMONTIP);
										intiUI(UI_PACK, title.getSelectIndex());
									}
									else
									{
										setTipString(new String[] { "不能丢弃！" }, TipBean.COMMONTIP);
									}
									return;
							}
						}
						else if (tip.getNumber() == 2)
						{
							switch (tip.getItemIndex())
							{
								case 0: // 丢弃
									if (pack.dropGoods(list.getData()[list.getSelectIndex()], 1))
									{
										setTipString(new String[] { "丢弃成功！" }, TipBean.COMMONTIP);
										intiUI(UI_PACK, title.getSelectIndex());
									}
									else
									{
										setTipString(new String[] { "不能丢弃！" }, TipBean.COMMONTIP);
									}
									return;
							}
						}
						break;
					default:
						switch (tip.getItemIndex())
						{
							case 0: // 丢弃
								if (pack.dropGoods(list.getData()[list.getSelectIndex()], 1))
								{
									setTipString(new String[] { "丢弃成功！" }, TipBean.COMMONTIP);
									intiUI(UI_PACK, title.getSelectIndex());
								}
								else
								{
									setTipString(new String[] { "不能丢弃！" }, TipBean.COMMONTIP);
								}
								return;
						}

				}
				break;
		}
		// Reached when no branch returned: the tip is closed and nothing else changes.
		destoryTip();
	}
	
	/**
	 * Present only to satisfy callers; it does nothing with the talk id.
	 */
	public void initTalk(int talkID) {
	}
	
	//绘制退出菜单
	  private void drawExit(Graphics g){
		  // Clears the screen to black, draws the prompt near y 160 and places the yes and no
		  // labels in the bottom-left and bottom-right corners.
		  int preColor = g.getColor();
		  g.setColor(0);
		  g.fillRect(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		  g.setColor(0xffffff);
		  int w = Tools.defaultFont.stringWidth("是否退出");
		  g.drawString("确认退出", (MainCanvas.SCREEN_WIDTH-w)/2+3, 160, 0);
		    g.drawString("是", 6, MainCanvas.SCREEN_HEIGHT - Tools.DEFAULFONT_HEIGHT, 0);
		    g.drawString("否", MainCanvas.SCREEN_WIDTH - Tools.defaultFont.stringWidth("否") - 3 -3 , MainCanvas.SCREEN_HEIGHT
		        - Tools.DEFAULFONT_HEIGHT, 0);
		    // Restores the caller's colour so later drawing is unaffected.
		    g.setColor(preColor);
	    } 
}
