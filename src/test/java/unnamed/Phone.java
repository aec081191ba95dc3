package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs one MIDlet of the suite in MicroEmulator (headless) inside this JVM, presses
 * the phone's keys, and starts the community server's stand-in from stubs/ on a free local port.
 */
public final class Phone {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, STAR = 42;

	private static Process server;

	private Phone() {
	}

	/** Starts the MIDlet with the suite's JAD, whose community URL is replaced when url is not null. */
	public static void start(String midletClass, String url) throws Exception {
		String jad = new String(read(new File("target/fisher.jad")), "UTF-8");
		if (url != null) {
			jad = jad.replaceAll("Community-URL: .*", "Community-URL: " + url);
		}
		File file = File.createTempFile("suite", ".jad");
		file.deleteOnExit();
		OutputStream out = new FileOutputStream(file);
		out.write(jad.getBytes("UTF-8"));
		out.close();
		Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", file.getPath(), midletClass });
		wait(600);
	}

	public static MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/** Presses and releases a key, holding it long enough for one frame of the 100 ms loops. */
	public static void press(int key) {
		press(key, 160);
	}

	/**
	 * Presses a key for holdMillis, then waits 160 ms after its release; a key that ends the MIDlet
	 * has no display left to release it on.
	 */
	public static void press(int key, int holdMillis) {
		display().keyPressed(key);
		wait(holdMillis);
		DisplayAccess display = display();
		if (display != null) {
			display.keyReleased(key);
		}
		wait(160);
	}

	public static void press(char digit) {
		press((int) digit);
	}

	public static void tap(int x, int y) {
		display().pointerPressed(x, y);
		wait(160);
		display().pointerReleased(x, y);
		wait(160);
	}

	public static void wait(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
	}

	/** Starts stubs/CommunityServer.java on a free port of this machine and returns its URL. */
	public static String startServer() throws Exception {
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/CommunityServer.java", String.valueOf(port)).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				stopServer();
			}
		});
		for (int i = 0; i < 300; i++) {
			try {
				new Socket("localhost", port).close();
				return "http://localhost:" + port;
			} catch (Exception notYet) {
				wait(100);
			}
		}
		throw new IllegalStateException("the community stand-in did not start");
	}

	public static void stopServer() {
		if (server != null) {
			server.destroy();
			server = null;
		}
	}

	private static byte[] read(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		byte[] data = new byte[(int) file.length()];
		int n = 0;
		while (n < data.length) {
			n += in.read(data, n, data.length - n);
		}
		in.close();
		return data;
	}

	/** Reads and writes a field of the MIDlets' objects by name, whatever its access. */
	public static Object get(Object owner, String name) {
		return get(owner.getClass(), owner, name);
	}

	public static void set(Object owner, String name, Object value) {
		set(owner.getClass(), owner, name, value);
	}

	public static Object get(Class type, Object owner, String name) {
		try {
			return field(type, name).get(owner);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static void set(Class type, Object owner, String name, Object value) {
		try {
			field(type, name).set(owner, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Field field(Class type, String name) {
		for (Class c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new IllegalArgumentException(name);
	}
}
