/*
 * Stand-in for the phone's keypad, which MicroEmulator's window lacks for the city field:
 * starts the MIDlet headless with the SMS stand-in, then for each line of standard input
 * types the line into the form's first field, presses FIRE (the select key) and prints
 * the field's label, the field's text and the status; at the end of input it presses Exit.
 */
package phone;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.log.Logger;

public class Keypad {
	static final int FIRE = -5;

	public static void main(String[] args) throws Exception {
		List<String> headlessArgs = new ArrayList<String>(Arrays.asList("--impl", SmsRadio.class.getName()));
		headlessArgs.addAll(Arrays.asList(args));
		// MicroEmulator's log goes to standard error: standard output shows the phone's screen
		Logger.removeAllAppenders();
		Logger.addAppender(event -> System.err.println(event.getMessage()));
		Headless.main(headlessArgs.toArray(new String[0]));
		MIDletAccess midlet = MIDletBridge.getMIDletAccess();
		DisplayAccess display = midlet.getDisplayAccess();
		while (!(display.getCurrent() instanceof Form)) {
			Thread.sleep(20);
		}
		Form form = (Form) display.getCurrent();
		TextField field = (TextField) form.get(0);
		StringItem status = (StringItem) form.get(1);
		System.out.println(form.getTitle());
		System.out.println(status.getText());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			field.setString(line);
			display.keyPressed(FIRE);
			display.keyReleased(FIRE);
			handled(display.getDisplay());
			System.out.println(field.getLabel());
			System.out.println(field.getString());
			System.out.println(status.getText());
		}
		Command exit = (Command) midlet.midlet.getClass().getMethod("getExitCommand").invoke(midlet.midlet);
		display.commandAction(exit, form);
		System.out.println(MIDletBridge.getMIDletContext(midlet.midlet) == null ? "MIDlet destroyed" : "MIDlet running");
		System.exit(0);
	}

	/** Waits until MicroEmulator's event thread has handled the events queued so far; ends the run if it stopped. */
	static void handled(Display display) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		display.callSerially(done::countDown);
		if (!done.await(10, TimeUnit.SECONDS)) {
			System.out.println("Event thread stopped");
			System.exit(1);
		}
	}
}
