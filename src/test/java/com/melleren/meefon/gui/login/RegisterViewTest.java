/*
 * Four tests open the register screen through the Meefon tile and fill its fields with submit().
 * One registers, picks a gender, reaches the trace screen and adds every recommended member. One
 * checks that a multi-byte nickname arrives intact. One checks that bad input is refused before
 * anything is sent. One checks the free nicknames offered when the chosen one is taken. Each
 * screen switch is awaited by polling for the next started activity, because it follows a server
 * reply.
 */
package com.melleren.meefon.gui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.melleren.meefon.R;
import com.melleren.meefon.RunningApp;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.findfreind.MeeTraceView;
import com.melleren.meefon.gui.home.HomeView;
import com.melleren.meefon.gui.home.RecommedFriendView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import server.Store;

/** A new member registers from the login choice (RegisterView, packet 1), then gives basic data (RegisterTwoView, 131). */
public class RegisterViewTest extends RunningApp {
	private RegisterView openRegister() {
		Activity choice = start();
		choice.findViewById(5).performClick(); // the Meefon tile
		choice.findViewById(8).performClick(); // Register
		return (RegisterView) next(choice);
	}

	/** Fills email, nickname, password and confirmation, taps Done, and returns the four fields. */
	private static List<EditText> submit(RegisterView screen, String... values) {
		// The fields are taken in the order inputs() finds them, which the tests use as email,
		// nickname, password, confirmation; the error-field column of the cases indexes into this
		// same list.
		List<EditText> fields = inputs(screen.getWindow().getDecorView());
		for (int i = 0; i < values.length; i++)
			fields.get(i).setText(values[i]);
		screen.findViewById(5).performClick();
		return fields;
	}

	/** The new member is shown the recommended members (159/160) and adds them all with one tap (23). */
	@Test
	public void registersSendsGenderAndBirthdayThenAddsTheRecommended() throws Exception {
		// Bee exists before Ann registers, so he can be among the members recommended to her and
		// be added.
		Store.Member bee = server.store.add("b@x.org", "pw", "bee", "");
		RegisterView register = openRegister();
		draw(register);
		submit(register, "ann@example.com", "Ann_01", "secret1", "secret1");
		// The next screen starts only after the register reply, so the test polls for it instead
		// of expecting it right after the click.
		until(() -> shadowOf(register).peekNextStartedActivity() != null);
		Activity two = next(register);
		assertEquals(RegisterTwoView.class, two.getClass());
		Store.Member ann = server.store.find("ann@example.com");
		assertEquals("Ann_01", ann.nickname);
		assertEquals("secret1", ann.password);
		DataManager data = service.get().getApp().getSettings();
		assertEquals("ann@example.com", data.getCacheStore().getUserId(0));
		assertEquals("secret1", data.getCacheStore().getPassword(0));
		draw(two);

		two.findViewById(5).performClick(); // female
		two.findViewById(2).performClick(); // done
		until(() -> shadowOf(two).peekNextStartedActivity() != null);
		Activity trace = next(two);
		assertEquals(MeeTraceView.class, trace.getClass());
		assertEquals(1, ann.gender);
		// The birthday is expected to start with the current year minus 22, compared on its first
		// four characters.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 22 + "", ann.birthday.substring(0, 4));

		until(() -> shadowOf(trace).peekNextStartedActivity() != null);
		RecommedFriendView recommend = (RecommedFriendView) next(trace);
		assertNotNull(text(recommend, "bee"));
		draw(recommend);
		recommend.findViewById(2).performClick(); // add them all
		until(() -> recommend.isFinishing());
		assertTrue(ann.friends.contains(bee.id));
		// Once the recommend screen finishes, the activity it started must be the home screen.
		assertEquals(HomeView.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
	}

	/** A Chinese nickname (3 UTF-8 bytes a character) reaches the server whole, and the requests that carry it go through whole. */
	@Test
	public void chineseNicknameReachesTheServerWhole() throws Exception {
		RegisterView register = openRegister();
		// Each of the two Chinese characters takes 3 bytes in UTF-8, so the nickname is 5
		// characters but 2 times 3 plus 3, that is 9 bytes.
		submit(register, "ann@example.com", "安妮_01", "secret1", "secret1");
		until(() -> shadowOf(register).peekNextStartedActivity() != null);
		Activity two = next(register);
		assertEquals("安妮_01", server.store.find("ann@example.com").nickname);
		two.findViewById(5).performClick(); // female
		two.findViewById(2).performClick(); // done
		until(() -> shadowOf(two).peekNextStartedActivity() != null);
		assertEquals(MeeTraceView.class, next(two).getClass());
		// Waiting for the 17 exchange shows that a request carrying the nickname went through.
		until(() -> server.log.contains("request 17 -> reply 18")); // its page, sent under the nickname
		// The stats must contain the nickname with surrounding spaces and the values after it, so
		// a cut or garbled nickname fails; all stats are the failure message.
		assertTrue(server.store.stats.toString(), server.store.stats.toString().contains(" 安妮_01 1 2.7.3 ")); // the statistics (127) name it
	}

	@Test
	public void inputChecksKeepTheRequestBack() throws Exception {
		RegisterView register = openRegister();
		// Each case holds the four field values, the index of the field that must carry the error,
		// and the name of the expected string resource.
		String[][] cases = { // email, nickname, password, confirmation, field in error, message
				{ "12345678901", "Ann_01", "secret1", "secret1", "0", "str_email_NOlength" },
				{ "ann@example", "Ann_01", "secret1", "secret1", "0", "str_mail_error" },
				{ "meefon@example.com", "Ann_01", "secret1", "secret1", "0", "str_email_repeat" },
				{ "ann@example.com", "Ann", "secret1", "secret1", "1", "str_nickname_length" },
				{ "ann@example.com", "meefon", "secret1", "secret1", "1", "str_nickname_repeat1" },
				{ "ann@example.com", "Ann_01", "abc12", "abc12", "2", "str_pwd_length" },
				{ "ann@example.com", "Ann_01", "secret!", "secret!", "2", "str_pwd_error" },
				{ "ann@example.com", "Ann_01", "secret1", "secret2", "3", "str_confirmpwd_not_same_pwd" } };
		for (String[] c : cases) {
			List<EditText> fields = submit(register, c[0], c[1], c[2], c[3]);
			// The resource name is turned into an id at run time, so the cases can name messages
			// as plain strings.
			int id = register.getResources().getIdentifier(c[5], "string", register.getPackageName());
			assertEquals(c[0] + " " + c[1] + " " + c[2], register.getString(id),
					String.valueOf(fields.get(Integer.parseInt(c[4])).getError()));
			// Errors are cleared after each case so that one left from the previous case cannot
			// satisfy the next check.
			for (EditText field : fields)
				field.setError(null);
		}
		idle(1000);
		// After all eight cases and an idle, no register exchange is logged and no screen has
		// started, so every bad input was stopped in the app.
		assertFalse(server.log.toString(), server.log.contains("request 1 -> reply 2"));
		assertNull(shadowOf(register).peekNextStartedActivity());
	}

	@Test
	public void takenNicknameShowsFreeOnes() throws Exception {
		// Bob already holds the nickname Ann_01, so Ann's registration with it must be refused.
		server.store.add("bob@example.com", "secret1", "Ann_01", "");
		RegisterView register = openRegister();
		List<EditText> fields = submit(register, "ann@example.com", "Ann_01", "secret1", "secret1");
		until(() -> fields.get(1).getError() != null);
		// The offers are the nickname with 1, 2 and 3 appended, so Ann_01 gives Ann_011, Ann_012
		// and Ann_013.
		assertEquals(register.getString(R.string.str_nickname_repeat, "Ann_011,Ann_012,Ann_013"),
				fields.get(1).getError().toString());
		// The refused registration leaves no member stored under Ann's address.
		assertNull(server.store.find("ann@example.com"));
		assertNull(shadowOf(register).peekNextStartedActivity());
	}
}
