package com.game.lib;

import com.util.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite in one of two modes. SpriteX mode is filled by LoadData: tiles are rectangles of the
 * image, frames place tiles and hold collision boxes (x, y, w, h) and reference points (x, y)
 * relative to the position, and actions are sequences of frames. Frame-grid mode cuts one image
 * into equal frames, row by row. getX/getY are the top-left corner in both modes.
 */
public class MySprite extends MyLayer {
    int tileCount, frameCount, actionCount;
    int[][] tileData, frameData, actionData;
    /** 动作序列 and 序列帧索引; in frame-grid mode sequenceIndex is the grid frame. */
    int actionIndex, sequenceIndex;
    Image image;
    long lastTime;
    boolean firstUpdate;
    boolean disableUpdate;
    boolean nullSprite = true;
    /** Draw-order mark used by MyTiledLayer's covering pass. */
    int mark;
    /** True while box 0 overlaps a blocking tile, as last found by collidesWith1. */
    boolean isCollides;
    /** 0 draws the sprite, 1 draws number with image1 as a digit strip, 2 draws one word frame. */
    public int speciType;

    private int transform;
    private int frameWidth, frameHeight;
    private int[] defaultBox;
    private Image image1;
    private int image1Width, image1Height, image1Frame;
    private int number;

    protected MySprite() {
    }

    public MySprite(String spxName, Image image) {
        LoadData.loadSprite(this, spxName, image);
    }

    public MySprite(byte[] data, Image image) {
        LoadData.loadSprite(this, data, image);
    }

    public MySprite(MySprite sprite) {
        LoadData.copySprite(sprite, this);
        nullSprite = sprite.nullSprite;
    }

    public MySprite(String spxName, String imageName, int speciType) {
        this(spxName, Tools.loadImage(imageName));
        this.speciType = speciType;
    }

    public MySprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        width = frameWidth;
        height = frameHeight;
        nullSprite = false;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /** A frame-grid sprite draws this sheet instead; a number sprite takes its digits from it. */
    public void setImage1(Image image) {
        image1 = image;
    }

    public void setImage1(Image image, int frameWidth, int frameHeight, int frame) {
        image1 = image;
        image1Width = frameWidth;
        image1Height = frameHeight;
        image1Frame = frame;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTransform(int transform) {
        this.transform = transform;
    }

    private boolean isGrid() {
        return frameWidth > 0;
    }

    /** Index into frameData of the current entry of the current action. */
    private int frameIndex() {
        int[] a = actionData[actionIndex];
        return a[a[2] == 1 ? 4 + 2 * sequenceIndex : 4 + sequenceIndex];
    }

    /** An action repeated while it plays keeps its place, so animation goes on. */
    public void setAction(int action) {
        if (action == actionIndex || isGrid())
            return;
        actionIndex = action;
        sequenceIndex = 0;
        firstUpdate = true;
    }

    public int getSequenceLength() {
        if (isGrid())
            return (image.getWidth() / frameWidth) * (image.getHeight() / frameHeight);
        return actionData[actionIndex][1];
    }

    public int getFrame() {
        return sequenceIndex;
    }

    public void setFrame(int frame) {
        sequenceIndex = frame;
    }

    public void nextFrame() {
        sequenceIndex = (sequenceIndex + 1) % getSequenceLength();
    }

    public void prevFrame() {
        int len = getSequenceLength();
        sequenceIndex = (sequenceIndex + len - 1) % len;
    }

    public void updateNext() {
        update(true);
    }

    public void updatePrev() {
        update(false);
    }

    /**
     * One step per call, or, for an action with delays, once the current entry's delay in
     * milliseconds has passed; the first call after setAction only starts that clock.
     */
    private void update(boolean next) {
        if (disableUpdate || nullSprite)
            return;
        if (!isGrid()) {
            long now = System.currentTimeMillis();
            if (firstUpdate) {
                firstUpdate = false;
                lastTime = now;
            }
            int[] a = actionData[actionIndex];
            if (a[2] == 1 && now - lastTime < a[5 + 2 * sequenceIndex])
                return;
            lastTime = now;
        }
        if (next)
            nextFrame();
        else
            prevFrame();
    }

    public void move(int dx, int dy) {
        x += dx;
        y += dy;
    }

    public int getWidth() {
        if (isGrid() || frameData == null)
            return width;
        return frameData[frameIndex()][6];
    }

    public int getHeight() {
        if (isGrid() || frameData == null)
            return height;
        return frameData[frameIndex()][7];
    }

    /** Left offset of a w-wide piece at dx in frame f, mirrored inside the frame when flipped. */
    private int flipX(int[] f, int dx, int w) {
        return transform == Tools.TRANS_MIRROR ? 2 * f[4] + f[6] - dx - w : dx;
    }

    /** Draws only, at x,y in the caller's coordinates, and leaves the clip alone. */
    public void paint(Graphics g) {
        if (!visbale || nullSprite)
            return;
        if (isGrid()) {
            Image img = image1 != null ? image1 : image;
            int cols = img.getWidth() / frameWidth;
            g.drawRegion(img, sequenceIndex % cols * frameWidth, sequenceIndex / cols * frameHeight,
                    frameWidth, frameHeight, transform, x, y, Tools.G_LT);
            return;
        }
        int[] f = frameData[frameIndex()];
        if (speciType == 1) {
            Tools.drawNum(g, image1, number, getRefPixelX0(), getRefPixelY0(), 11, Tools.G_HV);
            return;
        }
        if (speciType == 2) {
            g.drawRegion(image1, image1Frame * image1Width, 0, image1Width, image1Height, 0,
                    getRefPixelX0(), getRefPixelY0(), Tools.G_HV);
            return;
        }
        for (int i = 0, o = 8; i < f[1]; i++, o += 4) {
            int[] t = tileData[f[o]];
            int tr = f[o + 3];
            int w = tr < 4 ? t[2] : t[3];
            if (transform == Tools.TRANS_MIRROR)
                tr = tr < 4 ? tr ^ 2 : tr ^ 1;
            g.drawRegion(image, t[0], t[1], t[2], t[3], tr, x + flipX(f, f[o + 1], w), y + f[o + 2],
                    Tools.G_LT);
        }
    }

    /** Box i of frame f as {x, y, w, h} in map coordinates, or null when the frame has none. */
    private int[] box(int f, int i) {
        if (isGrid()) {
            if (i > 0)
                return null;
            int[] b = defaultBox != null ? defaultBox : new int[] { 0, 0, frameWidth, frameHeight };
            return new int[] { x + b[0], y + b[1], b[2], b[3] };
        }
        int[] d = frameData[f];
        if (i >= d[2])
            return null;
        int o = 8 + 4 * d[1] + 4 * i;
        return new int[] { x + flipX(d, d[o], d[o + 2]), y + d[o + 1], d[o + 2], d[o + 3] };
    }

    private int boxValue(int f, int i, int k) {
        int[] b = box(f, i);
        return b == null ? 0 : b[k];
    }

    private int current() {
        return isGrid() ? 0 : frameIndex();
    }

    public int getCollidesX(int i) {
        return boxValue(current(), i, 0);
    }

    public int getCollidesY(int i) {
        return boxValue(current(), i, 1);
    }

    public int getCollidesWidth(int i) {
        return boxValue(current(), i, 2);
    }

    public int getCollidesHeight(int i) {
        return boxValue(current(), i, 3);
    }

    /** Box i of frame f, whatever the animation shows. */
    public int getCollideX(int f, int i) {
        return boxValue(f, i, 0);
    }

    public int getCollideY(int f, int i) {
        return boxValue(f, i, 1);
    }

    public int getCollideWidth(int f, int i) {
        return boxValue(f, i, 2);
    }

    public int getCollideHeight(int f, int i) {
        return boxValue(f, i, 3);
    }

    /** Sets box 0 of a frame-grid sprite, relative to its position. */
    public void defaultCollides(int x, int y, int w, int h) {
        defaultBox = new int[] { x, y, w, h };
    }

    public int getRefPixelX() {
        return x;
    }

    public int getRefPixelY() {
        return y;
    }

    /** Reference point 0 of the current frame; the frame's centre when it has none. */
    public int getRefPixelX0() {
        int[] d = frameData[frameIndex()];
        if (d[3] == 0)
            return x + getWidth() / 2;
        return x + flipX(d, d[8 + 4 * d[1] + 4 * d[2]], 0);
    }

    public int getRefPixelY0() {
        int[] d = frameData[frameIndex()];
        if (d[3] == 0)
            return y + getHeight() / 2;
        return y + d[9 + 4 * d[1] + 4 * d[2]];
    }

    /** Box 0 against box 0; a sprite whose frame has no box uses its whole frame. */
    public boolean collidesWith(MySprite s) {
        int[] a = box(current(), 0);
        int[] b = s.box(s.current(), 0);
        if (a == null)
            a = new int[] { x, y, getWidth(), getHeight() };
        if (b == null)
            b = new int[] { s.x, s.y, s.getWidth(), s.getHeight() };
        return intersectRect(a[0], a[1], a[2], a[3], b[0], b[1], b[2], b[3]);
    }

    public boolean collidesWith(MySprite s, int box, int otherBox, int flag) {
        return collidesWith(s);
    }

    /**
     * The first blocking cell of the given layer that box 0 overlaps, as {x, y, 12, 12}, or null.
     * Cells outside the map block.
     */
    public int[] collidesWith1(MyTiledLayer t, int layerType) {
        int[] b = box(current(), 0);
        isCollides = false;
        if (b == null)
            return null;
        int w = MyTiledLayer.CELL_WIDTH, h = MyTiledLayer.CELL_HEIGHT;
        for (int row = cell(b[1], h); row <= cell(b[1] + b[3] - 1, h); row++)
            for (int col = cell(b[0], w); col <= cell(b[0] + b[2] - 1, w); col++)
                if (t.getCell(col, row, layerType) != 0) {
                    isCollides = true;
                    return new int[] { col * w, row * h, w, h };
                }
        return null;
    }

    private static int cell(int pixel, int size) {
        return pixel < 0 ? (pixel + 1) / size - 1 : pixel / size;
    }

    public static boolean intersectRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2,
            int h2) {
        return w1 > 0 && h1 > 0 && w2 > 0 && h2 > 0 && x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2
                && y2 < y1 + h1;
    }
}
