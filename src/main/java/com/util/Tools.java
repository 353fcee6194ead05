/*
 * Static helpers for a fixed 240x320 MIDP game screen: random numbers, screen clearing and clip
 * reset, text wrapping and scrolling, frame-sheet image drawing, digit-sprite number rendering,
 * string splitting and parsing, and loading tiled maps from binary resources. All random helpers
 * draw from one shared Random. Each drawString overload clips to its box, measures with
 * defaultFont, and steps lines by DEFAULFONT_HEIGHT. Each one resets the clip to the full screen
 * through clearClip before returning. drawNum renders digits through ImageClip, and getIKeyValue
 * and getArraryInt both tokenize through splitStr.
 */
package com.util;

import com.game.GameMain;
import com.game.lib.MyTiledLayer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Tools {
	/**
	 * Fixed screen size used by clearScreen, clearClip and the clip reset in ImageClip, not read
	 * from the device.
	 */
	public static final int   SCREEN_WIDTH=240;
	public static final int   SCREEN_HEIGHT=320;
    /**
     * Anchor shorthands combining one horizontal and one vertical Graphics flag, as drawImage and
     * drawString require.
     */
    public static final int G_LT=Graphics.LEFT|Graphics.TOP ;
    public static final int G_RT=Graphics.RIGHT|Graphics.TOP ;
    public static final int G_LB=Graphics.LEFT|Graphics.BOTTOM ;
    public static final int G_RB=Graphics.RIGHT|Graphics.BOTTOM ;
    public static final int G_LV=Graphics.LEFT|Graphics.VCENTER ;
    public static final int G_RV=Graphics.RIGHT|Graphics.VCENTER ;
    public static final int G_TH=Graphics.TOP|Graphics.HCENTER;
    public static final int G_BH=Graphics.BOTTOM|Graphics.HCENTER;
    public static final int G_HV=Graphics.HCENTER|Graphics.VCENTER;

    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Line pitch for drawString and getStringCol: font height plus 3 px of spacing, e.g. a 12 px
     * font gives 15 px per line.
     */
    public static final int DEFAULFONT_HEIGHT = defaultFont.getHeight() + 3 ;
    /**
     * Fixed cell width for the paged drawString: one full-width glyph plus 5 px, so every
     * character gets the same slot.
     */
    public static final int SPACE_LFONT_WIDTH = Tools.defaultFont.stringWidth("阿")+5;
    public static final int SPACE_LFONT_HEIGHT = DEFAULFONT_HEIGHT+2;
	//颜色
	public static final int defaultColor = 0XFFFFFF;
    public static final int selectColor = 0XF1DE63;

    //随机数生成器
	private static final Random random = new Random();

	//镜像
	public static final int TRANS_NONE = 0;
	/**
	 * These values equal MIDP Sprite's TRANS_* constants, so they can be passed directly as the
	 * transform of Graphics.drawRegion.
	 */
	public static final int TRANS_ROT90 = 5;
	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_ROT270 = 6;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_MIRROR_ROT90 = 7;
	public static final int TRANS_MIRROR_ROT180 = 1;
	public static final int TRANS_MIRROR_ROT270 = 4;
	
	//天气
	public static final int WEATHER_NONE=1000;//无
	public static final int RAIN=1001;//下雨
	public static final int RAINWITHLIGHTNING=1002;//下雨带闪电
	public static final int LIGHTNING=1003;//闪电
	public static final int SNOW=1004;//下雪
	public static final int HEAVY_SNOW=1005;//暴雪

	/**
	 * Returns true with roughly probability percent. Example: rand 10 gives tem in 0..999, and tem
	 * <= 300 holds for 301 of those 1000 values.
	 */
	public static final boolean getProbability(int probability)
	{
		int rand = getRand(1, 100);
		int tem = getRand(rand*100);
		if (tem <= rand*probability)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	public static final int getRand(int range)
	{
		// Masking the sign bit makes nextInt non-negative before the modulo; range must be above
		// zero or the modulo throws ArithmeticException.
		return (random.nextInt() & 0x7fffffff)%range;
	}
	/**
	 * 在min和max之间（含两端）取随机数
	 * @param min 最小值
	 * @param max 最大值
	 * @return 随机数
	 */
	public static final int getRand(int min, int max){
		// Example: getRand(3,5) becomes getRand(3)+3, so the result is 3, 4 or 5.
		return getRand(max - min + 1) + min;
	}
	public static final int getRand(int[] num){
		// Picks one element uniformly; an empty array reaches getRand(0) and throws.
		return num[getRand(0,num.length-1)];
	}
	/**
	 * @param path 路径用法同getResourceAsStream
	 * @return 图片
	 */
	public static final Image loadImage(String path){
		Image img = null;
		// Returns null both for a null path and when createImage fails, so callers must
		// null-check.
		if(path == null)
			return null;
		try{
			img = Image.createImage(path);
		}catch (Exception ex){
			GameMain.systemPrintln(path+"\u5a11???\u3129????");
		}
		return img;
	}


	//画线段
	public static final void drawLine(Graphics g,int color,int x, int y,int x1, int y1,int height){
		// Thickness is made by repeating a 1 px line: vertical segments grow to the right,
		// horizontal ones grow downward.
		g.setColor(color);
		if(x == x1){
			for ( int i = 0; i < height; i++)
				g.drawLine(x+i, y, x1+i, y1);
		}
		// Both loops run when the two endpoints are the same point; a segment that is neither
		// horizontal nor vertical draws nothing.
		if(y==y1){
			for ( int i = 0; i < height; i++){
				g.drawLine(x, y+i, x1, y1+i);
			}
		}
	}

	public static final String getTime(){
		TimeZone t=TimeZone.getDefault();
		Calendar c=Calendar.getInstance(t);
		StringBuffer sb=new StringBuffer();
		// Calendar.MONTH counts from 0, hence +1. Hours and minutes are not zero-padded, e.g. "3/7
		// 9:5".
		sb.append(c.get(Calendar.MONTH)+1);
		sb.append("/");
		sb.append(c.get(Calendar.DATE)+"  ");
		sb.append(c.get(Calendar.HOUR_OF_DAY));
		sb.append(":");
		sb.append(c.get(Calendar.MINUTE));
		return sb.toString();
	}
	
	public static final void clearScreen(Graphics g,int color){
		g.setColor(color);
		g.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
	}

	public static final void clearClip(Graphics g){
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}
	
	/**
	 * Fills the whole screen and also resets the clip, combining clearScreen and clearClip.
	 */
	public static final void clearScreenOrClip(Graphics g,int color){
		g.setColor(color);
		g.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}
	/**
	 *
	 * @param itemIndex 当前索引项
	 * @param number 索引项总长度
	 * @param nextOrPrevious 0代表前一个，1代表后一个
	 * @return 返回当前所得到的当前索引项
	 */
	public static final int returnItemIndex(int itemIndex,int number,int nextOrPrevious){
		switch(nextOrPrevious){
			case 0:
				// Stepping back from index 0 wraps to the last item, e.g. itemIndex 0 with number
				// 5 gives 4.
				if((itemIndex-1<0) && number>0){
					itemIndex=number-1;
				}else{
					itemIndex--;
				}
				return itemIndex;
			case 1:
				// Stepping forward wraps through the modulo, e.g. 4 with number 5 gives 0; number
				// 0 throws ArithmeticException here.
				return (itemIndex+1)%(number);
		}
		// Any direction other than 0 or 1 resets the selection to 0.
		return 0;
	}

	//求PAGE
	public static final int returnNum(int num,int index){
		// Ceiling division: num 11, index 5 gives 3 pages, and num 10 gives 2.
		return (num%index!=0)?(num/index+1):(num/index);
	}

	//文字自动换行
	public static int drawStringA(Graphics g, String str, int x, int y, int width, int height, int line){
		int strHeight = g.getFont().getHeight();
		int strWidth = g.getFont().stringWidth("阿");
		int len = str.length();
		// Assumes every character is as wide as one full-width glyph. Example: width 100 and glyph
		// 12 give 8 characters per line, and a 20-character string needs 3 lines, the last holding
		// 4.
		int wordsInLines = width / strWidth;
		int lines = len/wordsInLines+1;
		if(len%wordsInLines==0)lines--;
		for(int i = 0; i < lines; i++){
			g.drawSubstring(str, wordsInLines*i  , (wordsInLines + wordsInLines*i > len)?len-wordsInLines*i:wordsInLines, x,
					y + strHeight * i,Graphics.TOP|Graphics.LEFT);
		}
		// Adds this string's line count to the caller's running total, so successive calls stack
		// lines below each other.
		line += lines;
		return line;
	}
	
	public static final int drawString(Graphics g,String str,int x,int y,int w,int h,int color,int move)
	{
		g.setClip(x,y,w,h );
		g.setColor(color );
		int hc=0;
		int len = str.length();
		int j=0,i=0;
		char c='\0';
		int count=0;
		while(j < len){
		    // Greedy wrap: i grows while the first i+1 characters from j still fit in w, so the
		    // line keeps i characters narrower than w. A newline ends the line early.
		    while ((c = str.charAt(i + j)) != '\n'
		            && defaultFont.substringWidth(str,j,i + 1) < w) {
		        i++;
		        if (i + j >= len)
		            break;
		    }

		    // Subtracting move scrolls the text up, and the clip set above hides lines outside the
		    // box.
		    g.drawSubstring(str, j, i,x, y + DEFAULFONT_HEIGHT * count - move,Graphics.TOP|Graphics.LEFT);
		    // A line ended by a newline skips that newline so it is never drawn.
		    j+=(c == '\n') ? i + 1 : i;
		    i=0;
		    count++;
		    // Overflow means more lines than the box holds: h 60 with pitch 15 holds 4 lines.
		    if(count > (h / DEFAULFONT_HEIGHT))hc=1;
		}
		if(hc==1){
		    // This reduces to count * DEFAULFONT_HEIGHT, the full text height, e.g. 6 lines at 15
		    // px give 90. The result stays 0 when everything fits.
		    hc= (h / DEFAULFONT_HEIGHT)*DEFAULFONT_HEIGHT+(count-(h / DEFAULFONT_HEIGHT))*DEFAULFONT_HEIGHT;
		}
		clearClip(g);
		return hc;
	}

	public static final void drawStringShadow(Graphics g,int preColor,int backColor,String str,int x,int y,int f1,int w,int move)
	{
			// Sets the same face, style and size as defaultFont, so drawing matches drawString's
			// measurements.
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // f1 and w go to drawString as box width and height. Eight copies in backColor, offset
            // by one pixel in every direction, form an outline.
            drawString(g,str,x,y,f1,w,backColor,move);

            drawString(g,str,x-1,y,f1,w,backColor,move);
            drawString(g,str,x+1,y,f1,w,backColor,move);

            drawString(g,str,x,y+1,f1,w,backColor,move);
            drawString(g,str,x,y-1,f1,w,backColor,move);

            drawString(g,str,x+1,y-1,f1,w,backColor,move);
            drawString(g,str,x-1,y-1,f1,w,backColor,move);

            drawString(g,str,x+1,y+1,f1,w,backColor,move);
            drawString(g,str,x-1,y+1,f1,w,backColor,move);

            // Drawn last, so the main text sits on top of the outline.
            drawString(g,str,x,y,f1,w,preColor,move);
	}

	
	public static final int drawString(Graphics g,String str,int x,int y,int w,int h,int[] color,int move){
		g.setClip(x,y,w,h );
		// Index into color: it starts at -1, so the first line ending in a newline uses color[0].
		int c=-1;
		int hc=0;
		int len = str.length();
		int j=0,i=0;
		char ch='\0';
		int count=0;
		while(j < len){
		    while ((ch = str.charAt(i + j)) != '\n'
		            && defaultFont.substringWidth(str, j, i + 1) < w) {
		        i++;
		        if (i + j >= len){
		            c=0;
		            break;
		        }
		    }
		    // The color advances only on lines that end at a newline, and takes effect from that
		    // line on. Lines broken by width keep the current color, and the index wraps to 0 past
		    // the end of the array.
		    if(ch=='\n'){
		        c++;
		        if(c>color.length-1){
		            c=0;
		        }
		        g.setColor(color[c]);
		    }

		    g.drawSubstring(str, j, i,x, y + DEFAULFONT_HEIGHT * count - move,Graphics.TOP|Graphics.LEFT);

		    j+=(ch == '\n') ? i + 1 : i;
		    i=0;
			count++;
		    if(count > (h / DEFAULFONT_HEIGHT))hc=1;
		}
		if(hc==1){
		    hc= (h / DEFAULFONT_HEIGHT)*DEFAULFONT_HEIGHT+(count-(h / DEFAULFONT_HEIGHT))*DEFAULFONT_HEIGHT;
		}
		clearClip(g);
		return hc;
	}

	/**
	 * Draws each string in its own color, color[i]; color needs at least str.length entries.
	 */
	public static final int drawString(Graphics g,String[] str,int x,int y,int w,int h,int[] color,int move)
	{

		g.setClip(x,y,w,h );
		int line = 0;
		int hc = 0;
		for( int i = 0;i < str.length; i++){
			g.setColor(color[i]);
			// Each string starts below the lines already drawn, because drawStringA returns the
			// running total of lines.
			line = drawStringA(g, str[i],x, y+line * g.getFont().getHeight()- move, w, h, line);
		}
		// Overflow is judged with DEFAULFONT_HEIGHT, as in the other drawString overloads, and
		// yields the total text height.
		if(line>h/DEFAULFONT_HEIGHT){
			hc=1;
		}
		if(hc==1){
		    hc= (h / DEFAULFONT_HEIGHT)*DEFAULFONT_HEIGHT+(line-(h / DEFAULFONT_HEIGHT))*DEFAULFONT_HEIGHT;
		}
		clearClip(g);
		return hc;
	}

	/**
	 *
	 * @param s
	 * @return s中不是#也不是$的字符数
	 */
	public static int getStringLen(String s){
		int count = 0;
		for ( int i = 0; i < s.length(); i++){
			// # and $ are color markers in the paged drawString and take no cell, so they are not
			// counted, e.g. "a#bc$" gives 3.
			if(s.substring(i,i+1).equals("#")||s.substring(i,i+1).equals("$"))
				;
			else
				count++;
		}
		return count;
	}

	/**
	 * 换行程序旧版本
	 * @param g
	 * @param str 要画的字
	 * @param x x坐标
	 * @param y y坐标
	 * @param w 宽度
	 * @param h 高度
	 * @param color 指定另行颜色
	 * @param pageSize 一页显示几行
	 * @param currenPage 当前在第几页（0，1，2,...）
	 */
	public static final void drawString(Graphics g,String str,int x,int y,int w,int h,int color,int pageSize,int currenPage){
		g.setClip(x,y,w,h);
		g.setColor(color);
		int len = str.length();
		int j = 0,j1 = 0;
		// Characters are placed on a fixed grid, wordsInLines per row, and at most lineMax rows
		// are drawn whatever pageSize is.
		int wordsInLines = w /SPACE_LFONT_WIDTH;
		int lineMax =  h / SPACE_LFONT_HEIGHT;
		// Skips the characters of earlier pages while applying their color markers, so the page
		// starts in the right color. Markers decrement j so they do not count toward the skip.
		for(; j1 < len && j != currenPage*pageSize*wordsInLines; j1++,j++){
			String s = str.substring(j1,j1+1);
			if(s.equals("#")){
				g.setColor(0xff0000);
				j--;
			}else if(s.equals("$")){
				g.setColor(color);
				j--;
			}
		}
		j = j1;
		for(int i = 0; i < lineMax; i++){
			// Each new row starts wordsInLines characters after the previous row's start, and j
			// already includes any markers of the previous row.
			j += (i==0?0:wordsInLines);
			for( int k = j; k < j + wordsInLines; k++){
				// Stops at the end of the string, still resetting the clip.
				if(k+1>str.length())	{	
					clearClip(g);
					return;
				}
				String s = str.substring(k,k+1);
				if(s.equals("#")){
					g.setColor(0xff0000);
					// Raising j moves both the loop bound and the column base, so a marker takes
					// no cell. A row with one # covers wordsInLines+1 characters.
					j++;
				}else if(s.equals("$")){
					g.setColor(color);
					j++;
				}else{
					// Column is k-j, so visible characters sit side by side in fixed-width cells.
					g.drawSubstring(str,k,1,x + (k-j)*SPACE_LFONT_WIDTH,y + SPACE_LFONT_HEIGHT*i,Graphics.TOP|Graphics.LEFT);
				}
			}
		}
		clearClip(g);
	}

	/**
	 * Same fixed-width estimate as drawStringA, but ignores # and $. Example: 25 counted
	 * characters with 8 per line gives 4 lines.
	 */
	public static int getStringLines(String str,int width, int strWidth){
		int len = getStringLen(str);
		int wordsInLines = width / strWidth;
		int lines = len/wordsInLines+1;
		if(len%wordsInLines==0)lines--;
		return lines;
	}
	
	/**
	 * Counts wrapped lines with the same greedy rule as drawString, without drawing, so the result
	 * times DEFAULFONT_HEIGHT is the text height.
	 */
	public static final int getStringCol(String str,int w){
		int len = str.length();
		int j=0,i=0;
		char c='\0';
		int count=0;
		while(j < len){
		    while ((c = str.charAt(i + j)) != '\n')
		    {
		    	int num = 0;
		    	if ((str.charAt(i + j) == '#' || str.charAt(i + j) == '$')) {
		    		num++;
		    	}
		        if (defaultFont.substringWidth(str,j,i + 1) >= w) {
		            break;
		        } else {
		            i++;
		        }
		        if (i + j >= len){
		            break;
		        }
		    }
		    // As in drawString, a newline is consumed and starts the next line.
		    j+=(c == '\n') ? i + 1 : i;
		    i=0;
		    count++;
		}
		return count;
	}
	
	//integer型转string型
	public final static String int2str(int num){
		return Integer.toString(num);
	}
	//以String的形式表示的数字转化为integer型
	public final static int str2int(String str){
		// Null, empty and unparseable input all give 0, the last after printing the stack trace.
		if(str == null || str.equals("")){
			return 0;
		}
		int returnValue = 0;
		 try{
			//检测该String是否是以"0x"或"0X"开头，若是，以16进制处理
			 if(str.startsWith("0x") || str.startsWith("0X")){
				 // Example: "0x1F" parses the "1F" part in base 16 and gives 31.
				 returnValue = Integer.parseInt(str.substring(2),16);
			 }else{
				 returnValue = Integer.parseInt(str);
			 }
		 }catch (Exception ex){
			 ex.printStackTrace();
		 }
		 return returnValue;
	}
	//获取以splitFormat分割的元素字符串数组
	public final static int[] getIKeyValue(String source,String splitFormat){
		// Empty pieces are dropped by splitStr, so "1,0x10,,3" split on "," gives {1, 16, 3}.
		String[] tmpArr = null;
		int[] returnIntArr = null;
		//得到以splitFormat分割的一维String数组
		tmpArr = splitStr(source,splitFormat);
		//把分割出来的String数据转化为int型
		if(tmpArr != null){
			returnIntArr = new int[tmpArr.length];
			for(int i = 0; i < tmpArr.length; i++){
				returnIntArr[i] = str2int(tmpArr[i]);
			}
		}
		tmpArr = null;
		// Stays null when source, splitFormat is null or no non-empty piece exists.
		return returnIntArr;
	}

	/**
	 *
	 * @param g
	 * @param img 需要截取画下的图片
	 * @param x 图片显示的x坐标
	 * @param y 图片显示的y坐标
	 * @param frameWidth 图片显示的宽度
	 * @param frameHeight 图片显示的高度
	 * @param transform 图片显示的方式
	 * @param currenFrame 图片当前的帧
	 */
	public final static void ImageClip(Graphics g, Image img, int x,
			int y, int frameWidth, int frameHeight, int transform,
			int currenFrame, int anchor) {
		//图片一行能显示多少个帧
		int twframe = img.getWidth() / frameWidth;
		//clip图片当前显示第几行
		int temSequenceIndex = (currenFrame + 1);
		// Frames run left to right, then top to bottom. This row index equals currenFrame /
		// twframe. Example: 4 frames per row, frame 7 gives temSequenceIndex 8, which divides
		// evenly, so the row is 8/4-1 = 1.
		int curtyFrame = (temSequenceIndex % twframe == 0 ? (temSequenceIndex / twframe - 1)
							: (temSequenceIndex / twframe));
		//clip图片需要显示的某行的哪一帧
		int curtxFrame = (currenFrame - curtyFrame * twframe);
		
		// Continuing the example, the column is 7-4 = 3, so the frame's source origin is
		// (3*frameWidth, frameHeight).
		int tx = curtxFrame * frameWidth;
		int ty = curtyFrame * frameHeight;
		
		g.drawRegion(img, tx, ty, frameWidth, frameHeight,transform, x, y,
				anchor);
	}

     /**
     *
     * @param g
     * @param img 需要截取画下的图片
     * @param x 图片显示的x坐标
     * @param y 图片显示的y坐标
     * @param frameWidth 图片显示的宽度
     * @param frameHeight 图片显示的高度
     * @param currenFrame 图片当前的帧
     * @param type 0 vertical 1 horizontal 2 grid
     */

    public final static void ImageClip(Graphics g,Image img, int x, int y,int frameWidth, int frameHeight,int currenFrame,int type) {
     // Clips to one frame, then shifts the whole image so the wanted frame lands at (x,y); anchor
     // 0 is treated as TOP|LEFT. Any other type draws nothing.
     g.setClip(x, y, frameWidth, frameHeight);
     switch(type){
         case 0:     //vertical
             g.drawImage(img, x, y - currenFrame * frameHeight, 0);
         break;
         case 1:    //horizontal
             g.drawImage(img, x - currenFrame * frameWidth, y ,0);
         break;
         case 2:   //grid
             int twframe = img.getWidth() / frameWidth;
             // Grid layout: frame 5 with 4 frames per row is column 1, row 1.
             g.drawImage(img,x-(currenFrame%twframe)*frameWidth,y-(currenFrame/twframe)*frameHeight,0);
         break;
     }

     // The clip is reset to the full screen on return.
     g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }



	/**
	 * 对图片帧的操作
	 * @Implements ImageClip
	 * 通过像精灵通用，注意：图片必须是从0开始的帧图片
	 * @param g
	 * @param img1 需要显示的图片
	 * @param score 显示的数值
	 * @param x 开始显示图片的X坐标
	 * @param y 开始显示图片的Y坐标
	 * @param frame 图片一行的帧数
	 * @return 截止到显示完该图片的X值位置
	 */
	public final static int drawNum(Graphics g,Image img1,int score,int x,int y,int frame){
		//对score做一些操作
		//计算图片分割个数
		int len = Integer.toString(score).length();
		// Digits start 2 px right of x, each using the frame whose index equals the digit.
		int drawX = x+2;
		int frameWidth = img1.getWidth()/frame;
		int frameHeight = img1.getHeight();
		for(int j=len;j>0;j--){
			// Extracts digits from the most significant one. Example: 307 gives 307%1000/100 = 3,
			// then 307%100/10 = 0, then 307%10 = 7.
			int i=score%pow(10,j)/((j-1)>=1?pow(10,j-1):1);
			// The nine-argument call selects the drawRegion overload, with transform 0 and anchor
			// 0.
			ImageClip(g,img1,drawX,y,frameWidth,frameHeight,0,i,0);
			drawX+=img1.getWidth()/frame;
		}
		// Returns the x just past the last digit, for placing what follows.
		return drawX;
	}
	
	/**
	 * 对图片帧的操作
	 * @Implements ImageClip
	 * 通过像精灵通用，注意：图片必须是从0开始的帧图片
	 * @param g
	 * @param img1 需要显示的图片
	 * @param score 显示的数值
	 * @param x 开始显示图片的X坐标
	 * @param y 开始显示图片的Y坐标
	 * @param frame 图片一行的帧数
	 * @param anchor 锚点
	 * @return 截止到显示完该图片的X值位置
	 */
	public final static int drawNum(Graphics g,Image img1,int score,int x,int y,int frame,int anchor){
		//对score做一些操作
		//计算图片分割个数
		int len = Tools.int2str(score).length();
		int frameWidth = img1.getWidth()/frame;
		// For negative scores the length excludes the minus sign; only the absolute value's digits
		// are drawn.
		int imgWidth = (score < 0? len - 1:len) * frameWidth;
		int drawX = x,drawY = y;
		int frameHeight = img1.getHeight();
		// Only HCENTER|VCENTER and RIGHT|BOTTOM shift the origin; any other anchor draws from x,y
		// as the top-left.
		switch (anchor) {
		case Graphics.HCENTER|Graphics.VCENTER:
			// Example: score 45, frameWidth 8, x 100 centered gives imgWidth 16 and drawX 93.
			drawX = x - imgWidth/2 + 1;
			drawY = y - (frameHeight >> 1); 
			break;
		case Graphics.RIGHT|Graphics.BOTTOM:
			drawX = x - imgWidth;
			drawY = y - frameHeight;
			break;
		}
		int tem = Math.abs(score);
		for(int j = (score < 0? len - 1:len);j>0;j--){
			int i=tem%pow(10,j)/((j-1)>=1?pow(10,j-1):1);
			ImageClip(g,img1,drawX,drawY,frameWidth,frameHeight,0,i,0);
			drawX+=frameWidth;
		}
		// Continuing the example, drawX ends at 109, and the method returns 109 + 8 = 117.
		return drawX+(imgWidth >> 1) ;
	}


	/**
	 * 对图片帧的操作
	 * @Implements ImageClip
	 * 通过像精灵通用，注意：图片必须是从0开始的帧图片
	 * @param g
	 * @param img1 需要显示的图片
	 * @param score 显示的数值
	 * @param x 开始显示图片的X坐标
	 * @param y 开始显示图片的Y坐标
	 * @param fram 图片一行的帧数
	 * @param indexfram 显示图片的帧数
	 * @return 截止到显示完该图片
	 */
	public final static int drawNum(Graphics g,Image img1,int score,int score1,int x,int y,int fram,int indexfram){
		// Draws score, a separator frame, then score1, e.g. a "12/30" style pair.
		int drawX = drawNum(g,img1,score,x,y,fram);
		int frameWidth = img1.getWidth()/fram;
		int frameHeight = img1.getHeight();
		ImageClip(g,img1,drawX,y,frameWidth,frameHeight,0,indexfram,
				0);
		// The separator advance is 4 px short of a frame width, and the next drawNum adds its own
		// 2 px offset.
		drawX += img1.getWidth()/fram-4;
		drawX = drawNum(g,img1,score1,drawX,y,fram);
		return drawX;
	}

	/**
	 * 取得战斗背景
	 * @param fileName 文件字符串
	 * @return 返回MyTiledLayer
	 */
	public final static MyTiledLayer getFightBack(String fileName){
		try {
			//打开文件
			InputStream is = "".getClass().getResourceAsStream("/res/fight/data/"+ fileName);
			// Missing resources and every read failure end in the catch below, which returns null.
			if(is == null)
				throw new IOException("该文件不存在!");
			// available() is taken as the whole resource length.
			byte[] data = new byte[is.available()];
			// Reads the whole resource into memory, then parses it from a byte stream.
			new DataInputStream(is).readFully(data);
			is.close();
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			data = null;
			DataInputStream di = new DataInputStream(bis);
			// 读取版本号
			di.readByte();
			// 读取地图名称
			di.readUTF();
			// Format: version byte, UTF name, short cols, short rows, UTF image name, a byte, a
			// boolean, a layer-count byte, then each layer's rows*cols shorts in row order.
			int cols = di.readShort();
			int rows = di.readShort();
			// The tile image is loaded from /res/map/image/ using the name stored in the file.
			Image mapImage = Image.createImage("/res/map/image/" + di.readUTF());
			MyTiledLayer tiled = new MyTiledLayer(cols,rows,mapImage);
			// 读取是否动画层
			di.readByte();
			// 动画帧
			di.readBoolean();
			short[][] terraArrary = null;
			short[][] buildingArrary = null;
			short[][] coveringArrary = null;
			
			// 图层数
			int len = di.readByte();
			// Both base layers are allocated even if the file holds fewer layers; unread cells
			// stay 0.
			terraArrary = new short[rows][cols];
			buildingArrary = new short[rows][cols];
			if(len > 2)
				coveringArrary = new short[rows][cols];
			for (int i = 0; i < len; i++) {
				for (int j = 0; j < rows; j++) {
					for (int k = 0; k < cols; k++) {
						// Layer 0 fills terraArrary, layer 1 buildingArrary, and layer 2
						// coveringArrary.
						switch (i) {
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
			}
			// Layers are passed with codes 1, 3 and 2 respectively; the covering layer is passed
			// only when the file had more than two layers.
			tiled.setArraryData(terraArrary,(byte)1);
			tiled.setArraryData(buildingArrary,(byte)3);
			if(coveringArrary!=null)
				tiled.setArraryData(coveringArrary,(byte)2);
			tiled.setPosition(0,0);
			di.close();
			bis.close();
			terraArrary = buildingArrary =  null;
			mapImage = null;
			Runtime.getRuntime().gc();
			return tiled;
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 取得地图
	 * @param fileName 文件名字符串
	 * @return 返回MyTiledLayer
	 */
	public final static MyTiledLayer getMap(String fileName){
		// fileName.getClass() is String.class, so fileName must be an absolute resource path.
		InputStream is = fileName.getClass().getResourceAsStream(fileName);
		if(is==null) return null;
		try{
			byte[] data1=new byte[is.available()];
			
			new DataInputStream(is).readFully(data1);
			is.close();
			ByteArrayInputStream bis = new ByteArrayInputStream(data1);
			data1 = null;
			DataInputStream di = new DataInputStream(bis);
			// Format: short cols, short rows, rows*cols shorts of tile data in row order, an int
			// byte length, then the encoded tile image.
			int cols=di.readShort();
			int rows=di.readShort();
			short[][] data=new short[rows][cols];
			for(int i=0;i<rows;i++){
				for(int j=0;j<cols;j++){
					data[i][j]=di.readShort();
				}
			}
			byte[] imgData = new byte[di.readInt()];
			di.read(imgData);
			Image img=Image.createImage(imgData,0,imgData.length);
			// The image is decoded from bytes inside the map file rather than from a separate
			// resource.
			MyTiledLayer map=new MyTiledLayer(cols,rows,img,data);
			img = null;
			imgData = null;
			data = null;
			di.close();
			bis.close();
			Runtime.getRuntime().gc();
			return map;
		}catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * 计算：public static int pow(int base,int exponent)
	 * @param base 底数
	 * @param exponent 指数
	 * @return 返回运算结果
	 */
	public final static int pow(int base,int exponent){
		// Multiplies base by itself exponent-1 times, e.g. pow(10,3) = 10*10*10 = 1000; results
		// beyond int range wrap.
		int temp = base;
		if(exponent == 0)return 1;
		if(exponent == 1)return base;
		if(exponent > 1){
			for(int i=0; i<exponent-1; i++){
				base *= temp;
			}
		}
		return base;
	}
	/**
	 * 把一个oldArray扩展一个位置，并指定位置的扩展
	 * @param oldArray 要扩展的数组
	 * @param expandBy 扩展多个位置
	 * @return 扩展后的新数组
	 */
	public final static int[][] expandArray(int[][] oldArray,int expandBy){
		// The new array's length is old length plus expandBy; new slots stay null. Rows are copied
		// as references, so both arrays share them.
		int[][] newArray = new int[oldArray.length + expandBy][];
		// With expandBy -1 every element except the last is copied, which shrinks the array by
		// dropping its end.
		System.arraycopy(oldArray, 0, newArray, 0, (expandBy==-1)?oldArray.length - 1:oldArray.length );
		return newArray;
	}
	public final static int[] expandArray(int[] oldArray,int expandBy){
		// Same rule for one dimension; added slots are 0.
		int[] newArray = new int[oldArray.length + expandBy];
		System.arraycopy(oldArray, 0, newArray, 0, (expandBy==-1)?oldArray.length - 1:oldArray.length );
		return newArray;
	}
	/**
	 * 根据分隔符分割字符串
	 * @param source 需要分割的原字符串
	 * @param splitStr 以splitStr分格原字符串
	 * @return 分隔以后得到的一维字符串数组
	 */
	public final static String[] splitStr(String source,String splitStr){
		if(source == null || splitStr == null)
			return null;
		//开头索引位置
		int startIndex = 0;
		String[] returnStrArr = null;
		// Grows the result by one slot per piece. Empty pieces are skipped, so "a,,b," split on
		// "," gives {"a","b"}.
		while(startIndex < source.length()){
			//分隔符索引
			int splitIndex = source.indexOf(splitStr,startIndex);
			if(splitIndex != -1){
				if(!source.substring(startIndex,splitIndex).equals("")){
					if(returnStrArr == null)
						returnStrArr = new String[1];
					else{
						String[] tmp = new String[returnStrArr.length + 1];
						System.arraycopy(returnStrArr,0,tmp,0,returnStrArr.length);
						returnStrArr = tmp;
					}
					returnStrArr[returnStrArr.length - 1] = source.substring(startIndex,splitIndex);
				}
				// Moves past the whole separator, which may be several characters long.
				startIndex = splitIndex + splitStr.length();
			}else{
				if(!source.substring(startIndex).equals("")){
					if(returnStrArr == null)
						returnStrArr = new String[1];
					else{
						String[] tmp = new String[returnStrArr.length + 1];
						System.arraycopy(returnStrArr,0,tmp,0,returnStrArr.length);
						returnStrArr = tmp;
					}
					returnStrArr[returnStrArr.length - 1] = source.substring(startIndex);
				}
				break;
			}
		}
		// Null when source, splitStr is null or no non-empty piece is found, including an empty
		// source.
		return returnStrArr;
	}
	public final static Object getArraryInt(String src){
		// "n" means no value. & separates rows and | separates numbers. Callers must test whether
		// the result is an int[] or an int[][].
		if(src.equals("n"))
			return null;
		String[] tem = splitStr(src,"&");
		if(tem!=null){
			// A single row gives a flat int[], e.g. "4|5" gives {4, 5}.
			if(tem.length==1){
				String[] tem1 = splitStr(src,"|");
				int[] otem = new int[tem1.length];
				for(int i=0;i<otem.length;i++){
						otem[i] = Integer.parseInt(tem1[i]); 
				}
				return otem;
			}else{
				// Several rows give a jagged int[][], e.g. "1|2&3" gives {{1,2},{3}}.
				int[][] atem = new int[tem.length][];
				for(int k=0;k<tem.length;k++){
					String[]tem2 = splitStr(tem[k],"|");
					atem[k]=new int[tem2.length];
					for(int j=0;j<tem2.length;j++){
						// Unlike str2int, a non-numeric token throws NumberFormatException here.
						atem[k][j] = Integer.parseInt(tem2[j]);
					}
				}
				return atem;
			}
		}
		return null;
	}
	//根据两个数字的位数计算显示的X坐标
	private static final int returnNumX(int num1,int num2,int w,int w1){
		int len = Integer.toString(num1).length();
		int len1 = Integer.toString(num2).length();
		// Shift binds looser than subtraction, so this is (w1 - total)>>2. Example: 12 and 345
		// with w 8 and w1 240 give (240-48)>>2 = 48, times 3 = 144.
		int x = w1-(len*w+len1*w+w)>>2;
		x *= 3;
		return x;
	}
}
