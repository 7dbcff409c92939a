package com.ixnetra.shootyourdream;

import static com.ixnetra.shootyourdream.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The README's start command: starts the backend stand-in, runs the launcher, Splash, in
 * Robolectric, logs in as the demo user and prints what each screen shows. Not one of the tests
 * (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		BackendServer backend = BackendServer.start(8089);
		final Splash splash = Robolectric.setupActivity(Splash.class);
		// Splash leaves on its own, so this waits for it to finish before reading the intent it
		// started.
		waitFor("Splash to finish", () -> splash.isFinishing());
		final Wellcome wellcome = Robolectric.buildActivity(Wellcome.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		print(wellcome);

		System.out.println("-- logging in as demo@shootyourdream.id");
		((EditText) wellcome.findViewById(R.id.etLoginEmail)).setText("demo@shootyourdream.id");
		((EditText) wellcome.findViewById(R.id.etLoginPassword)).setText("rahasia123");
		// Login is asynchronous; Wellcome finishing is the only sign here that it succeeded.
		wellcome.findViewById(R.id.btnLogin).performClick();
		waitFor("Wellcome to finish", () -> wellcome.isFinishing());
		final MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(wellcome).getNextStartedActivity()).setup().get();
		waitFor("the tour", () -> TestSupport.shown(main) instanceof WalktroughtPager);
		print(main);

		System.out.println("-- Back from the tour");
		// Back from the tour lands on Home. A non-null pager adapter shows that its banners have
		// arrived.
		main.onBackPressed();
		waitFor("Home's banners", () -> TestSupport.shown(main) instanceof Home
				&& ((ViewPager) main.findViewById(R.id.home_pager)).getAdapter() != null);
		print(main);
		backend.stop();
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView(), "  ");
	}

	/**
	 * Invisible views and everything under them are skipped. EditText is tested before TextView
	 * because it is a TextView too. Empty texts and pagers without an adapter print nothing.
	 * Children keep the same indent, so the output is flat.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println(indent + "[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
			System.out.println(indent + "(pager of " + ((ViewPager) view).getAdapter().getCount() + " pages)");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
