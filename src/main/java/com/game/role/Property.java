/*
 * Keeps one character's stats in a 6x8 int table, one row each for level, babone, elf force,
 * muscle, aptitude and celer, together with held tricks, five skill slots, five equipment slots,
 * two pmenf slots and suit bonuses. setProper is the main write path: writing a row's base column
 * recomputes that row's derived columns, and then setCD refreshes crit, dodge and speed, while the
 * "additional" columns take deltas. equipProperty and untilProperty push one item's stats in as
 * positive and then negative deltas, so they have to be called in pairs with the same item.
 * Instances are built from role.txt rows by createProperty, or read and written by setProperty and
 * getProperty in one fixed field order.
 */
package com.game.role;

import com.game.GameMain;
import com.game.Logic.Pack;
import com.game.data.Equipment;
import com.game.data.Trick;
import com.game.rms.ContorStream;
import com.util.MathFP;
import com.util.Propertys;
import com.util.Propertysed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

//角色属性类
public class Property {
    //地图中的人物的ID
    public int roleID;
    //------名字------
    public String name;
    //------------人物头像ID------------
    public static final int Hero1 = 10;
    public static final int Hero2 = 20;
    public static final int Hero3 = 23;
    //--------------------//属性--------------------
    //等级
    public static final byte GRADE = 0;
    //根骨
    public static final byte BABONE = 1;
    //灵力
    public static final byte ELFFORCE = 2;
    //外功
    public static final byte MUSCLE = 3;
    //资质
    public static final byte APTITUDE = 4;
    //敏捷
    public static final byte CELER = 5;

    /**
     * -1 means no complete suit; addSuitNum sets it to the suit's index once five pieces are
     * counted, and it is saved with a +10 offset, so -1 is stored as 9.
     */
    public byte suitIndex = -1;
    /**
     * Worn piece count for each suit index, kept between 0 and 5 by addSuitNum; a suit index must
     * be 0..5 to fit this array.
     */
    public int[] suitNum = new int[6];
    //套装附加属性
    public Vector suit;
    /**
     * Entries are int[]{buffid} from worn pmenf items whose equipMenfType is 0; created lazily by
     * equipProperty.
     */
    public Vector pemfBuff;
    //人物属性:
    //0: 等级；当前经验；升级经验；可分配属性点；已加属性点；武功点；已加武功点
    //1: 基本根骨；附加根骨；当前HP；基本HP上限；附加HP上限
    //2: 基本灵力；附加灵力；当前MP；基本MP上限；附加MP上限
    //3: 基本外功；附加外功；基本攻击；附加攻击
    //4: 基本资质；附加资质；基本防御；附加防御
    //5: 基本敏捷；附加敏捷；基本暴击；附加暴击；基本躲闪；附加躲闪；基本速度；附加速度
    private int[][] proper;
    //武功表
    public Trick[] trick;
    //学习武功位


    public int[] skill = new int[5];
    //装备位

    private Equipment[] equip = new Equipment[5];

    //心法秘笈表

    private Equipment[] pmenf = new Equipment[2];

    //------------人物属性文件------------
    private final static String PROPFILE = "/res/data/role.txt";

    //------临时属性------
    public int temAct, temDefend, temDodge, temCrit;

    static final int ENEMY = 0;
    static final int SPECIALENEMY = 1;
    static final int BOSS = 2;

    /**
     * Clears the four temporary bonuses that getAck, getDefend, getDodge and getCrit add on top of
     * the table values.
     */
    public final void removeAllTempValue() {
        temCrit = 0;
        temDodge = 0;
        temDefend = 0;
        temAct = 0;
    }

    /**
     * Raises the level column only; unlike upGrade, it leaves experience, the level-up threshold
     * and points untouched.
     */
    public void addGrade(int val) {
        proper[GRADE][0] += val;
    }

    /**
     * 重新恢复生命和魔法值
     */
    public void reLive() {
        // Adding the full maximum relies on addHp and addMp clamping to the cap, so any current
        // value ends at the maximum, e.g. 40 + 110 = 150, clamped to 110.
        this.addHp(getMax_hp());
        this.addMp(getMax_mp());
    }

    public boolean isFullyHp() {
        if (this.getMax_hp() == this.getCurrenHp()) {
            return true;
        }
        return false;
    }

    /**
     * 返回可学习武功的武功ID
     *
     * @param trickID
     * @return
     */
    public static final int[][] couldLearnTrick(int trickID) {
        // Each result is {prerequisite trick IDs, {minimum grade}}; null means the ID has no
        // condition, e.g. ID 3 needs tricks 31 and 32 and grade 30.
        switch (trickID) {
            case 2:
                return new int[][]{new int[]{}, {10}};
            case 3:
                return new int[][]{new int[]{31, 32}, {30}};
            case 4:
                return new int[][]{new int[]{}, {20}};
            case 5:
                return new int[][]{new int[]{33, 34}, {50}};
            case 6:
                return new int[][]{new int[]{36}, {30}};
            case 7:
                return new int[][]{new int[]{37}, {10}};
            case 9:
                return new int[][]{new int[]{36}, {20}};
            case 10:
                return new int[][]{new int[]{35, 38}, {50}};
            case 12:
                return new int[][]{new int[]{39}, {20}};
            case 13:
                return new int[][]{new int[]{}, {10}};
            case 14:
                return new int[][]{new int[]{41}, {30}};
            case 15:
                return new int[][]{new int[]{40, 42}, {50}};
            default:
                return null;
        }
    }

    /**
     * 是否有学习武功的条件
     *
     * @param skillID
     * @return
     */
    public boolean couldLearnSkill(int skillID) {
        // Row 0 entries must each be held with a trick grade above 0, and row 1 holds the minimum
        // level; e.g. for ID 5 with trick 33 held but 34 not, it returns false. IDs with no table
        // entry always pass.
        int aa[][] = couldLearnTrick(skillID);
        if (aa == null) {
            return true;
        }
        for (int i = 0; i < aa.length; i++) {
            for (int j = 0; j < aa[i].length; j++) {
                if (i == 0) {
                    if (getTrickGrade(aa[0][j]) <= 0) {
                        return false;
                    }
                } else {
                    if (getGrade() < aa[1][j]) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * All six getEquipAdd methods sum one field over the five slots; empty slots add nothing, so
     * bare slots give 0.
     */
    public int getEquipAddHp() {
        int add = 0;
        if (equip != null) {
            for (int i = 0; i < equip.length; i++) {
                if (equip[i] != null) {
                    add += equip[i].hp;
                }
            }
        }
        return add;
    }

    public int getEquipAddDodge() {
        int add = 0;
        if (equip != null) {
            for (int i = 0; i < equip.length; i++) {
                if (equip[i] != null) {
                    add += equip[i].dodge;
                }
            }
        }
        return add;
    }

    public int getEquipAddCrit() {
        int add = 0;
        if (equip != null) {
            for (int i = 0; i < equip.length; i++) {
                if (equip[i] != null) {
                    add += equip[i].crit;
                }
            }
        }
        return add;
    }

    public int getEquipAddMp() {
        int add = 0;
        if (equip != null) {
            for (int i = 0; i < equip.length; i++) {
                if (equip[i] != null) {
                    add += equip[i].mp;
                }
            }
        }
        return add;
    }

    public int getEquipAddAttack() {
        int add = 0;
        if (equip != null) {
            for (int i = 0; i < equip.length; i++) {
                if (equip[i] != null) {
                    add += equip[i].attck;
                }
            }
        }
        return add;
    }

    public int getEquipAddDefend() {
        int add = 0;
        if (equip != null) {
            for (int i = 0; i < equip.length; i++) {
                if (equip[i] != null) {
                    add += equip[i].defend;
                }
            }
        }
        return add;
    }

    /**
     * Adds the delta to current HP and clamps it to 0..getMax_hp(), where the cap is base cap plus
     * added cap; e.g. max 110, current 100, v = -130 gives -30 and then 0.
     */
    public final void addHp(int v) {
        proper[1][2] += v;
        if (proper[1][2] > getMax_hp()) {
            proper[1][2] = getMax_hp();
        }
        if (proper[1][2] < 0) {
            proper[1][2] = 0;
        }
    }

    /**
     * Same clamp as addHp, but applied to an absolute value instead of a delta.
     */
    public void setHp(int v) {
        proper[1][2] = v;
        if (proper[1][2] > getMax_hp()) {
            proper[1][2] = getMax_hp();
        }
        if (proper[1][2] < 0) {
            proper[1][2] = 0;
        }
    }

    public boolean isFullyMp() {
        if (this.getMax_mp() == this.getCurrenMp()) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors addHp on row 2, clamped to 0..getMax_mp().
     */
    public void addMp(int v) {
        proper[2][2] += v;
        if (proper[2][2] > getMax_mp()) {
            proper[2][2] = getMax_mp();
        }
        if (proper[2][2] < 0) {
            proper[2][2] = 0;
        }
    }

    public void setMp(int v) {
        proper[2][2] = v;
        if (proper[2][2] > getMax_mp()) {
            proper[2][2] = getMax_mp();
        }
        if (proper[2][2] < 0) {
            proper[2][2] = 0;
        }
    }

    /**
     * Raw read with no range check beyond Java's array bounds; column meanings follow the row
     * layout above.
     */
    public int getProper(int type, int properIndex) {
        return proper[type][properIndex];
    }

    /**
     * Columns marked as additions accumulate the value, so equipProperty passes positive deltas
     * and untilProperty negative ones; other columns are assigned. For rows 1 to 5, a column not
     * listed in the row's switch is ignored; row 0 assigns any column.
     */
    public void setProper(int type, int properIndex, int value) {

        switch (type) {
            case 0:
                proper[type][properIndex] = value;
                break;
            case 1:
                switch (properIndex) {
                    case 0://基本
                        // A zero base is skipped, so base babone can never be written as 0;
                        // otherwise the base HP cap becomes 11 per point via gethpMax, e.g. 10
                        // gives 110.
                        if (value != 0) {
                            proper[type][properIndex] = value;
                            proper[type][properIndex + 3] = gethpMax(proper[type][properIndex]);
                            setCD();
                        }
                        break;
                    case 1://附加
                    // Column 1 (added babone) and column 4 (added HP cap) take deltas.
                    case 4:
                        proper[type][properIndex] += value;
                        break;
                    case 2://当前
                    // Current HP and the base cap are stored as given, without the clamp that
                    // setHp applies.
                    case 3://基本上限
                        proper[type][properIndex] = value;
                        break;
                }


                break;

            case 2://////////////////////////////////////////////////////////////////
                switch (properIndex) {
                    case 0://////基本
                        // Same rule as row 1, with 13 MP of cap per point via getmpMax, e.g. 10
                        // gives 130.
                        if (value != 0) {
                            proper[type][properIndex] = value;
                            proper[type][properIndex + 3] = getmpMax(proper[type][properIndex]);
                            setCD();
                        }
                        break;
                    case 1://///附加
                    case 4:///后天加
                        proper[type][properIndex] += value;
                        break;
                    case 2://////当前
                    case 3:
                        proper[type][properIndex] = value;
                        break;
                }
                break;
            case 3:////////////////////////////////////////////////////////////////
                switch (properIndex) {
                    case 0://基本
                        proper[type][properIndex] = value;
                        // getAct returns 4 times its first argument plus its second, and the
                        // second argument here is base aptitude, so base attack = 4*base muscle +
                        // base aptitude, e.g. 10 and 8 give 48.
                        proper[type][properIndex + 2] = getAct(proper[type][properIndex], proper[4][0], proper[5][1]);
                        setCD();
                        break;
                    case 1://////附加
                    case 3:
                        proper[type][properIndex] += value;
                        break;
                    case 2:
                        proper[type][properIndex] = value;
                        break;
                }

                break;
            case 4://////////////////////////////////////////////////////////////////
                switch (properIndex) {
                    case 0://基本
                        proper[type][properIndex] = value;
                        // Base defense is 4 per aptitude point, and base attack is recomputed here
                        // because it depends on aptitude, so it stays correct whichever of the two
                        // is written last.
                        proper[type][properIndex + 2] = getDefo(proper[type][properIndex]);
                        proper[3][properIndex + 2] = getAct(proper[3][properIndex], proper[type][properIndex], proper[5][0]);
                        setCD();
                        break;
                    case 1://////附加
                    case 3:
                        proper[type][properIndex] += value;
                        break;
                    case 2:
                        proper[type][properIndex] = value;
                        break;


                }


                break;
            case 5://////////////////////////////////////////////////////////////////
                switch (properIndex) {
                    case 0://基本
                        proper[type][properIndex] = value;
                        // Base celer is also copied into base speed (column 6) before setCD.
                        proper[type][6] = value;
                        setCD();
                        break;
                    case 1://////附加
                        // Added celer is also added into added speed (column 7), and setZhuanCD
                        // then recomputes added crit and dodge from all the added columns.
                        proper[type][properIndex] += value;
                        proper[type][7] += value;
                        setZhuanCD();
                        break;
                    case 3:
                    // Columns 3, 5 and 7 (added crit, added dodge, added speed) take deltas.
                    case 5:
                    case 7:
                        proper[type][properIndex] += value;
                        break;
                    case 6://基本
                        proper[type][properIndex] = value;
                        break;


                }
                break;

        }



    }

    /**
     * Returns the live table, so any write by a caller changes this character directly;
     * getPrecData does the same.
     */
    public final int[][] getProperData() {
        return proper;
    }

    /**
     * Recomputes base crit, base dodge and base speed from base columns with integer division,
     * e.g. celer 20, muscle 10, elf 10 give crit (40+10+10)/20 = 3 and dodge 60/20 = 3.
     */
    private final void setCD() {
        proper[5][2] = getCrit(proper[5][0], proper[3][0], proper[4][0], proper[2][0]);
        proper[5][4] = getDodge(proper[5][0], proper[4][0], proper[1][0]);
        proper[5][6] = proper[5][0];
    }

    /**
     * Recomputes rather than accumulates, so added crit and dodge always reflect the current total
     * of added celer, muscle and elf; it runs only when added celer is written.
     */
    private final void setZhuanCD() {
        proper[5][3] = getCrit(proper[5][1], proper[3][1], proper[4][1], proper[2][1]);
        proper[5][5] = getDodge(proper[5][1], proper[4][1], proper[1][1]);
    }

    public int[][] getPrecData() {
        return proper;
    }

    /**
     * Replaces the table reference; derived columns are not recomputed.
     */
    public void setPrecData(int[][] p) {
        proper = p;
    }

    public void setPrecData(String[] propers) {
        if (propers != null) {
            // The first load creates the table and takes level, the level-up threshold (column 2)
            // and name from file columns 1 to 3; later loads keep these.
            if (proper == null) {
                proper = new int[6][8];
                setProper(0, 0, Integer.parseInt(propers[1])); //等级
                setProper(0, 2, Integer.parseInt(propers[2])); //经验
                name = propers[3];
            } else {
                // Recounts free points as (level-1)*4 minus current free points plus added points,
                // e.g. level 5, free 3, added 6: 16-3 = 13, then 13+6 = 19.
                int tem = (this.getProper(0, 0) - 1) * 4 - getProper(0, 3);
                setProper(0, 3, tem + getProper(0, 4));
            }
            setProper(1, 0, Integer.parseInt(propers[4])); //根骨
            setProper(2, 0, Integer.parseInt(propers[5])); //灵力
            setProper(5, 0, Integer.parseInt(propers[8])); //敏捷
            // Muscle is written before aptitude, and writing aptitude recomputes attack, so the
            // final attack uses the new aptitude.
            setProper(3, 0, Integer.parseInt(propers[6])); //外功
            setProper(4, 0, Integer.parseInt(propers[7])); //资质
        }
        GameMain.systemPrintln("等级:" + this.getGrade());
        GameMain.systemPrintln("名字：" + name);
        GameMain.systemPrintln("EXP:" + getMaxExp());
        GameMain.systemPrintln("根骨:" + getBabone());
        GameMain.systemPrintln("HP:" + getMax_hp());
        GameMain.systemPrintln("灵力:" + getElf());
        GameMain.systemPrintln("MP:" + getMax_mp());
        GameMain.systemPrintln("外功:" + getMuscle());
        GameMain.systemPrintln("攻击:" + getAck());
        GameMain.systemPrintln("资质:" + getAptitude());
        GameMain.systemPrintln("防御:" + getDefend());
        GameMain.systemPrintln("敏捷:" + getCeler());
        GameMain.systemPrintln("暴击:" + getCrit());
        GameMain.systemPrintln("闪避:" + getDodge());
    }

    //获取角色最大经验值
    public int getMaxExp() {
        // Column 2 is the threshold that setCurrenExp compares current experience against.
        return proper[0][2];
    }

    //获取神速
    public int getSpeed() {
        // Base speed (column 6) plus added speed (column 7).
        return proper[5][6] + proper[5][7];
    }

//获取角色当前的经验值

    public int getCurrenExp() {
        return proper[0][1];
    }

    //获取根骨
    public int getBabone() {
        return proper[1][0] + proper[1][1];
    }

    //获取灵力
    public int getElf() {
        return proper[2][0] + proper[2][1];
    }

    //获取外功
    public int getMuscle() {

        return proper[3][0] + proper[3][1];
    }

    //获取资质
    public int getAptitude() {
        return proper[4][0] + proper[4][1];
    }

    //获取敏捷
    public int getCeler() {
        return proper[5][0] + proper[5][1];
    }

    /**
     * 改变人物的经验值，如果经验足够，则升级，升级时候返回true
     *
     * @param exp
     * @return boolean
     */
    public final boolean setCurrenExp(int exp) {
        // At MAX_GRADE, experience still accumulates but stops at the threshold and never levels
        // up; below it, reaching the threshold calls upGrade and returns true.
        if (proper[GRADE][0] == GameMain.MAX_GRADE) { //已到最大等级无法升级
            proper[GRADE][1] = proper[GRADE][1] + exp;
            if (proper[GRADE][1] >= proper[GRADE][2]) { ////经验不变
                proper[GRADE][1] = proper[GRADE][2];
                return false;
            }
            return false;
        } else {
            // Because upGrade calls setCurrenExp(0), one large gain can give several level-ups,
            // yet true is returned once; e.g. grade 2, threshold 140, current 100, +200: grade 3
            // with 160 left against 240, so it stops.
            proper[GRADE][1] = proper[GRADE][1] + exp; ////经验增加
            if (proper[GRADE][1] >= proper[GRADE][2]) { ////升级
                upGrade();
                return true;
            }
            return false;
        }
    }

    /**
     * Carries surplus experience over, sets the next threshold from getExp, grants 4 +
     * GameMain.extandPoint attribute points and one trick point, and refills HP and MP; base caps
     * are not raised here.
     */
    private final void upGrade() {
        proper[GRADE][0]++;
        proper[GRADE][1] = proper[GRADE][1] - proper[GRADE][2]; //重置当前经验值
        int g = proper[GRADE][0];
        proper[GRADE][2] = this.getExp(g); //设置升级经验值
        proper[GRADE][3] += 4 + GameMain.extandPoint; //添加属性点位
        proper[GRADE][5]++;//添加武功点
        reLive();
        setCurrenExp(0);
    }

    /**
     * 加属性点位
     *
     * @param p
     */
    public final void addProperPoint(int p) {
        // Adds p both to the added-points tally (column 4) and to the free points (column 3);
        // setPrecData's recount adds column 4 back onto the free points.
        proper[GRADE][4] += p;
        proper[GRADE][3] += p;
    }

    /**
     * 获取属性点位
     */
    public final int getProperPoint() {
        return proper[GRADE][3];
    }

    /**
     * 设置属性点位
     *
     * @param p
     */
    public final void setProperPoint(int p) {
        proper[GRADE][3] = p;
    }


    /**
     * 加武功点
     *
     * @param p
     */
    public final void addTrickPoint(int p) {
        // Same pattern for trick points: column 6 tallies added points, column 5 holds the ones
        // available.
        proper[GRADE][6] += p;
        proper[GRADE][5] += p;
    }

    /**
     * 重置招式的成长值
     */
    public final void resetTrickPoint() {
        if (trick == null) {
            return;
        }

        for (int i = 0; i < trick.length; i++) {
            // Every held trick goes back to grade 1; trick entries are assumed non-null, as
            // addTrick never stores null.
            trick[i].grade = 1;
        }

        // Available trick points become level plus the added tally, e.g. level 12 with 3 added
        // gives 15.
        proper[GRADE][5] = getProper(GRADE, 0) + proper[GRADE][6];
    }

    /**
     * 获取武功点
     */
    public final int getTrickPoint() {
        return proper[GRADE][5];
    }

    //获取人物当前等级
    public int getGrade() {
        return proper[GRADE][0];
    }

    //获取当前的生命值
    public int getCurrenHp() {
        return proper[1][2];
    }

    //获取该生物的最大生命值
    public int getMax_hp() {
        // Base cap (column 3) plus added cap (column 4); addHp and setHp clamp against this sum.
        return proper[1][3] + proper[1][4];
    }

    public int getMax_mp() {
        return proper[2][3] + proper[2][4];
    }

    //获取当前的魔法值
    public final int getCurrenMp() {
        return proper[2][2];
    }

//获取输出功力
    public final int getAck() {
        // Base attack, plus attack added by equipment, plus the temporary bonus.
        return proper[3][2] + proper[3][3] + temAct;
    }

    //获取防御值:

    public final int getDefend() {
        return proper[4][2] + proper[4][3] + temDefend;
    }

    //获取神速
    public final int getCelerity() {
        // Gives the same sum as getCeler.
        return proper[5][0] + proper[5][1];
    }

    //获取躲闪几率

    public final int getDodge() {
        return proper[5][4] + proper[5][5] + temDodge;
    }

    //获取武功中的躲闪几率

    public final int getTrickDodge() {
        // Integer average weighting elf force twice, e.g. elf 30 and aptitude 30 give 30.
        int tem = (getElf() * 2 + getAptitude()) / 3;
        // In fixed point, ratio = 0.01t / (0.01t + 3), then scaled by 100; t = 30 gives about 9,
        // and the result rises toward 100 but never reaches it.
        int tem1 = MathFP.div(MathFP.mul(MathFP.toFP(tem),
                                         MathFP.toFP("0.01")),
                              MathFP.mul(MathFP.toFP(tem),
                                         MathFP.toFP("0.01")) +
                              MathFP.toFP(3));
        return MathFP.toInt(MathFP.mul(tem1, MathFP.toFP(100)));

    }
    //获取暴击几率

    public final int getCrit() {
        return proper[5][2] + proper[5][3] + temCrit;
    }

    /**
     * 添加装备
     *
     * @param e
     * @param spoke
     * @return Equi
     */
    public final Equipment addEquipment(Equipment e, int spoke) {

        // Swaps e into the slot and returns the previous item or null; stats are not touched, so
        // equipProperty and untilProperty have to be called separately.
        if (this.getEquip()[spoke] == null) {
            equip[spoke] = e;
            return null;
        } else {
            Equipment tem = this.getEquip()[spoke];
            equip[spoke] = e;
            return tem;
        }
    }

    //添加秘诀

    public final Equipment addPmenf(Equipment e, int spoke) {
        // Same swap for the two pmenf slots.
        if (this.getPmenf()[spoke] == null) {
            pmenf[spoke] = e;
            return null;
        } else {
            Equipment tem = this.getPmenf()[spoke];
            pmenf[spoke] = e;
            return tem;
        }
    }

    //////-----------------------------------武功---------------------------------
    /**
     * 加武功
     *
     * @param tricks
     */
    public final void addTrick(Trick tricks) {
        // Null is ignored; each add copies the array into one a single slot longer, with the new
        // trick last.
        if (tricks == null) {
            return;
        }
        if (trick == null) {
            trick = new Trick[1];
            trick[0] = tricks;
        } else {
            Trick tem[] = trick;
            trick = new Trick[tem.length + 1];
            System.arraycopy(tem, 0, trick, 0, tem.length);
            trick[trick.length - 1] = tricks;
        }
    }

    public final void removeTrick(int trickid) {
        if (trick == null) {
            return;
        }
        // Only the first entry with a matching id is removed; if none matches, the array is
        // unchanged.
        for (int i = 0; i < trick.length; i++) {
            if (trick[i].id != trickid) {
                continue;
            } else {
                trick[i] = null;
                // Moves the null hole one step per pass toward the end, e.g. [A,null,C] becomes
                // [A,C,null], before the last slot is cut off.
                for (int j = 0; j < trick.length - 1; j++) {
                    if (trick[j] == null) {
                        trick[j] = trick[j + 1];
                        trick[j + 1] = null;
                    }
                }
                Trick tem[] = trick;
                trick = new Trick[tem.length - 1];
                System.arraycopy(tem, 0, trick, 0, tem.length - 1);
                break;
            }
        }
    }

    /**
     * 学习武功
     */
    public void leanTrick(int trickID, int place) {
        // Fetches form 0 of trickID; an empty slot appends it as a new trick, while a used slot
        // replaces the held entries with that id by the form named by nextID.
        Trick t = Pack.getTrick(trickID).getTick(0);
        if (t != null) {
            if (skill[place] == 0) {
                addTrick(t);
            } else {
                Trick tt = Pack.getTrick(t.nextID).getTick(0);
                for (int i = 0; i < trick.length; i++) {
                    if (trickID == trick[i].id) {
                        trick[i] = null;
                        trick[i] = tt;
                    }
                }
            }
            // The slot records trickID whichever branch ran.
            skill[place] = trickID;
        }

    }

    //返回人物的一项武功的成长值
    public int getTrickGrade(int trickID) {
        // Returns 0 when no trick with that id is held or the list is empty, which couldLearnSkill
        // treats as not learned.
        if (trick != null) {
            for (int i = 0; i < trick.length; i++) {
                if (trick[i].id == trickID) {
                    return trick[i].grade;
                }
            }
        }
        return 0;
    }

    /**
     * 按位置返回武功
     *
     * @param i int
     * @return Trick
     */
    public final Trick getTrick(int i) {
        // Returns null when no tricks are held, and throws for an index at or past the end.
        if (trick == null) {
            return null;
        }
        if (i < trick.length) {
            return trick[i];
        } else {
            throw new ArrayIndexOutOfBoundsException(i);
        }

    }

    public final Trick getTrickID(int trickID) {
        if (trick == null) {
            return null;
        }

        // Returns the first match or null; mituangAdd relies on the null.
        for (int i = 0; i < trick.length; i++) {
            if (trick[i].id == trickID) {
                return trick[i];
            }
        }

        return null;
    }

    /**
     * 返回装备
     *
     * @param i int
     * @return Equipment
     */
    public final Equipment getEquipment(int i) {
        return this.getEquip()[i];
    }

    //返回秘诀:

    public final Equipment getPmenf(int i) {
        return this.getPmenf()[i];
    }

    ////////-----------------------------------------------------------------------------------------------
    //////////------------------------------------人物属性存储------------------------------------

    /**
     * 装上装备再，ｐｒｏｐｅｒｔｙ的改变
     *
     * @param e Equipment
     */
    public final void equipProperty(Equipment e) {
        // The suit count is updated first, so setSuit below already sees the new piece and a fifth
        // piece can grant the suit trick.
        this.addSuitNum(true, e.suitIndex);
        this.setProper(1, 1, e.babone);
        this.setProper(2, 1, e.elf);
        this.setProper(3, 1, e.othuse);
        this.setProper(4, 1, e.aptit);
        // Added defense = item defense + 4 per aptitude point.
        this.setProper(4, 3, (e.defend + getDefo(e.aptit))); ////maxdefend 防御力
        // getAct gives 4*othuse + speed, e.g. attck 10, othuse 5, speed 2 give 10 + 22 = 32.
        this.setProper(3, 3, ((e.attck + getAct(e.othuse, e.speed, e.aptit)))); ////AntckMax 攻击力
        // Added HP cap = item hp + 11 per babone point; the MP line uses 13 per elf point.
        this.setProper(1, 4, (e.hp + this.gethpMax(e.babone))); ////weHpMAx
        this.setProper(2, 4, (e.mp + this.getmpMax(e.elf)));
        // Muscle and elf are added before celer, so the setZhuanCD run triggered here already uses
        // this item's values.
        this.setProper(5, 1, e.celer);
        this.setProper(5, 7, e.speed);
        // goodType 5 items go through the pmenf path: type 0 records a buff id, and any other type
        // grants the trick whose id is buffid.
        if (e.goodType != 5) {
            setSuit(e.buffid, e.value, e.suitIndex);
        } else {
            //////秘诀类型：0 为附加状态，否则为武功
            if (e.equipMenfType == 0) {
                if (pemfBuff == null) {
                    pemfBuff = new Vector(1, 1);
                }
                pemfBuff.addElement(new int[]{e.buffid});
            } else {
                this.addTrick(Pack.getTrick(e.buffid).getTick(0));
            }
        }

    }

    /**
     * Negative suit indexes are ignored; equipping counts up, unequipping counts down and clears
     * suitIndex.
     */
    private void addSuitNum(boolean b, byte suitIndex) {
        if (suitIndex < 0) {
            return;
        }
        if (b) {
            suitNum[suitIndex] += 1;
        } else {
            suitNum[suitIndex] -= 1;
            // Every removed piece of suit 5 drops trick 17, whether or not the set was complete.
            mituangRemove(suitIndex);
            this.suitIndex = -1;
        }
        // Reaching five pieces marks the suit complete and calls mituangAdd; more pieces stay
        // clamped at 5, and mituangAdd skips the trick when trick 17 is already held.
        if (suitNum[suitIndex] >= 5) {
            suitNum[suitIndex] = 5;
            this.suitIndex = suitIndex;
            System.out.println("suitindex:" + suitIndex);
            mituangAdd(suitIndex);
        }
        if (suitNum[suitIndex] < 0) {
            suitNum[suitIndex] = 0;
        }
    }

    /**
     * 加特殊属性
     *
     * @param buffid int
     * @param v      int
     */
    private final void setSuit(int buffid, int v, byte suitIndex) {
        // suit entries are int[]{buffid, value, piece count}; buffid <= 0 is ignored, and a new
        // buffid starts as {buffid, v, 1}.
        if (buffid <= 0) {
            return;
        }
        if (suit != null) {
            int Count = 0;
            for (int i = 0; i < suit.size(); i++) {
                int[] tem = (int[]) suit.elementAt(i);
                if (buffid == tem[0]) {
                    // When the entry's count is 5 or more, its value is halved before v is applied
                    // and doubled again while suitNum shows 5. E.g. {id,16,4} with a fifth piece
                    // v=4 gives 20, count 5, doubled to 40; removing one (v=-4) halves to 20, adds
                    // -4 and gives 16 with count 4.
                    if (tem[2] >= 5) {
                        tem[1] /= 2;
                    }
                    tem[1] += v;
                    if (v > 0) {
                        tem[2]++;
                        if (suitIndex >= 0 && suitNum[suitIndex] >= 5) {
                            tem[1] *= 2;
                        }
                    } else {
                        tem[2]--;
                        // An entry whose count drops to 0 is removed.
                        if (tem[2] <= 0) {
                            suit.removeElement(tem);
                        }
                    }
                    Count++;
                    break;
                }
            }
            if (Count <= 0) {
                int[] tem = new int[]{buffid, v, 1};
                suit.addElement(tem);
            }
        } else {
            suit = new Vector(1, 1);
            int[] tem = new int[]{buffid, v, 1};
            suit.addElement(tem);
        }
    }

    /**
     * 脱下裝備，ｐｒｏｐｅｒｔｙ的改變
     *
     * @param e Equipment
     */
    public final void untilProperty(Equipment e) {
        // Mirrors equipProperty with negated values, so the deltas cancel only when it gets the
        // same item with the same stats.
        this.addSuitNum(false, e.suitIndex);
        this.setProper(1, 1, -e.babone);
        this.setProper(2, 1, -e.elf);
        this.setProper(3, 1, -e.othuse);
        this.setProper(4, 1, -e.aptit);
        this.setProper(4, 3, -(e.defend + getDefo(e.aptit))); ////maxdefend
        this.setProper(3, 3, -(e.attck + getAct(e.othuse, e.speed, e.aptit))); ////AntckMax
        this.setProper(1, 4, -(e.hp + this.gethpMax(e.babone))); ////weHpMAx
        this.setProper(2, 4, -(e.mp + this.getmpMax(e.elf)));
        this.setProper(5, 1, -e.celer);
        this.setProper(5, 7, -e.speed);
        if (e.goodType != 5) {
            setSuit(e.buffid, -e.value, e.suitIndex);
        } else {
            if (e.equipMenfType == 0) {
                if (pemfBuff == null) {
                    return;
                }
                // When only one pmenf buff is held, the whole list is cleared whatever its id;
                // otherwise the first matching id is removed.
                if (pemfBuff.size() == 1) {
                    pemfBuff.removeAllElements();
                    return;
                }
                for (int i = 0; i < pemfBuff.size(); i++) {
                    int[] tem = (int[]) pemfBuff.elementAt(i);
                    if (e.buffid == tem[0]) {
                        pemfBuff.removeElement(tem);
                        return;
                    }
                }

            } else {
                this.removeTrick(e.buffid);
            }
        }

    }

    public static final int getDodge(int cel, int zizhi, int gengu) {

        // Only celer counts, at 3/20 truncated, e.g. 20 gives 3; the other two parameters are not
        // read.
        return cel * 3 / 20;
    }

    public static final int getCrit(int cel, int waig, int zizhi, int ll) {
        // The zizhi parameter is not read, e.g. (2*20 + 10 + 10)/20 = 3.
        return (cel * 2 + waig + ll) / 20;
    }

    public static final int gethpMax(int bebone) {
        // 11 HP of cap per point.
        return bebone * 11;
    }

    public static final int getmpMax(int bebone) {
        // 13 MP of cap per point.
        return bebone * 13;
    }

    public static final int getAct(int waig, int cel, int zizhi) {
        // The third parameter is not read; the result is 4 per first-argument point plus the
        // second argument.
        return (waig * 4 + cel);
    }

    public static final int getDefo(int zizhi) {
        // 4 defense per point.
        return (zizhi * 4);
    }

    public static final int getExp(int grade) {
        // Level-up threshold, e.g. grade 3 gives 9*20 + 60 = 240.
        return grade * grade * 20 + 60;
    }


//-------------------加入新的人物属性---------------------
    public static final Property createProperty(int person) {
        Property pro = null;

        // Returns null when the file has no row for this role id.
        String[] s = getPropertysed(person);
        if (s != null) {
            pro = new Property();

            pro.setPrecData(s);
            pro.roleID = person;
            // Free points are zeroed after loading, and reLive fills HP and MP from the new caps,
            // since current values start at 0.
            pro.setProperPoint(0);
            pro.reLive();
        }
        return pro;
    }


    /**
     * 从人物文件里得到人物属性等级配置
     *
     * @param person int
     * @return String[]
     */
    private static final String[] getPropertysed(int person) {
//加载角色文件
        Propertysed propertysed = Propertys.loadPropertys(PROPFILE);
        //得到角色数量
        int len = propertysed.getIntProperts("count");

        String[] s = null;

        // Rows are keyed "0" to count-1, and row column 0 holds the role id; the first match is
        // returned.
        for (int i = 0; i < len; i++) {
            //加入资源数据
            s = propertysed.getPropertsArrary(Integer.toString(i));
            if (Integer.parseInt(s[0]) == person) {
                return s;
            }
        }
        // When no row matches, the loader is released and a garbage collection is requested before
        // returning null.
        propertysed.destroy();
        Runtime.getRuntime().gc();
        return null;
    }

    /**
     * 根据给定的ID、名字、等级和武功创建人物属性
     */

    public static final Property createProperty(int proID,
                                                String name,
                                                int grade,
                                                int[] tricks) {

        Property pro = new Property();

        // Only the level is set: base stats, caps and experience stay 0 and setCD never runs.
        pro.proper = new int[6][8];
        //设置唯一ＩＤ
        pro.roleID = proID;
        pro.name = name;
        //增加等级
        pro.setProper(0, 0, grade);
        if (tricks != null) {
            pro.trick = new Trick[tricks.length];
            for (int i = 0; i < tricks.length; i++) {
                // Each trick is stored as Pack.getTrick returns it, without choosing a form
                // through getTick.
                pro.trick[i] = Pack.getTrick(tricks[i]);

            }
        }
        return pro;
    }

//初始化Property
    public static final void intiProperty(Property pro) {
        //加载角色文件
        String[] s = getPropertysed(pro.roleID);
        // Reapplies file stats to a table that already exists, so setPrecData keeps level and name
        // and recounts free points.
        if (s != null) {
            pro.setPrecData(s);
        }
    }


    private final int[][] getSuit() {
        if (suit == null) {
            return null;
        }
        // Copies the entry references out of the Vector; returns null when no suit bonus was ever
        // recorded.
        int[][] temp = new int[suit.size()][];
        for (int i = 0; i < suit.size(); i++) {
            temp[i] = (int[]) suit.elementAt(i);
        }
        return temp;
    }

    private final void setSuit(int[][] suitData) {
        if (suit != null) {
            suit.removeAllElements();
        }
        suit = null;
        // Always leaves a fresh Vector, which is empty when suitData is null.
        suit = new Vector(1, 1);
        if (suitData != null) {
            for (int i = 0; i < suitData.length; i++) {
                suit.addElement(suitData[i]);
            }
        }
    }

//-----------------------------------------------

    public static final void setProperty(DataInputStream dis, Property pro) {
        // Reads fields in exactly the order getProperty writes them; any exception is printed and
        // swallowed, leaving pro partly filled.
        try {
            pro.roleID = dis.readShort();
            pro.name = dis.readUTF();
            // The saved table already holds derived columns, so nothing is recomputed after
            // loading.
            pro.proper = ContorStream.toByte2Array(dis);
            pro.setSuit(ContorStream.toByte2Array(dis));
            int len = dis.readShort();
            // A count of 0 leaves pro.trick as it was.
            if (len > 0) {
                pro.trick = new Trick[len];
                for (int i = 0; i < len; i++) {
                    // Each trick is rebuilt from its id and the form index saved from currenSkill.
                    pro.trick[i] = Pack.getTrick(dis.readShort()).getTick(dis.readInt());
                }
            }
            pro.skill = ContorStream.toByte1Array(dis);
            for (int i = 0; i < pro.equip.length; i++) {
                int[] tem = ContorStream.toByte1Array(dis);
                if (tem != null) {
                    Equipment e = (Equipment) Pack.getGoods(1, tem[0]);
                    // The item template is fetched by id, then getEquipment rebuilds it from the
                    // four saved values (wrGrade, prefixID, preLev, wrought).
                    pro.getEquip()[i] = e.getEquipment(tem[1], tem[2], tem[3], tem[4]);
                    e = null;
                }
            }
            for (int i = 0; i < pro.pmenf.length; i++) {
                int[] tem = ContorStream.toByte1Array(dis);
                if (tem != null) {
                    // Pmenf items are stored from the item fetched by id, with no saved extra
                    // values.
                    pro.pmenf[i] = (Equipment) Pack.getGoods(1, tem[0]);
                }
            }
            pro.suitNum = ContorStream.toByte1Array(dis);
            // Subtracting 10 undoes the offset added on save, so 9 becomes -1 again.
            pro.suitIndex = (byte) (dis.readByte() - 10);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the layout setProperty reads, in the same order: role id, name, table, suit, tricks,
     * skills, equipment, pmenf, suitNum, suitIndex.
     */
    public static final void getProperty(DataOutputStream dos, Property pro) {
        try {
            dos.writeShort(pro.roleID);
            dos.writeUTF(pro.name);
            ContorStream.to2ArrayByte(dos, pro.proper);
            ContorStream.to2ArrayByte(dos, pro.getSuit());
            //存武功
            if (pro.trick != null) {
                dos.writeShort(pro.trick.length);
                for (int i = 0; i < pro.trick.length; i++) {
                    dos.writeShort(pro.trick[i].id);
                    dos.writeInt(pro.trick[i].currenSkill);
                }
            } else {
                // A missing trick list is written as count 0, so no trick records follow it.
                dos.writeShort(0);
            }
            ContorStream.to1ArrayByte(dos, pro.skill);
            for (int i = 0; i < pro.equip.length; i++) {
                Equipment tem = pro.equip[i];
                if (tem != null) {
                    // The field order here must match the tem[0..4] reads in setProperty.
                    ContorStream.to1ArrayByte(dos, new int[]{tem.id, tem.wrGrade, tem.prefixID, tem.preLev, tem.wrought});
                } else {
                    ContorStream.to1ArrayByte(dos, null);
                }

            }
            for (int i = 0; i < pro.pmenf.length; i++) {
                Equipment tem = pro.pmenf[i];
                if (tem != null) {
                    ContorStream.to1ArrayByte(dos, new int[]{tem.id});
                } else {
                    ContorStream.to1ArrayByte(dos, null);
                }
            }
            ContorStream.to1ArrayByte(dos, pro.suitNum);
            // The +10 offset stores the -1 "no suit" value as 9.
            int tem = pro.suitIndex + 10;
            dos.writeByte(tem);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ///--------------------------------

    public Equipment[] getEquip() {
        // Returns the live slot array; setProperty and addEquipment write through it.
        return equip;
    }

    public Equipment[] getPmenf() {
        return pmenf;
    }

    /**
     * For suit 5, trick 17 is granted. The probe relies on getTrickID giving null, and the call on
     * it throwing NullPointerException, when trick 17 is not held, so the catch adds it then.
     */
    private void mituangAdd(int e) {
        if (e == 5) {
            try {
                this.getTrickID(17).getTick(2);
            } catch (NullPointerException ex) {
                Trick t = Pack.getTrick(17).getTick(2);
                this.addTrick(t);
            } catch (ArrayIndexOutOfBoundsException ex) {
            }
        }
    }

    private void mituangRemove(int e) {
        // Only suit 5 has a granted trick; only the first held trick 17 is removed.
        if (e == 5) {
            this.removeTrick(17);
        }
    }
//----------------------------
}
