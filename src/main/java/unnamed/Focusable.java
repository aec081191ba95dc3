/*
 * Label drawn over a filled rectangle of its own bounds: selected items use the fill from
 * paintContent, and others the lighter fill from paintWithColor. The label text is drawn on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 选择项
public final class Focusable extends Label {
	public boolean selected;

	public final void paintWithColor(Graphics g) {
		g.setColor(14013909);
		g.fillRect(x, y, width, height);
		drawText(g);
	}

	public final void paintContent(Graphics g) {
		g.setColor(5876190);
		g.fillRect(x, y, width, height);
		drawText(g);
	}

	public final void fillBox(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(x, y, width, height);
	}

	public final void paint(Graphics g) {
		// Both branches repaint the full bounds before the text, so no old highlight survives a
		// change of selected.
		if (selected) {
			fillBox(g, color);
			paintContent(g);
		} else {
			paintWithColor(g);
		}
		drawText(g);
	}
}
