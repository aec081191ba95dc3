/*
 * Checks that SaveData buys a boat, bullets or an item only when the coins cover the price, takes
 * the price and writes each change to the saved store, and that item stock drops only through
 * useItem. Game.start runs once before all tests, and every test works on the one SaveData
 * instance. Game.reload reads the store back, so the checks after it test what was written rather
 * than the values held in memory.
 */
package com.valroto.fisher;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Buying and using in SaveData, and that each change reaches the RMS store. */
public class SaveDataTest {
	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	@Test
	public void shortCoinsBuyNothing() {
		SaveData store = SaveData.getInstance();
		// With 49 coins the test expects all three purchases to be refused, leaving coins, boats,
		// bullets and items exactly as they were.
		store.saveProgress(0, 0, 49);
		int ammo = store.getBullets();
		int items = store.getItems()[0];
		assertFalse(store.buyBoat(1));
		assertFalse(store.buyBullets(1));
		assertFalse(store.buyItem(0));
		assertEquals(49, store.getCoins());
		assertEquals(0, store.getBoatOwned()[1]);
		assertEquals(ammo, store.getBullets());
		assertEquals(items, store.getItems()[0]);
	}

	@Test
	public void buyingPaysThePriceAndIsSaved() {
		SaveData store = SaveData.getInstance();
		// 760 coins less the three purchases must leave 10, so together they cost 750;
		// buyBullets(0) then takes the last 10, and the two bullet buys add 60 bullets between
		// them.
		store.saveProgress(0, 0, 760);
		int ammo = store.getBullets();
		int items = store.getItems()[1];
		assertTrue(store.buyBoat(2));
		assertTrue(store.buyBullets(1));
		assertTrue(store.buyItem(1));
		assertEquals(10, store.getCoins());
		assertTrue(store.buyBullets(0));
		SaveData saved = Game.reload();
		assertEquals(0, saved.getCoins());
		assertEquals(1, saved.getBoatOwned()[2]);
		assertEquals(ammo + 60, saved.getBullets());
		assertEquals(items + 1, saved.getItems()[1]);
	}

	@Test
	public void itemStockIsTakenOnlyByUse() {
		SaveData store = SaveData.getInstance();
		// The array returned by getItems is expected to be changed in place by useItem, but not by
		// hasItem, and the test assumes one unit of item 2 when it begins.
		int[] items = store.getItems();
		assertEquals(1, items[2]);
		assertTrue(store.hasItem(2));
		assertEquals(1, items[2]);
		assertTrue(store.useItem(2));
		assertEquals(0, items[2]);
		assertFalse(store.hasItem(2));
		assertFalse(store.useItem(2));
		assertEquals(0, Game.reload().getItems()[2]);
	}
}
