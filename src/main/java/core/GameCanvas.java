/*
 * Full-screen canvas that runs a fixed-rate loop on its own thread. Key and pointer callbacks only
 * record raw input in static fields. Each frame, run converts the latest key into action codes,
 * ticks the current screen, clears one-frame flags, repaints synchronously and sleeps to fill 100
 * ms. The static fields are shared state that screens and widgets read during tick and paint.
 */
package core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.DrawUtils;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Raw codes of the right and left soft keys; both key mappers turn them into 98 and 99.
     */
    public static int leftSoftKey = -6;
    public static int rightSoftKey = -7;

    private static int frameInterval 		= 100;
	
	private static GameScreen screen;
    
    public static short width,height;
    
    /**
     * Height read before full-screen mode was switched on; sizeChanged compares against it.
     */
    public static short initialHeight;
    
    
    public static boolean hidden;
    
    public static boolean stopped;

    public static Graphics graphics;

    public static long frameStart, frameTime;
    
    public static int frameCount;

    public static int actionCode, fireCode, dirCode, keyAction;

    public static boolean pointerDown, dragging, released;

    public static int pointerX, pointerY, lastX, lastY;
    
    /**
     * Holds -1 when unset; ItemContent reads a set value once and then resets it to -1.
     */
    public static int pendingX = -1;
    
    public static boolean dragMode;
    
    private static int dragX, dragY;
    public static int dragFromX, dragFromY;
    public static int prevDragX, prevDragY;
    
    private static int lastKey;
    private static int currentKey;
    public static short repeatTicks;
    
    public GameCanvas() {
        // Read before setFullScreenMode, so it records the height the canvas had with the title
        // and soft-key area.
        initialHeight = (short) getHeight();
        setFullScreenMode(true); 
        width = (short) getWidth();
        height = (short) getHeight();
    }
    
    public final void run() {
        while (!stopped) {
            frameCount++;

            try {
    			frameStart = System.currentTimeMillis();
    			
    			actionCode = 0;
    			fireCode = 0;
    			dirCode = 0;
    			keyAction = 0;
    			
    			// Read and zeroed under the canvas's lock, so a key pressed meanwhile waits for the next
    			// frame.
    			synchronized (this) {
    			// fireCode is set only when the key differs from the one seen last frame, marking
    			// a new press.
    			if (lastKey != currentKey) {
    				lastKey 	  	= currentKey;
    				fireCode 	  	= keyToGameAction(currentKey);
    				repeatTicks 	= 0;
    			} else if(currentKey != 0) {
    				repeatTicks++;
    			} else {
    				repeatTicks = 0;
    			}
    			
    			// keyAction and dirCode reflect any key present this frame; actionCode is non-zero
    			// only on the frame fireCode marked as a new press.
    			keyAction = keyToGameAction(currentKey);
    			dirCode      	  = keyToAction(currentKey);
    			actionCode = fireCode != 0 ? keyToAction(currentKey) : 0;
    			
    			// Both are zeroed every frame, so each keyPressed event is seen by exactly one
    			// tick.
    			lastKey = currentKey = 0;
    			}

    			if (screen != null) {
    				screen.tick();
    			}
    				
    			// Pointer press and release flags stay visible to a single tick and are then
    			// cleared.
    			if (pointerDown) {
    				pointerDown = false;
    			}
    			
    			if (released) {
    				released = false;
    			}
    			
    			// While hidden (between hideNotify and showNotify) no repaint is requested;
    			// serviceRepaints makes painting finish before the sleep.
    			if (!hidden) {
    				repaint();
    				serviceRepaints();
    			}

    			// The loop sleeps only for the time left in the frame; for example, a 30 ms frame
    			// sleeps 70 ms, and frames of 100 ms or more do not sleep. frameTime is then
    			// recomputed to include the sleep.
    			if ((frameTime = System.currentTimeMillis() - frameStart) < frameInterval) {
    				DrawUtils.sleep(frameInterval - frameTime);
    			}
    			frameTime = System.currentTimeMillis() - frameStart;
            } catch(Exception e) {
            	e.printStackTrace();
            }
        }
    }
    
	public static void setScreen(GameScreen newScreen) {
		screen = newScreen;
	}

    protected final void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);
        // Dimensions follow size changes only while height still equals the pre-full-screen
        // height. Once full-screen mode has given a different height, later changes are ignored.
        if (initialHeight == height) {
            height = (short) h;
            width = (short) w;
        }
    }

    public final void paint(Graphics g) {
        if (hidden) {
            return;
        }
        
        if(screen == null){
        	return ;
        }
        
        graphics = g;
        screen.paint(g);
    }

    public final void hideNotify() {
        keyAction = lastKey = currentKey = 0;
        hidden = true;
    }

    public final void showNotify() {
        keyAction = lastKey = currentKey = 0;
        hidden = false;
    }

    public final synchronized void keyPressed(int key) {
        currentKey = key;
    }
    
    public final void keyReleased(int key) {
        // The loop zeroes each press after the tick that reads it, so a release leaves the key:
        // a tap shorter than a frame still reaches its tick.
    }
    
    private int keyToGameAction(int key) {
        if (key == 0) {
            return 0;
        }
        if (key == rightSoftKey) {
            return 98;
        }
        if (key == leftSoftKey) {
            return 99;
        }
        return getGameAction(key);
    }
    
    private int keyToAction(int key) {
        if (key == 0) {
            return 0;
        }
        if (key == rightSoftKey) {
            return 98;
        }
        if (key == leftSoftKey) {
            return 99;
        }
        return getGameAction(key);
    }
    
    public final void keyRepeated(int key) {
    }
    
    protected final void pointerPressed(int x, int y) {
        // A press starts a possible drag and records the press point as the reference for
        // pointerDragged.
        pointerDown = dragging = true;
        pointerX = x;
        pointerY = y;
        lastX = pointerX;
        lastY = pointerY;
    }
    
    protected final void pointerReleased(int x, int y) {
        dragging = false;
        released = true;
        // A release that ends a drag is not reported as a tap, because released is reset.
        if (dragMode) {
        	dragMode = false;
            released = false;
        }
        pointerX = x;
        pointerY = y;
        lastX = pointerX;
        lastY = pointerY;
    }
    
    protected final void pointerDragged(int x, int y) {
        // The first drag event takes its start point from the press; later events keep the
        // previous drag point instead.
        if (!dragMode) {
            prevDragY = dragFromY = lastY;
            prevDragX = dragFromX = lastX;
        } else {
            prevDragX = dragX;
            prevDragY = dragY;
        }
        dragX = x;
        dragY = y;
        if (!dragMode) {
            // Drag mode turns on once the pointer leaves the circle that DrawUtils.isInCircle
            // tests around the press point, and stays on until release.
            dragMode = !DrawUtils.isInCircle(x, y, lastX, lastY);
        }
    }
}
