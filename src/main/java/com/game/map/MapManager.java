/*
 * Runs the map screen: it loads the party leader, NPCs, switch points and enemy triggers for
 * currenMapID, then ticks, draws and routes keys for them. inti must be called with 0, 1 and 2 in
 * that order, because step 1 centres the camera on the player1 set in step 0, and step 2 fills the
 * layer created in step 1. logic, paint and keyPressedItem branch on state (SHOWMAP, SHOWUI,
 * SHOWFLASH), while the tip and talk overlays run on top of any state. The static camera
 * (winX/winY), the saved player position and the weather survive between instances, so one map
 * hands them to the next through destroy, setPlayer and loadMapInfo.
 */
package com.game.map;

import com.IScreen;
import com.MainCanvas;
import com.game.GameMain;
import com.game.fight.FightManager;
import com.game.film.Film;
import com.game.film.FilmManager;
import com.game.film.FilmTrigger;
import com.game.film.TriggerListener;
import com.game.lib.MyLayerManager;
import com.game.lib.MyTiledLayer;
import com.game.map.switchPoint.SwitchPoint;
import com.game.map.switchPoint.SwitchPointListener;
import com.game.map.trigger.EmenyTrigger;
import com.game.map.ui.UIManager;
import com.game.role.Npc;
import com.game.role.Player;
import com.game.talk.TalkBean;
import com.game.talk.TalkListenerEx;
import com.game.talk.TalkManagerEx;
import com.game.tishi.TipBean;
import com.game.tishi.TipListener;
import com.game.tishi.TipManager;
import com.util.Propertys;
import com.util.Tools;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapManager implements IScreen, SwitchPointListener, TipListener,
		TriggerListener,TalkListenerEx {
	/** 窗口左上角X坐标 */
	public static int winX;
	/**
	 * Camera origin in map pixels; resetWindowXY, setWindows and moveWindows keep it inside the
	 * map, or negative when the map is smaller than the screen.
	 */
	public static int winY;
	/**
	 * Leader position and facing saved by destroy and restored by setPlayer on the next map;
	 * tempPlayerX of 0 means nothing was saved.
	 */
	public static int tempPlayerX;
	public static int tempPlayerY;
	public static int tempPlayerDir;

	public static final int SHOWMAP = 1;
	public static final int SHOWUI = 2;
	public static final int SHOWFLASH = 3;
	public static final int FRAMEMAX = 100;
	/**
	 * Selects the branch taken by logic, paint and keyPressedItem; changed through setState,
	 * backMap and returnTalkItem.
	 */
	public int state = SHOWMAP;// 状态 地图等
	public boolean isShowTip;
	public boolean isShowTalk;
	public static boolean  isShowMapName=true;
	public Map map;
	public GameMain gameMain;

	/**
	 * Id of the map loaded by inti; it also selects the NPC, switch point, enemy, weather and
	 * fight background data.
	 */
	public static int currenMapID=5;

	public Player player1;
	public SwitchPoint point[];
	public Npc npc[];
	private FilmTrigger filmTrigger;
	private FilmManager fm;
	private TalkManagerEx talkScreen;
 
	/**
	 * Kept static, so the heavy-weather check in loadMapInfo compares against the previous map's
	 * weather.
	 */
	public static int weatherState;

	public static int weatherDegreen;
	public static int weatherVal;

	private long curtime = 0;
	/**
	 * Frame counter wrapping from 500 back to 0; NPC animation advances only when it is a multiple
	 * of 3.
	 */
	private int frameCtr = 0;
	private EmenyTrigger trigger[];
	private int EffectIndex;
	/**
	 * Starts true, so the first frames after loading play the cell transition drawn by
	 * ScreenEffect.
	 */
	private boolean Transition = true;
	private int TransitionTimer;

	private int weatherFrame;
	private boolean iseffctOK;
	private Image imgbtn;
	private UIManager uiManager;
	public static boolean isMounts;
	public MyLayerManager layer;
	public TipManager tip;
	/**
	 * Holds SHOWFLASH while a menu opened from a film is shown, so backMap returns to the film
	 * instead of the map; backMap resets it to -1.
	 */
	public static int tmpstate;

	/*
	 * 构造方法
	 * 
	 */
	public MapManager(GameMain gameMain) {
		this.gameMain = gameMain;
	}

	/**
	 * Restores the saved position only when tempPlayerX is nonzero, so a leader saved at x 0 is
	 * left where newGame or readGame put it.
	 */
	public void setPlayer() {
		if (tempPlayerX != 0) {
			player1.setPosition(tempPlayerX, tempPlayerY);
			player1.changeDir(tempPlayerDir);
			player1.setState(Player.STOP);
		}
	}

	/**
	 * Centres the camera on the player, then clamps it to the map; the same pass runs twice so a
	 * player edge pushed off screen by the first clamp gets one recentre. An invisible player
	 * leaves the camera unchanged.
	 */
	public void resetWindowXY(Player p) {
		if (!p.isVisbale()) {
			return;
		}
		winX = p.getX() - MainCanvas.SCREEN_WIDTH / 2;
		winY = p.getY() - MainCanvas.SCREEN_HEIGHT / 2;
		if (p.getX() + p.getWidth() > winX + MainCanvas.SCREEN_WIDTH) {
			winX = p.getX() - MainCanvas.SCREEN_WIDTH / 2;
		}
		if (p.getY() + p.getHeight() > winY + MainCanvas.SCREEN_HEIGHT) {
			winY = p.getY() - MainCanvas.SCREEN_HEIGHT / 2;
		}
		if (MainCanvas.SCREEN_WIDTH > map.mapWidth) {
			// Shift binds after the subtraction, so a map narrower than the screen gets a negative
			// origin that centres it: screen 240, map 200 gives (-40) >> 1 = -20.
			winX = -MainCanvas.SCREEN_WIDTH + map.mapWidth >> 1;
		} else {
			if (winX < 0)
				winX = 0;
			if (winX + MainCanvas.SCREEN_WIDTH > map.mapWidth)
				winX = map.mapWidth - MainCanvas.SCREEN_WIDTH;
		}
		if (MainCanvas.SCREEN_HEIGHT > map.mapHeight) {
			winY = -MainCanvas.SCREEN_HEIGHT + map.mapHeight >> 1;
		} else {
			if (winY < 0)
				winY = 0;
			if (winY + MainCanvas.SCREEN_HEIGHT > map.mapHeight)
				winY = map.mapHeight - MainCanvas.SCREEN_HEIGHT;
		}
		if (p.getX() + p.getWidth() > winX + MainCanvas.SCREEN_WIDTH) {
			winX = p.getX() - MainCanvas.SCREEN_WIDTH / 2;
		}
		if (p.getY() + p.getHeight() > winY + MainCanvas.SCREEN_HEIGHT) {
			winY = p.getY() - MainCanvas.SCREEN_HEIGHT / 2;
		}
		if (MainCanvas.SCREEN_WIDTH > map.mapWidth) {
			winX = -MainCanvas.SCREEN_WIDTH + map.mapWidth >> 1;
		} else {
			if (winX < 0)
				winX = 0;
			if (winX + MainCanvas.SCREEN_WIDTH > map.mapWidth)
				winX = map.mapWidth - MainCanvas.SCREEN_WIDTH;
		}
		if (MainCanvas.SCREEN_HEIGHT > map.mapHeight) {
			winY = -MainCanvas.SCREEN_HEIGHT + map.mapHeight >> 1;
		} else {
			if (winY < 0)
				winY = 0;
			if (winY + MainCanvas.SCREEN_HEIGHT > map.mapHeight)
				winY = map.mapHeight - MainCanvas.SCREEN_HEIGHT;
		}
	}

	/**
	 * 
	 * 摄像机设置
	 */
	public void setWindows(int winx, int winy) {
		// Clamps each axis only when the map is larger than the screen on that axis; otherwise the
		// given value is kept. With a 600 wide map and a 240 wide screen, winx 400 becomes 360.
		winX = winx;
		if (winx < 0 && map.mapWidth - MainCanvas.SCREEN_WIDTH > 0) {
			winX = 0;
		}
		if (winx > map.mapWidth - MainCanvas.SCREEN_WIDTH && map.mapWidth - MainCanvas.SCREEN_WIDTH > 0) {
			winX = map.mapWidth - MainCanvas.SCREEN_WIDTH;
		}
		winY = winy;
		if (winy < 0 && map.mapHeight - MainCanvas.SCREEN_HEIGHT > 0) {
			winY = 0;
		}
		if (winy > map.mapHeight - MainCanvas.SCREEN_HEIGHT && map.mapHeight - MainCanvas.SCREEN_HEIGHT > 0) {
			winY = map.mapHeight - MainCanvas.SCREEN_HEIGHT;
		}

	}

	public int getMapWidth() {

		return map.mapWidth;
	}

	public int getMapHeight() {

		return map.mapHeight;
	}

	/**
	 * Steps the camera only if it is not already at the far edge or is moving back, floors it at
	 * 0, and passes the result through setWindows for the far-edge clamp.
	 */
	public void moveWindows(int speedx, int speedy) {
		if (winX < map.mapWidth - MainCanvas.SCREEN_WIDTH || speedx < 0) {
			winX += speedx;
			if (winX < 0)
				winX = 0;
		}
		if (winY < map.mapHeight - MainCanvas.SCREEN_HEIGHT || speedy < 0) {
			winY += speedy;
			if (winY < 0)
				winY = 0;
		}
		this.setWindows(winX, winY);
	}

	/**
	 * Step 0 gets the leader and entities, step 1 builds the map and camera, step 2 fills the
	 * layer and starts music. Steps 0 and 1 return false, while step 2 and any other number return
	 * true.
	 */
	public boolean inti(int num) {

		switch (num) {
		case 0:
			// A pending load replaces the new-game setup and sets isSetPos, so a later destroy
			// saves the leader's position.
			if (GameMain.isReadGame) {
				gameMain.readGame(this);
				GameMain.readMsg();

				GameMain.isSetPos = true;
				GameMain.isReadGame = false;
			} else {
				gameMain.newGame(this);
			}
			player1 = gameMain.team.getLeader();

			setPlayer();

			npc = Npc.loadNpc(this, currenMapID);

			filmTrigger = new FilmTrigger(this);
			filmTrigger.setListener(this);
			// Maps 36 and 37 load switch points through loadWordmapPonit without the point image;
			// every other map draws them with point.png.
			if (currenMapID != 36 && currenMapID != 37) {
				Image switchImage = Tools.loadImage("/res/map/misc/point.png");
				point = SwitchPoint.loadPonit(this, switchImage, currenMapID);
				switchImage = null;
			} else {
				point = SwitchPoint.loadWordmapPonit(this, currenMapID);
			}
			for (int i = 0; i < point.length; i++) {
				point[i].setListen(this);
			}
			imgbtn = Tools.loadImage("/res/ui/words.png");
			break;
		case 1:
			// 创建图层管理器
			layer = new MyLayerManager();
			map = Map.createMap(currenMapID, layer);
			loadMapInfo();
			resetWindowXY(player1);
			break;
		case 2:
			// The leader, NPCs and switch points join the tiled layer before it is appended, so
			// the layer paints them with the map.
			map.tiled.addMapElement(player1);
			if (npc != null) {
				for (int i = 0; i < npc.length; i++) {
					map.tiled.addMapElement(npc[i]);
				}
			}
			if (point != null) {
				for (int i = 0; i < point.length; i++) {
					map.tiled.addMapElement(point[i]);
				}
			}
			layer.append(map.tiled);
			curtime = System.currentTimeMillis();
			trigger = EmenyTrigger.loadEmeny(this, currenMapID);
			if (trigger != null) {
				for (int i = 0; i < trigger.length; i++) {
					// A trigger whose emenyViewState entry is 1 is added hidden rather than
					// skipped, so logic can still check it on each frame.
					if (gameMain.emenyViewState[trigger[i].id] == 1) {
						trigger[i].setVisbale(false);
					}
					layer.addend(trigger[i]);
				}
			}
			// Chooses one of the three ScreenEffect transition patterns for this map.
			EffectIndex = Tools.getRand(3);
			if(GameMain.isMusic)
			{
				MainCanvas.openMusic("/res/map.mid");
			}
			return true;
		default:
			return true;
		}
		return false;
	}

	private void initEmeny(int mapid) {

	}

	/**
	 * An open tip gets keys first, then an open talk; the map, UI or film sees a key only when
	 * neither is shown.
	 */
	public boolean keyPressedItem(int key) {
		if (isShowTip) {
			return tip.keyPressedItem(key);
		}
		if (isShowTalk&&talkScreen!=null) {
			
			return talkScreen.keyPressedItem(key);
		}
		switch (state) {
		case SHOWMAP:
			switch (key) {
			case GAME_KEY_POUND:
				return false;
			// Keys that do not return here fall through to the player, NPC and switch point checks
			// below, even after A has opened the UI.
			case GAME_KEY_STAR:
				MainCanvas.setAllRender(true);
				break;
			case GAME_KEY_A:
				setState(SHOWUI, 0);
				break;
			}
			if (!isMounts) {
				// A key handled by the player returns false, and the NPCs and switch points do not
				// see it.
				if (player1.keyPressedItem(key)) {
					GameMain.systemPrintln("state" + state);
					return false;
				}
			}
			 // The first visible NPC or switch point that handles the key ends the search with
			 // true.
			 if (npc != null) {
				for (int i = 0; i < npc.length; i++) {
					if (npc[i] != null && npc[i].isVisbale()) {
						if (npc[i].keyPressedItem(key)) {
							return true;
						}
					}
				}
			}
			if (point != null) {
				for (int i = 0; i < point.length; i++) {
					if (point[i] != null && point[i].isVisbale()) {
						if (!isMounts) {
							if (point[i].key(key, player1)) {
								return true;
							}
						}
					}
				}
			}

			break;
		case SHOWUI:// 界面显示
			uiManager.keyPressedItem(key);
			break;
		case SHOWFLASH:
			fm.keyPressedItem(key);
			break;

		}
		return false;

	}

	/**
	 * Unlike keyPressedItem, this does not check the tip or talk overlays, and it returns false in
	 * every case.
	 */
	public boolean keyRepeatedItem(int key) {
		switch (state) {
		case SHOWMAP:
			if (isMounts) {

				break;
			}
			if (player1.keyRepeatedItem(key)) {

				return false;
			}
			break;
		case SHOWUI:
			if (uiManager != null) {
				uiManager.keyRepeatedItem(key);
			}
			break;
		}
		return false;
	}

	public boolean pointerPressedItem(int x, int y) {
		return false;
	}

	/**
	 * Animation, player and NPC logic and the tip and talk overlays run in every state; the switch
	 * then adds map-only or film-only work.
	 */
	public void logic() {

		if (frameCtr >= 500) {
			frameCtr = 0;
		} else {
			frameCtr++;
		}
		if (npc != null) {
			for (int i = 0; i < npc.length; i++) {
				if ((frameCtr % 3) == 0) {
					npc[i].nextFrame();
				}
			}
		}
		if (!isMounts) {
			if (this.player1 != null) {
				this.player1.logic();
			}
		}

		if (npc != null) {
			for (int i = 0; i < npc.length; i++) {
				if (npc[i] != null && npc[i].isVisbale()) {
					npc[i].logic();
				}
			}
		}
		if (isShowTip) {

			tip.logic();

		}

		if (isShowTalk) {
			if(talkScreen!=null)
			{
				talkScreen.logic();
			}	
		}
		switch (state) {
		case SHOWMAP:
			// Film triggers are checked only while a film is bound; a NullPointerException inside
			// them is caught and dropped, and the rest of the frame runs.
			try {
				if (Player.film != null) {
					filmTrigger.logic();
				}

			} catch (NullPointerException e) {

			}

			if (Transition) {
				TransitionTimer++;
			}
			// A switch point that reports a hit ends the frame, so enemy triggers are not updated
			// on the frame the map switch starts.
			for (int i = 0; i < point.length; i++) {
				if (!isMounts) {
					if (point[i].logic(player1)) {

						return;
					}
				}
			}
			if (trigger != null) {

				// Enemies stay frozen while a tip or talk is shown; visibility is rebuilt from
				// emenyViewState on every frame.
				if (!isShowTip&&!isShowTalk) {
					
					for (int i = 0; i < trigger.length; i++) {
						if (gameMain.emenyViewState[trigger[i].id] == 1) {
							trigger[i].setVisbale(false);
						} else {
							trigger[i].setVisbale(true);
							trigger[i].logic();

						}

					}
				}
			}
			break;
		// During a film all enemy triggers are hidden, switch points keep animating and the film
		// manager takes over logic.
		case SHOWFLASH:
			for (int i = 0; i < point.length; i++) {
				point[i].nextFrame();
			}
			if(trigger!=null)
			{
				for(int i=0;i<trigger.length;i++)
				{
					trigger[i].setVisbale(false);
				}
			}
			if (Transition) {
				TransitionTimer++;
			}
			fm.logic();
			break;
		}

	}

	public MyTiledLayer returnTiled() {
		return map.tiled;
	}

	/**
	 * Clears to black, draws the map for the current state, then the overlays; a tip ends the
	 * paint, so talk and tip are never drawn together.
	 */
	public void paint(Graphics g) {
        Tools.clearScreenOrClip(g, 0x00000000);
		switch (state) {

		case SHOWMAP:

			drawMapScreen(g);
			ScreenEffect(g); // 屏幕效果

			break;
		case SHOWUI:// 界面显示
			drawMapScreen(g);
			if (uiManager != null) {
				uiManager.paint(g);
			}
			break;
		case SHOWFLASH:
			drawMapScreen(g);
			ScreenEffect(g); // 屏幕效果
			if (fm != null) {
				fm.paint(g);
			}
			break;
		}
		if (isShowTip) {

			tip.paint(g);
			if (fm != null) {
				// Film script 2 effects keep animating while a tip covers the film.
				if (Player.film.scriptID == 2) {
					if (fm.getPlayer().qiankun != null) {
						fm.getPlayer().qiankun.nextFrame();
					}
					if (fm.getPlayer().zhiliao != null) {
						fm.getPlayer().zhiliao.nextFrame();
					}
					if (fm.getPlayer().huoguang != null) {
						fm.getPlayer().huoguang.nextFrame();
					}

				}
			}
			return;
		}
		if (isShowTalk) {
			// Talk appears only after deCount passes 16, that is after the black frames and the
			// first transition frames of ScreenEffect.
			if(deCount>16)
			{
			drawFlashSpecific(g);
			if(talkScreen!=null) {
				talkScreen.paint(g);
			}
			}
		}

	}

	/**
	 * Draw order puts switch points and NPCs over the layer and the leader over everything on the
	 * map, then the map name on top.
	 */
	private final void drawMapScreen(Graphics g) {

		layer.setViewWindow(winX, winY);
		layer.paint(g);

		if (point != null) {
			for (int i = 0; i < point.length; i++) {
				if (point[i] != null && point[i].isVisbale()) {
					point[i].draw(g);
				}
			}
		}
		if (npc != null) {
			for (int i = 0; i < npc.length; i++) {

				if (npc[i] != null && npc[i].isVisbale()) {
					npc[i].draw(g);
				}
			}
		}
		
		if (state != SHOWFLASH&&!isShowTalk&&!isShowTip) {
			// Draws the top half of words.png at the bottom-left corner only while no film, talk
			// or tip is shown.
			g.drawRegion(imgbtn, 0, 0, imgbtn.getWidth(), imgbtn.getHeight() / 2, 0, 0, MainCanvas.SCREEN_HEIGHT - imgbtn.getHeight()/ 2, 0);
			
		}
		
		player1.draw(g);
		if(isShowMapName)
		{
			GameMain.frame.drawmFrameForMapName(g, map.getMapName(),0, 0,  0XFFFFFF);
		}
	}

	/**
	 * Draws the film's actors: film NPCs animate every third frame and are drawn except for the
	 * listed role ids, then the film's player array is drawn and the effects matching
	 * Player.film.scriptID advance.
	 */
	public final void drawFlashSpecific(Graphics g) {
		if (fm != null) {

			if (!fm.getPlayer().getNpcVec().isEmpty()) {
				for (int i = 0; i < fm.getPlayer().getNpcVec().size(); i++) {
					if ((frameCtr % 3) == 0) {
						((Npc) fm.getPlayer().getNpcVec().elementAt(i))
								.nextFrame();
					}
					int id=((Npc) fm.getPlayer().getNpcVec().elementAt(i)).getRoleID();
					if (id != 7
							&& id != 8
							&& id != 19&&id!=22&&
							id!=28&&id!=29&&id!=32&&id!=33) {
						((Npc) fm.getPlayer().getNpcVec().elementAt(i)).draw(g);
					} 
				}
			}
		}
		if (fm != null) {
			for (int i = 0; i < fm.getPlayer().getPlayerAry().length; i++) {
				if (fm.getPlayer().getPlayerAry()[i] != null) {
					fm.getPlayer().getPlayerAry()[i].draw(g);
				}
			}
		}
		if (fm != null) {
			if (Player.film.scriptID == 1) {
				if (fm.getPlayer().qiling != null) {
					fm.getPlayer().qiling.nextFrame();
				}
				if (fm.getPlayer().xiepusa != null) {
					fm.getPlayer().xiepusa.nextFrame();
				}
			}
		}
		if (fm != null) {
			if (Player.film.scriptID == 15 || Player.film.scriptID == 1) {
				if (fm.getPlayer().zhuzi != null) {
					fm.getPlayer().zhuzi.nextFrame();
				}
			}
		}
		if (fm != null) {
			if (Player.film.scriptID == 2) {
				if (fm.getPlayer().qiankun != null) {
					fm.getPlayer().qiankun.nextFrame();
				}
				if (fm.getPlayer().zhiliao != null) {
					fm.getPlayer().zhiliao.nextFrame();
				}
				if (fm.getPlayer().huoguang != null) {
					fm.getPlayer().huoguang.nextFrame();
				}
			}
		}
		if (fm != null) {
			if (Player.film.scriptID == 15) {
				if (fm.getPlayer().qiling != null) {
					fm.getPlayer().qiling.nextFrame();
				}
				if (fm.getPlayer().xiepusa != null) {
					fm.getPlayer().xiepusa.nextFrame();
				}
			}
		}
	}

	public void destroy() {
		
		
		// Before the saved state is handled, state is still intact here; only after it do music,
		// team and layer get released.
		if (!GameMain.isSetPos) {
			// When isSetPos is false, the saved position and camera are cleared, so the next map
			// places the player fresh. Otherwise the leader's position is saved for setPlayer,
			// except when MainCanvas.intiGame is SWITCHMAP.
			tempPlayerX =  tempPlayerY = tempPlayerDir = 0;
			winX =winY=0;
		} else {
			if (MainCanvas.intiGame != MainCanvas.SWITCHMAP) {
				tempPlayerX = player1.getX();
				tempPlayerY = player1.getY();
				tempPlayerDir = player1.dir;
			}
		}
		
		// Stops the music and removes the team players, then drops the layer so the next map
		// starts a new one.
		MainCanvas.untilMusic();
		gameMain.team.removePlayer();
		
		layer = null;


		System.gc();
	}

	public void switchResponseItem() {
		gameMain.switchMap();
	}

	/**
	 * Creates a tip only when none is showing, so a second call while one is open is ignored apart
	 * from turning off key-repeat rendering.
	 */
	public final void setTip(TipBean tipBean) {
		if (tip == null) {
			tip = new TipManager();
			tip.setTipBean(tipBean);
			tip.setTipListener(this);
			isShowTip = true;
			
		}
		MainCanvas.setKeyRepeatedRender(false);
	}

	public final void setTipString(String str[]) {
		TipBean tishiBean = new TipBean();
		tishiBean.setTipMessage(str);
		setTip(tishiBean);
	}

	/**
	 * Called back when the tip ends; closes it through destoryTip.
	 */
	public void returnTipItem() {
		destoryTip();
	}

	/**
	 * Sets a face on the role with npcID; 1000 and the leader's own role id always target player1.
	 * Types 0 to 2 search the visible map NPCs, and types 3 and 4 also mark every matching film
	 * actor through fm.
	 */
	public void setNpcFace(int npcID, int faceType,int talktype) {
		switch (talktype) {
		case 0:
		case 1:
		case 2:
			if (npcID == 1000) {
				player1.setIsFace(true, faceType);
				return;
			}
			if (player1.getRoleID()==npcID) {
				player1.setIsFace(true, faceType);
			}else if (npc != null) {
				for (int i = 0; i < npc.length; i++) {
					if (npc[i] != null && npc[i].isVisbale()) {
						if (npc[i].getRoleID() == npcID) {
							npc[i].setIsFace(true, faceType);
							return;
						}
					}
				}
			}
			break;
		case 3:
		case 4:
		if (npcID == 1000) {
			player1.setIsFace(true, faceType);
			return;
		}
		if (player1.getRoleID()==npcID) {
			player1.setIsFace(true, faceType);
			break;
		}else {
		Vector vec=fm.getPlayer().getNpcVec();
		Player ary[]=fm.getPlayer().getPlayerAry();
		for(int i=0;i<vec.size();i++)
		{
			if(((Npc)vec.elementAt(i)).getRoleID()==npcID)
			{
				((Npc)vec.elementAt(i)).setIsFace(true, faceType);
			}
		}
		for(int j=0;j<ary.length;j++)
		{
			if(ary[j]!=null)
			{
			if(ary[j].getRoleID()==npcID)
			{
				ary[j].setIsFace(true, faceType);
			}
			}
		}
		} 
		if (npc != null) {
			for (int i = 0; i < npc.length; i++) {
				if (npc[i] != null && npc[i].isVisbale()) {
					if (npc[i].getRoleID() == npcID) {
						npc[i].setIsFace(true, faceType);
						return;
					}
				}
			}
		}
		break;

		default:
			break;
		}
		
	}

	/**
	 * Clears the face in the same order: player1, else the first visible map NPC with that id,
	 * else every matching film actor when a film manager exists.
	 */
	public void destroyNpcFace(int npcID) {
		GameMain.systemPrintln("npcID"+npcID+"faceType");
		if (npcID == 1000) {
			player1.setIsFace(false, 0);
			return;
		}
		if (player1.getRoleID()==npcID) {
			player1.setIsFace(false, 0);
		}else
		if (npc != null) {
			for (int i = 0; i < npc.length; i++) {
				if (npc[i] != null && npc[i].isVisbale()) {
					if (npc[i].getRoleID() == npcID) {
						npc[i].setIsFace(false, 0);
						return;
					}
				}
			}
		}
		if(fm!=null)
		{
		Vector vec=fm.getPlayer().getNpcVec();
		Player ary[]=fm.getPlayer().getPlayerAry();
		for(int i=0;i<vec.size();i++)
		{
			if(((Npc)vec.elementAt(i)).getRoleID()==npcID)
			{
				((Npc)vec.elementAt(i)).setIsFace(false, 0);
			}
		}
		for(int j=0;j<ary.length;j++)
		{
			if(ary[j]!=null)
			{
			if(ary[j].getRoleID()==npcID)
			{
				ary[j].setIsFace(false, 0);
			}
			}
		}
		}
	}

	/**
	 * True when a film is bound and its scene is the current map or scene 0, which matches any
	 * map.
	 */
	public boolean checkSence() {
		if (Player.film != null && currenMapID == Player.film.senceID) {

			return true;
		}
		if (Player.film != null && Player.film.senceID == 0)
			return true;
		return false;
	}

	/**
	 * rect holds left, top, right and bottom with strict bounds, so with {10,20,100,200} a player
	 * at (10,50) fails. No film or no rect passes; a mounted player fails.
	 */
	public boolean checkRect() {

		if (Player.film == null || Player.film.rect == null)
			return true;
		if (!isMounts) {
			boolean rect = (player1.getX() > Player.film.rect[0])
					& (player1.getX() < Player.film.rect[2])
					& (player1.getY() > Player.film.rect[1])
					& (player1.getY() < Player.film.rect[3]);

			if (rect) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Passes with no film or film level 0; otherwise the leader's grade must reach the film level.
	 */
	public boolean checkLevel() {

		if (Player.film == null || Player.film.level == 0)
			return true;
		if (player1.property.getGrade() < Player.film.level)
			return false;
		return true;
	}

	/**
	 * Passes when the film's required mission is the current main mission or is 0.
	 */
	public boolean checkGetMission() {
		if (Player.film != null && Player.mainMissionID == Player.film.getMissionID) {
			return true;
		}
		if (Player.film != null && Player.film.getMissionID == 0)
			return true;
		return false;
	}

	public boolean checkCompleteMission() {

	
		return true;
	}

	/**
	 * Closes the UI and returns to the film if the UI was opened from one (tmpstate) or the talk
	 * type is 3; otherwise it returns to the map. It then turns all rendering flags back on.
	 */
	public final void backMap() {
		if (uiManager != null) {
			uiManager.destroy();
			uiManager = null;
		}
		if (tmpstate == SHOWFLASH) {
			state = SHOWFLASH;
			GameMain.systemPrintln("return to flash");
			tmpstate = -1;
		} else if (TalkBean.type == 3) {
			state = SHOWFLASH;
		} else {
			state = SHOWMAP;

		}
		MainCanvas.setAllRender(true);
		MainCanvas.setKeyRender(true);
		MainCanvas.setKeyRepeatedRender(true);
		Runtime.getRuntime().gc();
	}

	public boolean checkPack() {

		return true;
	}

	/**
	 * Only SHOWUI does extra work: a new UIManager is built for page j with rendering paused.
	 * Every other value only sets state.
	 */
	public void setState(int i,int j) {
		switch (i) {
		case MapManager.SHOWUI:
			MainCanvas.setAllRender(false);
			uiManager = new UIManager(this);
			uiManager.setState(j);
			uiManager.intiUI(j);
			MainCanvas.setAllRender(true);
			break;

		}
		state = i;
		
	}

	public void bindFilm(int j) {
		Player.film = Film.createFilm(j);
	}

	public Film getFilm() {

		return null;
	}

	/**
	 * Loads the talk script by id, for example talkId 12 reads /res/data/talk/talk12.txt, and
	 * closes any open tip so the two overlays never show together.
	 */
	public void initTalk(int talkId) {
		talkScreen = new TalkManagerEx(gameMain);
		talkScreen.setListener(this);
		talkScreen.setTalkBean(TalkBean
				.createTalkBean("/res/data/talk/talk" + talkId + ".txt"),
				state, talkId);
		isShowTalk = true;
		if (isShowTip) {
			isShowTip = false;
			if (tip != null) {
				tip.destroy();
				tip = null;
			}
		}
		MainCanvas.setKeyRepeatedRender(false);
	}

	/**
	 * Chooses where to go after a talk: on the map with id 0 or more it opens UI page id; in a
	 * film with a negative id it goes back to the film; in a film with a positive id it opens the
	 * UI and remembers the film in tmpstate; in the UI with a negative id the state stays;
	 * anything else, including film with id 0, goes to the map.
	 */
	public void returnTalkItem(int state,int id) {
		if (id >= 0&&  state == SHOWMAP) {// 与地图属性npc交互
			setState(SHOWUI,id);
		} else if (state == SHOWFLASH && id < 0){
			GameMain.systemPrintln("return flash");
			setState(SHOWFLASH,id);
		} else if (state == SHOWFLASH && id > 0) {
			tmpstate = SHOWFLASH;
			setState(SHOWUI, id);
		}else if(state==SHOWUI&&id<0)
		{
				this.state=state;
		}
		else {
			setState(SHOWMAP,id);
		}
		player1.setIsFace(false, 0);
		destoryTalk();
		MainCanvas.setKeyRepeatedRender(true);
		
	}

	public void destoryTalk() {
		if (talkScreen != null) {
			talkScreen.destroy();
			talkScreen = null;
		}
		isShowTalk = false;
	}

	public void initFilmManager() {
		fm = new FilmManager(this, Player.film);
	}

	public void destoryFilmManager() {
		GameMain.systemPrintln("destoryFilmManager");
		
		// State goes back to SHOWMAP before fm is released, so the map branches of logic and paint
		// take over.
		setState(SHOWMAP, -1);
		fm.destory();
		fm = null;

		
		System.gc();
	}

	/**
	 * Returns the first map NPC with that role id, or null when there is none or no NPCs are
	 * loaded.
	 */
	public Npc getCurrentMapNpc(int id) {
		if (npc == null) {
			return null;
		}
		for (int i = 0; i < npc.length; i++) {
			if (npc[i].getRoleID() == id) {
				return npc[i];
			}
		}
		return null;
	}

	public int deCount;

	/**
	 * Shares deCount with ScreenEffect: for the first 9 calls it grows black bars from top and
	 * bottom by 32 pixels a call, for example 96 pixels at count 3, then reports done.
	 */
	private boolean drawBuff(Graphics g) {
		deCount++;
		int preCole = g.getColor();
		if (deCount >= 10) {
			if (deCount < 13) {
				Transition = true;
			}
			return true;
		}
		g.setColor(0);
		g.fillRect(0, 0, MainCanvas.SCREEN_WIDTH, deCount * 32);
		g.fillRect(0, MainCanvas.SCREEN_HEIGHT - deCount * 32, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
		g.setColor(preCole);
		return false;

	}

	public void destoryTip() {

		
		isShowTip = false;
		tip.destroy();
		tip = null;
		Runtime.getRuntime().gc();
		MainCanvas.setKeyRepeatedRender(true);
	}

	public void setTipString(String str[], byte type) {
		
	}

	/**
	 * For deCount 1 to 9 the screen is blacked out; counts 10 to 12 rearm Transition, so each cell
	 * transition starts after the blackout.
	 */
	public void ScreenEffect(Graphics g) {
		deCount++;
		int preCole = g.getColor();
		if (deCount >= 10) {
			if (deCount < 13) {
				Transition = true;
			}
		} else {
			g.setColor(0);
			g.fillRect(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
			g.setColor(preCole);
		}
		g.setColor(0);
		// Each 16 pixel cell shrinks by TransitionTimer on each side, and logic adds 1 per frame:
		// at timer 3 a cell is 10 wide from offset 3. Pattern 0 shrinks squares, 1 shrinks columns
		// and 2 shrinks rows; once the timer reaches 8 the transition ends.
		switch (EffectIndex) {
		case 0:
			if (Transition) {
				for (int j = MainCanvas.SCREEN_HEIGHT / 16; j >= 0; j--) {
					for (int i = MainCanvas.SCREEN_WIDTH / 16; i >= 0; i--) {
						g.fillRect(i * 16 + TransitionTimer, j * 16
								+ TransitionTimer, 16 - (TransitionTimer << 1),
								16 - (TransitionTimer << 1));
					}
				}
				if ((TransitionTimer << 1) >= 16) {
					TransitionTimer = 0;
					Transition = false;
					iseffctOK = true;
				}
			} 
			break;
		case 1:
			if (Transition) {
				for (int j = MainCanvas.SCREEN_HEIGHT / 16; j >= 0; j--) {
					for (int i = MainCanvas.SCREEN_WIDTH / 16; i >= 0; i--) {
						g.fillRect(i * 16 + TransitionTimer, j * 16,
								16 - (TransitionTimer << 1), MainCanvas.SCREEN_HEIGHT);
					}
				}
				if ((TransitionTimer << 1) >= 16) {
					TransitionTimer = 0;
					Transition = false;
					iseffctOK = true;
				}
			} 
			break;
		case 2:
			if (Transition) {
				for (int j = MainCanvas.SCREEN_HEIGHT / 16; j >= 0; j--) {
					for (int i = MainCanvas.SCREEN_WIDTH / 16; i >= 0; i--) {
						g.fillRect(i * 16, j * 16 + TransitionTimer, MainCanvas.SCREEN_WIDTH,
								16 - (TransitionTimer << 1));
					}
				}
				if ((TransitionTimer << 1) >= 16) {
					TransitionTimer = 0;
					Transition = false;
					iseffctOK = true;
				}
			}
			break;
		}
		

	
	}

	/**
	 * Hides the action sprites with the listed class ids; loadMapInfo calls it when rain or snow
	 * is set.
	 */
	public void hideAnimal() {
		for (int i = 0; i < map.actionSprite.length; i++) {
			if (map.actionSprite[i] != null) {
				switch (map.actionSprite[i].classid) {
				case 0:
				case 6:
				case 9:
				case 10:
				case 11:
				case 12: 
					map.actionSprite[i].setVisbale(false);
					break;
				}

			}

		}
	}

	/**
	 * Indexed by the map's f value from mapinfo.txt; 0 leaves the fight background unchanged.
	 */
	private String fightsence[] = { "", "caodi.bin", "caodi.bin",
			"caodi.bin", "caodi.bin" };

	
	/**
	 * The map's w value picks the weather kind: 0 none, 1 rain, 2 snow. The degree picks strength,
	 * and degree 2 gives the heavy form only if the previous weather was not none. Two rain maps
	 * in a row at degree 2 give RAIN, then RAINWITHLIGHTNING. Other w values keep the previous
	 * weatherState.
	 */
	public void loadMapInfo() {
		changeWeather();
		Propertys ps=Propertys.loadPropertys("/res/data/mapinfo.txt");
		
		int val=ps.getIntProperts("w"+currenMapID);
		switch(val)
		{
		case 0:
			weatherState=Tools.WEATHER_NONE;
			break;
		case 1:
			switch(weatherDegreen)
			{
			case 0:
			weatherState=Tools.WEATHER_NONE;
				break;
			case 1:
				weatherState=Tools.RAIN;
				weatherVal= weatherState;
				hideAnimal();
				
				break;
			case 2:
				if(weatherState==Tools.WEATHER_NONE)
				{
				weatherState=Tools.RAIN;	
				}else{
					weatherState=Tools.RAINWITHLIGHTNING;	
				}
				weatherVal= weatherState;
				hideAnimal();
				break;
			}
			break;
		case 2:
			switch(weatherDegreen){
			case 0:
			weatherState=Tools.WEATHER_NONE;
				break;
			case 1:
				weatherState=Tools.SNOW;
				weatherVal= weatherState;
				hideAnimal();
				
				break;
			case 2:
				if(weatherState==Tools.WEATHER_NONE)
				{
				weatherState=Tools.SNOW;	
				}else{
					weatherState=Tools.HEAVY_SNOW;	
				}
				weatherVal= weatherState;
				hideAnimal();
				break;
			}
			break;
		}
		int sence = ps.getIntProperts("f"+currenMapID);	
		if (sence == 0) {
			return;
		}
		FightManager.setBack(fightsence[sence]);
	}

	

	

	/**
	 * Re-rolls weatherDegreen only when the random value is 20 or less; otherwise the previous
	 * degree carries over to this map.
	 */
	private void changeWeather() {
		int val=Tools.getRand(0, 100);
		if(val<=20)
		{
			weatherDegreen = Tools.getRand(0, 2);	
		}
	}

	/**
	 * Prints the leader's coordinates and the camera origin in white over a black box at the left
	 * edge.
	 */
	private void pointPox(Graphics g)
	{
		
		g.setColor(0);
		g.fillRect(0, 40, 50, 90);
		g.setColor(0xffffff);
		g.drawString("X:"+String.valueOf(player1.getX()), 0, 50,0); 
		g.drawString("Y:"+String.valueOf(player1.getY()), 0, 70,0); 
		g.drawString("WX:"+String.valueOf(winX), 0, 80,0); 
		g.drawString("WY:"+String.valueOf(winY), 0, 90,0); 
	}
 
}
