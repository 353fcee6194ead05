/*
 * Describes one buff: its type, value, duration, linked buff and bound visual effect. getBuff
 * stamps out a live instance from a definition. Three id-keyed hooks then act on a Hero at
 * different moments. execXDQ runs once per instance before the hero acts. execXDz runs during the
 * action and adds a linked buff from FightManager lasting 3 bouts. execAddBuff changes temporary
 * stats when the buff is applied and reverses them when its duration has reached zero. execXDQ
 * also attaches the bound effect through setSpeci.
 */
package com.game.fight;

import com.game.data.Data;
import com.game.fight.speci.Speci;
import com.game.fight.speci.SpeciBean;
import com.game.fight.speci.SpeciEventListener;
import com.util.Tools;

/**buff数据。*/
public final class Buff extends Data implements SpeciEventListener{

	public static final int ADDUSEFULBUFF = 1;
	public static final int REDUCEUSEFULBUFF = 2;

	/**Buff性质 。*/
	public int buffType;

	/**毒类型*/
	public static final int ZHONGDU = 1;

	/**有益buff数值。*/
	public int value;

	/**buff持续的回合数。-1表示永久。*/
	public int durativeBout;

	/**行动前（角色行动前添加最优先）*/
	public static final int xingdongqian = 0;
	/**行动中*/
	public static final int xingdongzhong = 1;
	/**行动中（角色行动时添加最低优先）*/
	public static final int xingdongzhong1 = 2;
	/**行动后（角色行动后添加最优先）*/
	public static final int xingdonghou = 3;
	/**行动后（角色行动后添加最低优先）*/
	public static final int xingdonghou1 = 4;
	/**全局性buff（所有角色生效）*/
	public static final int quanju = 5;
	/**添加buff时。*/
	public static final int addbuffshi = 6;
	/**buff作用。*/
	public int zuoyong;
	/**直接作用方（自身状态）。*/
	public static final int zhuangtaifang = 1;
	/**间接对方（己方角色状态改变,没有buff状态添加）。*/
	public static final int fanzhuangtaifang = 2;
	/**作用目标。*/
	public int zuoyongmubiao;
	/**持续的时间。*/
	public long time;
	/**buff优先级(buff的效果作用类型在一个范围内可以出现的效果，那么按照优先级的大小，低优先级效果将会被屏蔽，若优先级相同，按照id号小的为优先)*/
	public final static int MAXYXJ=5;
	public int youxianji;
	/**buff绑定特效（0为不绑定）*/
	public int spiceID;

	/**buff数值是否是比例*/
	public boolean bili;
	
	/**buff数值是否叠加，true为叠加，false则覆盖。*/
	public boolean isDiejia;
    
  public int fftype;
  /**Buff的关联状态BuffID。*/
   public int linkID;
	/**取得buff实例，初始化某些值
	 * @param durativeBout 　buff持续的回合数。-1表示永久。
	 * @param value 　有益buff数值。
	 */
	public Buff getBuff(int durativeBout, int value) {
		// Only the fields set here carry over; buffType, youxianji, isDiejia and time keep their
		// defaults in the new instance.
		Buff buff = new Buff();
		buff.durativeBout = durativeBout;
		buff.id = id;
		buff.type = type;
		buff.spiceID=spiceID;
		buff.value = value;
		buff.iconIndex = iconIndex;
		buff.bili=bili;
		buff.zuoyong = zuoyong;
		buff.zuoyongmubiao = zuoyongmubiao;
		buff.fftype=fftype;
		buff.linkID=linkID;
		return buff;
	}

	/**
	 * Set at the end of execXDQ, so the before-action effect applies only once per Buff instance.
	 */
	boolean isSet;
	/**buff在角色行动开始前执行。
	 * @param hero
	 */
	public final void execXDQ(Hero hero) {
		if (isSet) {
			return;
		}
		switch (id) {
			case 1://玄武护体。
				//当前角色改为防守状态。
				hero.contor[1] = -1;
				break;
			case 3://浮空气盾。
				//恢复hp。
				hero.addHp(value);
				break;
			case 4:
				//恢复mp。
				int value2 = value;
				// With bili, value is a percentage of max MP: max MP 400 and value 10 restores 40.
				if(bili){
					value2=hero.property.getMax_mp()*value/100;
				}
				hero.addMp(value2);
				break;
			case 5://混乱毒
				hero.addHp(-value);
				break;
			
			case 14:
			case 34://混乱
				//当前状态不行动时，不改变当前状态。
				if((hero.contor[1] == -1&&hero.contor[1] == 3)||hero.contor[1] == 3){
					break;
				}
				if(hero.def){
					hero.contor[1] = -1;
				}else{
					hero.contor[1] = 0;
				}
				break;

			default:
				break;
		}
		setSpeci(hero);
		isSet = true;
	}

	/**在角色行动中操作buff。
	 * @param hero
	 */
	public final void execXDz(Hero hero) {
		switch (id) {
			case 2://冰毒。
				// value serves as the chance, and the linked buff is added with 3 bouts and value
				// 0.
				if (Tools.getProbability(value)) {
					hero.addBuff(FightManager.getBuff(linkID).getBuff(3, 0));
				}
				break;

			case 19://灼燃
				hero.addBuff(FightManager.getBuff(linkID).getBuff(3, 500));
				break;
			case 26://恐惧
				// Each fear case adds a linked buff cutting half the stat, truncated toward zero:
				// defend 81 gives -4050/100 = -40.
				hero.addBuff(FightManager.getBuff(linkID).getBuff(3, -(hero.property.getDefend() * 50) / 100));
				break;
			case 27://恐惧
				hero.addBuff(FightManager.getBuff(linkID).getBuff(3, -(hero.property.getAck() * 50) / 100));
				break;
			case 28://恐惧
				hero.addBuff(FightManager.getBuff(linkID).getBuff(3, -(hero.property.getCrit() * 50) / 100));
				break;
			case 29://恐惧
				hero.addBuff(FightManager.getBuff(linkID).getBuff(3, -(hero.property.getDodge() * 50) / 100));
				break;
			default:
				break;
		}
	}

	/**使用有益buff时
	 * @param hero
	 */
	public final void execAddBuff(Hero hero) {

		// The value field itself is negated, so a buff that added 20 attack removes 20 when called
		// at zero duration. Each further call at zero duration flips the sign again.
		if (durativeBout == 0) {
			value = -value;
		}
		switch (id) {
			case 9://加攻。
				hero.property.temAct += value;
				break;
			case 10://加防。
				hero.property.temDefend += value;
				break;
			case 16://加敏。
				hero.property.temDodge += value;
				break;
			case 17://加暴。
				hero.property.temCrit += value;
				break;
			default:
				break;
		}
	}


	/**特效。	*/
	Speci speci;
	/**设置buff绑定的特效*/
	final void setSpeci(Hero hero){
		// Creates the effect only when an id is bound and none exists yet, so repeated calls do
		// not stack effects.
		if(spiceID>0&&this.speci==null){
			SpeciBean sb = FightManager.getSpeciList(spiceID);
			speci = sb.getSpeci(type);
			sb.setPosition(speci, hero);
			speci.addAction(0,2,0);
			hero.fightManager.layer.addend(speci);
		}
	}
	
	public void itemEvent(int eventID) {
		
	}

	
}
