/*
 * Plays a skill effect through one MySprite as a list of action rows, each holding a sprite
 * action, a play type and a play direction. Each paint first checks the waiting scripted event,
 * then steps the sprite forward or backward as the current row says, then draws it at every added
 * point or at its own position. Events are checked one at a time in the order added: each fires
 * only when its bound action is current and all of its "&"-joined clauses have been met, then the
 * listener gets its ID and the next event starts waiting. Finishing a disappearing row on the last
 * action sets isRemove for the owner to poll. Rows must be added before paint, and a listener must
 * be set before an event can fire.
 */
package com.game.fight.speci;

import com.game.lib.Layer;
import com.game.lib.MySprite;
import com.game.map.trigger.Trianger;
import com.util.Tools;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 技能类
 */
public final class Speci implements Layer {
    /**
     * Shared by every drawn point; this class sets its action, frame and position.
     */
    private MySprite sprite;
    /**
     * Each row is {sprite action, play type, direction}, read through the ACTION, PLAYERTYPE and
     * PLAYERWAY column indices.
     */
    private int[][] action;
    /**
     * Kept equal to action.length by addAction and setAction; next() and the end-of-row checks
     * compare against it.
     */
    private int actionSize;
    private SpeciEventListener eventListener;
    /**
     * Optional {x, y} draw points; when present, paint moves the one sprite to each in turn, so
     * the sprite's own position ends at the last point.
     */
    private int[][] position;

    private final static int ACTION = 0;
    private final static int PLAYERTYPE = 1;
    private final static int PLAYERWAY = 2;

    /**
     * Index into action; next() wraps it to 0 after the last action.
     */
    private int currenPoint;

    /**
     * action starts null, so addAction or setAction must run before paint, next or
     * setCurrenActionPoint, all of which read it.
     */
    public Speci(MySprite sprite) {
        this.sprite = sprite;
    }

    /**
     * The copy shares the source's sprite and listener, so both animate the same sprite; only the
     * action rows are copied, while events and points are not, and the copy starts at point 0.
     */
    public Speci(Speci speci) {
        this(speci, speci.sprite, speci.eventListener);
    }

    /**
     * speci must already have action rows, since setAction reads their length.
     */
    public Speci(Speci speci, MySprite sprite, SpeciEventListener eventListener) {
        copySpeci(speci, sprite, eventListener);
    }

    public final void setListener(SpeciEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * 添加效果显示的坐标点
     */
    public final void addPositions(int x, int y) {
        // The first point creates the array; later ones are appended, so points keep the order
        // they were added.
        if (position == null) {
            position = new int[1][];
            position[0] = new int[]{x, y};
        } else {
            position = Tools.expandArray(position, 1);
            position[position.length - 1] = new int[]{x, y};
        }
    }

    /**
     * type is matched against ONEPLAYER and ONEPLAYERDISAPP; any other value, such as LOOPPLAYER,
     * keeps stepping every paint. playerWay is NEXT or PER.
     */
    public void addAction(int action, int type, int playerWay) {
        if (this.action == null) {
            this.action = new int[][]{{action, type, playerWay}};
        } else {
            this.action = Tools.expandArray(this.action, 1);
            this.action[this.action.length - 1] = new int[]{action, type, playerWay};
        }
        actionSize++;
        // Reapplies the current row each time, so the sprite shows row 0's action as soon as the
        // first row is added.
        setCurrenAction();
    }

    private final void copySpeci(Speci speci, MySprite sprite, SpeciEventListener eventListener) {
        this.sprite = sprite;
        this.eventListener = eventListener;
        setAction(speci.action);
    }

    /**
     * 设置action数组
     *
     * @param action
     */
    public final void setAction(int[][] action) {
        // Each row is copied element by element, so later changes to the caller's array do not
        // reach this skill.
        this.actionSize = action.length;
        this.action = new int[this.actionSize][];
        for (int i = 0; i < this.actionSize; i++) {
            int tem[] = new int[action[i].length];
            for (int j = 0; j < tem.length; j++) {
                tem[j] = action[i][j];
            }
            this.action[i] = tem;
        }
        setCurrenAction();
    }

    /**
     * 播放下一个动作
     */
    public final void next() {
        // With 2 actions the point goes 0,1,0.
        currenPoint++;
        if (currenPoint >= actionSize) {
            currenPoint = 0;
        }
        setCurrenAction();
    }

    /**
     * 设置当前action的值
     *
     * @param actionPoint
     */
    public final void setCurrenActionPoint(int actionPoint) {
        currenPoint = actionPoint;
        setCurrenAction();
    }

    /**
     * 获取当前action
     *
     * @return
     */
    public final int getCurrenPoint() {
        return this.currenPoint;
    }

    private final void setCurrenAction() {
        // Keeps a point set past the end from indexing out of range.
        if (currenPoint >= action.length) {
            return;
        }
        // The new action is set first, so the sequence length read below belongs to it.
        sprite.setAction(action[currenPoint][ACTION]);
        if (action[currenPoint][PLAYERWAY] == 1) {
            //从后面开始播放则需要把当前帧设置到最后一帧
            sprite.setFrame(sprite.getSequenceLength() - 1);
        }
    }

    /**
     * Cleared by the end-of-play branches; paint draws nothing while it is false.
     */
    public boolean visble = true;

    public void paint(Graphics g) {
        if (visble) {
            // Events and frame stepping run before drawing, so each paint shows the frame after
            // this step.
            playerFrame();
            if (position != null) {
                // The same sprite is drawn once per point, e.g. two points give two copies of the
                // frame in one paint.
                for (int i = 0; i < position.length; i++) {
                    sprite.setPosition(position[i][0], position[i][1]);
                    sprite.paint(g);
                }
            } else {
                sprite.paint(g);
            }
        }
    }

    /**
     * Indexes action[currenPoint] directly, so currenPoint must lie within action.
     */
    private final void playerFrame() {
        itemEvent();
        // A direction other than 0 or 1 leaves the frame unchanged.
        switch (action[currenPoint][PLAYERWAY]) {
            case 0:
                itemNext();
                break;
            case 1:
                //往回播放
                itemPer();
                break;
        }
    }

    /**
     * 一次播放
     */
    public final static int ONEPLAYER = 1;
    /**
     * 一次播放完成时就消失
     */
    public final static int ONEPLAYERDISAPP = 2;
    /**
     * 循环播放
     */
    public final static int LOOPPLAYER = -1;


    /**
     * 向下播放
     */
    public final static int NEXT = 0;
    /**
     * 向上播放
     */
    public final static int PER = 1;

    /**
     * Events in the order added; eventIndex counts fired ones and currenEvent is the one waiting,
     * null once all have fired.
     */
    private Vector event;
    private int eventIndex;
    private Event currenEvent;
    private boolean isRemove;

    /**
     * 添加事件
     *
     * @param eventCode
     * @param bingAction
     * @param eventID
     */
    public final void addEve(String eventCode, int bingAction, int eventID) {
        Event tem = new Event();
        tem.eventCode = eventCode;
        tem.bingAction = bingAction;
        tem.eventID = eventID;
        // The first event added becomes the waiting one; later ones wait in the vector for their
        // turn.
        if (event == null) {
            event = new Vector();
            currenEvent = tem;
        }
        event.addElement(tem);
    }

    /**
     * 技能执行保内事件
     */
    private final void itemEvent() {
        // Only the waiting event is tested, and only while its bound action is current; it waits
        // until next() reaches that point.
        if ((currenEvent != null) && (currenEvent.bingAction == currenPoint)) {
            //执行事件
            if (parseCondtion(currenEvent.eventCode)) {
                eventIndex++;
                // The listener runs before the next event is chosen and before the clause state is
                // cleared.
                eventListener.itemEvent(currenEvent.eventID);
                // The fired Event stays in the vector, so -1 keeps it from ever matching a point
                // again.
                currenEvent.bingAction = -1;
                currenEvent = null;
                if (eventIndex < event.size()) {
                    currenEvent = (Event) event.elementAt(eventIndex);
                }
                // Clause bits, move flag and mto path are reset so the next event's clauses start
                // from nothing.
                clearEventState();
                System.gc();
            }
        }
    }


    /**
     * ONEPLAYER holds on the last frame. ONEPLAYERDISAPP at the last frame moves to the next row,
     * or on the last row hides the effect and flags removal; e.g. two such rows play row 0, then
     * row 1, then isRemove becomes true.
     */
    private final void itemNext() {
        switch (action[currenPoint][PLAYERTYPE]) {
            case 1:
                if (sprite.getFrame() >= sprite.getSequenceLength() - 1)
                    return;
                break;
            case 2:
                if (sprite.getFrame() >= sprite.getSequenceLength() - 1) {
                    if (currenPoint >= actionSize - 1) {
                        isRemove = true;
                        visble = false;
                    } else {
                        next();
                    }
                    return;
                }
                break;
        }
        sprite.updateNext();
    }

    /**
     * 技能向上播放
     */
    private final void itemPer() {
        // Mirrors itemNext toward frame 0, but ONEPLAYER at frame 0 on the last row also switches
        // the sprite to action 0 and hides it without setting isRemove; on earlier rows it holds.
        switch (action[currenPoint][PLAYERTYPE]) {
            case 1:
                if (sprite.getFrame() <= 0) {
                    if (currenPoint >= actionSize - 1) {
                        sprite.setAction(0);
                        visble = false;
                    }
                    return;
                }
                break;
            case 2:
                if (sprite.getFrame() <= 0) {
                    if (currenPoint >= actionSize - 1) {
                        isRemove = true;
                        sprite.setAction(0);
                        visble = false;
                    } else {
                        next();
                    }
                    return;
                }
                break;
        }
        sprite.updatePrev();
    }

    /**
     * Set once a move or mto clause is met; stops further mto steps and further move bits until
     * the event fires.
     */
    private boolean isMove;

    private final void clearEventState() {
        isMove = false;
        count = 0;
        triMto = null;
    }

    /**
     * One bit per satisfied clause, clause i being bit i; bits accumulate over frames and are never
     * cleared until an event fires.
     */
    private int count = 0;
    /**
     * Created by the current event's mto clause and dropped when the event fires.
     */
    private Trianger triMto;
    /**
     * Clause prefixes are tried in the order x, y, f, move, mto, act, so "f==fLast" is read as a
     * frame clause whose remainder is "==fLast".
     */
    private final static String X = "x";
    private final static String Y = "y";
    private final static String F = "f";
    private final static String FLAST = "fLast";
    private final static String FFRIST = "fFrist";
    private final static String MOVE = "move";
    private final static String MTO = "mto";
    private final static String ACT = "act";

    private final static String GRE = ">";
    private final static String LES = "<";
    private final static String EQU = "=";
    private final static String AND = "&";
    private final static String COM = ",";

    /**
     * if 脚本分析
     *
     * @return
     */
    private final boolean parseCondtion(String condtion) {
        // Clauses are joined with "&". All must be met, though not necessarily in the same frame,
        // because the bits in count persist.
        String str[] = Tools.splitStr(condtion, AND);
        // Bit i is set for clause i, so each clause's bit is fixed by its place in the script.
        for (int i = 0; i < str.length; i++) {
            if (str[i].startsWith(Speci.X)) {
                // substring(1) drops the letter, e.g. "x>=120" tests whether the sprite X is at
                // least 120.
                if (parseSymbol(str[i].substring(1), sprite.getX())) {
                    count |= 1 << i;
                }
            } else if (str[i].startsWith(Speci.Y)) {
                if (parseSymbol(str[i].substring(1), sprite.getY())) {
                    count |= 1 << i;
                }
            } else if (str[i].startsWith(Speci.F)) {
                if (parseSymbol(str[i].substring(1), sprite.getFrame())) {
                    count |= 1 << i;
                }
            } else if (str[i].startsWith(Speci.MOVE)) {
                // substring(4) drops "move"; a clause such as "move=5,0" reaches the single "="
                // branch of parseSymbol, which calls sprite.move(5, 0) on every check, while the
                // bit is set only the first time.
                if (parseSymbol(str[i].substring(4), 0)) {
                    if (!isMove) {
                        isMove = true;
                        count |= 1 << i;
                    }
                }
            } else if (str[i].startsWith(Speci.MTO)) {
                if (!isMove) {
                    // substring(4) drops "mto " with its space, the form addEvent builds; the
                    // target text is split again on every check.
                    String tem[] = Tools.splitStr(str[i].substring(4), COM);
                    if (triMto == null) {
                        // Built once per event, starting at the sprite's position when the clause
                        // is first checked, with speed 15 on both axes.
                        triMto = new Trianger();
                        triMto.setCoil(Tools.str2int(tem[0]), Tools.str2int(tem[1]));
                        triMto.setCurren(sprite.getX(), sprite.getY());
                        triMto.setSpeed(15, 15);
                        triMto.setIntcre(triMto.returnTanAngle());
                    }
                    // resWay -5 sets the bit once X is at or left of the target X, 5 once it is at
                    // or right of it; any other value never sets it.
                    switch (triMto.resWay) {
                        case -5:
                            if (sprite.getX() <= Tools.str2int(tem[0])) {
                                count |= 1 << i;
                                isMove = true;
                            }
                            break;
                        case 5:
                            if (sprite.getX() >= Tools.str2int(tem[0])) {
                                count |= 1 << i;
                                isMove = true;
                            }
                            break;
                    }
                    // The step also runs on the check that reaches the target; after that isMove
                    // stops further steps.
                    sprite.move(triMto.getCurrenX(), triMto.getCurrenY());
                }
            } else if (str[i].startsWith(Speci.ACT)) {
                // Holds while getCollidesWidth(0) is positive.
                if (sprite.getCollidesWidth(0) > 0) {
                    count |= 1 << i;
                }
            }
        }
        // A clause met again sets the same bit, so every clause must have been met.
        if (count == (1 << str.length) - 1) {
            return true;
        }
        return false;
    }

    /**
     * 分析符号并操作
     *
     * @param sym
     * @param value
     * @return
     */
    private boolean parseSymbol(String sym, int value) {
        // Reads ">=", ">", "<>", "<=", "<" and "==" against value; a lone "=" is a move, not a
        // comparison.
        if (sym.startsWith(Speci.GRE)) {
            if (sym.startsWith(Speci.EQU, 1)) {
                if (value >= Tools.str2int(sym.substring(2))) {
                    return true;
                }
            } else if (value > Tools.str2int(sym.substring(1))) {
                return true;
            }
        } else if (sym.startsWith(Speci.LES)) {
            if (sym.startsWith(Speci.GRE, 1)) {
                //<>
                if (value != Tools.str2int(sym.substring(2))) {
                    return true;
                }
            } else if (sym.startsWith(Speci.EQU, 1)) {
                //<=
                if (value <= Tools.str2int(sym.substring(2))) {
                    return true;
                }
            } else if (value < Tools.str2int(sym.substring(1))) {
                //<
                return true;
            }
        } else if (sym.startsWith(Speci.EQU)) {
            //==
            if (!sym.startsWith(Speci.EQU, 1)) {
                // A lone "=" moves the sprite by the two comma-separated numbers and always counts
                // as met, whatever value is.
                String tem[] = Tools.splitStr(sym.substring(1), COM);
                sprite.move(Tools.str2int(tem[0]), Tools.str2int(tem[1]));
                return true;
            }
            //最后一帧
            if (sym.substring(2).equals(Speci.FLAST)) {
                // With a sequence of 8 frames, this holds from frame 7 on.
                if (value >= sprite.getSequenceLength() - 1) {
                    return true;
                }
            } else if (sym.substring(2).equals(Speci.FFRIST)) {
                if (value == 0) {
                    return true;
                }
            } else if (value == Tools.str2int(sym.substring(2))) {
                return true;
            }
        }
        return false;
    }

    public final void setX(int x) {
        sprite.setX(x);
    }

    public final void setY(int y) {
        sprite.setY(y);
    }

    /**
     * paint moves the sprite to each added point, so this position is only what gets drawn when no
     * points were added.
     */
    public final void setPosition(int x, int y) {
        sprite.setPosition(x, y);
    }

    public final int getX() {
        return sprite.getX();
    }

    public final int getY() {
        return sprite.getY();
    }

    public final int getWidth() {
        return sprite.getWidth();
    }

    public final int getHeight() {
        return sprite.getHeight();
    }

    /**
     * Acts on the sprite only; it does not change the visble field that paint checks.
     */
    public final void setVisbale(boolean visible) {
        sprite.setVisbale(visible);
    }

    public final boolean isVisbale() {
        return sprite.isVisbale();
    }

    public final boolean getEnabled() {
        return sprite.getEnabled();
    }

    public final void setEnabled(boolean enabled) {
        sprite.setEnabled(enabled);
    }

    /**
     * Always -1 for a skill effect.
     */
    public final int getType() {
        return -1;
    }

    /**
     * True only after a ONEPLAYERDISAPP row finishes on the last action.
     */
    public final boolean isRemove() {
        return isRemove;
    }
}
