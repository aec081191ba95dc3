package com.valroto.fisher;

import static org.junit.Assert.*;

import java.util.Random;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Phone;
import unnamed.AimScene;
import unnamed.GameUtil;
import unnamed.SoundPlayer;

/** GameScene's result branches when the time is up, and the fish it spawns by the stage's weights. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameSceneTest {
	private static FishingScreen owner;

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	@Test
	public void a_scoreAtTheTargetPassesUnlocksTheNextAndSavesCoinsAndAmmo() {
		SaveData store = SaveData.getInstance();
		store.saveProgress(0, 0, 30);
		GameScene scene = stage(0);
		((AimScene) Phone.get(scene, "boat")).setEnergy(7);
		scene.addScore(GameConfig.scoreTargets[0]);
		timeUp(scene);
		assertEquals(20, ((Byte) Phone.get(SoundPlayer.class, owner, "state")).intValue());
		assertEquals(0, Game.integer(owner, "resultState"));
		assertEquals(2, store.getMaxLevel());
		assertEquals(130, store.getCoins());
		assertEquals(7, store.getBullets());
	}

	@Test
	public void b_scoreBelowTheTargetFailsAndKeepsTheCoins() {
		SaveData store = SaveData.getInstance();
		int coins = store.getCoins();
		GameScene scene = stage(1);
		scene.addScore(GameConfig.scoreTargets[1] - 1);
		timeUp(scene);
		assertEquals(2, Game.integer(owner, "resultState"));
		assertEquals(2, store.getMaxLevel());
		assertEquals(coins + GameConfig.scoreTargets[1] - 1, store.getCoins());
	}

	@Test
	public void c_lastStagePassedClearsAll() {
		GameScene scene = stage(9);
		scene.addScore(GameConfig.scoreTargets[9] + 1);
		timeUp(scene);
		assertEquals(1, Game.integer(owner, "resultState"));
		assertEquals(10, SaveData.getInstance().getMaxLevel());
	}

	/** Draws 1 to 100 once each: each fish comes as often as its weight; what is left is fish 0's. */
	@Test
	public void d_fishSpawnByTheStageWeights() {
		Random random = (Random) Phone.get(GameUtil.class, null, "rand");
		Draws draws = new Draws();
		Phone.set(GameUtil.class, null, "rand", draws);
		try {
			for (int level = 0; level < 10; level++) {
				GameScene scene = stage(level);
				Vector fish = (Vector) Phone.get(scene, "sprites");
				int[] counts = new int[10];
				for (draws.draw = 1; draws.draw <= 100; draws.draw++) {
					fish.removeAllElements();
					scene.update();
					counts[Game.integer(fish.elementAt(0), "fishType")]++;
				}
				int[] weights = GameConfig.fishWeights[level];
				int rest = 100;
				for (int i = 1; i < 10; i++) {
					int weight = i < weights.length ? weights[i] : 0;
					assertEquals("stage " + level + ", fish " + i, weight, counts[i]);
					rest -= weight;
				}
				assertEquals("stage " + level + ", fish 0", rest, counts[0]);
			}
		} finally {
			Phone.set(GameUtil.class, null, "rand", random);
		}
	}

	/** A new scene on a screen of its own, loaded as the loading screen does. */
	private static GameScene stage(int level) {
		owner = new FishingScreen();
		GameScene scene = Game.scene(owner);
		scene.setLevel(level);
		for (int progress = 0; progress <= 100; progress += 10) {
			scene.handleAction(progress);
		}
		return scene;
	}

	/** The last second runs out on this tick. */
	private static void timeUp(GameScene scene) {
		Phone.set(scene, "timeLeft", Integer.valueOf(1));
		Phone.set(scene, "lastTick", Long.valueOf(1));
		scene.update();
	}

	/** GameUtil.random(1, 100) gives draw; every other range gives its least value. */
	private static final class Draws extends Random {
		int draw;

		public int nextInt(int bound) {
			return bound == 100 ? draw - 1 : 0;
		}
	}
}
