/*
 * Plays a loaded TalkBean one sentence at a time on screen and reports the outcome to a
 * TalkListenerEx, which must be set before setTalkBean. setTalkBean stores the talk and calls
 * reSetTalk. reSetTalk reads the current sentence's show type, name and head and asks the listener
 * to show the NPC face. paint draws according to showType and records the page and option counts
 * that key handling reads later, so a sentence is normally painted before its keys are handled.
 * The C key moves on through keyItem, which follows each sentence's jump index. When the talk
 * ends, the listener receives the return state and a sub-state taken from toState by the selected
 * option.
 */
package com.game.talk;

import com.IScreen;
import com.MainCanvas;
import com.game.GameMain;
import com.util.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TalkManagerEx implements IScreen {

    /**
     * Two large-font lines plus 10 pixels; the bottom text box and the head and name above it are
     * placed from this height.
     */
    public static final int FRAMEHEIGHT = Tools.SPACE_LFONT_HEIGHT * 2 + 10;
    public static final int COMMONTIPWIDTH = 200;

    /**
     * Indexed by NPC ID; index 0 is empty, so ID 0 shows no name box.
     */
    private static String[] npcName = { "", "师傅", "破元真人", "玄元真人", "众人", "管家", "小少爷", "水麒麟", "邪菩萨", "灵智禅师", "李晓峰", "楚湘弟子", "苏幕遮", "枯草", "龙行空", "何子亦", "落羽仙", "翡翠", "王永传", "飞头蛮", "莫凡和尚", "李小乐", "六耳猕猴", "莲瑶", "何伯", "修真者", "王三金", "黑衣人", "凶玉女", "虬龙", "小孩", "妇女", "恶金童", "活石狮", "舍得师妹", "唐鑫掌柜", "雨瑕小师妹", "“我”师兄", "药童", "小丸子师姐", "玉清子师兄", "清连山师兄", "拾花师弟", "海芸", "北岸", "左卫青", "黄浩哲", "戴金鲤", "包子", "董晓碗", "小佳", "小磊", "小杰", "王高", "何鹏", "何护卫", "廖素皮", "周老板", "如花", "似玉", "姚护卫", "割头小鬼", "蛇蝎魔女", "鬼姥姥", "鬼婆婆", "飞头怪", "飞头蛮", "翼犬", "飞麟犬", "野熊", "狂暴熊", "树精", "董绍", "鱼怪", "盔鱼怪", "鱼妖", "百年鱼妖", "六耳猴妖", "女主角", "修真者", "黑衣人", "凶玉女", "虬龙", "恶金童", "石狮", "水麒麟", "老和尚", "蛇蝎魔女" };
    /** 对话内容 */
    private TalkBean talkbean;
    /** 当前显示的字符集 */
    private int currentTalkIndex;
    /** 当前显示的字符集的段落号 */
    private int currentTalkBeanIndex;
    /** 物品点击索引 */
    private int itemIndex;
    /** 文本显示 */
    private int showType;
    /** 返回 */
    private int returnState;
    /**
     * The bean's tostate array, taken in reSetTalk and indexed by selectIndex when the talk ends.
     */
    private int[] returnSubState;
    /** 是不是出现选择框 */
    private boolean isSelectItem;
    /** 文本的长度 */
    private int talkLen;

    /**
     * Set by drawBottomTalk from the frame's page layout; keyItem turns pages while currentPage +
     * 1 is below it.
     */
    private int pageCount;
    private int currentPage;
    /** 选择索引 */
    private int selectIndex = 0;
    /** 选择索引值 */
    private int selectPaintIndex;

    private int selectPage;// 选择文本编辑页数
    /**
     * Filled by drawSelectTalk: selectPaintIndex wraps at element 1 and selectPage is compared
     * with element 0, so selectKeyDown needs a select sentence painted first.
     */
    private int[] selectPageCount;// 选择文本的页数

    /** npc头像显示 */
    private Image head;
    /** npc名字显示 */
    private String talkNpcName;
    /** 对话监听 */
    private TalkListenerEx listenerEx;
    /** 箭头 */
    private Image point;
    private GameMain gameMain;
    private long time;
    /** 头像是否在左边 */
    private boolean headLeft;

    public TalkManagerEx(GameMain gameMain) {
        this.gameMain = gameMain;
        time = System.currentTimeMillis();
    }

    /**
     * 为对话添加对话内容
     */
    public void setTalkBean(TalkBean talkbean, int state, int id) {
        // The paragraph and sentence indexes are not reset here; they start at zero only because
        // the constructor or destroy left them there.
        this.talkbean = talkbean;
        talkbean.setId(id);
        GameMain.systemPrintln(state + "returnState");
        this.returnState = state;
        reSetTalk();
    }

    // --------------------------------对话内容------------------------------//

    /**
     * 对话下一个事件
     */
    private final boolean keyItem() {
        // Returns true when the talk is over; a sentence drawn over several pages first steps
        // through them, so with pageCount 3 two presses return false before the jump index is
        // read.
        if (pageCount > 1) {
            if (currentPage + 1 < pageCount) {
                currentPage++;
                return false;
            }
        }
        pageCount = 0;
        currentPage = 0;
        // 判断是不是对话到尾
        if (talkbean.getPointAt()[currentTalkBeanIndex][currentTalkIndex] == -1) {
            // 接下一条对话与下一段
            if (showType == TalkBean.BOTTOMSELECTSHOW) {
                // A bottom choice skips ahead by the selected option: from index 2 with option 1
                // selected, the next sentence is 2 + 1 + 1 = 4.
                currentTalkIndex++;
                currentTalkIndex += selectIndex;
            } else {
                currentTalkIndex++;
            }
            // Past the paragraph end the next sentence is index 0 of the next paragraph; mission
            // talks hand this case to keyTaskTalk, and leaving the last paragraph ends the talk.
            if (currentTalkIndex >= talkLen) {
                // 下一段
                currentTalkIndex = 0;
                if (talkbean.getTalkType() == TalkBean.MISSTALK) {
                    return keyTaskTalk();
                }
                currentTalkBeanIndex++;
                if (currentTalkBeanIndex >= talkbean.getTalkBeanLen()) {
                    return true;
                }
            }
            return false;
        } else if (talkbean.getPointAt()[currentTalkBeanIndex][currentTalkIndex] == -2) {
            return true;
        } else {
            // Any other value jumps to that sentence within the same paragraph; the paragraph and
            // talkLen stay unchanged.
            currentTalkIndex = (talkbean.getPointAt()[currentTalkBeanIndex][currentTalkIndex]);
            return false;
        }
    }

    private boolean keyTaskTalk() {
        return false;
    }

    /**
     * 选择框向下移动
     */
    private final void selectKeyDown() {
        // selectIndex counts options across pages while selectPaintIndex is the row on the current
        // page; both return to 0 once the last page wraps.
        selectIndex++;
        selectPaintIndex++;
        if (selectPaintIndex >= selectPageCount[1]) {
            selectPaintIndex = 0;
            if (selectPage >= selectPageCount[0]) {
                selectPage = 0;
                selectIndex = 0;
            } else {
                selectPage++;
            }
        }

    }

    /**
     * 选择框向上移动
     */
    private final void selectKeyUp() {
        // selectIndex never drops below 0, and on the first page the cursor stops at the top row
        // instead of wrapping.
        selectIndex--;
        if (selectIndex < 0) {
            selectIndex = 0;
        }
        selectPaintIndex--;
        if (selectPaintIndex < 0) {

            if (selectPage <= 0) {
                selectPage = 0;
                selectPaintIndex = 0;
            } else {
                // The previous page is full, so the cursor goes to its last option.
                selectPage--;
                selectPaintIndex = 2;
            }
        }
    }

    public boolean inti(int num) {
        return true;
    }

    /**
     * 任务对话当前段为空时跳到最后一段
     */
    private void reSetTaskTalk() {
        // createMissionTalkBean allocates every paragraph, so the empty case is a "t" count of
        // zero; index 5 is the last of its six paragraphs.
        if (talkbean.getTalkStr()[currentTalkBeanIndex] == null || talkbean.getTalkStr()[currentTalkBeanIndex].length <= 0) {
            currentTalkBeanIndex = 5;
        }
    }

    /**
     * 设置对话
     */
    private void reSetTalk() {
        headLeft = !headLeft;
        if (talkbean.getTalkType() == TalkBean.MISSTALK) {
            reSetTaskTalk();
        }
        // Choice state is reset for each new sentence: bottom choices start at the first option of
        // the first page, and non-choice sentences set selectIndex to -1.
        showType = talkbean.getShowType()[currentTalkBeanIndex][currentTalkIndex];
        switch (showType) {
        case TalkBean.BOTTOMSELECTSHOW:
            selectIndex = 0;
            selectPaintIndex = 0;
            selectPage = 0;
            isSelectItem = true;
            break;
        case TalkBean.MIDDLESELECTSHOW:
            selectIndex = 0;
            isSelectItem = true;
            break;
        default:
            selectIndex = -1;
            break;
        }
        // Film choice talks force selectIndex to 0, so the toState lookups at the end get an
        // option index even after a non-choice sentence.
        if (TalkBean.type == TalkBean.FILMCHOOSETALK) {
            selectIndex = 0;
        }
        // Length of the current paragraph, which keyItem uses to detect its end.
        talkLen = talkbean.getTalkStr()[currentTalkBeanIndex].length;
        talkNpcName = getNameFromID(talkbean.getNpcID()[currentTalkBeanIndex][currentTalkIndex]);
        head = getHeadFromID(talkbean.getNpcID()[currentTalkBeanIndex][currentTalkIndex]);
        returnSubState = talkbean.getTostate();
        // Middle-screen sentences leave the listener's face untouched; any other show type reports
        // the speaker, face type and static talk type.
        if (showType != TalkBean.MIDDLESHOW) {
            listenerEx.setNpcFace(talkbean.getNpcID()[currentTalkBeanIndex][currentTalkIndex], talkbean.getFaceType()[currentTalkBeanIndex][currentTalkIndex], TalkBean.type);
        }
    }

    /**
     * 去除头像
     */
    private void delImage() {
        head = null;
        // Dropping the finger image makes drawSelectTalk load it again on its next paint.
        point = null;
        listenerEx.destroyNpcFace(talkbean.getNpcID()[currentTalkBeanIndex][currentTalkIndex]);
    }

    public boolean keyPressedItem(int keyCode) {
        switch (keyCode) {
        // Up and down move the cursor, but only for bottom choice boxes. Middle choice sentences
        // ignore them.
        case GAME_KEY_UP:
            showType = talkbean.getShowType()[currentTalkBeanIndex][currentTalkIndex];
            if (showType == TalkBean.BOTTOMSELECTSHOW) {
                selectKeyUp();
            }
            break;
        case GAME_KEY_DOWN:
            showType = talkbean.getShowType()[currentTalkBeanIndex][currentTalkIndex];
            if (showType == TalkBean.BOTTOMSELECTSHOW) {
                selectKeyDown();
            }
            break;
        case GAME_KEY_C:
            // The face is removed before moving on; when keyItem does not end the talk, reSetTalk
            // sets it again, even if only the page changed.
            delImage();
            if (keyItem()) {
                completeMission();
                int type = TalkBean.type;
                GameMain.systemPrintln("val select:" + selectIndex);
                // The sub-state is the toState entry for the chosen option. It is -1 when the file
                // has no toState or when a non-choice sentence ends a talk that is not a film
                // choice, whose selectIndex stays -1.
                listenerEx.returnTalkItem(returnState, returnSubState == null || selectIndex < 0 ? -1 : returnSubState[selectIndex]);
                // With toState 3,4,12,0 in a film choice talk, option 0 returns 3 and starts file
                // 12, while option 1 returns 4 and starts nothing, since 0 is not positive.
                if (type == TalkBean.FILMCHOOSETALK && returnSubState != null && returnSubState[selectIndex + 2] > 0) {
                    listenerEx.initTalk(returnSubState[selectIndex + 2]);
                }
            } else {
                reSetTalk();
            }
            break;
        // The right soft key leaves a bottom choice early with sub-state -1.
        case GAME_KEY_B:
            showType = talkbean.getShowType()[currentTalkBeanIndex][currentTalkIndex];
            if (showType == TalkBean.BOTTOMSELECTSHOW) {
                delImage();
                listenerEx.returnTalkItem(returnState, -1);
            }
            break;
        }
        return false;
    }

    public void checkOverMission() {
        return;
    }

    public boolean keyRepeatedItem(int keyCode) {
        return false;
    }

    public boolean pointerPressedItem(int x, int y) {
        return false;
    }

    public void logic() {
    }

    public void paint(Graphics g) {
        switch (showType) {
        case TalkBean.BOTTOMSELECTSHOW:
            drawSelectTalk(g);
            break;
        case TalkBean.MIDDLESHOW:
            drawMiddleTalk(g);
            break;
        case TalkBean.BOTTOMSHOW:
            drawBottomTalk(g);
            break;
        default:
            break;
        }
    }

    public void destroy() {
        talkbean = null;
        // The shared TalkBean.type is cleared so a film choice type does not carry into the next
        // talk; returnState and the listener are kept.
        TalkBean.type = -1;
        currentTalkBeanIndex = 0;
        currentTalkIndex = 0;
        currentPage = 0;
        pageCount = 0;
        isSelectItem = false;
    }

    public void setListener(TalkListenerEx listener) {
        this.listenerEx = listener;
    }

    /** *************************************画界面 ************************************ */
    private final void drawHeadAndName(Graphics g) {
        // The head sits at the bottom-right corner just above the text frame; the name box sits at
        // the left edge above it, 20 pixels wider and 10 taller than the text.
        if (head != null) {
            g.drawImage(head, MainCanvas.SCREEN_WIDTH - head.getWidth(), MainCanvas.SCREEN_HEIGHT - FRAMEHEIGHT - head.getHeight(), 0);
        }

        if (talkNpcName != null && !talkNpcName.equals("")) {
            GameMain.frame.drawFrameString(g, talkNpcName, 0, MainCanvas.SCREEN_HEIGHT - FRAMEHEIGHT - Tools.defaultFont.getHeight() - 10, Tools.defaultFont.stringWidth(talkNpcName) + 20, Tools.defaultFont.getHeight() + 10, 0xffffff);
        }
    }

    /**
     * 获得对话头像
     * 
     * @param talknpcID
     */
    private final Image getHeadFromID(int talknpcID) {
        // Only these IDs have a head image, with 1000 sharing the image of 10; any other ID gives
        // null and no head is drawn.
        switch (talknpcID) {
        case 1000:
        case 10:
            return Tools.loadImage("/res/npc/head/10.png");
        case 8:
            return Tools.loadImage("/res/npc/head/8.png");
        case 20:
            return Tools.loadImage("/res/npc/head/20.png");
        case 23:
            return Tools.loadImage("/res/npc/head/23.png");
        default:
            break;
        }
        return null;
    }

    /**
     * 获得对话名字
     * 
     * @param talknpcID
     * @return 名字，编号越界时为null
     */
    private final String getNameFromID(int talknpcID) {
        // ID 1000 is shown under the name of ID 10.
        if (talknpcID == 1000) {
            talknpcID = 10;
        }
        if (talknpcID >= 0 && talknpcID < npcName.length) {
            return npcName[talknpcID];
        }
        return null;
    }

    /**
     * 底部文本显示
     * 
     * @param g
     */
    private final void drawBottomTalk(Graphics g) {
        // The returned page count is stored for keyItem, so paging depends on this paint having
        // run for the current sentence.
        pageCount = GameMain.frame.drawPageFrameString(g,
                talkbean.getTalkStr()[currentTalkBeanIndex][currentTalkIndex], 0,
                MainCanvas.SCREEN_HEIGHT - FRAMEHEIGHT, MainCanvas.SCREEN_WIDTH, FRAMEHEIGHT, 0xffffff, currentPage);
        drawHeadAndName(g);
    }

    /**
     * 中间文本显示
     * 
     * @param g
     */
    private final void drawMiddleTalk(Graphics g) {
        // Drawn at a fixed position, COMMONTIPWIDTH wide, with no head or name.
        GameMain.frame.drawFrameString(g,
                talkbean.getTalkStr()[currentTalkBeanIndex][currentTalkIndex],
                120, 160, COMMONTIPWIDTH, 0xffffff);
    }

    /**
     * 底部选择文本显示
     * 
     * @param g
     */
    private final void drawSelectTalk(Graphics g) {
        if (point == null) {
            point = Tools.loadImage("/res/data/talk/finger.png");
        }
        // The options are the sentence text split at "&", and the returned counts drive
        // selectKeyDown.
        selectPageCount = GameMain.frame.drawBottomSelect(g, Tools.splitStr(
                talkbean.getTalkStr()[currentTalkBeanIndex][currentTalkIndex],
                "&"), 0, MainCanvas.SCREEN_HEIGHT - FRAMEHEIGHT, MainCanvas.SCREEN_WIDTH, FRAMEHEIGHT, 0xffffff,
                selectPaintIndex, selectPage, point);
        drawHeadAndName(g);
    }

    public void completeMission() {
    }
}
