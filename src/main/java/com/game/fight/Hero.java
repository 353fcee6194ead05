/*
 * A fighter in a turn-based battle holds its sprite, combat stats (property), active buffs and the
 * animations that play its moves. Each turn the fight manager calls execCmd again and again. It
 * first runs the per-turn buffs, then any queued dialogue, then a death check, and finally starts
 * the action stored in contor. Starting an action sets state and builds Speci animations, and
 * those animations report frame events back through itemEvent, which applies damage, healing and
 * buffs. paint advances the animation for the current state, and when a move ends it resets the
 * pose through Logic and clears fightManager.isExec so the next fighter can act.
 */
package com.game.fight;

import com.MainCanvas;
import com.game.GameMain;
import com.game.Logic.Pack;
import com.game.data.Goods;
import com.game.data.Trick;
import com.game.fight.speci.Speci;
import com.game.fight.speci.SpeciBean;
import com.game.fight.speci.SpeciEventListener;
import com.game.lib.Layer;
import com.game.lib.MySprite;
import com.game.map.MapManager;
import com.game.role.Property;
import com.game.talk.TalkBean;
import com.game.talk.TalkListenerEx;
import com.game.talk.TalkManagerEx;
import com.util.MathFP;
import com.util.Tools;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Acts as its own animation listener, as a drawable layer in the fight scene, and as the listener
 * that closes dialogue.
 */
public class Hero implements SpeciEventListener, Layer, TalkListenerEx {
	/**
	 * Values of state, which paint and execCmd switch on; SPRITE_WEAK is set by Logic when HP
	 * falls to 20% of max or below.
	 */
	final static int NONE = 0;
	final static int TRICK = 1;
	final static int ACT = 3;
	final static int DEATH = 4;
	final static int BACT = 5;
	final static int SPRITE_WEAK = 14;
	/**
	 * Home position, recorded by init and restored when a melee attack finishes.
	 */
	private int firmX, firmY;
	/**
	 * Place of this fighter in its side's list; setAct copies it into contor[0] when it picks a
	 * new living target.
	 */
	int posIndex;
	/**
	 * Command slots: [0] target index, [1] action (-1 none, 0 attack, 1 trick, 2 shi, 3 eat med),
	 * [2] trick or item id, [3] a percentage used by restore tricks.
	 */
	int[] contor;
	Property property;
	Vector buffCollection;
	/**
	 * Named frame sequences; each int[][] is handed as it stands to Speci.setAction.
	 */
	private Hashtable action;
	int state;
	FightManager fightManager;
	private MySprite sprite;
	boolean expent;
	/**
	 * PLAYER or ENEMY; it selects the opposing side in getHero and the sign of the screen offsets.
	 */
	public byte type;
	public final static byte PLAYER = 1;
	public final static byte ENEMY = 2;
	// 属性类型
	final static int ELEMENTFENG = 1;
	final static int ELEMENTSHUI = 2;
	final static int ELEMENTHUO = 3;
	final static int ELEMENTTU = 4;
	final static int ELEMENTNONE = 0;
	/**
	 * Compared with the trick's element in returnElement to scale incoming spell damage.
	 */
	int elementType = ELEMENTNONE;
	int dlType;
	static final int S_MONSTER = 1;
	static final int T_MONSTER = 2;
	static final int BOSS = 3;
	private final static String PATH = "/res/fight/hero/";

	/**
	 * Shared setup for both public constructors; contor starts all zeros.
	 */
	private Hero(FightManager fightManager) {
		this.fightManager = fightManager;
		this.action = new Hashtable();
		int[][] tem = { { 2, 2, 0 }, { 3, -1, 0 }, { 2, 2, 1 } };
		this.action.put("trickact", tem);
		int[][] tem1 = { { 1, 1, 0 }, { 1, 1, 1 } };
		this.action.put("shi", tem1);
		int[][] tem2 = { { 7, 1, 0 } };
		this.action.put("acta", tem2);
		this.action.put("bact", new int[][] { { 4, 2, 0 } });
		this.action.put("death", new int[][] { { 6, 1, 0 } });
		this.action.put("eatmed", new int[][] { { 0, 1, 0 }, { 0, 1, 1 } });
		contor = new int[] { 0, 0, 0, 0 };
	}

	/**
	 * Player fighters load their sprite from PATH by role id; roles 2 and 3 reuse file 1, so role
	 * 4 loads 4.andyliu and 4.png.
	 */
	Hero(FightManager fightManager, int roleID) {
		this(fightManager);
		int file = roleID;
		if (roleID == 2 || roleID == 3) {

			file = 1;
		}
		GameMain.systemPrintln("file:" + file);
		this.type = PLAYER;
		sprite = new MySprite(PATH + file + ".andyliu", Tools.loadImage(PATH
				+ file + ".png"));
	}

	/**
	 * Enemy sprites can use different names for the animation file and the image; isTan applies
	 * sprite transform 2.
	 */
	Hero(FightManager fightManager, String spx, String img, boolean isTan) {
		this(fightManager);
		this.type = ENEMY;
		sprite = new MySprite(PATH + spx + ".andyliu", Tools.loadImage(PATH
				+ img + ".png"));
		if (isTan) {
			sprite.setTransform(2);
		}
	}

	/**
	 * Each suit entry is {buff id, value}. The -1 passed to getBuff makes a buff whose
	 * durativeBout setBuff never counts down. reLife calls this because setDeath strips every
	 * buff.
	 */
	final void addEquiBuff() {
		if (property.suit != null) {
			for (int i = 0; i < property.suit.size(); i++) {
				int[] tem = (int[]) property.suit.elementAt(i);
				Buff buffTem = FightManager.getBuff(tem[0])
						.getBuff(-1, tem[1]);
				buffTem.bili = true;
				this.addBuff(buffTem);
			}
		}
	}

	/**
	 * Only queues the dialogue; flow 1 of execCmd opens it on this fighter's next turn.
	 */
	final void addTalk(TalkBean talkBean) {
		this.isShow = true;
		this.talkBean = talkBean;
	}

	public void initTalk(int talkId) {

	}

	/**
	 * Closing the dialogue moves flow from 1 to 2, frees the frame, and turns key-repeat rendering
	 * back on after flow 1 turned it off.
	 */
	public void returnTalkItem(int state, int subState) {
		this.isTalk = false;
		flow++;
		fightManager.isFrame = false;
		destoryTalk();
		MainCanvas.setKeyRepeatedRender(true);
	}

	public void destoryTalk() {
		if (talkScreen != null) {
			talkScreen.destroy();
			talkScreen = null;
		}
	}

	/**
	 * A full command also resets contor[3] to 0.
	 */
	final void setContor(int mubiao, int type, int id) {
		if (contor == null) {
			contor = new int[] { mubiao, type, id, 0 };
		} else {
			contor[0] = mubiao;
			contor[1] = type;
			contor[2] = id;
			contor[3] = 0;
		}
	}

	/**
	 * Only changes the target; contor[3] becomes 1 if it was still 0.
	 */
	final void setContor(int mubiao) {
		contor[0] = mubiao;
		if (contor[3] == 0)
			contor[3] = 1;
	}

	final void resetContor() {
		contor[0] = 0;
		contor[1] = 0;
		contor[2] = 0;
		contor[3] = 0;
	}

	/**
	 * While a move is running, each frame advances its animation. TRICK ends when heroAction turns
	 * invisible, and that end is what clears fightManager.isExec. ACT waits until no damage
	 * numbers are on screen and event 8 has set endAct, then runs event 3 to walk back. The
	 * dialogue is painted last so it sits over the fighter.
	 */
	public final void paint(Graphics g) {
		// 进行战斗
		switch (state) {
		case NONE:
		case SPRITE_WEAK:
			sprite.updateNext();
			sprite.paint(g);
			break;
		case TRICK:
			if (heroAction.visble) {
				heroAction.paint(g);
			} else {
				fightManager.layer.remove(dander);
				dander = null;
				heroAction = null;
				Logic();
				state = NONE;
				sprite.paint(g);
				fightManager.isExec = false;
			}
			break;
		case ACT:
			if (tickAction != null && tickAction.visble) {
				// 动画显示
				tickAction.paint(g);
			}
			if (fightManager.numberIndex == null) {
				if (endAct) {
					itemEvent(3);
				}
			}
			break;
		case DEATH:
			if (heroAction != null && heroAction.visble) {
				heroAction.paint(g);
			}
			break;
		case BACT:
			// A fighter struck down while its hit animation plays switches straight to death.
			if (property.getCurrenHp() <= 0) {
				heroAction = null;
				setDeath();
				return;
			} else if (heroAction != null && heroAction.visble) {
				heroAction.paint(g);
			} else {
				heroAction = null;
				state = NONE;
				sprite.paint(g);
				Logic();
			}
			break;
		}
		if (isTalk) {
			talkScreen.paint(g);
		}

	}

	/**
	 * Loss and gain use different number styles (last argument 1 or 0); the fourth argument is 2
	 * for players and 0 for enemies. The number appears centred over the head box, 10 pixels above
	 * the sprite.
	 */
	final void addHp(int hp) {
		if (hp < 0) {
			fightManager.addNumber(hp, this.getHeadX() + getHeadWidth() / 2,
					this.getY() - 10, this.type == PLAYER ? 2 : 0, 1);
		} else {
			fightManager.addNumber(hp, this.getHeadX() + getHeadWidth() / 2,
					this.getY() - 10, this.type == PLAYER ? 2 : 0, 0);
		}
		addHpa(hp);
	}

	final void addMp(int mp) {
		fightManager.addNumber(mp, this.getHeadX() + getHeadWidth() / 2, this
				.getY()
				- 10, this.type == PLAYER ? 2 : 0, 3);
		this.property.addMp(mp);
	}

	/**
	 * Shows a style-2 number only when isBo is true, as it is for critical hits; otherwise HP
	 * changes silently.
	 */
	final void addHp(int hp, boolean isBo) {
		if (isBo) {
			fightManager.addNumber(hp, getHeadX() + getHeadWidth() / 2, getY()
					- 10, this.type == PLAYER ? 2 : 0, 2);
		}
		addHpa(hp);
	}

	private final void addHpa(int hp) {
		this.property.addHp(hp);
	}

	/**
	 * While dialogue is open it takes every key and returns true so the caller does not handle the
	 * key too.
	 */
	final boolean keyPressedItem(int key) {
		if (isTalk) {
			talkScreen.keyPressedItem(key);
			return true;
		}
		return false;
	}

	/**
	 * contor[1] = -1 means the revived fighter's next execCmd only releases isExec and makes no
	 * move.
	 */
	final void reLife(boolean isQuan) {
		this.addEquiBuff();
		if (isQuan)
			property.reLive();
		sprite.setAction(0);
		heroAction = null;
		state = NONE;
		contor[1] = -1;
	}

	final void reLife(int hp) {
		this.property.addHp(hp);
		reLife(false);
	}

	/**
	 * Returns true when buff 8 is present: the hit is blocked, a style-4 number shows, and no hit
	 * animation plays. Callers then record zero damage. Otherwise the hit animation plays and it
	 * returns false.
	 */
	final boolean setBAct() {
		if (getBuff(8) != null) {
			fightManager.addNumber(0,
					getHeadX() + this.getHeadWidth() / 2, getY() - 10,
					this.type == PLAYER ? 2 : 0, 4);
			return true;
		}
		if (heroAction == null) {
			heroAction = new Speci(sprite);
			this.heroAction.setListener(this);
		}
		this.heroAction.setAction((int[][]) action.get("bact"));
		state = BACT;
		return false;
	}

	/**
	 * Every buff goes through removeBuff so its effect is undone, and i-- offsets the shift that
	 * each removal causes. An item still held in medice goes back to the pack.
	 */
	final void setDeath() {
		state = DEATH;
		def = false;
		if (heroAction == null) {
			heroAction = new Speci(sprite);
			this.heroAction.setListener(this);
		}
		this.heroAction.setAction((int[][]) action.get("death"));
		if (buffCollection != null) {
			for (int i = 0; i < buffCollection.size(); i++) {
				this.removeBuff((Buff) buffCollection.elementAt(i));
				i--;
			}
		}
		if (medice != null) {
			// 添加物品到背包
			fightManager.gameMain.getPack().addGoods(medice, 1);
			medice = null;
		}
		isShow = false;
		talkBean = null;
		isTalk = false;
		buffCollection = null;
		System.gc();
		state = DEATH;
	}

	// 参战的时候需要初始化
	final void init(int x, int y) {
		this.firmX = x;
		this.firmY = y;
		this.setPosition(x, y);
	}

	/**
	 * Each buff runs execAddBuff with durativeBout 0 before the list is emptied, the same undo
	 * step removeBuff uses.
	 */
	final void removeAllBuff() {
		if (buffCollection != null) {
			for (int i = 0; i < buffCollection.size(); i++) {
				Buff buff = (Buff) buffCollection.elementAt(i);
				buff.durativeBout = 0;
				buff.execAddBuff(this);
			}
			buffCollection.removeAllElements();
		}
	}

	/**
	 * Accepts null so callers can pass getBuff results straight in, as trick 45 does.
	 */
	final void removeBuff(Buff buff) {
		if (buff == null) {
			return;
		}
		buff.durativeBout = 0;
		buff.execAddBuff(this);
		this.buffCollection.removeElement(buff);
	}

	/*
	 * 添加buff
	 */
	final void addBuff(Buff buff) {
		// Adding buff 8 first clears every type-2 buff, and while buff 8 is held any new type-2
		// buff is refused.
		if (buff.id == 8 && buffCollection != null) {
			for (int i = 0; i < buffCollection.size(); i++) {
				Buff tem = (Buff) buffCollection.elementAt(i);
				// 清除类型为2的buff
				if (tem.type == 2) {
					removeBuff(tem);
					i--;
				}
			}
		}
		if (this.getBuff(8) != null) {
			if (buff.type == 2) {
				fightManager.addNumber(0, getHeadX() + this.getHeadWidth() / 2,
						getY() - 10, this.type == PLAYER ? 2 : 0, 4);
				return;
			}
		}
		// Buffs 6 and 7 each block the buff id named by their linkID.
		if (this.getBuff(6) != null
				&& buff.id == getBuff(6).linkID) {
			return;
		}
		if (this.getBuff(7) != null
				&& buff.id == getBuff(7).linkID) {
			return;
		}
		if (this.buffCollection == null) {
			buffCollection = new Vector(5, 1);
			buffCollection.addElement(buff);
			if (buff.zuoyong == 6) {
				buff.execAddBuff(this);
			}
		} else {
			// A buff whose id is already present merges into the existing one. Stackable: value 10
			// for 2 turns plus value 5 for 3 turns gives value 15 for 3 turns. Non-stackable: the
			// larger value wins, and a permanent (-1) newcomer makes the entry permanent.
			int count = 0;
			for (int i = 0; i < this.buffCollection.size(); i++) {
				Buff tem = (Buff) buffCollection.elementAt(i);
				if (tem.id == buff.id) {
					if (buff.isDiejia) {
						// 叠加
						tem.value += buff.value;
						tem.durativeBout = Math.max(tem.durativeBout,
								buff.durativeBout);
					} else {
						// 不可叠加
						if (tem.durativeBout != -1) {
							tem.value = Math.max(tem.value, buff.value);
							if (buff.durativeBout < 0) {
								tem.durativeBout = -1;
							} else {
								tem.durativeBout = Math.max(tem.durativeBout,
										buff.durativeBout);
							}
						} else {
							// Once the held buff is permanent, only another permanent one can
							// raise its value; a timed one is ignored.
							if (tem.durativeBout < 0 && buff.durativeBout < 0) {
								tem.value = Math.max(tem.value, buff.value);
							}
						}
					}
					count++;
				}
			}
			// Only a new id is appended. A zuoyong 6 buff takes effect at once; other kinds act
			// when their stage runs.
			if (count <= 0) {
				buffCollection.addElement(buff);
				if (buff.zuoyong == 6) {
					buff.execAddBuff(this);
				}
			}
		}
		resetSortBuff(buffCollection);
	}

	/*
	 * 根据buff优先级排序 @param buff
	 */
	private final static void resetSortBuff(Vector buff) {
		for (int i = 0; i < buff.size(); i++) {
			Buff temi = (Buff) buff.elementAt(i);
			for (int j = buff.size() - 1; j > i; j--) {
				Buff temj = (Buff) buff.elementAt(j);
				if (temj.youxianji > temi.youxianji) {
					buff.setElementAt(temj, i);
					buff.setElementAt(temi, j);
					temi = temj;
				}
			}
		}
	}

	// 过程
	boolean def = false;
	/**
	 * flow is the execCmd stage, index the position within stage 0's buff list, and medice an item
	 * returned to the pack on death.
	 */
	int flow;
	int index;
	Goods medice;

	/**
	 * Returns true only when a stage-3 action has been started and flow reset to 0. false means
	 * the caller must call again on a later frame.
	 */
	final boolean execCmd() {
		switch (flow) {
		case 0:
			// Rebuilt on every call, so a buff removed mid-stage shifts the list under index.
			Buff[] buff = getBuffZ(0);
			if (buff != null) {
				// After the last buff it goes to stage 1 if dialogue is queued, otherwise straight
				// to 2.
				if (index >= buff.length) {
					if (isShow) {
						flow++;
					} else {
						flow = 2;
					}
					index = 0;
					return false;
				}
				// Called on every pass until the buff's effect finishes. A buff with a special
				// effect advances when its speci turns invisible; others advance when no damage
				// numbers are left.
				buff[index].execXDQ(this);
				if (buff[index].spiceID > 0) {
					if (!buff[index].speci.visble) {
						fightManager.layer.remove(buff[index].speci);
						buff[index].isSet = false;
						buff[index].speci = null;
						index++;
					}
				} else {
					if (fightManager.numberIndex == null) {
						buff[index].isSet = false;
						index++;
					}
				}
			} else {
				if (isShow) {
					flow++;
				} else {
					flow = 2;
				}
			}
			return false;
		case 1:
			// The stage stays at 1 until returnTalkItem increments flow.
			if (isShow) {
				isTalk = true;
				fightManager.isFrame = true;
				talkScreen = new TalkManagerEx(fightManager.gameMain);
				talkScreen.setListener(this);
				talkScreen.setTalkBean(talkBean, state, 1);
				MainCanvas.setKeyRepeatedRender(false);
				isShow = false;
			}
			return false;
		case 2:
			// 角色死亡
			if (property.getCurrenHp() <= 0 && state != DEATH) {
				setDeath();
				contor[1] = -1;
				return false;
			} else {
				if (fightManager.numberIndex == null) {
					flow++;
				}
				return false;
			}
		case 3:
			def = false;
			switch (contor[1]) {
			case -1:
				this.fightManager.isExec = false;
				break;
			case 0:
				setAct();
				break;
			case 1:
				setTrickAct();
				break;
			case 2:
				setShi();
				break;
			case 3:
				setEatMed();
				break;
			}
			flow = 0;
			return true;
		default:
			flow = 0;
			return true;
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// 各行为动画设置
	// //////////////////////////////////////////////////////////////////////////

	// 设置法术行为
	private final void setTrickAct() {
		// With too little MP the fighter falls back to a plain attack; for example, a cost of 12
		// with 10 MP left. Otherwise MP is paid first, and the last-frame event 6 casts the trick.
		trick = property.getTrickID(contor[2]);
		if (trick.expendMp > property.getCurrenMp()) {
			contor[1] = 0;
			setAct();
		} else {
			property.addMp(-trick.expendMp);
			if (heroAction == null) {
				heroAction = new Speci(this.sprite);
				this.heroAction.addEve("f==fLast", 0, 6);
				this.heroAction.setListener(this);
			}
			heroAction.setAction((int[][]) action.get("trickact"));
			state = TRICK;
		}
	}

	// 设置普通攻击行为
	private final void setAct() {
		// The approach effect is a separate sprite. Its first part ends with event 4 (strike) and
		// its second with event 5 (back home), and the part order is reversed for enemies.
		MySprite tem = new MySprite("/res/fight/skill/yidong.a", Tools
				.loadImage("/res/fight/skill/yidong.png"));
		tickAction = new Speci(tem);
		Hero[] hero = fightManager.getHero(this.type, 1);
		// An out-of-range target index is replaced by a random one, and a dead target by a random
		// living fighter.
		if (contor[0] >= hero.length) {
			contor[0] = Tools.getRand(0, hero.length - 1);
		}
		Hero temH = hero[contor[0]];
		// 第一步：查找到被攻击者
		if (temH.state == DEATH) {
			Hero[] hero1 = fightManager.getNontDeathHero(this.type, 1);
			temH = hero1[Tools.getRand(0, hero1.length - 1)];
			contor[0] = temH.posIndex;
		}
		// Starts 24 pixels in front of home (toward the right for type 1) and 30 pixels above the
		// target's y.
		tem.setPosition(firmX + (this.type == 1 ? 24 : -24), temH.getY() - 30);
		if (this.type == PLAYER) {
			tickAction.addAction(0, 1, 0);
			tickAction.addAction(1, 2, 0);
		} else {
			tickAction.addAction(1, 1, 0);
			tickAction.addAction(0, 2, 0);
		}
		tickAction.addEve("f==fLast", 0, 4);
		tickAction.addEve("f==fLast", 1, 5);
		tickAction.setListener(this);
		state = ACT;
	}

	// 设置吃药动画
	private final void setEatMed() {
		// Uses the TRICK state, so paint ends this move the same way as a spell. The last-frame
		// event 10 loads the item's trick and casts it.
		if (heroAction == null) {
			heroAction = new Speci(this.sprite);
			this.heroAction.addEve("f==fLast", 0, 10);
			this.heroAction.setListener(this);
		}
		heroAction.setAction((int[][]) action.get("eatmed"));
		state = TRICK;
	}

	// 设置施法动作
	private final void setShi() {
		// Same as setTrickAct except that the fallback also clears the trick id.
		trick = property.getTrickID(contor[2]);
		if (trick.expendMp > property.getCurrenMp()) {
			contor[1] = 0;
			contor[2] = 0;
			setAct();
		} else {
			property.addMp(-trick.expendMp);
			if (heroAction == null) {
				heroAction = new Speci(this.sprite);
				this.heroAction.addEve("f==fLast", 0, 6);
				this.heroAction.setListener(this);
			}
			heroAction.setAction((int[][]) action.get("shi"));
			state = TRICK;
		}
	}

	/**
	 * First buff with this id, or null when none or when no buff list exists yet.
	 */
	final Buff getBuff(int id) {
		if (buffCollection == null) {
			return null;
		}
		for (int i = 0; i < buffCollection.size(); i++) {
			Buff tem = (Buff) buffCollection.elementAt(i);
			if (tem.id == id) {
				return tem;
			}
		}
		return null;
	}

	/**
	 * Collects matching buffs in list order, which is priority order, and returns null rather than
	 * an empty array when none match.
	 */
	private final Buff[] getBuffZ(int zuoyong) {
		if (buffCollection == null) {
			return null;
		}
		int[] len = null;
		for (int i = 0; i < buffCollection.size(); i++) {
			Buff tem = (Buff) buffCollection.elementAt(i);
			if (tem.zuoyong == zuoyong) {
				if (len == null) {
					len = new int[] { i };
				} else {
					len = Tools.expandArray(len, 1);
					len[len.length - 1] = i;
				}
			}
		}
		if (len == null) {
			return null;
		}
		Buff[] buff = new Buff[len.length];
		for (int i = 0; i < buff.length; i++) {
			buff[i] = (Buff) buffCollection.elementAt(len[i]);
		}
		return buff;
	}

	/**
	 * Per-turn countdown. -1 never changes, and a buff with 1 turn left reaches 0 and is undone
	 * and removed. i-- offsets the shift after removal.
	 */
	final void setBuff() {
		if (buffCollection == null) {
			return;
		}
		for (int i = 0; i < buffCollection.size(); i++) {
			Buff tem = (Buff) buffCollection.elementAt(i);
			if (tem.durativeBout != -1) {
				tem.durativeBout--;
			}
			if (tem.durativeBout == 0) {
				removeBuff(tem);
				i--;
			}
		}
	}

	/*
	 * 逻辑处理
	 */
	final void Logic() {
		if (state == DEATH) {
			return;
		}
		if ((property.getCurrenHp() * 100 / property.getMax_hp()) <= 20) {
			state = SPRITE_WEAK;
		} else {
			state = NONE;
		}
		if (property.getCurrenHp() <= 0) {
			state = Hero.DEATH;
		}
		switch (state) {
		case NONE:
			sprite.setAction(0);
			break;
		case DEATH:
			setDeath();
			break;
		case SPRITE_WEAK:
			sprite.setAction(5);
			break;
		}
	}

	// 动画结束处理
	public final void itemEvent(int eventID) {
		switch (eventID) {
		case 1:
			// 角色动画结束
			heroAction.next();
			// 攻击回归
			fightManager.layer.remove(tickAction);
			fightManager.layer.remove(this.tickAction1);
			this.tickAction1 = null;
			tickAction = null;
			if (dander != null) {
				dander.next();
			}
			break;
		case 2:
			// Moves the effect onto the current target's reference pixel before it continues.
			tickAction.setPosition(currenSelectHero.sprite.getRefPixelX0(),
					currenSelectHero.sprite.getRefPixelY0());
			tickAction.next();
			break;
		case 3:
			endAct = false;
			// 回归原位
			fightManager.layer.remove(heroAction);
			// Drops the speci references held by the buff 12 and 13 effects on both fighters after
			// the strike.
			Buff tem1 = getBuff(12);
			if (tem1 != null && tem1.speci != null) {
				getBuff(12).speci = null;
			}
			tem1 = getBuff(13);
			if (tem1 != null && tem1.speci != null) {
				getBuff(13).speci = null;
			}
			if (currenSelectHero != null) {
				tem1 = currenSelectHero.getBuff(13);
				if (tem1 != null && tem1.speci != null) {
					currenSelectHero.getBuff(13).speci = null;
				}
			}
			heroAction = null;
			// Shows the approach effect again and starts its return part, 39 pixels behind the
			// current x.
			tickAction.visble = true;
			tickAction.next();
			tickAction.setPosition(sprite.getX()
					+ (this.type == PLAYER ? -39 : 39), firmY - 30);
			break;
		case 4:
			// 带选择攻击动作播放
			if (this.heroAction == null) {
				heroAction = new Speci(sprite);
				this.heroAction.addEve("act", 0, 7);
				this.heroAction.addEve("f==fLast", 0, 8);
				heroAction.setListener(this);
			}
			// 得到被攻击者
			currenSelectHero = fightManager.getHero(this.type, 1, contor[0], 1)[0];
			sprite.setPosition(currenSelectHero.getX(),
					currenSelectHero.getY());
			heroAction.setAction((int[][]) action.get("acta"));
			fightManager.layer.addend(this.heroAction);
			tickAction.visble = false;
			break;
		case 5:
			// 动画结束执行下一个
			fightManager.isExec = false;
			sprite.setPosition(firmX, firmY);
			tickAction = null;
			state = NONE;
			this.Logic();
			break;
		case 6:
			// 施放法术并增加熟练度
			setTrick();
			// Each cast adds 1 plus GameMain.skillval to the trick's skill.
			trick.currenSkill += (1 + GameMain.skillval);
			break;
		case 7:
			// 普通攻击
			int valueTem = property.getAck()
					- (currenSelectHero.property.getDefend() >> 1)
					+ Tools.getRand(-7, 7);
			int value = valueTem <= 0 ? Tools.getRand(1, 10) : valueTem;
			execAct(currenSelectHero, value);
			break;
		case 8:
			// 攻击结束
			Buff[] buff = currenSelectHero.getBuffZ(4);
			if (buff != null) {
				for (int i = 0; i < buff.length; i++) {
					if (buff[i].id == 13 && logValue > 0) {
						buff[i].setSpeci(currenSelectHero);
						addHp(-logValue * buff[i].value / 100);
					}
				}
			}
			endAct = true;
			break;
		case 9:
			// 法术数值加减情况
			switch (trick.type) {
			case 1:
				for (int i = 0; i < sHero.length; i++) {
					// Targets are damaged one by one, each with its own dodge roll.
					execTrickAct(sHero[i], trick.getHurt(this.property));
					// 伤害效果
				}
				break;
			case 2:
				for (int i = 0; i < sHero.length; i++) {
					// Trick 45 strips the listed buffs from the first target and returns. Later
					// targets and the trick's own buffs are skipped.
					if (trick.id == 45) {
						sHero[i].removeBuff(sHero[i].getBuff(1));
						sHero[i].removeBuff(sHero[i].getBuff(5));
						sHero[i].removeBuff(sHero[i].getBuff(14));
						sHero[i].removeBuff(sHero[i].getBuff(23));
						sHero[i].removeBuff(sHero[i].getBuff(24));
						sHero[i].removeBuff(sHero[i].getBuff(25));
						sHero[i].removeBuff(sHero[i].getBuff(29));
						sHero[i].removeBuff(sHero[i].getBuff(30));
						return;
					}
					if (trick.value != 0) {
						int tem = trick.getHurt(this.property);
						// Buff 15 adds 20%, so a heal of 100 becomes about 120.
						if (getBuff(15) != null) {
							tem += MathFP
									.toInt(MathFP.mul(MathFP.toFP(tem), MathFP
											.toFP("0.2")));
						}
						sHero[i].addHp(tem);
						// Other fighters update their pose now; the caster's updates when paint
						// ends the TRICK state.
						if (!sHero[i].equals(this))
							sHero[i].Logic();
					}
					// Rolls the target-side buffs for this target and the self-side buffs for the
					// caster, once per target.
					addBuff(sHero[i], 1);
					addBuff(this, 2);
				}
				break;
			case 3:
				boolean isQuan = false;
				// Only a multi-target restore revives dead allies. value -1 restores contor[3]% of
				// max MP and 0 restores that share of max HP.
				if (sHero.length > 1) {
					isQuan = true;
				}
				medice = null;
				for (int i = 0; i < sHero.length; i++) {
					if (isQuan && sHero[i].state == DEATH) {
						sHero[i].reLife(false);
					}
					switch (trick.value) {
					case -1:
						sHero[i]
								.addMp(sHero[i].property.getMax_mp()
										* contor[3] / 100);
						if (!sHero[i].equals(this))
							sHero[i].Logic();
						break;
					case 0:
						sHero[i].addHp(sHero[i].property.getMax_hp()
								* contor[3] / 100);
						if (!sHero[i].equals(this))
							sHero[i].Logic();
						break;
					}
					addBuff(sHero[i], 1);
					addBuff(this, 2);
				}
				break;
			}
			break;
		case 10:
			trick = Pack.getTrick(contor[2]);
			setTrick();
			break;
		}
	}

	private final void execAct(Hero hero, int value) {
		// Target dodge plus (target celer minus attacker celer)/15. Dodge 5 with celer 60 against
		// 30 gives a 7% chance.
		int dodge = hero.property.getDodge()
				+ ((hero.property.getCeler() - this.property.getCeler()) / 15);
		if (Tools.getProbability(dodge)) {
			logValue = 0;
			// 闪避
			fightManager.addNumber(1, hero.getHeadX() + hero.getHeadWidth() / 2,
					hero.getY() - 10, hero.type == PLAYER ? 2 : 0, 4);
			return;
		}
		if (!hero.setBAct()) {
			// logValue keeps the damage dealt; event 8 and buff 12 read it, and it is 0 on a miss
			// or block. A critical hit doubles it.
			logValue = value;
			if (Tools.getProbability(this.property.getCrit())) {
				logValue = (logValue * 2);
				hero.addHp(-logValue, true);
			} else {
				hero.addHp(-logValue);
			}
			// The attacker's zuoyong-1 buffs fire per hit. Id 12 heals the attacker by value% of
			// the damage; the rest act on the target.
			Buff[] buff = getBuffZ(1);
			if (buff != null) {
				for (int i = 0; i < buff.length; i++) {
					if (buff[i].id == 12) {
						buff[i].setSpeci(this);
						addHp(logValue * buff[i].value / 100);
					} else {
						buff[i].execXDz(hero);
					}
				}
			}
		} else {
			logValue = 0;
		}
	}

	// 法术攻击行为
	private final void execTrickAct(Hero hero, int value) {
		// Same formula as execAct but with trick dodge and elf.
		int dodge = hero.property.getTrickDodge()
				+ ((hero.property.getElf() - this.property.getElf()) / 15);
		if (Tools.getProbability(dodge)) {
			logValue = 0;
			// 闪避
			fightManager.addNumber(2, hero.getHeadX() + hero.getHeadWidth() / 2,
					hero.getY() - 10, hero.type == PLAYER ? 2 : 0, 4);
		} else {
			if (!hero.setBAct()) {
				// Element and weather scaling, then ±7, with a floor of random 1..10.
				logValue = (returnElement(hero.elementType, trick.elementType,
						value, MapManager.weatherVal))
						+ Tools.getRand(-7, 7);
				logValue = logValue <= 0 ? Tools.getRand(1, 10) : logValue;
				// Buff 22 adds 20% to element-1 tricks and buff 31 adds 20% to trick 3. Buffs 32
				// and 21 each roll a 20% extra effect on the target.
				if (trick.elementType == 1
						&& getBuff(22) != null) {
					logValue += MathFP.toInt(MathFP.mul(MathFP.toFP(logValue),
							MathFP.toFP("0.2")));
				}
				if (trick.elementType == 3
						&& getBuff(32) != null) {
					if (Tools.getProbability(20)) {
						hero.addBuff(FightManager.getBuff(1).getBuff(3, 0));
					}
				}
				if (trick.elementType == 2
						&& getBuff(21) != null) {
					if (Tools.getProbability(20)) {
						hero.addMp(hero.property.getMax_mp() * 3 / 100);
					}
				}
				if (trick.id == 3 && getBuff(31) != null) {
					logValue += MathFP.toInt(MathFP.mul(MathFP.toFP(logValue),
							MathFP.toFP("0.2")));
				}
				// A critical spell hit is 1.5 times, kept negative here; 100 becomes -150.
				if (Tools.getProbability(this.property.getCrit())) {
					logValue = -MathFP.toInt(MathFP.mul(MathFP.toFP(logValue),
							MathFP.toFP("1.5")));
					hero.addHp(logValue, true);
				} else {
					hero.addHp(-logValue);
				}
				addBuff(hero, 1);
			}
		}
		// The caster's self-side buffs roll even when the spell was dodged or blocked.
		addBuff(this, 2);
	}

	// 属性及天气加成
	private final static int returnElement(int heroElement, int keElement,
			int value, int tianqi) {
		// The defender's element raises or lowers the value by 20% depending on the trick's
		// element, and the weather then moves it by 10%. A defender of Trick.ELEMENTSHUI hit by a
		// Trick.ELEMENTHUO trick for 100 drops to about 80, and clear weather raises that to about
		// 88, subject to MathFP rounding. Any other defender element is left unchanged by the
		// first switch.
		int tem = value;
		switch (heroElement) {
		case Trick.ELEMENTFENG:
			if (keElement == Trick.ELEMENTSHUI) {
				tem -= MathFP.toInt(MathFP.mul(MathFP.toFP(tem), MathFP.toFP(
						"0.2")));
			}
			if (keElement == Trick.ELEMENTHUO) {
				tem += MathFP.toInt(MathFP.mul(MathFP.toFP(tem), MathFP.toFP(
						"0.2")));
			}
			break;
		case Trick.ELEMENTSHUI:
			if (keElement == Trick.ELEMENTFENG) {
				tem += MathFP.toInt(MathFP.mul(MathFP.toFP(tem), MathFP.toFP(
						"0.2")));
			}
			if (keElement == Trick.ELEMENTHUO) {
				tem -= MathFP.toInt(MathFP.mul(MathFP.toFP(tem), MathFP.toFP(
						"0.2")));
			}
			break;
		case Trick.ELEMENTHUO:
			if (keElement == Trick.ELEMENTSHUI) {
				tem += MathFP.toInt(MathFP.mul(MathFP.toFP(tem), MathFP.toFP(
						"0.2")));
			}
			if (keElement == Trick.ELEMENTFENG) {
				tem -= MathFP.toInt(MathFP.mul(MathFP.toFP(tem), MathFP.toFP(
						"0.2")));
			}

			break;

		}
		// Rain and snow have their own rules. Every other weather falls to the default case.
		switch (tianqi) {
		case Tools.RAIN:
			if (keElement == Trick.ELEMENTHUO) {
				tem -= MathFP.toInt(MathFP
						.mul(MathFP.toFP(tem), MathFP.toFP("0.1")));
			}
			if (keElement == Trick.ELEMENTFENG) {
				tem += MathFP.toInt(MathFP
						.mul(MathFP.toFP(tem), MathFP.toFP("0.1")));
			}
			if (keElement == Trick.ELEMENTSHUI) {
				tem += MathFP.toInt(MathFP
						.mul(MathFP.toFP(tem), MathFP.toFP("0.1")));
			}
			break;
		case Tools.SNOW:
			if (keElement == Trick.ELEMENTHUO) {
				tem -= MathFP.toInt(MathFP
						.mul(MathFP.toFP(tem), MathFP.toFP("0.1")));
			}
			if (keElement == Trick.ELEMENTSHUI) {
				tem += MathFP.toInt(MathFP
						.mul(MathFP.toFP(tem), MathFP.toFP("0.1")));
			}
			break;
		default:
			if (keElement == Trick.ELEMENTHUO) {
				tem += MathFP.toInt(MathFP
						.mul(MathFP.toFP(tem), MathFP.toFP("0.1")));
			}
			if (keElement == Trick.ELEMENTSHUI) {
				tem -= MathFP.toInt(MathFP
						.mul(MathFP.toFP(tem), MathFP.toFP("0.1")));
			}
			break;
		}
		return tem;
	}

	/**
	 * Rows of trick.buff are {buff id, side (1 target, 2 self), first getBuff argument, value,
	 * chance %}. The chance is rolled for every row before the side is checked.
	 */
	private final void addBuff(Hero hero, int mb) {
		if (trick.buff != null) {
			for (int i = 0; i < trick.buff.length; i++) {
				if (Tools.getProbability(trick.buff[i][4])) {
					int hh = trick.buff[i][2];
					// Trick 15 raises the first getBuff argument by one when the caster holds buff
					// 18.
					if (trick.id == 15
							&& getBuff(18) != null) {
						hh++;
					}
					if (trick.buff[i][1] == mb) {
						switch (mb) {
						case 1:
							hero.addBuff(FightManager.getBuff(trick.buff[i][0])
									.getBuff(hh, trick.buff[i][3]));
							break;
						case 2:
							addBuff(FightManager.getBuff(trick.buff[i][0])
									.getBuff(hh, trick.buff[i][3]));
							break;
						}
					}
				}
			}
		}
	}

	// 创建法术
	private final void setTrick() {
		// Types 2 and 3 pass 2 as the side selector to getHero; other types pass 1.
		int fz = 1;
		if (trick.type == 2 || trick.type == 3) {
			fz = 2;
		}
		sHero = fightManager.getHero(this.type, fz, contor[0], trick
				.getAimNumber());
		currenSelectHero = sHero[0];
		// A multi-target type-3 trick takes its target list from fightManager.logic instead.
		if (trick.type == 3 && trick.getAimNumber() > 1) {
			sHero = fightManager.logic.getHero(1, 2);
		}
		int index = fightManager.layer.indexOf(currenSelectHero);
		SpeciBean sb = FightManager.getSpeciList(trick.speciID);
		tickAction = sb.getSpeci(this.type);
		// A type-2 effect also has a linked effect, inserted into the layer at the target's index.
		if (sb.type == 2) {
			tickAction1 = FightManager.getSpeciList(sb.linkId).getSpeci(
					this.type);
			sb.setPosition(tickAction1, currenSelectHero);
			tickAction1.addAction(0, 1, 0);
			fightManager.layer.insert(tickAction1, index);
		}

		if (sb.type == 1) {
			sb.setPosition(tickAction, this);
		} else {
			// The loop moves the same effect to each target in turn, so it ends on the last one.
			if (trick.getAimNumber() > 1) {
				int size = trick.getAimNumber() > sHero.length ? sHero.length
						: trick.getAimNumber();
				for (int i = 0; i < size; i++) {
					sb.setPosition(tickAction, sHero[i]);
				}
			} else {
				sb.setPosition(tickAction, currenSelectHero);
			}
		}
		SpeciBean.addEvent(tickAction, sb.type, currenSelectHero);
		fightManager.layer.addend(tickAction);
		tickAction.setListener(this);
	}

	/** 角色行为 **/
	private Speci heroAction;
	private Speci tickAction;
	private Speci tickAction1;
	private Hero currenSelectHero;
	private boolean endAct;
	/**
	 * Damage from the latest hit, and the targets and trick of the current move.
	 */
	private int logValue;
	private Hero[] sHero;
	private Trick trick;
	Vector log;

	/** Keeps a copy of the fight's undo log, so clearing the UI's log leaves this one. */
	void setOperateLog(Vector resLog) {
		// The new Vector holds the same element objects as resLog; only the list itself is
		// separate.
		log = new Vector(resLog.size());
		for (int i = 0; i < resLog.size(); i++)
			log.addElement(resLog.elementAt(i));
	}
	/** 对话 **/
	private TalkBean talkBean;
	/**
	 * Non-null only while a dialogue is open.
	 */
	private TalkManagerEx talkScreen;
	/**
	 * isShow marks a queued dialogue, and isTalk one that is open and taking keys.
	 */
	boolean isTalk, isShow;

	private Speci dander;

	public final int getRefPixelY() {
		return sprite.getRefPixelY0();
	}

	public final int getRefPixelX() {
		return sprite.getRefPixelX0();
	}

	// Layer的接口

	public void setX(int x) {
		this.sprite.setX(x);
	}

	public void setY(int y) {
		this.sprite.setY(y);
	}

	public void setPosition(int x, int y) {
		this.sprite.setPosition(x, y);
	}

	public int getX() {
		return sprite.getX();
	}

	public int getY() {
		return sprite.getY();
	}

	public int getWidth() {
		return sprite.getWidth();
	}

	// 获得头部的X
	public int getHeadX() {
		return sprite.getCollideX(0, 0);
	}

	// 获得头部的Y
	public int getHeadY() {
		return sprite.getCollideY(0, 0);
	}

	// 获得头部的宽
	public int getHeadWidth() {
		return this.sprite.getCollideWidth(0, 0);
	}

	// 获得头部的高
	public int getHeadHeight() {
		return sprite.getCollideHeight(0, 0);
	}

	public void setVisbale(boolean visible) {
		sprite.setVisbale(visible);
	}

	public boolean isVisbale() {
		return sprite.isVisbale();
	}

	public boolean getEnabled() {
		return sprite.getEnabled();
	}

	public void setEnabled(boolean enabled) {
		sprite.setEnabled(enabled);
	}

	public int getHeight() {
		return sprite.getHeight();
	}

	/**
	 * Returns -1 and never asks to be removed from the layer.
	 */
	public int getType() {
		return -1;
	}

	public boolean isRemove() {
		return false;
	}

	/**
	 * Required by the dialogue listener; fighters show no face.
	 */
	public void setNpcFace(int npcID, int faceType, int talktype) {

	}

	public void destroyNpcFace(int npcID) {

	}

}
