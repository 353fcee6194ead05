/*
 * Contract for a positioned, sized, typed element that can be shown or hidden, enabled or
 * disabled, painted with a Graphics, and asked through isRemove whether to drop it.
 */
package com.game.lib;

import javax.microedition.lcdui.Graphics;

public interface Layer{
    public void setX(int x);
    public void setY(int y);
    public void setPosition(int x, int y);
    public int getX();
    public int getY();
    public int getWidth();
    public int getHeight();
    public int getType();// 层的类型

    public void setVisbale(boolean visbale);
    public boolean isVisbale();
    public boolean getEnabled();
    public void setEnabled(boolean enabled);

    public void paint(Graphics g);

    public boolean isRemove();// 层是否需要被删除
}
