/*
 * Plays one run of the game end to end, each test starting from the screen and store the previous
 * one left, so the fixed name order matters. start takes the screen, its SaveData and its
 * GameScene once, and keys pass through the phone like real presses. A stage is played with
 * cannon, items and the pause menu, then passed through a forced time-up. After that come the
 * shop, the stage map and the bought cannon in play, and the saved progress is read back from RMS.
 */
package com.valroto.fisher;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AimScene;
import unnamed.FishSprite;
import unnamed.Phone;
import unnamed.Shot;
import unnamed.Sprite;

/**
 * Play, in one run of the game: a stage played, its items and pause menu, a
 * passed stage, the shop, the map, the bought cannon in play, the progress read back from RMS.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayJobsTest {
	private static FishingScreen screen;
	private static SaveData store;
	private static GameScene scene;

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
		screen = Game.screen();
		store = screen.store;
		scene = Game.scene(screen);
		// Waits up to five seconds for the network dialog (selection 95), dismisses it, then
		// leaves the cover with any key to reach the main menu.
		for (int i = 0; i < 100 && screen.getSelection() != 95; i++) {
			Phone.wait(50);
		}
		Game.key(Phone.SOFT_RIGHT);
		Game.key('0');
		assertEquals(3, Game.state());
	}

	@Test
	public void a_loadingAndPlay() {
		Game.key(Phone.FIRE);
		Game.key(Phone.FIRE);
		Game.key(Phone.SOFT_RIGHT);
		int steps = 0;
		// Polls every 20 ms while state 13 lasts and counts each change in loadProgress, so steps
		// is the number of loading increments seen.
		for (int last = -1; Game.state() == 13; Phone.wait(20)) {
			if (Game.integer(screen, "loadProgress") != last) {
				last = Game.integer(screen, "loadProgress");
				steps++;
			}
		}
		assertTrue(steps >= 5);
		assertEquals(100, Game.integer(screen, "loadProgress"));
		assertEquals(14, Game.state());
		int time = Game.integer(scene, "timeLeft");
		AimScene aim = aim();
		int x = aim.getX();
		// The first press of '4' only turns the sight (state 6); the second moves it, and LEFT
		// then moves it the same way, 10 each.
		Game.key('4');
		assertEquals(6, aim.state);
		assertEquals(x, aim.getX());
		Game.key('4');
		Game.key(Phone.LEFT);
		assertEquals(x - 20, aim.getX());
		// the first cannon fires without ammo; '*' finds no other owned cannon
		assertEquals(0, aim.getEnergy());
		Game.key('5');
		assertNotNull(Phone.get(aim, "currentShot"));
		assertEquals(0, aim.getEnergy());
		Game.key(Phone.STAR);
		assertEquals(0, aim.getLevelIndex());
		// fish swim in and keep to the map
		Vector fish = (Vector) fish().clone();
		int[] places = new int[fish.size()];
		for (int i = 0; i < places.length; i++) {
			places[i] = place((FishSprite) fish.elementAt(i));
		}
		Phone.wait(300);
		int moved = 0;
		for (int i = 0; i < places.length; i++) {
			FishSprite f = (FishSprite) fish.elementAt(i);
			moved += places[i] != place(f) ? 1 : 0;
			assertTrue(f.x >= 0 && f.x <= 176 && f.y >= 0 && f.y <= 220);
		}
		assertTrue(places.length > 5 && moved > places.length / 2);
		// a fish held still at the sight is netted: its coins go to the score, with a popup
		waitShotGone(aim);
		FishSprite prey = null;
		// Takes the first type-0 fish still on the map, that is, one whose bounds are not null.
		for (int i = 0; prey == null; i++) {
			FishSprite f = (FishSprite) fish().elementAt(i);
			if (Game.integer(f, "fishType") == 0 && f.getBounds() != null) {
				prey = f;
			}
		}
		prey.moveTimer = 2;
		prey.setPosition(aim.getX(), aim.getY());
		Phone.wait(250);
		int score = scene.getScore();
		Game.key('5');
		waitShotGone(aim);
		// The netted fish's coins reach the score, its fadeTimer starts, and the stage clock has
		// run down since loading.
		assertTrue(scene.getScore() >= score + Sprite.fishTable[0][0]);
		assertTrue(Game.integer(prey, "fadeTimer") > 0);
		assertTrue(Game.integer(scene, "timeLeft") < time);
	}

	@Test
	public void b_items() {
		int[] items = store.getItems();
		assertArrayEquals(new int[] { 1, 1, 1 }, items);
		AimScene aim = aim();
		// 2: the fish gather at the sight's tip
		Game.key(Phone.SOFT_LEFT);
		assertEquals(0, Game.integer(screen, "selectedItemSlot"));
		Game.key(Phone.DOWN);
		assertEquals(1, Game.integer(screen, "selectedItemSlot"));
		int tipX = aim.getTipX();
		int tipY = aim.getTipY();
		Vector fish = (Vector) fish().clone();
		Game.key(Phone.FIRE);
		assertEquals(-1, Game.integer(screen, "selectedItemSlot"));
		assertEquals(0, items[1]);
		for (int i = 0; i < fish.size(); i++) {
			FishSprite f = (FishSprite) fish.elementAt(i);
			assertTrue(Math.abs(f.x - tipX) <= 20 && Math.abs(f.y - tipY) <= 20);
		}
		// 1: chosen, it waits for the next shot, which takes it from stock
		Game.key(Phone.SOFT_LEFT);
		Game.key(Phone.FIRE);
		assertEquals(1, items[0]);
		Game.key('5');
		assertEquals(1, ((Shot) Phone.get(aim, "currentShot")).getKind());
		assertEquals(0, items[0]);
		// 3: its shot at once
		Game.key(Phone.SOFT_LEFT);
		// UP from slot 0 wraps to the third slot.
		Game.key(Phone.UP);
		Game.key(Phone.FIRE);
		assertEquals(2, ((Shot) Phone.get(aim, "currentShot")).getKind());
		assertEquals(0, items[2]);
		// none left
		Game.key(Phone.SOFT_LEFT);
		Game.key(Phone.UP);
		// With its stock at 0, the item is refused with dialog 1. Closing the dialog leaves the
		// bar open on slot 2, and SOFT_RIGHT closes it.
		Game.key(Phone.FIRE);
		assertEquals(1, screen.getSelection());
		assertEquals("道具没有库存，使用失败！", Game.banner(screen));
		Game.key(Phone.FIRE);
		assertEquals(-1, screen.getSelection());
		assertEquals(2, Game.integer(screen, "selectedItemSlot"));
		Game.key(Phone.SOFT_RIGHT);
		assertEquals(-1, Game.integer(screen, "selectedItemSlot"));
	}

	@Test
	public void c_pause() {
		Game.key(Phone.SOFT_RIGHT);
		assertTrue(paused());
		FishSprite f = (FishSprite) fish().elementAt(0);
		int fx = f.x;
		// While paused, the first fish stays put for 300 ms; FIRE then resumes.
		Phone.wait(300);
		assertEquals(fx, f.x);
		Game.key(Phone.FIRE);
		assertFalse(paused());
		// sound and help come back to the paused stage
		Game.key(Phone.SOFT_RIGHT);
		// pauseCursor keeps its place between openings, so pauseEntry walks down from wherever the
		// last visit left it. Sound and help both return to state 14, still paused.
		pauseEntry(3);
		assertEquals(7, Game.state());
		Game.key(Phone.SOFT_RIGHT);
		assertEquals(14, Game.state());
		assertTrue(paused());
		pauseEntry(4);
		assertEquals(4, Game.state());
		Game.key(Phone.SOFT_RIGHT);
		assertEquals(14, Game.state());
		assertTrue(paused());
		// back to the main menu, asked first; the stage's coins are kept
		pauseEntry(5);
		assertEquals("确定要返回主菜单吗？", Game.banner(screen));
		Game.key(Phone.SOFT_RIGHT);
		assertEquals(-1, screen.getSelection());
		assertEquals(14, Game.state());
		// The cursor still rests on entry 5, so FIRE reopens the question (selection 4), and
		// confirming adds the stage's score to the stored coins.
		Game.key(Phone.FIRE);
		assertEquals(4, screen.getSelection());
		int coins = store.getCoins() + scene.getScore();
		assertTrue(scene.getScore() > 0);
		Game.key(Phone.SOFT_LEFT);
		assertEquals(3, Game.state());
		assertFalse(paused());
		assertEquals(coins, store.getCoins());
	}

	@Test
	public void d_result() {
		Game.key(Phone.FIRE);
		Game.key(Phone.FIRE);
		Game.key(Phone.SOFT_RIGHT);
		Game.waitState(14);
		scene.addScore(500);
		int coins = store.getCoins();
		// A time of 1 ends the stage within a second. A pass (resultState 0) unlocks level 2 and
		// saves both the coins and the cannon's energy.
		Phone.set(scene, "timeLeft", Integer.valueOf(1));
		Game.waitState(20);
		assertEquals(20, Game.state());
		assertEquals(0, Game.integer(screen, "resultState"));
		assertEquals(2, store.getMaxLevel());
		assertEquals(coins + scene.getScore(), store.getCoins());
		assertEquals(aim().getEnergy(), store.getBullets());
		// SOFT_LEFT from the result opens the shop (state 22), with stage index 1 chosen for
		// afterwards.
		Game.key(Phone.SOFT_LEFT);
		assertEquals(22, Game.state());
		assertEquals(1, Game.integer(screen, "selectedStage"));
		assertEquals(1, Game.integer(scene, "level"));
	}

	@Test
	public void e_shop() {
		int coins = store.getCoins();
		assertTrue(coins >= 260);
		// The three tabs wrap both ways: RIGHT twice from 0 reaches 2, once more returns to 0, and
		// LEFT from 0 goes to 2.
		Game.key(Phone.RIGHT);
		Game.key(Phone.RIGHT);
		assertEquals(2, Game.integer(screen, "shopTab"));
		Game.key(Phone.RIGHT);
		assertEquals(0, Game.integer(screen, "shopTab"));
		Game.key(Phone.LEFT);
		assertEquals(2, Game.integer(screen, "shopTab"));
		Game.key(Phone.RIGHT);
		// cannons: buy the second, not twice; the sixth costs too much
		Game.key(Phone.DOWN);
		Game.key(Phone.RIGHT);
		Game.key(Phone.FIRE);
		assertEquals(1, store.getBoatOwned()[1]);
		assertEquals(coins -= 50, store.getCoins());
		// Two more FIREs on the owned cannon leave the coins unchanged and no dialog open.
		Game.key(Phone.FIRE);
		Game.key(Phone.FIRE);
		assertEquals(-1, screen.getSelection());
		assertEquals(coins, store.getCoins());
		Game.key(Phone.DOWN);
		Game.key(Phone.RIGHT);
		Game.key(Phone.FIRE);
		assertEquals("金币不足", Game.banner(screen));
		assertEquals(0, store.getBoatOwned()[5]);
		assertEquals(coins, store.getCoins());
		Game.key(Phone.FIRE);
		// ammo
		Game.key(Phone.UP);
		Game.key(Phone.UP);
		Game.key(Phone.RIGHT);
		Game.key(Phone.DOWN);
		Game.key(Phone.FIRE);
		assertEquals(10, store.getBullets());
		assertEquals(coins -= 10, store.getCoins());
		Game.key(Phone.FIRE);
		// items
		Game.key(Phone.UP);
		Game.key(Phone.RIGHT);
		Game.key(Phone.DOWN);
		Game.key(Phone.FIRE);
		assertEquals(1, store.getItems()[0]);
		assertEquals(coins - 200, store.getCoins());
		Game.key(Phone.FIRE);
		// SOFT_RIGHT leaves the shop for the stage map, state 16.
		Game.key(Phone.SOFT_RIGHT);
		assertEquals(16, Game.state());
	}

	@Test
	public void f_stageMap() {
		assertEquals(1, Game.integer(screen, "selectedStage"));
		Game.key(Phone.LEFT);
		assertEquals(0, Game.integer(screen, "selectedStage"));
		// LEFT stops at stage 0 rather than wrapping.
		Game.key(Phone.LEFT);
		Game.key(Phone.LEFT);
		assertEquals(0, Game.integer(screen, "selectedStage"));
		Game.key(Phone.RIGHT);
		assertEquals(1, Game.integer(screen, "selectedStage"));
		Game.key(Phone.RIGHT);
		// Choosing a stage asks about the shop first. SOFT_LEFT goes there; declining the second
		// time loads the stage, which here is level 0.
		Game.key(Phone.FIRE);
		assertEquals("你要先去下商店吗？", Game.banner(screen));
		Game.key(Phone.SOFT_LEFT);
		assertEquals(22, Game.state());
		Game.key(Phone.SOFT_RIGHT);
		Game.key(Phone.FIRE);
		Game.key(Phone.SOFT_RIGHT);
		assertEquals(13, Game.state());
		Game.waitState(14);
		assertEquals(0, Game.integer(scene, "level"));
	}

	@Test
	public void g_boughtCannonInPlay() {
		AimScene aim = aim();
		// Energy is the 10 rounds bought in the shop. STAR finds the owned second cannon, whose
		// shot costs 1, and then wraps back to the first.
		assertEquals(10, aim.getEnergy());
		Game.key(Phone.STAR);
		assertEquals(1, aim.getLevelIndex());
		Game.key('5');
		assertNotNull(Phone.get(aim, "currentShot"));
		assertEquals(9, aim.getEnergy());
		Game.key(Phone.STAR);
		assertEquals(0, aim.getLevelIndex());
	}

	@Test
	public void h_savedProgress() {
		// Copies are taken because reload replaces the store. Owned holds the cannon bought in e_;
		// items holds the first item bought there, the others having been spent in b_.
		int[] owned = (int[]) store.getBoatOwned().clone();
		int[] items = (int[]) store.getItems().clone();
		assertArrayEquals(new int[] { 1, 1, 0, 0, 0, 0 }, owned);
		assertArrayEquals(new int[] { 1, 0, 0 }, items);
		SaveData saved = Game.reload();
		assertNotSame(store, saved);
		assertEquals(store.getCoins(), saved.getCoins());
		// Bullets read back as 10, the value written at the shop, not the 9 left in g_'s cannon.
		assertEquals(10, saved.getBullets());
		assertEquals(2, saved.getMaxLevel());
		assertArrayEquals(owned, saved.getBoatOwned());
		assertArrayEquals(items, saved.getItems());
	}

	private static AimScene aim() {
		return (AimScene) Phone.get(scene, "boat");
	}

	private static Vector fish() {
		return (Vector) Phone.get(scene, "sprites");
	}

	private static int place(FishSprite fish) {
		return fish.x * 1000 + fish.y;
	}

	private static boolean paused() {
		return ((Boolean) Phone.get(screen, "paused")).booleanValue();
	}

	/** Walks the pause menu down to the entry and selects it with FIRE. */
	private static void pauseEntry(int index) {
		while (Game.integer(screen, "pauseCursor") != index) {
			Game.key(Phone.DOWN);
		}
		Game.key(Phone.FIRE);
	}

	private static void waitShotGone(AimScene aim) {
		// Waits up to two seconds for the net to finish.
		for (int i = 0; i < 40 && Phone.get(aim, "currentShot") != null; i++) {
			Phone.wait(50);
		}
	}
}
