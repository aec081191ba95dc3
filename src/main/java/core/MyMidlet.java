/*
 * MIDlet entry point that publishes itself through the static instance and owns the Display and
 * the single GameCanvas. startApp and showCanvas both put the canvas on screen; showCanvas also
 * forces full-screen mode, for use when returning from native forms. commandAction reacts only to
 * commands arriving from the log form.
 */
package core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.DrawUtils;

public class MyMidlet extends MIDlet implements CommandListener {

	/**
	 * Set in the constructor so other classes can reach the display and showCanvas without holding
	 * a reference.
	 */
	public static MyMidlet instance;

	public GameCanvas canvas;
	public Display display;
	private Form logForm;
	private Command backCommand;
	private Command clearCommand;
	
	public MyMidlet() {
        instance = this;
		display = Display.getDisplay(this);
		canvas = new GameCanvas();
	}

	public void startApp() {
		// Full-screen mode is not reapplied here; the GameCanvas constructor has already set it.
		Display.getDisplay(this).setCurrent(canvas);
	}
	
	public final void showCanvas(){
		Display.getDisplay(this).setCurrent(canvas);
		canvas.setFullScreenMode(true);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	
	public void commandAction(Command c, Displayable d) {
		DrawUtils.print(" commandAction     "+d);
		if (d == logForm) {
			if (c == backCommand) {
				showCanvas();
			}  else if (c == clearCommand) {
				// 日志界面尚未创建时先创建
				if (logForm == null) {
					logForm = new Form("LOG", null);
					if (clearCommand == null) {
						clearCommand = new Command("清除", Command.OK, 0);
					}
					logForm.addCommand(clearCommand);
					if (backCommand == null) {
						backCommand = new Command("返回", Command.BACK, 0);
					}
					logForm.addCommand(backCommand);
					logForm.setCommandListener(this);
				}
				// Clear empties every item from the log form while leaving it displayed.
				logForm.deleteAll();
			}
		} 
	}
}
