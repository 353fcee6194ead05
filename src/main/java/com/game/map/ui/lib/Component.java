package com.game.map.ui.lib;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the UI widgets: a bounding rectangle, a selected index and the shown/enabled flags.
 */
public abstract class Component {
    int x, y;
    int width, height;
    int selectIndex;
    boolean visble = true;
    boolean enabled = true;

    public void setBound(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public abstract void paint(Graphics g);

    public abstract int keyPressedItem(int key);
}
