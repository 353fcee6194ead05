/*
 * Tests a TriggerListener's film conditions on each logic call and, when all of them pass, has it
 * create the film manager and switch the map to SHOWFLASH. backSecc copies the bound film's
 * gamebuy into GameMain, shows a save reminder and saves. setListener must be called before logic.
 */
package com.game.film;

import com.game.GameMain;
import com.game.map.MapManager;
import com.game.role.Player;
import com.game.tishi.TipBean;

public class FilmTrigger {

    /** Trigger监听者 */
    private TriggerListener listener;
    /** map的引用 */
    private MapManager mapManager;

    public FilmTrigger(MapManager mapManager) {
        this.mapManager = mapManager;
    }

    public void setListener(TriggerListener listener) {
        this.listener = listener;
    }

    /**
     * 检查触发所需要的条件<br/>
     * 所有限制都成立，才触发
     *
     * @return boolean 如果满足触发条件，返回true，否则false
     */
    private boolean checkTrigger() {
        // && stops at the first false check, so the later checks are not called on that tick.
        return listener.checkCompleteMission() && listener.checkGetMission()
                && listener.checkPack() && listener.checkLevel() && listener.checkRect() && listener.checkSence();
    }

    /**
     * 执行逻辑
     */
    public void logic() {
        if (checkTrigger()) {
            // 触发动画播放：创建影片管理类并切换状态
            listener.initFilmManager();
            // The film state is set with film id -1 right after the manager is created.
            listener.setState(MapManager.SHOWFLASH, -1);
        }
    }

    public void backSecc(int filmID) {
        // filmID is not read; the value comes from Player.film and is narrowed to byte.
        GameMain.gamebuy = (byte) Player.film.gamebuy;
        String tipStr = "请及时存档，以免购买商品无效。";
        showTip(new String[]{tipStr});
        GameMain.saveMsg();
    }

    private void showTip(String[] tipStr){
        TipBean tb = new TipBean();
        tb.setTipMessage(tipStr);
        tb.setTipType(TipBean.COMMONTIP);
        tb.setPalyerType(TipBean.MANUAL);
        mapManager.setTip(tb);
    }
}
