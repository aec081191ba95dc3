/*
 * Drives a player-steered aiming sight that either shows a dotted aiming line to a tip point or
 * flies a single Shot, and applies that shot's damage to targets. steer maps a direction index to
 * a state through stepKinds and the state to a sprite frame through shapeKinds. The state also
 * picks the per-step offset in stepOffsets, which the tip, hit-box and shot-target sums multiply
 * by stepSize. paint, checkHits and the fire methods branch on currentShot: without a shot,
 * checkHits shortens stepSize to the first target touched; with one, it scores hits through the
 * GameScene. levelIndex picks the row of GameConfig.shipUpgrades that supplies sight length,
 * damage and energy cost.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.valroto.fisher.GameScene;
import com.valroto.fisher.GameConfig;
import com.valroto.fisher.SaveData;

/**
 * Player controlled aiming sight and its shots.
 */
public final class AimScene extends GameSprite {
    /**
     * Sight length in steps; reset from the upgrade row's column 0 and shortened by checkHits so
     * the sight stops at the first target.
     */
    private int stepSize;
    /**
     * Reused list of int[4] boxes (x, y, width, height) along the sight, rebuilt on each checkHits
     * call made without a shot.
     */
    private Vector hitBoxes;
    /**
     * Indexed by the key direction 0 to 9 in steer; gives the new state.
     */
    private static final byte[] stepKinds;
    /**
     * Indexed by state; gives the sprite frame and the anchoring case used in checkHits.
     */
    private static final byte[] shapeKinds;

    static {
        
        // Entries not set below (indices 0, 2 and 5) stay 0.
        stepKinds = new byte[10];

        stepKinds[1] = 7;
        stepKinds[3] = 1;
        stepKinds[4] = 6;
        stepKinds[6] = 2;
        stepKinds[7] = 5;
        stepKinds[8] = 4;
        stepKinds[9] = 3;
        shapeKinds = new byte[8];
        shapeKinds[1] = 1;
        shapeKinds[2] = 2;
        shapeKinds[3] = 3;
        shapeKinds[4] = 4;
        shapeKinds[5] = 5;
        shapeKinds[6] = 6;
        shapeKinds[7] = 7;
    }

    /**
     * Row of GameConfig.shipUpgrades in use; changed only by nextLevel.
     */
    private int levelIndex;
    /**
     * Null while the sight is shown; non-null while a shot flies, which switches paint and
     * checkHits to shot mode.
     */
    private Shot currentShot;
    /**
     * Spent by fireBasic and set from outside through setEnergy.
     */
    private int energy;
    /**
     * Receives positive hit results from checkHits.
     */
    private GameScene scoreSink = null;

    /**
     * Constructs an AimScene instance.
     */
    public AimScene(GameScene scoreSink) {
        this.hitBoxes = new Vector();
        this.stepSize = 5;

        this.levelIndex = 0;
        this.energy = 0;
        this.currentShot = null;
        this.scoreSink = scoreSink;

        // Initializes sprite properties.
        Image i = GameUtil.loadImage("/firsh.png");
        this.frameHeight = i.getHeight();
        // The strip holds eight frames side by side, so each frame is one eighth of the width;
        // e.g. a 160-pixel strip gives 20-pixel frames.
        this.frameWidth = i.getWidth() / 8;

        // bounds may already exist from the superclass; only a missing array is allocated.
        if (this.bounds == null) {
            this.bounds = new int[4];
        }

        // Width and height given to every sight hit box built in checkHits.
        this.bounds[2] = 10;
        this.bounds[3] = 10;
    }

    /**
     * Resets the starting position and shape.
     */
    public final void reset() {
        // Centres horizontally, then shifts left by 30; e.g. a 176-wide screen gives x = 58.
        this.x = (GameContext.getInstance().getWidth() >> 1) - 30;
        this.y = 110;
        // State 0 maps to frame 0 through shapeKinds.
        this.state = 0;
        this.setFrame(AimScene.shapeKinds[this.state]);
    }

    /**
     * Adjusts the shape based on the aim keys.
     * 
     * @param keyDirection
     *            Index of the direction to aim.
     */
    public final void steer(int keyDirection) {
        // A different direction only turns the sight.
        if (this.state != AimScene.stepKinds[keyDirection]) {
            // keyDirection must lie in 0 to 9 to index stepKinds; the frame is found in two hops,
            // key to state to frame.
            this.setFrame(AimScene.shapeKinds[AimScene.stepKinds[keyDirection]]);
            this.state = AimScene.stepKinds[keyDirection];
        } else {
            // If the direction is the same as before, the sight moves in
            // that direction.
            int[] direction = this.stepOffsets[this.state];

            this.x += direction[0];
            this.y += direction[1];

            // Clamps x to 10..166 and y to 10..200; e.g. x = 7 becomes 10 and x = 170 becomes 166.
            if ((this.x - 10) < 0) {
                this.x = 10;
            } else if (this.x > 166) {
                this.x = 166;
            }

            if ((this.y - 10) < 0) {
                this.y = 10;
            } else if (this.y > 200) {
                this.y = 200;
            }
        }
    }

 

    /**
     * Accesses the sprite position.
     */
    public final int getX() {
        return this.x;
    }

    /**
     * Accesses the position of the sight's tip.
     */
    public final int getTipX() {
        // With offset (1, 0) and stepSize 5 the tip is five pixels right of x; the tip moves in
        // whenever checkHits shortens stepSize.
        return this.x +
                (this.stepOffsets[this.state][0] * this.stepSize);       
    }

    /**
     * Accesses the position of the sight's tip.
     */
    public final int getTipY() {
        return this.y +
                (this.stepOffsets[this.state][1] * this.stepSize);
    }

    /**
     * Paints the laser sight and the projectiles.
     * 
     * @param g
     *            Graphics object used to paint.
     */
    public final void paint(Graphics g) {
        // Camera offsets turn the stored position into drawing coordinates; the fire methods and
        // hit boxes use the same subtraction.
        int worldX = this.x - Camera.offsetX;
        int worldY = this.y - Camera.offsetY;

        int laserSize = 0;

        if (this.currentShot == null) {
            g.setColor(0xff0000);
            g.setStrokeStyle(Graphics.DOTTED);
            g.drawLine(worldX, worldY, worldX +
                    (this.stepOffsets[this.state][0] * this.stepSize),
                    worldY + (this.stepOffsets[this.state][1] * this.stepSize));
            g.setStrokeStyle(Graphics.SOLID);

            // Size is 6 when GameUtil.random(0, 1) returns 1, otherwise 10, so the tip marker
            // flickers between two sizes.
            laserSize = ((GameUtil.random(0, 1) == 1) ? 6 : 10);
            // Half the size is subtracted so the round rectangle, whose arcs equal its size, is a
            // circle centred on the tip; e.g. tip (100, 50) with size 10 draws at (95, 45).
            g.drawRoundRect(worldX +
                (this.stepOffsets[this.state][0] * this.stepSize) -
                            (laserSize / 2),
                worldY +
                (this.stepOffsets[this.state][1] * this.stepSize) -
                            (laserSize / 2), laserSize, laserSize, laserSize,
                laserSize);
        } else {
            this.currentShot.paint(g);
        }

        // The sprite frame is drawn last, over the line or shot, centred on the position; its
        // column in the strip is frameWidth times the frame index.
        GameUtil.drawRegion(g, GameUtil.loadImage("/firsh.png"), this.frameWidth *
                this.getFrameIndex(),
                0, this.frameWidth, this.frameHeight, Sprite.TRANS_NONE,
                worldX, worldY, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Accesses the sprite position.
     */
    public final int getY() {
        return this.y;
    }

    /**
     * Updates the current projectile.
     */
    public final void updateShot() {
        if (this.currentShot != null) {
            this.currentShot.update();

            // State 3 ends the shot; clearing it brings back the sight and the sight-length check.
            if (this.currentShot.getState() == 3) {
                this.currentShot = null;
            }
        }
    }


    
    /**
     * Without a shot, shortens the sight to the first target it touches;
     * with a shot, applies its damage to the targets it hits.
     * 
     * @param targets
     *            Vector of active targets.
     */
    public final void checkHits(Vector targets) {
        FishSprite target;

        if (this.currentShot == null) {
            // The full length is restored first, so the sight can grow back once a target has
            // moved away.
            this.stepSize = GameConfig.shipUpgrades[this.levelIndex][0];

            Vector laser;

            if (this.currentShot == null) {
                // Boxes from the previous call are dropped; one box is then built per step, i from
                // 0 to stepSize - 1.
                this.hitBoxes.removeAllElements();

                for (int i = 0; i < this.stepSize; i++) {
                    int[] sightBox = new int[4];

                    sightBox[2] = this.bounds[2];
                    sightBox[3] = this.bounds[3];

                    // Each case anchors the box to the step point by frame: subtracting the full
                    // width puts it left of the point, half the width centres it, nothing puts it
                    // right; height works the same way vertically.
                    switch (AimScene.shapeKinds[this.state]) {
                    // E.g. point (50, 40) with 10-pixel bounds gives a box at (45, 30), centred
                    // above the point.
                    case 0:
                        sightBox[0] = this.x - Camera.offsetX +
                                (this.stepOffsets[this.state][0] * i) -
                                (this.bounds[2] /
                                2);
                        sightBox[1] = this.y - Camera.offsetY +
                                (this.stepOffsets[this.state][1] * i) -
                                this.bounds[3];

                        break;

                    case 2:
                        sightBox[0] = this.x - Camera.offsetX +
                                (this.stepOffsets[this.state][0] * i);
                        sightBox[1] = this.y - Camera.offsetY +
                                (this.stepOffsets[this.state][1] * i) -
                                (this.bounds[3] /
                                2);

                        break;

                    case 6:
                        sightBox[0] = this.x - Camera.offsetX +
                                (this.stepOffsets[this.state][0] * i) -
                                this.bounds[2];
                        sightBox[1] = this.y - Camera.offsetY +
                                (this.stepOffsets[this.state][1] * i) -
                                (this.bounds[3] /
                                2);

                        break;

                    case 4:
                        sightBox[0] = this.x - Camera.offsetX +
                                (this.stepOffsets[this.state][0] * i) -
                                (this.bounds[2] /
                                2);
                        sightBox[1] = this.y - Camera.offsetY +
                                (this.stepOffsets[this.state][1] * i);

                        break;

                    case 5:
                        sightBox[0] = this.x - Camera.offsetX +
                                (this.stepOffsets[this.state][0] * i) -
                                this.bounds[2];
                        sightBox[1] = this.y - Camera.offsetY +
                                (this.stepOffsets[this.state][1] * i);

                        break;

                    case 1:
                        sightBox[0] = this.x - Camera.offsetX +
                                (this.stepOffsets[this.state][0] * i);
                        sightBox[1] = this.y - Camera.offsetY +
                                (this.stepOffsets[this.state][1] * i) -
                                this.bounds[3];

                        break;

                    case 7:
                        sightBox[0] = this.x - Camera.offsetX +
                                (this.stepOffsets[this.state][0] * i) -
                                this.bounds[2];
                        sightBox[1] = this.y - Camera.offsetY +
                                (this.stepOffsets[this.state][1] * i) -
                                this.bounds[3];

                        break;

                    case 3:
                        sightBox[0] = this.x - Camera.offsetX +
                                (this.stepOffsets[this.state][0] * i);
                        sightBox[1] = this.y - Camera.offsetY +
                                (this.stepOffsets[this.state][1] * i);

                        break;

                    default:
                        break;
                    }

                    this.hitBoxes.addElement(sightBox);
                }

                laser = this.hitBoxes;
            } else {
                laser = null;
            }

            // Boxes are tried from the sight outward, each against every target, so the nearest
            // touching step wins.
            if ((laser != null) && (laser.size() != 0) && (targets != null) &&
                    (targets.size() != 0)) {
                for (int i = 0; i < laser.size(); i++) {
                    int[] sightBox = (int[]) laser.elementAt(i);
                    Enumeration targetScan = targets.elements();

                    while (targetScan.hasMoreElements()) {
                        target = (FishSprite) targetScan.nextElement();

                        if (GameUtil.intersects(sightBox, target.getBounds())) {
                            // The sight ends at the touching box; e.g. a hit on box index 3 leaves
                            // stepSize 4, which paint and the fire methods then use for the tip.
                            this.stepSize = i + 1;

                            return;
                        }
                    }
                }
            }
        } else {
            // When getHitBox returns null nothing is hit on this call.
            int[] shotBox = this.currentShot.getHitBox();

            if (shotBox != null) {
                // Damage comes from upgrade column 1 for the standard shot; special kinds 1 and 2
                // take GameConfig.limits[0] and limits[1] instead.
                int shotAttack = GameConfig.shipUpgrades[this.levelIndex][1];

                if (this.currentShot.getKind() == 1) {
                    shotAttack = GameConfig.limits[0];
                } else if (this.currentShot.getKind() == 2) {
                    shotAttack = GameConfig.limits[1];
                }

                // targetsSize is cached, so it is lowered together with i whenever an element is
                // removed.
                int targetsSize = targets.size();

                // Checks which targets the projectile hits.
                for (int i = 0; i < targetsSize; i++) {
                    target = (FishSprite) targets.elementAt(i);

                    // Removes finished targets from the vector.
                    if (target.isFinished()) {
                        targets.removeElement(target);
                        // Stepping i back makes the loop read the element that slid into this
                        // slot.
                        i--;
                        targetsSize--;

                        continue;
                    }

                    if (GameUtil.intersects(
                            shotBox,
                            target.getBounds())) {
                        int result = target.takeHit(shotAttack);

                        // A positive result is added to the score.
                        if (result > 0) {
                            // Only a positive takeHit result fades the target and adds that result
                            // to the score; the target stays in the vector until a later call
                            // finds it finished.
                            target.startFade();
                            this.scoreSink.addScore(result);
                        }
                    }
                }
            }
        }
    }

    /**
     * Accesses the level index.
     */
    public final int getLevelIndex() {
        return this.levelIndex;
    }

    /**
     * Accesses the energy amount.
     */
    public final int getEnergy() {
        return this.energy;
    }

    /**
     * Sets the energy amount.
     */
    public final void setEnergy(int newEnergy) {
        this.energy = newEnergy;
    }

    /**
     * Fires the standard shot.
     * 
     * @return True if the shot could be fired.
     */
    public final boolean fireBasic() {
        int worldX;
        int worldY;

        // With a shot already in flight nothing is fired, energy is untouched and true is still
        // returned.
        if (this.currentShot == null) {
        	
        	// Cost comes from upgrade column 3; e.g. cost 8 with energy 5 returns false and leaves
        	// energy alone, while energy 10 drops to 2.
        	if ((GameConfig.shipUpgrades[this.levelIndex][3])>this.energy)
			{
				return false;
			}
        	
        	 this.energy -= GameConfig.shipUpgrades[this.levelIndex][3];


            // Shot just overrides the sight if it's not being used.
            this.currentShot = new Shot(0);
            // The shot takes the sight's frame and flies from the sight position to the current
            // tip, so its range follows stepSize as shortened by checkHits.
            this.currentShot.setFrame(this.getFrameIndex());
            worldX = this.x - Camera.offsetX;
            worldY = this.y - Camera.offsetY;
            this.currentShot.setPosition(worldX, worldY);
            this.currentShot.setTarget(worldX +
                    (this.stepOffsets[this.state][0] * this.stepSize),
                    worldY +
                    (this.stepOffsets[this.state][1] * this.stepSize));
        }

        return true;
    }

    /**
     * Fires the first special shot.
     * 
     * @return True if the shot could be fired.
     */
    public final boolean fireSpecialOne() {
        // Shot overrides the sight.
        this.currentShot = new Shot(1);
        // Unlike fireBasic, no energy is checked or spent and any shot in flight is replaced; kind
        // 1 makes checkHits use limits[0] as damage.
        this.currentShot.setFrame(this.getFrameIndex());

        int worldX = this.x - Camera.offsetX;
        int worldY = this.y - Camera.offsetY;

        this.currentShot.setPosition(worldX, worldY);
        this.currentShot.setTarget(worldX +
                (this.stepOffsets[this.state][0] * this.stepSize),
                worldY +
                (this.stepOffsets[this.state][1] * this.stepSize));

        return true;
    }

    /**
     * Fires the second special shot.
     * 
     * @return True if the shot could be fired.
     */
    public final boolean fireSpecialTwo() {
        // Shot overrides the sight.
        this.currentShot = new Shot(2);
        // Same as fireSpecialOne except for kind 2, whose damage in checkHits is limits[1].
        this.currentShot.setFrame(this.getFrameIndex());

        int worldX = this.x - Camera.offsetX;
        int worldY = this.y - Camera.offsetY;

        this.currentShot.setPosition(worldX, worldY);
        this.currentShot.setTarget(worldX +
                (this.stepOffsets[this.state][0] * this.stepSize),
                worldY +
                (this.stepOffsets[this.state][1] * this.stepSize));

        return true;
    }

    /**
     * Switches to the next owned level.
     */
    public final void nextLevel() {
        // levelIndex is incremented before the modulo, so the field can pass the table length
        // while index wraps; e.g. with four rows and levelIndex 3, index is 0.
        int index = ++this.levelIndex % GameConfig.shipUpgrades.length;
        
		// An unowned row recurses from the already incremented field; e.g. if row 0 is unowned,
		// levelIndex goes from 4 to 5 and index 1 is tried.
		if (SaveData.getInstance().getBoatOwned()[index]==0){
			this.nextLevel();
			return ;
		}else{
	        // Storing the wrapped index brings the field back into range, and the sight length is
	        // reset to that row's column 0.
	        this.levelIndex = index;

	        this.stepSize = GameConfig.shipUpgrades[index][0];
		}
    }
}
