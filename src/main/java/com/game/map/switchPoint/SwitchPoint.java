/*
 * Runs one map exit point: a sprite that sends the player to another map once every entry
 * restriction loaded for it passes. Ordinary points (type 0) fire when the player walks onto them
 * through logic(), while world-map points (type 1) fire only when the confirm key is pressed on
 * them through key() and also draw a floating labelled frame. On success the destination map,
 * spawn point and facing go into MapManager statics and the listener set by setListen is called,
 * so it must be set first. On failure a tip is shown and the player is nudged back against their
 * facing. The static loaders build every point of a screen from its data file, and the world-map
 * loader also fills the shared images that draw() needs.
 */
package com.game.map.switchPoint;

import com.IScreen;
import com.MainCanvas;
import com.game.GameMain;
import com.game.Logic.Pack;
import com.game.data.Equipment;
import com.game.lib.MySprite;
import com.game.map.MapManager;
import com.game.role.Player;
import com.game.role.Property;
import com.game.role.Role;
import com.game.tishi.TipBean;
import com.util.Propertys;
import com.util.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SwitchPoint extends MySprite {

	private static final int frameWidth = 32;
	private static final int frameHeight = 32;
	/**
	 * Pixels that pushBack moves both the player and the map window, so the view shifts by the
	 * same amount as the player.
	 */
	private static final int PUSH_BACK_STEP = 10;
	public static final int NONE = 0;
	public static final int FILM = 1;
	public static final int LEVEL = 2;
	public static final int THING = 3;
	public static final int EQUIPMENT = 4;
	public static final int COMPLETE = 5;
	public static final int GET = 6;
	public static final int TAO = 7;
	public static final int FABAO = 8;

	/**
	 * 坐标
	 */
	public int posX;
	public int posY;
	/**
	 * 下一场景ID
	 */
	public int nextMapID;

	public int direction;
	
	/**
	 * Spawn coordinates on the destination map, copied into MapManager.tempPlayerX/Y by
	 * updataPlayer.
	 */
	public int playerX, playerY;
	public int windowX, windowY;
	public int arrowpoint;
	
	/**
	 * Restriction data from getState; a null array means that kind of check passes. Level, suit
	 * and fabao arrays are flat (team member id, value) pairs.
	 */
	public int doNotGo_CompleteID[];
	public int doNotGo_GetMissionID[];
	public int doNotGo_FilmID[];
	public int doNotGo_Goods[][];
	public int doNotGo_Equipment[][];
	public int doNotGo_TaoID[];
	public int doNotGo_FaBaoID[];
	public int doNotGo_level[];
	public int doNotGo_mainTask[];
	/**
	 * A value of 1 turns on the one-off checks checkSpChuangFaBao (sp1) and checkSpChuangZB (sp2);
	 * they stay 0 when not in the file.
	 */
	public int sp1,sp2;
	public int talkId = -1;

	private String tip;
	
	/**
	 * 传送限制
	 * @param sonwHolePointID
	 */
	public void getState(int sonwHolePointID){
		// A missing file leaves every restriction unset. Each key whose value is "f" is skipped,
		// so its field stays null or 0 and its check passes.
		Propertys ps = Propertys.loadPropertys("/res/data/switchPoint/state" + sonwHolePointID + ".txt");
		if(ps == null){
			return;
		}
		
		if(!ps.getProperts("completeMission").equals("f")){
			doNotGo_CompleteID = ps.getIntPropertsArrary("completeMission");
		}
		if(!ps.getProperts("getMission").equals("f")) {
			doNotGo_GetMissionID = ps.getIntPropertsArrary("getMission");
		}
		if(!ps.getProperts("film").equals("f")){
			doNotGo_FilmID = ps.getIntPropertsArrary("film");
		}
		if(!ps.getProperts("goods").equals("f")){
			// Each row is read by checkGoods as two lookup arguments for getPackGoodsNum followed
			// by the minimum count required.
			doNotGo_Goods = (int[][]) Tools.getArraryInt(ps.getProperts("goods"));
		}
		if(!ps.getProperts("equipment").equals("f")){
			// Each row holds six arguments for checkEquipmentNumber and, seventh, the minimum
			// number required.
			doNotGo_Equipment = (int[][]) Tools.getArraryInt(ps.getProperts("equipment"));
		}
		if(!ps.getProperts("tao").equals("f")){
			doNotGo_TaoID = ps.getIntPropertsArrary("tao");
		}
		if(!ps.getProperts("usefabao").equals("f")){
			doNotGo_FaBaoID = ps.getIntPropertsArrary("usefabao");
		}
		if(!ps.getProperts("grade").equals("f")){
			doNotGo_level = ps.getIntPropertsArrary("grade");
		}
		if(!ps.getProperts("maintask").equals("f")){
			doNotGo_mainTask = ps.getIntPropertsArrary("maintask");
		}
		if(!ps.getProperts("sp1").equals("f")){
			sp1 = ps.getIntProperts("sp1");
		}
		if(!ps.getProperts("sp2").equals("f")){
			sp2 = ps.getIntProperts("sp2");
		}
	}

	private TipBean tipBean[] = new TipBean[1];
	private MapManager mapManager;
	/**
	 * 0 for points from the 32x32 constructor, 1 for world-map points; selects the trigger path
	 * and whether draw() paints anything.
	 */
	int type;

	/**
	 * Shared by all world-map points: filled by loadWordmapPonit and cleared by destory.
	 */
	private static Image Frame;
	private static Image words;
	private static Image words1;

	/**
	 * Frame counter for the bobbing frame, wrapped back to 0 after it passes 100.
	 */
	private int moveIndex;

	/**
	 * Row of the label strip drawn for this point, equal to the point's position in the world-map
	 * data file.
	 */
	private int index;

	/**
	 * True while the player overlaps a type 1 point; draw() then shows words instead of words1.
	 */
	public boolean isPlay;
	
	/**
	 * Clears the static images for every point at once, so a later draw() on any type 1 point
	 * throws NullPointerException until loadWordmapPonit runs again.
	 */
	public void destory(){
		words1 = null;
		words = null;
		Frame = null;
	}

	public void draw(Graphics g) {
		// 大地图
		if (type == 1) {
			moveIndex++;
			int addx = (this.getWidth() - Frame.getWidth()) >> 1;
			// Bobbing: while moveIndex % 40 is 0..20 the frame is raised 5 px, and at 21..39 it
			// sits at its base. For example, moveIndex 15 gives an offset of -5 and 30 gives 0.
			int addy = 10 - Frame.getHeight() + (moveIndex % 40 <= 20 ? -5 : 0);

			Image word = words1;
			if (isPlay)
				word = words;

			g.drawImage(Frame, posX + addx - MapManager.winX, posY + addy
					- MapManager.winY, 0);
			// Centering uses the size of words even when words1 is the image drawn.
			addx = posX + addx + ((Frame.getWidth() - words.getWidth()) / 2)
					- MapManager.winX;
			// The label image is a strip of eight equal rows; this centers one row vertically
			// inside a 16 px band.
			addy = posY + addy + ((16 - (words.getHeight() / 8)) / 2)
					- MapManager.winY;
			// Clipping to one row and shifting the image up by index rows leaves only row index
			// visible. For example, a 128 px strip has 16 px rows, so index 3 is drawn at addy -
			// 48.
			g.setClip(addx, addy, word.getWidth(), (word.getHeight() >> 3));
			g.drawImage(word, addx, addy - (word.getHeight() >> 3) * index, 0);
			// Restores the full-screen clip so later drawing is not cut to the label.
			g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
			
			if (moveIndex > 100) {
				moveIndex = 0;
			}
		}
	}

	/**
	 * Bare 32x32 sprite with no map manager, position, destination or restrictions.
	 */
	public SwitchPoint(Image img) {
		super(img, frameWidth, frameHeight);
	}
	
	/**
	 * A negative state means no restriction file; loadPonit passes -1 when a line has no sixth
	 * value.
	 */
	public SwitchPoint(MapManager mapManager, Image img, int posX, int posY,
			int nextMapID, int playerX, int playerY, int state) {
		super(img, frameWidth, frameHeight);
		this.mapManager = mapManager;
		this.posX = posX;
		this.posY = posY;
		this.nextMapID = nextMapID;
		this.playerX = playerX;
		this.playerY = playerY;
		this.setPosition(posX, posY);
		this.setVisbale(true);
		if(state >= 0) getState(state);
	}

	public SwitchPoint(MapManager mapManager, Image img, int posX, int posY,
			int nextMapID, int playerX, int playerY, int index, int state) {
		// Uses the whole image as one frame and marks the point as a world-map point (type 1).
		super(img, img.getWidth(), img.getHeight());
		this.mapManager = mapManager;
		this.posX = posX;
		this.posY = posY;
		this.nextMapID = nextMapID;
		this.playerX = playerX;
		this.playerY = playerY;
		this.setPosition(posX, posY);
		this.setVisbale(true);
		this.index = index;
		type = 1;
		if(state >= 0) getState(state);
	}

	/**
	 * 处理按键
	 * 
	 * @param keyCode
	 * @param player
	 * @return
	 */
	public boolean key(int keyCode, Role player) {
		// Returns true whenever the confirm key is pressed over a world-map point, even when a
		// restriction fails, so the key counts as handled.
		if (keyCode == IScreen.GAME_KEY_C && type == 1 && player.collidesWith(this)) {
			if (checkCouldIn(player)) {
				MainCanvas.setAllRender(false);
				this.updataPlayer(player);
				listener.switchResponseItem();
			}
			return true;
		}
		return false;
	}

	/**
	 * 传送逻辑
	 * @param player
	 * @return
	 */
	public boolean logic(Role player) {
		// This first block only updates the highlight for world-map points; the automatic
		// transition below is limited to type 0.
		if (player.collidesWith(this)) {
			if (type == 1) {
				isPlay = true;
			}
		} else {
			isPlay = false;
		}

		if (player.collidesWith(this) && type == 0) {
			if (checkCouldIn(player)) {
				// 判断是否是大地图
				if (type == 1) {
					isPlay = true;
					return false;
				}
				MainCanvas.setAllRender(false);
				this.updataPlayer(player);
				// Before the switch, every entry of gameMain.emenyViewState is reset to 0; key()
				// does not do this.
				for(int i=0; i<mapManager.gameMain.emenyViewState.length; i++){
					mapManager.gameMain.emenyViewState[i] = 0;
				}
				listener.switchResponseItem();
			}
			return true;
		} else {
			// With no transition, the sprite advances its animation frame and logic returns false.
			this.nextFrame();
			return false;
		}
	}

	private SwitchPointListener listener;

	public void setListen(SwitchPointListener listener) {
		this.listener = listener;
	}

	/**
	 * 检查是否完成任务
	 * 
	 * @return
	 */
	private boolean checkOverMission() {
		return true;
	}

	/**
	 * 是否接到任务
	 * 
	 * @return
	 */
	private boolean checkGetMission() {
		return true;
	}

	/**
	 * 是否装备了相应的法宝
	 * 
	 * @return
	 */
	private boolean checkFaBao() {
		if (doNotGo_FaBaoID == null) {
			return true;
		}
		// Pairs are (team member id, fabao id). Each member must have an item with that id among
		// getPmenf(). For example, {0,12,1,30} needs 12 on member 0 and 30 on member 1. An odd
		// trailing element is dropped by the >> 1.
		for (int i = 0; i < doNotGo_FaBaoID.length >> 1; i++) {
			Equipment fb[] = mapManager.gameMain.team.getProperty(doNotGo_FaBaoID[i << 1]).getPmenf();
			boolean b = false;
			for (int j = 0; j < fb.length; j++) {
				if (fb[j] != null && fb[j].id == doNotGo_FaBaoID[(i << 1) + 1]) {
					b = true;
					break;
				}
			}
			if (!b) {
				return  false;
			}
		}

		return true;
	}

	/**
	 * 剧情的判定
	 * @return
	 */
	private boolean checkFilm() {
		// One entry blocks entry only while the current scriptID equals it. Two or more entries
		// allow entry only when scriptID lies in the inclusive range from the first to the second
		// value; with {5,9}, 7 passes and 10 fails.
		if (doNotGo_FilmID == null) {
			return true;
		}

		if (doNotGo_FilmID.length == 1) {
			if (Player.film.scriptID == doNotGo_FilmID[0]) {
				return false;
			}
			return true;
		} else {
			for (int i = 0; i < doNotGo_FilmID.length; i++) {
				if (Player.film.scriptID <= doNotGo_FilmID[1]
						&& Player.film.scriptID >= doNotGo_FilmID[0]) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 判断等级是否足够
	 * 
	 * @return
	 */
	private boolean checkLevel() {
		if (doNotGo_level == null) {
			return true;
		}
		// Pairs are (team member id, minimum grade); {0,10} requires member 0 to be at grade 10 or
		// higher.
		for (int i = 0; i < doNotGo_level.length >> 1; i++) {
			Property property = mapManager.gameMain.team.getProperty(doNotGo_level[i << 1]);
			if (property.getGrade() < doNotGo_level[(i << 1) + 1]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 套装
	 * @return
	 */
	private boolean checkTao() {
		if (doNotGo_TaoID == null) {
			return true;
		}
		// Pairs are (team member id, suitIndex), and each must match exactly.
		for (int i = 0; i < doNotGo_TaoID.length >> 1; i++) {
			Property property = mapManager.gameMain.team
					.getProperty(doNotGo_TaoID[i << 1]);
			if (property.suitIndex == doNotGo_TaoID[(i << 1) + 1]) {
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * 主线任务
	 * @return
	 */
	private boolean checkMainTask() {
		if (doNotGo_mainTask == null) {
			return true;
		}
		// Passes when the current main mission ID equals any listed ID.
		for (int i = 0; i < doNotGo_mainTask.length; i++) {
			if (Player.mainMissionID == doNotGo_mainTask[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 物品
	 * @return
	 */
	private boolean checkGoods() {
		if (doNotGo_Goods == null) {
			return true;
		}
		Pack pack = mapManager.gameMain.getPack();
		// Every row must be met; the first short row fails the check.
		for (int i = 0; i < doNotGo_Goods.length; i++) {
			if (pack.getPackGoodsNum(doNotGo_Goods[i][0], doNotGo_Goods[i][1]) < doNotGo_Goods[i][2]) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Applies only while sp1 is 1 and the global flag is still 0. Success needs the item from
	 * Pack.getGoods(1, 83) to exist and be in use; it then sets the flag and saves, so later calls
	 * skip the check.
	 */
	private boolean checkSpChuangFaBao(){
		System.out.println("sp_chuanfabao:" + GameMain.sp_chuanfabao);
		if(sp1 == 1 && GameMain.sp_chuanfabao == 0){
			Equipment equ = (Equipment) Pack.getGoods(1, 83);
			if(equ != null && equ.isUse){
				GameMain.sp_chuanfabao = 1;
				GameMain.saveMsg();
				return true;
			}else{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Applies only while sp2 is 1 and its flag is 0. Every equipment slot of player1 must be
	 * filled; success sets and saves the flag.
	 */
	private boolean checkSpChuangZB(){
		if(sp2 == 1 && GameMain.sp_chuanzb == 0){
			Equipment oEquipment[] = mapManager.player1.property.getEquip();
			for(int i=0; i<oEquipment.length; i++){
				if(oEquipment[i] == null){
					return false;
				}
			}
			GameMain.sp_chuanzb = 1;
			GameMain.saveMsg();
			return true;
		}
		return true;
	}

	/**
	 * 装备
	 * @return
	 */
	private boolean checkEquipment() {
		if (doNotGo_Equipment == null) {
			return true;
		}
		Pack pack = mapManager.gameMain.getPack();
		for (int i = 0; i < doNotGo_Equipment.length; i++) {
			if (pack.checkEquipmentNumber(doNotGo_Equipment[i][0],
					doNotGo_Equipment[i][1], doNotGo_Equipment[i][2],
					doNotGo_Equipment[i][3], doNotGo_Equipment[i][4],
					doNotGo_Equipment[i][5]) < doNotGo_Equipment[i][6]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 更新人物的位置和方向
	 */
	private void updataPlayer(Role player) {
		// Only records the destination map, spawn point and the player's current facing in
		// MapManager statics.
		MapManager.tempPlayerX = this.playerX;
		MapManager.tempPlayerY = this.playerY;
		MapManager.tempPlayerDir = player.dir;
		MapManager.currenMapID = this.nextMapID;
	}

	/**
	 * 检查是否满足传送的条件
	 * 
	 * @return
	 */
	private boolean checkCouldIn(Role player) {
		// Checks run in this order and stop at the first failure, which shows a tip and pushes the
		// player back unless the current map ID is 37. The two saving checks come last, so their
		// flags are saved only after every other check has passed.
		if (!checkLevel()) {
			mapManager.setTipString(new String[] { "等级不够，不能进入" });
			if (MapManager.currenMapID != 37)
				pushBack(player);
			return false;
		}
		if (!checkGetMission()) {
			mapManager.setTipString(new String[] { tip + "，不能进入" });
			if (MapManager.currenMapID != 37)
				pushBack(player);
			return false;
		}
		if (!checkOverMission()) {
			mapManager.setTipString(new String[] { tip + "，不能进入" });
			if (MapManager.currenMapID != 37)
				pushBack(player);
			return false;
		}
		if (!checkFilm()) {
			mapManager.setTipString(new String[] { "暂时不能进入!" });
			if (MapManager.currenMapID != 37)
				pushBack(player);
			return false;
		}
		if (!checkEquipment()) {
			mapManager.setTipString(new String[] { "不能进入!" });
			if (MapManager.currenMapID != 37)
				pushBack(player);
			return false;
		}
		if (!checkFaBao()) {
			mapManager.setTipString(new String[] { "不能进入!" });
			if (MapManager.currenMapID != 37)
				pushBack(player);
			return false;
		}
		if (!checkGoods()) {
			mapManager.setTipString(new String[] { "不能进入!" });
			if (MapManager.currenMapID != 37)
				pushBack(player);
			return false;
		}
		if (!checkTao()) {
			mapManager.setTipString(new String[] { "不能进入!" });
			if (MapManager.currenMapID != 37)
				pushBack(player);
			return false;
		}
		if (!checkSpChuangFaBao()) {
			mapManager.setTipString(new String[] { "请装备好法宝再出去！打开“菜单”，选择“装备”，把选框移动到“法宝”一栏，按5键进入“法宝选择”界面，找到“已获得”的法宝按5键就可以装备了" });
			if (MapManager.currenMapID != 37)
				pushBack(player);
			return false;
		}
		if (!checkSpChuangZB()) {
			mapManager.setTipString(new String[] { "请穿好所有装备再下山！打开“菜单”，选择“装备”，穿上所有装备。" });
			if (MapManager.currenMapID != 37)
				pushBack(player);
			return false;
		}
		return true;
	}

	/**
	 * 加载传送点
	 * 
	 * @param mapManager
	 * @param img
	 * @param screenindex
	 * @return
	 */
	public static SwitchPoint[] loadPonit(MapManager mapManager, Image img,
			int screenindex) {
		// Key "count" gives the number of points. Each key "0".."count-1" holds x, y, nextMapID,
		// playerX, playerY and an optional state file id. For example, 100,200,3,40,50 places a
		// point at (100,200) leading to map 3 at spawn (40,50) with no restrictions.
		Propertys ps = Propertys.loadPropertys("/res/data/switchPoint/"
				+ screenindex + ".txt");
		SwitchPoint point[] = null;
		int tmp[] = null;
		int count = ps.getIntProperts("count");
		point = new SwitchPoint[count];
		for (int i = 0; i < count; i++) {
			tmp = ps.getIntPropertsArrary("" + i);
			point[i] = new SwitchPoint(mapManager, img, tmp[0], tmp[1], tmp[2],
					tmp[3], tmp[4], tmp.length > 5 ? tmp[5] : -1);
		}
		ps.destroy();
		ps = null;
		return point;
	}

	/**
	 * 加载大地图传送点
	 * 
	 * @param mapManager
	 * @param screenindex
	 * @return
	 */
	public static SwitchPoint[] loadWordmapPonit(MapManager mapManager,
			int screenindex) {
		// Each entry starts with an image filename under /res/map/, then the same five integers
		// and an optional state id; the entry's position becomes the label row index.
		Propertys ps = Propertys.loadPropertys("/res/data/switchPoint/"
				+ screenindex + ".txt");
		SwitchPoint point[] = null;
		String tmp[] = null;
		int count = ps.getIntProperts("count");
		point = new SwitchPoint[count];
		// These shared images are replaced on every call and used by all world-map points.
		Frame = Tools.loadImage("/res/map/frame.png");
		words = Tools.loadImage("/res/map/words.png");
		words1 = Tools.loadImage("/res/map/words1.png");
		for (int i = 0; i < count; i++) {
			tmp = ps.getPropertsArrary("" + i);
			point[i] = new SwitchPoint(mapManager, Tools.loadImage("/res/map/"
					+ tmp[0]), Integer.parseInt(tmp[1]), Integer
					.parseInt(tmp[2]), Integer.parseInt(tmp[3]), Integer
					.parseInt(tmp[4]), Integer.parseInt(tmp[5]), i, 
					tmp.length > 6 ? Integer.parseInt(tmp[6]) : -1);
		}
		ps.destroy();
		ps = null;
		return point;
	}

	/**
	 * 推回去
	 */
	private void pushBack(Role player) {
		// Moves the player one step opposite to their facing and scrolls the window by the same
		// amount. The UP case calls moveRole(4) after moving, where the other cases set STOP
		// again. A facing outside these four cases leaves the player where they are.
		switch (player.dir) {
		case Role.DOWN:
			player.setState(Role.STOP);
			player.move(0, -PUSH_BACK_STEP);
			player.setState(Role.STOP);
		    mapManager.moveWindows(0, -PUSH_BACK_STEP);
			break;
		case Role.UP:
			player.setState(Role.STOP);
			player.move(0, PUSH_BACK_STEP);
			player.moveRole(4);
			mapManager.moveWindows(0, PUSH_BACK_STEP);
			break;
		case Role.LEFT:
			player.setState(Role.STOP);
			player.move(PUSH_BACK_STEP, 0);
			player.setState(Role.STOP);
			mapManager.moveWindows(PUSH_BACK_STEP, 0);
			break;
		case Role.RIGHT:
			player.setState(Role.STOP);
			player.move(-PUSH_BACK_STEP, 0);
			player.setState(Role.STOP);
			mapManager.moveWindows(-PUSH_BACK_STEP, 0);
			break;
		}
	}

}
