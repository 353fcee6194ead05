/*
 * Loads a map from a binary resource and builds its tiled layer and decorative sprites. createMap
 * opens the file selected by the 1-based mapID and reads a header and the tile image. It then
 * reads element records, which it passes to addMapElements, and up to three layer grids, which it
 * hands to MyTiledLayer. addMapElements needs tiled to exist already, because animated and terrain
 * elements are registered on it, while static elements go to the layer manager. createMap returns
 * null on an IOException.
 */
package com.game.map;

import com.game.lib.ActionSprite;
import com.game.lib.MyLayerManager;
import com.game.lib.MySprite;
import com.game.lib.MyTiledLayer;
import com.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class Map {
	private int mapID;
    public MyTiledLayer tiled;
    protected int mapWidth;
    protected int mapHeight;
    
    /**资源文件名*/
    private static String[][] fileName = {
    	    {"zhushinei.bin", "大殿"},
    	    {"zuixinyewai.bin", "草地1"},
    	    {"zuixinyewai.bin", "草地2"},
    	    {"zuixinyewai.bin", "草地3"},
    	    {"moku.bin", "魔洞"}};
    
    public final static int dasitu=36;
    
    public final static int dasitu1=37;
    
    /**
     * Holds the animated elements in load order, filled through spriteIndex.
     */
    public ActionSprite[] actionSprite;
    
    private Map() {
    	actionSprite=new ActionSprite[17];
    }
    /**
     * 创建地图
     * @param mapID  地图索引号
     */
    public final static Map createMap(int mapID,MyLayerManager layer){
    	try{
    		// mapID is 1-based. A value of 0, or one above the table length, throws
    		// ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
    		InputStream is = "".getClass().getResourceAsStream("/res/map/data/" + fileName[mapID-1][0]);
            if(is == null) {throw new IOException("该文件不存在!");}
            // Reads the whole stream, sized by available().
            byte[] data = new byte[is.available()];
            new DataInputStream(is).readFully(data);
            is.close();
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            data=null;
            DataInputStream di = new DataInputStream(bis);
    		Map map=new Map();
    		// Header: a byte and a string are read and discarded, then the column count, the row
    		// count and the tile image file name.
    		di.readByte();
            map.mapID=mapID;
            di.readUTF();
            int cols = di.readShort();
            int rows = di.readShort();
            Image mapImage = Image.createImage("/res/map/image/" + di.readUTF());
            map.tiled=new MyTiledLayer(cols,rows,mapImage);
            //地图前景素材
            int dlen = di.readByte();
            for(int i = 0; i < dlen; i++) {
            	// Java evaluates arguments left to right, so each record is read in this order:
            	// type byte, position-type byte, x and y shorts stored with a 500 offset, a mirror
            	// flag, and a file index.
            	map.addMapElements(layer, di.readByte(), di.readByte(), di.readShort() - 500,di.readShort() - 500,
                            di.readBoolean(), di.readShort());
                
            }
            //地图后景素材
            if(di.readBoolean()) {
            	
            }
            //地图层数
            int len = di.readByte();
            // Layers are stored terrain, building, covering, each as rows*cols shorts in row-major
            // order. The covering grid exists only when there are more than two layers, and any
            // layer past the third reads nothing.
            short[][] terraArrary =new short[rows][cols];
            short[][] buildingArrary =new short[rows][cols];
            short[][] coveringArrary =null;
            if(len>2)
            	coveringArrary =new short[rows][cols];
             
            for(int i = 0; i < len; i++)
            {
                for(int j = 0; j < rows; j++)
                {
                    for(int k = 0; k < cols; k++)
                        switch(i)
                        {
                        case 0:
                        	terraArrary[j][k] = di.readShort();
                        	break;

                        case 1:
                        	buildingArrary[j][k] = di.readShort();
                        	break;

                        case 2:
                        	coveringArrary[j][k] = di.readShort();
                        	break;
                        }
                }

            }

            map.tiled.setArraryData(terraArrary, MyTiledLayer.TERRA);
            map.tiled.setArraryData(buildingArrary, MyTiledLayer.BUILDING);
            if(coveringArrary!=null)
            	map.tiled.setArraryData(coveringArrary, MyTiledLayer.COVERING);
            // Pixel size uses the same 12-pixel cell as MyTiledLayer.
            map.mapWidth = cols * 12;
            map.mapHeight = rows * 12;
            di.close();
            bis.close();
            terraArrary=null;
            buildingArrary=null;
            coveringArrary=null;
            mapImage=null;
            Runtime.getRuntime().gc();
            return map;
    	}catch(IOException ex){
    		ex.printStackTrace();
    		return null;
    	}
    }
    /**
     * Row 0 holds static sprites, row 1 animated sprites and row 2 terrain sprites, and fileIndex
     * selects the column.
     */
    private final String[][] file = {
    		{"wuDing","tingDing","ta"},
            {"hudieA","denglong","huopen","luoye","dengzhu","qizhi","yuA","denglongzhu","huomiao","mao","zoudongdemao","yuB","hudieB"},/*{动画}*/
            {"fangzi","qitiantai","mofangzi","pingfeng"}/*{屋子}*/
    };
    private final void addMapElements(MyLayerManager layermanger,int type,int posType,int x,int y,boolean isTan,short fileIndex){
    	String path="/res/map/element/";
        Image img = null;
        int temx=x,temy=y;
        // posType 1 means tile coordinates, so x=3 becomes 36 pixels. Any other value is taken as
        // pixels.
        if(posType==1){
        	temx=x*12;
        	temy=y*12;
        }
    	// Types other than 0, 1 and 2 load nothing.
    	switch(type){
    	case 0:
    		img = Tools.loadImage(path + file[0][fileIndex] + ".png");
            MySprite dingl=new MySprite(img, img.getWidth(), img.getHeight());
            dingl.setPosition(temx,temy);
            layermanger.addend(dingl);
            // With isTan, a second copy with transform 2 is placed directly to the right, at x
            // plus the sprite width.
            if(isTan){
            	dingl=null;
            	dingl=new MySprite(img, img.getWidth(), img.getHeight());
            	dingl.setTransform(2);
            	dingl.setPosition(temx+dingl.getWidth(),temy);
            	layermanger.addend(dingl);
            }
    		break;
    	case 1:
    		// yuB and hudieB reuse the images of columns 6 and 0, while their animation file still
    		// comes from their own names.
    		if(file[type][fileIndex].equals("yuB")){
    			img = Tools.loadImage(path + file[type][6] + ".png");
    		}else if(file[type][fileIndex].equals("hudieB")){
    			img = Tools.loadImage(path + file[type][0] + ".png");
        	}else
    		    img = Tools.loadImage(path + file[type][fileIndex] + ".png");
    		ActionSprite din=new ActionSprite(path + file[type][fileIndex] + ".andyliu",img);
    		din.setPosition(temx,temy);
    		din.classid=fileIndex;
    		if(file[type][fileIndex].equals("denglongzhu")){
    			// Moves the sprite up by the gap between its first collision box top and its y, so
    			// the box top lands on the given y.
    			din.setPosition(temx,temy-(din.getCollideY(0, 0)-din.getY()));
    		}
    		// Each animated element is also registered on the tiled layer as a flash element, so
    		// drawCovering advances its animation.
    		actionSprite[spriteIndex]=din;
    		spriteIndex++;
    		tiled.addMapElement(din,true);
    		break;
    	case 2:
    		img = Tools.loadImage(path + file[type][fileIndex] + ".png");
            MySprite di=new MySprite(img, img.getWidth(), img.getHeight());
            di.setPosition(temx,temy);
            // The tiled layer paints terrain elements after the building grid and before the
            // covering handling.
            tiled.addMapTerraElement(di);
            if(isTan){
            	di=null;
            	di=new MySprite(img, img.getWidth(), img.getHeight());
            	di.setTransform(2);
            	di.setPosition(temx+di.getWidth(),temy);
            	tiled.addMapTerraElement(di);
            }
    		break;
    	}
}
	private int spriteIndex;
    public final int getMapID() {
        return mapID;
    }

    public final String getMapName() {
        // Uses the same 1-based indexing as createMap.
        return fileName[mapID - 1][1];
    }
}
