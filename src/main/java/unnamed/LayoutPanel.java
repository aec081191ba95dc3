/*
 * Holds child widgets in a rectangle sized from the screen by a layout mode. It draws them clipped
 * to that rectangle and tests pointer hits against an inner area inset by a border and
 * Layouts.padding.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import core.GameCanvas;

public class LayoutPanel extends Widget {

    public Vector items;

    public int x;

    public int y;

    public int width;

    public int height;

    public int innerWidth;

    public int innerHeight;

    public int innerX;

    public int innerY;

    private String title;

    public LayoutPanel() {
        items = new Vector();
        layout((byte) 0);
    }

    /**
     * Mode 0 fills the screen, and modes 1, 4, 5 and 6 give centred or banded boxes. Any other
     * mode keeps the previous rectangle and only recomputes the inner area. Example for mode 1 on
     * a 240x320 screen: width 480/3 = 160, height 320/3 = 106, x = (240-160)>>1 = 40, y =
     * (320-106)>>1 = 107.
     */
    public final void layout(byte mode) {
        short screenWidth = GameCanvas.width;
        short screenHeight = GameCanvas.height;
        if (mode == 0) {
            y = 0;
            x = 0;
            width = screenWidth;
            height = screenHeight;
        } else if (mode == 1) {
            width = screenWidth <= 220 ? (screenWidth << 2) / 5 : (screenWidth << 1) / 3;
            height = screenHeight <= 300 ? screenHeight / 2 : screenHeight / 3;
            x = screenWidth - width >> 1;
            y = screenHeight - height >> 1;
        } else if (mode == 4) {
            width = (screenWidth << 3) / 9;
            height = screenHeight * 3 / 5;
            x = screenWidth - width >> 1;
            y = (screenHeight - height) / 3;
        } else if (mode == 5) {
            width = screenWidth;
            height = screenHeight - 50;
            x = 0;
            y = 25;
        } else if (mode == 6) {
            width = screenWidth;
            height = 150;
            x = screenWidth - width >> 1;
            y = (screenHeight - height) / 3;
        }
        title = null;
        // The inner area is 1 pixel in from each side, and Layouts.padding more at the top and
        // bottom.
        innerX = x + 1;
        innerWidth = width - 2;
        innerY = y + 1 + Layouts.padding;
        innerHeight = height - 1 - 1 - Layouts.padding - Layouts.padding;
    }

    public void paintContent(Graphics g) {
    }

    /**
     * The clip is set after paintContent, so only the children are limited to the panel, in the
     * order they were added.
     */
    public void paint(Graphics g) {
        paintContent(g);
        g.setClip(x, y, width, height);
        for (int i = 0; i < items.size(); i++)
            ((Widget) items.elementAt(i)).paint(g);

    }

    public final boolean isTouched() {
        return DrawUtils.rectsIntersect(GameCanvas.pointerX, GameCanvas.pointerY, innerX, innerY, innerWidth, innerHeight);
    }
}
