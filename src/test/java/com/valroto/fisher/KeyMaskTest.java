/*
 * Tests how Shutdown turns raw key codes into mask bits and hands them on, using a screen that
 * only records each mask it gets. Game.key presses for less than a frame, so each press should
 * arrive exactly once through handleKey. A press held for 450 ms must also reach handleGameKey on
 * the frames after it.
 */
package com.valroto.fisher;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Phone;
import unnamed.Shutdown;
import unnamed.SoundPlayer;

/** Shutdown's key mask: each raw key's bit, new presses to handleKey and held keys to handleGameKey. */
public class KeyMaskTest {
	private static Keys keys = new Keys();

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
		Shutdown.setScreen(keys);
	}

	@Before
	public void clear() {
		keys.pressed.removeAllElements();
		keys.held.removeAllElements();
	}

	@Test
	public void eachKeyHasItsBit() {
		// Masks are checked by count and in press order; digits take the bit of their value, so
		// '0' gives 1, '2' gives 4 and '9' gives 512.
		int[] raw = { '0', '2', '9', Phone.UP, Phone.DOWN, Phone.LEFT, Phone.RIGHT, Phone.FIRE, Phone.SOFT_LEFT,
				Phone.SOFT_RIGHT, Phone.STAR, '#' };
		int[] masks = { 1, 4, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 262144 };
		for (int i = 0; i < raw.length; i++) {
			Game.key(raw[i]);
		}
		assertEquals(masks.length, keys.pressed.size());
		for (int i = 0; i < masks.length; i++) {
			assertEquals(masks[i], ((Integer) keys.pressed.elementAt(i)).intValue());
		}
		assertEquals(0, keys.held.size());
	}

	@Test
	public void aHeldKeyComesAsHeldFromTheNextFrameOn() {
		Phone.press('5', 450);
		assertEquals(1, keys.pressed.size());
		// At least three held frames fit in 450 ms, each carrying key 5's bit, 32, while the press
		// itself reaches handleKey once.
		assertTrue(keys.held.size() >= 3);
		for (int i = 0; i < keys.held.size(); i++) {
			assertEquals(32, ((Integer) keys.held.elementAt(i)).intValue());
		}
	}

	/** A screen that records the masks it is handed. */
	private static final class Keys extends SoundPlayer {
		final Vector pressed = new Vector();
		final Vector held = new Vector();

		public void update() {
		}

		public void paint(Graphics g) {
		}

		public void handleKey(int keyMask) {
			pressed.addElement(Integer.valueOf(keyMask));
		}

		public boolean handleGameKey(int keyMask) {
			held.addElement(Integer.valueOf(keyMask));
			return true;
		}
	}
}
