/*
 * Builds scene characters from property files and runs their per-tick behaviour. loadNpc and
 * loadFilmNpc parse one record per index into one of two constructors, one using animation files
 * and one using a sliced image, then attach an optional two-point patrol. roleLogic picks
 * standing, patrol or straight walking by moveType and stops movement while the player touches the
 * NPC. keyPressedItem then uses that contact flag to start a talk. waitTime is a countdown shared
 * by MoveInDir, loopMove and moveStraight, and moveNode is shared by loopMove and loopMoveAry.
 */
package com.game.role;

import com.game.GameMain;
import com.game.map.MapManager;
import com.game.talk.TalkManagerEx;
import com.util.Propertys;
import com.util.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Npc extends Role {
	public static final int X = 0;

	public static final int Y = 1;

	/**
	 * Step used only by moveStraight; the other movers use the inherited speed, which every
	 * constructor sets to 4.
	 */
	public int SPEED = 2;

	public static final int LOOPMOVE = 1;

	public static final int STRAIGHT = 2;
	
	public static final int STANDING = 0;

	public static final int NORMAL_NPC = 0;
	
	public static final int MAIN_MISSION_NPC = 1;
	
	public static final int SUB_MISSION_NPC = 2;
	
	public static final int BUY_NPC = 3;

	public int[] missionID;

	public int npcType;

	public int moveType;

	/**
	 * Two patrol waypoints, each holding {x, y} indexed by X and Y; loopMove overwrites them when
	 * the NPC is blocked.
	 */
	private int[][] moveArray;

	public int missionSelectVal = -1;

	public int talkSelectVal = -1;

	public TalkManagerEx talkManagerEx;
	
	public int posX;
	
	public int posY;

	/***************************************************************************
	 * 走路行为的延迟时间
	 */
	private int waitTime = 60;

	/**
	 * Counted up on every roleLogic call and not read by any shown code.
	 */
	private int curtime;
   
	/**
	 * 等待时间
	 */
	private static final int waitTimeMax = 60;
    /**
     * 路线节点
     */
	private int moveNode = 0;

	/**
	 * Set by roleLogic each tick; keyPressedItem only reacts while this is true.
	 */
	private boolean isCollidesPlayer;

	/**
	 * Position recorded on contact or collision; moveStraight compares against it to tell whether
	 * the NPC has moved since.
	 */
	private int x;

	private int y;
	
	public Npc(MapManager mapManager, int id, int x, int y, int dir,
			int moveType, String img, String bin, int talkID[], int task[], int visbleBeforeFlash,int npctype,int[] maintaskid){
		super(mapManager, "/res/npc/" + bin, "/res/npc/" + img);
		posX = x;
		posY = y;
		this.x = x;
		this.y = y;
		this.roleID = id;
		this.setPosition(x, y);
		npcType = npctype;
		this.maintaskid = maintaskid;
		this.changeDir(dir);
		this.visbleBeforeFlash = visbleBeforeFlash;
		this.setVisbale(true);
		this.moveType = moveType;
		this.talkID = talkID;
		this.task = task;
		speed = 4;
	}
	
	public Npc(MapManager mapManager, int id, int x, int y, int dir,
			int moveType, String img, String bin, int talkID[], int task[], int visbleBeforeFlash,int npctype,int[] maintaskid,int reload) {
		super(mapManager,bin, img );
		posX = x;
		posY = y;
		this.x = x;
		this.y = y;
		this.roleID = id;
		this.setPosition(x, y);
		npcType = npctype;
		this.maintaskid = maintaskid;
		this.changeDir(dir);
		this.visbleBeforeFlash = visbleBeforeFlash;
		this.setVisbale(true);
		this.moveType = moveType;
		this.talkID = talkID;
		this.task = task;
		speed = 4;
	}

	public Npc(MapManager mapManager, int id, int x, int y, int dir,
			int moveType, Image img, int xF, int yF, int talkID[], int task[],int visbleBeforeFlash,int npctype,int[] maintaskid) {
		// Frame size is the image divided into xF columns and yF rows. For example, a 96x64 image
		// with xF=4 and yF=2 gives 24x32 frames. The collision box is then the bottom 10-pixel
		// strip (0,22,24,10), and dir is used directly as the frame index.
		super(mapManager, img, img.getWidth() / xF, img.getHeight() / yF);
		posX = x;
		posY = y;
		this.x = x;
		this.y = y;
		this.roleID = id;
		this.setPosition(x, y);
		this.defaultCollides(0, img.getHeight() / yF - 10, img
				.getWidth()
				/ xF, 10);
		this.setFrame(dir);
		this.visbleBeforeFlash = visbleBeforeFlash;
		this.setVisbale(true);
		this.moveType = moveType;
		this.talkID = talkID;
		this.task = task;
		this.maintaskid = maintaskid;
		this.npcType = npctype;
		speed = 4;
	}
	
	public Npc(MapManager mapManager,String bin,
			String img, int id) {
		// The superclass is given null here and the field is set afterwards, so the superclass
		// constructor does not use this map manager.
		super(null, bin, img);
		this.mapManager = mapManager;
		this.roleID = id;
		speed = 4;
	}

	public boolean inti(int num) {
		return false;
	}

	/**
	 * Indexed by map id; loadNpc reads a file only when the entry is true, and an id past the
	 * array end throws.
	 */
	public static boolean haveNpc[] = { false, true, false, false, false,
		false, false, false, false, false, false, false, false, false,
		false, false, false, false, false, false, false, false, 
		false, false, false, false, false, false, false, false, 
		false, false, false, false, false, false, false, false,
		false, false, false };

	/**
	 * Record i is comma-split into t as id, x, y, dir, moveType, image and then either "null" or
	 * an animation file. Image records continue with columns, rows, flag, npcType and
	 * pipe-separated main task ids, for example "3|7". File records continue with flag, npcType
	 * and task ids. A "false" value for talk, task or move means none, and a count of 0 returns
	 * null.
	 */
	public static Npc[] loadNpc(MapManager mapManager, int mapid) {
		if (!haveNpc[mapid])
			return null;
		Propertys ps = Propertys
				.loadPropertys("/res/data/npc/" + mapid + ".txt");
		if (ps != null) {
		    if (ps.getIntProperts("count")==0)
		    	return null;
			Npc[] npc = new Npc[ps.getIntProperts("count")];
			String[] t = null;
			for (int i = 0; i < npc.length; i++) {
				t = ps.getPropertsArrary("" + i);
				int[] talk = null;
				int[] task = null;
				if (!ps.getProperts("talk" + i).equals("false"))
					talk = ps.getIntPropertsArrary("talk" + i);
				if (!ps.getProperts("task" + i).equals("false"))
					task = ps.getIntPropertsArrary("task" + i);
				if (t[6].equals("null")) {
					Image img = Tools.loadImage("/res/npc/" + t[5]);
					String[] id = Tools.splitStr(t[11], "|");
					int[] iid = new int[id.length];
					for (int j = 0; j < iid.length; j++) {
						iid[j] = Integer.parseInt(id[j]);
					}
					npc[i] = new Npc(mapManager, Integer.parseInt(t[0]),
							Integer.parseInt(t[1]), Integer.parseInt(t[2]),
							Integer.parseInt(t[3]), Integer.parseInt(t[4]),
							img, Integer.parseInt(t[7]), Integer
									.parseInt(t[8]), talk, task, 
									t.length > 9?Integer.parseInt(t[9]):0,
											Integer.parseInt(t[10]),iid);
				} else {
					String[] id = Tools.splitStr(t[9], "|");
					int[] iid = new int[id.length];
					for (int j = 0; j < iid.length; j++) {
						iid[j] = Integer.parseInt(id[j]);
					}
					npc[i] = new Npc(mapManager, Integer.parseInt(t[0]),
							Integer.parseInt(t[1]), Integer.parseInt(t[2]),
							Integer.parseInt(t[3]), Integer.parseInt(t[4]),
							t[5], t[6], talk, task,t.length > 7?Integer.parseInt(t[7]):0,
									Integer.parseInt(t[8]),iid);
				}
				// The four move numbers become waypoints {m0,m1} and {m2,m3}; an NPC without them
				// has no moveArray.
				int[] move = ps.getProperts("move" + i).equals("false") ? null
						: ps.getIntPropertsArrary("move" + i);
				if (move != null)
					npc[i].setMoveArray(new int[][] { { move[0], move[1] },
							{ move[2], move[3] } });
			}
			return npc;
		}
		return null;
	}
	
	/**
	 * Same record format as loadNpc, read from the film folder and without the haveNpc gate.
	 */
	public static Npc[] loadFilmNpc(MapManager mapManager, int id) {
		Propertys ps = Propertys
				.loadPropertys("/res/film/npc" + id + ".txt");
		if (ps != null) {
		    if (ps.getIntProperts("count")==0)
		    	return null;
			Npc[] npc = new Npc[ps.getIntProperts("count")];
			String[] t = null;
			for (int i = 0; i < npc.length; i++) {
				t = ps.getPropertsArrary("" + i);
				int[] talk = null;
				int[] task = null;
				if (!ps.getProperts("talk" + i).equals("false"))
					talk = ps.getIntPropertsArrary("talk" + i);
				if (!ps.getProperts("task" + i).equals("false"))
					task = ps.getIntPropertsArrary("task" + i);
				if (t[6].equals("null")) {
					Image img = Tools.loadImage("/res/npc/" + t[5]);
					String[] id1 = Tools.splitStr(t[11], "|");
					int[] iid = new int[id1.length];
					for (int j = 0; j < iid.length; j++) {
						iid[j] = Integer.parseInt(id1[j]);
					}
					npc[i] = new Npc(mapManager, Integer.parseInt(t[0]),
							Integer.parseInt(t[1]), Integer.parseInt(t[2]),
							Integer.parseInt(t[3]), Integer.parseInt(t[4]),
							img, Integer.parseInt(t[7]), Integer
									.parseInt(t[8]), talk, task, 
									t.length > 9?Integer.parseInt(t[9]):0,
											Integer.parseInt(t[10]),iid);
				} else {
					String[] id1 = Tools.splitStr(t[9], "|");
					int[] iid = new int[id1.length];
					for (int j = 0; j < iid.length; j++) {
						iid[j] = Integer.parseInt(id1[j]);
					}
					npc[i] = new Npc(mapManager, Integer.parseInt(t[0]),
							Integer.parseInt(t[1]), Integer.parseInt(t[2]),
							Integer.parseInt(t[3]), Integer.parseInt(t[4]),
							t[5], t[6], talk, task,t.length > 7?Integer.parseInt(t[7]):0,
									Integer.parseInt(t[8]),iid);
				}
				int[] move = ps.getProperts("move" + i).equals("false") ? null
						: ps.getIntPropertsArrary("move" + i);
				if (move != null)
					npc[i].setMoveArray(new int[][] { { move[0], move[1] },
							{ move[2], move[3] } });
			}
			return npc;
		}
		return null;
	}

	/**
	 * 进入任务选择
	 */
	public boolean setMisstionChoose() {
		return false;
	}
	
	public boolean keyPressedItem(int key) {
		switch (key) {
		case GAME_KEY_C:
			if (isCollidesPlayer) {
				// setMisstionChoose returns false here, so the talk branch decides. The state
				// passes through TALK and ends as STOP.
				if (this.setMisstionChoose()){
					setIsFace(false, 0);// 碰到主角不可移动
					setState(STOP);
					return true;
				}
				if (talkID != null) {
					this.setIsFace(false, 0);// 碰到主角不可移动
					mapManager.initTalk(
							talkID[Tools.getRand(0, talkID.length - 1)]);
					this.setState(TALK);
					this.setIsFace(false, 0);// 碰到主角不可移动
					setState(STOP);
					return true;
				}
			}
			break;
		}
		return false;
	}

	public boolean pointerPressedItem(int x, int y) {
		return false;
	}

	public void MoveInDir(int Dir) {
		// Turning only when the countdown has run out rearms it to 60. The NPC then stands for
		// about 60 ticks before facing the new way.
		if ((Dir != dir) && waitTime == 0){
			waitTime = waitTimeMax;
		}
		if (!this.waitTime()){
			this.setState(STOP);
			return;
		}
		if(Dir != dir)
		  changeDir(Dir);
		moveRole(dir);
	}

	private void loopMove() {
		// When blocked by a tile, the waypoint it was heading toward is moved to the current
		// coordinate, shrinking the patrol, and the NPC turns back.
		if (collidesHose() != null) {
			int Dir = DOWN;
			switch (dir) {
			case DOWN:
				moveArray[1][Y] = getY();
				Dir = UP;
				break;
			case UP:
				moveArray[0][Y] = this.getY();
				Dir = DOWN;
				break;
			case LEFT:
				moveArray[0][X] = this.getX();
				Dir = RIGHT;
				break;
			case RIGHT:
				moveArray[1][X] = this.getX();
				Dir = LEFT;
				break;
			}
			this.MoveInDir(Dir);
			return;
		}
		// It steps along whichever axis is still more than speed away while the other is within
		// it. Any other case, including both axes far off, counts as arrival. There it waits out
		// the countdown and then toggles moveNode between 0 and 1.
		if ((Math.abs(getX() - moveArray[moveNode][X]) > speed)
				&& (Math.abs(getY() - moveArray[moveNode][Y]) <= speed)) {
			if ((getX() - moveArray[moveNode][X]) < 0) {
				MoveInDir(RIGHT);
			} else {
				MoveInDir(LEFT);
			}
		} else if ((Math.abs(getX() - moveArray[moveNode][X]) <= speed)
				&& (Math.abs(getY() - moveArray[moveNode][Y]) > speed)) {
			if ((getY() - moveArray[moveNode][Y]) < 0) {
				MoveInDir(DOWN);
			} else {
				MoveInDir(UP);
			}
		} else {
			if (!this.waitTime()){
				this.setState(STOP);
				return;
			}
			setState(MOVE);
			waitTime = waitTimeMax;
			moveNode++;
			if (moveNode > 1) {
				moveNode = 0;
			}
		}
	}
	
	public boolean endloop;

	/**
	 * Follows a caller's path of any length without the wait countdown. It returns false while
	 * walking or on reaching a middle node. On the last node it sets endloop, resets moveNode and
	 * returns true, and keeps returning true until endloop is cleared.
	 */
	public boolean loopMoveAry(int[][] moveArray) {

		if(endloop)
		  return true;
		GameMain.systemPrintln("moveNode:"+moveNode);
		if ((Math.abs(getX() - moveArray[moveNode][X]) > speed)
				&& (Math.abs(getY() - moveArray[moveNode][Y]) <= speed)) {
			if ((getX() - moveArray[moveNode][X]) < 0) {
				dir = RIGHT;
				moveRole(dir);
			} else {
				dir = LEFT;
				moveRole(dir);
			}
		} else if ((Math.abs(getX() - moveArray[moveNode][X]) <= speed)
				&& (Math.abs(getY() - moveArray[moveNode][Y]) > speed)) {
			if ((getY() - moveArray[moveNode][Y]) < 0) {
				dir = DOWN;
				moveRole(dir);
			} else {
				dir = UP;
				moveRole(dir);
			}
		} else {
			if(moveNode < moveArray.length - 1){
				setState(STOP);
				moveNode++;
			return false;
			}
			setState(STOP);
			GameMain.systemPrintln("printlaslflsl");
			if(moveNode == moveArray.length - 1){
				endloop = true;
				moveNode = 0;
				setState(STOP);
				
			}
			return true;
		}
		return false;
	}

	/**
	 * 直线移动
	 */
	private void moveStraight() {
		// overView always returns false here, so this early return never happens.
		if (overView()) {
			changeDir(dir);
			return;
		}
		if (collidesHose()!=null) {
			// The switch value is taken before the random changeDir, so the step back is opposite
			// to the old direction. The countdown is then set to 50 and the position is recorded.
			switch (dir) {
			case DOWN:
				changeDir(Tools.getRand(0, 3));
				move(0, -SPEED);
				break;
			case UP:
				changeDir(Tools.getRand(0, 3));
				move(0, SPEED);
				break;
			case LEFT:
				changeDir(Tools.getRand(0, 3));
				move(SPEED, 0);
				break;
			case RIGHT:
				changeDir(Tools.getRand(0, 3));
				move(-SPEED, 0);
				break;
			}
			this.changeDir(UP, DIRMOVE);
			waitTime = 50;
			x = getX();
			y = getY();
		}
		
		if (!this.waitTime())
			return;
		switch (dir) {
		case DOWN:
			// An unchanged coordinate since the recorded point switches to the stop variant of the
			// facing before stepping.
			if (Math.abs(getY() - y) == 0)
				this.changeDir(dir, DIRSTOP);
			move(0, SPEED);
			break;
		case UP:
			if (Math.abs(getY() - y) == 0)
				this.changeDir(dir, DIRSTOP);
			move(0, -SPEED);
			break;
		case LEFT:
			if (Math.abs(getX() - x) == 0)
				this.changeDir(dir, DIRSTOP);
			move(-SPEED, 0);
			break;
		case RIGHT:
			if (Math.abs(getX() - x) == 0)
				this.changeDir(dir, DIRSTOP);
			move(SPEED, 0);
			break;
		}
		// Leaving the map turns the NPC back inward. Only the first matching edge is handled on
		// each tick.
		if (getX() > mapManager.getMapWidth())
			this.changeDir(LEFT, DIRSTOP);
		else if (getX() <= 0 - SPEED)
			this.changeDir(RIGHT, DIRSTOP);
		else if (getY() > mapManager.getMapHeight())
			this.changeDir(UP, DIRSTOP);
		else if (getY() < 0)
			this.changeDir(DOWN, DIRSTOP);
	}

	public void destroy() {

	}

	/**
	 * Decrements first and returns true once the count goes below zero, then clamps it to 0.
	 * Starting from 60 it gives 60 false calls and then true. At 0 every call returns true.
	 */
	private boolean waitTime() {
		waitTime--;
		if (waitTime < 0) {
			waitTime = 0;
			return true;
		} else {
			return false;
		}
	}

	private boolean overView() {
		return false;
	}

	public void moveRole(int dir) {
		switch (dir) {
		case DOWN:
			move(0, speed);
			break;
		case UP:
			move(0, -speed);
			break;
		case LEFT:
			move(-speed, 0);
			break;
		case RIGHT:
			move(speed, 0);
			break;
		}
	}

	int[] collidesHose() {

		return collidesWith1(mapManager.returnTiled(), 3);
	}

	void roleLogic() {
		curtime++;
		// On every branch, contact with player1 freezes the NPC, sets READYTALK if it has talk
		// ids, and skips movement. Moving types also record the position.
		switch (moveType) {
		case Npc.STANDING:
			if (collidesWith(mapManager.player1)) {
				isCollidesPlayer =true;
				if( talkID != null&&getState()!=READYTALK)
				this.setState(READYTALK);
				return;
			}
			isCollidesPlayer =false;
			this.setState(STOP);
			break;
		case Npc.LOOPMOVE:
			if (collidesWith(mapManager.player1)) {
				isCollidesPlayer =true;
				if( talkID != null&&getState()!=READYTALK)
				this.setState(READYTALK);
				x = getX();
				y = getY();
				return;
			}
			isCollidesPlayer =false;
			this.setState(MOVE);
			this.loopMove();
			break;
		case Npc.STRAIGHT:
			if (collidesWith(mapManager.player1)) {
				isCollidesPlayer =true;
				if( talkID != null&&getState()!=READYTALK)
				this.setState(READYTALK);
				x = getX();
				y = getY();
				return;
			}
			isCollidesPlayer =false;
			this.setState(MOVE);
			this.moveStraight();
			break;
		// This moveType only logs and neither moves nor updates the contact flag.
		case 5:
			GameMain.systemPrintln("ldlldflkfldlk");
			break;
		}
	}

	public void setMoveArray(int[][] moveArray) {
		this.moveArray = moveArray;
	}

	public void setVisbale(boolean visible) {
		this.visbale = visible;
	}
	
	 public int getRoleID() {
	      return roleID;
	  }
	 
	 private int[] task;
	 
	 private int[] talkID;
	 
	 private int[] maintaskid;
	 
	 /**
	  * Runs for every instance, after the superclass constructor and before the constructor body.
	  */
	 Image img = Tools.loadImage("/res/map/misc/icn.png");
	 
	 private int visbleBeforeFlash;
	 
	 int step;
	 
	 int in;
	 
	private void drawTaskIcn(Graphics g) {
		// Advances one frame width of the 8-frame icon strip every third call and returns to 0
		// once step passes 144.
		in++;
		if(in % 3 == 0){
		 step += img.getWidth() / 8;
		 if(step > 144){
			 step = 0;
			 in = 0;
		 }
		}
		 // Shown only for main-mission NPCs listing the current Player.mainMissionID. The clip
		 // keeps one frame above the head, and the image is shifted left by step. Anchor 20 is
		 // TOP|LEFT.
		 if(npcType == MAIN_MISSION_NPC){
			 for(int i = 0;i < maintaskid.length; i++){
				 if(maintaskid[i] == Player.mainMissionID) {
			       g.setClip(getX() + (getWidth() - 18) / 2 - MapManager.winX, 
			    	getY() - img.getHeight() - MapManager.winY, 
			    				  	img.getWidth() / 8, 
			    				  	img.getHeight());
			       g.drawImage(img,getX() + (getWidth() - 18) / 2 - MapManager.winX - step, 
			    	getY() - img.getHeight() - MapManager.winY, 
			    				  	20);
				 }
			 }
		 }
		Tools.clearClip(g);
	}
	 
	 public void draw(Graphics g) {
		 // The NPC is not drawn while the map manager's state is 2.
		 if(mapManager.state != 2)
		  super.draw(g); 
	 }
}
