package com.game.lib;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the drawable layers: position, size, visibility, enabled flag and layer type.
 */
public abstract class MyLayer implements Layer {
    protected int x, y;
    protected int width, height;
    protected boolean visbale = true;
    protected boolean enabled = true;
    /** 1 marks a map layer, after which MyLayerManager may draw the film mask. */
    protected int layerType;

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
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

    public int getType() {
        return layerType;
    }

    public void setVisbale(boolean visbale) {
        this.visbale = visbale;
    }

    public boolean isVisbale() {
        return visbale;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void paint(Graphics g);

    public boolean isRemove() {
        return false;
    }
}
