package com.game.data;

public abstract class Data {

    public int id;
    public String name;
    public String explain;
    /**
     * The type codes used here match the Goods constants: MEDICINE 0, EQUIPMENT 1, MISSIONGOODS 2,
     * COMBOGOODS 3.
     */
    public int type; //种类 0：药品 1 装备 2 任务道具 3 组合物品
    public byte iconIndex; //图标索引index,应对一张图里面包含多个图标的情况
    public int fontColor = 0xffffff; //颜色
    public int number; //数量
}
