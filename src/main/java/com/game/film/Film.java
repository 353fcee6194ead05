/*
 * Describes one cutscene: which script it plays, its type, and the conditions that trigger it,
 * such as scene, area, missions and level. createFilm builds one by reading each numeric property
 * of a film resource and passing it to the constructor. The id argument is stored as given and is
 * not read from the file.
 */
package com.game.film;

import com.util.Propertys;

/**
 * 过场动画的载体，每一个该类的对象代表一个过场动画的信息：类型，剧本，出现场景，出现范围，任务条件，等级条件等。
 * 通过 createFilm 从 /res/film/film{id}.txt 读取。
 */
public class Film {
    public static final int NORMAL = 0;// 普通电影
    public static final int SPECIFIC = 1;// 特殊电影

    public int scriptID;// 对应的script文件
    public int id;// 影片id

    public int filmTpye;// 影片的类型

    public int specificID;// 特殊电影的id

    public int[] goods;
    public int getMissionID;// 触发条件：需要获得的任务
    public int completeMissionID;// 触发条件：需要完成的任务
    public int[] rect;// 触发条件：需要到达的区域
    public int senceID;// 触发条件：必须处于该场景下
    public int level;// 触发条件：等级

    public int gamebuy;

    public Film(int type, int scriptid, int specificid, int senceid, int getID, int completeID, int[] rect, int level,
            int id, int gamebuy) {
        this.filmTpye = type;
        this.scriptID = scriptid;
        this.specificID = specificid;
        this.getMissionID = getID;
        this.completeMissionID = completeID;

        this.senceID = senceid;
        this.rect = rect;

        this.level = level;
        this.id = id;
        this.gamebuy = gamebuy;
    }
    static public Film createFilm(int id) {
        // For id 3 the path is /res/film/film3.txt.
        String path = "/res/film/film" + id + ".txt";
        Propertys ps = Propertys.loadPropertys(path);

        int type = ps.getIntProperts("type");
        int scriptId = ps.getIntProperts("scriptID");
        int specificId = ps.getIntProperts("specificID");
        int senceId = ps.getIntProperts("senceID");
        int getMissionId = ps.getIntProperts("getMissionID");
        // Two file keys differ from the field names: "type" fills filmTpye and "completeID" fills
        // completeMissionID.
        int completeId = ps.getIntProperts("completeID");
        // rect is the only array property and is kept as returned, with no length check.
        int[] rect = ps.getIntPropertsArrary("rect");
        int level = ps.getIntProperts("level");
        int gamebuy = ps.getIntProperts("gamebuy");

        return new Film(type, scriptId, specificId, senceId, getMissionId, completeId, rect, level, id, gamebuy);
    }
}
