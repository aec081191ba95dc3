package unnamed;

/**
 * Base of the fish: their table, hit points, size and swimming steps.
 */
public class Sprite extends GameSprite {
    /**
     * The ten fish: {coins for netting it, hit points}. No fish has more than
     * 100 hit points, the damage of the shot that nets any fish.
     */
    public static final int[][] fishTable = {
            {2, 10}, {4, 20}, {6, 25}, {10, 30}, {15, 40},
            {20, 50}, {30, 60}, {40, 70}, {60, 80}, {100, 100}};

    /** Swimming steps {dx, dy}, turned with the fish. */
    public int[][] swimSteps;

    /** Hit points left. */
    public int health;

    /** Size of one frame. */
    public int width;

    public int height;

    /** Counts the ticks between two steps. */
    public int moveTimer;

    /** Length of a straight step. */
    public int radius;

    public Sprite() {
        health = 0;
        moveTimer = 0;
        radius = 0;
    }
}
