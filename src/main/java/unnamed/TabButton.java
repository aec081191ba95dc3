/*
 * Draws one tab label centred in the left half of the owning screen's width. When it is its
 * parent's focused item it gets a filled background: coloured with white text while the parent is
 * active, white with black text otherwise. Unfocused, it draws only black text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TabButton extends Label
{
    private TabbedScreen owner;
    
    TabButton(final TabbedScreen owner, final String text, final Font font) {
        super(0, text, font);
        this.owner = owner;
    }
    
    public final void drawText(final Graphics graphics) {
        if (this.parent.getFocused() == this) {
            if (this.parent.active) {
                graphics.setColor(3315412);
                graphics.fillRect(this.owner.width / 50 + 2, this.y + 1, this.width, this.height - 1);
                graphics.setColor(16777215);
                // Anchor 17 is TOP|HCENTER; the y centres the font height in the tab, e.g. (25 -
                // 13) >> 1 = 6 for a 13-pixel font.
                graphics.drawString(this.text, this.owner.width / 50 + 2 + (this.owner.width / 2 - this.owner.width / 50 - 2) / 2, this.y + (this.height - graphics.getFont().getHeight() >> 1), 17);
                return;
            }
            graphics.setColor(16777215);
            graphics.fillRect(this.owner.width / 50 + 2, this.y + 1, this.width, this.height - 1);
        }
        graphics.setColor(0);
        graphics.drawString(this.text, this.owner.width / 50 + 2 + (this.owner.width / 2 - this.owner.width / 50 - 2) / 2, this.y + (this.height - graphics.getFont().getHeight() >> 1), 17);
    }
    
    /**
     * Draws nothing; all painting of this tab happens in drawText.
     */
    public final void fillBox(final Graphics graphics, final int color) {
    }
}
