/*
 * Supplies the six conditions that FilmTrigger ANDs together; a condition a film does not use
 * should return true. Also supplies callbacks to bind a film, create and destroy its manager, and
 * set the map state.
 */
package com.game.film;

public interface TriggerListener {
    /**
     * 检查场景条件，如果trigger不需要场景条件，可以直接返回true
     */
    boolean checkSence();
    /**
     * 检查位置条件，如果trigger不需要位置条件，可以直接返回true
     */
    boolean checkRect();
    /**
     * true表示获得指定编号的任务，如果trigger不需要获得任务条件可以直接返回true
     */
    boolean checkGetMission();
    /**
     * 指定的任务已完成时返回true，如果trigger不需要完成任务条件可以直接返回true
     */
    boolean checkCompleteMission();
    /**
     * 包裹里有所需物品时返回true，如果trigger不需要判断包裹可以直接返回true
     */
    boolean checkPack();
    /**
     * trigger所需指定的等级条件，如不需要，直接返回true
     */
    boolean checkLevel();
    /**
     * 设置当前状态
     */
    void setState(int state,int filmID);

    /**
     * 创建影片管理类
     */
    void initFilmManager();

    /**
     * FilmManager calls this once its player reaches FILM_END.
     */
    void destoryFilmManager();

    /**
     * 需要进行绑定的film
     */
    public void bindFilm(int filmID);

    public Film getFilm();
}
