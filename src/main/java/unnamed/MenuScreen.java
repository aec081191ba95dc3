/*
 * Paints the layout and right tab; key code 98 exits through Connection, and every other code goes
 * to the parent screen's handling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import core.GameCanvas;

final class MenuScreen extends TabbedScreen {

    public final void paintContent(Graphics g) {
        paintLayout(g);
        paintRightTab(g);
    }

    public final void handleInput() {
        if(GameCanvas.fireCode == 98) {
            Connection.exit();
            return;
        } else {
            super.handleInput();
            return;
        }
    }
}
