package com.game.data;

import com.game.fight.Buff;
import com.util.Propertys;
import com.util.Propertysed;

public class Loadsrc {

    public final static Buff[] loadBuff() {
        return null;
    }

    //加载药品
    public final static Medicine[] loadMedicine() {
        // The file must define "count" and then keys "0" to count-1, each holding at least 11
        // fields. A non-numeric field throws a NumberFormatException and aborts the whole load.
        Propertysed goodsps = Propertys.loadPropertys("/res/data/medicine.txt");
        Medicine[] goods = null;
        String[] s = null;
        int len = goodsps.getIntProperts("count");
        goods = new Medicine[len];
        for (int i = 0; i < len; i++) {
            s = goodsps.getPropertsArrary(Integer.toString(i));
            Medicine med = new Medicine();
            med.id = Integer.parseInt(s[0]);
            med.name = s[1];
            med.explain = s[2];
            med.value = Integer.parseInt(s[3]);
            med.price = Integer.parseInt(s[4]);
            med.contor = Integer.parseInt(s[5]);
            med.type = Goods.MEDICINE;
            med.goodType = Integer.parseInt(s[6]);
            med.userType = Integer.parseInt(s[7]);
            // iconIndex and userRestrained are parsed as bytes, so their values must fit in -128
            // to 127.
            med.iconIndex = Byte.parseByte(s[8]);
            med.userRestrained = Byte.parseByte(s[9]);
            med.linkTirckID = Integer.parseInt(s[10]);
            goods[i] = med;
        }
        // The parsed property data is released and a GC is requested before returning, which frees
        // memory before the array is used.
        goodsps.destroy();
        Runtime.getRuntime().gc();
        return goods;
    }

    /*
     * 组合物
     */
    public static ComboGoods[] loadComboGoods() {
        return null;
    }

    /*
     * 任务道具
     */
    public static MissionGoods[] loadMissionGoods() {
        return null;
    }

    /*
     * 装备
     */

    public static Equipment[] loadEquipment() {
        return null;
    }

    /*
     * 技能
     */
    public final static Trick[] loadTrick() {
        return null;
    }
}
