/*
 * Holds the game's fixed tables and two small helpers. GameScene reads fishWeights and
 * scoreTargets by level index 0 to 9. SaveData charges the prices in shipUpgrades, bulletPrices
 * and itemPrices by purchase index. The remaining arrays hold per-stage data and story and help
 * text.
 */
package com.valroto.fisher;

import javax.microedition.lcdui.Graphics;

import unnamed.GameUtil;

public final class GameConfig {
  public static final int[] limits = {
      400, 100};
  /**
   * weight for each level
   */
  public static final int fishWeights[][] = {
      {
      60, 40}
  , {
      60, 30, 10}
  , {
      30, 30, 20, 20}
  , {
      30, 20, 20, 30}
  , {
      20, 20, 20, 20, 20}
  , {
      20, 20, 15, 15, 15, 15}
  , {
      20, 15, 10, 10, 10, 15, 15}
  , {
      20, 20, 10, 10, 10, 10, 10, 10}
  , {
      20, 20, 10, 10, 10, 10, 10, 5, 5}
  , {
      20, 20, 15, 10, 10, 10, 5, 5, 3, 2}
  };

  /**
   * Splits the value into decimal digits behind a leading marker of 10.
   *
   * @param value int
   * @return int[]
   */
  public static final int[] toDigits(int value) {
    // Both branches build the marker 10 followed by the digits of the magnitude, most significant
    // first. 305 gives an array of length 3+1, {10,3,0,5}. For -42 the minus sign's character
    // takes the marker's slot, so "-42" (length 3) gives {10,4,2}.
    int[] result;
    if (value < 0) {
      result = new int[String.valueOf(value).toCharArray().length];
      result[0] = 10;
      int magnitude = -value;
      for (int i = result.length - 1; i > 0; i--) {
        result[i] = magnitude % 10;
        magnitude = magnitude / 10;
      }
    }
    else {
      result = new int[String.valueOf(value).toCharArray().length + 1];
      result[0] = 10;
      for (int i = result.length - 1; i > 0; i--) {
        result[i] = value % 10;
        value = value / 10;
      }
    }
    return result;
  }

  public static void render(Graphics g) {
    GameUtil.clearScreen(g, 0);
  }

  /**
   * Coins needed to clear each level index 0 to 9; GameScene draws this as the target and compares
   * the level's score against it when time runs out.
   */
  static final int[] scoreTargets = {
      100, 250, 600, 900, 1400, 2000, 2600, 3500, 4500, 5500};

  static final String[] storyTexts = {
        "这里是一片未知的海域，蓝蓝的天空，清澈见底的海水，让你留恋往返。。。。",
        "然而这里更是一片渔产丰富的天堂，不少捕鱼高手都想在这里大展拳脚，"
        + "但是复杂的环境，还有凶猛的鲨鱼，让很多人望而却步。。。。",
        "一个年轻人，开着自己的渔船，来到了这里，他誓言将在这里证明自己是一个出色的捕鱼能手。。"
  };

  static final String[] helpTexts = {
      "造成一定范围大伤害", "大范围内的鱼集中", "可以网住任何鱼类"
  };

  static final int stagePositions[][] = {
      {
      157, 183}
  , {
      130, 185}
  , {
      99, 164}
  , {
      53, 128}
  , {
      80, 101}
  , {
      89, 135}
  , {
      113, 80}
  , {
      120, 50}
  , {
      93, 41}
  , {
      60, 24}
  };

  /**
   * One row per boat; column 2 is the coin price charged by SaveData.buyBoat, so row 0 costs
   * nothing.
   */
  public static final int shipUpgrades[][] = {
      {
      5, 10, 0, 0}
  , {
      7, 20, 50, 1}
  , {
      9, 25, 200, 2}
  , {
      11, 40, 600, 3}
  , {
      13, 55, 1200, 4}
  , {
      15, 80, 2000, 6}
  };

  /**
   * bulletPrices[i] coins buy bulletAmounts[i] bullets in SaveData.buyBullets, so both arrays must
   * keep the same length and order.
   */
  static final int bulletPrices[] = {
      10, 50, 100, 1000};
  static final int bulletAmounts[] = {
      10, 50, 100, 1000};

  static final int itemPrices[] = {
      200, 500, 1000};

}
