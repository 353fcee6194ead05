/*
 * Fills a MySprite's tile, frame and action tables from the binary sprite format, read either from
 * a resource path or from a byte array, and can deep-copy those tables between sprites or release
 * them. Both loaders check a leading int, a version byte and a byte-order byte against the
 * constants, then read tiles, frames and actions in that order, each section prefixed by its
 * count. Every frame and action row keeps its own length at index 0, which copySprite uses to size
 * its copies. A load error is printed and swallowed, so the caller gets no signal and the sprite
 * may be only partly filled.
 */
package com.game.lib;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public abstract class LoadData {
    /**
     * The first int of the data must equal this value exactly; DataInputStream reads it
     * big-endian.
     */
    public static final int SPX_HEADER = 0x53505258;

    /**
     * The version byte must match exactly; no older or newer version is accepted.
     */
    public static final int SPX_VERSION = 0x21;

    public static final int SPX_BYTE_SEQUENCE_JAVA = 0x01;

    public static final void loadSprite(MySprite mySprite,String spxName, Image image) {
        try {
            // spxName.getClass() is String.class, so a name starting with '/' is resolved from the
            // classpath root. A missing resource gives a null stream, the first readInt then
            // throws, and the catch below prints it.
            InputStream is = spxName.getClass().getResourceAsStream(spxName);
            DataInputStream data = new DataInputStream(is);
            int header = data.readInt();
            if (header != SPX_HEADER) {
                throw new Exception("invalid SpriteX format\n");
            }

            byte version = data.readByte();
            if (version != SPX_VERSION) {
                throw new Exception("version no matching\n");
            }

            byte byteSequence = data.readByte();
            if (byteSequence != SPX_BYTE_SEQUENCE_JAVA) {
                throw new Exception("byte sequence error\n");
            }

            // Each tile is a fixed row of four ints, copied as read.
            mySprite.tileCount = data.readInt();
            mySprite.tileData = new int[mySprite.tileCount][4];

            int i, j;
            for (i = 0; i < mySprite.tileCount; i++) {
                mySprite.tileData[i][0] = data.readInt();
                mySprite.tileData[i][1] = data.readInt();
                mySprite.tileData[i][2] = data.readInt();
                mySprite.tileData[i][3] = data.readInt();
            }

            mySprite.frameCount = data.readInt();
            // Frame rows vary in size, so only the outer array is allocated here.
            mySprite.frameData = new int[mySprite.frameCount][];

            for (i = 0; i < mySprite.frameCount; i++) {
                int frameTileCount = data.readInt();
                int collisionCount = data.readInt();
                int referencePointCount = data.readInt();

                // Row layout: slots 0 to 3 hold the length and the three counts, slots 4 to 7 hold
                // four more ints, then come four slots per tile, four per collision box and two
                // per reference point. For 2 tiles, 1 box and 3 points the row is 8 + 8 + 4 + 6 =
                // 26 slots.
                int length = 8 + frameTileCount * 4 + collisionCount * 4
                        + referencePointCount * 2;

                mySprite.frameData[i] = new int[length];

                mySprite.frameData[i][0] = length;
                mySprite.frameData[i][1] = frameTileCount;
                mySprite.frameData[i][2] = collisionCount;
                mySprite.frameData[i][3] = referencePointCount;

                mySprite.frameData[i][4] = data.readInt();
                mySprite.frameData[i][5] = data.readInt();
                mySprite.frameData[i][6] = data.readInt();
                mySprite.frameData[i][7] = data.readInt();

                // offset walks forward through the three sections; with 2 tiles the collision
                // boxes start at slot 16.
                int offset = 8;
                for (j = 0; j < frameTileCount; j++) {
                    mySprite.frameData[i][0 + offset] = data.readInt();
                    mySprite.frameData[i][1 + offset] = data.readInt();
                    mySprite.frameData[i][2 + offset] = data.readInt();
                    mySprite.frameData[i][3 + offset] = data.readInt();
                    offset += 4;
                }

                for (j = 0; j < collisionCount; j++) {
                    mySprite.frameData[i][0 + offset] = data.readInt();
                    mySprite.frameData[i][1 + offset] = data.readInt();
                    mySprite.frameData[i][2 + offset] = data.readInt();
                    mySprite.frameData[i][3 + offset] = data.readInt();
                    offset += 4;
                }

                for (j = 0; j < referencePointCount; j++) {
                    mySprite.frameData[i][0 + offset] = data.readInt();
                    mySprite.frameData[i][1 + offset] = data.readInt();
                    offset += 2;
                }
            }
            mySprite.actionCount = data.readInt();
            mySprite.actionData = new int[mySprite.actionCount][];
            for (i = 0; i < mySprite.actionCount; i++) {
                int sequenceLength = data.readInt();
                int length;
                // The delay flag is a single byte, unlike the other fields.
                byte delay = data.readByte();

                // A flag of 1 stores two ints per sequence entry, and any other value stores one.
                // For 5 entries that is 4 + 10 = 14 slots with the flag and 4 + 5 = 9 without it.
                if (delay == 1) {
                    length = 4 + sequenceLength * 2;
                } else {
                    length = 4 + sequenceLength;
                }

                mySprite.actionData[i] = new int[length];

                mySprite.actionData[i][0] = length;

                mySprite.actionData[i][1] = sequenceLength;

                // Slot 2 keeps the flag, so each row records whether its entries are one or two
                // ints wide.
                mySprite.actionData[i][2] = delay;

                // Slot 3 holds one int read before the sequence entries, which start at slot 4.
                mySprite.actionData[i][3] = data.readInt();
                int offset = 4;
                if (delay == 1) {
                    for (j = 0; j < sequenceLength; j++) {
                        mySprite.actionData[i][offset] = data.readInt();
                        mySprite.actionData[i][offset + 1] = data.readInt();
                        offset += 2;
                    }
                } else {
                    for (j = 0; j < sequenceLength; j++) {
                        mySprite.actionData[i][offset] = data.readInt();
                        offset += 1;
                    }
                }
            }
            // These flags are set only after every section has parsed. On an exception the tables
            // read so far stay assigned, while nullSprite and visbale keep their previous values.
            mySprite.setImage(image);
            mySprite.visbale = true;
            mySprite.nullSprite = false;
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops the tables and the image reference and marks the sprite null. The counts keep their
     * old values, so code must check nullSprite before indexing the tables. System.gc is only a
     * request to collect.
     */
    public final static void untilSprite(MySprite mySprite) {
        mySprite.actionData = null;
        mySprite.image = null;
        mySprite.frameData = null;
        mySprite.tileData = null;
        mySprite.nullSprite = true;
        System.gc();
    }

    /**
     * Same parse as the resource version, but from memory.
     */
    public static final void loadSprite(MySprite mySprite, byte[] data, Image image) {
        // The byte array holds the same layout; a null array makes the stream constructor throw,
        // which the catch prints.
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dataIn = new DataInputStream(bais);

            int header = dataIn.readInt();
            if (header != SPX_HEADER) {
                throw new Exception("invalid SpriteX format\n");
            }

            byte version = dataIn.readByte();
            if (version != SPX_VERSION) {
                throw new Exception("version no matching\n");
            }

            byte byteSequence = dataIn.readByte();
            if (byteSequence != SPX_BYTE_SEQUENCE_JAVA) {
                throw new Exception("byte sequence error\n");
            }

            mySprite.tileCount = dataIn.readInt();
            mySprite.tileData = new int[mySprite.tileCount][4];

            int i, j;
            for (i = 0; i < mySprite.tileCount; i++) {
                mySprite.tileData[i][0] = dataIn.readInt();
                mySprite.tileData[i][1] = dataIn.readInt();
                mySprite.tileData[i][2] = dataIn.readInt();
                mySprite.tileData[i][3] = dataIn.readInt();
            }

            mySprite.frameCount = dataIn.readInt();
            mySprite.frameData = new int[mySprite.frameCount][];

            for (i = 0; i < mySprite.frameCount; i++) {
                int frameTileCount = dataIn.readInt();
                int collisionCount = dataIn.readInt();
                int referencePointCount = dataIn.readInt();

                // Same layout as the resource loader: for 0 tiles, 0 boxes and 1 point the row is
                // 8 + 2 = 10 slots.
                int length = 8 + frameTileCount * 4 + collisionCount * 4
                        + referencePointCount * 2;

                mySprite.frameData[i] = new int[length];

                mySprite.frameData[i][0] = length;
                mySprite.frameData[i][1] = frameTileCount;
                mySprite.frameData[i][2] = collisionCount;
                mySprite.frameData[i][3] = referencePointCount;

                mySprite.frameData[i][4] = dataIn.readInt();
                mySprite.frameData[i][5] = dataIn.readInt();
                mySprite.frameData[i][6] = dataIn.readInt();
                mySprite.frameData[i][7] = dataIn.readInt();

                int offset = 8;
                for (j = 0; j < frameTileCount; j++) {
                    mySprite.frameData[i][0 + offset] = dataIn.readInt();
                    mySprite.frameData[i][1 + offset] = dataIn.readInt();
                    mySprite.frameData[i][2 + offset] = dataIn.readInt();
                    mySprite.frameData[i][3 + offset] = dataIn.readInt();
                    offset += 4;
                }

                for (j = 0; j < collisionCount; j++) {
                    mySprite.frameData[i][0 + offset] = dataIn.readInt();
                    mySprite.frameData[i][1 + offset] = dataIn.readInt();
                    mySprite.frameData[i][2 + offset] = dataIn.readInt();
                    mySprite.frameData[i][3 + offset] = dataIn.readInt();
                    offset += 4;
                }

                for (j = 0; j < referencePointCount; j++) {
                    mySprite.frameData[i][0 + offset] = dataIn.readInt();
                    mySprite.frameData[i][1 + offset] = dataIn.readInt();
                    offset += 2;
                }
            }

            mySprite.actionCount = dataIn.readInt();
            mySprite.actionData = new int[mySprite.actionCount][];

            for (i = 0; i < mySprite.actionCount; i++) {
                int sequenceLength = dataIn.readInt();
                int length;
                byte delay = dataIn.readByte();

                // Same width rule: a flag of 1 gives two ints per entry.
                if (delay == 1) {
                    length = 4 + sequenceLength * 2;
                } else {
                    length = 4 + sequenceLength;
                }

                mySprite.actionData[i] = new int[length];
                mySprite.actionData[i][0] = length;
                mySprite.actionData[i][1] = sequenceLength;
                mySprite.actionData[i][2] = delay;
                mySprite.actionData[i][3] = dataIn.readInt();
                int offset = 4;
                if (delay == 1) {
                    for (j = 0; j < sequenceLength; j++) {
                        mySprite.actionData[i][offset] = dataIn.readInt();
                        mySprite.actionData[i][offset + 1] = dataIn.readInt();
                        offset += 2;
                    }
                } else {
                    for (j = 0; j < sequenceLength; j++) {
                        mySprite.actionData[i][offset] = dataIn.readInt();
                        offset += 1;
                    }
                }
            }
            // As in the resource loader, these flags change only after a full parse.
            mySprite.setImage(image);
            mySprite.visbale = true;
            mySprite.nullSprite = false;

            dataIn.close();
            bais.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deep-copies oldSprite's action, frame and tile rows into newSprite and copies its counts,
     * animation position and flags, while sharing the same Image. oldSprite must hold loaded
     * tables: a released sprite with nonzero counts makes this throw, and nothing here catches it.
     */
    final static void copySprite(MySprite oldSprite, MySprite newSprite) {
        int length;
        newSprite.actionCount = oldSprite.actionCount;
        newSprite.frameCount = oldSprite.frameCount;
        newSprite.tileCount = oldSprite.tileCount;

        newSprite.actionData = new int[newSprite.actionCount][];
        newSprite.frameData = new int[newSprite.frameCount][];
        newSprite.tileData = new int[newSprite.tileCount][];

        int i;
        for (i = 0; i < newSprite.actionCount; i++) {
            // Each copy is sized from slot 0, so any row placed in these tables must keep its
            // length there.
            length = oldSprite.actionData[i][0]; // 第0位保存数组长度
            newSprite.actionData[i] = new int[length];

            System.arraycopy(oldSprite.actionData[i], 0,
                    newSprite.actionData[i], 0, length);
        }
        for (i = 0; i < newSprite.frameCount; i++) {
            length = oldSprite.frameData[i][0];
            newSprite.frameData[i] = new int[length];

            System.arraycopy(oldSprite.frameData[i], 0,
                    newSprite.frameData[i], 0, length);
        }
        for (i = 0; i < newSprite.tileCount; i++) {
            // Tile rows carry no length slot and are always four ints.
            length = 4;
            newSprite.tileData[i] = new int[length];

            System.arraycopy(oldSprite.tileData[i], 0,
                    newSprite.tileData[i], 0, length);
        }
        // Copying the action, sequence index and timing keeps the copy at the same point of the
        // animation as the original.
        newSprite.actionIndex = oldSprite.actionIndex;// 动作序列

        newSprite.sequenceIndex = oldSprite.sequenceIndex; // 序列帧索引

        // Only the reference is copied, so both sprites draw from one Image.
        newSprite.image = oldSprite.image;  // 图片
        newSprite.x = oldSprite.x;              // 位置x
        newSprite.y = oldSprite.y;              // 位置y

        newSprite.visbale = oldSprite.visbale;   // 是否可见

        newSprite.lastTime = oldSprite.lastTime;            // 上次切换图片的时间
        newSprite.firstUpdate = oldSprite.firstUpdate;       // 第一次更新当前动作
        newSprite.disableUpdate = oldSprite.disableUpdate;   // 禁止更新
    }
}
