/*
 * Adds an int classid to MySprite. Every constructor hands its arguments to a MySprite
 * constructor; two of them first load the image by name through Tools.loadImage, and one then sets
 * speciType.
 */
package com.game.lib;

import com.util.Tools;

import javax.microedition.lcdui.Image;

public class ActionSprite extends MySprite {

    /**
     * No constructor sets classid, so it stays 0 until assigned.
     */
    public int classid;

    public ActionSprite(String spxName, Image image){
        super(spxName, image);
    }

    public ActionSprite(byte[] data, Image image) {
        super(data, image);
    }
    
    public ActionSprite(String spxName, String imageName, int speciType) {
        super(spxName, Tools.loadImage(imageName));
        this.speciType = speciType;
    }
    public ActionSprite(String spxName, String imageName) {
        super(spxName, Tools.loadImage(imageName));
    }

    public ActionSprite(MySprite spx) {
        super(spx);

    }

    public ActionSprite(Image image, int widthFrame, int heightFrame) {
        super(image, widthFrame, heightFrame);
    }
}
