/*
 * A label row whose height comes from its attached content's line height plus padding above and
 * below, with painting and input passed on to that content.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollItem extends Label {

    public ItemContent content;

    public int gap;

    private int rightMargin;

    public int padding;

    public ScrollItem() {
        gap = 9;
        rightMargin = 4;
        padding = 3;
    }

    public final void attachContent(ItemContent itemcontent) {
        content = itemcontent;
        int lineHeight = 0;
        if(content != null)
            lineHeight = content.lineHeight;
        height = lineHeight + padding + padding;
        itemcontent.setWidth(height);
        // The content starts gap pixels in from the row and is vertically centred. Example: height
        // 20 and textHeight 12 put it at y + 4.
        itemcontent.setBounds(gap, y + (height - itemcontent.textHeight >> 1), (width - gap) - rightMargin, height);
    }

    public final void drawText(Graphics g) {
        super.drawText(g);
        // The text position is worked out again on each paint, so the content follows any change
        // to this row's y after attach.
        content.textY = y + (height - content.textHeight >> 1);
        content.paint(g);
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
