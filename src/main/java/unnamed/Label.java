/*
 * A text widget with its own rectangle. It draws its string at x, y, and reacts to the pointer
 * when the pointer falls inside that rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import core.GameCanvas;

public class Label extends Widget {

    public int color;

    public String text;

    public int width;

    public int height;

    public int x;

    public int y;

    public ItemMenu parent;

    public byte flags;

    public int indent;

    public Label() {
        // 0x1ff01 marks "no explicit color"
        color = 0x1ff01;
        flags = 0;
        x = 5;
    }

    /**
     * The int argument is not used; width and height are measured from the font for this text.
     */
    public Label(int i, String text, Font font) {
        color = 0;
        this.font = font;
        this.text = text;
        width = font.stringWidth(text);
        height = font.getHeight();
    }

    public void paintContent(Graphics g) {
        paintHighlighted(g);
    }

    /**
     * When color still holds the no-color marker, the text is drawn in whatever color the Graphics
     * already has.
     */
    public void paintWithColor(Graphics g) {
        if(color != 0x1ff01)
            g.setColor(color);
        drawText(g);
    }

    public void drawText(Graphics g) {
        if(font != null)
            g.setFont(font);
        if(text != null) {
            g.drawString(text, x, y, 0);
        }
    }

    /**
     * Always draws in white, whatever color is set; paintContent uses this.
     */
    public final void paintHighlighted(Graphics g) {
        g.setColor(0xffffff);
        drawText(g);
    }

    public void paint(Graphics g) {
        paintWithColor(g);
    }

    public void fillBox(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public final boolean contains(int px, int py) {
        return DrawUtils.rectsIntersect(px, py, x, y, width, height);
    }

    /**
     * Fires listener code 1 when the shared pointer position lies inside this label's rectangle.
     */
    public void handleKeys() {
        if(DrawUtils.rectsIntersect(GameCanvas.pointerX, GameCanvas.pointerY, x, y, width, height) && listener != null)
            listener.onAction(this, 1);
    }

    public void onUpdate() {
    }

    public final boolean isTouched() {
        return DrawUtils.rectsIntersect(GameCanvas.pointerX, GameCanvas.pointerY, x, y, width, height);
    }
}
