/*
 * Keeps saved progress in a single record-store record of 22 ints: three stats, three item counts,
 * ten stage values and six boat flags, in that order. The one instance loads this record on first
 * access, or writes defaults if the store is empty. Every purchase, item use or saveProgress
 * rewrites the whole record. The store is opened and closed around each read or write.
 */
package com.valroto.fisher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.GameContext;

public final class SaveData {
  private static SaveData instance = null;

  /**
   * 1 marks an owned boat; boat 0 is owned from the start.
   */
  private int[] boatOwned = {
      1, 0, 0, 0, 0, 0};

  private int stageBest[] = new int[10];

  /**
   * Index 0 is the highest unlocked level, 1 the bullet count, 2 the coin balance.
   */
  private int[] stats = {
      1, 0, 0};
  /**
   * own item means value > 0
   */
  private int[] items = {
      1, 1, 1};

  public static SaveData getInstance() {
    if (instance == null) {

      instance = new SaveData();

      instance.openStore();
      try {
        // The first record added to a record store gets ID 1, which is why load and save both
        // address record 1.
        if (instance.getStore().getNumRecords() != 0) {
          //record 1 means statics
          byte[] data = instance.getStore().getRecord(1);
          ByteArrayInputStream bis = null;
          DataInputStream dis = null;
          bis = new ByteArrayInputStream(data);
          dis = new DataInputStream(bis);
          // Read order must match serialize exactly; changing one without the other misreads every
          // later field.
          for (int i = 0; i < instance.stats.length; i++) {
            instance.stats[i] = dis.readInt();
          }
          for (int i = 0; i < instance.items.length; i++) {
            instance.items[i] = dis.readInt();
          }
          for (int i = 0; i < instance.stageBest.length; i++) {
            instance.stageBest[i] = dis.readInt();
          }
          for (int i = 0; i < instance.boatOwned.length; i++) {
            instance.boatOwned[i] = dis.readInt();
          }

          return instance;
        }
        else {
          byte[] data = instance.serialize();
          instance.getStore().addRecord(data, 0,
                                        data.length);

          return instance;
        }
      }
      catch (Exception ex) {
      }
      finally {
        // Runs even after a failed read, so the instance is returned with whatever fields were
        // read and defaults for the rest.
        instance.closeStore();
      }
    }
    return instance;

  }

  private byte[] serialize() {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);
    try {
      for (int i = 0; i < stats.length; i++) {
        dos.writeInt(stats[i]);
      }
      for (int i = 0; i < items.length; i++) {
        dos.writeInt(items[i]);
      }
      for (int i = 0; i < stageBest.length; i++) {
        dos.writeInt(stageBest[i]);
      }
      for (int i = 0; i < boatOwned.length; i++) {
        dos.writeInt(boatOwned[i]);
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return bos.toByteArray();
  }

  private void save() {
    openStore();
    byte[] data = serialize();

    try {

      if (getStore().getNumRecords() == 0) {

        getStore().addRecord(data, 0, data.length);
      }
      else {

        getStore().setRecord(1, data, 0, data.length);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      closeStore();
    }

  }

  private SaveData() {
    // Field initializers run before this body, so the name from GameContext replaces the initial
    // one.
    storeName = GameContext.getInstance().getStoreName();

  }

  private String storeName = "fruitassss";
  private RecordStore store = null;

  /**
   * 打开记录库
   */
  private void openStore() {
    if (storeName == null || storeName.length() < 2) {
      throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
    }
    try {
      // An already open handle is reused, so save's openStore followed by getStore opens the store
      // once.
      if (store != null) {
        return;
      }

      store = RecordStore.openRecordStore(storeName, true);
    }
    catch (RecordStoreNotOpenException e1) {
      e1.printStackTrace();
    }
    catch (RecordStoreException e1) {
      e1.printStackTrace();
    }

  }

  /**
   * 关闭记录库
   */
  private void closeStore() {
    if (store != null) {
      try {
        store.closeRecordStore();
      }
      catch (RecordStoreNotOpenException e) {
        e.printStackTrace();
      }
      catch (RecordStoreException e) {
        e.printStackTrace();
      }
      // Cleared so the next getStore or openStore opens a fresh handle.
      store = null;
    }
  }

  /**
   * 获得当前Store的引用
   * 如果Store对象未创建或者以关闭，将重新创建
   */
  private RecordStore getStore() {
    if (store == null) {
      openStore();
    }
    return store;
  }

  //------------------------------------------------------------------------------
  //other data save function
  //------------------------------------------------------------------------------

  //last unlock stage
  public final int getMaxLevel() {
    return stats[0];
  }

  //get coins

  public final int getCoins() {
    return stats[2];
  }

  /**
   * Returns the live array, so a caller's changes show at once but are stored only on the next
   * save.
   */
  public final int[] getBoatOwned() {
    return boatOwned;
  }

  public final boolean buyBoat(int index) {
    SaveData data = SaveData.getInstance();
    // Column 2 of shipUpgrades is the price: index 2 costs 200, so 250 coins buys it and leaves
    // 50.
    if (GameConfig.shipUpgrades[index][2] <= data.stats[2]) {
      boatOwned[index] = 1;

      stats[2] -= GameConfig.shipUpgrades[index][2];

      save();

      return true;
    }
    else {
      return false;
    }
  }

  public final int getBullets() {
    return stats[1];
  }

  public final int[] getItems() {
    return items;
  }

  public final boolean buyBullets(int index) {
    SaveData data = SaveData.getInstance();
    if (GameConfig.bulletPrices[index] <= data.stats[2]) {
      stats[1] += GameConfig.bulletAmounts[index];

      stats[2] -= GameConfig.bulletPrices[index];

      save();

      return true;
    }
    else {
      return false;
    }
  }

  public final boolean buyItem(int index) {
    SaveData data = SaveData.getInstance();
    if (GameConfig.itemPrices[index] <= data.stats[2]) {
      // Counts can exceed 1; hasItem and useItem treat any positive count as owned.
      items[index]++;

      stats[2] -= GameConfig.itemPrices[index];

      save();

      return true;
    }
    else {
      return false;
    }
  }

  public final boolean hasItem(int index) {
    if (items[index] > 0) {
      return true;
    }
    else {
      return false;
    }
  }

  public final boolean useItem(int index) {
    if (items[index] > 0) {
      items[index]--;
      save();
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * progress only ever raises the unlocked level, while bullets and coins are replaced outright
   * and clamped at 0 before the record is rewritten.
   */
  public final void saveProgress(int progress, int bullets, int coins) {
    if (progress > stats[0]) {
      stats[0] = progress;
    }
    stats[1] = bullets;
    if (stats[1] < 0) {
      stats[1] = 0;
    }
    stats[2] = coins;
    if (stats[2] < 0) {
      stats[2] = 0;
    }
    save();
  }
}
