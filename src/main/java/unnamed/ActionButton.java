/*
 * Paints this button's text centred in the right half of the owner's width, with a fill and text
 * colour chosen by whether it holds its parent's focus and whether that parent is active.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The second tab of a two-tab bar: drawn like TabButton, on the right half of the owner.
final class ActionButton extends Label
{
    private TabbedScreen owner;
    
    ActionButton(final TabbedScreen owner, final String text, final Font font) {
        super(0, text, font);
        this.owner = owner;
    }
    
    public final void drawText(final Graphics graphics) {
        final int left = this.owner.width / 2;
        // Centre of the right half less a margin of a fiftieth of the width plus two: width 240
        // gives left 120 and centre 120 + (120 - 4 - 2) / 2 = 177.
        final int centre = left + (this.owner.width / 2 - this.owner.width / 50 - 2) / 2;
        if (this.parent.getFocused() == this) {
            // An active parent gets a coloured fill and its own text colour, then returns so the
            // black text below is not drawn.
            if (this.parent.active) {
                graphics.setColor(3315412);
                graphics.fillRect(left, this.y + 1, this.width, this.height - 1);
                graphics.setColor(16777215);
                graphics.drawString(this.text, centre, this.y + (this.height - graphics.getFont().getHeight() >> 1), 17);
                return;
            }
            graphics.setColor(16777215);
            graphics.fillRect(left, this.y + 1, this.width, this.height - 1);
        }
        graphics.setColor(0);
        graphics.drawString(this.text, centre, this.y + (this.height - graphics.getFont().getHeight() >> 1), 17);
    }
    
    public final void fillBox(final Graphics graphics, final int color) {
    }
}
