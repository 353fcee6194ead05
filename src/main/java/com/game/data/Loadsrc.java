/*
 * Builds the game's data arrays from text tables under /res/data, one object per row, filling
 * fields in column order. loadTable reads a count and then the numbered rows, each typed loader
 * parses those columns into its objects, and loadMedicine reads its file directly. Equipment rows
 * carry only identity and grade; the remaining stats come from Equipment's formulas. A row with
 * too few columns or a non-numeric number field throws.
 */
package com.game.data;

import com.game.fight.Buff;
import com.util.Propertys;
import com.util.Propertysed;
import com.util.Tools;

public class Loadsrc {

    /**
     * Rows "0" to count-1 of a table file, each split on ",", read the way loadMedicine reads
     * its file.
     */
    public final static String[][] loadTable(String path) {
        Propertysed ps = Propertys.loadPropertys(path);
        // Rows numbered at or beyond count are never read.
        String[][] rows = new String[ps.getIntProperts("count")][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = ps.getPropertsArrary(Integer.toString(i));
        }
        // The property set is released before returning, and only the split rows are kept.
        ps.destroy();
        return rows;
    }

    //加载buff: id,name,explain,type,value,durativeBout,zuoyong,zuoyongmubiao,youxianji,spiceID,
    //bili,isDiejia,fftype,linkID,iconIndex; the two flags are 1 or 0
    public final static Buff[] loadBuff() {
        String[][] s = loadTable("/res/data/buff.txt");
        Buff[] buffs = new Buff[s.length];
        for (int i = 0; i < s.length; i++) {
            Buff buff = new Buff();
            buff.id = Integer.parseInt(s[i][0]);
            buff.name = s[i][1];
            buff.explain = s[i][2];
            buff.type = Integer.parseInt(s[i][3]);
            buff.value = Integer.parseInt(s[i][4]);
            buff.durativeBout = Integer.parseInt(s[i][5]);
            buff.zuoyong = Integer.parseInt(s[i][6]);
            buff.zuoyongmubiao = Integer.parseInt(s[i][7]);
            buff.youxianji = Integer.parseInt(s[i][8]);
            buff.spiceID = Integer.parseInt(s[i][9]);
            // Any text other than exactly "1" reads as false.
            buff.bili = s[i][10].equals("1");
            buff.isDiejia = s[i][11].equals("1");
            buff.fftype = Integer.parseInt(s[i][12]);
            buff.linkID = Integer.parseInt(s[i][13]);
            // Byte.parseByte limits iconIndex to -128..127, and a larger value throws.
            buff.iconIndex = Byte.parseByte(s[i][14]);
            buffs[i] = buff;
        }
        return buffs;
    }

    //加载药品
    public final static Medicine[] loadMedicine() {
        // Reads the same count-and-numbered-rows layout as loadTable, but inline. It then releases
        // the table and asks for a garbage collection.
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
            med.iconIndex = Byte.parseByte(s[8]);
            // userRestrained comes from the file here, while combo and mission rows keep the
            // SCREENANDFIGHT_USER default from Goods.
            med.userRestrained = Byte.parseByte(s[9]);
            med.linkTirckID = Integer.parseInt(s[10]);
            goods[i] = med;
        }
        goodsps.destroy();
        Runtime.getRuntime().gc();
        return goods;
    }

    /*
     * 组合物
     */
    public static ComboGoods[] loadComboGoods() {
        // id,name,explain,price,contor,goodType,iconIndex,wrought
        String[][] s = loadTable("/res/data/combo.txt");
        ComboGoods[] goods = new ComboGoods[s.length];
        for (int i = 0; i < s.length; i++) {
            ComboGoods combo = new ComboGoods();
            combo.id = Integer.parseInt(s[i][0]);
            combo.name = s[i][1];
            combo.explain = s[i][2];
            combo.price = Integer.parseInt(s[i][3]);
            // contor sets the item's buy, sell and drop rights through Goods.couldBuy, couldSell
            // and couldDrop.
            combo.contor = Integer.parseInt(s[i][4]);
            combo.goodType = Integer.parseInt(s[i][5]);
            combo.iconIndex = Byte.parseByte(s[i][6]);
            combo.wrought = Integer.parseInt(s[i][7]);
            goods[i] = combo;
        }
        return goods;
    }

    /*
     * 任务道具
     */
    public static MissionGoods[] loadMissionGoods() {
        // id,name,explain,contor,iconIndex
        String[][] s = loadTable("/res/data/mission.txt");
        MissionGoods[] goods = new MissionGoods[s.length];
        for (int i = 0; i < s.length; i++) {
            // The MissionGoods constructor fixes price at 10, and no column overrides it.
            MissionGoods mission = new MissionGoods();
            mission.id = Integer.parseInt(s[i][0]);
            mission.name = s[i][1];
            mission.explain = s[i][2];
            mission.contor = Integer.parseInt(s[i][3]);
            mission.iconIndex = Byte.parseByte(s[i][4]);
            goods[i] = mission;
        }
        return goods;
    }

    /*
     * 装备
     */

    public static Equipment[] loadEquipment() {
        // id,name,explain,goodType,grade,pId,equipMenfType,buffid,iconIndex; the stats, price and
        // contor follow from the slot and the grade
        String[][] s = loadTable("/res/data/equipment.txt");
        Equipment[] goods = new Equipment[s.length];
        for (int i = 0; i < s.length; i++) {
            Equipment e = new Equipment();
            e.id = Integer.parseInt(s[i][0]);
            e.name = s[i][1];
            e.explain = s[i][2];
            e.goodType = Integer.parseInt(s[i][3]);
            // goodType and grade must be filled before the derived-stat calls below, because those
            // formulas read them.
            e.grade = Integer.parseInt(s[i][4]);
            e.pId = Integer.parseInt(s[i][5]);
            e.equipMenfType = Integer.parseInt(s[i][6]);
            e.buffid = Integer.parseInt(s[i][7]);
            e.iconIndex = Byte.parseByte(s[i][8]);
            // Example: a goodType 1 row with grade 10 gets hp 42, mp 23, attck 0, price 550 and
            // contor 0.
            e.hp = Equipment.getHp(e);
            e.mp = Equipment.getMp(e);
            e.attck = Equipment.getAttck(e);
            e.defend = Equipment.getDefend(e);
            e.crit = Equipment.getCrit(e);
            e.dodge = Equipment.getDodge(e);
            e.speed = Equipment.getSpeed(e);
            e.price = Equipment.getPrice(e);
            // Grades of 50 and up get contor 4, which allows selling and dropping but not buying.
            e.contor = Equipment.getContor(e);
            goods[i] = e;
        }
        return goods;
    }

    /*
     * 技能
     */
    public final static Trick[] loadTrick() {
        // id,name,explain,type,grade,aimNumber,trickArea,elementType,speciID,value,expendMp,
        // maxSkill,nextID,iconIndex,buffs; buffs is "n" or rows
        // "buffId|receiver|bouts|value|chance" joined by "&"
        String[][] s = loadTable("/res/data/trick.txt");
        Trick[] tricks = new Trick[s.length];
        for (int i = 0; i < s.length; i++) {
            Trick t = new Trick();
            t.id = Integer.parseInt(s[i][0]);
            t.name = s[i][1];
            t.explain = s[i][2];
            t.type = Integer.parseInt(s[i][3]);
            t.grade = Integer.parseInt(s[i][4]);
            t.aimNumber = Integer.parseInt(s[i][5]);
            t.trickArea = Integer.parseInt(s[i][6]);
            t.elementType = Integer.parseInt(s[i][7]);
            t.speciID = Integer.parseInt(s[i][8]);
            t.value = Integer.parseInt(s[i][9]);
            t.expendMp = Integer.parseInt(s[i][10]);
            t.maxSkill = Integer.parseInt(s[i][11]);
            t.nextID = Integer.parseInt(s[i][12]);
            t.iconIndex = Byte.parseByte(s[i][13]);
            // "n" marks a trick without buffs and leaves t.buff untouched. Otherwise each
            // "&"-separated entry becomes one int row, split on "|" by Tools.getIKeyValue.
            if (!s[i][14].equals("n")) {
                String[] rows = Tools.splitStr(s[i][14], "&");
                t.buff = new int[rows.length][];
                for (int j = 0; j < rows.length; j++) {
                    t.buff[j] = Tools.getIKeyValue(rows[j], "|");
                }
            }
            tricks[i] = t;
        }
        return tricks;
    }
}
