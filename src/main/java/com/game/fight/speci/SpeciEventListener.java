package com.game.fight.speci;

/**
 * Receives the eventID of each scripted event when its condition is met.
 */
public interface SpeciEventListener {
    /**
     * 执行事件
     *
     * @param code
     */
    public void itemEvent(int code);
}
