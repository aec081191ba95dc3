package com.valroto.fisher;

import unnamed.Phone;
import unnamed.ScrollMenu;
import unnamed.Shutdown;
import unnamed.SoundPlayer;

/**
 * Test helper: reads and sets the game's private state, and presses keys for less than one frame,
 * so that the loop hands each press to handleKey once and never as a held key.
 */
final class Game {
	private Game() {
	}

	/** Starts the game with a community URL where nothing listens. */
	static void start() throws Exception {
		Phone.start("com.valroto.fisher.GameMidlet", "http://localhost:1");
	}

	static void key(int key) {
		Phone.press(key, 40);
	}

	static FishingScreen screen() {
		return (FishingScreen) Phone.get(Shutdown.class, null, "screen");
	}

	static int state() {
		return ((Byte) Phone.get(SoundPlayer.class, screen(), "state")).intValue();
	}

	static GameScene scene(FishingScreen screen) {
		return (GameScene) Phone.get(screen, "gameScene");
	}

	static int integer(Object owner, String name) {
		return ((Integer) Phone.get(owner, name)).intValue();
	}

	/** Waits up to five seconds for the screen's state. */
	static void waitState(int state) {
		for (int i = 0; i < 100 && state() != state; i++) {
			Phone.wait(50);
		}
	}

	/** Drops SaveData's singleton, so that the next getInstance reads the RMS store again. */
	static SaveData reload() {
		Phone.set(SaveData.class, null, "instance", null);
		return SaveData.getInstance();
	}

	/** The text of the banner dialog, its wrapped lines joined. */
	static String banner(FishingScreen screen) {
		return text(screen.painter);
	}

	static String text(ScrollMenu box) {
		String[] lines = (String[]) Phone.get(box, "lines");
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			text.append(lines[i]);
		}
		return text.toString();
	}
}
