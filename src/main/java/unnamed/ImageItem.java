/*
 * Lays out a list row with an optional picture at the left and an ItemContent beside it, both
 * centred vertically in the row. setImage must come before attachContent, since attachContent
 * reads the picture's size to size the row. drawText re-centres the content on the row's current y
 * each paint; update and key handling go only to the content.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A row with a picture on the left and an ItemContent beside it, like ScrollItem.
public final class ImageItem extends Label {

    public ItemContent content;

    public int gap;

    public int imageMargin;

    public int rightMargin;

    public int padding;

    private Image image;

    public ImageItem() {
        gap = 4;
        imageMargin = 2;
        rightMargin = 4;
        padding = 3;
    }

    public ImageItem(int y, int width) {
        this();
        this.y = y;
        this.width = width;
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    public final void attachContent(ItemContent itemcontent) {
        content = itemcontent;
        int imageWidth = 0;
        int imageHeight = 0;
        if(image != null) {
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
        }
        // With a 16-pixel-wide picture and the defaults, left is 2 + 16 + 4 = 22, so the content
        // gets width - 26.
        int left = imageMargin + imageWidth + gap;
        height = Math.max(content.lineHeight, imageHeight) + padding + padding;
        // The subtraction binds before >> 1: with height 26 and textHeight 20, the content starts
        // (26 - 20) >> 1 = 3 pixels down.
        itemcontent.setBounds(x + left, y + (height - itemcontent.textHeight >> 1), width - left - rightMargin, height);
    }

    public final void drawText(Graphics g) {
        if(image != null)
            g.drawImage(image, x + imageMargin, y + (height - image.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
        if(content != null) {
            // This is recomputed on each paint because ItemMenu.addItem sets the row's y after
            // attachContent has run.
            content.textY = y + (height - content.textHeight >> 1);
            content.paint(g);
        }
    }

    public final void onUpdate() {
        if(content != null)
            content.onUpdate();
    }

    public final void handleKeys() {
        if(content != null)
            content.handleKeys();
    }
}
