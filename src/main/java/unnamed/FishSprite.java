/*
 * Drives one swimming fish: load picks its image, spawn edge, hit box and health; setRotation
 * picks a heading and a sprite column, and setRadius builds that heading's swim vectors. update
 * moves it every second call and turns it 90 degrees when it leaves the 176x220 field. paint
 * advances the animation. A hit that drains health leads to startFade, after which the fish stops
 * moving, is no longer hittable and floats its score upward until isFinished. setRotation must run
 * before setRadius, because setRadius turns the vectors by the current rotation.
 */
package unnamed;

import com.valroto.fisher.GameConfig;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FishSprite extends Sprite {
    /**
     * Number of animation rows in each fish type's image, indexed by type; load divides the image
     * height by it and paint wraps frameIndex with it.
     */
    private static byte[] frameCounts;

    static {
        frameCounts = new byte[]{2, 3, 2, 2, 2, 2, 3, 2, 2, 3};
    }

    private int fishType;
    private String imagePath;
    private int frameIndex;
    private int tickCount;
    private byte transform;
    private int stepIndex;
    private int rotation;
    private int fadeTimer;

    public FishSprite() {
        fishType = 0;
        this.imagePath = null;
        frameIndex = 0;
        tickCount = 0;
        transform = 0;
        stepIndex = 0;
        rotation = 0;
        fadeTimer = 0;
        tickCount = 0;
    }

    /**
     * Builds the image path from the type and cuts the image into a grid: frameCounts[type] rows
     * of animation and six columns that match the six swim vectors. The fish starts on one
     * randomly chosen edge of the 176x220 field. Health comes from column 1 of fishTable.
     */
    public final void load(int type) {
        fishType = type;
        imagePath =
                new StringBuffer("/fish/f").append(type).append(".png")
                        .toString();
        Image img = GameUtil.loadImage(imagePath);
        height = img.getHeight() / frameCounts[type];
        width = img.getWidth() / 6;
        switch (GameUtil.random(0, 3)) {
            case 0:
                x = 1;
                y = GameUtil.random(0, 220);
                break;
            case 1:
                x = 175;
                y = GameUtil.random(0, 220);
                break;
            case 2:
                x = GameUtil.random(0, 176);
                y = 1;
                break;
            case 3:
                x = GameUtil.random(0, 176);
                y = 219;
                break;
        }

        // The array is made once and reused; bounds[2] and bounds[3] hold the hit box size, half
        // the sprite size, and getBounds fills slots 0 and 1.
        if (bounds == null) {
            bounds = new int[4];
        }
        bounds[2] = width / 2;
        bounds[3] = height / 2;
        health = fishTable[type][1];
        fadeTimer = 0;
    }

    /**
     * Radius is clamped to at least 5, and offset is 5/7 of it. Example: r = 14 gives offset 10
     * and the six vectors {14,0}, {11,-9}, {12,-12}, {10,-10}, {9,-11}, {2,-12}. These are built
     * for rotation 0 and then turned to match the current rotation.
     */
    public final void setRadius(int r) {
        if (r < 5) {
            r = 5;
        }
        moveTimer = 0;
        radius = r;
        int offset = r * 5 / 7;
        swimSteps =
                new int[][]{new int[]{r, 0}, new int[]{offset + 1, -offset + 1},
                        new int[]{offset + 2, -r + 2},
                        new int[]{offset, -offset},
                        new int[]{offset - 1, -offset - 1},
                        new int[]{2, -r + 2}};
        if (transform == -1) {
            new Exception("please first setOrientation()");
        }
        // Transform 0 comes only from rotation 0, or from no setRotation call yet, so the freshly
        // built vectors already have the right orientation.
        if (transform == 0) {
            return;
        }
        int[] step = new int[2];
        switch (rotation) {
            case 0:
            default:
                break;

            // Turns each vector (x, y) into (-y, x). Case 2 negates both parts, and case 3 turns
            // each into (y, -x).
            case 1:
                for (int i = 0; i < swimSteps.length; i++) {
                    step[0] = swimSteps[i][0];
                    step[1] = swimSteps[i][1];
                    swimSteps[i][0] = -step[1];
                    swimSteps[i][1] = step[0];
                }

                break;

            case 2:
                for (int i = 0; i < swimSteps.length; i++) {
                    swimSteps[i][0] = -swimSteps[i][0];
                    swimSteps[i][1] = -swimSteps[i][1];
                }

                break;

            case 3:
                for (int i = 0; i < swimSteps.length; i++) {
                    step[0] = swimSteps[i][0];
                    step[1] = swimSteps[i][1];
                    swimSteps[i][0] = step[1];
                    swimSteps[i][1] = -step[0];
                }

                break;
        }
    }

    /**
     * Draws the cell at column stepIndex and row frameIndex, relative to the camera. Normally the
     * frame advances on every second paint; while fading it advances on every paint and the score
     * value is drawn above the fish.
     */
    public final void paint(Graphics g) {
        Image image = GameUtil.loadImage(imagePath);
        GameUtil.drawRegion(g, image, stepIndex * width, frameIndex * height,
                width, height, transform, x - Camera.offsetX, y - Camera.offsetY, 3);
        if (fadeTimer > 0) {
            frameIndex = (frameIndex + 1) % frameCounts[fishType];
            image = GameUtil.loadImage("/num.png");
            // The score rises by 2*f*f pixels, where f is fadeTimer; at f = 3 it sits 18 pixels
            // above the fish.
            GameUtil.drawNumbers(g, image, true,
                    GameConfig.toDigits(fishTable[fishType][0]), x - Camera.offsetX,
                    y - Camera.offsetY - (fadeTimer << 1) * fadeTimer, 3);
        } else if (++tickCount == 2) {
            tickCount = 0;
            frameIndex = (frameIndex + 1) % frameCounts[fishType];
        }
    }

    /**
     * Maps rotations 0 to 3 to draw transforms 0, 5, 3 and 6. A new random stepIndex is also
     * chosen, and that one value selects both the sprite column and the swim vector.
     */
    public final void setRotation(int val) {
        rotation = val;
        switch (rotation) {
            case 0:
                transform = 0;
                break;

            case 1:
                transform = 5;
                break;

            case 2:
                transform = 3;
                break;

            case 3:
                transform = 6;
                break;
        }
        stepIndex = GameUtil.random(0, 5);
    }

    /**
     * While fadeTimer is between 1 and 19 the call only counts it up. Otherwise movement happens
     * on every second call. A step that would leave 0..176 by 0..220 is undone, the fish turns to
     * the next rotation and its vectors are rebuilt for the same radius.
     */
    public final void update() {
        if (fadeTimer > 0 & fadeTimer < 20) {
            fadeTimer++;
            return;
        }
        if (moveTimer++ == 1) {
            moveTimer = 0;
            x += swimSteps[stepIndex][0];
            y += swimSteps[stepIndex][1];
            if (x < 0 || x > 176 || y < 0 || y > 220) {
                x -= swimSteps[stepIndex][0];
                y -= swimSteps[stepIndex][1];
                setRotation((rotation + 1) % 4);
                setRadius(radius);
            }
        }
    }

    /**
     * Returns null while fading, so a fish that is dying can't be hit again. Otherwise it returns
     * a box of bounds[2] by bounds[3] centred on the fish in screen coordinates.
     */
    public final int[] getBounds() {
        if (fadeTimer != 0)
            return null;
        bounds[0] = x - Camera.offsetX - bounds[2] / 2;
        bounds[1] = y - Camera.offsetY - bounds[3] / 2;
        return bounds;
    }

    /**
     * Returns the fish's score value from column 0 of fishTable once health reaches zero or less,
     * and 0 while it survives.
     */
    public final int takeHit(int damage) {
        health -= damage;

        if (health <= 0)
            return fishTable[fishType][0];

        return 0;
    }

    public final boolean isFinished() {
        if (fadeTimer >= 6)
            return true;

        return false;
    }

    public final void startFade() {
        fadeTimer = 1;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
