/*
 * A MIDlet with one form that looks up an entered city or code through Localizer, behind a trial
 * counter kept in the record store "ISMD". Each OK press with at least two characters opens the
 * store and counts its records. While the count is below 10, it adds one record and rebuilds an id
 * string from records 1, 3, 6 and 9. Entering the decimal hashCode of that id writes a
 * "REGISTERED" record. After the trial, an id is shown, and a later OK press sends it by SMS. The
 * static fields carry this state between presses.
 */
package MelvaLin;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class MelvaLin_2 extends MIDlet implements CommandListener, ItemCommandListener {
	private boolean midletPaused = false;

	//Record Store
	private RecordStore recordStore = null;
	/**
	 * Concatenation of records 1, 3, 6 and 9, rebuilt by readRecords on every check.
	 */
	private static String val;
	private static String trialCode;
	private static String recData;
	private static int TrialCounter = 0;
	private static int Trial = 10;
	private static boolean activated = false;
	private static boolean trialOK = false;
	/**
	 * False until the first trial-over press, so the SMS is sent only from the second such press
	 * onward; it is never reset.
	 */
	private static boolean sendSMS = false;

	private Command exitCommand;
	private Command okCommand;
	private Form form;
	private TextField cityField;
	private StringItem infoItem;
	private StringItem statusItem;

	public void startMIDlet() {
		switchDisplayable(null, getForm());
	}

	public void resumeMIDlet() {
	}

	public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
		Display display = getDisplay();
		if (alert == null) {
			display.setCurrent(nextDisplayable);
		} else {
			display.setCurrent(alert, nextDisplayable);
		}
	}

	/**
	 * Only the form's Exit command is handled here; OK on the text field arrives at the Item
	 * overload.
	 */
	public void commandAction(Command command,
			Displayable displayable)
	{
		if (displayable == form) {
			if (command == exitCommand) {
				exitMIDlet();
			}
		}
	}

	/**
	 * Returns an initiliazed instance of exitCommand component.
	 *
	 * @return the initialized component instance
	 */
	public Command getExitCommand() {
		if (exitCommand == null) {
			exitCommand = new Command("Exit", Command.EXIT, 0);
		}
		return exitCommand;
	}

	/**
	 * Returns an initialized instance of form component.
	 *
	 * @return the initialized component instance
	 */
	public Form getForm() {
		if (form == null) {
			form = new Form("India STD Codes Mobile Dictionary", new Item[] { getCityField(), getStatusItem(), getInfoItem() });
			form.addCommand(getExitCommand());
			form.setCommandListener(this);
		}
		return form;
	}

	/**
	 * Handles the OK command of the city field: looks up the STD code or,
	 * once the trial is over, shows the activation prompt.
	 */
	public void commandAction(Command command,
			Item item) {
		if (item == cityField) {
			if (command == okCommand) {
				// The trimmed length check guarantees the two-character substring taken below.
				if (cityField.getString().trim().length() > 1) {
					checkRegistration();
					// Activation happens only when the input equals the id's hash and no
					// "REGISTERED" record was the last one read.
					if (cityField.getString().compareTo("" + val.hashCode()) == 0) {
						if (!activated) {
							doRegistration();
							return;
						}
					}

					if (trialOK || activated) {
						statusItem.setText("searching ...");
						cityField.setLabel("City / STD Code :");
						// The first two lowercase characters pick the resource, so "Chennai"
						// selects "/MelvaLin/ch.properties". The full trimmed lowercase input is
						// then the key.
						Localizer.selectCity(cityField.getString().trim().toLowerCase().substring(0, 2));
						statusItem.setText(cityField.getString().trim().toUpperCase() + " : " + Localizer.getStdCode(cityField.getString().trim().toLowerCase()).toUpperCase());

					} else {
						trialCode = "";
						for (int i = 0; i < val.length(); i++) {
							// Each id character is followed by the last decimal digit of its char
							// code, so 'a' (97) gives "a7".
							trialCode = trialCode + (val.charAt(i) + ("" + ((int) (val.charAt(i)))).substring(("" + ((int) (val.charAt(i)))).length() - 1, ("" + ((int) (val.charAt(i)))).length()));
						}
						cityField.setLabel("Trial Over (ID:" + trialCode.toUpperCase() + ")");
						cityField.setString("enter activation code");
						statusItem.setText("Contact:(+91)9000000000 OR press 'OK' to get Code by SMS");
						if (sendSMS) {
							SendSMSToGetCode();
						}
						sendSMS = true;

					}
				}
			}
		}
	}

	/**
	 * Returns an initialized instance of okCommand component.
	 *
	 * @return the initialized component instance
	 */
	public Command getOkCommand() {
		if (okCommand == null) {
			okCommand = new Command("Ok", Command.OK, 0);
		}
		return okCommand;
	}

	/**
	 * Returns an initialized instance of the city field.
	 *
	 * @return the initialized component instance
	 */
	public TextField getCityField() {
		if (cityField == null) {
			// Holds at most 32 characters. OK is the default command, so the select key also
			// reaches commandAction(Command, Item).
			cityField = new TextField("City / STD Code :", null, 32, TextField.ANY);
			cityField.addCommand(getOkCommand());
			cityField.setItemCommandListener(this);
			cityField.setDefaultCommand(getOkCommand());
			cityField.setInitialInputMode("MIDP_LOWERCASE_LATIN");
		}
		return cityField;
	}

	/**
	 * Returns an initialized instance of the status item.
	 *
	 * @return the initialized component instance
	 */
	public StringItem getStatusItem() {
		if (statusItem == null) {
			statusItem = new StringItem("", "Type City or STD Code & press OK");
		}
		return statusItem;
	}

	/**
	 * Returns an initialized instance of the info item.
	 *
	 * @return the initialized component instance
	 */
	public StringItem getInfoItem() {
		if (infoItem == null) {
			infoItem = new StringItem("",
					"\u00A9 SAMPLESOFT (This \"Each Phone Must Have\" application is free from SAMPLESOFT & can be distributed for non-commercial use. Find more at  www.dictionary.example)", Item.HYPERLINK);
			infoItem.setLayout(Item.LAYOUT_RIGHT | Item.LAYOUT_VCENTER);
		}
		return infoItem;
	}

	/**
	 * Returns a display instance.
	 *
	 * @return the display instance.
	 */
	public Display getDisplay() {
		return Display.getDisplay(this);
	}

	/**
	 * Exits MIDlet.
	 */
	public void exitMIDlet() {
		switchDisplayable(null, null);
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * Called by the application manager to start or resume the MIDlet.
	 */
	public void startApp() {
		// After a pause, resumeMIDlet does nothing and the existing form stays current. Only the
		// first start builds and shows it.
		if (midletPaused) {
			resumeMIDlet();
		} else {
			startMIDlet();
		}
		midletPaused = false;
	}

	/**
	 * Called by the application manager to pause the MIDlet.
	 */
	public void pauseApp() {
		midletPaused = true;
	}

	/**
	 * Called by the application manager to destroy the MIDlet.
	 *
	 * @param unconditional If true, the application manager is forcing the
	 *        MIDlet to be destroyed.
	 */
	public void destroyApp(boolean unconditional) {
	}

	/**
	 * The count is read before writing, so at most 10 trial records are added. The check then runs
	 * against the state after this press's write.
	 */
	public void checkRegistration() {

		openRecStore();
		getNumOfRecords();
		if (TrialCounter < Trial) {
			// Stores the second-to-last character of the raw, untrimmed input, so "delhi" stores
			// "h".
			writeRecord(cityField.getString().toLowerCase().substring(cityField.getString().length() - 2, cityField.getString().length() - 1));
			trialOK = true;
		} else {
			trialOK = false;
		}
		readRecords();
		closeRecStore();
	}

	public void doRegistration() {
		openRecStore();
		writeRecord("REGISTERED");
		closeRecStore();

		cityField.setLabel("Congratulations\nApplication activated.\n\n Enter City / STD :");
		cityField.setString("");
		statusItem.setText("Type City or STD Code & press OK");

	}

	/**
	 * Creates the store if it is missing. Exceptions are swallowed, as in the other store helpers.
	 */
	public void openRecStore() {
		try {
			recordStore = RecordStore.openRecordStore("ISMD", true);
		} catch (Exception e) {
		}
	}

	public void closeRecStore() {
		try {
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public void getNumOfRecords() {
		try {
			TrialCounter = recordStore.getNumRecords();
		} catch (Exception e) {
		}
	}

	/**
	 * Deleting the store removes both the trial records and any activation. listRecordStores
	 * returns null when this suite owns no stores.
	 */
	public void deleteRecStore() {
		if (RecordStore.listRecordStores() != null) {
			try {
				RecordStore.deleteRecordStore("ISMD");
			} catch (Exception e) {
			}
		}
	}

	public void writeRecord(String str) {
		byte[] rec = str.getBytes();
		try {
			recordStore.addRecord(rec, 0, rec.length);
		} catch (Exception e) {
		}
	}

	/**
	 * Assumes record ids run from 1 to the record count, as they do in a store that only ever
	 * receives additions. The buffer starts at 5 bytes and grows for larger records.
	 */
	public void readRecords() {
		try {
			byte[] recBytes = new byte[5];
			val = "";
			int len;
			for (int i = 1; i <= recordStore.getNumRecords(); i++) {
				if (recordStore.getRecordSize(i) > recBytes.length)
					recBytes = new byte[recordStore.getRecordSize(i)];
				len = recordStore.getRecord(i, recBytes, 0);
				if (i == 1 || i == 3 || i == 6 || i == 9) {
					val = val + new String(recBytes, 0, len);
				}
				recData = new String(recBytes, 0, len);
				// activated is overwritten on every record, so it reflects only the last record in
				// the store.
				if (recData.compareTo("REGISTERED") == 0) {
					activated = true;
				} else {
					activated = false;
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Sends "ACT " plus the uppercased id. On any failure the exception is swallowed and the
	 * status keeps its sending text.
	 */
	public void SendSMSToGetCode() {
		MessageConnection smsconn = null;
		try {
			statusItem.setText("Sening SMS ...");
			String addr = "sms://919000000000";
			smsconn = (MessageConnection) Connector.open(addr);
			TextMessage message = (TextMessage) smsconn.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText("ACT " + trialCode.toUpperCase());
			smsconn.send(message);
			statusItem.setText("SMS Sent! You will receive Code within next 24-48 hours.");
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
		}

	}

}
