/*
 * Walks the main menu of one running game through the start dialog, help, about, sound, the fish
 * gallery and exit. The tests are named so that they run in order, and each one starts where the
 * last left the screen. Keys go through the phone's key path, and the state, cursor and scroll
 * fields are read through Phone.
 */
package com.valroto.fisher;

import static org.junit.Assert.*;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameContext;
import unnamed.GameUtil;
import unnamed.Phone;
import unnamed.ScrollMenu;
import unnamed.Shutdown;
import unnamed.SoundPlayer;

/** The menu pages, in one run of the game from its start to its exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {
	private static FishingScreen screen;

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
		screen = Game.screen();
	}

	@Test
	public void a_startDialogCoverAndMenu() {
		// Waits up to five seconds for the network dialog (selection 95) to appear over the cover
		// page, in state 2.
		for (int i = 0; i < 100 && screen.getSelection() != 95; i++) {
			Phone.wait(50);
		}
		assertEquals(2, Game.state());
		assertEquals("需要联网才能使用互动功能，是否立刻联网", Game.banner(screen));
		Game.key(Phone.SOFT_RIGHT);
		assertEquals(-1, screen.getSelection());
		assertEquals(2, Game.state());
		int shown = 0;
		// Forty paints must show the red prompt in some frames but not in all of them, as a blink
		// does.
		for (int i = 0; i < 40; i++) {
			shown += redPixels() > 0 ? 1 : 0;
		}
		assertTrue("按任意键继续 blinks: shown " + shown + " of 40", shown > 0 && shown < 40);
		// the left soft key signs in; with nothing listening the game goes on signed out
		screen.requestNetwork(0);
		Game.key(Phone.SOFT_LEFT);
		assertEquals(-1, screen.getSelection());
		// Sign-in runs on its own thread against a port where nothing listens, so it gets 300 ms
		// to fail before the check.
		Phone.wait(300);
		assertFalse(screen.isConnected());
		Game.key('0');
		assertEquals(3, Game.state());
		// The cursor wraps: LEFT from 0 goes to 8, and RIGHT twice from 8 goes through 0 to 1.
		Game.key(Phone.LEFT);
		assertEquals(8, Game.integer(screen, "menuCursor"));
		Game.key(Phone.RIGHT);
		Game.key(Phone.RIGHT);
		assertEquals(1, Game.integer(screen, "menuCursor"));
	}

	@Test
	public void b_helpAndAbout() {
		open(5);
		assertEquals(4, Game.state());
		ScrollMenu scroll = (ScrollMenu) Phone.get(SoundPlayer.class, screen, "scroll");
		// The texts are compared without spaces or line breaks, since the scroll box drops them
		// when it wraps lines.
		assertEquals(text(screen.context.getHelpText()), text(Game.text(scroll)));
		assertTrue(scroll.canScrollDown());
		assertFalse(scroll.canScrollUp());
		Game.key(Phone.DOWN);
		assertTrue(Game.integer(scroll, "offset") > 0);
		assertTrue(scroll.canScrollUp());
		Game.key(Phone.UP);
		assertEquals(0, Game.integer(scroll, "offset"));
		Game.key(Phone.SOFT_RIGHT);
		assertEquals(3, Game.state());
		open(6);
		assertEquals(5, Game.state());
		assertEquals(text(screen.context.getAboutText()), text(Game.text(scroll)));
		Game.key(Phone.SOFT_RIGHT);
		assertEquals(3, Game.state());
	}

	@Test
	public void c_sound() {
		open(3);
		assertEquals(7, Game.state());
		Game.key(Phone.SOFT_RIGHT);
		assertEquals(3, Game.state());
		assertFalse(soundOn());
		open(3);
		Game.key(Phone.SOFT_LEFT);
		// the key's frame makes the music's player first, which takes a while without a sound line
		Game.waitState(3);
		assertEquals(3, Game.state());
		assertTrue(soundOn());
	}

	@Test
	public void d_fishGallery() {
		open(2);
		assertEquals(23, Game.state());
		Phone.wait(200);
		Hashtable images = (Hashtable) Phone.get(GameUtil.class, null, "images");
		for (int i = 0; i < 10; i++) {
			assertTrue(images.containsKey("/fish/pf" + i + ".png"));
		}
		assertTrue(images.containsKey("/fish/fishname.png"));
		Game.key(Phone.SOFT_RIGHT);
		assertEquals(3, Game.state());
	}

	@Test
	public void e_exit() {
		open(7);
		assertTrue(screen.isExitPrompt());
		Game.key(Phone.SOFT_RIGHT);
		assertFalse(screen.isExitPrompt());
		assertEquals(3, Game.state());
		// The cursor still rests on the exit entry, so FIRE reopens the prompt. Confirming stops
		// the loop, and the phone no longer holds the game's midlet.
		Game.key(Phone.FIRE);
		assertTrue(screen.isExitPrompt());
		Game.key(Phone.SOFT_LEFT);
		Phone.wait(300);
		assertNotSame(GameMidlet.getInstance(), Phone.midlet());
		assertFalse(((Boolean) Phone.get(Shutdown.class, null, "running")).booleanValue());
	}

	/** Walks the main menu to the entry and selects it with FIRE. */
	private static void open(int entry) {
		int[] items = (int[]) Phone.get(screen, "menuItems");
		// Entries are item ids looked up through menuItems, not cursor positions; an id the menu
		// lacks would loop here forever.
		while (items[Game.integer(screen, "menuCursor")] != entry) {
			Game.key(Phone.RIGHT);
		}
		Game.key(Phone.FIRE);
	}

	private static boolean soundOn() {
		return ((Boolean) Phone.get(GameContext.getAudio(), "soundEnabled")).booleanValue();
	}

	/** The text without line breaks and spaces, which wrapping drops. */
	private static String text(String text) {
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) != '\n' && text.charAt(i) != ' ') {
				out.append(text.charAt(i));
			}
		}
		return out.toString();
	}

	/** Paints the screen once and counts its pure red pixels. */
	private static int redPixels() {
		// Paints at 176 by 208 and masks off the alpha byte, so only pure red pixels count.
		Image image = Image.createImage(176, 208);
		screen.paint(image.getGraphics());
		int[] rgb = new int[176 * 208];
		image.getRGB(rgb, 0, 176, 0, 0, 176, 208);
		int red = 0;
		for (int i = 0; i < rgb.length; i++) {
			red += (rgb[i] & 0xFFFFFF) == 0xFF0000 ? 1 : 0;
		}
		return red;
	}
}
