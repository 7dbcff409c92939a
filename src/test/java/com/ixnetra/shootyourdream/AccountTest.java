/*
 * Drives the account screens under Robolectric against a BackendServer that is started before each
 * test and stopped after it. Each test builds real activities, clicks their views, and waits for
 * results. RestClient posts through AsyncHttpClient, so replies arrive later, and
 * TestSupport.waitFor polls until they land. Outcomes are read back from alert text, view
 * visibility, shared preferences, the notification manager and the log.
 */
package com.ixnetra.shootyourdream;

import static com.ixnetra.shootyourdream.TestSupport.alertMessage;
import static com.ixnetra.shootyourdream.TestSupport.post;
import static com.ixnetra.shootyourdream.TestSupport.signIn;
import static com.ixnetra.shootyourdream.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;
import id.flwi.util.ActivityUtil;


/**
 * The account jobs against the backend stand-in: lost password, log out from the side menu, and an
 * expired session.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The text the expiry dialog must carry; the last test counts shown dialogs by it.
	 */
	private static final String EXPIRED = "Sesi Anda telah berakhir. Silakan masuk kembali.";
	private BackendServer backend;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Port 8089 matches Constant.BASE_URL, so every RestClient post from the app reaches this
		// server.
		backend = BackendServer.start(8089);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Builds LostPassword from the intent that Wellcome's button actually started, so the screen
	 * gets whatever Wellcome put on it.
	 */
	private LostPassword openLostPassword() {
		Wellcome wellcome = Robolectric.setupActivity(Wellcome.class);
		wellcome.findViewById(R.id.btnLostPassword).performClick();
		return Robolectric.buildActivity(LostPassword.class, shadowOf(wellcome).getNextStartedActivity()).setup().get();
	}

	/**
	 * The uphone field is where this screen takes the email address.
	 */
	private static void send(LostPassword screen, String email) {
		((TextView) screen.findViewById(R.id.uphone)).setText(email);
		screen.findViewById(R.id.submit).performClick();
	}

	@Test
	public void lostPasswordForTheDemoUserHidesTheForm() throws Exception {
		final LostPassword screen = openLostPassword();
		send(screen, "demo@shootyourdream.id");
		final String sent = screen.getString(R.string.success_forgotpass);
		// The reply comes back asynchronously, so the form is checked only after the success alert
		// is up.
		waitFor("the success message", () -> sent.equals(alertMessage()));

		assertEquals(View.INVISIBLE, screen.findViewById(R.id.uphone).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.submit).getVisibility());
		assertEquals(screen.getString(R.string.losttextsucessfull),
				((TextView) screen.findViewById(R.id.lostxt)).getText().toString());
	}

	@Test
	public void lostPasswordRefusesMalformedAndUnknownEmails() throws Exception {
		LostPassword screen = openLostPassword();
		send(screen, "demo-at-shootyourdream");
		// The malformed address is refused locally, so the alert is already showing without any
		// waiting.
		assertEquals(screen.getString(R.string.valid_email_message), alertMessage());
		Thread.sleep(300);
		// After a short grace period the server has still counted no requests, so nothing was
		// posted for the bad address.
		assertEquals(0, backend.requests());

		// A well-formed but unknown address does reach the server, and the form stays visible for
		// another try.
		send(screen, "orang@lain.id");
		waitFor("the stand-in's message", () -> "Email tidak terdaftar.".equals(alertMessage()));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.uphone).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.submit).getVisibility());
	}

	@Test
	public void logoutFromTheSideMenuClearsTheAccountAndOpensWellcome() throws Exception {
		// Seeds every account key, both counters and a posted notification, so the test can show
		// that logout clears each one.
		String token = signIn();
		for (String key : new String[] {"uname", "uemail", "uphone", "registration_id"}) {
			ActivityUtil.setSharedPreference(app, key, "x");
		}
		ActivityUtil.setSharedPreference(app, "numberOfPromo", 2);
		ActivityUtil.setSharedPreference(app, "numberOfApplication", 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.notify(1, new Notification());
		final MainActivity main = TestSupport.openMain();

		main.getSlidingMenu().showMenu();
		final ListView menu = (ListView) main.findViewById(R.id.listMenu);
		// Row 8 is the logout entry. ListView only has child views for rows on screen, so the list
		// scrolls there first. getChildAt takes an offset from the first visible row: if row 3 is
		// first, logout is child 5.
		menu.setSelection(8);
		waitFor("the last row on screen", () -> menu.getLastVisiblePosition() == 8);
		View row = menu.getChildAt(8 - menu.getFirstVisiblePosition());
		assertEquals(main.getString(R.string.menu_logout), ((TextView) row.findViewById(R.id.tvMenuItemName)).getText().toString());
		menu.performItemClick(row, 8, menu.getItemIdAtPosition(8));
		waitFor("MainActivity to finish", () -> main.isFinishing());

		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Wellcome.class.getName(), next.getComponent().getClassName());
		for (String key : new String[] {"authkey", "uname", "uemail", "uphone", "registration_id"}) {
			assertEquals(key, "", ActivityUtil.getSharedPreferenceString(app, key));
		}
		assertEquals(0, ActivityUtil.getSharedPreferenceInt(app, "numberOfPromo", -1));
		assertEquals(0, ActivityUtil.getSharedPreferenceInt(app, "numberOfApplication", -1));
		assertEquals(0, shadowOf(notifications).size());
		// Logout also unregisters from push, which shows as an unregister line under that log tag.
		assertTrue(ShadowLog.getLogsForTag("GoogleCloudMessaging").stream().anyMatch(l -> l.msg.equals("unregister")));
		// The old token now gets the session-expired code, so the logout also reached the server.
		assertEquals("401", post("user/home", "authToken=" + token).getString("code"));
	}

	@Test
	public void expiredSessionOnHomeShowsTheMessageOnceAndOpensWellcome() throws Exception {
		// Logging out on the server leaves the token stored on the device, so MainActivity starts
		// with a token the server refuses.
		post("user/logout", "authkey=" + signIn());
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("the expiry message", () -> EXPIRED.equals(alertMessage()));
		// Waits, then drains the main looper, so any later reply would also have shown its dialog
		// before the count.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("", ActivityUtil.getSharedPreferenceString(app, "authkey"));
		long shown = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& EXPIRED.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count();
		assertEquals(1, shown);
		// OK runs the listener from Utils.isSessionExpired, which starts Wellcome and finishes the
		// activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("MainActivity to finish", () -> main.isFinishing());
		assertEquals(Wellcome.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
