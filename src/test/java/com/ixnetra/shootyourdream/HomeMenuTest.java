package com.ixnetra.shootyourdream;

import static com.ixnetra.shootyourdream.TestSupport.alertMessage;
import static com.ixnetra.shootyourdream.TestSupport.openMain;
import static com.ixnetra.shootyourdream.TestSupport.shown;
import static com.ixnetra.shootyourdream.TestSupport.signIn;
import static com.ixnetra.shootyourdream.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import backend.BackendServer;
import id.flwi.util.ActivityUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home, the side menu, the tour and the information pages against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

	private BackendServer backend;

	@Before
	public void setUp() {
		backend = BackendServer.start(8089);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, such as posted clicks and fragment
		// transactions, before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Row pos of the side menu as its adapter draws it (the list shows only the first rows). */
	private static View menuRow(MainActivity main, int pos) {
		// A null convertView makes the adapter build a new row, so rows beyond those laid out in
		// the list can still be checked.
		ListView list = (ListView) main.findViewById(R.id.listMenu);
		return list.getAdapter().getView(pos, null, list);
	}

	private static void clickMenuRow(MainActivity main, int pos) {
		ListView list = (ListView) main.findViewById(R.id.listMenu);
		// The drawn row is passed with both position and id set to pos.
		list.performItemClick(menuRow(main, pos), pos, pos);
		idle();
	}

	/** Drags the pager sideways by dx pixels, as a finger does, and lets go. */
	private static void drag(View pager, int dx) {
		// Down at the pager's middle, then five moves of dx/5 each 40 ms apart, then up at 400 ms.
		// With dx = -150 the finger goes to x-30, x-60, ..., x-150, a leftward swipe toward the
		// next page.
		long start = SystemClock.uptimeMillis();
		float x = pager.getWidth() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 40 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5f, 10, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 400, MotionEvent.ACTION_UP, x + dx, 10, 0));
		idle();
	}

	@Test
	public void homeClosedBeforeItsRequestFailsShowsNothing() throws Exception {
		signIn();
		backend.stop();
		TestSupport.HeldServer down = new TestSupport.HeldServer(500, "Error");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		home.pause().stop().destroy();
		down.answer(1);
		assertNull(alertMessage());
	}

	@Test
	public void homeBannersPromoTileAndButtons() throws Exception {
		signIn();
		MainActivity main = openMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.home_pager);
		assertEquals(3, pager.getAdapter().getCount());
		((CirclePageIndicator) main.findViewById(R.id.home_indicator)).setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		idle();

		// Banner 0 has a usable URL and sends an ACTION_VIEW intent. Banner 1 shows
		// url_wrong_message and starts nothing.
		banner(main, 0).performClick();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/promo/gadget-ramadan", view.getDataString());
		banner(main, 1).performClick();
		idle();
		assertEquals(main.getString(R.string.url_wrong_message), alertMessage());
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.btnShootHome).performClick();
		// The shoot button starts CameraScreen for a result, so it is read from the for-result
		// queue.
		assertEquals(CameraScreen.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		main.findViewById(R.id.btnSearchHome).performClick();
		idle();
		assertTrue(shown(main) instanceof Category);
		main.onBackPressed();
		idle();
		main.findViewById(R.id.btnPromoHome).performClick();
		idle();
		assertTrue(shown(main) instanceof PromoListFragment);
		main.onBackPressed();
		// The promo tiles stay hidden until Home's promos load again after going back.
		waitFor("promo tiles", () -> main.findViewById(R.id.leftPromoHome).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.leftPromoHome).performClick();
		idle();
		assertTrue(shown(main) instanceof DetailProduk);
		// Tapping a tile stores its product id in shared preferences for DetailProduk.
		assertEquals("101", ActivityUtil.getSharedPreferenceString(main, "prod_id"));
	}

	private static View banner(MainActivity main, int position) {
		// Banner pages are child fragments of Home. FragmentPagerAdapter tags them
		// "android:switcher:<pager id>:<position>".
		Fragment page = shown(main).getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.home_pager + ":" + position);
		return page.getView().findViewById(R.id.imgBanner);
	}

	@Test
	public void sideMenuTogglesShowsRowsBadgesAndOpensScreens() throws Exception {
		signIn();
		// Set before MainActivity opens so the menu badges show 3 promos and 2 applications.
		ActivityUtil.setSharedPreference(RuntimeEnvironment.getApplication(), "numberOfPromo", 3);
		ActivityUtil.setSharedPreference(RuntimeEnvironment.getApplication(), "numberOfApplication", 2);
		MainActivity main = openMain();
		// The home item toggles the sliding menu: the first press opens it and the second closes
		// it.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(main.getSlidingMenu().isMenuShowing());
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertFalse(main.getSlidingMenu().isMenuShowing());

		int[] names = {R.string.menu_home, R.string.menu_profile, R.string.menu_promo, R.string.menu_aplikasi,
				R.string.menu_tutorial, R.string.menu_about, R.string.menu_faq, R.string.menu_terms, R.string.menu_logout};
		int[] icons = {R.drawable.home, R.drawable.profil_saya, R.drawable.promo, R.drawable.aplikasi_saya,
				R.drawable.tutorial, R.drawable.about, R.drawable.faq, R.drawable.syarat_dan_ketentuan, R.drawable.log_out};
		String[] badges = {null, null, "3", "2", null, null, null, null, null};
		for (int i = 0; i < 9; i++) {
			View row = menuRow(main, i);
			assertEquals(main.getString(names[i]), ((TextView) row.findViewById(R.id.tvMenuItemName)).getText().toString());
			assertEquals(icons[i], shadowOf(row.findViewById(R.id.imgLeftMenuIcon).getBackground()).getCreatedFromResId());
			assertEquals(badges[i] != null, row.findViewById(R.id.flNotify).getVisibility() == View.VISIBLE);
			if (badges[i] != null) {
				assertEquals(badges[i], ((TextView) row.findViewById(R.id.lblNotifyNumber)).getText().toString());
			}
		}

		// Screens for rows 0 to 7; the logout row (8) is never clicked here.
		Class<?>[] screens = {Home.class, ProfileFragment.class, PromoListFragment.class, MyApplicationFragment.class,
				WalktroughtPager.class, InforFragment.class, InforFragment.class, InforFragment.class};
		// rows 1..7, then Home (row 0), which drops the screens opened near Home
		for (int i = 1; i <= 8; i++) {
			main.getSlidingMenu().showMenu();
			// i % 8 visits rows 1 through 7 and then 0 for i = 8. Opening Home last must leave the
			// back stack empty.
			clickMenuRow(main, i % 8);
			assertEquals(screens[i % 8], shown(main).getClass());
			assertFalse(main.getSlidingMenu().isMenuShowing());
		}
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
		// Once the promo and application rows have been opened, their badges are hidden.
		assertEquals(View.GONE, menuRow(main, 2).findViewById(R.id.flNotify).getVisibility());
		assertEquals(View.GONE, menuRow(main, 3).findViewById(R.id.flNotify).getVisibility());
	}

	@Test
	public void tourShowsFiveImagesAboveHomeAndExitsToMain() throws Exception {
		signIn();
		// The "screen" extra set to "tour" makes MainActivity open on the tour.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("screen", "tour");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		waitFor("the tour", () -> shown(main) instanceof WalktroughtPager);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		List<Integer> images = new ArrayList<Integer>();
		// The pager keeps neighbouring pages as children too. Each distinct drawable id is
		// recorded once, in the order it first appears, giving the five walk images in sequence.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			idle();
			for (int c = 0; c < pager.getChildCount(); c++) {
				int id = shadowOf(((ImageView) pager.getChildAt(c).findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
				if (!images.contains(id)) {
					images.add(id);
				}
			}
		}
		assertEquals(Arrays.asList(R.drawable.walk1, R.drawable.walk2, R.drawable.walk3, R.drawable.walk4,
				R.drawable.walk5), images);

		// past the last page the tour exits; a drag back to the page before does not
		drag(pager, -150);
		// After the loop the pager is on the last page, so a leftward drag leaves the tour by
		// starting MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		drag(pager, 150);
		assertNull(shadowOf(main).getNextStartedActivity());

		// The exit button also starts MainActivity. Back then shows Home, which the tour sat
		// above.
		main.findViewById(R.id.button_Exit).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.onBackPressed();
		idle();
		assertTrue(shown(main) instanceof Home);
	}

	@Test
	public void informationPagesShowTheStandInsHtml() throws Exception {
		signIn();
		final MainActivity main = openMain();
		String[] pages = {"about", "faq", "terms"};
		for (int i = 0; i < 3; i++) {
			clickMenuRow(main, 5 + i);
			final WebView web = (WebView) main.findViewById(R.id.webView);
			waitFor("the page", () -> shadowOf(web).getLastLoadData() != null);
			assertEquals(new String(Files.readAllBytes(new File("stubs/backend/seed/" + pages[i] + ".html").toPath()), "UTF-8"),
					shadowOf(web).getLastLoadData().data);
			Button back = (Button) main.findViewById(R.id.button_back);
			// Only the faq page labels its back button "Kembali".
			assertEquals(i == 1 ? "Kembali" : "Home", back.getText().toString());
			back.performClick();
			assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
