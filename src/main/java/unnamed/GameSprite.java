package unnamed;

/**
 * Base of the game's sprites: a position, a bounds box, a direction state
 * with its step table, and the current frame of a strip of equal frames.
 */
public class GameSprite {
    /** Position. */
    public int x;

    public int y;

    /** Bounds box {x, y, width, height}; made by the subclass. */
    public int[] bounds;

    /** Direction, an index into stepOffsets. */
    public int state;

    /**
     * One step {dx, dy} for each direction: 0 up, 1 up-right, 2 right,
     * 3 down-right, 4 down, 5 down-left, 6 left, 7 up-left.
     */
    public int[][] stepOffsets = {
            {0, -10}, {10, -10}, {10, 0}, {10, 10},
            {0, 10}, {-10, 10}, {-10, 0}, {-10, -10}};

    /** Size of one frame. */
    public int frameWidth;

    public int frameHeight;

    private byte frame;

    public GameSprite() {
        frame = 0;
    }

    /**
     * Sets the frame to draw.
     */
    public final void setFrame(byte index) {
        frame = index;
    }

    /**
     * Accesses the frame to draw.
     */
    public final int getFrameIndex() {
        return frame;
    }
}
