package com.game.film;

import com.game.map.MapManager;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class FilmManager{
    private FilmPlayer filmPlayer;
    private Film film;
    MapManager mapManager;

    private int playState = -1;

    /**
     * Only film.scriptID is used here; the film object itself is not kept in the film field.
     */
    public FilmManager(MapManager mapManager,Film film) {
        this.mapManager = mapManager;
        filmPlayer = new FilmPlayer(mapManager, film.scriptID);
    }

    /**
     * Advances the player one tick; when filmState reaches FILM_END the map is asked to destroy this
     * manager, so no further calls should follow.
     */
    public void logic() {
        try {
            filmPlayer.logic();
            // 如果影片已经结束，通知map销毁自己
            if (filmPlayer.filmState == FilmPlayer.FILM_END) {
                mapManager.destoryFilmManager();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * filmPlayer is nulled, so logic, paint and key calls after destory would throw.
     */
    public void destory(){
        filmPlayer.destory();
        
        filmPlayer = null;
    }

    public void paint(Graphics g){
        filmPlayer.paint(g);
    }

    public FilmPlayer getPlayer(){
        return filmPlayer;
    }

    public void keyPressedItem(int keyState){
        filmPlayer.keyPressedItem(keyState);
    }
}
