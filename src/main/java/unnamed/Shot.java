package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The net: flies from the sight to its tip, opens there, catches with its
 * box on the tick it opens, stays open a moment and ends (state 3).
 */
public final class Shot {
    /** Pixels flown per tick. */
    private static final int SPEED = 16;

    /** Ticks the open net stays drawn. */
    private static final int OPEN_TICKS = 4;

    /** Side of the hit box by kind: net, first and second item shot. */
    private static final int[] boxSizes = {30, 50, 30};

    private int kind;
    private int frame;
    private int state;
    private int startX;
    private int startY;
    private int x;
    private int y;
    private int targetX;
    private int targetY;
    private int steps;
    private int tick;

    /**
     * @param kind
     *            0 the net, 1 and 2 the item shots.
     */
    public Shot(int kind) {
        this.kind = kind;
        this.frame = 0;
        this.state = 0;
        this.tick = 0;
        this.steps = 1;
    }

    public final int getKind() {
        return this.kind;
    }

    /**
     * Sets the sight's direction frame the net is drawn with.
     */
    public final void setFrame(int frame) {
        this.frame = frame;
    }

    public final void setPosition(int x, int y) {
        this.startX = x;
        this.startY = y;
        this.x = x;
        this.y = y;
    }

    /**
     * Sets where the net opens and starts the flight there.
     */
    public final void setTarget(int x, int y) {
        this.targetX = x;
        this.targetY = y;

        int dx = Math.abs(x - this.startX);
        int dy = Math.abs(y - this.startY);

        this.steps = (Math.max(dx, dy) + SPEED - 1) / SPEED;

        if (this.steps < 1) {
            this.steps = 1;
        }

        this.tick = 0;
        this.state = 0;
    }

    /**
     * 0 flying, 1 opening, 2 open, 3 ended.
     */
    public final int getState() {
        return this.state;
    }

    /**
     * Gives the box the net catches with on the tick it opens, else null.
     */
    public final int[] getHitBox() {
        if (this.state != 1) {
            return null;
        }

        int size = Shot.boxSizes[this.kind];

        return new int[] {this.targetX - (size / 2),
                this.targetY - (size / 2), size, size};
    }

    public final void update() {
        switch (this.state) {
        case 0:
            this.tick++;

            if (this.tick >= this.steps) {
                this.x = this.targetX;
                this.y = this.targetY;
                this.state = 1;
                this.tick = 0;
            } else {
                this.x = this.startX +
                        (((this.targetX - this.startX) * this.tick) / this.steps);
                this.y = this.startY +
                        (((this.targetY - this.startY) * this.tick) / this.steps);
            }

            break;

        case 1:
            this.state = 2;

            break;

        case 2:
            if (++this.tick >= OPEN_TICKS) {
                this.state = 3;
            }

            break;

        default:
            break;
        }
    }

    /**
     * Draws the flying net turned like the sight, or the open net.
     */
    public final void paint(Graphics g) {
        if (this.state == 3) {
            return;
        }

        Image image = GameUtil.loadImage("/net.png");
        int w = image.getWidth() / 8;
        int h = image.getHeight() / 2;

        GameUtil.drawRegion(g, image, w * this.frame,
                (this.state == 0) ? 0 : h, w, h, 0, this.x, this.y,
                Graphics.HCENTER | Graphics.VCENTER);
    }
}
