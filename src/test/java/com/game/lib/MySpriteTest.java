/*
 * Checks rules callers of MySprite and MyTiledLayer depend on, using the player's sprite file. The
 * sprite tests cover keeping an action's frame when it is set again, reading collision boxes in
 * map coordinates, colliding with tiles and painting within the clip. The layer test checks that
 * paint sorts its elements by y and that removal keeps the rest in order.
 */
package com.game.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.GameTest;
import com.util.Tools;

/** The rules the sprite's callers rely on, on the player's sprite file (16x24, box 0 the feet). */
public class MySpriteTest extends GameTest {
    private static MySprite walker() {
        return new MySprite("/res/npc/bbb.a", Tools.loadImage("/res/npc/bbb.png"));
    }

    /**
     * Reads one pixel with alpha dropped, so colors compare as 0xRRGGBB.
     */
    private static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void repeatingTheCurrentActionKeepsItPlaying() {
        MySprite s = walker();
        // After one update action 1 is on frame 1. Setting it again keeps frame 1, and the next
        // update wraps to frame 0.
        s.setAction(1);
        s.updateNext();
        assertEquals(1, s.getFrame());
        s.setAction(1);
        assertEquals(1, s.getFrame());
        s.updateNext();
        assertEquals(0, s.getFrame());
        // A different action starts from its frame 0. Action 3 has two frames.
        s.setAction(3);
        assertEquals(0, s.getFrame());
        assertEquals(2, s.getSequenceLength());
    }

    @Test
    public void boxesAreInMapCoordinatesAndAMissingBoxIsZero() {
        MySprite s = walker();
        s.setPosition(30, 40);
        assertEquals(30, s.getX());
        // Box 0 begins 16 below the sprite's top and is 8 high, filling the last 8 of its 24 rows:
        // y 56 to 64 for a sprite at y 40.
        assertEquals(40 + 16, s.getCollidesY(0));
        assertEquals(8, s.getCollidesHeight(0));
        // Box 1 does not exist, and its sizes and position read as 0.
        assertEquals(0, s.getCollidesWidth(1));
        assertEquals(0, s.getCollidesX(1));
        // A rectangle of zero width meets nothing, even one it lies inside.
        assertFalse(MySprite.intersectRect(0, 0, 0, 10, 0, 0, 10, 10));
    }

    @Test
    public void aSpriteWithoutBoxesCollidesWithItsWholeFrame() {
        MySprite s = walker();
        s.setPosition(100, 100);
        // Built from an image alone, this 32x32 sprite has no boxes, so its whole frame collides.
        MySprite point = new MySprite(Image.createImage(32, 32), 32, 32);
        point.setPosition(100, 60);
        assertFalse(s.collidesWith(point));
        // At y 90 the frame spans 90 to 122 and reaches the walker's feet at 116. The 10-high box
        // below spans only 90 to 100 and misses.
        point.setPosition(100, 90);
        assertTrue(s.collidesWith(point));
        point.defaultCollides(0, 0, 32, 10);
        assertFalse(s.collidesWith(point));
    }

    @Test
    public void tileCollisionFindsTheBlockingCellAndTheMapEdgeBlocks() {
        // Tile 5 sits in column 2, row 1. The results show 12-pixel cells.
        short[][] cells = { { 0, 0, 0 }, { 0, 0, 5 }, { 0, 0, 0 } };
        MyTiledLayer layer = new MyTiledLayer(3, 3, null, cells);
        MySprite s = walker();
        s.setPosition(0, 0);
        assertNull(s.collidesWith1(layer, 0));
        s.setPosition(14, 0);
        // At x 14 the 16-wide sprite spans 14 to 30 and its feet span y 16 to 24, so they reach
        // the cell at 24,12 and it is returned.
        assertArrayEquals(new int[] { 24, 12, 12, 12 }, s.collidesWith1(layer, 0));
        s.setPosition(-1, 0);
        // At x -1 the feet cross the left edge, and the cell returned lies off the map at x -12.
        assertArrayEquals(new int[] { -12, 12, 12, 12 }, s.collidesWith1(layer, 0));
    }

    @Test
    public void paintDrawsAtTheTopLeftAndLeavesTheClip() {
        Image screen = Image.createImage(60, 60);
        Graphics g = screen.getGraphics();
        g.setClip(5, 5, 50, 50);
        MySprite s = walker();
        s.setPosition(20, 10);
        s.setTransform(Tools.TRANS_MIRROR);
        s.paint(g);
        // Mirrored, the 16x24 frame still fills x 20 to 35 and y 10 to 33 from its top-left
        // corner, with nothing drawn just outside.
        assertEquals(0x2050e0, pixel(screen, 20, 10));
        assertEquals(0x2050e0, pixel(screen, 35, 33));
        assertEquals(0xffffff, pixel(screen, 19, 10));
        assertEquals(0xffffff, pixel(screen, 36, 10));
        // paint must leave the caller's clip as it found it.
        assertArrayEquals(new int[] { 5, 5, 50, 50 },
                new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() });
        s.setPosition(40, 10);
        // A hidden sprite draws nothing.
        s.setVisbale(false);
        s.paint(g);
        assertEquals(0xffffff, pixel(screen, 40, 10));
    }

    @Test
    public void theLayerDrawsLowerSpritesLaterAndRemovesOnlyItsOwn() throws Exception {
        MyTiledLayer layer = new MyTiledLayer(3, 3, null);
        layer.setArraryData(new short[3][3], MyTiledLayer.TERRA);
        layer.setArraryData(new short[3][3], MyTiledLayer.BUILDING);
        MySprite[] sprites = new MySprite[3];
        for (int i = 0; i < 3; i++) {
            sprites[i] = walker();
            // Added at y 30, 20 and 10, in that order.
            sprites[i].setPosition(0, 30 - 10 * i);
            layer.addMapElement(sprites[i]);
        }
        layer.paint(Image.createImage(60, 60).getGraphics());
        Object[] order = (Object[]) field(layer, "element");
        // After paint the elements run from the highest sprite to the lowest, so lower sprites are
        // drawn later.
        for (int i = 0; i < 3; i++)
            assertSame(sprites[2 - i], field(order[i], "sprite"));

        try {
            // The test expects an ArrayIndexOutOfBoundsException for a sprite never added.
            layer.removeMapElement(walker());
            fail("a sprite not on the layer was removed");
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        // Removing the middle sprite leaves two, still in drawing order.
        layer.removeMapElement(sprites[1]);
        assertEquals(2, ((Integer) field(layer, "elementSize")).intValue());
        assertSame(sprites[2], field(order[0], "sprite"));
        assertSame(sprites[0], field(order[1], "sprite"));
    }
}
