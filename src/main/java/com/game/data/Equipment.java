/*
 * Models gear and turns a loaded template into a concrete item. When the table loads, the static
 * formulas derive a template's base stats, price and contor from its slot (goodType) and grade.
 * The instance getEquipment then copies the template, adds attribute bonuses and set effects
 * chosen by a prefix number, scales the slot's base stats by forging values and picks a text
 * color. It finishes with setExplainAndColor, which rewrites explain into a tooltip and fills
 * explanArr and color as parallel arrays. getEquipment returns a new object and only reads the
 * template.
 */
package com.game.data;

import com.util.MathFP;
import com.util.Tools;

import java.util.Vector;

/*
 * 装备
 */
public class Equipment
    extends Goods {

    /*
     * 常量区
     */
    public static final int EQUIPMENTARMET = 0; //鞋子
    public static final int EQUIPMENTBOARD = 1; //衣服
    public static final int EQUIPMENTARM = 2; //武器
    public static final int EQUIPMENTGLOVE = 3; //护腕
    public static final int EQUIPMENTSHOES = 4; //头盔
    public static final int EQUIPMENf = 5; //魔符

    public static final int ZHANG = 1;
    public static final int JIAN = 2;
    public static final int QIU = 3;

    /////////////装备基础信息
    public int prefixID = -1; //是什么阶段的装备,即前缀
    public int equipMenfType; //装备类型
    public String equName; //装备名称
    public int attck; //攻击力
    public int defend; //防御力
    public int hp; //生命
    public int mp; //内力
    public int dodge; //闪避
    public int crit; //暴击
    /**
     * Stays -1 unless a set prefix 6 to 10 assigns one; loadEquipment also fills it from the
     * table.
     */
    public int buffid = -1; //装备光效
    public int value = 0; //光效值
    public int armType;
    public int grade; //部署等级
    public int demand; //装备需求级别
    public int wrGrade; //打造等级
    /**
     * Prefixes 6 to 11 set this to 0 to 5 in order; it is -1 otherwise.
     */
    public byte suitIndex = -1; //套装索引
    public int pId = 0;
    public int getType = 0; //装备获取类型

    /////////////魔符属性
    public int babone; //根骨
    public int elf; //灵气
    public int othuse; //气海
    public int aptit; //悟性
    public int speed; //移动速度
    public int celer; //身法
    public int preLev;
    public int wrought; //打造需要的点
    /**
     * Parallel to explanArr: color[i] is the text color of line i, and setExplainAndColor fills
     * both.
     */
    public int[] color;
    public String[] explanArr;

    //////////////////其它信息
    public boolean isUse;

    /**
     * Gear defaults to SCREEN_USER, unlike the SCREENANDFIGHT_USER default in Goods.
     */
    public Equipment() {
        type = Goods.EQUIPMENT;
        userRestrained = Goods.SCREEN_USER;
    }

    /**
     * Indexed by wrGrade for a derived item's text color, with the last entry taken by prefixes 6
     * and up; a wrGrade outside 0 to 6 throws.
     */
    private static final int[] gradeColor = {
        0xffffff, 0x00ff00, 0x3366ff, 0xff00ff, 0xff6600, 0xff0000, 0x8000
    };

    /**
     * Row p holds the prefix text: column 0 for prefixes 0 to 5, and column 1 for prefixes 6 to 11
     * through row p-6.
     */
    private static final String[][] prefix = {
        {
        "专注", "天命"}, {
        "蛮横", "戒律"}, {
        "冥想", "慈悲"}, {
        "灵动", "贪狼"}, {
        "虔诚", "桎梏"}, {
        "", "谜团"}};

    /**
     * Label rows: 0 for the forge level and base stats, 1 for the attributes, 2 for set effects
     * indexed by prefixID-6, and 3 for the required level.
     */
    private static final String[][] intro = {
        {"锻造等级", "+攻击", "+防御", "+内力", "+生命"},
        {"+根骨", "+灵力", "+臂力", "+资质", "+身法", "+速度"},
        {"附加禁魔效果", "附加伤害反弹效果", "附加回蓝效果", "附加吸血效果", "附加定身效果", "如其名，迷一样"},
        {"需要等级"}
    };

    /**
     * Treats the forging points as a percentage of the base stat, using integer division, then
     * adds the forge level. With no points the base comes back unchanged even if wrGrade is set.
     * Example: base 40, wrought 25 and wrGrade 2 give 40 + 10 + 2 = 52.
     */
    private final int getPerp(int perp, int wrought, int wrGrade) {
        if (wrought > 0) {
            return perp + perp * wrought / 100 + wrGrade;
        }
        else {
            return perp;
        }
    }

    /**
     * -1 gives the bare name; 6 and up put the set text in brackets with no level; 0 to 5 add the
     * prefix in brackets plus "+" and perLev. A perN above 11 throws.
     */
    public final String getName(int perN, int perLev) {
        if (perN == -1) {
            return name;
        }
        if (perN >= 6) {
            return "(" + prefix[perN - 6][1] + ")" + name;
        }
        return "(" + prefix[perN][0] + ")" + name + "+" + perLev;
    }

    /**
     * Only records the identifying values, with the slot going into goodType; no stats, price,
     * name or tooltip are computed.
     */
    public static Equipment getEquipment(int id, int equipMenfType, int wrGrade, int perNum, int perLev, int wrought) {
        Equipment et = new Equipment();

        et.id = id;
        et.goodType = equipMenfType;

        et.wrGrade = wrGrade;
        et.prefixID = perNum;
        et.preLev = perLev;
        et.wrought = wrought;

        return et;
    }

    public Equipment getEquipment(int wrGrade, int perNum, int perLev, int wrought) {
        Equipment et = new Equipment();
        et.id = this.id;
        et.wrGrade = wrGrade;
        et.price = this.price;
        // Set prefixes 6 and up always take the last color; otherwise the forge level picks it, so
        // wrGrade 2 selects the third entry.
        et.fontColor = gradeColor[ (perNum >= 6 ? gradeColor.length - 1 :
                                    wrGrade)];
        et.preLev = perLev;
        // equName holds the prefixed display name, while name stays the template's bare name,
        // which getName builds from.
        et.equName = this.getName(perNum, perLev);
        et.name = this.name;
        et.grade = this.grade;
        et.wrought = wrought;
        // The bare description is copied and then rewritten into the full tooltip below, so the
        // source is expected to be a loaded template whose explain is still plain text.
        et.explain = this.explain;
        et.pId = this.pId;
        et.iconIndex = this.iconIndex;
        et.contor = this.contor;
        et.isUse = this.isUse;
        et.goodType = this.goodType;
        et.prefixID = (byte)perNum;
        // Each bonus is perLev doubled, so perLev 3 gives +6 to both attributes of the pair.
        // Prefix 5 and unlisted values add nothing and leave buffid at -1.
        switch (et.prefixID) {
            case 0:
                et.othuse = perLev << 1;
                et.celer = perLev << 1;
                break;
            case 1:
                et.othuse = perLev << 1;
                et.babone = perLev << 1;
                break;
            case 2:
                et.babone = perLev << 1;
                et.elf = perLev << 1;
                break;
            case 3:
                et.celer = perLev << 1;
                et.aptit = perLev << 1;
                break;
            case 4:
                et.elf = perLev << 1;
                et.aptit = perLev << 1;
                break;
            // Prefixes 6 to 10 repeat the attribute pairs of 0 to 4 and add a buff id, its value
            // and a set index.
            case 6:
                et.othuse = perLev << 1;
                et.celer = perLev << 1;
                et.buffid = 20;
                et.value = 5;
                et.suitIndex = 0;
                break;
            case 7:
                et.othuse = perLev << 1;
                et.babone = perLev << 1;
                et.buffid = 13;
                et.value = 10;
                et.suitIndex = 1;
                break;
            case 8:
                et.babone = perLev << 1;
                et.elf = perLev << 1;
                et.buffid = 4;
                et.value = 3;
                et.suitIndex = 2;
                break;
            case 9:
                et.celer = perLev << 1;
                et.aptit = perLev << 1;
                et.buffid = 12;
                et.value = 10;
                et.suitIndex = 3;
                break;
            case 10:
                et.aptit = perLev << 1;
                et.elf = perLev << 1;
                et.buffid = 2;
                et.value = 3;
                et.suitIndex = 4;
                break;
            // The penalty subtracts perLev once, not doubled, from all five attributes, so perLev
            // 4 gives -4 each.
            case 11:
                et.elf = 0 - perLev;
                et.babone = 0 - perLev;
                et.othuse = 0 - perLev;
                et.aptit = 0 - perLev;
                et.celer = 0 - perLev;
                et.suitIndex = 5;
                break;
        }
        // Switches on the template's slot. Each slot scales only its own base stats, and slot 5
        // (EQUIPMENf) keeps them all at 0.
        switch (this.goodType) {
            case Equipment.EQUIPMENTARMET: //鞋子
            case Equipment.EQUIPMENTBOARD: //衣服
                et.defend = getPerp(this.defend, wrought, wrGrade);
                et.mp = getPerp(this.mp, wrought, wrGrade);
                et.hp = getPerp(this.hp, wrought, wrGrade);
                break;
            case Equipment.EQUIPMENTARM: //武器
                et.attck = getPerp(this.attck, wrought, wrGrade);
                et.crit = getPerp(this.crit, wrought, wrGrade);
                break;
            case Equipment.EQUIPMENTGLOVE: //手套
                et.defend = getPerp(this.defend, wrought, wrGrade);
                et.mp = getPerp(this.mp, wrought, wrGrade);
                et.speed = getPerp(this.speed, wrought, wrGrade);
                break;
            case Equipment.EQUIPMENTSHOES: //头盔
                et.defend = getPerp(this.defend, wrought, wrGrade);
                et.hp = getPerp(this.hp, wrought, wrGrade);
                et.speed = getPerp(this.speed, wrought, wrGrade);
                break;
        }

        // Runs last because the tooltip reads every stat and prefix field set above.
        setExplainAndColor(et);
        return et;
    }

    /**
     * Base hp by slot: grade 20 gives 50 for slot 0, 72 for slot 1 and 60 for slot 4; other slots
     * get none.
     */
    public static int getHp(Equipment e) {
        switch (e.goodType) {
            case 0:
                return e.grade * 2 + 10;
            case 1:
                return e.grade * 3 + 12;
            case 4:
                return e.grade * 3;
            default:
                return 0;
        }
    }

    /**
     * Grades from 50 up return 4, which Goods reads as sellable and droppable but not buyable;
     * lower grades return 0, which allows all three.
     */
    public static int getContor(Equipment e) {
        if (e.grade > 49) {
            return 4;
        }
        else {
            return 0;
        }
    }

    /**
     * Grade 20 gives mp 22, 43 and 40 for slots 0, 1 and 3; other slots get none.
     */
    public static int getMp(Equipment e) {
        switch (e.goodType) {
            case 0:
                return e.grade * 1 + 2;
            case 1:
                return e.grade * 2 + 3;
            case 3:
                return e.grade * 2;

            default:
                return 0;
        }
    }

    /**
     * Returns 0 for every slot, so loaded templates have no dodge.
     */
    public static int getDodge(Equipment e) {
        switch (e.goodType) {
            case 2:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Only slot 2 gets crit, one point per 7 grades rounded down, so grade 20 gives 2.
     */
    public static int getCrit(Equipment e) {
        switch (e.goodType) {
            case 2:
                return e.grade / 7;
            default:
                return 0;
        }
    }

//金钱换算方式 :50 + n * n * 5
    public static int getPrice(Equipment e) {
        // Example: grade 10 gives 50 + 500 = 550.
        return 50 + e.grade * e.grade * 5;
    }

    /**
     * Only slot 2 gets attack, five per grade.
     */
    public static int getAttck(Equipment e) {
        switch (e.goodType) {
            case 2:
                return e.grade * 5;
            default:
                return 0;
        }
    }

    /**
     * Multiplies grade by a slot factor in fixed point and adds a flat amount; slot 0 at grade 10
     * is 10 × 2.3 + 5. Slots 2 and 5 get none.
     */
    public static int getDefend(Equipment e) {
        switch (e.goodType) {
            case 0:
                return MathFP.toInt(MathFP.mul(MathFP.toFP(e.grade),
                                               MathFP.toFP("2.3"))) + 5;
            case 1:
                return MathFP.toInt(MathFP.mul(MathFP.toFP(e.grade),
                                               MathFP.toFP("3.4"))) + 8;
            case 3:
                return MathFP.toInt(MathFP.mul(MathFP.toFP(e.grade),
                                               MathFP.toFP("1.3"))) + 4;
            case 4:
                return MathFP.toInt(MathFP.mul(MathFP.toFP(e.grade),
                                               MathFP.toFP("1.5"))) + 3;
            default:
                return 0;
        }
    }

    /**
     * Integer division: grade 20 gives 2 for slot 3 and 5 for slot 4.
     */
    public static int getSpeed(Equipment e) {
        switch (e.goodType) {
            case 3:
                return e.grade * 1 / 7;
            case 4:
                return e.grade * 2 / 7;
            default:
                return 0;
        }
    }

    /**
     * True exactly for prefixID 1 to 6.
     */
    public static boolean couldBeCream(Equipment e) {
        if (e.prefixID >= 1 && e.prefixID < 11 && e.prefixID <= 6) {
            return true;
        }
        else {
            return false;
        }
    }

    //设置信息解释和颜色
    private final static void setExplainAndColor(Equipment e) {
        // The text and the color list grow in step, with each appended line adding one color, so
        // color[i] matches line i of explanArr.
        StringBuffer bs = new StringBuffer();
        Vector vColor = new Vector();
        vColor.addElement(new int[] {
                          0xfbff9a});
        bs.append(e.allName() + "\n");
        // The forge-level line appears only when wrGrade is positive.
        if (e.wrGrade > 0) {
            bs.append(intro[0][0] + e.wrGrade + "\n");
            vColor.addElement(new int[] {
                              0x79ad3b});
        }
        // Base-stat lines for each slot use the values scaled in getEquipment, while slot 5 lists
        // each positive attribute instead.
        switch (e.goodType) {
            case Equipment.EQUIPMENTARM:
                bs.append(intro[0][1] + e.attck + "\n");
                vColor.addElement(new int[] {
                                  0xfe7600});
                break;
            case Equipment.EQUIPMENTARMET:
                bs.append(intro[0][2] + e.defend + "\n");
                bs.append(intro[0][3] + e.mp + "\n");
                vColor.addElement(new int[] {
                                  0xfe7600});
                vColor.addElement(new int[] {
                                  0xfe7600});
                break;
            case Equipment.EQUIPMENTBOARD:
                bs.append(intro[0][2] + e.defend + "\n");
                bs.append(intro[0][3] + e.mp + "\n");
                bs.append(intro[0][4] + e.hp + "\n");
                vColor.addElement(new int[] {
                                  0xfe7600});
                vColor.addElement(new int[] {
                                  0xfe7600});
                vColor.addElement(new int[] {
                                  0xfe7600});
                break;
            case Equipment.EQUIPMENTGLOVE:
                bs.append(intro[0][2] + e.defend + "\n");
                bs.append(intro[0][3] + e.mp + "\n");
                vColor.addElement(new int[] {
                                  0xfe7600});
                vColor.addElement(new int[] {
                                  0xfe7600});
                break;
            case Equipment.EQUIPMENTSHOES:
                bs.append(intro[0][2] + e.defend + "\n");
                bs.append(intro[0][4] + e.hp + "\n");
                vColor.addElement(new int[] {
                                  0xfe7600});
                vColor.addElement(new int[] {
                                  0xfe7600});
                break;
            case EQUIPMENf:
                if (e.elf > 0) {
                    bs.append(intro[1][1] + e.elf + "\n");
                    vColor.addElement(new int[] {
                                      0x23b6d0});
                }
                if (e.aptit > 0) {
                    bs.append(intro[1][3] + e.aptit + "\n");
                    vColor.addElement(new int[] {
                                      0xccb932});
                }
                if (e.othuse > 0) {
                    bs.append(intro[1][2] + e.othuse + "\n");
                    vColor.addElement(new int[] {
                                      0x23b6d0});
                }
                if (e.babone > 0) {
                    bs.append(intro[1][0] + e.babone + "\n");
                    vColor.addElement(new int[] {
                                      0xccb932});
                }
                if (e.celer > 0) {
                    bs.append(intro[1][4] + e.celer + "\n");
                    vColor.addElement(new int[] {
                                      0x23b6d0});
                }
                break;
        }
        // Bonus prefixes list each positive attribute. Prefix 11 shows a single line saying all
        // attributes are reduced, because its negative values would fail the > 0 checks.
        switch (e.prefixID) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                if (e.babone > 0) {
                    bs.append(intro[1][0] + e.babone + "\n");
                    vColor.addElement(new int[] {
                                      0xccb932});
                }
                if (e.elf > 0) {
                    bs.append(intro[1][1] + e.elf + "\n");
                    vColor.addElement(new int[] {
                                      0x23b6d0});
                }
                if (e.othuse > 0) {
                    bs.append(intro[1][2] + e.othuse + "\n");
                    vColor.addElement(new int[] {
                                      0x23b6d0});
                }
                if (e.aptit > 0) {
                    bs.append(intro[1][3] + e.aptit + "\n");
                    vColor.addElement(new int[] {
                                      0xccb932});
                }
                if (e.celer > 0) {
                    bs.append(intro[1][4] + e.celer + "\n");
                    vColor.addElement(new int[] {
                                      0x23b6d0});
                }
                break;
            case 11:
                bs.append("所有属性有所减少！" + "\n");
                vColor.addElement(new int[] {
                                  0xb371dc});
                break;
        }
        // Set prefixes 6 to 11 add their effect line from intro[2]; for prefix 11 it follows the
        // warning line above.
        if (e.prefixID > 5) {
            bs.append(intro[2][e.prefixID - 6] + "\n");
            vColor.addElement(new int[] {
                                  0xb371dc});
        }
        // Crit, dodge and speed lines appear whenever the value is positive, whatever the slot.
        if (e.crit > 0) {
            bs.append("+暴击" + e.crit + "\n");
            vColor.addElement(new int[] {
                              0xfe0007});
        }
        if (e.dodge > 0) {
            bs.append("+闪避" + e.dodge + "\n");
            vColor.addElement(new int[] {
                              0xfe0007});
        }
        if (e.speed > 0) {
            bs.append(intro[1][5] + e.speed + "\n");
            vColor.addElement(new int[] {
                              0x37ff69});
        }

        // Here the color is added before the text; the pairing still holds because each is added
        // once.
        if (e.grade > 0) {
            vColor.addElement(new int[] {
                              0x6167cc});
            bs.append("需要等级" + e.grade + "\n");

        }

        bs.append(e.explain + "\n");
        vColor.addElement(new int[] {
                          0xcccccc});
        // Unpacks the one-element arrays into a plain int array with one entry per tooltip line.
        int[] exp = new int[vColor.size()];
        for (int i = 0; i < vColor.size(); i++) {
            exp[i] = ( (int[]) (vColor.elementAt(i)))[0];
        }
        vColor.removeAllElements();
        vColor = null;
        // explain now holds the whole tooltip, and explanArr splits it back into the lines that
        // color indexes.
        e.explain = bs.toString();
        e.explanArr = Tools.splitStr(e.explain, "\n");
        e.color = exp;
    }

    /**
     * Prefers the prefixed name set by getEquipment; loaded templates have none and show the bare
     * name.
     */
    public String allName() {
        return equName == null ? this.name : equName;
    }

    /**
     * number is not used. The result is derived with forging 0, prefix 0 and level 0, so base
     * stats are unchanged, no bonus is added, and the name takes the prefix-0 text in brackets
     * plus "+0".
     */
    public Goods getGoods(int number) {
        return getEquipment(0, 0, 0, 0);
    }
}
