/*
 * Runs the turn-based flow of one battle. addHero builds the shared hero array, with player heroes
 * (type 1) taken from the team and enemies (type 2) loaded from the monster table. resetSpeed then
 * orders every combatant by speed. exec walks that order one hero per call, and reset and
 * execContor start the next command round, while hortation grants money and experience once every
 * enemy is down. Call addHero for both sides before any getHero(type), because the first getHero
 * call for a side caches that side's array in player or enemy.
 */
package com.game.fight;

import com.MainCanvas;
import com.game.GameMain;
import com.game.Logic.Pack;
import com.game.data.Equipment;
import com.game.data.Goods;
import com.game.data.Trick;
import com.game.role.Property;
import com.util.Propertys;
import com.util.Propertysed;
import com.util.Tools;

import java.util.Hashtable;
import java.util.Vector;

public class FightLogic {
	FightManager fightManager;
	Hero[] hero;
	/**
	 * One row per hero: {type, speed, posIndex, expent flag}, kept sorted fastest first.
	 */
	int[][] speed;

	FightLogic(FightManager fightManager) {
		this.fightManager = fightManager;

	}

	/**
	 * type 1 builds heroes from the team's properties. Any other type loads enemies with
	 * roleID[0][i] as the id and roleID[1][i] as the grade. Side sets x (FIGX[0] or FIGX[1]). A
	 * single hero goes to the middle row FIGY[1], while two or three take FIGY[i] and posIndex i.
	 * Other counts get no y.
	 */
	final void addHero(byte type, int[][] roleID) {
		int index = 0;
		if (hero == null) {
			hero = new Hero[roleID[0].length];
		} else {
			// Growing keeps the earlier heroes, so the new ones start at the old length.
			Hero[] temHero = new Hero[hero.length + roleID[0].length];
			index = hero.length;
			System.arraycopy(hero, 0, temHero, 0, hero.length);
			hero = temHero;
		}
		if (type == 1) {
			for (int i = 0; i < roleID[0].length; i++) {
				hero[i + index] = new Hero(fightManager, roleID[0][i]);
				hero[i + index].property = fightManager.gameMain.team
						.getProperty(roleID[0][i]);
				hero[i + index].addEquiBuff();
				hero[i + index].Logic();
				hero[i + index].init(FightManager.FIGX[0], 0);
			}
		} else {
			for (int i = 0; i < roleID[0].length; i++) {
				hero[i + index] = loadEnemy(roleID[0][i], roleID[1][i]);
				hero[i + index].init(FightManager.FIGX[1], 0);
			}
		}
		switch (roleID[0].length) {
		case 1:
			hero[0 + index].init(hero[0 + index].getX(),
					FightManager.FIGY[1]);
			break;
		case 2:
		case 3:
			for (int i = 0; i < roleID[0].length; i++) {
				hero[i + index].init(hero[0 + index].getX(),
						FightManager.FIGY[i]);
				hero[i + index].posIndex = i;
			}
			break;
		}
	}
	/**
	 * Sorts rows by descending speed with an exchange sort. For example, speeds 5,9,7 become 7,9,5
	 * and then 9,7,5 during the i=0 pass.
	 */
	final void resetSpeed() {
		if (speed == null) {
			speed = new int[hero.length][];
			for (int i = 0; i < hero.length; i++) {
				speed[i] = new int[] { hero[i].type, hero[i].property.getSpeed(),
						hero[i].posIndex,hero[i].expent?1:0};
			}
			for (int i = 0; i < speed.length; i++) {
				for (int j = speed.length - 1; j > i; j--) {
					if (speed[i][1] < speed[j][1]) {
						int[] tem = speed[i];
						speed[i] = speed[j];
						speed[j] = tem;
					}
				}
			}
		} else {
			// Rows are rewritten in place, so hero.length must be unchanged since the first call
			// that sized speed.
			for (int i = 0; i < hero.length; i++) {
				speed[i] = new int[] { hero[i].type, hero[i].property.getSpeed(),
						hero[i].posIndex,hero[i].expent?1:0};
			}
		}
		for (int i = 0; i < speed.length; i++) {
			for (int j = speed.length - 1; j > i; j--) {
				if (speed[i][1] < speed[j][1]) {
					int[] tem = speed[i];
					speed[i] = speed[j];
					speed[j] = tem;
				}
			}
		}
	}
	private int count1 = 1;
	private Hashtable path;
	int jieduan;
	
	/**
	 * Creates the table lazily on first add.
	 */
	void addPath(String pathName,Object value) {
		if(path==null) {
			path=new Hashtable();
			
		}
		path.put(pathName,value);
	}
	/**
	 * Only replaces keys already present; calls before any addPath, or with unknown keys, do
	 * nothing.
	 */
	void setPath(String pathName,Object value) {
		if(path==null) {
			return;
		}
		Object obg=path.get(pathName);
		if(obg!=null) {
			path.remove(pathName);
			path.put(pathName,value);
		}
	}
	final void addHero(byte type) {
		if (type == 2) {
			addHero(type, FightManager.enemy);
			// Clearing the static list means a queued enemy group is consumed by one fight only.
			FightManager.enemy = null;
		} else {
			// Team members come as a single row with no grades, which the type-1 branch doesn't
			// read.
			addHero(type, new int[][] { fightManager.gameMain.team.getFightTeamList() });
		}
	}

	/**
	 * At least one hero of the type must exist, otherwise temCount stays null. Heroes added after
	 * the first call for a side are not seen, because the cached array is returned.
	 */
	final Hero[] getHero(int type) {
		if (player != null && type == 1) {
			return player;
		}
		if (enemy != null && type == 2) {
			return enemy;
		}
		int[] temCount = null;
		for (int i = 0; i < hero.length; i++) {
			if (hero[i].type == type) {
				if (temCount == null) {
					temCount = new int[] { i };
				} else {
					temCount = Tools.expandArray(temCount, 1);
					temCount[temCount.length - 1] = i;
				}
			}
		}
		Hero[] tem = new Hero[temCount.length];
		for (int i = 0; i < temCount.length; i++) {
			tem[i] = hero[temCount[i]];
		}
		if(player==null&&type==1) {
			player=tem;
		}
		if(enemy==null&&type==2) {
			enemy=tem;
		}
		return tem;
	}

	// fz == 2 returns the given side, otherwise the opposing side
	final Hero[] getHero(int type, int fz) {
		if (fz == 2) {
			if (type == 1) {
				return getHero(1);
			} else {
				return getHero(2);
			}
		}
		if (type == 1) {
			return getHero(2);
		} else {
			return getHero(1);
		}
	}

	/**
	 * Returns the indices of heroes whose state is not 4, or null when there are none.
	 */
	private final int[] getHeroD(Hero[] hero) {
		int[] count = null;
		for (int i = 0; i < hero.length; i++) {
			if (hero[i].state != 4) {
				if (count == null) {
					count = new int[] { i };
				} else {
					count = Tools.expandArray(count, 1);
					count[count.length - 1] = i;
				}
			}
		}
		return count;
	}

	/**
	 * Returns null when every hero is in state 4; exec uses that null to detect a wiped-out side.
	 */
	final Hero[] getHero(Hero[] hero) {
		Hero[] tem = null;
		int[] count = getHeroD(hero);
		if (count != null) {
			tem = new Hero[count.length];
			for (int i = 0; i < tem.length; i++) {
				tem[i] = hero[count[i]];
			}
		}
		return tem;
	}

	final Hero[] getNontDeathHero(int type, int fz) {
		return getHero(getHero(type, fz));
	}
	/**
	 * Searches the whole side, including state-4 heroes, by posIndex; returns null if none
	 * matches.
	 */
	final Hero getSelectHero(int type, int selectIndex) {
		Hero[] tem=getHero(type,2);
		for(int i=0;i<tem.length;i++) {
			if(tem[i].posIndex==selectIndex) {
				return tem[i];
			}
		}
		return null;
	}
	final Hero[] getHero(int type, int fz, int selectIndex, int number) {
		Hero[] tem = getNontDeathHero(type, fz);
		return returnHero(tem, selectIndex, number);
	}
	/**
	 * number 1 picks the hero whose posIndex equals selectIndex, or a random one if none matches.
	 * number 2 with more than two heroes uses selectIndex as an array index and redraws a second
	 * index until it differs. number 3, or two or fewer heroes, returns all of them; any other
	 * number gives null.
	 */
	private final Hero[] returnHero(Hero[] tem,int selectIndex,int number){
		Hero[] tem1;
		switch (number) {
		case 1:
			tem1 = new Hero[1];
			for(int i=0;i<tem.length;i++) {
				if(tem[i].posIndex==selectIndex) {
					tem1[0]=tem[i];
				}
			}
			if(tem1[0]!=null) {
				return tem1;
			}else {
				tem1[0]=tem[Tools.getRand(0, tem.length-1)];
				return tem1;
			}
		case 2:
			if (tem.length > 2) {
				tem1 = new Hero[2];
				tem1[0] = tem[selectIndex];
				int temIndex=0;
				while(true) {
					temIndex=Tools.getRand(0,2);
					if(temIndex!=selectIndex) {
						break;
					}
				}
				tem1[1] = tem[temIndex];
				return tem1;
			}else
				return tem;
		case 3:
			return tem;
		}
		return null;
	}

	/**
	 * getNontDeathHero(1,2) gives the living players and (1,1) the living enemies. Nothing runs
	 * while isExec is set.
	 */
	void exec() {
		if (!fightManager.isExec) {
			Hero[] hero1 = getNontDeathHero(1, 2);
			Hero[] hero2 = getNontDeathHero(1, 1);
			if (hero1 == null || hero2 == null) {
				if (fightManager.numberIndex == null) {
					// No enemies left means victory and rewards; otherwise the players fell and
					// the tip type depends on isFail.
					if (hero2 == null) 
					{
						fightManager.tipType = 3;
						hortation(isHortation);
					}else 
					{
						count1++;
						fightManager.tipType = isFail ? 3 : 2;
						fightManager.setTipString(new String[] { "战斗失败！" });
					}
				}
				return;
			}
			// Every entry in speed has acted, so a new command round begins.
			if (currenExpendIndex >= speed.length) {
				if (fightManager.numberIndex == null) {
					reset();
					
				}
				return;
			}
			 
			// The speed row supplies the side and posIndex used to find the hero; state-4 heroes
			// are skipped by recursing at once.
			Hero tem = getSelectHero(speed[currenExpendIndex][0], speed[currenExpendIndex][2]);
			if (tem.state == 4) {
				currenExpendIndex++;
				fightManager.isExec = false;
				exec();
				return;
			}
			// execCmd returning true means this hero is done. If contor[1] is not -1, isExec stays
			// true, so later exec calls return at once until it is cleared.
			if (tem.execCmd()) {
				currenExpendIndex++;
				if (tem.contor[1] == -1) {
					fightManager.isExec = false;
				} else {
					fightManager.isExec = true;
				}
			}
		}
	}

	/**
	 * Position in speed of the hero currently acting.
	 */
	public int currenExpendIndex;
	boolean isFail;
	boolean isHortation = true;
	/**
	 * With isHortation false, only the victory text is shown and nothing is granted.
	 */
	private final void hortation(boolean isHortation) {
		if (!isHortation) {
			fightManager.setTipString(new String[] { "战斗胜利" });
			fightManager.isExec = true;
			return;
		}
		Vector hort= new Vector(4,1);
		hort.addElement("战斗胜利！");
		Hero[] enH = getHero(2);
		int max=0;
		int mg=enH[0].property.getGrade();
		int mt=enH[0].dlType;
		// Picks the highest dlType among enemies as mt, with mg its grade, raised by any higher
		// grade later in the list once max is set.
		for(int i=0;i<enH.length-1;i++) {
			if(mt<enH[i+1].dlType) {
				max=i+1;
				mt=enH[i+1].dlType;
				mg=enH[i+1].property.getGrade();
			}
			if(max!=0) {
				if(mg<enH[i+1].property.getGrade()) {
					mg=enH[i+1].property.getGrade();
				}
			}
		}

		// Example: mt=2, mg=10, three enemies and both multipliers 1 give 600 money and 3600
		// experience, or 1800 each for two players.
		int mo=(10*mt*mg*enH.length*GameMain.moneytime);
		fightManager.gameMain.getPack().addMoney(mo);
		Hero[] tem = getHero(1);
		int exp=60*mt*mg*enH.length* GameMain.exptime;
		// Experience is split by integer division across all player heroes, including downed ones.
		if(tem.length<2) {
			hort.addElement("获得"+(exp/tem.length)+"经验");
		}else {
			hort.addElement("每人获得"+(exp/tem.length)+"经验");
		}
		for (int i = 0; i < tem.length; i++) {
			// The cap notice is skipped when MAX_GRADE is 70; setCurrenExp returning true adds a
			// level-up line.
			if(tem[i].property.getGrade()>=GameMain.MAX_GRADE&&GameMain.MAX_GRADE!=70){
				hort.addElement("提示："+tem[i].property.name+"已经达到等级极限。");
			}
			if(tem[i].property.setCurrenExp(exp /tem.length)) {
				hort.addElement(tem[i].property.name+"升到了"+tem[i].property.getGrade()+"级");
			}
		}
		if(Tools.getProbability(20*GameMain.equtime)) {

			int fmlv=Tools.getRand(0,5);
			int fm=Tools.getRand(0,4);
			int lv=0;
			if(fmlv==0) {
				fm=-1;
			}

			if(mg<7) {
				lv=1;
			}else {
				lv=(mg/7)*7;
			}
			if(Tools.getProbability(3*GameMain.equtime)) {
				fm=11;
				fmlv=0;
			}
		}
		
		
		// enemy is already cached by the getHero(2) call above.
		int[] temId = new int[enemy.length];
		for (int i = 0; i < temId.length; i++) {
			temId[i] = enemy[i].property.roleID;
		}
		// The Vector is copied into a String array for setTipString, and isExec true stops exec
		// from advancing.
		String[] tip=new String[hort.size()];
		for(int i=0;i<tip.length;i++) {
			tip[i]=(String)hort.elementAt(i);
		}
		fightManager.setTipString(tip);
		fightManager.isExec = true;
	}
	
	/**
	 * Picks a random Pack.equipment entry matching grade and goodType; returns 0 when none match.
	 */
	private int getEquiID(int grade,int goodType) {
		Vector tem=new Vector(5,1);
		for(int i=0;i<Pack.equipment.length;i++) {
			if(Pack.equipment[i].grade==grade&&Pack.equipment[i].goodType==goodType) {
				tem.addElement(Pack.equipment[i]);
			}
		}
		int equID=0;
		if(tem.size()>0) {
		Equipment equi = (Equipment) tem.elementAt(Tools
				.getRand(tem.size()));
		equID=equi.id;
		}
		return equID;
	}
	/**
	 * Equipment is added with its perlev and looked up again to show its name; other goods show
	 * name and count.
	 */
	private void addGoods(Vector hort,int id,int type,int num,int perlev) {
		if(type==Goods.EQUIPMENT) {
			
			Goods goods=Pack.getGoods(type,id);
			{
				fightManager.gameMain
				.getPack()
				.addGoods(id, goods.goodType, 0, num,
						perlev, 0);
			Equipment goods1=fightManager.gameMain.getPack().getPackEquipment(goods.goodType, id, 0, num,
					perlev, 0);
			hort.addElement("获得"+goods1.equName);
			}	
		}else {
			fightManager.gameMain.getPack().addGoods(id, type,
					num);
			hort.addElement("获得"+Pack.getGoods(type, id).name+"X"+num);
		}
	}

	

	/**
	 * Unused medicine goes back to the pack and defend is cleared for each player. Every hero's
	 * command and buffs are then reset, and the first commandable player is selected.
	 */
	final void reset() {
		currenExpendIndex = 0;
		count1++;
		for (int i = 0; i < this.player.length; i++) {
			if (player[i].medice != null) {
				fightManager.gameMain.getPack().addGoods(
						player[i].medice, 1);
			}
			player[i].medice = null;
			player[i].def = false;
		}
		for (int i = 0; i < hero.length; i++) {
			hero[i].resetContor();
			hero[i].setBuff();
		}
		fightManager.intiUI(10, 0);
		fightManager.fightUI.selectIndex = execContor(player, -1);
		Hero currenPlayer = player[fightManager.fightUI.selectIndex];
		int slectIndex = 0;
		// Restores that hero's last target from the second value of its first log entry.
		if (currenPlayer.log != null) {
			slectIndex = ((int[]) currenPlayer.log.elementAt(0))[1];
		}
		fightManager.fightUI.setSelectIndex(slectIndex);
		fightManager.setBackMask(false);
		MainCanvas.setKeyRender(true);
	}

	/**
	 * Moves to the next player who still needs a command, skipping state 4; past the end it clamps
	 * to the last player. If the chosen hero already has contor[3] > 0, the command phase ends:
	 * the UI clears, each enemy chooses an action, speed is rebuilt, and -1 is returned.
	 */
	final int execContor(Hero[] hero, int selectIndex) {
		selectIndex++;
		if (selectIndex < hero.length) {
			selectIndex = getSelectIndex(hero, selectIndex);
		} else {
			selectIndex = hero.length - 1;
		}
		if ((hero[selectIndex].contor != null && hero[selectIndex].contor[3] > 0)
				|| selectIndex >= hero.length) {
			fightManager.fightUI.creal();
			fightManager.state=FightManager.NONE;
			fightManager.setBackMask(true);
			selectIndex = 0;
			selectIndex = getSelectIndex(hero, selectIndex);
			selectIndex = -1;
			for (int i = 0; i < enemy.length; i++) {
				setEnemy(enemy[i]);
			}
			resetSpeed();
		}
		return selectIndex;
	}

	/**
	 * Wraps around, so at least one hero must not be in state 4 or the loop never ends.
	 */
	int getSelectIndex(Hero[] tem, int selectIndex) {
		while (selectIndex < tem.length
				&& tem[selectIndex].state == 4) {
			selectIndex = (selectIndex + 1) % tem.length;
		}
		return selectIndex;
	}
	/**
	 * Steps in direction type via returnItemIndex and recurses past state 4; the same precondition
	 * holds.
	 */
	int getSelectIndex(Hero[] tem, int selectIndex, int type) {
		selectIndex = Tools.returnItemIndex(selectIndex, tem.length, type);
		if (tem[selectIndex].state == 4) {
			selectIndex = getSelectIndex(tem, selectIndex, type);
		}
		return selectIndex;
	}

	final void setEnemy(Hero hero) {
		setEnemy(hero, null, 50);
	}

	/**
	 * The default target is a random array index on the player side. If the enemy has tricks and
	 * the jilv roll succeeds, a trick is taken at random or from list. A type-2 trick retargets to
	 * a random index on the enemy side.
	 */
	final void setEnemy(Hero hero, int[] list, int jilv) {
		Hero[] tem = getHero(2, 1);
		int index = Tools.getRand(0, tem.length - 1);
		if (hero.property.trick != null && Tools.getProbability(jilv)) {
			int ran = 0;
			Trick trick = null;
			if (list == null) {
				ran = Tools.getRand(0, hero.property.trick.length - 1);
				trick = hero.property.trick[ran];
			} else {
				ran = Tools.getRand(list);
				trick = hero.property.getTrickID(ran);
			}
			if (trick.type == 2) {
				index = Tools.getRand(0, getHero(2).length-1);
			}
			hero.setContor(index, trick.type, trick.id);
		} else {
			hero.setContor(index, 0, 0);
		}
	}

	/**
	 * Reads monster.txt on each call and scans rows 0 to count-1 for one whose first field equals
	 * emenyID; returns null when none matches.
	 */
	private final Hero loadEnemy(int emenyID, int gread) {
		Propertysed ps = Propertys.loadPropertys("/res/fight/monster.txt");
		Hero enemyl = null;
		int len = ps.getIntProperts("count");

		String[] s = null;
		for (int i = 0; i < len; i++) {
			s = ps.getPropertsArrary(Integer.toString(i));
			if (Integer.parseInt(s[0]) == emenyID) {
				
				enemyl =new Hero(fightManager, s[2],s[1],Integer.parseInt(s[3])==1);
				enemyl.dlType=Integer.parseInt(s[12]);
				enemyl.property=Property.createProperty(emenyID,s[4],gread,(int[]) Tools.getArraryInt(s[6]));
				enemyl.elementType=Integer.parseInt(s[5]);
				
				// Five properties become grade+16, or grade*2+16 for dlType 3: grade 10 gives 26
				// or 36, and reLive follows.
				if(enemyl.dlType!=3) {
				enemyl.property.setProper(1,0,enemyl.property.getGrade()+16);
				enemyl.property.setProper(2,0,enemyl.property.getGrade()+16);
				enemyl.property.setProper(5,0,enemyl.property.getGrade()+16);
				enemyl.property.setProper(3,0,enemyl.property.getGrade()+16);
				enemyl.property.setProper(4,0,enemyl.property.getGrade()+16);
				enemyl.property.reLive();
				}else {
					enemyl.property.setProper(1,0,enemyl.property.getGrade()*2+16);
					enemyl.property.setProper(2,0,enemyl.property.getGrade()*2+16);
					enemyl.property.setProper(5,0,enemyl.property.getGrade()*2+16);
					enemyl.property.setProper(3,0,enemyl.property.getGrade()*2+16);
					enemyl.property.setProper(4,0,enemyl.property.getGrade()*2+16);
					enemyl.property.reLive();
				}
				
				break;
			}

		}
		return enemyl;
	}
	/**
	 * Downed players are raised to 1 HP. Buffs and temporary values are removed, and each trick
	 * with a getSJTick result is replaced by it, with matching skill ids updated.
	 */
	void exitFight() {
		for(int i=0;i<player.length;i++) {
			if(player[i].property.getCurrenHp()==0) {
				player[i].property.addHp(1);
			}
		}
		Hero[] temHero=getHero(1);
		for(int i=0;i<temHero.length;i++) {
			temHero[i].removeAllBuff();
			temHero[i].property.removeAllTempValue();
			Trick[] trick=temHero[i].property.trick;
			if(trick==null) {
				continue;
			}else {
				for(int j=0;j<trick.length;j++) {
					Trick trma=trick[j].getSJTick();
					if(trma!=null) {
						for(int k=0;k<temHero[i].property.skill.length;k++) {
							if(temHero[i].property.skill[k]==trick[j].id) {
								temHero[i].property.skill[k]=trma.id;
							}
						}
						trick[j]=null;
						trick[j]=trma;
					}
				}
			}
		}
	}

	/**
	 * Caches filled by getHero(1) and getHero(2).
	 */
	private Hero[] player;
	private Hero[] enemy;

	/**
	 * Drops all references, after which this object cannot run another fight.
	 */
	void destroy() {
		hero = null;
		player=null;
		enemy=null;
		speed=null;
		fightManager=null;
		System.gc();
	}
	
		
}
