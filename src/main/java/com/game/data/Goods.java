/*
 * Base for items that can sit in an inventory, adding price, a use restriction, goodType and the
 * contor code that decides trading rights; subclasses supply a counted copy and a display name.
 */
package com.game.data;

public abstract class Goods
    extends Data {

    /*
     * 常量
     */
    public static final int MEDICINE = 0;
    public static final int EQUIPMENT = 1;
    public static final int MISSIONGOODS = 2;
    public static final int COMBOGOODS = 3;
    public static final int MISSION = 4;

    public static final byte SCREEN_USER = 0; //只能在游戏界面使用的道具
    public static final byte FIGHT_USER = 1; //只能在战斗中使用的道具
    public static final byte SCREENANDFIGHT_USER = 2; //既可以在游戏界面使用又可以在战斗中使用的道具
    public static final byte NOT_USER = 3; //禁止使用的道具

    /////////////品质段
    public int contor;
    /////////////通用
    public int price; //价格
    public byte userRestrained = SCREENANDFIGHT_USER; //道具使用限制

    /**
     * userRestrained
     * Medicine :该图标是药品的时候 0：单格子物品 1：集合物品
     * */
    public int goodType;

    public abstract Goods getGoods(int number);

    public abstract String allName();

    /**
     * contor packs three permissions: 0 allows buy, sell and drop; 1 buy and sell; 2 buy and drop;
     * 3 buy only; 4 sell and drop; 5 sell only; 6 drop only. Any other value allows none.
     */
    public boolean couldBuy() {
        return contor == 0 || contor == 1 || contor == 2 || contor == 3;
    }

    public boolean couldSell() {
        return contor == 0 || contor == 1 || contor == 4 || contor == 5;
    }

    public boolean couldDrop() {
        return contor == 0 || contor == 2 || contor == 4 || contor == 6;
    }
}
