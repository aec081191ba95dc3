package unnamed;

import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.ui.CommandUI;

import core.GameCanvas;

/**
 * Test helper for the community: reads private state, waits for pages to load, lists a menu's
 * texts, paints the community into an image, uses the phone's forms and the stand-in's requests.
 */
final class Pages {
	static String url;
	/** URLs handed to platformRequest since recordRequests. */
	static final Vector requests = new Vector();

	private Pages() {
	}

	static TabbedScreen page() {
		return (TabbedScreen) Phone.get(Connection.class, null, "currentPage");
	}

	static boolean loading() {
		return ((Boolean) Phone.get(Connection.class, null, "loading")).booleanValue();
	}

	static String message() {
		return (String) Phone.get(Connection.class, null, "message");
	}

	/** Waits until no page is queued and nothing loads, three looks in a row. */
	static void settle() {
		for (int quiet = 0, i = 0; quiet < 3 && i < 200; i++) {
			Phone.wait(40);
			quiet = loading() || Connection.session.pendingState != -1 ? 0 : quiet + 1;
		}
		Phone.wait(120);
	}

	static void show(int page) {
		Connection.session.pendingState = page;
		settle();
	}

	static void press(int key) {
		Phone.press(key, 110);
		settle();
	}

	/** Presses a key times over, for moves that load nothing. */
	static void move(int key, int times) {
		for (int i = 0; i < times; i++) {
			Phone.press(key, 110);
		}
	}

	/** Each row of a menu as the texts of its pieces joined with '/'. */
	static String[] rows(ItemMenu menu) {
		String[] rows = new String[menu.items.size()];
		for (int i = 0; i < rows.length; i++) {
			Label row = (Label) menu.items.elementAt(i);
			ItemContent content = ItemMenu.contentOf(row);
			rows[i] = content == null ? row.text : join(content.items);
		}
		return rows;
	}

	static String join(Vector labels) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < labels.size(); i++) {
			text.append(i > 0 ? "/" : "").append(((Label) labels.elementAt(i)).text);
		}
		return text.toString();
	}

	/** The community painted now, as RGB pixels of the whole screen. */
	static int[] screen() {
		int w = GameCanvas.width;
		int h = GameCanvas.height;
		Image image = Image.createImage(w, h);
		Connection.session.render(image.getGraphics());
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] &= 0xFFFFFF;
		}
		return rgb;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(Phone.midlet()).getDisplayAccess();
	}

	/** Types text into the nickname form shown and chooses its command with that label. */
	static void form(String text, String command) {
		DisplayAccess display = display();
		if (text != null) {
			((InputDialog) Phone.get(Connection.session, "dialog")).getTextField().setString(text);
		}
		Vector commands = display.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command c = ((CommandUI) commands.elementAt(i)).getCommand();
			if (c.getLabel().equals(command)) {
				display.commandAction(c, display.getCurrent());
			}
		}
		Phone.wait(150);
		settle();
	}

	/** Keeps platformRequest from leaving the phone: it only records the URL. */
	static void recordRequests() {
		final MicroEmulator phone = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator(new MicroEmulator() {
			public RecordStoreManager getRecordStoreManager() {
				return phone.getRecordStoreManager();
			}

			public Launcher getLauncher() {
				return phone.getLauncher();
			}

			public String getAppProperty(String key) {
				return phone.getAppProperty(key);
			}

			public InputStream getResourceAsStream(String name) {
				return phone.getResourceAsStream(name);
			}

			public void notifyDestroyed(MIDletContext context) {
				phone.notifyDestroyed(context);
			}

			public void destroyMIDletContext(MIDletContext context) {
				phone.destroyMIDletContext(context);
			}

			public int checkPermission(String permission) {
				return phone.checkPermission(permission);
			}

			public boolean platformRequest(String target) {
				requests.addElement(target);
				return false;
			}
		});
	}

	/** Stops the stand-in and waits until it no longer answers. */
	static void stopServer() {
		Phone.stopServer();
		for (int i = 0; i < 100; i++) {
			try {
				http("/lists");
				Phone.wait(50);
			} catch (Exception down) {
				return;
			}
		}
	}

	/** A request to the stand-in from outside the phone; its answer's lines. */
	static String[] http(String path) throws Exception {
		InputStream in = new URL(url + path).openStream();
		StringBuffer text = new StringBuffer();
		byte[] buffer = new byte[512];
		for (int n; (n = in.read(buffer)) > 0;) {
			text.append(new String(buffer, 0, n, "UTF-8"));
		}
		in.close();
		return DrawUtils.split(text.toString(), "\n");
	}
}
