/*
 * Callback that widgets and dialogs use to report back, passing themselves and an int such as the
 * selected index or the dialog mode.
 */
package unnamed;

public interface ItemListener {
	void onAction(Object caller, int result);
}
