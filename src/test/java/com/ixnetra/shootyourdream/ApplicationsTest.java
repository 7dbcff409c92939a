package com.ixnetra.shootyourdream;

import static com.ixnetra.shootyourdream.TestSupport.shown;
import static com.ixnetra.shootyourdream.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnetra.shootyourdream.customview.ChoseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;


/**
 * The promo list and the user's applications: their status pages, answering an offer, declining
 * it, and a cancelled application, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationsTest {

	/**
	 * Stopped and replaced in makeRealWithoutLoadedDetailsSendsNothing, so tearDown stops
	 * whichever instance is current.
	 */
	private BackendServer backend;
	private String token;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		backend = BackendServer.start(8089);
		token = TestSupport.signIn();
		main = TestSupport.openMain();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Opens "Aplikasi saya" from the side menu and returns its list once loaded. */
	private ListView openMyApplications() throws Exception {
		ListView menu = (ListView) main.findViewById(R.id.listMenu);
		// Row 3 of the side menu is "Aplikasi saya". The list counts as loaded only once it has an
		// adapter, not just once the fragment is shown.
		menu.performItemClick(null, 3, 0);
		waitFor("the applications", () -> shown(main) instanceof MyApplicationFragment
				&& ((ListView) main.findViewById(R.id.lvApplicationList)).getAdapter() != null);
		return (ListView) main.findViewById(R.id.lvApplicationList);
	}

	/** Opens the promo list from Home and returns it once loaded. */
	private ListView openPromoList() throws Exception {
		main.findViewById(R.id.btnPromoHome).performClick();
		waitFor("the promos", () -> shown(main) instanceof PromoListFragment
				&& ((ListView) main.findViewById(R.id.lvPromoList)).getAdapter() != null);
		return (ListView) main.findViewById(R.id.lvPromoList);
	}

	/** The list's row at that position, as its adapter draws it. */
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row on each call, so rows beyond what
		// the list has laid out can still be read and clicked.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the row of the application with that code. */
	private void tapRow(ListView list, String appCode) {
		// A linear scan by the code text. If no row matches, the test fails with the missing code.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			if (text(row, R.id.tvAppListCode).equals(appCode)) {
				row.findViewById(R.id.llAppItem).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + appCode);
	}

	/** The application's status id as the stand-in reports it on app/detail. */
	private String statusOnBackend(String appCode) throws Exception {
		return TestSupport.post("app/detail", "authToken=" + token + "&appCode=" + appCode)
				.getJSONObject("application").getString("statusId");
	}

	/**
	 * SYD-0004 is the application waiting for a response. The wait also covers the decline
	 * reasons, because declining needs them.
	 */
	private ApplicationDetailsFragment openOffer() throws Exception {
		tapRow(openMyApplications(), "SYD-0004");
		waitFor("the offer and the reasons", () -> shown(main) instanceof ApplicationDetailsFragment
				&& ((ApplicationDetailsFragment) shown(main)).arrAppReasons != null);
		return (ApplicationDetailsFragment) shown(main);
	}

	@Test
	public void promoListShowsTwoARowAndOpensTheProduct() throws Exception {
		ListView list = openPromoList();

		// Each row holds two promos. With three rows and an invisible right tile on the last,
		// there are five promos: row r shows promos 2r and 2r+1, so row 2 holds only the fifth.
		assertEquals(3, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("Promo Samsung Galaxy S4", text(first.findViewById(R.id.leftProduct), R.id.lbTitle));
		assertEquals("Diskon Kulkas 2 Pintu", text(first.findViewById(R.id.rightProduct), R.id.lbTitle));
		View last = row(list, 2);
		assertEquals("PlayStation 4 Bebas Bunga", text(last.findViewById(R.id.leftProduct), R.id.lbTitle));
		assertEquals(View.INVISIBLE, last.findViewById(R.id.rightProduct).getVisibility());

		// Row 1's left tile is the third promo.
		row(list, 1).findViewById(R.id.leftProduct).performClick();
		waitFor("the product", () -> shown(main) instanceof DetailProduk
				&& text(shown(main).getView(), R.id.lblProductTitle).length() > 0);
		assertEquals("Kamera DSLR Canon EOS 600D", text(shown(main).getView(), R.id.lblProductTitle));
	}

	@Test
	public void myApplicationsShowStatusesAndOpenTheResult() throws Exception {
		ListView list = openMyApplications();
		// The corporate banner image loads separately from the list, so it gets its own wait.
		waitFor("the corporate banner", () -> ((ImageView) main.findViewById(R.id.imgAppListBanner)).getDrawable() != null);

		// Expected order, newest code first except SYD-0006 last. Only index 1, "Butuh Respon",
		// gets the orange background.
		String[][] rows = {{"SYD-0005", "Sedang Diproses"}, {"SYD-0004", "Butuh Respon"}, {"SYD-0003", "Dibatalkan"},
				{"SYD-0002", "Ditolak"}, {"SYD-0001", "Disetujui"}, {"SYD-0006", "Selesai"}};
		for (int i = 0; i < rows.length; i++) {
			View row = row(list, i);
			assertEquals(rows[i][0], text(row, R.id.tvAppListCode));
			assertEquals(rows[i][1], text(row, R.id.btnAppListStatus));
			int background = i == 1 ? R.drawable.orange_button_small : R.drawable.grey_button_small;
			assertEquals(background, shadowOf(row.findViewById(R.id.btnAppListStatus).getBackground()).getCreatedFromResId());
		}
		assertEquals("Kulkas 2 Pintu", text(row(list, 0), R.id.tvAppListTitle));

		// An application that is still being processed opens the result screen, not the offer
		// screen.
		tapRow(list, "SYD-0005");
		waitFor("the application's details", () -> shown(main) instanceof SubmitResult
				&& text(shown(main).getView(), R.id.lblAppInfoTitle).length() > 0);
		View result = shown(main).getView();
		assertEquals("Kulkas 2 Pintu", text(result, R.id.lblAppInfoTitle));
		assertTrue(text(result, R.id.lblAppInfoDes).contains("Rp. 4.599.000"));
		assertTrue(text(result, R.id.lblAppInfoDes).contains("dan cicilan cash"));
		assertTrue(text(result, R.id.lblAppInfoDes).trim().endsWith("Status saat ini adalah"));
		// The status shows in its own view, with a lower-case second word unlike the list's label.
		assertEquals("Sedang diproses", text(result, R.id.tvAppInfoStatus));
	}

	@Test
	public void answeringTheOfferSendsTheChosenPlan() throws Exception {
		// A plan picked on a catalogue product first; the side menu then opens the offer by way of Home
		row(openPromoList(), 0).findViewById(R.id.leftProduct).performClick();
		waitFor("the product", () -> shown(main) instanceof DetailProduk
				&& main.findViewById(R.id.btnProductDetailNext).isEnabled());
		// The 12-month plan chosen here is what the offer screen later pre-checks (asserted
		// below). That is why this step comes before openOffer.
		main.findViewById(R.id.radioInstallment12).performClick();
		main.findViewById(R.id.btnProductDetailNext).performClick();
		waitFor("the request", () -> shown(main) instanceof SubmitRequest);

		ApplicationDetailsFragment offer = openOffer();
		View screen = offer.getView();
		assertEquals("iPhone 5s 16GB", text(screen, R.id.tvAppDetailName));
		// Only the plans the offer provides (cash, 6, 12 and 24 months) are visible; the rest are
		// GONE.
		int[] shownIds = {R.id.rdoAppDetailCash, R.id.rdoAppDetailInstallment6, R.id.rdoAppDetailInstallment12, R.id.rdoAppDetailInstallment24};
		int[] hiddenIds = {R.id.rdoAppDetailInstallment3, R.id.rdoAppDetailInstallment15, R.id.rdoAppDetailInstallment18, R.id.rdoAppDetailInstallment36};
		for (int id : shownIds) assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
		for (int id : hiddenIds) assertEquals(View.GONE, screen.findViewById(id).getVisibility());
		assertEquals("6 bulan - 1.575.000", text(screen, R.id.rdoAppDetailInstallment6));
		RadioButton twelve = (RadioButton) screen.findViewById(R.id.rdoAppDetailInstallment12);
		RadioButton six = (RadioButton) screen.findViewById(R.id.rdoAppDetailInstallment6);
		assertTrue(twelve.isChecked());

		// The plan radio buttons are exclusive, so checking six clears twelve.
		six.performClick();
		assertTrue(six.isChecked());
		assertFalse(twelve.isChecked());
		screen.findViewById(R.id.btnAppDetailsMakeReal).performClick();
		waitFor("the result", () -> shown(main) instanceof SubmitResult);
		assertEquals("iPhone 5s 16GB", text(shown(main).getView(), R.id.lblAppInfoTitle));
		assertEquals("Anda telah memilih iPhone 5s 16GB Dengan harga Rp.9.499.000.", text(shown(main).getView(), R.id.lblAppInfoDes).trim());
		// Accepting moves SYD-0004's status from "3" to "4".
		assertEquals("4", statusOnBackend("SYD-0004"));
	}

	@Test
	public void makeRealWithoutLoadedDetailsSendsNothing() throws Exception {
		ListView list = openMyApplications();
		backend.stop();
		tapRow(list, "SYD-0004");
		waitFor("the failed details", () -> main.getString(R.string.connect_server_error).equals(TestSupport.alertMessage()));
		backend = BackendServer.start(8089);
		token = TestSupport.signIn();

		// Pressing "make real" with no details loaded shows app_details_get_data_failed and stays
		// on the screen. The status stays "3", so nothing was sent.
		main.findViewById(R.id.btnAppDetailsMakeReal).performClick();
		waitFor("the message", () -> main.getString(R.string.app_details_get_data_failed).equals(TestSupport.alertMessage()));
		assertTrue(shown(main) instanceof ApplicationDetailsFragment);
		assertEquals("3", statusOnBackend("SYD-0004"));
	}

	@Test
	public void myApplicationsOutlastsAnErrorPageAndAFailureAfterLeaving() throws Exception {
		backend.stop();
		TestSupport.HeldServer errorPage = new TestSupport.HeldServer(200, "<html><body>Error</body></html>");
		ListView menu = (ListView) main.findViewById(R.id.listMenu);
		menu.performItemClick(null, 3, 0);
		errorPage.answer(1);
		assertTrue(shown(main) instanceof MyApplicationFragment);
		assertNull(((ListView) main.findViewById(R.id.lvApplicationList)).getAdapter());

		// the list asked for again, then the tour opened before the answer fails
		TestSupport.HeldServer down = new TestSupport.HeldServer(500, "Error");
		menu.performItemClick(null, 3, 0);
		// Each menu click's fragment change is run at once, so the tour (row 4) is shown before
		// the held request for the list fails.
		main.getSupportFragmentManager().executePendingTransactions();
		menu.performItemClick(null, 4, 0);
		main.getSupportFragmentManager().executePendingTransactions();
		down.answer(3);
		// The failure that comes after the user has left must not pull the screen back to the
		// list.
		assertTrue(shown(main) instanceof WalktroughtPager);
	}

	@Test
	public void decliningTheOfferSendsTheReasonAndGoesHome() throws Exception {
		ApplicationDetailsFragment offer = openOffer();
		// This button opens the reason picker, a ChoseDialog tagged "Application reason" in the
		// offer's child fragment manager.
		offer.getView().findViewById(R.id.btnAppDetailsSaya).performClick();
		waitFor("the reasons", () -> offer.getChildFragmentManager().findFragmentByTag("Application reason") != null);
		ChoseDialog picker = (ChoseDialog) offer.getChildFragmentManager().findFragmentByTag("Application reason");
		ListView reasons = ((AlertDialog) picker.getDialog()).getListView();
		assertEquals(4, reasons.getAdapter().getCount());
		assertEquals("Cicilan per bulan terlalu berat", reasons.getAdapter().getItem(1));

		reasons.performItemClick(null, 1, 1);
		waitFor("Home", () -> shown(main) instanceof Home);
		assertEquals("9", statusOnBackend("SYD-0004"));
	}

	@Test
	public void cancelledApplicationShowsItsImageNameAndStatus() throws Exception {
		// The cancelled application, SYD-0003, opens its own fragment rather than the details
		// screen.
		tapRow(openMyApplications(), "SYD-0003");
		waitFor("the cancelled application", () -> shown(main) instanceof CancelApplicationFragment
				&& text(shown(main).getView(), R.id.tvCancelAppName).length() > 0);
		Fragment cancelled = shown(main);
		assertEquals("Lemari Pakaian Jati 3 Pintu", text(cancelled.getView(), R.id.tvCancelAppName));
		assertEquals("Dibatalkan", text(cancelled.getView(), R.id.tvCancelAppStatus));
		final ImageView image = (ImageView) cancelled.getView().findViewById(R.id.imgCancelApp);
		// The logo is shown until the application's own image loads, so a drawable made from
		// R.drawable.logo does not count as loaded.
		waitFor("the application's image", () -> image.getDrawable() != null
				&& shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.logo);
	}
}
