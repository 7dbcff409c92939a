package com.ixnetra.shootyourdream;

import static com.ixnetra.shootyourdream.TestSupport.alertMessage;
import static com.ixnetra.shootyourdream.TestSupport.shown;
import static com.ixnetra.shootyourdream.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import id.flwi.util.ActivityUtil;

/**
 * Logging in on Wellcome against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private BackendServer backend;
	private Wellcome wellcome;

	@Before
	public void setUp() {
		backend = BackendServer.start(8089);
		wellcome = Robolectric.setupActivity(Wellcome.class);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Fills both fields and presses login; any request it causes runs asynchronously.
	 */
	private void logIn(String email, String password) {
		((EditText) wellcome.findViewById(R.id.etLoginEmail)).setText(email);
		((EditText) wellcome.findViewById(R.id.etLoginPassword)).setText(password);
		wellcome.findViewById(R.id.btnLogin).performClick();
	}

	@Test
	public void demoUserLandsOnHomeWithBannersAndPromos() throws Exception {
		logIn("demo@shootyourdream.id", "rahasia123");
		waitFor("Wellcome to finish", () -> wellcome.isFinishing());

		assertTrue(ActivityUtil.getSharedPreferenceString(wellcome, "authkey").length() > 0);
		assertEquals("Wulan Pramesthi", ActivityUtil.getSharedPreferenceString(wellcome, "uname"));
		Intent next = shadowOf(wellcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// A new login goes to MainActivity with the tour shown first.
		assertEquals("tour", next.getStringExtra("screen"));

		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitFor("the tour", () -> shown(main) instanceof WalktroughtPager);
		main.onBackPressed();
		// Back from the tour shows Home; its pager gets an adapter only once the banners have
		// loaded.
		waitFor("Home's banners", () -> shown(main) instanceof Home
				&& ((ViewPager) main.findViewById(R.id.home_pager)).getAdapter() != null);

		assertEquals(3, ((ViewPager) main.findViewById(R.id.home_pager)).getAdapter().getCount());
		View left = main.findViewById(R.id.leftPromoHome);
		View right = main.findViewById(R.id.rightPromoHome);
		// With two promos loaded, both Home tiles are visible.
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals("Promo Samsung Galaxy S4", ((TextView) left.findViewById(R.id.lbTitle)).getText().toString());
		assertEquals("Rp 6.999.000", ((TextView) left.findViewById(R.id.lbPrice)).getText().toString());
		assertEquals("Diskon Kulkas 2 Pintu", ((TextView) right.findViewById(R.id.lbTitle)).getText().toString());
	}

	@Test
	public void wrongPasswordStaysWithTheStandInsMessage() throws Exception {
		logIn("demo@shootyourdream.id", "salah");
		waitFor("the failure message", () -> alertMessage() != null);

		assertEquals("Email atau kata sandi salah.", alertMessage());
		assertFalse(wellcome.isFinishing());
		// No auth key is stored after the failed login.
		assertEquals("", ActivityUtil.getSharedPreferenceString(wellcome, "authkey"));
	}

	@Test
	public void blankOrMalformedFieldsSendNothing() throws Exception {
		logIn("demo@shootyourdream.id", "");
		// The validation alerts appear at once, with no wait, because they come before any
		// request.
		assertEquals(wellcome.getString(R.string.valid_field_message), alertMessage());
		logIn("demo-at-shootyourdream", "rahasia123");
		assertEquals(wellcome.getString(R.string.valid_email_message), alertMessage());

		Thread.sleep(300);
		assertEquals(0, backend.requests());
	}
}
