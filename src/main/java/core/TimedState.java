/*
 * Each tick runs update first, then applies at most one queued state. Applying a state records it
 * as lastState and resets idleTicks; otherwise idleTicks counts the ticks that passed with nothing
 * queued.
 */
package core;

public abstract class TimedState {

	public int lastState 	 = 0;
	public int pendingState  = -1;
	public int idleTicks;

	public abstract void update();
	public abstract void applyState(int state);

	public void tick() {
		update();

		if (pendingState != -1) {
			int state = pendingState;
			// The slot is cleared before applyState, so a state queued from inside applyState
			// survives until the next tick.
			pendingState = -1;
			applyState(state);
			lastState = state;
			idleTicks = 0;
			return;
		}
		
		idleTicks++;

	}
}
