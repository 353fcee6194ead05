/*
 * A scrollable menu component that draws and steers several kinds of list: goods rows with or
 * without icons, two-column string rows, a seven-slot equipment screen, a carousel of collectable
 * items and a five-node skill tree. The bind methods (bingGoods, bingStr) store the rows, the row
 * pitch, the cursor and a new scroll bar, while the init methods (initEquipment, initEquipmentf,
 * initTrick) fill currProperty, XY, img and frame for their own draw and key methods, so they must
 * run first. paint switches on type, and keyPressedItem moves selectIndex together with index, the
 * first visible row, then returns the chosen row. Shared counters are number (all rows),
 * itemNumber (rows that fit) and moveY (the scroll offset of the description text), which is reset
 * whenever the selection changes.
 */
package com.game.map.ui.lib;

import com.IScreen;
import com.SmsConfig;
import com.game.GameMain;
import com.game.Logic.Pack;
import com.game.data.Equipment;
import com.game.data.Goods;
import com.game.data.Trick;
import com.game.lib.MyClip;
import com.game.lib.MySprite;
import com.game.map.MapManager;
import com.game.map.ui.UIManager;
import com.game.role.Property;
import com.game.tishi.TipBean;
import com.util.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UIList extends Component {

	/**
	 * Pixel origin of the first row; the cursor clip and row labels are placed relative to it.
	 */
	private int itemX;
	private int itemY;
	/**
	 * Vertical pitch between rows, set by the bind methods and used for both cursor and text.
	 */
	private int itemHeight;
	/**
	 * Paint mode chosen by the last bind call: ICON, NOTICON or STRING.
	 */
	private byte type;
	private final byte ICON = 1;
	private final byte NOTICON = 2;
	private final int FRAME_WIDTH = 25;
	private final int FRAME_HEIGHT = 25;
	/**
	 * Rebuilt on every bind, so its range always matches the current row count.
	 */
	private ScrollBar scrollBar;
	private MapManager mapManager;
	private Goods[] data;
	/**
	 * item is the cursor clip; item1 is the suit animation, created lazily in drawEQUIPMENT.
	 */
	private MyClip item, item1;
	private Image iconImage;
	/**
	 * icon draws goods and learnt skills; icon1 draws treasure slots and unlearnt skills.
	 */
	private MySprite icon, icon1;
	
	/**
	 * Drops loaded images and bound data and zeroes the counters so the next bind starts from
	 * nothing; selectIndex, index, number and type are left as they are.
	 */
	public void destory() {
		scrollBar = null;
		data = null;
		item = null;
		item1 = null;
		state = 0;
		subset = 0;
		imgIndex = 0;
		moveY = 0;
		moveX = 0;
		 XY = null;
		icon = null;
		icon1 = null;
		img = null;
		iconImage = null;
		helpWords = null;
		helpWordsEx = null;
		frame = null;
		str = null;
	}

	/**
	 * Row i holds the label in column 0 and its help text in column 1.
	 */
	private String[][] str;
	private String helpWords;
	private String helpWordsEx;
	private int state = 0;
	/**
	 * Row count of the current binding; the bind methods compare the new length against it before
	 * overwriting it.
	 */
	private int number;
	private int space = 10;
	/**
	 * Holds the iconType passed to bingGoods, readable through getSubset.
	 */
	private int subset = 0;

	/**
	 * index is the first row shown in the window; itemNumber is how many rows fit.
	 */
	private int index;
	private int itemNumber;
	private int imgIndex = 0;

	/**
	 * Vertical offset of scrolling description text; drawing code advances it once per paint.
	 */
	private int moveY = 0;
	int moveX;

	private final byte STRING = 3;

	private boolean showHelp = true;
	/**
	 * In trick mode each row is {trick id, x, y}; in equipment mode each row is {x, y} for one
	 * slot.
	 */
	private int[][] XY;
	/**
	 * Slot layout depends on which init method filled it first.
	 */
	private Image[] img;

	public UIList() {
		this.setKeyEnable(false);
	}

	public UIList(MapManager mapManager) {
		this.mapManager = mapManager;
		this.setKeyEnable(false);
	}

	/**
	 * iconType 0 to 3 load a goods sheet with 25-pixel frames, and 100 loads the skill sheet with
	 * 24-pixel frames plus a second sheet for icon1. Any other type leaves iconImage null and
	 * keeps any earlier icon. state is stored before setList because setList reads it.
	 */
	public final void bingGoods(Goods[] goods, int iconType, int state, int imgIndex) {
		this.state = state;
		iconImage = null;
		switch (iconType) {
		case 0:
			iconImage = Tools.loadImage("/res/ui/medicineIcon.png");
			break;
		case 1:
			iconImage = Tools.loadImage("/res/ui/equipmentIcon.png");
			break;
		case 2:
			iconImage = Tools.loadImage("/res/ui/missionIcon.png");
			break;
		case 3:
			iconImage = Tools.loadImage("/res/ui/comboIcon.png");
			break;
		case 100:
			iconImage = Tools.loadImage("/res/ui/skillIcon.png");
			icon1 = new MySprite(Tools.loadImage("/res/ui/skillIcon1.png"), 24,
					24);
			break;
		}
		this.subset = iconType;
		this.imgIndex = imgIndex;
		// The sprite is created once and later only gets its image swapped, so a sheet with a
		// different frame size keeps the first sprite's frame size.
		if (iconImage != null) {
			if (icon == null) {
				icon = new MySprite(iconImage, iconType == 100 ? 24 : 25,
						iconType == 100 ? 24 : 25);
			} else {
				icon.setImage1(iconImage);
			}
		}
		// By operator precedence space is added only in the icon case; without an icon the pitch
		// is the bare font height.
		setList(goods, icon == null ? Tools.DEFAULFONT_HEIGHT : icon.getHeight()
				+ space);
		type = ICON;
	}

	/**
	 * Binds rows of {label, help} strings. It enables keys, builds a two-frame cursor clip, shows
	 * the help text of the selected row and sizes the scroll bar.
	 */
	public final void bingStr(String[][] info, int state, int height) {
		this.setKeyEnable(true);
		str = info;
		itemHeight = height;
		this.state = state;
		type = STRING;
		// number still holds the previous count here, so a shorter array moves the cursor up
		// exactly one row: with 5 old rows, selectIndex 4 and 4 new rows, selectIndex becomes 3.
		selectIndex = number > info.length ? selectIndex - 1 : selectIndex;
		index = number > info.length ? index - 1 : index;
		itemX = x + 8;
		itemY = y + space;
		item = new MyClip(Tools.loadImage("/res/ui/item.png"), 2, 0, 0);
		item.setWidthCurrenFrame(1);
		// number must be updated before setScrollBar, which caps the visible rows by it.
		this.number = info.length;
		setShopHelpWords();
		scrollBar = new ScrollBar();
		// The usable height is the component height minus space above and below: 150 gives 130.
		setScrollBar(height, this.height - (space << 1));
	}

	/**
	 * Plain-text goods list; each row is the font height plus space.
	 */
	public final void bingGoods(Goods[] goods) {
		setList(goods, Tools.DEFAULFONT_HEIGHT + space);
		type = NOTICON;
	}

	/**
	 * Shared tail of both goods bindings: it stores the array, then sets cursor, window, row
	 * pitch, scroll bar and help text.
	 */
	private final void setList(Goods[] goods, int height) {
		data = null;
		data = goods;
		// A null array disables the list and puts a fixed message in helpWords. It returns before
		// number, scrollBar or key handling change, so those keep their earlier values.
		if (goods == null) {
			enabled = false;
			switch (state) {
			default:
				helpWords = "\u6ca1\u6709\u6b64\u7c7b\u7269\u54c1\uff01";
				break;
			}
			return;
		}
		this.setKeyEnable(true);
		enabled = true;
		// Only a default branch exists, so every state takes the same path.
		switch (state) {
		default:
			// A list one shorter than before moves the cursor up a row, as in the string binding.
			selectIndex = number > goods.length ? selectIndex - 1 : selectIndex;
			index = number > goods.length ? index - 1 : index;
			this.number = goods.length;
			itemX = x + 8;
			itemY = y + space;
			itemHeight = height;
			scrollBar = new ScrollBar();
			setScrollBar(height, this.height - (space << 1));
			setHelpWords();
			break;
		}
	}

	/**
	 * NOTICON and STRING draw their frame here, while ICON draws it inside drawIconList. The
	 * scroll bar is skipped when the list is disabled or was never bound, and the help box comes
	 * last so it sits over the list.
	 */
	public final void paint(Graphics g) {
		if (!visble) {
			return;
		}

		switch (type) {
		case NOTICON:
			GameMain.frame.drawmFrameForNormalLine(g, getX(), getY(),
					getWidth(), getHeight());
			drawList(g);
			break;
		case ICON:
			drawIconList(g);
			break;
		case STRING:
			GameMain.frame.drawmFrameForNormalLine(g, getX(), getY(),
					getWidth(), getHeight());
			drawStrList(g);
			break;
		}
		if (enabled&& scrollBar != null) {
			scrollBar.paint(g);
		}
		drawTextHelp(g);
	}

	// Frame in the equipment icon sheet: three variants per slot, offset by prefix or grade
	public static int getEquipmentIconIndex(Equipment wp) {
		int addIndex = 0;
		if (wp.prefixID >= 6) {
			addIndex = 1;
		} else if (wp.wrGrade == 5) {
			addIndex = 2;
		}
		switch (wp.goodType) {
		case 0:
			return 0 + addIndex;
		case 1:
			return 3 + addIndex;
		case 2:
			switch (wp.pId) {
			case 10:
				return 6 + addIndex;
			case 20:
				return 12 + addIndex;
			case 23:
				return 9 + addIndex;
			}
			return 0;
		case 3:
			return 15 + addIndex;
		case 4:
			return 18 + addIndex;
		}
		return 0;
	}

	
	/**
	 * Connector segments {x1, y1, x2, y2} of the skill tree, drawn relative to the first node.
	 */
	int[][] line;
	/**
	 * Number of carousel slots in drawEQUIPMENTf.
	 */
	int sizeInPage;
	/**
	 * The role whose equipment or skills the equipment, carousel and trick screens show and
	 * change.
	 */
	Property currProperty;

	private boolean keyEnable;

	/**
	 * Default text colour; drawIcon overwrites it with each item's fontColor, so afterwards it
	 * holds the colour of the last drawn row.
	 */
	private int color = 0xffffff;

	/**
	 * Labels for the five equipment slots, drawn over the first five XY positions.
	 */
	private String[] nameeq={"\u5934","\u8863","\u6b66","\u8155","\u978b"};

	/**
	 * Goods ids in carousel order, set by initEquipmentf; selectIndex indexes it in carousel mode.
	 */
	private int[] frame;

	/**
	 * Frames waited so far at the top of the help text before it starts scrolling.
	 */
	int delay;
	
	/**
	 * Slots 0 to 4 come from getEquip(); slot 5 and above map to getPmenf() shifted down by 5, so
	 * slots 5 and 6 are getPmenf()[0] and [1].
	 */
	private Equipment getCurrEquipment(int index){
		if(index<5){
			return currProperty.getEquip()[index];
		}
		return currProperty.getPmenf()[index-5];
	}

	/**
	 * Paints the seven-slot equipment screen: the role name strip, the selected slot's scrolling
	 * description, an optional suit marker, all slot icons, the cursor and four stat rows. It
	 * relies on initEquipment for img and XY, and on the item cursor clip already existing.
	 */
	public void drawEQUIPMENT(Graphics g) {
		g.setColor(0, 128, 0);
		int xx = 60;
		int yy = 20;
		// Centres one third of the name sheet in the space right of x 60: with width 200 and a
		// 30-pixel frame, xx = 60 + (200 - 60 - 30) / 2 = 115.
		xx=xx+(getWidth() - xx - img[10].getWidth() / 3) / 2;
		int nameH=5;
		Tools.ImageClip(g, img[10], xx, nameH, img[10].getWidth() / 3, img[10].getHeight(), UIManager.returnImageIndex(currProperty.roleID),
				1);
		// drawMoveSelect returns the updated offset, which is kept in moveX for the next paint.
		moveX=UIManager.drawMoveSelect(g,xx-20,xx+img[10].getWidth()/3+10,nameH,img[7],moveX);
		if (getCurrEquipment(selectIndex) == null) {
			if (selectIndex < 5) {
				g.drawString("\u6ca1\u6709\u7a7f\u88c5\u5907", xx, yy, 0);
			} else {
				g.drawString("\u6ca1\u6709\u7a7f\u6cd5\u5b9d", xx, yy, 0);
			}
		} else {
			int hh = 60;
			int ha = 0;
			// goodType 5 prints name and explain in white; other items print explanArr in the
			// item's own colour.
			if (getCurrEquipment(selectIndex).goodType == 5) {
				ha = Tools.drawString(g, getCurrEquipment(selectIndex).name
						+ "\n" + getCurrEquipment(selectIndex).explain, xx, 30,
						240 - xx - 20, hh, 0xffffff, moveY);
			} else {
				ha = Tools.drawString(g, getCurrEquipment(selectIndex).explanArr, xx, 30,
						240 - xx - 20, hh, getCurrEquipment(selectIndex).color, moveY);
			}
			// When drawString returns a positive value, moveY rises one pixel per paint, and on
			// reaching that value it restarts at -hh (minus the 60-pixel box height). A zero
			// return pins the text at the top.
			if (ha > 0) {
				moveY += 1;
				if (moveY >= ha) {
					moveY = -hh;
				}
			} else {
				moveY = 0;
			}
		}

		// The suit clip and its word sheet are created on the first paint with a suit; the sheet
		// goes into img[5], which is empty in the initEquipment layout.
		if (currProperty.suitIndex >= 0) {
			if (item1 == null) {
				item1 = new MyClip(Tools.loadImage("/res/ui/tao.png"), 4, 0, -1);
				item1.setSpace(50);
				item1.paly();
				item1.setPos(60, XY[5][1]-5);
				img[5]=Tools.loadImage("/res/ui/eqwords.png");
			}
			// The word sheet holds six frames side by side, and suitIndex chooses the frame.
			Tools.ImageClip(g, img[5],60+img[5].getWidth()/6/2+3,XY[5][1]-5+(item1.getHeight()-img[5].getHeight())/2, img[5].getWidth()/6, img[5].getHeight(), currProperty.suitIndex,
					1);
			item1.paint(g);
		}
		// Slots 0 to 4 use the equipment sheet through getEquipmentIconIndex, slots 5 and 6 use
		// the treasure sheet in icon1, and empty slots draw the placeholder img[4].
		for (int i = 0; i < 7; i++) {
			if (getCurrEquipment(i) != null) {
				if (i < 5) {
					icon.setFrame(getEquipmentIconIndex(getCurrEquipment(i)));
					icon.setPosition(XY[i][0], XY[i][1]);
					icon.paint(g);
				} else {
					icon1.setFrame(this.getFabaoImgIndex(getCurrEquipment(i).id));
					icon1.setPosition(XY[i][0], XY[i][1]);
					icon1.paint(g);
				}
			} else {
				g.drawImage(img[4], XY[i][0], XY[i][1], 0);
			}
		}
		// The cursor is drawn 2 pixels up and left of the selected slot so that it frames the
		// 25-pixel icon.
		int temy = XY[selectIndex][1];
		itemX = XY[selectIndex][0];
		item.setPos(itemX - 2, temy - 2);
		item.paint(g);

		// Two frames of the nine-frame strip in img[1] are placed side by side; the second is
		// shifted by width/8.
		Tools.ImageClip(g, img[1], getX() - 5, XY[5][1] + 10
				+ (XY[6][1] - XY[5][1] - img[1].getHeight()) / 2-20,
				img[1].getWidth() / 9, img[1].getHeight(), 0,
				1);
		Tools.ImageClip(g, img[1], getX() - 5 + (img[1].getWidth() >> 3),
				XY[5][1] + 10 + (XY[6][1] - XY[5][1] - img[1].getHeight()) / 2-20,
				img[1].getWidth() / 9, img[1].getHeight(), 1,
				1);
		int preColor = g.getColor();
		g.setColor(0xffffff);
		// XY.length - 2 is 5, matching the five labels in nameeq and leaving the two treasure
		// slots unlabelled.
		for (int i = 0; i < XY.length - 2; i++) {
			g.drawString(nameeq[i], XY[i][0] + 6, XY[i][1] + 4, 0);
		}
		g.setColor(preColor);
		
		// Each stat row draws one of six label frames from img[8] and the number from the img[6]
		// digits 40 pixels to the right. Dodge and crit add the equipment bonus and clamp at 0;
		// attack and defence print getAck() and getDefend() as they are.
		int value=currProperty.getEquipAddDodge();
		xx=20;
		yy=XY[5][1]+30;
		Tools.ImageClip(g, img[8], xx, yy, img[8].getWidth(), img[8].getHeight()/6, 4, 0);
		xx=xx+40;
		// Because >> binds last this is (row height - digit height) / 2: an 18-pixel row and
		// 10-pixel digits give +4.
		yy=yy+(img[8].getHeight()/6-img[9].getHeight()>>1);
		int tmpval=currProperty.getDodge()+value;
		if(tmpval<0){
			tmpval=0;
		}
		xx = Tools.drawNum(g, img[6], tmpval, xx,
				(yy+2), 11);
		
		value=currProperty.getEquipAddCrit();
		xx=20;
		yy=yy+img[8].getHeight()/6;
		Tools.ImageClip(g, img[8], xx, yy, img[8].getWidth(), img[8].getHeight()/6, 5, 0);
		xx=xx+40;
		yy=yy+(img[8].getHeight()/6-img[9].getHeight()>>1);
		tmpval=currProperty.getCrit()+value;
		if(tmpval<0){
			tmpval=0;
		}
		xx = Tools.drawNum(g, img[6], tmpval, xx,
				(yy+2), 11);
		
		value=currProperty.getEquipAddAttack();
		xx=100;
		yy=XY[5][1]+30;
		Tools.ImageClip(g, img[8], xx, yy, img[8].getWidth(), img[8].getHeight()/6, 2, 0);
		xx=xx+40;
		yy=yy+(img[8].getHeight()/6-img[9].getHeight()>>1);
		tmpval=currProperty.getAck();
		if(tmpval<0){
			tmpval=0;
		}
		xx = Tools.drawNum(g, img[6], currProperty.getAck(), xx,
				(yy+2), 11);
		
		value=currProperty.getEquipAddDefend();
		xx=100;
		yy=yy+img[8].getHeight()/6;
		Tools.ImageClip(g, img[8], xx, yy, img[8].getWidth(), img[8].getHeight()/6, 3, 0);
		xx=xx+40;
		yy=yy+(img[8].getHeight()/6-img[9].getHeight()>>1);
		tmpval=currProperty.getEquipAddDefend();
		if(tmpval<0){
			tmpval=0;
		}
		xx = Tools.drawNum(g, img[6], currProperty.getDefend(), xx,
				(yy+2), 11);
	}

	/**
	 * Paints the skill tree set up by initTrick: connector lines, then each node with icon when
	 * its grade is above 0 or icon1 otherwise, then the cursor. initTrick does not create icon or
	 * icon1, so they must already exist.
	 */
	public void drawTrick(Graphics g) {
		GameMain.frame.drawLine(g, x, y - 5, width, 1);
		// XY[0][1] and XY[0][2] already include the component offset, so the segments move with
		// the first node.
		for (int i = 0; i < line.length; i++) {
			Tools.drawLine(g, 0xffffff, line[i][0] + XY[0][1], line[i][1]
					+ XY[0][2], line[i][2] + XY[0][1], line[i][3] + XY[0][2], 2);
		}
		for (int i = 0; i < number; i++) {
			if (currProperty.getTrickGrade(XY[i][0]) > 0) {
				icon.setFrame(Pack.getTrick(XY[i][0]).iconIndex);
				icon.setPosition(XY[i][1], XY[i][2]);
				icon.paint(g);
			} else {
				icon1.setFrame(Pack.getTrick(XY[i][0]).iconIndex);
				icon1.setPosition(XY[i][1], XY[i][2]);
				icon1.paint(g);
			}
		}
		int temy = XY[selectIndex][2] - 1;
		itemX = XY[selectIndex][1] - 1;
		item.setPos(itemX - 2, temy - 2);
		item.paint(g);
	}

	/**
	 * Linear search of data for the goods whose id equals frame[i], cast to Equipment; null when
	 * no data is bound or none matches.
	 */
	public Equipment getEquipmentf(int i) {
		if (data == null) {
			return null;
		}
		for (int x = 0; x < data.length; x++) {
			if (data[x].id == getFrame()[i]) {
				return (Equipment) data[x];
			}
		}
		return null;
	}

	/**
	 * True when any bound goods has this id.
	 */
	private boolean haveThisEquipmentf(int goodsId) {
		if (data == null) {
			return false;
		}
		for (int i = 0; i < data.length; i++) {
			if (data[i].id == goodsId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The first goods with this id decides the result; later duplicates are never checked.
	 */
	private boolean haveUseEquipmentf(int goodsId) {
		if (data == null) {
			return false;
		}
		for (int i = 0; i < data.length; i++) {
			if (data[i].id == goodsId) {
				if (((Equipment) data[i]).isUse) {
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Sets up the carousel for the ids in goodsid. selectIndex is clamped to the last item, and an
	 * empty array leaves it at -1. index -1 marks carousel mode, which keyEquipmentF checks before
	 * moving. Images load only when img is still null; img[1] stays empty.
	 */
	public void initEquipmentf(Property p, int goodsid[], int imgIndex) {
		currProperty = p;
		showHelp = false;
		moveY = 0;
		moveX=0;
		this.frame = goodsid;
		this.imgIndex = imgIndex;
		itemNumber = number = getFrame().length;
		selectIndex = selectIndex >= number ? number - 1 : selectIndex;
		index = -1;
		if (img == null) {
			img = new Image[] { Tools.loadImage("/res/ui/fabao1.png"), null,
					Tools.loadImage("/res/ui/item.png"),
					Tools.loadImage("/res/ui/fabaowords.png"), };
		}
		sizeInPage = 5;
	}

	/**
	 * Paints the carousel of sizeInPage slots 35 pixels apart with the selected item at xx + 70.
	 * Below it are three 50x30 buttons, whose captions are frames of the six-row sheet img[3], and
	 * a box with the scrolling description of the selected goods.
	 */
	public void drawEQUIPMENTf(Graphics g) {

		int yy = y;

		GameMain.frame.drawLine(g, x, yy, width, 1);

		int w = img[0].getWidth() / 9;
		int h = img[0].getHeight();

		int s = 10;
		// Centres the strip: with width 220 and 20-pixel frames, (220 - 5 * 30) >> 1 = 35, plus 10
		// gives 45.
		int xx = (width - sizeInPage * (w + s)) >> 1;

		xx += 10;
		yy += 5;

		// Wrap-around neighbours at the ends of the carousel
		if (selectIndex == 0) {
			Tools.ImageClip(g, img[0], xx + 35, yy + 3, w, h, number - 1, 1);
			Tools.ImageClip(g, img[0], xx + 0, yy + 3, w, h, number - 2, 1);
		} else if (selectIndex == 1) {
			Tools.ImageClip(g, img[0], xx + 0, yy + 3, w, h, number - 1, 1);
		} else if (selectIndex == number - 2) {
			Tools.ImageClip(g, img[0], xx + 140, yy + 3, w, h, 0, 1);
		} else if (selectIndex == number - 1) {
			Tools.ImageClip(g, img[0], xx + 105, yy + 3, w, h, 0, 1);
			Tools.ImageClip(g, img[0], xx + 140, yy + 3, w, h, 1, 1);
		}

		// Draws neighbours one and two places away at slots (2 ± i) * 35, skipping those outside
		// 0..number-1.
		for (int i = 1; i < 3; i++) {
			if (selectIndex + i >= 0 && selectIndex + i <= number - 1) {
				Tools.ImageClip(g, img[0], xx + (2 + i) * 35, yy + 3, w,
						h, selectIndex + i, 1);
			}
			if (selectIndex - i >= 0 && selectIndex - i <= number - 1) {
				Tools.ImageClip(g, img[0], xx + (2 - i) * 35, yy + 3, w,
						h, selectIndex - i, 1);
			}
		}
		Tools.ImageClip(g, img[0], xx + 70, yy + 3, w, h,
				selectIndex, 1);
		if (item != null) {
			item.setPos(xx + 70 - 2, yy + 3 - 2);
			item.paint(g);
		}
		GameMain.frame.drawLine(g, x, yy + 35, width, 1);
		yy += 20;

		w = 50;
		h = 30;
		s = 1;
		xx = 15;
		int yyy = yy + 20 - 5;
		yy += 20;

		GameMain.frame.drawmFrameForNormal(g, xx, yy, w, h, true, false, false, true);
		// The first button shows caption 1 when the item is not in use and caption 0 when it is.
		if (!haveUseEquipmentf(frame[selectIndex])) {
			Tools.ImageClip(
					g,
					img[3],
					xx + (w - img[3].getWidth()) / 2,
					yy + (h - img[3].getHeight() / 6) / 2,
					img[3].getWidth(),
					img[3].getHeight() / 6,
					1,
					0);
		} else {
			Tools.ImageClip(
					g,
					img[3],
					xx + (w - img[3].getWidth()) / 2,
					yy + (h - img[3].getHeight() / 6) / 2,
					img[3].getWidth(),
					img[3].getHeight() / 6,
					0,
					0);
		}

		xx = w + 10;
		GameMain.frame.drawmFrameForNormal(g, xx, yy, w, h, true, false, false, true);
		// The second button shows caption 2 when the item is owned and caption 3 otherwise.
		if (haveThisEquipmentf(getFrame()[selectIndex])) {
			Tools.ImageClip(
					g,
					img[3],
					xx + (w - img[3].getWidth()) / 2,
					yy + (h - img[3].getHeight() / 6) / 2,
					img[3].getWidth(),
					img[3].getHeight() / 6,
					2,
					0);

		} else {
			Tools.ImageClip(
					g,
					img[3],
					xx + (w - img[3].getWidth()) / 2,
					yy + (h - img[3].getHeight() / 6) / 2,
					img[3].getWidth(),
					img[3].getHeight() / 6,
					3,
					0);
		}

		xx = w + w + 10;
		// Third button at x 110: caption 4 when owned but not in use, caption 5 when in use,
		// otherwise nothing.
		if (haveThisEquipmentf(getFrame()[selectIndex])
				&& !haveUseEquipmentf(frame[selectIndex])) {
			GameMain.frame.drawmFrameForNormal(g, xx, yy, w, h, true, false, false, true);
			Tools.ImageClip(g, img[2], xx + 5,
					yy + (h - (img[2].getHeight())) / 2,
					img[2].getWidth() >> 1, img[2].getHeight(), 1,
					1);
			Tools.ImageClip(
					g,
					img[3],
					xx + (w - img[3].getWidth()) / 2,
					yy + (h - img[3].getHeight() / 6) / 2,
					img[3].getWidth(),
					img[3].getHeight() / 6,
					4,
					0);
		}

		if (haveUseEquipmentf(getFrame()[selectIndex])) {
			GameMain.frame.drawmFrameForNormal(g, xx, yy, w, h, true, false, false, true);
			Tools.ImageClip(g, img[2], xx + 5,
					yy + (h - (img[2].getHeight())) / 2,
					img[2].getWidth() >> 1, img[2].getHeight(), 1,
					1);
			Tools.ImageClip(
					g,
					img[3],
					xx + (w - img[3].getWidth()) / 2,
					yy + (h - img[3].getHeight() / 6) / 2,
					img[3].getWidth(),
					img[3].getHeight() / 6,
					5,
					0);
		}

		xx = x + 5;
		w = width - 10;
		h = 50;
		GameMain.frame.drawmFrameForNormalLine(g, xx, yy + 35, w, h);

		// The description comes from the catalogue through Pack.getGoods(1, id), not from the
		// bound data, so it shows even for unowned items.
		Equipment goods = (Equipment) Pack.getGoods(1,
				this.getFrame()[this.getSelectIndex()]);
		String str = goods.name + "\n" + goods.explain;
		// Unowned items get an extra line break after the explanation.
		if (!haveThisEquipmentf(frame[this.getSelectIndex()])) {
			str += "\n";
			switch (goods.getType) {
			case 0:
				str += "";
				break;
			case 1:
				str += "";
				break;
			}
		}
		goods = null;
		// Scrolls 2 pixels per paint and wraps to -50 (minus the box height), the same scheme
		// drawEQUIPMENT uses.
		int ha = Tools.drawString(g, str, xx + 10, yy + 10 + 35, w - 20, h
				- 20, 0xffffff, moveY);
		if (ha > 0) {
			moveY += 2;
			if (moveY >= ha) {
				moveY = -h;
			}
		} else {
			moveY = 0;
		}
	}

	/**
	 * Id of the selected bound goods; it needs data bound and selectIndex inside it.
	 */
	public int okPack() {

		return this.getData()[this.selectIndex].id;
	}

	/**
	 * Up and down cycle through the 7 slots and restart the description. A or C returns
	 * selectIndex for an empty slot and selectIndex + 1000 for a filled one: slot 3 filled gives
	 * 1003. Other keys return -1.
	 */
	private int keyEquipment(int keyCode) {
		switch (keyCode) {
		case IScreen.GAME_KEY_UP:
			selectIndex=Tools.returnItemIndex(selectIndex, 7, 0);
			moveY = 0;
			break;
		case IScreen.GAME_KEY_DOWN:
			selectIndex=Tools.returnItemIndex(selectIndex, 7, 1);
			moveY = 0;
			break;
		case IScreen.GAME_KEY_A:
		case IScreen.GAME_KEY_C:
			if(getCurrEquipment(selectIndex)==null){
				return selectIndex;
			}
			return selectIndex + 1000;
		}
		return -1;
	}

	/**
	 * Cycles over the number nodes from initTrick and refreshes the explanation. A or C learns the
	 * selected trick only when couldLearnSkill allows it and its grade is 0 or less, passing the
	 * node position as slot. B returns 100; everything else returns -1, even after learning.
	 */
	private int keyTrick(int keyCode) {
		switch (keyCode) {
		case IScreen.GAME_KEY_UP:
			selectIndex=Tools.returnItemIndex(selectIndex, number, 0);
			setTrickExplain();
		case IScreen.GAME_KEY_LEFT:
			selectIndex=Tools.returnItemIndex(selectIndex, number, 0);
			setTrickExplain();
			break;
		case IScreen.GAME_KEY_DOWN:
			selectIndex=Tools.returnItemIndex(selectIndex, number, 1);
			setTrickExplain();
			break;
		case IScreen.GAME_KEY_RIGHT:
			selectIndex=Tools.returnItemIndex(selectIndex, number, 1);
			setTrickExplain();
			break;
		case IScreen.GAME_KEY_A:
		case IScreen.GAME_KEY_C:
			if (currProperty.couldLearnSkill(XY[selectIndex][0])) {
				if (currProperty.getTrickGrade(XY[selectIndex][0]) <= 0) {
					currProperty.leanTrick(XY[selectIndex][0], selectIndex);
					setTrickExplain();
				}
			}
			break;
		case IScreen.GAME_KEY_B:
			return 100;
		}
		return -1;
	}

	/**
	 * Left and right move only while index is -1. A or C returns 1000 + id for an item in use (id
	 * 80 gives 1080), the bare id for an owned item, and -1 otherwise.
	 */
	private int keyEquipmentF(int keyCode) {
		switch (keyCode) {
		case IScreen.GAME_KEY_LEFT:
			if (index == -1) {
				selectIndex=Tools.returnItemIndex(selectIndex, number, 0);
				moveY = 0;
			}
			break;
		case IScreen.GAME_KEY_RIGHT:
			if (index == -1) {
				selectIndex=Tools.returnItemIndex(selectIndex, number, 1);
				moveY = 0;
			}
			break;
		case IScreen.GAME_KEY_A:
		case IScreen.GAME_KEY_C:
			if (haveUseEquipmentf(getFrame()[selectIndex])) {
				return 1000 + getFrame()[selectIndex];
			}
			if (haveThisEquipmentf(getFrame()[selectIndex])) {
				return getFrame()[selectIndex];
			}
			break;
		}
		return -1;
	}

	/**
	 * Sets up the five-node skill tree for the role: fresh XY and line tables chosen by roleID,
	 * cursor on node 0. It must run after the component's x and y are final, because they are
	 * added to each node.
	 */
	public void initTrick(Property property, int imgIndex) {
		currProperty = property;
		showHelp = true;
		number = 5;
		selectIndex = 0;
		moveY = 0;
		// Each row: trick id, x, y; line holds the connector segments of the skill tree
		switch (property.roleID) {
		case 10:
			XY = new int[][] { { 1, 10, 0 }, { 2, 10, 30 }, { 3, 70, 0 },
					{ 4, 70, 30 }, { 5, 130, 15 } };
			line = new int[][] { { 22, 12, 59, 12 }, { 22, 42, 40, 42 },
					{ 40, 12, 40, 42 }, { 80, 12, 100, 12 }, { 80, 42, 100, 42 },
					{ 100, 12, 100, 42 }, { 100, 27, 140, 27 } };
			break;
		case 20:
			XY = new int[][] { { 11, 10, 0 }, { 13, 10, 30 }, { 12, 70, 0 },
					{ 14, 70, 30 }, { 15, 130, 15 } };
			line = new int[][] { { 22, 12, 59, 12 }, { 22, 42, 59, 42 },
					{ 80, 12, 100, 12 }, { 80, 42, 100, 42 }, { 100, 12, 100, 42 },{ 100, 27, 140, 27 }
					};
			break;
		case 23:
			XY = new int[][] { { 7, 10, 0 }, { 8, 10, 30 }, { 9, 70, 0 },
					{ 6, 70, 30 }, { 10, 130, 15 } };
			line = new int[][] { { 12, 0, 12, 30 }, { 12, 12, 66, 12 },
					{ 40, 12, 40, 42 }, { 40, 42, 66, 42 },
					{ 70, 42, 105, 42 }, { 70, 12, 106, 12 },
					{ 105, 12, 105, 42 },{ 105, 26, 120, 26 },
					};
		}
		// A positive entry in property.skill replaces the default trick id of that node.
		for (int i = 0; i < 5; i++) {
			if (property.skill[i] > 0) {
				XY[i][0] = property.skill[i];
			}
			XY[i][1] += x;
			XY[i][2] += y;
		}
		// The cao sheet is loaded only if img is still null.
		if(img==null){
			img = new Image[] { Tools.loadImage("/res/ui/cao.png"), };
		}
		setTrickExplain();
	}

	/**
	 * Builds the explanation of the selected node. A grade-0 trick gets a learnable suffix, or a
	 * requirement message whose level is couldLearnTrick(id)[1][0]; a learnt trick gets its grade
	 * label from Trick.getGrade. The role's own trick instance supplies the explain text when it
	 * has one, otherwise the Pack template does. The result goes to helpWordsEx, then setHelpWords
	 * refreshes helpWords from data and resets moveY.
	 */
	private void setTrickExplain() {
		moveY = 0;
		String s = Pack.getTrick(XY[selectIndex][0]).name;
		if (currProperty.getTrickGrade(XY[selectIndex][0]) == 0) {
			if (currProperty.couldLearnSkill(XY[selectIndex][0])) {
				s += "(\u53ef\u4ee5\u5b66\u4e60)";
			} else {
				s += ("(\u9700\u8981" + Property
						.couldLearnTrick(XY[selectIndex][0])[1][0] + "\u7ea7\u624d\u80fd\u5b66\u4e60\uff0c\u5e76\u4e14\u524d\u7f6e\u6280\u80fd\u8981\u8fbe\u5230\u9ad8\u7ea7)");
			}
		} else {
			s += ("("
					+ Trick.getGrade(currProperty
							.getTrickGrade(XY[selectIndex][0])) + ")");
		}
		s=s+"\n";
		if (currProperty.getTrickID(XY[selectIndex][0]) == null) {
			s += Pack.getTrick(XY[selectIndex][0]).getExplain(currProperty);
		} else {
			s += currProperty.getTrickID(XY[selectIndex][0]).getExplain(
					currProperty);
		}
		setHelpWordsEx(s);
		setHelpWords();
	}

	/**
	 * Sets up the equipment screen with 7 slots and keeps the cursor unless it is past slot 6. The
	 * first call builds the eleven-image table with img[0] empty; later calls load the role's hero
	 * image into img[0]. icon1 is rebuilt on every call from the treasure sheet.
	 */
	public void initEquipment(Property p, int imgIndex) {
		currProperty = p;
		showHelp = false;
		number = 7;
		if(selectIndex>6){
			selectIndex=0;
		}
		this.imgIndex = imgIndex;
		moveY = 0;
		if (img == null) {
			img = new Image[] {
						null,
						Tools.loadImage("/res/ui/ui.png"),
						null, 
						Tools.loadImage("/res/ui/fabao1.png"),
						Tools.loadImage("/res/ui/cao.png"),
						null,
						Tools.loadImage("/res/ui/num4.png"),
						Tools.loadImage("/res/ui/item.png"),
						Tools.loadImage("/res/ui/attrib.png"),
						Tools.loadImage("/res/ui/num1.png"),
						Tools.loadImage("/res/ui/name.png"),
						};
		} else {
			img[0] = Tools.loadImage("/res/ui/hero" + p.roleID + ".png");
		}
		icon1 = new MySprite(img[3], 25, 25);
		// All three roles share the same slot positions; any other roleID keeps the previous XY.
		switch (p.roleID) {
		case 10:
			XY = new int[][] { { 5, 5 }, { 30, 5 }, { 5, 30 }, { 30, 30 },
					{ 5, 55 }, { 5, 105 }, { 30, 105 } };
			break;
		case 20:
			XY = new int[][] { { 5, 5 }, { 30, 5 }, { 5, 30 }, { 30, 30 },
					{ 5, 55 }, { 5, 105 }, { 30, 105 } };
			break;
		case 23:
			XY = new int[][] { { 5, 5 }, { 30, 5 }, { 5, 30 }, { 30, 30 },
					{ 5, 55 }, { 5, 105 }, { 30, 105 } };
			break;
		}
	}

	/**
	 * Shows the explain text of the selected goods and restarts the help scroll; without data
	 * helpWords is left unchanged.
	 */
	public void setHelpWords() {
		if (data != null) {
			helpWords = data[selectIndex].explain;
		}
		moveY = 0;
	}

	/**
	 * Shows column 1 of the selected string row.
	 */
	public void setShopHelpWords() {
		if (str != null) {
			helpWords = str[selectIndex][1];
		}
	}

	/**
	 * Moves the cursor and the visible window in bound lists. Up shifts the window when the cursor
	 * is on its top row, and a wrap to the last row shows the last page: 10 rows, 4 visible, going
	 * up from 0 gives selectIndex 9 and index 6. Down shifts the window when the cursor is on its
	 * bottom row (index 0, selectIndex 3 gives index 1, selectIndex 4), and a wrap to 0 resets
	 * index. Left and right do nothing.
	 */
	public int keyPressedItem(int keyCode) {
		if (!this.keyEnable) {
			return -1;
		}
		switch (this.state) {
		default:
			if (this.getData() == null && str == null) {
				return -1;
			}
			switch (keyCode) {
			case IScreen.GAME_KEY_UP:

				if (index != 0 && selectIndex <= index) {
					index--;
				}
				selectIndex=Tools.returnItemIndex(selectIndex, number, 0);
				if (selectIndex == number - 1) {
					index = number - this.itemNumber;
				}
				// scrollBar exists once a bind has run; both help setters run so that either
				// binding kind updates.
				scrollBar.setBarMove(selectIndex);
				setHelpWords();
				setShopHelpWords();
				break;
			case IScreen.GAME_KEY_DOWN:
				GameMain.systemPrintln("selectIndexaaaa"+selectIndex);
				GameMain.systemPrintln("index"+index);
				GameMain.systemPrintln("number"+number);
				
				if (index != number - 1
						&& selectIndex >= itemNumber - 1 + index) {
					index++;
				}
				selectIndex=Tools.returnItemIndex(selectIndex, number, 1);
				if (selectIndex == 0) {
					index = 0;
				}
				scrollBar.setBarMove(selectIndex);
				setHelpWords();
				setShopHelpWords();
				break;
			case IScreen.GAME_KEY_LEFT:
				return -1;
			case IScreen.GAME_KEY_RIGHT:
				return -1;
			case IScreen.GAME_KEY_A:
			case IScreen.GAME_KEY_C:
				// In states 26 and 29 the confirm key grants rewards rather than reporting a
				// selection.
				if (state == 26 || state == 29) {
					return faJiangli();
				}
				return selectIndex;
			default:
				break;
			}
			return -1;
		}
	}

	// Grants the selected reward tier once, if the spending threshold is reached
	private int faJiangli() {
		// Tiers 0 to 4 need msgcount * SmsConfig.price of at least 5, 10, 15, 20 and 25. Each tier
		// adds the same goods list, differing only in the fourth argument (6 to 10), shows a tip
		// and sets its jianglidian flag to 1 so it is granted once. An already-claimed tier
		// returns before saving; an unmet threshold or an index above 4 still reaches saveMsg. It
		// always returns -1.
		switch (selectIndex) {
		case 0:
			if(GameMain.jianglidian[0]==1){
				showTip(new String[] { "\u5df2\u9886\u53d6\u3002" });
				return -1;
			}
			if (GameMain.msgcount * SmsConfig.price < 5) {
				showTip(new String[] { "\u6d88\u8d39\u672a\u8fbe\u5230\u3002" });
				break;
			}
			mapManager.gameMain.getPack().addGoods(10, 2, 5, 6, 10, 75);
			mapManager.gameMain.getPack().addGoods(65, 2, 5, 6, 10, 75);
			mapManager.gameMain.getPack().addGoods(76, 2, 5, 6, 10, 75);
			mapManager.gameMain.getPack().addGoods(21, 0, 5, 6, 10, 75);
			mapManager.gameMain.getPack().addGoods(32, 1, 5, 6, 10, 75);
			mapManager.gameMain.getPack().addGoods(43, 3, 5, 6, 10, 75);
			mapManager.gameMain.getPack().addGoods(54, 4, 5, 6, 10, 75);
			mapManager.gameMain.getPack().addGoods(7, 3, 1);
	        mapManager.gameMain.getPack().addGoods(8, 3, 1);
	        mapManager.gameMain.getPack().addGoods(9, 3, 1);
			showTip(new String[] { "\u5956\u54c1\u5df2\u53d1\uff0c\u8bf7\u67e5\u6536\u3002\u63d0\u793a\uff1a\u8bf7\u53ca\u65f6\u5b58\u6863\uff0c\u4ee5\u514d\u5956\u52b1\u7269\u54c1\u4e22\u5931\u3002" });
			GameMain.jianglidian[0]=1;
			break;
		case 1:
			if(GameMain.jianglidian[1]==1){
				showTip(new String[] { "\u5df2\u9886\u53d6\u3002" });
				return -1;
			}
			if (GameMain.msgcount * SmsConfig.price < 10) {
				showTip(new String[] { "\u6d88\u8d39\u672a\u8fbe\u5230\u3002" });
				break;
			}
			mapManager.gameMain.getPack().addGoods(10, 2, 5, 7, 10, 75);
			mapManager.gameMain.getPack().addGoods(65, 2, 5, 7, 10, 75);
			mapManager.gameMain.getPack().addGoods(76, 2, 5, 7, 10, 75);
			mapManager.gameMain.getPack().addGoods(21, 0, 5, 7, 10, 75);
			mapManager.gameMain.getPack().addGoods(32, 1, 5, 7, 10, 75);
			mapManager.gameMain.getPack().addGoods(43, 3, 5, 7, 10, 75);
			mapManager.gameMain.getPack().addGoods(54, 4, 5, 7, 10, 75);
			mapManager.gameMain.getPack().addGoods(7, 3, 1);
	        mapManager.gameMain.getPack().addGoods(8, 3, 1);
	        mapManager.gameMain.getPack().addGoods(9, 3, 1);
			showTip(new String[] { "\u5956\u54c1\u5df2\u53d1\uff0c\u8bf7\u67e5\u6536\u3002\u63d0\u793a\uff1a\u8bf7\u53ca\u65f6\u5b58\u6863\uff0c\u4ee5\u514d\u5956\u52b1\u7269\u54c1\u4e22\u5931\u3002" });
			GameMain.jianglidian[1]=1;
			break;
		case 2:
			if(GameMain.jianglidian[2]==1){
				showTip(new String[] { "\u5df2\u9886\u53d6\u3002" });
				return -1;
			}
			if (GameMain.msgcount * SmsConfig.price < 15) {
				showTip(new String[] { "\u6d88\u8d39\u672a\u8fbe\u5230\u3002" });
				break;
			}
			mapManager.gameMain.getPack().addGoods(10, 2, 5, 8, 10, 75);
			mapManager.gameMain.getPack().addGoods(65, 2, 5, 8, 10, 75);
			mapManager.gameMain.getPack().addGoods(76, 2, 5, 8, 10, 75);
			mapManager.gameMain.getPack().addGoods(21, 0, 5, 8, 10, 75);
			mapManager.gameMain.getPack().addGoods(32, 1, 5, 8, 10, 75);
			mapManager.gameMain.getPack().addGoods(43, 3, 5, 8, 10, 75);
			mapManager.gameMain.getPack().addGoods(54, 4, 5, 8, 10, 75);
			mapManager.gameMain.getPack().addGoods(7, 3, 1);
	        mapManager.gameMain.getPack().addGoods(8, 3, 1);
	        mapManager.gameMain.getPack().addGoods(9, 3, 1);
			showTip(new String[] { "\u5956\u54c1\u5df2\u53d1\uff0c\u8bf7\u67e5\u6536\u3002\u63d0\u793a\uff1a\u8bf7\u53ca\u65f6\u5b58\u6863\uff0c\u4ee5\u514d\u5956\u52b1\u7269\u54c1\u4e22\u5931\u3002" });
			GameMain.jianglidian[2]=1;
			break;
		case 3:
			if(GameMain.jianglidian[3]==1){
				showTip(new String[] { "\u5df2\u9886\u53d6\u3002" });
				return -1;
			}
			if (GameMain.msgcount * SmsConfig.price < 20) {
				showTip(new String[] { "\u6d88\u8d39\u672a\u8fbe\u5230\u3002" });
				break;
			}
			mapManager.gameMain.getPack().addGoods(10, 2, 5, 9, 10, 75);
			mapManager.gameMain.getPack().addGoods(65, 2, 5, 9, 10, 75);
			mapManager.gameMain.getPack().addGoods(76, 2, 5, 9, 10, 75);
			mapManager.gameMain.getPack().addGoods(21, 0, 5, 9, 10, 75);
			mapManager.gameMain.getPack().addGoods(32, 1, 5, 9, 10, 75);
			mapManager.gameMain.getPack().addGoods(43, 3, 5, 9, 10, 75);
			mapManager.gameMain.getPack().addGoods(54, 4, 5, 9, 10, 75);
			mapManager.gameMain.getPack().addGoods(7, 3, 1);
	        mapManager.gameMain.getPack().addGoods(8, 3, 1);
	        mapManager.gameMain.getPack().addGoods(9, 3, 1);
			showTip(new String[] { "\u5956\u54c1\u5df2\u53d1\uff0c\u8bf7\u67e5\u6536\u3002\u63d0\u793a\uff1a\u8bf7\u53ca\u65f6\u5b58\u6863\uff0c\u4ee5\u514d\u5956\u52b1\u7269\u54c1\u4e22\u5931\u3002" });
			GameMain.jianglidian[3]=1;
			break;
		case 4:
			if(GameMain.jianglidian[4]==1){
				showTip(new String[] { "\u5df2\u9886\u53d6\u3002" });
				return -1;
			}
			if (GameMain.msgcount * SmsConfig.price < 25) {
				showTip(new String[] { "\u6d88\u8d39\u672a\u8fbe\u5230\u3002" });
				break;
			}
			mapManager.gameMain.getPack().addGoods(10, 2, 5, 10, 10, 75);
			mapManager.gameMain.getPack().addGoods(65, 2, 5, 10, 10, 75);
			mapManager.gameMain.getPack().addGoods(76, 2, 5, 10, 10, 75);
			mapManager.gameMain.getPack().addGoods(21, 0, 5, 10, 10, 75);
			mapManager.gameMain.getPack().addGoods(32, 1, 5, 10, 10, 75);
			mapManager.gameMain.getPack().addGoods(43, 3, 5, 10, 10, 75);
			mapManager.gameMain.getPack().addGoods(54, 4, 5, 10, 10, 75);
			mapManager.gameMain.getPack().addGoods(7, 3, 1);
	        mapManager.gameMain.getPack().addGoods(8, 3, 1);
	        mapManager.gameMain.getPack().addGoods(9, 3, 1);
			showTip(new String[] { "\u5956\u54c1\u5df2\u53d1\uff0c\u8bf7\u67e5\u6536\u3002\u63d0\u793a\uff1a\u8bf7\u53ca\u65f6\u5b58\u6863\uff0c\u4ee5\u514d\u5956\u52b1\u7269\u54c1\u4e22\u5931\u3002" });
			GameMain.jianglidian[4]=1;
			break;
		}
		GameMain.saveMsg();
		return -1;
	}

	/**
	 * Visible rows are h / height capped by number: h 130 with 35-pixel rows gives 3. The bar sits
	 * 10 pixels in from the right edge and 8 down, has length h - 8, and shows only when rows
	 * outnumber the rows that fit.
	 */
	private final void setScrollBar(int height, int h) {
		this.itemNumber = h / height;
		if (number < this.itemNumber) {
			this.itemNumber = number;
		}

		int sx = x + width - 10;
		int sy = y + 8;
		scrollBar.setValues(sx, sy, h - 8);
		scrollBar.setValues(number);
		scrollBar.setBarMove(selectIndex);

		if (number > itemNumber) {
			scrollBar.setVisble(true);
		} else {
			scrollBar.setVisble(false);
		}
	}

	/**
	 * Draws itemNumber labels starting at row index, with the cursor at window row selectIndex -
	 * index. The selected label uses the highlight colour 15851107 and the others use color.
	 * Without data only helpWords is shown.
	 */
	private final void drawList(Graphics g) {

		if (this.getData() != null) {
			int temy = itemY
					+ (this.selectIndex - this.index)
							* itemHeight;
			if (item != null) {
				item.setPos(itemX, temy);
				item.paint(g);
			}
			int strX = itemX
					+ (item != null ? item.getWidth() : 0) + 5;
			int strY = y + space;
			for (int i = 0; i < itemNumber; i++) {
				if (selectIndex == i + index) {
					g.setColor(15851107);
				} else {
					g.setColor(color);
				}
				g.drawString(this.getData()[i + index].allName(), strX, strY
						+ i * itemHeight, 20);
			}
		} else {
			g.setColor(0xffffff);
			g.drawString(helpWords, x + 15, y + 10, 20);
		}
	}

	/**
	 * Same layout as drawList, reading labels from column 0 of str.
	 */
	private final void drawStrList(Graphics g) {

		if (str != null) {
			int temy = itemY + (selectIndex - index) * itemHeight;
			if (item != null) {
				item.setPos(itemX, temy);
				item.paint(g);
			}
			int strX = itemX + (item != null ? item.getWidth() : 0) + 5;
			int strY = (y + space);
			for (int i = 0; i < itemNumber; i++) {
				if (selectIndex == i + index) {
					g.setColor(15851107);
				} else {
					g.setColor(color);
				}
				g.drawString(str[i + index][0], strX, strY + i * itemHeight, 20);
			}
		}
	}

	/**
	 * Maps treasure ids 78 to 86 to frames of the treasure sheet; other ids give frame 0.
	 */
	private int getFabaoImgIndex(int id) {
		switch (id) {
		case 78:
			return 6;
		case 79:
			return 1;
		case 80:
			return 0;
		case 81:
			return 3;
		case 82:
			return 2;
		case 83:
			return 4;
		case 84:
			return 8;
		case 85:
			return 5;
		case 86:
			return 7;
		}
		return 0;
	}

	/**
	 * Only a default branch exists, so every state draws a frame and then the icon rows.
	 */
	private final void drawIconList(Graphics g) {
		switch (state) {
		default:
			GameMain.frame.drawmFrameForNormalLine(g, getX(), getY(),
					getWidth(), getHeight());
			drawIcon(g);
			break;
		}

	}

	/**
	 * Equipment rows (type 1) pick frames through getEquipmentIconIndex, and other goods use their
	 * own iconIndex. Each label is centred vertically against the cursor clip height, and the
	 * cursor is drawn last so it overlays the rows.
	 */
	private void drawIcon(Graphics g) {
		if (this.getData() != null) {
			for (int i = 0; i < itemNumber; i++) {
				if (icon != null) {
					if (this.getData()[i + index].type == 1) {
						icon.setFrame(getEquipmentIconIndex((Equipment) this
								.getData()[i + index]));
					} else {
						icon.setFrame(this.getData()[i + index].iconIndex);
					}
					// color is taken from each row before drawing, so unselected labels use the
					// item's own font colour.
					color = this.getData()[i + index].fontColor;
					icon.setPosition(itemX, itemY + (i * itemHeight));
					icon.paint(g);
				}
				if (selectIndex == i + index) {
					g.setColor(0xff0000);
				} else {
					g.setColor(color);
				}

				g
						.drawString(
								this.getData()[i + index].allName(),
								itemX
										+ (item == null ? 0 : item.getWidth())
										+ 5,
								itemY
										+ (i * itemHeight)
										+ ((item == null ? Tools.DEFAULFONT_HEIGHT
												: item.getHeight()) - Tools.DEFAULFONT_HEIGHT)
										/ 2, 0);
			}

			if (item != null) {
				int temy = itemY
						+ (this.selectIndex - this.index) * itemHeight;
				item.setPos(itemX - 2, temy - 2);
				item.paint(g);
			}
		} else {
			g.setColor(0xffffff);
			g.drawString(helpWords, x + 15, y + 10, 20);
		}
	}

	/**
	 * The help box runs from 10 pixels below the component to 30 pixels above y 320: with y 40 and
	 * height 150, hy is 200 and h is 90. Overflowing text waits 10 paints at the top, then scrolls
	 * 3 pixels per paint and wraps to -h.
	 */
	private void drawTextHelp(Graphics g) {
		if (showHelp) {
			g.setColor(0x00ff00);
			g.setFont(Tools.defaultFont);
			int hy = getY() + getHeight() + 10;
			int h = 320 - hy - 30;
			GameMain.frame.drawmFrameForNormalLine(g, getX(), hy, getWidth(),
					h);
			hy += 10;
			int ha = 0;
			ha = Tools.drawString(g, helpWords, 10 + getX(), hy, getWidth()
					- 2 * (10 + getX()), h - 20, 0xffffff, moveY);
			if (ha > 0) {
				// Pause briefly at the top before scrolling the text
				if (moveY == 0 && delay < 10) {
					delay++;
					return;
				}
				delay = 0;
				moveY += 3;
				if (moveY >= ha) {
					moveY = -h;
				}
			} else {
				moveY = 0;
			}
		}
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setShowHelp(boolean showHelp) {
		this.showHelp = showHelp;
	}

	public void setSubset(int subset) {
		this.subset = subset;
	}

	public void setHelpWordsEx(String helpWordsEx) {
		this.helpWordsEx = helpWordsEx;
	}

	public Goods[] getData() {
		return this.data;
	}

	public int getSubset() {
		return subset;
	}

	public int getImgIndex() {
		return imgIndex;
	}

	/**
	 * Also shows or hides the cursor clip, so a list without key focus draws no cursor.
	 */
	public void setKeyEnable(boolean keyEnable) {
		this.keyEnable = keyEnable;
		if (item != null) {
			item.setVisbale(keyEnable);
		}
	}

	public int[] getFrame() {
		return frame;
	}

	public void back() {
	}

	/**
	 * Shows a common tip that the player closes by hand; it goes through mapManager, so it needs
	 * the constructor that sets it.
	 */
	private void showTip(String[] str) {
		TipBean tishiBean = new TipBean();
		tishiBean.setTipMessage(str);
		tishiBean.setTipType(TipBean.COMMONTIP);
		tishiBean.setPalyerType(TipBean.MANUAL);
		mapManager.setTip(tishiBean);
	}
}
