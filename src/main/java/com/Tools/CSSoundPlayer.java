package com.Tools;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays a jar resource through MMAPI; a loop count of -1 repeats it forever.
 */
public class CSSoundPlayer {
    private Player player;

    public CSSoundPlayer(String url, String mime, int loop) {
        try {
            player = Manager.createPlayer("".getClass().getResourceAsStream(url), mime);
            player.realize();
            player.setLoopCount(loop);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void play() {
        try {
            player.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void pause() {
        try {
            player.stop();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void destroy() {
        if (player != null)
            player.close();
        player = null;
    }
}
