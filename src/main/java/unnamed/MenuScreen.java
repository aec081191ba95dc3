package unnamed;

import javax.microedition.lcdui.Graphics;

final class MenuScreen extends TabbedScreen {

    public final void paintContent(Graphics g) {
        paintLayout(g);
        paintRightTab(g);
    }

    public final void handleInput() {
        if(Engine.canvas.gameKeyCode == 98) {
            Connection.exit();
            return;
        } else {
            super.handleInput();
            return;
        }
    }
}
