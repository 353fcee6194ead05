/*
 * Wraps a string into lines that fit a box of width w and draws them with a Graphics. Each setter
 * fills the parallel arrays startList and lenList, but they mean different things. The 6-argument
 * setter stores each line's exclusive end index and feeds drawLine and drawShadowLine. Those two
 * reveal add characters per call and scroll with forntLine. The 7-argument setter stores each
 * line's length and feeds drawTxt, which scrolls a page of nh lines through topLine with up and
 * down. destroy zeroes the state so the box can be set again.
 */
package com.util;

import com.game.GameMain;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ATextBox {
	protected String str;

	/**
	 * Per line: an exclusive end index after the 6-argument setter, a character count after the
	 * 7-argument one.
	 */
	private short lenList[];
	/**
	 * Index in str of the first character of each line.
	 */
	private short startList[];
	/** 行数（逐行显示时为当前显示到的行） */
	private int nLine;

	private Font font;

	public int row;//分行后的最后一行序号

	/** 滚动显示时的首行 */
	private int topLine;
	/** 分页后页顶点 */
	private int forntLine;
	/** 行高、一页可容纳的行数，x y是左上角点坐标，w h是文本框宽高 */
	private int lineh, nh, x, y, w, h;
	/** 当前显示的字符序号 */
	private int currCharNo;
	/** 每次刷新时能增加的字符数 */
	private final static int add = 10;
	/** 整个字符串的长度 */
	private int strLen;

	/** 销毁的时候调用 */
	public final void destroy() {
		lenList = null;
		startList = null;
		str = null;

		font = null;

		// Counters go back to zero so a later setter and drawLine start from the first line and
		// first character.
		nLine = 0;
		topLine = 0;
		forntLine = 0;
		lineh = 0;
		nh = 0;
		x = 0;
		y = 0;
		w = 0;
		h = 0;
		currCharNo = 0;
		strLen = 0;
	}

	/**
	 * Breaks at '\r' or '\n' and wherever the width from the line start passes w_. It records end
	 * indices: if the width passes w_ at i = 12, the line ends before index 11 and the next one
	 * starts at 11.
	 */
	public void setATextBox(String str_, Font font_, int x_, int y_, int w_,
			int h_) {
		int i, len;
		char ch;
		int index = 0;
		GameMain.systemPrintln("boxboxbox box box ");
		str = str_;
		font = font_;
		x = x_;
		y = y_;
		w = w_;
		h = h_;
		len = strLen = str.length();
		// Two pixels of spacing are added below each line's font height.
		lineh = font.getHeight() + 2;
		ch = 0;
		// Each character closes at most one line, so len + 1 entries hold any text.
		startList = new short[len + 1];
		lenList = new short[len + 1];
		startList[0] = 0;
		for (i = 0; i < len; i++) {
			ch = str_.charAt(i);
			if (ch != '\r' && ch != '\n') {

				// substringWidth measures the characters from the current line start up to, but
				// not including, i.
				if (font.substringWidth(str_, startList[index], i - startList[index]) > w) {
					lenList[index++] = (short) (i - 1);//到前一个文字作为结束位置
					startList[index] = (short) (i - 1);
				}
			} else {
				// The line ends before the break and the next starts after it, so the break
				// character is never drawn.
				lenList[index++] = (short) i;
				startList[index] = (short) (i + 1);
			}
		}
		// The last line always runs to the end of the text.
		lenList[index] = (short) len;
		row = index;
	}

	protected final void up() {
		if (topLine > 0)
			topLine--;
	}

	protected final void down() {
		// Stopping at nLine - nh keeps a full page visible; nh is only set by the 7-argument
		// setter.
		if (topLine < nLine - nh)
			topLine++;
	}

	/** 线性渐显 一行一行的画文字 每调用一次，行加一,返回是否到了最后一行,true表示已经到了最后一行 */
	public final boolean drawLine(Graphics g_, int FRcolor_) {
		boolean isEnd = false;
		// Reveals add (10) more characters per call; once all strLen characters show, it clamps
		// and reports the end.
		currCharNo += add;
		if (currCharNo >= strLen) {
			isEnd = true;
			currCharNo = strLen;
		}
		// When the reveal passes the current line's end, one more line is shown; at most one line
		// is added per call.
		if (currCharNo > lenList[nLine]) {
			nLine++;
			// Scrolls when the visible lines no longer fit in h: with lineh 14 and h 40, reaching
			// nLine 2 needs 3 × 14 = 42 > 40, so forntLine becomes 1.
			if (lineh * ((nLine - forntLine) + 1) > h)
				forntLine++;//超过一行
		}
		g_.setColor(FRcolor_);
		g_.setFont(font);
		// Each visible line is drawn from its start to the smaller of its end index and
		// currCharNo, so the newest line appears partly typed.
		for (int i = forntLine; i <= nLine; i++)
			g_
					.drawSubstring(
							str,
							startList[i],
							(lenList[i] < currCharNo ? lenList[i]
									: currCharNo) - startList[i], x, y
									+ lineh * (i - forntLine),
							Graphics.TOP | Graphics.LEFT);
		return isEnd;
	}

	/**
	 * 线性渐显 一行一行的画文字 每调用一次，行加一,返回是否到了最后一行,true表示已经到了最后一行
	 */
	/** 阴影固定颜色 */
	public final boolean drawShadowLine(Graphics g_, int topColor_,
			int bottomColor_) {
		boolean isEnd = false;
		// Reveal and scrolling work exactly as in drawLine.
		currCharNo += add;
		if (currCharNo >= strLen) {
			isEnd = true;
			currCharNo = strLen;
		}
		if (currCharNo > lenList[nLine]) {
			nLine++;
			if (lineh * ((nLine - forntLine) + 1) > h)
				forntLine++;//超过一行
		}
		// Draws with the small system font rather than font, although the lines were measured with
		// font.
		g_.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		for (int i = forntLine; i <= nLine; i++) {
			// Eight copies offset by one pixel in every direction, all in topColor_, form an
			// outline around the text.
			g_.setColor(topColor_);
			//阴影
			g_
					.drawSubstring(
							str,
							startList[i],
							(lenList[i] < currCharNo ? lenList[i]
									: currCharNo) - startList[i], x - 1, y
									+ lineh * (i - forntLine),
							Graphics.TOP | Graphics.LEFT);
			g_
					.drawSubstring(
							str,
							startList[i],
							(lenList[i] < currCharNo ? lenList[i]
									: currCharNo) - startList[i], x + 1, y
									+ lineh * (i - forntLine),
							Graphics.TOP | Graphics.LEFT);
			g_
					.drawSubstring(
							str,
							startList[i],
							(lenList[i] < currCharNo ? lenList[i]
									: currCharNo) - startList[i], x, y
									+ lineh * (i - forntLine) - 1,
							Graphics.TOP | Graphics.LEFT);
			g_
					.drawSubstring(
							str,
							startList[i],
							(lenList[i] < currCharNo ? lenList[i]
									: currCharNo) - startList[i], x, y
									+ lineh * (i - forntLine) + 1,
							Graphics.TOP | Graphics.LEFT);
			// 四个角也算上
			g_
					.drawSubstring(
							str,
							startList[i],
							(lenList[i] < currCharNo ? lenList[i]
									: currCharNo) - startList[i], x - 1, y
									+ lineh * (i - forntLine) - 1,
							Graphics.TOP | Graphics.LEFT);
			g_
					.drawSubstring(
							str,
							startList[i],
							(lenList[i] < currCharNo ? lenList[i]
									: currCharNo) - startList[i], x + 1, y
									+ lineh * (i - forntLine) - 1,
							Graphics.TOP | Graphics.LEFT);
			g_
					.drawSubstring(
							str,
							startList[i],
							(lenList[i] < currCharNo ? lenList[i]
									: currCharNo) - startList[i], x - 1, y
									+ lineh * (i - forntLine) + 1,
							Graphics.TOP | Graphics.LEFT);
			g_
					.drawSubstring(
							str,
							startList[i],
							(lenList[i] < currCharNo ? lenList[i]
									: currCharNo) - startList[i], x + 1, y
									+ lineh * (i - forntLine) + 1,
							Graphics.TOP | Graphics.LEFT);
			//正文
			g_.setColor(bottomColor_);
			// The main text is drawn last, so bottomColor_ sits on top of the outline.
			g_
					.drawSubstring(
							str,
							startList[i],
							(lenList[i] < currCharNo ? lenList[i]
									: currCharNo) - startList[i], x, y
									+ lineh * (i - forntLine),
							Graphics.TOP | Graphics.LEFT);
		}
		return isEnd;
	}

	/** 按文本框宽度和换行符分行，记录每行起点和长度 */
	public void setATextBox(String str_, Font font_, int x_, int y_, int w_,
			int h_, int fenge) {
		x = x_;
		y = y_;
		w = w_;
		h = h_;
		str = str_;
		font = font_;
		// Estimates characters per line from the width of a wide CJK glyph.
		int defLineLen = w_ / font_.charWidth('你');
		int len = str_.length();
		int i = 0;

		// Starting capacity is 1.5 times the estimated line count: 100 characters at 10 per line
		// gives 15 slots.
		lenList = new short[str_.length() / defLineLen * 3 / 2];
		startList = new short[str_.length() / defLineLen * 3 / 2];
		char ch = 0;
		while (i < len) {
			// 新建数组
			if (nLine >= lenList.length) {
				// When full, both arrays are copied into new arrays with 64 more slots.
				short tmp[] = new short[nLine + 64];
				for (int j = 0; j < nLine; j++)
					tmp[j] = lenList[j];
				lenList = tmp;
				tmp = new short[nLine + 64];
				for (int j = 0; j < nLine; j++)
					tmp[j] = startList[j];
				startList = tmp;
			}
			startList[nLine] = (short) i;
			int j = 0;
			ch = 0;
			// j counts the characters that fit; the loop stops at the character that would push
			// the width past w_, or at a break.
			for (j = 0; j < (len - i); j++) {
				if ((i + j) >= len) {
					ch = str_.charAt(i + j);
					break;
				} else if (font_.substringWidth(str_, i, j + 1) > w_)
					break;
				else if ((ch = str_.charAt(i + j)) == '\r' || ch == '\n') {
					break;
				}
			}

			if (ch == '\r' || ch == '\n') {
				// The length excludes the break; a "\r\n" or "\n\r" pair is skipped as one break,
				// while "\n\n" gives an empty line.
				lenList[nLine] = (short) j;
				// \r\n 或 \n\r 成对出现时一并跳过
				if (i + j + 1 < len
						&& (str_.charAt(i + j + 1) == '\r' || str_.charAt(i + j + 1) == '\n')
						&& ch != str_.charAt(i + j + 1))
					i = (short) (i + j + 2);
				else
					i = (short) (i + j + 1);
			} else {
				// On a width wrap, the next line starts at the character that did not fit.
				i += j;
				lenList[nLine] = (short) j;
			}
			nLine++;
		}

		lineh = font.getHeight() + 2;
		// Number of lines per page, never less than 1 even if h_ is smaller than a line.
		nh = h_ / lineh;
		if (nh < 1) {
			nh = 1;
		}
	}

	/**
	 * Draws up to nh lines from topLine, each lineh below the last and one pixel right of x,
	 * reading lenList as lengths. It must therefore follow the 7-argument setter.
	 */
	public final void drawTxt(Graphics g_, int color_) {
		GameMain.systemPrintln("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		g_.setFont(font);
		int top = y;
		g_.setColor(color_);
		for (int i = 0; i < nh && (i + topLine) < nLine; i++) {
			g_.drawSubstring(str, startList[topLine + i],
					lenList[topLine + i], x + 1, top, Graphics.TOP
							| Graphics.LEFT);
			GameMain.systemPrintln(startList[topLine + i]
					+ "startList[topLine + i]");
			GameMain.systemPrintln(lenList[topLine + i]
					+ "lenList[topLine + i]lenList[topLine + i]");
			top += lineh;
		}
		if (str == null)
			GameMain.systemPrintln("nullnullnull");
		else
			GameMain.systemPrintln("打印了打印了打印了了打印了了打印了");
	}

}
