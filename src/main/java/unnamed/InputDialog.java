/*
 * Native LCDUI text entry for the canvas game. show() swaps the display to a Form holding a
 * 16-character TextField with OK and Cancel. OK returns to the full-screen canvas and reports mode
 * to the listener, while Cancel returns without reporting. Connection.useOwnDisplay chooses
 * between Connection.midlet's display and MyMidlet's. Form, text box, field and alert are each
 * created on first use and then reused.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import core.MyMidlet;

public final class InputDialog implements CommandListener, ItemCommandListener {
	public ItemListener listener;
	/**
	 * Set to 1 by show and passed back as the listener's result.
	 */
	private byte mode;

	private Command backCommand;
	private Command okCommand;
	private Command cancelCommand;
	private Form form;
	private TextBox textBox;
	private TextField textField;
	private Alert alert;

	public InputDialog() {
		mode = 0;
		textBox = null;
		backCommand = new Command("返回", Command.BACK, 0);
		okCommand = new Command("确定", Command.OK, 0);
		cancelCommand = new Command("取消", Command.CANCEL, 0);
	}

	/**
	 * These lazy getters build a component once, register this object as its listener where
	 * needed, and return the same instance on later calls.
	 */
	private Form getForm() {
		if (form == null) {
			form = new Form(null);
			form.setCommandListener(this);
		}
		return form;
	}

	private TextBox getTextBox() {
		if (textBox == null) {
			textBox = new TextBox(null, null, 100, 0);
			textBox.setCommandListener(this);
		}
		return textBox;
	}

	public final TextField getTextField() {
		if (textField == null) {
			textField = new TextField(null, null, 16, 0);
		}
		return textField;
	}

	private Alert getAlert() {
		if (alert == null) {
			alert = new Alert(null);
		}
		return alert;
	}

	public final void show(byte kind) {
		mode = 1;
		// Earlier items and commands are removed before re-adding. cancelCommand is not removed,
		// but adding a command already on a displayable has no effect in LCDUI, so repeated calls
		// do not duplicate buttons.
		getForm().deleteAll();
		form.removeCommand(okCommand);
		form.removeCommand(backCommand);
		// Each showing starts empty with a 16-character limit.
		getTextField().setMaxSize(16);
		getTextField().setString("");
		// A failure to set constraints is ignored, so the form is still shown.
		try {
			getTextField().setConstraints(TextField.ANY);
		} catch (Exception e) {
		}
		form.addCommand(okCommand);
		form.addCommand(cancelCommand);
		form.append(textField);
		if (Connection.useOwnDisplay) {
			Display.getDisplay(Connection.midlet).setCurrent(getForm());
			return;
		}
		Display.getDisplay(MyMidlet.instance).setCurrent(getForm());
	}

	public final void commandAction(Command c, Displayable s) {
		if (c == okCommand) {
			String text;
			// The text field is preferred; the text box is read only when no field was ever
			// created.
			if (textField != null) {
				text = textField.getString();
			} else {
				text = textBox.getString();
			}
			if (text != null) {
				boolean valid;
				if (text.length() < 0) {
					getAlert().setTitle("错误");
					getAlert().setString("长度输入过短，正确输入为5-12位之间!");
					getAlert().setTimeout(2000);
					getAlert().setType(AlertType.INFO);
					if (Connection.useOwnDisplay) {
						// The alert closes after 2000 ms and then returns to the same form, so the
						// user can correct the entry.
						Display.getDisplay(Connection.midlet).setCurrent(alert,
								form);
					} else {
						MyMidlet.instance.display.setCurrent(alert, form);
					}
					valid = false;
				} else {
					valid = true;
				}
				if (valid) {
					// On a valid entry the canvas is restored in full-screen mode before the
					// listener runs, so the callback sees the game screen already current.
					if (Connection.useOwnDisplay) {
						Display.getDisplay(Connection.midlet).setCurrent(
								Connection.canvas);
						((Canvas) Connection.canvas).setFullScreenMode(true);
					} else {
						MyMidlet.instance.showCanvas();
					}
					if (listener != null) {
						listener.onAction(this, mode);
						return;
					}
				}
			}
		} else if (c == cancelCommand) {
			// Cancel restores the canvas the same way but never calls the listener.
			if (Connection.useOwnDisplay) {
				Display.getDisplay(Connection.midlet).setCurrent(
						Connection.canvas);
				((Canvas) Connection.canvas).setFullScreenMode(true);
				return;
			}
			MyMidlet.instance.showCanvas();
		}
	}

	public final void commandAction(Command c, Item i) {
		// An item command appends the item's label to the end of the text box, creating the box if
		// needed; size() is the current text length.
		TextBox textbox = getTextBox();
		String label = i.getLabel();
		textbox.insert(label, getTextBox().size());
	}
}
