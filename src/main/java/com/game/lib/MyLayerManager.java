/*
 * Paints an ordered list of layers, so later layers draw over earlier ones, offset by the view
 * window held in x and y. Layers given to addend wait in a second list until the next paint
 * appends them to the main list.
 */
package com.game.lib;

import com.game.film.FilmPlayer;
import com.game.map.ui.Frame;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MyLayerManager extends MyLayer {
	private Vector contor = new Vector(5, 1);
	private Vector endcontor;

	public void setViewWindow(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void append(Layer layer) {
		if (contor == null)
			contor = new Vector(1, 1);
		contor.addElement(layer);
	}

	public void addend(Layer layer) {
		if (endcontor == null)
			endcontor = new Vector(1, 1);
		endcontor.addElement(layer);
	}

	public void movesViewWindow(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public final int getSize() {
		return contor.size();
	}

	public final int indexOf(Layer layer) {
		return contor.indexOf(layer);
	}

	public final Layer getLayerAt(Layer layer) {
		return (Layer) contor.elementAt(indexOf(layer));
	}

	public final void remove(Layer paramLayer) {
		contor.removeElement(paramLayer);
	}

	public final void insert(Layer paramLayer, int paramInt) {
		contor.insertElementAt(paramLayer, paramInt);
	}

	public final void paint(Graphics g) {
		if (!visbale)
			return;
		if (endcontor != null) {
			for (int i = 0; i < endcontor.size(); i++) {
				contor.addElement(endcontor.elementAt(i));
			}
			endcontor = null;
		}
		// Translating by the negated view offset lets layers draw in map coordinates, and the
		// matching translate at the end restores the Graphics origin.
		g.translate(-x, -y);
		for (int i = 0; i < contor.size(); i++) {
			Layer layer = (Layer) contor.elementAt(i);
			if (layer != null) {
				// A layer whose isRemove is true is dropped during the pass, and i steps back so
				// the layer that shifts into its slot is not skipped.
				if (layer.isRemove()) {
					contor.removeElement(layer);
					i--;
				}
				else if (layer.getType() == 1) {
					if (FilmPlayer.blackScreen == 1) {
						
						layer.paint(g);
						Frame.drawBackMaskSpecific(g);
					} else
						layer.paint(g);
				}
				else
					layer.paint(g);
			}

		}
		g.translate(x, y);
	}
}
