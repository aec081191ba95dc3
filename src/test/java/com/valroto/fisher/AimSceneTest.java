/*
 * Tests AimScene on a freshly loaded stage where only the first cannon is owned: steering the
 * sight, firing and ammo, cycling cannons, and when a net hits. Each test builds a new GameScene
 * through the loading steps and reads its private aim object through Phone. The shot is driven by
 * hand with tick, so no frame loop runs between calls.
 */
package com.valroto.fisher;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Phone;
import unnamed.AimScene;
import unnamed.FishSprite;
import unnamed.Shot;

/** The sight's steering, what a shot costs, and what a net hits. */
public class AimSceneTest {
	private GameScene scene;
	private AimScene aim;

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	/** A stage loaded as the loading screen does: the sight at (58, 110), facing up, 5 steps long. */
	@Before
	public void load() {
		scene = Game.scene(new FishingScreen());
		for (int progress = 0; progress <= 100; progress += 10) {
			scene.handleAction(progress);
		}
		aim = (AimScene) Phone.get(scene, "boat");
		// Only the first cannon is owned, so each test starts with the same ownership whatever an
		// earlier test left in the shared SaveData.
		own(new int[] { 1, 0, 0, 0, 0, 0 });
	}

	@Test
	public void aNewDirectionTurnsTheSameOneMoves() {
		// The first press in a new direction only turns the sight (state 2, x still 58); the next
		// press moves it 10, so two presses of 9 take it from (68, 110) to (78, 120).
		aim.steer(6);
		assertEquals(2, aim.state);
		assertEquals(58, aim.getX());
		aim.steer(6);
		assertEquals(68, aim.getX());
		aim.steer(9);
		aim.steer(9);
		assertEquals(78, aim.getX());
		assertEquals(120, aim.getY());
	}

	@Test
	public void theSightStopsAtTheEdges() {
		// The first press in each direction only turns, and the rest move 10 each; 19 steps left
		// from 58 would pass zero, so x stops at 10. The bounds shown are 10 to 166 across and 10
		// to 200 down.
		steer(4, 20);
		assertEquals(10, aim.getX());
		steer(2, 20);
		assertEquals(10, aim.getY());
		steer(6, 30);
		assertEquals(166, aim.getX());
		steer(8, 30);
		assertEquals(200, aim.getY());
	}

	@Test
	public void theFirstCannonFiresFreeOneNetAtATime() {
		assertEquals(0, aim.getEnergy());
		assertTrue(aim.fireBasic());
		Shot net = shot();
		assertNotNull(net);
		// A second shot while the first net is still out is refused: the same Shot stays and
		// energy stays 0.
		aim.fireBasic();
		assertSame(net, shot());
		assertEquals(0, aim.getEnergy());
	}

	@Test
	public void otherCannonsCostTheirAmmoAndNoAmmoNoShot() {
		own(new int[] { 1, 1, 0, 0, 0, 0 });
		aim.nextLevel();
		aim.setEnergy(GameConfig.shipUpgrades[1][3]);
		assertTrue(aim.fireBasic());
		assertEquals(0, aim.getEnergy());
		// Clearing the shot by hand leaves missing ammo as the only thing that can refuse the next
		// one.
		Phone.set(aim, "currentShot", null);
		assertFalse(aim.fireBasic());
		assertNull(shot());
	}

	@Test
	public void starSkipsCannonsNotOwned() {
		own(new int[] { 1, 0, 0, 1, 0, 0 });
		aim.nextLevel();
		assertEquals(3, aim.getLevelIndex());
		aim.nextLevel();
		assertEquals(0, aim.getLevelIndex());
	}

	@Test
	public void aNetHitsWhatIsInItsBoxOnTheTickItOpens() {
		FishSprite in = fish(0, 58, 60);
		FishSprite out = fish(0, 98, 60);
		FishSprite late = fish(0, 58, 150);
		Vector fish = new Vector();
		fish.addElement(in);
		fish.addElement(out);
		fish.addElement(late);
		aim.fireBasic();
		Shot net = shot();
		// Nothing is hit while the net flies (state 0). On the tick it opens, in is netted and
		// out, 40 px away, is missed; late is moved into the box a tick later and still doesn't
		// count.
		while (net.getState() == 0) {
			assertEquals(0, scene.getScore());
			tick(fish);
		}
		assertEquals(FishSprite.fishTable[0][0], scene.getScore());
		assertNull(in.getBounds());
		assertNotNull(out.getBounds());
		late.setPosition(58, 60);
		tick(fish);
		assertEquals(FishSprite.fishTable[0][0], scene.getScore());
		assertNotNull(late.getBounds());
	}

	@Test
	public void aNetTooWeakLeavesTheFishTheThirdItemNetsAny() {
		Vector fish = new Vector();
		FishSprite strong = fish(1, 58, 60);
		fish.addElement(strong);
		aim.fireBasic();
		while (shot() != null) {
			tick(fish);
		}
		assertEquals(0, scene.getScore());
		// Fish 1 has 20 hit points, more than the first cannon deals, so it survives with that
		// damage taken off; fish 9's 100 points fall to fireSpecialTwo's shot.
		assertEquals(FishSprite.fishTable[1][1] - GameConfig.shipUpgrades[0][1], strong.health);
		fish.setElementAt(fish(9, 58, 60), 0);
		aim.fireSpecialTwo();
		while (shot() != null) {
			tick(fish);
		}
		assertEquals(FishSprite.fishTable[9][0], scene.getScore());
	}

	private void steer(int key, int times) {
		for (int i = 0; i < times; i++) {
			aim.steer(key);
		}
	}

	/** One tick of the scene for the shot: it flies, then hits. */
	private void tick(Vector fish) {
		aim.updateShot();
		aim.checkHits(fish);
	}

	private Shot shot() {
		return (Shot) Phone.get(aim, "currentShot");
	}

	private static void own(int[] cannons) {
		System.arraycopy(cannons, 0, SaveData.getInstance().getBoatOwned(), 0, cannons.length);
	}

	private static FishSprite fish(int type, int x, int y) {
		FishSprite fish = new FishSprite();
		fish.load(type);
		fish.setRotation(0);
		fish.setRadius(1);
		fish.setPosition(x, y);
		return fish;
	}
}
