/*
 * Draws one cell of a sprite-sheet image and steps through cells as an animation. The image is
 * split into col by row cells of width by height pixels. While both isPaly and loop are set, paint
 * advances the current column and row at most once per space milliseconds, following the sque
 * index list if one is set and otherwise counting cells. clipImage then shows only the current
 * cell.
 */
package com.game.lib;

import com.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MyClip extends MyLayer {
	/**
	 * A col or row of 0 makes the whole image width or height one frame. Any nonzero type sets
	 * loop, but only type -1 (LOOP) wraps around at the end of a sequence.
	 */
	public MyClip(Image image, int col, int row,int T) {
		if (image != null) {
			this.image = image;
			if(col!=0)
			width = image.getWidth()/col;
			else
			width = image.getWidth();
			if(row!=0)
			height = image.getHeight()/row;
			else
			height = image.getHeight();
			this.type=T;
			if(this.type!=0)
				loop=true;
			this.widthframe=col;
			this.heightFrame=row;
		} else {
			throw (new NullPointerException("图片不存在！"));
		}
	}
	public void setType(int type) {
		this.type = type;
	}
	public MyClip() {
	}

	public final Image getImage() {
		return image;
	}
	public final void setSpace(int space) {
		this.space = space;
	}
	public final int getSpace() {
		return space;
	}
	public final void setSpace(int[] space) {
	}

	public final void setSque(int[] sque) {
		this.sque = sque;
	}

	public final void setSpace(int frame, int space) {
	}

	public final void setImage(Image image) {
		if (image != null) {
			this.image = image;
			width = image.getWidth();
			height = image.getHeight();
		}
	}

	public final void setImage(Image image, int col, int row) {
		if (image != null) {
			this.image = image;
			if(col!=0)
				width = image.getWidth()/col;
			else
				width = image.getWidth();
			if(row!=0)
				height = image.getHeight()/row;
			else
				height = image.getHeight();
		}
	}

	public final int getWidthCurrenFrame() {
		return widthCurrenFrame;
	}

	public final int getHeightCurrenFrame() {
		return heightCurrenFrame;
	}

	public final int getWidthFrame() {
		return widthframe;
	}

	public final int getHeightFrame() {
		return heightFrame;
	}
	/**
	 * Takes a column count: it divides the image width by it, or uses the full width for 0, and
	 * needs an image already set.
	 */
	public final void setRow(int col) {
		if(col!=0)
		width = image.getWidth()/col;
		else
		width = image.getWidth();	
		widthframe=col;
	}
	public final void setCol(int row) {
		if(row!=0)
		height = image.getHeight()/row;
		else
		height = image.getHeight();	
		heightFrame=row;
	}
	public final void setWidthCurrenFrame(int widthCurrenFrame) {
		this.widthCurrenFrame = widthCurrenFrame;
	}

	public final void setHeightCurrenFrame(int heightCurrenFrame) {
		this.heightCurrenFrame = heightCurrenFrame;
	}


	/**
	 * With sque set, i picks the column from sque and j the row, each only for an axis that has
	 * frames. Reaching sque.length wraps for type -1, and otherwise stops play and resets that
	 * axis to frame 0.
	 */
	private final void setCurrenFrame() {
		if (System.currentTimeMillis() - time > space) {
			time = System.currentTimeMillis();
			if (sque != null) {
				if (widthframe != 0)
					if (i < sque.length) {
						widthCurrenFrame = sque[i];
						i++;
					}
				if (heightFrame != 0)
					if (j < sque.length) {
						heightCurrenFrame = sque[j];
						j++;
					}
				if (j == sque.length) {
					if (type == -1)
						j = 0;
					else {
						isPaly = false;
						loop=false;
						heightCurrenFrame = 0;
						j = 0;
					}
				}
				if (i == sque.length) {
					if (type == -1)
						i = 0;
					else {
						isPaly = false;
						loop=false;
						widthCurrenFrame = 0;
						i = 0;
					}
				}
			} else {
				setPalyisa();
			}
		}
	}
	/**
	 * With widthframe 4, heightFrame 0 and type 0, successive steps show columns 0, 1 and 2. The
	 * step that sets column 3 brings i to 4, which resets to column 0 and stops play in the same
	 * call.
	 */
	private final void setPalyisa() {
		if (heightFrame != 0) {
			if (i < heightFrame) {
				heightCurrenFrame = i;
				i++;
				if (j < widthframe) {
					widthCurrenFrame = j;
				}
			}
			if (i == heightFrame) {
				if (type == -1)
					i = 0;
				else {
					isPaly = false;// 不循环，播放结束
					loop=false;
					heightCurrenFrame = 0;
					i = 0;
				}
			}
		} else {
			if (i < widthframe) {
				widthCurrenFrame = i;
				i++;
			}
			if (i == widthframe) {
				if (type == -1)
					i = 0;
				else {
					isPaly = false;// 不循环，播放结束
					loop=false;
					widthCurrenFrame = 0;
					i = 0;
				}
			}
		}
	}
	public final void setPos(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The clip is one cell at (x, y), and the image is shifted by the current cell's offset. With
	 * width 16 and column 2 it is drawn at x - 32, so only its pixels 32 to 47 fall inside the
	 * clip.
	 */
	private final void clipImage(Graphics g) {
		g.setClip(getX(), getY(), width, height);
		g.drawImage(image, getX()
				- (widthCurrenFrame) * width,
				getY() - (heightCurrenFrame) * height,
				Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
	}

	public final void paint(Graphics g) {
		if (visbale && image != null) {
			// Only the frame advance depends on isPaly and loop; clipImage runs on every visible
			// paint.
			if(isPaly&&loop)
			setCurrenFrame();
				clipImage(g);
		}
	}
	public final void paly() {
		isPaly = true;
		loop=true;
	}
	public final void move(int x,int y){
		this.x+=x;
		this.y+=y;
	}
	public final void setLoop(boolean b) {
		this.loop=b;
	}
	public void destroy() {
	}
	public final boolean getPaly() {
		return isPaly;
	}
	private int widthCurrenFrame;
	private int heightCurrenFrame;
	private int widthframe;
	private int heightFrame;
	private int space;
	private int i, j;
	private long time;
	private int type;
	private int[] sque;
	private boolean loop;
	private Image image;
	private boolean isPaly;
	public final static int LOOP = -1;
	public final static int NONE_LOOP = 0;
	public final static int ONE_LOOP = 1;
}
