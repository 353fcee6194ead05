/*
 * A consumable whose value holds the amount it restores and whose linkTirckID points at a skill it
 * invokes. It carries a stack count and can be copied for a given count.
 */
package com.game.data;

public class Medicine
    extends Goods {

    ///////////////常量区

    public static final int CURELIFE = 0; //治疗生命
    public static final int CUREQIGONG = 1; //治疗内力
    public static final int CUREXIAO = 2; //回复效果
    public static final int CURESPICE = 3; //回复辛辣度
    public static final int JIEDU = 1; //解毒
    public static final int JIEDINGSHEN = 2; //解定身
    public static final int JINGHUA = 3; //净化
    public static final int POTENTIL = 1; //潜能点
    public static final int ATTRIB = 2; //属性点
    public static final int INVINCIBLE = 3;
    public static final int RESETPOTENTIL = 4; //洗潜能点
    public static final int RESETATTRIB = 5;

    /**
     * MONOCASE and COLLECTIVITY are the goodType codes for single-slot and stacked medicine.
     */
    public static final byte MONOCASE = 0; //单格子物品
    public static final byte COLLECTIVITY = 1; //集合物品

    public int value; //值，如果是药品需要知道回多少血
    public int spice;

    public int linkTirckID; //调用技能索引
    public int userType = 0; //使用目标

    public int turnType; //int型表示UI显示注释type

    public Medicine() {
        type = MEDICINE;
    }

    public String allName() {
        // A count of 0 shows the bare name; 2 turns name A into "AX2".
        return name + (number > 0 ? ("X" + number) : "");
    }

    /**
     * This copy does not carry turnType.
     */
    public Goods getGoods(int number) {
        Medicine med = new Medicine();
        med.goodType = this.goodType;
        med.number = number;
        med.name = this.name;
        med.userType = this.userType;
        med.iconIndex = this.iconIndex;
        med.userRestrained = this.userRestrained;
        med.spice = this.spice;
        med.id = this.id;
        med.explain = this.explain;
        med.value = this.value;
        med.price = this.price;
        med.contor = this.contor;
        med.linkTirckID = this.linkTirckID;
        return med;
    }

    private final static String[] expl = {
        "恢复玩家", "生命值", "内力值", "%"
    };
}
