/*
 * Startup MIDlet: it tells Connection to use MyMidlet's display, installs a Connection as the
 * canvas's screen and starts the canvas loop.
 */
package unnamed;

import core.GameCanvas;
import core.MyMidlet;

// 程序主类
public class MainMidlet extends MyMidlet {
	private Connection connection;

	public MainMidlet() {
		Connection.useOwnDisplay = false;
		Connection.enabled = true;
		connection = new Connection();
		GameCanvas.setScreen(connection);
		Connection.midlet = this;
		// The loop thread starts only after the screen is set, so its first tick already reaches
		// the Connection.
		new Thread(canvas).start();
	}
}
