/*
 * Draws the game's boxed UI pieces with MIDP Graphics: outlined boxes, text boxes, selection
 * menus, paged text and dimming masks. Most methods save the current color, fill and outline a
 * box, then restore the color for the caller. The dim-mask image back is static and shared by all
 * instances. The constructor loads it and destroy clears it, but only drawBackMaskSpecific and
 * drawBackMaskWithFrame reload it, so drawBackMask relies on one of those having run. drawmFrameEx
 * tiles image backgrounds, edges and corners.
 */
package com.game.map.ui;

import com.MainCanvas;
import com.game.map.MapManager;
import com.util.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 界面
 */
public class Frame {
  private Image conterA;
  private Image[] lineA = new Image[4];
  /**
   * Shared dim-mask tile; it stays null after destroy until a reloading method runs.
   */
  private static Image back;
  private static Image backC;
  private static Image backB;
  private Image select;
  public static final int APTH = -1;

  public static final int DEFAULTFRAMECOLOR = 0x0c1b69;

  public Frame(){
   back  = Tools.loadImage("/res/ui/frame/black_mask.png");
    select = Tools.loadImage("/res/ui/item.png");
  }

  public void destroy(){
   back =null;
  }
  /**
   * 针对游戏内容的大型框的限定，没有line和conner
   */
   public final void drawmFrameForBigFrame(Graphics g,int x,int y,int w,int h){
    int precolor = g.getColor();
    g.setColor(0x000000);
    g.fillRect(x,y,w,h);
    g.setColor(0xffffff);
    // MIDP drawRect covers w+1 by h+1 pixels, so w-3 and h-3 place the white outline one pixel
    // inside each edge of the filled area.
    g.drawRect(x+1,y+1,w-3,h-3);
    g.setColor(precolor);

   }
   /**
   * 针对普通字符串显示
   */
    public final void drawmFrameForNormal(Graphics g,int x,int y,int w,int h,int color,Image back){
        // lineA and conterA hold no images, so the frame is drawn without lines and corners.
        drawmFrameEx(g,x,y,w,h,color,
          back,conterA,true,true,true,true,lineA[0],lineA[1],lineA[2],lineA[3]);
    }
    /**
     * 针对普通字符串显示
     */
    public final void drawmFrameForNormal(Graphics g,int x,int y,int w,int h,
        boolean leftTopConner,
        boolean rightTopConner,
        boolean leftBoottomConner,
        boolean rightBottomConner
        ){
      int precolor = g.getColor();
        g.setColor(0x000000);
        g.fillRect(x,y,w,h);
        g.setColor(0xf89911);
        // The outline spans w+1 by h+1 pixels, one pixel past the fill on the right and bottom.
        g.drawRect(x,y,w,h);
        g.setColor(precolor);
    }

    /**
     * 针对普通字符串显示
     */
    public final void drawmFrameForNormalLine(Graphics g,int x,int y,int w,int h){
      int precolor = g.getColor();
      g.setColor(DEFAULTFRAMECOLOR);
      g.fillRect(x,y,w,h);
      g.setColor(0xf89911);
      // With w-2 and h-2 the outline ends one pixel inside the fill's right and bottom edges.
      g.drawRect(x,y,w-2,h-2);
      g.setColor(precolor);
    }

    /**
     * 只针对地图上的地图名
     */
    public final void drawmFrameForMapName(Graphics g,String str,int x,int y,int color){
      // Leaves 10 pixels of padding on each side and 4 above and below the text; anchor 20 is
      // Graphics.TOP|LEFT.
      int w = Tools.defaultFont.stringWidth(str)+20;
      int h = Tools.DEFAULFONT_HEIGHT+8;
      int strX = x+10;
      int strY = y+4;
      int precolor = g.getColor();
      g.setColor(DEFAULTFRAMECOLOR);;
      g.fillRect(x,y,w,h);
      g.setColor(0xf89911);
      g.drawRect(x,y,w,h);
      g.setColor(0xffffff);
      g.drawString(str,strX,strY,20);
      g.setColor(precolor);
    }



   private void drawmFrameEx(Graphics g,int x,int y,int w,int h,int backRGB,
          Image backImg,Image conner,
          boolean connerLT,boolean connerRT,boolean connerLB,boolean connerRB,
          Image lineT,Image lineB,Image lineL,Image lineR){
       int xCount = 0,yCount = 0;
       // Clipping to the box lets tiles overhang: w/width+1 tiles are drawn and the excess is cut.
       // For example, w 50 with 16-pixel tiles draws 4 tiles over 64 pixels.
       g.setClip(x,y,w,h);
       if (backImg != null) {
           xCount = w/backImg.getWidth()+1;
           yCount = h/backImg.getHeight()+1;
           for(int i=0;i<xCount;i++){
               for(int j=0;j<yCount;j++){
                  g.drawImage(backImg,x+i*backImg.getWidth(),y+j*backImg.getHeight(),0);
               }
           }
       } else {
          g.setColor(backRGB);
          g.fillRect(x,y,w,h);
       }

       if (lineT != null) {
        // An edge image at least as wide as the box is centered once; a narrower one is tiled.
        if(lineT.getWidth()>=w){
          g.drawImage(lineT,x - (lineT.getWidth() - w) / 2,y,0);
        }else{
          xCount = w / lineT.getWidth()+1;
          for(int i=0;i<xCount;i++){
              g.drawImage(lineT,x+i*lineT.getWidth(),y,0);
          }
        }
       }

       if (lineB != null) {
        if(lineB.getWidth()>=w){
          g.drawImage(lineB,x -(lineB.getWidth()-w)/2,y+h-lineB.getHeight()+1,0);
        }else{
          xCount = w / lineB.getWidth()+1;
          for(int i=0;i<xCount;i++){
              g.drawImage(lineB,x+i*lineB.getWidth(),y+h-lineB.getHeight(),0);
          }
         }
      }else if(lineT!=null){
        if(lineT.getWidth()>=w){
          g.drawImage(lineT,x -(lineT.getWidth()-w)/2,y+h-lineT.getHeight()+1,0);
        }else{
          xCount = w / lineT.getWidth()+1;
          for(int i=0;i<xCount;i++){
              g.drawImage(lineT,x+i*lineT.getWidth(),y+h-lineT.getHeight(),0);
          }
         }
      }

       if(lineL!=null){
           yCount = h/lineL.getHeight()+1;
           for(int i=0;i<yCount;i++){
               g.drawImage(lineL,x,y+i*lineL.getHeight(),0);
           }
       }
       if (lineR != null) {
           yCount = h/lineR.getHeight()+1;
           for(int i=0;i<yCount;i++){
               g.drawImage(lineR,x-lineR.getWidth()+w,y+i*lineR.getHeight(),0);
           }
       }else{
           if(lineL!=null){
               for(int i=0;i<yCount;i++){
                   g.drawImage(lineL,x-lineL.getWidth()+w,y+i*lineL.getHeight(),0);
               }
           }

       }
       if(conner !=null)
       {
          // The corner image holds four cells side by side; xCount and yCount are reused as one
          // cell's width and height.
          xCount = conner.getWidth()>>2;
          yCount = conner.getHeight();
          if(connerLT){
               Tools.ImageClip(g,conner,x,y,xCount,yCount,1,1);
          }
          if(connerLB){
              Tools.ImageClip(g,conner,x,y+h-yCount,xCount,yCount,3,1);
          }
          if(connerRT){
              Tools.ImageClip(g,conner,x+w-xCount,y,xCount,yCount,0,1);
          }
          if(connerRB){
              Tools.ImageClip(g,conner,x+w-xCount,y+h-yCount,xCount,yCount,2,1);
          }
       }
       // The clip is reset to the full screen, not to whatever clip the caller had before.
       g.setClip(0,0,MainCanvas.SCREEN_WIDTH,MainCanvas.SCREEN_HEIGHT);
   }

public static final void drawBackMask(Graphics g){
    // Covers 20 rows and 16 columns of tiles, starting one tile left of the screen.
    for(int i=0;i<20;i++)
      for(int j=-1;j<15;j++)
        g.drawImage(back,j*back.getWidth(),i*back.getHeight(),Graphics.TOP|Graphics.LEFT);
}

public static final void drawBackMaskSpecific(Graphics g){
   if(back== null) back = Tools.loadImage("/res/ui/frame/black_mask.png");
    for(int i=0;i<20;i++)
      for(int j=-1;j<15;j++)
        g.drawImage(back,j*back.getWidth()+MapManager.winX,i*back.getHeight()+MapManager.winY,Graphics.TOP|Graphics.LEFT);
}

public final void drawBackMaskWithFrame(Graphics g,int x,int y,int w,int h){
   if(back==null) back  = Tools.loadImage("/res/ui/frame/black_mask.png");
   // Tiles back inside the box through drawmFrameEx; the black color is only used when no image is
   // passed.
   drawmFrameForNormal(g,x,y,w,h,0x000000,back);
}
public final void drawLine(Graphics g,int x,int y,int w,int h){
  int precolor = g.getColor();
  g.setColor(0xf89911);
  g.drawLine(x,y,x+w,y);
  g.setColor(precolor);
}
 public final void drawmFrame1(Graphics g, int x, int y, int w, int h,int RGB){
        drawmFrameForNormalLine(g,x,y,w,h);
 }

 public final void drawFrameRoundConner(Graphics g, int x, int y, int w, int h){
    int precolor = g.getColor();
    g.setColor(0x000000);
    g.fillRect(x,y,w,h);
    g.setColor(0xf89911);
    g.drawRect(x,y,w,h);
    g.setColor(precolor);

 }
public final void drawSelectFrameEx(Graphics g,String caption, String[] str, int x, int y, int color,int selectIndex){


    int seH = Tools.DEFAULFONT_HEIGHT + 12;
    int[] tem = new int[str.length];

    for (int i = 0; i < str.length; i++) {
        tem[i] = Tools.defaultFont.stringWidth(str[i]) + 14;
     }
    //按宽度降序排列，取最大宽度
    for(int i =0;i<tem.length;i++)
           for(int j = tem.length-1;j>i;j--)if(tem[j]>tem[i]){int seW = tem[i];tem[i]=tem[j];tem[j] = seW;}

    // The swap loop above leaves tem in descending order, so tem[0] is the widest entry.
    // Afterwards only tem's length is used, not its per-item order.
    int seW = tem[0]+10;
    // The box adds 10 to the widest text and 12 more for the border, and is centered on x+10 and
    // y. Example: widths 40 and 60 give tem values 54 and 74, so seW is 84, kW is 96 and kX is
    // x-38.
    int kH = str.length * seH + 12;
    int kW = seW + 12;
    int kX = x + 10 - (kW >> 1);
    int kY = y - (kH >> 1);
    int selX = kX + 5;
    int selY = kY + 5;
    drawmFrameForNormalLine(g,kX,kY,kW,kH);
    if(caption!=null){
      // The caption sits in its own strip, one row tall, directly above the box.
      drawmFrameForNormalLine(g,kX,kY - seH,kW,seH);
      g.setColor(color);
      g.drawString(caption,kX + (kW - g.getFont().stringWidth(caption))/2,
          kY -seH + (seH-g.getFont().getHeight())/2,20);
    }

     // The marker is drawn at row selectIndex, centered on that text line, using half the width of
     // the select image.
     Tools.ImageClip(g, select, selX, selY+5+selectIndex*seH+(Tools.DEFAULFONT_HEIGHT-select.getHeight())/2,
							select.getWidth()>>1, select.getHeight(), 1, 1);

    g.setColor(color);

    for (int i = 0; i < tem.length; i++) {
          // Each string is centered within the widest width, offset 10 pixels past the marker.
          int tiX = selX +  10 + ((seW - Tools.defaultFont.stringWidth(str[i])) >> 1);
          g.drawString(str[i],tiX, selY + 5 + i * seH, 20);
    }
  }
  /**
   * 文字居中显示于框内
   */
  public final void drawFrameString(Graphics g,String str,int x,int y,int w,int h,int wordColor){
    int w1 = Tools.defaultFont.stringWidth(str);
    // Subtraction binds tighter than >>, so these are (w-w1)/2 and (h-font height)/2, which center
    // the text.
    int addX = w-w1>>1,
      addY = h-Tools.defaultFont.getHeight()>>1;
    drawmFrameForNormalLine(g,x,y,w,h);
    g.setColor(wordColor);
    g.drawString(str,x+addX,y+addY,20);
  }

  /**
   * 普通文本框,于中心坐标显示,固定长度
   */
  public final void drawFrameString(Graphics g,String str,int x,int y,int width,int color){
    int strW = width-16;
    // Text wraps at strW+5 and the frame height follows the line count col. Example: width 100
    // gives strW 84 and a wrap width of 89.
    int col = Tools.getStringCol(str,strW+5);
    int frameX = x-(width>>1);
    int frameHeight = col*Tools.DEFAULFONT_HEIGHT+6;
    int frameY = y-(frameHeight>>1);
    // A single line is centered; several lines start 10 pixels in.
    int strX = col==1?frameX+((width-Tools.defaultFont.stringWidth(str))>>1):frameX+10;
    int strY = frameY+3;
    drawmFrameForNormalLine(g,frameX,frameY,width,frameHeight);
    Tools.drawString(g,str,strX,strY,strW+5,frameHeight,color,0);
  }

  /**
   * 普通文本框
   * @return int 文本占有的常规页数
   */
  public final int drawPageFrameString(Graphics g,String str,int x,int y,int w,int h,int color,int currenPage){
    int strW = w-16;
    int strH = h-10;
    int strX = x+8;
    int strY = y+5;
    drawmFrameForNormalLine(g,x,y,w,h);
    // col is the number of text lines at this width and pageSize is the lines per page. page is
    // the resulting page count, returned so callers can bound currenPage.
    int col = Tools.getStringLines(str, strW, Tools.SPACE_LFONT_WIDTH);
    int pageSize = Tools.returnNum(strH, Tools.SPACE_LFONT_HEIGHT);
    int page = Tools.returnNum(col, pageSize);
    Tools.drawString(g, str, strX, strY, strW, strH, color, pageSize, currenPage);
    return page;
  }
  public final int[] drawBottomSelect(Graphics g,String[] selecstr,int x,int y,int width,int height,int selectcolor,int index,int curPage,Image point) {
    int selectCount = selecstr.length;
    // Pages hold 3 entries, and pageCount is the last page's index. Example: 7 entries give 2
    // full pages and a last page of 1; 6 entries give pages 0 and 1.
    int pageCount = (selectCount - 1)/3;
    int pageListCountMax = 3;
    int pageListCountMin = selectCount%3;
    int num;
    int selectItemH = Tools.DEFAULFONT_HEIGHT + 3;

    drawmFrameForNormalLine(g, x, y, width, height);
    g.setColor(0xffffff);
    y+=8;
    x+=5;
    try{
        // Entries of curPage are drawn until the list runs out; reading past the end throws, and
        // the catch records the shorter count. Example: 7 entries on page 2 draw entry 6, entry 7
        // throws, and num becomes 1. A full last page never throws, so num is 3.
        for (int i = 0; i < pageListCountMax; i++) {
            g.drawString(selecstr[i + 3 * curPage], x + (point != null ? point.getWidth() : 0) + 5, y + i * selectItemH, 20);
        }
        num = pageListCountMax;
      }catch(ArrayIndexOutOfBoundsException e){
        for(int i =0;i <pageListCountMin;i++){
        }
        num = pageListCountMin;
      }
    // The pointer sits at row index inside the inset, and the text starts past the pointer's
    // width.
    if(point!=null)
      g.drawImage(point, x + 4, y + index * selectItemH, 20);
     // Returns the last page index and the rows shown on this page, which callers use to bound
     // index.
     return new int[]{pageCount,num};
  }
}
