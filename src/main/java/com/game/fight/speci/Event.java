package com.game.fight.speci;

/**
 * One scripted condition attached to an action index; fired once, then its bingAction is set to
 * -1.
 */
public class Event {
    String eventCode;//事件脚本
    int bingAction;//事件绑定在那个动作下面
    int eventID;//事件的ID
}
