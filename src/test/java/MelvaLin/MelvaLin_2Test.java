/*
 * Drives the MIDlet end to end by starting a second JVM that runs the keypad driver over the test
 * classes, writing each key line to it and collecting every line it prints. Each test compares the
 * whole transcript. The transcript opens with the title and first status. Each typed entry then
 * adds three lines: label, field text and status. A final line tells whether the MIDlet ended
 * after Exit. Runs share no state, since each starts the MIDlet afresh.
 */
package MelvaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Runs the MIDlet in MicroEmulator, headless, through the keypad in stubs/: each run is a
 * fresh start with an empty record store, each input line is typed into the city field
 * and confirmed with the select key, and the end of input presses Exit.
 */
public class MelvaLin_2Test {
	static final String TITLE = "India STD Codes Mobile Dictionary";
	static final String LABEL = "City / STD Code :";
	static final String TYPE = "Type City or STD Code & press OK";
	static final String NOT_FOUND = "STD DOES NOT FOUND - CHECK CITY SPELLINGS (VISIT DICTIONARY.EXAMPLE FOR DETAILS)";
	static final String ENDED = "MIDlet destroyed";

	/** The screen after each key press: label, field text and status, after the title and the first status. */
	static List<String> run(String... keys) throws Exception {
		// The child reuses this JVM's java binary and class path so that the keypad and emulator
		// classes resolve, and headless mode needs no display.
		ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "phone.Keypad",
				"--appclasspath", "target/test-classes", "MelvaLin.MelvaLin_2");
		// The emulator's log goes to a file, so standard output holds only screen lines.
		builder.redirectError(new File("target/microemu.log"));
		Process phone = builder.start();
		// Closing the writer ends the child's standard input, which is what makes the driver press
		// Exit.
		try (Writer in = new OutputStreamWriter(phone.getOutputStream())) {
			for (String key : keys) {
				in.write(key + "\n");
			}
		}
		List<String> screen = new ArrayList<String>();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(phone.getInputStream()))) {
			for (String line; (line = out.readLine()) != null;) {
				screen.add(line);
			}
		}
		// Fails if the child has not exited within 60 seconds after its output closed.
		assertTrue(phone.waitFor(60, TimeUnit.SECONDS));
		return screen;
	}

	@Test
	public void startShowsTheFormAndExitEndsTheMidlet() throws Exception {
		assertEquals(Arrays.asList(TITLE, TYPE, ENDED), run());
	}

	@Test
	public void lookupGivesTheCodeOfACityAndTheCitiesOfACode() throws Exception {
		// The third entry keeps its spaces in the field, while the answer shows the city trimmed
		// and upper-cased.
		assertEquals(Arrays.asList(TITLE, TYPE,
				LABEL, "delhi", "DELHI : 011",
				LABEL, "079", "079 : AHMEDABAD, GANDHINAGAR",
				LABEL, " Port Blair ", "PORT BLAIR : 03192",
				ENDED), run("delhi", "079", " Port Blair "));
	}

	@Test
	public void unknownCityGivesNotFoundAndOneCharacterChangesNothingEvenAfterASpace() throws Exception {
		// After a failed lookup, entering a single character, with or without a leading space,
		// leaves the status showing the earlier query.
		assertEquals(Arrays.asList(TITLE, TYPE,
				LABEL, "delz", "DELZ : " + NOT_FOUND,
				LABEL, "xyzzy", "XYZZY : " + NOT_FOUND,
				LABEL, "x", "XYZZY : " + NOT_FOUND,
				LABEL, " x", "XYZZY : " + NOT_FOUND,
				ENDED), run("delz", "xyzzy", "x", " x"));
	}

	@Test
	public void trialEndsAfterTenLookupsThenAsksForTheCodeBySmsAndStaysLocked() throws Exception {
		// Thirteen entries: indexes 0 to 10 are eleven lookups of the same city, and the last two
		// are replaced.
		String[] keys = new String[13];
		Arrays.fill(keys, "delhi");
		keys[11] = "enter activation code";
		keys[12] = "12345";
		List<String> screen = run(keys);
		// Two opening lines plus three per entry put the tenth entry (index 9) at 2 + 9 × 3 = 29
		// to 31, and it is still answered.
		assertEquals(Arrays.asList(LABEL, "delhi", "DELHI : 011"), screen.subList(29, 32));
		String trialOver = "Trial Over (ID:H4H4H4H4)";
		// The eleventh entry puts a prompt in the field. Each later entry, whatever its text,
		// prints an SMS line ahead of its screen, and the lookup stays locked.
		assertEquals(Arrays.asList(trialOver, "enter activation code", "Contact:(+91)9000000000 OR press 'OK' to get Code by SMS",
				"SMS to sms://919000000000: ACT H4H4H4H4",
				trialOver, "enter activation code", "SMS Sent! You will receive Code within next 24-48 hours.",
				"SMS to sms://919000000000: ACT H4H4H4H4",
				trialOver, "enter activation code", "SMS Sent! You will receive Code within next 24-48 hours.",
				ENDED), screen.subList(32, screen.size()));
	}

	/** Localizer's properties parser, on src/test/resources/MelvaLin/zz.properties. */
	@Test
	public void propertiesSkipCommentsJoinContinuedLinesAndUnescapeUnicode() throws Exception {
		// Keys come from the test properties file: one value follows a skipped comment, one spans
		// continued lines, and one holds unicode escapes.
		assertEquals(Arrays.asList(TITLE, TYPE,
				LABEL, "zzafter", "ZZAFTER : COMMENT SKIPPED",
				LABEL, "zzwrapped", "ZZWRAPPED : FIRST SECOND",
				LABEL, "zzescaped", "ZZESCAPED : JK",
				ENDED), run("zzafter", "zzwrapped", "zzescaped"));
	}
}
