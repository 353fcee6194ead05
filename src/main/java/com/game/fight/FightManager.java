/*
 * Runs one battle screen: inti loads it in numbered steps, then paint draws the background, the
 * hero layer and either the command UI or a running round with floating numbers. Keys go to an
 * open tip first, then to the heroes, then to FightUI. Static tables of buffs, effect beans and
 * queued enemies are shared with other fight classes through static lookups and are cleared in
 * destroy. Closing a tip acts on tipType, and the FIGHT_FAIL state makes the next logic() tick
 * return to the menu.
 */
package com.game.fight;

import com.IScreen;
import com.MainCanvas;
import com.game.GameMain;
import com.game.data.Loadsrc;
import com.game.fight.speci.SpeciBean;
import com.game.lib.MyLayerManager;
import com.game.lib.MySprite;
import com.game.tishi.TipBean;
import com.game.tishi.TipListener;
import com.game.tishi.TipManager;
import com.util.Tools;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FightManager implements IScreen,TipListener{
	GameMain gameMain;
	FightUI fightUI;
	/**
	 * paint handles only NONE and UI; FIGHT_FAIL is acted on in logic().
	 */
	int state=UI;//0正在运行动画，1显示界面，2退出战斗
	private static final int  FIGYSPACE=70;
	public static final int[] FIGX={50,200};
	/**
	 * Three rows FIGYSPACE apart: 90, 160 and 230.
	 */
	public static final int[] FIGY={90,90+FIGYSPACE,90+(FIGYSPACE<<1)};
	MyLayerManager layer;
	private static Buff[] buffList;
	private static SpeciBean[] speciList;
	public final static int NONE=0;
	public static final int UI=1;
	private static final int FIGHT_FAIL=2;
	static int[][] enemy;//敌人数据
	private static String backFile;
	public static final int EMENYFANG = 1;
	public static final int YIFANG = 2;
	FightLogic logic;
	public boolean isShowTip;
	boolean isExec;
	/**
	 * Returns the other side's column: 50 gives 200, and any other x, such as 200, gives 50.
	 */
	public final static int getFanX(int x){
		if(x==FIGX[EMENYFANG-1])return FIGX[YIFANG-1];
		else return FIGX[EMENYFANG-1];
	}
	public final static int getYa(int number){
		
		// Rows repeat every three slots, e.g. number 4 gives row 1, y 160.
		return FIGY[number%3];
	}
	/**
	 * Row 0 holds hero IDs and row 1 grades, kept parallel; each call grows both rows by one slot.
	 */
	public final  static void addEnemy(int heroID,int grade){
		if(enemy==null)enemy=new int[][]{{heroID},{grade}};
		else {
			enemy[0]=Tools.expandArray(enemy[0], 1);
			enemy[1]=Tools.expandArray(enemy[1], 1);
			enemy[0][enemy[0].length-1]=heroID;
			enemy[1][enemy[1].length-1]=grade;
		}
	}
	public final static void setBack(String file){
		backFile=file;
	}
	public final Hero[] getNontDeathHero(int type,int fz){return logic.getNontDeathHero(type, fz);}
	public final Hero[] getHero(int type,int fz,int selectIndex,int number){return logic.getHero(type, fz, selectIndex, number);}
	public final Hero[] getHero(int type,int fz){return logic.getHero(type, fz);}
	public FightManager(GameMain gameMain) {
		MainCanvas.setKeyRepeatedRender(false);
		this.gameMain=gameMain;
	}
	
	/**
	 * Called with rising num until it returns true; step 0 must run first because it creates
	 * logic, and step 2 layers the heroes that step 1 added for both sides.
	 */
	public final boolean inti(int num) {
		switch(num){
		case 0:
			speciList=SpeciBean.loadSpeciBean();
			buffList=Loadsrc.loadBuff();
			logic=new FightLogic(this);
			return false;
		case 1:
			logic.addHero((byte) 1);
			logic.addHero((byte) 2);
			// Clears any background set earlier through setBack.
			backFile=null;
			return false;
		case 2:
			Hero[] hero=logic.hero;
			layer = new MyLayerManager();
			for(int i=0;i<hero.length;i++){
				layer.append(hero[i]);
			}
			hero=null;
			// Opens FightUI in its state 10 and switches this screen to UI.
			intiUI(10,0);
			MainCanvas.setKeyRepeatedRender(false);
			if(GameMain.isMusic) MainCanvas.openMusic("/res/fight.mid");
			return true;	
		default:
			return true;
		}
	}

	void intiUI(int state,int selecIndex){
		if(fightUI==null)fightUI=new FightUI(this);
		fightUI.intiUI(state,selecIndex);
		this.state=UI;
		
	}
	/**
	 * Always returns false; a hero that consumes the key stops FightUI from seeing it.
	 */
	public final boolean keyPressedItem(int key) {
		if(isShowTip) return tip.keyPressedItem(key);
		for(int i=0;i<logic.hero.length;i++){
			if(logic.hero[i].keyPressedItem(key))return false;
		}
		switch (state){
		case UI:
			fightUI.keyPressedItem(key);
			break;
		}
		return false;
	}
	public boolean keyRepeatedItem(int key) {
		return false;
	}

	public boolean pointerPressedItem(int x, int y) {
		return false;
	}
	/**
	 * Only failure and tips are handled here; the battle itself advances in paint through
	 * logic.exec.
	 */
	public final void logic() {
		if(state==FIGHT_FAIL){
			MainCanvas.intiGame=MainCanvas.UNTILGAME;
			MainCanvas.changeState(MainCanvas.MENUSCRREN);
			return;
		}
		if(isShowTip){
			tip.logic();
			return;
		}
	}
	public void paint(Graphics g) {
		switch (state){
		case NONE:
			drawBack(g);
			logic.exec();
			drawNumber(g);
			break;
		case UI:
			drawBack(g);
			drawUI(g);
			
			break;
		}if(isShowTip){
			tip.paint(g);
			return;
		}
	}
	private final void drawUI(Graphics g){fightUI.paint(g);}
	int frameHeight;
	boolean isFrame;
	private static final int BACKHEIGHT=248;
	private final void drawBack(Graphics g){
		g.setColor(0x31B76A);
		g.fillRect(0,0,MainCanvas.SCREEN_WIDTH,MainCanvas.SCREEN_HEIGHT);
		if(layer!=null)layer.paint(g);
		// The bottom panel is 72 pixels high and starts at y 247.
		frameHeight=72;
		if(!isFrame){
			GameMain.frame.drawmFrame1(g, 0,BACKHEIGHT-1,MainCanvas.SCREEN_WIDTH,frameHeight, 20);
		}
	}
	private boolean isMask;
	final void setBackMask(boolean isMask){this.isMask=isMask;}
	private Image[] number={Tools.loadImage("/res/ui/num4.png"),
			Tools.loadImage("/res/ui/num4.png"),Tools.loadImage("/res/ui/num4.png"),
			Tools.loadImage("/res/ui/num4.png"),Tools.loadImage("/res/fight/word.png")};
	Vector numberIndex;
	private MySprite numberSpeci;
	/**
	 * Each entry is {value, frame, x, y, transform, imageIndex}; an entry waits until the one
	 * before it reaches frame 3, so numbers pop one after another.
	 */
	private final void drawNumber(Graphics g) {
		if(numberIndex==null)return;
		for(int i=0;i<numberIndex.size();i++){
			int[] tem=(int[]) numberIndex.elementAt(i);
			if(numberIndex.size()>1&&i!=0&&((int[])numberIndex.elementAt(i-1))[1]<3)return;
			
			if(tem[1]>=numberSpeci.getSequenceLength()){
				if(numberIndex.size()==1){
					 numberIndex.removeAllElements();numberIndex=null; return;}
				// A finished entry is removed and the pass restarts from the first entry.
				numberIndex.removeElement(tem); drawNumber(g);return;
			}
			numberSpeci.setFrame(tem[1]);
			numberSpeci.setPosition(tem[2], tem[3]);
			// Indexes above 3 use word.png cut into three equal frames, with the frame chosen by
			// the value; other indexes draw digits from num4.
			if(tem[5]>3){
				numberSpeci.speciType=2;
				numberSpeci.setImage1(number[tem[5]], number[tem[5]].getWidth()/3, number[tem[5]].getHeight(),tem[0]);
			}else{
			numberSpeci.speciType=1;
			numberSpeci.setNumber(tem[0]);
			numberSpeci.setImage1(number[tem[5]]);}
			numberSpeci.setTransform(tem[4]);
			numberSpeci.paint(g);
			// Each paint advances the entry by one animation frame.
			tem[1]++;
		}
	}
	/* type为图片下标，大于3时从文字图中取帧
	 */
	public final void addNumber(int number,int x,int y,int tans,int type){
		// The list and the sprite are created on first use.
		if(numberIndex==null)numberIndex=new Vector( 1,1);
		if(numberSpeci==null)numberSpeci=new MySprite("/res/fight/number.a","/res/ui/num4.png",1);
		numberIndex.addElement(new int[]{number,0,x,y,tans,type});
	}
	/**
	 * Also clears the static tables, so getBuff and getSpeciList only work between inti step 0 and
	 * this call.
	 */
	public final void destroy() {
		buffList=null;
		speciList=null;
		enemy=null;
		backFile=null;
		gameMain=null;
		if(numberIndex!=null)numberIndex.removeAllElements();
		numberIndex=null;
		numberSpeci=null;
		logic.destroy();logic=null;
		if(fightUI!=null){fightUI.destroy();fightUI=null;}
		number=null;
		layer=null;
		MainCanvas.untilMusic();
		System.gc();
		MainCanvas.setKeyRepeatedRender(true);
	}
	/**
	 * While a tip is already open, a new one is ignored.
	 */
	public final void setTip(TipBean tipBean){
		if(tip==null) {
			tip=new TipManager();
			tip.setTipBean(tipBean);
			tip.setTipListener(this);
			isShowTip=true;
		}
		MainCanvas.setKeyRepeatedRender(false);;
	}
	public final void setTipString(String[] str){
		TipBean tishiBean=new TipBean();
		tishiBean.setTipMessage(str);
		setTip(tishiBean);
	}
	public TipManager tip;
	public void setTipString(String[] str, byte type){
	}
	public void initTalk(int id) {}
		/**
		 * tipType is set before the tip opens: 1 resumes command input, 2 ends the fight and goes
		 * back to the menu through FIGHT_FAIL, and 3 ends the fight and returns to the map.
		 */
		public void returnTipItem() {
		destoryTip();
		switch(tipType){
		case 1:
			
			fightUI.setTa();
			
			break;
		case 2:
			logic.exitFight();
			back();
			break;
		case 3:
			logic.exitFight();
			gameMain.returnMap();
			break;
		}tipType=0;
	
		
		}
	/**
	 * Expects an open tip; it releases it and turns key repeat back on.
	 */
	public final void destoryTip(){
		isShowTip=false;
		tip.destroy();tip=null;
		Runtime.getRuntime().gc();
		MainCanvas.setKeyRepeatedRender(true);
	}
	/**
	 * Linear search by id; returns null when no bean matches.
	 */
	public static final SpeciBean getSpeciList(int speciID){
		for(int i=0;i<speciList.length;i++){
			if(speciList[i].id==speciID)return speciList[i];
		}return null;
	}
	/**
	 * The next logic() tick then leaves for the menu.
	 */
	public final void back(){state=FIGHT_FAIL;}
	public static final Buff getBuff(int buffID){
		for(int i=0;i<buffList.length;i++){
			if(buffList[i].id==buffID)return buffList[i];
		}return null;
	}
	int tipType;
	public void count(int type) {
		
	}
}
