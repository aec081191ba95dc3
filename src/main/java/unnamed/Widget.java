/*
 * Base widget: it turns key and pointer input into listener actions. dispatchKey reads the canvas
 * action code, or the raw fire code when useGameKeys is false, and maps fire, 98 and 99 to this
 * widget's codes. handleKeys maps left and right hit tests in the same way. notify passes the code
 * to the listener.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import core.GameCanvas;

public class Widget {

    public int fireCode;

    public int secondaryCode;

    public int leftKeyCode;

    public int rightKeyCode;

    private int fireKeyCode;

    public boolean useGameKeys;

    public ItemListener listener;

    public Font font;

    public boolean visible;

    private boolean enabled;

    /**
     * By default fire and left both send -2, and right sends -3.
     */
    public Widget() {
        visible = true;
        enabled = true;
        fireCode = 1;
        secondaryCode = 2;
        leftKeyCode = -2;
        rightKeyCode = -3;
        fireKeyCode = -2;
        useGameKeys = true;
    }

    public void paint(Graphics g) {
        if(font != null)
            g.setFont(font);
    }

    public void handleInput() {
        dispatchKey();
    }

    public void onUpdate() {
    }

    public void handleKeys() {
        if(Layouts.hitTest()) { // left press
            notify(false, leftKeyCode);
            return;
        }
        if(Layouts.hitTestAt()) { // right press
            notify(false, rightKeyCode);
            return;
        }
    }

    /**
     * Every call here passes false, so the listener fires whenever one is set and the code is not
     * -1.
     */
    public void notify(boolean flag, int code) {
        if((!enabled || !flag) && listener != null && code != -1)
            listener.onAction(this, code);
    }

    public final void dispatchKey() {
        int action = GameCanvas.actionCode;
        if(!useGameKeys)
            action = GameCanvas.fireCode;
        switch(action) {
            default:
                break;

            case Canvas.FIRE:
                notify(false, fireKeyCode);
                break;

            case 98:
                notify(false, rightKeyCode);
                break;

            case 99:
                notify(false, leftKeyCode);
                break;
        }
    }

    /**
     * Setting the codes to -1 silences those keys, because notify skips -1.
     */
    public final void clearKeyCodes() {
        fireCode = secondaryCode = rightKeyCode = leftKeyCode = -1;
    }

    public boolean isTouched() {
        return false;
    }
}
