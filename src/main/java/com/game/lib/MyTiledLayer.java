/*
 * Renders a tile map made of 12-pixel cells and layers sprites around an overhead covering grid.
 * In DATAMODE a single grid is drawn. In MAPMODE paint draws the terrain grid, then the building
 * grid, then the terrain sprites, then drawCovering. drawCovering sorts the element sprites by
 * bottom edge, marks each one against the nonzero covering cells, and paints some before the
 * covering grid and the rest after it. paint computes the visible tile window into startX, startY,
 * numRows and numCols, which the drawing methods reuse, so they rely on paint having run first.
 */
package com.game.lib;

import com.MainCanvas;
import com.game.map.MapManager;
import com.util.Tools;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MyTiledLayer extends MyLayer {
    int rows;
    int cols;
    public static final byte   CELL_WIDTH =12;
    public static final byte   CELL_HEIGHT =12;
    public static final byte   TERRA = 1;
    public static final byte   COVERING =2 ;
    public static final byte   BUILDING =3 ;
    public static final int DATAMODE=1;
    public static final int MAPMODE=2;
    private Image image;
    short[][] buildingArrary;
    short[][] coveringArrary;
    short[][] terraArrary;
    short[][] data;
    private int numX;
    private int numY;
    private int type;
    private int elementSize;
    private LayerData[] element;
    private Vector treeaElement;
    private int winx;
    private int winy;
    /**
     * Map-mode constructor: it delegates with no grid and then switches type to MAPMODE, so the
     * grids must be supplied later through setArraryData.
     */
    public MyTiledLayer(int cols,int rows,Image image){
    	this(cols,rows,image,(short[][])null);
    	type=MAPMODE;
    	layerType=1;
    }
    /**
     * Width and height are in pixels, and the visible window is fixed at 21 columns by 31 rows.
     */
    public MyTiledLayer(int cols,int rows,Image image,short[][] data) {
    	  this.cols = cols;
          this.rows = rows;
          this.image = image;
          this.width=cols*CELL_WIDTH;
          this.height=rows*CELL_WIDTH;
          this.numX=21;
          this.numY=31;
          this.data = data;
          type=DATAMODE;
          }
    /**
     * A spare slot at elementSize, such as one nulled by removeMapElement, is reused. Otherwise
     * the array grows by exactly one and the entry goes at the end. The caller increments
     * elementSize.
     */
    private final void addData(MySprite sprite,boolean isPlayerFlash){
  		if(element.length>elementSize)
  			element[elementSize]=getLayerData(sprite,isPlayerFlash);
  		else{
  			LayerData[] tem=element;
  			element=new LayerData[element.length+1];
  			System.arraycopy(tem,0,element,0,tem.length);
  			element[element.length-1]=getLayerData(sprite,isPlayerFlash);
  		}
  	}
  	/**
  	 * Flagged entries are advanced with updateNext inside drawCovering and are exempt from the
  	 * mark 2 and mark 3 rules.
  	 */
  	class LayerData{
  		MySprite sprite;
  		boolean isPlayerFlash;
  	}
  	private final LayerData getLayerData(MySprite sprite,boolean isFlash){
  		LayerData ld=new LayerData();
  		ld.sprite=sprite;
  		ld.isPlayerFlash=isFlash;
  		return ld;
  	}
    /**
     * Terrain sprites are painted in insertion order between the building grid and drawCovering,
     * with no sorting and no marks.
     */
    public final void addMapTerraElement(MySprite sprite){
    	if(treeaElement==null)
    		treeaElement=new Vector(1,1);
    	treeaElement.addElement(sprite);
    }
    public final void addMapElement(MySprite sprite,boolean isFlash){
    	if(element==null){
    		element=new LayerData[1];
    		element[0]=getLayerData(sprite,isFlash);
    	}else
    	  addData(sprite,isFlash);
    	elementSize++;
    }
    public final void addMapElement(MySprite sprite){
     	addMapElement(sprite,false);
     }
    public final void removeMapElement(MySprite sprite){
    	if(element==null)
    		return;
    	else{
    	int index=-1;
    	// Scans the first elementSize slots, the live ones. Equality uses the sprite's equals.
    	for(int i=0;i<elementSize;i++)
    		if(element[i].sprite.equals(sprite)){
    			index=i;
    			break;
    		}
    	// A sprite that is not present raises ArrayIndexOutOfBoundsException with index -1.
    	if(index<0)
    		throw new ArrayIndexOutOfBoundsException(index);
    	else{
    		// Shifts the tail left to close the gap. For example, elementSize 5 and index 1 give
    		// j=3, so slots 2..4 move to 1..3 and slot 4 is then nulled.
    		int j = elementSize - index - 1;
            if(j > 0)
                System.arraycopy(element, index + 1, element, index, j);
       elementSize--;
       element[elementSize] = null;
    	}
    }
    }
    /**
     * Any type other than the three constants replaces the data grid drawn in DATAMODE.
     */
    public final void setArraryData(short[][] arrary,byte type){
    	switch(type){
    	case TERRA:
    		terraArrary=arrary;
    		break;
    	case COVERING:
    		coveringArrary=arrary;
    		break;
    	case BUILDING:
    		buildingArrary=arrary;
    		break;
    		default:
    			data=arrary;
    	}
    }
    public final void setWindows(int x,int y){
    	winx=x;
    	winy=y;
    }
  private int mode=0;
  public final void setMode(int mode){
	  this.mode=mode;
  }
    /**
     * In mode 0 the window origin is pulled from MapManager on each paint. Any other mode keeps
     * the last values given to setWindows.
     */
    public final void paint(Graphics g){
    	if(mode==0)
    		setWindows(MapManager.winX, MapManager.winY);
    		// Converts the pixel origin to a tile index clamped at 0. For example, winx=30 gives
    		// startX=2 and numCols=min(23, cols). These fields are updated even when the layer is
    		// invisible.
    		startX=winx/CELL_WIDTH;
     	    startY=winy/CELL_WIDTH;
     		if(startY<0)
    	 		startY=0;
     	 	if(startX<0)
     	 		startX=0;
     	    numRows=startY+numY>rows?rows:startY+numY;
     	    numCols=startX+numX>cols?cols:startX+numX;
     	if(!visbale)return ;
    	switch(type){
    	case DATAMODE:
    		drawArraryMap(g,data);
    		break;
    	case MAPMODE:
    		drawArraryMap(g,terraArrary);
    		drawArraryMap(g,buildingArrary);
    		if(treeaElement!=null)
    		for(int i=0;i<treeaElement.size();i++)
    			((MySprite)treeaElement.elementAt(i)).paint(g);
    		drawCovering(g);
    		break;
    	}
    }
    int startX;
    int startY;
    int numRows;
    int numCols;
    /**
     * Cell values are 1-based frames. Cells at 0 or below are skipped, and a value v draws frame
     * v-1.
     */
    private final void drawArraryMap(Graphics g,short[][] arraryData){
    	if(!visbale)return ;
    	xa=startX * CELL_WIDTH;
    	ya=startY * CELL_HEIGHT;
    	for(int i=startY;i<numRows;i++){
    		for(int j=startX;j<numCols;j++){
    			if(arraryData[i][j]>0)
    				Tools.ImageClip(g,image,xa,ya,CELL_WIDTH,CELL_HEIGHT, 0,arraryData[i][j] - 1 , 0);
    			xa+=MyTiledLayer.CELL_WIDTH;
    		}
    		xa=startX * CELL_WIDTH;
    		ya+=MyTiledLayer.CELL_HEIGHT;
    	}
    	// Leaves the clip as a screen-sized rectangle at the window origin.
    	g.setClip(winx,winy,MainCanvas.SCREEN_WIDTH,MainCanvas.SCREEN_HEIGHT);
    }
    // orders elements by their bottom edge so that lower sprites are drawn later
    private final  static void turnElement(LayerData[] element,int elementSize){
   	 // Each pass swaps in any later entry with a higher bottom edge, so slot i ends with the
   	 // smallest remaining y+height. For example, bottoms 40, 20, 30 become 20, 30, 40 during pass
   	 // 0.
   	 for(int i=0;i<elementSize;i++){
   		 MySprite spriteI=element[i].sprite;
   		 for(int j=elementSize-1;j>i;j--){
   			 MySprite spriteJ=element[j].sprite;
   			 if(spriteI.getY()+spriteI.getHeight()>spriteJ.getY()+spriteJ.getHeight()){
   				LayerData tem=element[j];
   				element[j]=element[i];
   				element[i]=tem;
   				spriteI=spriteJ;
   			 }
   		 }
    }
    }
    private int xa,ya;
    private final void drawCovering(Graphics g){
    	if(element!=null){
    	turnElement(element,elementSize);
    	if(coveringArrary!=null){
    	for(int i=startY;i<numRows;i++){
    		for(int j=startX;j<numCols;j++){
    			// Only nonzero covering cells inside the window are tested, against every element
    			// not already marked 1.
    			if(coveringArrary[i][j]!=0)
    			for(int k=0;k<elementSize;k++){
    				MySprite tem=element[k].sprite;
    				// Marks 1 and 2 mean the sprite is painted beneath the covering grid. Mark 0
    				// means it is painted above it. Mark 3 comes from a colliding non-flash sprite
    				// whose bounds miss this cell.
    				if(tem.mark!=1){
    				int x1=tem.getCollidesX(0);
    			      int y1=tem.getCollidesY(0);
    			      int w1=tem.getCollidesWidth(0);
    			      int h1=tem.getCollidesHeight(0);
    			      int x2=tem.getCollidesX(1);
    			      int y2=tem.getCollidesY(1);
    			      int w2=tem.getCollidesWidth(1);
    			      int h2=tem.getCollidesHeight(1);
    			              // Mark 1 is set when the first collision box overlaps the cell. When
    			              // only the second box overlaps, mark 1 needs the first box to start
    			              // below the cell top, no building in the cell below, and a
    			              // non-colliding sprite.
    			              if(MySprite.intersectRect(x1,y1,w1,h1, j*CELL_WIDTH,i*CELL_HEIGHT ,CELL_WIDTH , CELL_HEIGHT))tem.mark=1;
    			              else if(MySprite.intersectRect(x2,y2,w2,h2, j*CELL_WIDTH,i*CELL_HEIGHT ,CELL_WIDTH , CELL_HEIGHT)){  
    				// Any exception, such as row i+1 past the last row, is swallowed and leaves
    				// the mark unchanged.
    				try{
    			            if(y1>i*CELL_HEIGHT&&buildingArrary[i + 1][j]==0&&!tem.isCollides)tem.mark=1;
    				}catch(Exception ex) {}
    			}else if(!tem.isCollides&&!(MySprite.intersectRect(x2,y2,w2,h2, j*CELL_WIDTH,i*CELL_HEIGHT ,CELL_WIDTH , CELL_HEIGHT))&&!element[k].isPlayerFlash)tem.mark = 2;
    			         else if(tem.isCollides&&!MySprite.intersectRect(tem.getX(),tem.getY(),tem.getWidth(),tem.getHeight(), j*CELL_WIDTH,i*CELL_HEIGHT ,CELL_WIDTH , CELL_HEIGHT)&&!element[k].isPlayerFlash)tem.mark = 3;
   			         }
    			      
    		    }
    			}
    		}
    	}
    	 // A non-flash entry with mark 3 resets itself and every later entry not marked 1 to 0, so
    	 // all of them are painted after the covering grid. Entries with mark 1 or 2 are painted
    	 // here, beneath it.
    	 for(int i = 0; i < elementSize; i++)
         {
             MySprite tem = element[i].sprite;
             if(tem.mark == 3&&!element[i].isPlayerFlash)
             {
                 for(int j = i + 1; j < elementSize; j++)
                 	if(element[j].sprite.mark!=1)
                     element[j].sprite.mark = 0;
                 tem.mark = 0;
             }
             else
             {
                 if(element[i].isPlayerFlash)
                     tem.updateNext();
                 if(tem.mark == 1 || tem.mark == 2)
                	 tem.paint(g);                 
             }
         }
    	}
    	// Covering tiles are drawn after the marked sprites so that they hide them.
    	if(coveringArrary!=null)
    		drawArraryMap(g,coveringArrary);
    	if(element!=null)
    	for(int i=0;i<elementSize;i++){
    		MySprite tem=element[i].sprite;
    		  if(element[i].isPlayerFlash)
                  tem.updateNext();
    		 if(tem.mark == 0)
	                 tem.paint(g);
    		 if(tem.mark == 1||tem.mark == 2)
    		         tem.mark = 0;
    	}
    }
 
    /**
     * Out-of-range cells return 1, so callers see a nonzero cell beyond the edges. The requested
     * grid must have been set, or indexing null throws.
     */
    public final int getCell(int col,int row,int type){	
    	if(col < 0 || col >=cols || row <0|| row >= rows)
    		return 1;
    	switch(type){
    	case TERRA:
    		return terraArrary[row][col];
    	case COVERING:
    		return coveringArrary[row][col];
    	case BUILDING:
    		return buildingArrary[row][col];
    		default:
    			return data[row][col];
    	}
    }
	public void destroy() {}
	public int getRows() {
		return rows;
	}
	public int getCols() {
		return cols;
	}
}
