/*
 * Runs one fishing level. handleAction sets the scene up in steps, handleKey turns key presses
 * into steering and shots, update advances fish, the countdown and hits, and paint draws the
 * background, fish, boat and status bars. The boat, camera and sprite vector are shared by all
 * these calls. At the end of a level, coins, bullets and unlocked progress go to the owning
 * FishingScreen's store.
 */
package com.valroto.fisher;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AimScene;
import unnamed.Camera;
import unnamed.FishSprite;
import unnamed.GameContext;
import unnamed.GameUtil;

public final class GameScene {

  private int screenWidth = GameContext.getInstance().getWidth();
  private int screenHeight = GameContext.getInstance().getHeight();
  private static int[] levelTimes = {
      150, 150, 180, 180, 240, 240, 300, 300, 360, 360};
  private int level = 0;
  private int score = 0;
  private int timeLeft = 0;
  /**
   * Non-zero default divisor for the time bar until action 50 loads the level's time.
   */
  private int timeMax = 100;
  private GameContext game = GameContext.getInstance();

  /**
   * Set when a basic shot fails, which makes paint blink the bullet count; cleared by action 60.
   */
  private boolean outOfAmmo = false;
  private AimScene boat;
  private Camera camera = null;
  private Vector sprites = new Vector();
  private FishingScreen owner = null;
  private long lastTick = 0;

  /**
   * Set by applyEffect(0); the next fire key then spends item 0 on a special shot instead of a
   * basic one.
   */
  private boolean boosted = false;

  public GameScene(FishingScreen owner) {
    this.owner = owner;
  }

  /**
   * Each code is one setup step. 20 creates or resets the boat, 30 creates the camera around that
   * boat and themes it by level, and 40 clears the fish. 50 loads the level's time, and 60 loads
   * the stored bullets and clears score and flags. Codes 30 and 60 dereference boat, so 20 must
   * run first; unknown codes do nothing.
   */
  public final void handleAction(int action) {

    switch (action) {
      case 20:
        if (boat == null) {
          boat = new AimScene(this);
        }
        boat.reset();
        break;
      case 30:
        if (camera == null) {
          camera = new Camera(boat);
        }
        camera.setTheme(level);
        break;
      case 40:
        sprites.removeAllElements();
        break;
      case 50:
        timeMax = levelTimes[level];
        timeLeft = timeMax;
        break;
      case 60:
        boat.setEnergy(owner.store.getBullets());
        score = 0;
        /**
         * 临时技能标记
         */
        outOfAmmo = false;
        boosted = false;
        break;
      default:
    }

  }

  /**
   * Tests each key mask in turn and acts only on the first match, so a combined press triggers a
   * single action.
   */
  public final void handleKey(int vk) {
    if (GameUtil.isKey(vk, 2)) {
      boat.steer(1);
    }
    else if (GameUtil.isKey(vk, 1028)) {
      boat.steer(2);
    }
    else if (GameUtil.isKey(vk, 8)) {
      boat.steer(3);
    }
    else if (GameUtil.isKey(vk, 4112)) {
      boat.steer(4);
    }
    else if (GameUtil.isKey(vk, 16416)) {
      // A boosted shot takes item 0 from the store and clears the flag, so each applyEffect(0)
      // yields one special shot.
      if (boosted) {
        owner.store.useItem(0);
        boat.fireSpecialOne();
        boosted = false;
      }
      else {
        outOfAmmo = !boat.fireBasic();
      }
    }
    else if (GameUtil.isKey(vk, 8256)) {
      boat.steer(6);
    }
    else if (GameUtil.isKey(vk, 128)) {
      boat.steer(7);
    }
    else if (GameUtil.isKey(vk, 2304)) {
      boat.steer(8);
    }
    else if (GameUtil.isKey(vk, 512)) {
      boat.steer(9);
    }
    else if (GameUtil.isKey(vk, 262144)) {
      boat.nextLevel();
    }
  }

  public final void paint(Graphics g) {
    /**
     * paint background
     */
    camera.draw(g);
    int size = sprites.size();
    FishSprite sprite = null;
    for (int idx = 0; idx < size; idx++) {
      sprite = (FishSprite) sprites.elementAt(idx);
      sprite.paint(g);
    }
    boat.paint(g);

    /** paint stats */
    int offy = 3 + GameUtil.loadImage("/gold.png").getHeight();
    offy -= 1;
    Image temp = null;
    // level
    temp = GameUtil.loadImage("/gate.png");
    int w = temp.getWidth(), h = temp.getHeight();
    GameUtil.drawRegion(g, temp, 0, 0, w, h, 0, 5, offy, 36);
    GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false, level + 1,
                        w + 5 + 5, offy - 1, 36);
    // target
    temp = GameUtil.loadImage("/des.png");
    w = temp.getWidth();
    int fw = w, fh = temp.getHeight() / 2;
    GameUtil.drawRegion(g, temp, 0, 0, fw, fh, 0, 80, offy, 40);
    GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false,
                        GameConfig.scoreTargets[level], 85, offy - 1, 36);
    // count
    GameUtil.drawRegion(g, temp, 0, fh, fw, fh, 0, 140, offy, 40);
    GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false, score, 145,
                        offy - 1, 36);

    int offx = game.getCenterX() - 2;
    offy = game.getHeight() - GameUtil.loadImage("/bt.png").getHeight();
    // weapon status
    temp = GameUtil.loadImage("/pao.png");
    fw = temp.getWidth() / 6;
    fh = temp.getHeight() / 2;
    GameUtil.drawRegion(g, temp, boat.getLevelIndex() * fw, 0, fw, fh, 0, offx,
                        offy, 40);
    GameUtil.drawImage(g, GameUtil.loadImage("/xing.png"), offx - fw, offy, 36);
    if (boosted) {
      // item icon
      temp = GameUtil.loadImage("/spro.png");
      w = temp.getWidth() / 3;
      GameUtil.drawRegion(g, temp, 0, 0, w, temp.getHeight(), 0, offx, offy, 36);
    }
    // bullet count blinks after a shot failed for lack of bullets
    else if (outOfAmmo && GameUtil.random(0, 1) == 1) {}
    else {
      offx += 2;
      GameUtil.drawImage(g, GameUtil.loadImage("/buticon.png"), offx, offy, 36);
      GameUtil.drawNumber(g, GameUtil.loadImage("/num0.png"), false,
                          boat.getEnergy(), offx, offy - 1, 36);
    }

    // time bar
    temp = GameUtil.loadImage("/time.png");
    w = temp.getWidth();
    h = temp.getHeight();
    fw = w;
    fh = h / 2;
    int statx = (screenWidth - fw) / 2;
    int staty = screenHeight - 15;
    GameUtil.drawRegion(g, temp, 0, fh, fw, fh, 0, statx, staty, 0);
    if (timeLeft < 0) {
      timeLeft = 0;
    }
    // The filled top half is drawn at the remaining share of the width: with a 100-pixel image, 75
    // of 150 ticks left gives 50. The clamp above keeps this width from going negative.
    fw = w * timeLeft / timeMax;
    GameUtil.drawRegion(g, temp, 0, 0, fw, fh, 0, statx, staty, 0);
  }

  /**
   * Each call advances or drops fish, ticks the countdown and may end the level, then moves the
   * shot and checks hits. It adds at most one new fish while fewer than 40 exist.
   */
  public final void update() {
    int size = sprites.size();
    FishSprite obj = null;
    for (int idx = 0; idx < size; idx++) {
      obj = (FishSprite) sprites.elementAt(idx);
      if (obj.isFinished()) {
        // Removal shifts later elements down, so idx and size step back to visit the element now
        // at this index.
        sprites.removeElement(obj);
        idx--;
        size--;
      }
      else {
        obj.update();
      }
    }
    if (lastTick == 0) {
      lastTick = System.currentTimeMillis();
    }
    else {
      // Ticks at most once per call, after more than 1000 ms; the very first call only records the
      // start time.
      if (System.currentTimeMillis() - lastTick > 1000) {
        lastTick = System.currentTimeMillis();
        timeLeft--;
        // Reaching exactly 0 sets state 20 and decides the result. Meeting the target on levels 0
        // to 8 gives result 0, and on level 9 result 1. Both unlock level+2, capped at 10, so
        // clearing index 3 stores 5. Failing gives result 2 with progress 0, which saveProgress
        // never lets lower the stored maximum. Score is added to coins either way.
        if (timeLeft == 0) {
          owner.setState((byte) 20);
         {
            if (score >= GameConfig.scoreTargets[level]) {
              if (level < 9) {
                owner.setResultType(0);
              }
              else {
                owner.setResultType(1);
              }

              owner.store.saveProgress(Math.min(level + 2, 10), boat.getEnergy(),
                                       owner.store.getCoins() + score);
            }
            else {
              owner.store.saveProgress(0, boat.getEnergy(),
                                       owner.store.getCoins() + score);
              owner.setResultType(2);
            }
          }
        }
      }
    }
    boat.updateShot();
    // check fish hit
    boat.checkHits(sprites);
    // create fish wave
    if (sprites.size() < 40) {
     {
        FishSprite fish = new FishSprite();

        // prev falls from 100 by each weight, and the first type whose lower bound lies below the
        // roll is chosen. For level 0 {60,40}, rolls 41 to 100 give type 0 and 1 to 40 give type
        // 1. If a row's weights leave the roll at or below the final prev, type stays 0.
        int which = GameUtil.random(1, 100);
        int prev = 100;
        int type = 0;
        for (int i = 0; i < GameConfig.fishWeights[level].length; i++) {

          prev -= GameConfig.fishWeights[level][i];

          if (which > prev) {
            type = i;

            break;
          }
        }
        fish.load(type);
        fish.setRotation(which % 4);
        fish.setRadius(1);

        sprites.addElement(fish);
        return;

      }
    }

  }

  public final void addScore(int s) {
    score += s;
  }

  public final int getScore() {
    return score;
  }

  public final void setLevel(int index) {
    level = index;
  }

  /**
   * 0 arms a boosted shot without spending an item yet, 1 moves every fish to the boat's tip, and
   * 2 fires the second special shot at once.
   */
  public final void applyEffect(int index) {
    switch (index) {
      case 0:
        boosted = true;
        break;
      case 1:
        FishSprite fish = null;
        for (int idx = 0; idx < sprites.size(); idx++) {
          fish = (FishSprite) sprites.elementAt(idx);
         {
            fish.setPosition(boat.getTipX(), boat.getTipY());
          }
        }
        break;
      case 2:
        boat.fireSpecialTwo();
    }
  }

  /**
   * Passes progress 0, so only bullets and coins plus this level's score are stored and the
   * unlocked level is kept.
   */
  public final void recordResult() {
    owner.store.saveProgress(0, boat.getEnergy(),
                             owner.store.getCoins() + score);
  }

}
