/*
 * Holds one dialogue loaded from a resource properties file and parses it into parallel arrays
 * indexed first by paragraph, then by sentence. createTalkBean reads the "type" key, stores it in
 * the static type field and picks one of three builders: one for normal and film talks, one for
 * choice and film choice talks, and one for mission talks. Each builder reads the paragraph count.
 * For paragraph i it then reads the sentence count under "t" + i, and each sentence under the key
 * i followed by j, split into five fields. The static type is shared by all instances, so the talk
 * created last decides its value, and the talk screen reads and resets it.
 */
package com.game.talk;

import com.util.Propertys;

public class TalkBean {

	/*
	 * 文件中的编号
	 * */
	public int id;
    public static final String PATH = "/res/data/talk/";// 对话文件路径
    public static final String FLASHPATH = "/res/data/talk/";// 对话文件路径
    public static final String FIGHTHPATH = "/res/data/talk/";// 战斗对话文件路径

    /**
     * Display modes stored per sentence in showType; the talk screen picks its drawing and key
     * handling from them, and a BOTTOMSELECTSHOW sentence holds all its options in one text
     * separated by "&".
     */
    public static final int BOTTOMSHOW = 1;
    public static final int MIDDLESHOW = 2;
    public static final int BOTTOMSELECTSHOW = 3;
    public static final int MIDDLESELECTSHOW = 4;

    /*
     * 每句格式: npcID,showType,faceType,pointAtIndex,内容
     * pointAtIndex: -1 接下一句, -2 结束对话, 其他值为跳转到的索引
     */
    public String[][] talkStr;
    /**
     * These arrays share the outer length talkBeanLen and, for paragraph i, the inner length read
     * from "t" + i, so one [paragraph][sentence] pair addresses the same sentence in each of them.
     */
    public int[][] npcID;
    public int[][] showType;
    public int[][] faceType;
    public int[][] pointAtIndex;
    /**
     * Sub-states reported when the talk ends, indexed by the chosen option; it stays null when
     * toState is "false" and mission talks never fill it, and for film choice talks the entry two
     * places after an option is a talk file ID to start next.
     */
    public int tostate[];
    public int currentPromptIndex;
    /**
     * Paragraph count: the "count" key for normal and choice talks, fixed at 6 for mission talks.
     */
    public int talkBeanLen;
    // 剧情对话类型
    public static int type;

    /**
     * Filled only by createMissionTalkBean; the two optional IDs keep -1 when their key reads
     * "false".
     */
    private int missionID;// 任务ID
    private int completeMissionID = -1;// 完成任务时,完成对应任务
    private int getMissionID = -1;// 得到对应任务

    // Mission类型对话
    public static final int TALKMISSIONRELEASE = 0;// 可释放但未释放状态对话
    public static final int TALKMISSIONUNACCEPT = 1;// 未接状态
    public static final int TALKMISSIONACCEPT = 2;// 接取但还未完成
    public static final int TALKMISSIONUNCOMPLETE = 3;// 完成后给任务前对话状态
    public static final int TALKMISSIONCOMPLETE = 4;// 完成后被完成针对的任务状态
    public static final int TALKMISSIONCOMPLETED = 5;// 完成后再次对话状态

    /**
     * The builders set only NORMALTALK, CHOOSETALK or MISSTALK here, so film talks differ from
     * plain ones only through the static type.
     */
    public int talkType; // 对话类型
    // 剧情类型
    public static final int NORMALTALK = 0;// 剧情对话
    public static final int CHOOSETALK = 1;// 选择对话
    public static final int MISSTALK = 2;// 任务对话
    public static final int FILMTALK = 3;// 剧情对话
    public static final int FILMCHOOSETALK = 4;// 剧情选择对话

    /**
     * 创建一种对话
     * 
     * @param fileName 包文件名
     * @return 一种对话
     */
    public static final TalkBean createTalkBean(String fileName) {
        // The static type is written before dispatch, so even an unknown type that returns null
        // replaces the previous value.
        Propertys ps = Propertys.loadPropertys(fileName);
        type = ps.getIntProperts("type");
        switch (type) {
        case NORMALTALK:
        case FILMTALK:
            return TalkBean.createNomarlTalkBean(ps);
        case CHOOSETALK:
        case FILMCHOOSETALK:
            return TalkBean.createChooseTalkBean(ps);
        case MISSTALK:
            return TalkBean.createMissionTalkBean(ps);
        default:
            return null;
        }
    }

    /**
     * @param ps 对话文件属性
     * @return 普通对话
     */
    public static final TalkBean createNomarlTalkBean(Propertys ps) {
        // 段数
        int paragraphLen = 0;
        // 总字段数
        paragraphLen = ps.getIntProperts("count");
        TalkBean talkBean = new TalkBean();
        talkBean.talkType = TalkBean.NORMALTALK;
        talkBean.talkBeanLen = paragraphLen;
        talkBean.npcID = new int[paragraphLen][];
        talkBean.showType = new int[paragraphLen][];
        talkBean.faceType = new int[paragraphLen][];
        talkBean.pointAtIndex = new int[paragraphLen][];
        talkBean.talkStr = new String[paragraphLen][];
        // A toState value of exactly "false" means no sub-states; any other value is read as an
        // int array.
        if (!ps.getProperts("toState").equals("false")) {
            talkBean.tostate = ps.getIntPropertsArrary("toState");
        }
        for (int i = 0; i < paragraphLen; i++) {
            // The count key is "t" plus the paragraph index, e.g. "t2" for the third paragraph; a
            // count of zero leaves an empty paragraph.
            int sentencelen = ps.getIntProperts("t" + i);
            talkBean.npcID[i] = new int[sentencelen];
            talkBean.npcID[i] = new int[sentencelen];
            talkBean.showType[i] = new int[sentencelen];
            talkBean.faceType[i] = new int[sentencelen];
            talkBean.pointAtIndex[i] = new int[sentencelen];
            talkBean.talkStr[i] = new String[sentencelen];
            for (int j = 0; j < sentencelen; j++) {
                // The two indexes are joined with no separator, so paragraph 2, sentence 3 reads
                // key "23"; fewer than five fields or a non-numeric number field throws at
                // runtime.
                String tmpstr[] = ps.getPropertsArrary(i + "" + j);
                talkBean.npcID[i][j] = Integer.parseInt(tmpstr[0]);
                talkBean.showType[i][j] = Integer.parseInt(tmpstr[1]);
                talkBean.faceType[i][j] = Integer.parseInt(tmpstr[2]);
                talkBean.pointAtIndex[i][j] = Integer.parseInt(tmpstr[3]);
                talkBean.talkStr[i][j] = tmpstr[4];
            }
        }
        return talkBean;
    }

    /**
     * @param talkStrs
     * @param toStates
     * @return TalkBean[]
     */
    public static final TalkBean[] createNomarlTalkBean(String[][] talkStrs, int[][] toStates) {
        return null;
    }

    /**
     * @param ps 对话文件属性
     * @return 选择型对话
     */
    public static final TalkBean createChooseTalkBean(Propertys ps) {
        int paragraphLen = 0;
        paragraphLen = ps.getIntProperts("count");
        TalkBean talkBean = new TalkBean();
        // Film choice talks are tagged CHOOSETALK too; the layout read below matches the normal
        // builder.
        talkBean.talkType = TalkBean.CHOOSETALK;
        talkBean.talkBeanLen = paragraphLen;
        talkBean.npcID = new int[paragraphLen][];
        talkBean.showType = new int[paragraphLen][];
        talkBean.faceType = new int[paragraphLen][];
        talkBean.pointAtIndex = new int[paragraphLen][];
        talkBean.talkStr = new String[paragraphLen][];
        if (!ps.getProperts("toState").equals("false")) {
            talkBean.tostate = ps.getIntPropertsArrary("toState");
        }
        for (int i = 0; i < paragraphLen; i++) {
            int sentencelen = ps.getIntProperts("t" + i);
            talkBean.npcID[i] = new int[sentencelen];
            talkBean.npcID[i] = new int[sentencelen];
            talkBean.showType[i] = new int[sentencelen];
            talkBean.faceType[i] = new int[sentencelen];
            talkBean.pointAtIndex[i] = new int[sentencelen];
            talkBean.talkStr[i] = new String[sentencelen];
            for (int j = 0; j < sentencelen; j++) {
                String tmpstr[] = ps.getPropertsArrary(i + "" + j);
                talkBean.npcID[i][j] = Integer.parseInt(tmpstr[0]);
                talkBean.showType[i][j] = Integer.parseInt(tmpstr[1]);
                talkBean.faceType[i][j] = Integer.parseInt(tmpstr[2]);
                talkBean.pointAtIndex[i][j] = Integer.parseInt(tmpstr[3]);
                talkBean.talkStr[i][j] = tmpstr[4];
            }
        }
        return talkBean;
    }

    /**
     * 创建一种任务对话
     * 
     * @param ps 对话文件属性
     * @return TalkBean
     */
    public static final TalkBean createMissionTalkBean(Propertys ps) {
        int paragraphLen = 0;
        // Six paragraphs, indices 0 to 5, the same range as the TALKMISSION constants; the talk
        // screen falls back to index 5 when a paragraph is empty.
        paragraphLen = 6;
        TalkBean talkBean = new TalkBean();
        // mID is read unconditionally, while completeMID and getMID are read only when their raw
        // value is not "false".
        talkBean.missionID = ps.getIntProperts("mID");// 获取ID
        if (!ps.getProperts("completeMID").equals("false")) {// 如果有值
            talkBean.completeMissionID = ps.getIntProperts("completeMID");
        }
        if (!ps.getProperts("getMID").equals("false")) {
            talkBean.getMissionID = ps.getIntProperts("getMID");
        }
        talkBean.talkType = TalkBean.MISSTALK;
        talkBean.talkBeanLen = paragraphLen;
        talkBean.npcID = new int[paragraphLen][];
        talkBean.showType = new int[paragraphLen][];
        talkBean.faceType = new int[paragraphLen][];
        talkBean.pointAtIndex = new int[paragraphLen][];
        talkBean.talkStr = new String[paragraphLen][];
        // No toState is read for missions, so tostate stays null and the screen reports sub-state
        // -1 at the end.
        for (int i = 0; i < paragraphLen; i++) {
            int sentencelen = ps.getIntProperts("t" + i);
            talkBean.npcID[i] = new int[sentencelen];
            talkBean.npcID[i] = new int[sentencelen];
            talkBean.showType[i] = new int[sentencelen];
            talkBean.faceType[i] = new int[sentencelen];
            talkBean.pointAtIndex[i] = new int[sentencelen];
            talkBean.talkStr[i] = new String[sentencelen];
            for (int j = 0; j < sentencelen; j++) {
                String tmpstr[] = ps.getPropertsArrary(i + "" + j);
                talkBean.npcID[i][j] = Integer.parseInt(tmpstr[0]);
                talkBean.showType[i][j] = Integer.parseInt(tmpstr[1]);
                talkBean.faceType[i][j] = Integer.parseInt(tmpstr[2]);
                talkBean.pointAtIndex[i][j] = Integer.parseInt(tmpstr[3]);
                talkBean.talkStr[i][j] = tmpstr[4];
            }
        }
        return talkBean;
    }

    public int[][] getFaceType() {
        return faceType;
    }

    public int[][] getNpcID() {
        return npcID;
    }

    public int[][] getShowType() {
        return showType;
    }

    public String[][] getTalkStr() {
        return talkStr;
    }

    public int[][] getPointAt() {
        return pointAtIndex;
    }

    public int[] getTostate() {
        return tostate;
    }

    public int getMisstionID() {
        return missionID;
    }

    public int getTalkBeanLen() {
        return talkBeanLen;
    }

    public int getTalkType() {
        return talkType;
    }

    /**
     * Returns -1 when the mission file had no completeMID; getGetMissionID does the same for
     * getMID.
     */
    public int getCompleteMissionID() {
        return completeMissionID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGetMissionID() {
        return getMissionID;
    }

}
