/*
 * Describes one skill effect read from a table row and builds Speci objects from it. loadSpeciBean
 * turns each row of "/res/fight/speci.txt" into a bean; getSpeci loads the sprite file and image
 * from the skill folder and mirrors them according to shifangType and the owner's side.
 * setPosition places the result relative to a Hero by posType, and addEvent attaches the fixed
 * action rows and event scripts for a skill id. addEvent adds the action rows, so it must run
 * before the Speci is painted.
 */
package com.game.fight.speci;

import com.game.data.Loadsrc;
import com.game.fight.FightManager;
import com.game.fight.Hero;
import com.game.lib.MySprite;
import com.util.Tools;

import javax.microedition.lcdui.game.Sprite;

public class SpeciBean {

    //特效类型
    public final static byte SHANGPIAO = 0;
    public final static byte DANDAO = 1;
    public final static byte QHXIAOGUO = 2;
    public int id;//技能id
    public byte type;//取值范围见上的几个常量
    public String name;
    public String file;
    public String img;
    public final static int NONE = 0;
    public final static int LEFT = 1;//和玩家方向一致
    public final static int RIGHT = 2;//和玩家方向相反
    /**
     * Compared with the owner type in getSpeci to choose whether to mirror.
     */
    public int shifangType;
    public byte posType;//特效位置取那个
    public final static byte MIDDILEX_Y = 0;//技能x轴为人物身体中间，Y为人物Y轴
    public final static byte MIDDILEXY = 1;//在人物中心显示
    public final static byte X_MIDDILEY = 2;//人物X轴，Y轴为技能中心
    public final static byte MIDDILEX_UPY = 3;//人物中心X，顶部Y
    public final static byte MIDDILEX_ZXY = 4;//按背最下面的坐标
    public final static byte SPECI_POS = 5; // 玩家坐标
    public int linkId;

    private final static String SKILLPATH = "/res/fight/skill/";

    /**
     * Skills 0 and 2 play one row forward once, firing event 9 on a collision and then event 1 on
     * the last frame. Skill 1 loops row 0 while the mto clause moves the effect, firing event 2 on
     * arrival; its row 1 events wait until the current point becomes 1. Other ids add no rows.
     */
    public static final void addEvent(Speci speci, int speciId, Hero parent) {
        switch (speciId) {
            case 0:
            case 2:
                speci.addAction(0, Speci.ONEPLAYER, Speci.NEXT);
                speci.addEve("act", 0, 9);
                speci.addEve("f==fLast", 0, 1);
                break;
            case 1:
                speci.addAction(0, Speci.LOOPPLAYER, Speci.NEXT);
                speci.addAction(1, Speci.ONEPLAYER, Speci.NEXT);
                // The target is the hero's X and reference Y at the moment this runs, not when the
                // clause is checked.
                speci.addEve("mto " + parent.getX() + "," + parent.getRefPixelY(), 0, 2);
                speci.addEve("act", 1, 9);
                speci.addEve("f==fLast", 1, 1);
                break;
        }
    }

    /**
     * 获得技能
     *
     * @param ownType
     * @return
     */
    public final Speci getSpeci(int ownType) {
        MySprite tem = new MySprite(SKILLPATH + file,
                        Tools.loadImage(SKILLPATH + img));
        // LEFT mirrors when ownType is 2 and RIGHT when it is 1; NONE and other values leave the
        // sprite untransformed.
        switch (shifangType) {
            case LEFT:
                if (ownType == 2) {
                    tem.setTransform(Sprite.TRANS_MIRROR);
                }
                break;
            case RIGHT:
                if (ownType == 1) {
                    tem.setTransform(Sprite.TRANS_MIRROR);
                }
                break;
            default:
                break;
        }
        return new Speci(tem);
    }

    /**
     * 设置显示位置
     *
     * @param speci
     * @param parent
     */
    public final void setPosition(Speci speci, Hero parent) {
        // Most cases add a draw point, which paint uses in place of the sprite position; SPECI_POS
        // instead sets the sprite position one sprite width right of the hero's X for type 1 and
        // left of it otherwise. Other posType values add nothing.
        switch (posType) {
            case SpeciBean.MIDDILEX_Y:
                speci.addPositions(parent.getRefPixelX(), parent.getY());
                break;
            case SpeciBean.MIDDILEXY:
                speci.addPositions(parent.getRefPixelX(), parent.getRefPixelY());
                break;
            case SpeciBean.X_MIDDILEY:
                speci.addPositions(parent.getX(), parent.getRefPixelY());
                break;
            case SpeciBean.MIDDILEX_UPY:
                speci.addPositions(parent.getRefPixelX(), parent.getHeadY());
                break;
            case SpeciBean.MIDDILEX_ZXY:
                // Y comes from FightManager.FIGY[1], not from the hero.
                speci.addPositions(parent.getRefPixelX(), FightManager.FIGY[1]);
                break;
            case SpeciBean.SPECI_POS:
                if (parent.type == 1) {
                    speci.setPosition(parent.getX() + speci.getWidth(), parent.getRefPixelY());
                } else {
                    speci.setPosition(parent.getX() - speci.getWidth(), parent.getRefPixelY());
                }
                break;
        }
    }

    /**
     * 加载技能
     *
     * @return
     */
    public final static SpeciBean[] loadSpeciBean() {
        // id,type,name,file,img,shifangType,posType,linkId
        String[][] s = Loadsrc.loadTable("/res/fight/speci.txt");
        // Each row needs at least eight columns; a non-numeric numeric field throws from parseInt
        // or parseByte and ends the whole load.
        SpeciBean[] beans = new SpeciBean[s.length];
        for (int i = 0; i < s.length; i++) {
            SpeciBean sb = new SpeciBean();
            sb.id = Integer.parseInt(s[i][0]);
            sb.type = Byte.parseByte(s[i][1]);
            sb.name = s[i][2];
            sb.file = s[i][3];
            sb.img = s[i][4];
            sb.shifangType = Integer.parseInt(s[i][5]);
            sb.posType = Byte.parseByte(s[i][6]);
            sb.linkId = Integer.parseInt(s[i][7]);
            beans[i] = sb;
        }
        return beans;
    }
}
