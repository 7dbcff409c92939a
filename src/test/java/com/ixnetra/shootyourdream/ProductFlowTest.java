/*
 * Drives MainActivity with Robolectric against a BackendServer started on port 8089 before each
 * test and stopped after it. Each test begins signed in, with Home already showing its banners.
 * Tests click views by id, then use waitFor, which idles the main looper until a condition holds,
 * and assert on the fragment in the content frame and on its texts. Searches go from Category to
 * SearchProduct or SearchEmpty, a result tile opens DetailProduk, and its next button leads to
 * SubmitRequest and then SubmitResult. Shooting goes through CameraScreen to PhotoPreview, with
 * the camera's result passed back by hand, and manual entry runs through ManualInputProduct.
 */
package com.ixnetra.shootyourdream;

import static com.ixnetra.shootyourdream.TestSupport.alertMessage;
import static com.ixnetra.shootyourdream.TestSupport.shown;
import static com.ixnetra.shootyourdream.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Search, product detail, shooting a photo, manual entry and submitting, from Home against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductFlowTest {

	/**
	 * Every installment radio on the detail screen, in the order installments() reads them. The
	 * expected strings in the tests follow this order, so reordering the array changes them.
	 */
	private static final int[] RADIOS = {R.id.radioInstallment3, R.id.radioInstallment6, R.id.radioInstallment12,
			R.id.radioInstallment15, R.id.radioInstallment18, R.id.radioInstallment24, R.id.radioInstallment36, R.id.radioCash};
	/**
	 * Replaced inside searchWithoutLoadedCategoriesSearchesThemAll, so tearDown stops whichever
	 * instance is current.
	 */
	private BackendServer backend;
	private MainActivity main;
	/**
	 * Used to log out or to query the server directly, and reassigned after the server is
	 * restarted.
	 */
	private String token;

	@Before
	public void setUp() throws Exception {
		// The same port that TestSupport.post and HeldServer use, so a HeldServer can only bind
		// after this server is stopped.
		backend = BackendServer.start(8089);
		// Stores the authkey preference before the activity is built.
		token = TestSupport.signIn();
		main = TestSupport.openMain();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void waitForCategories() throws Exception {
		// Category must be shown and the hobby tile's name filled in. A tile that exists but has
		// an empty name means the categories have not loaded yet.
		waitFor("the category tiles", () -> shown(main) instanceof Category && view(R.id.hobby) != null
				&& ((TextView) view(R.id.hobby).findViewById(R.id.tvCategoryName)).length() > 0);
	}

	/**
	 * Picks a category tile, types the keyword and presses next without waiting; each caller waits
	 * for the screen it expects.
	 */
	private void search(int tile, String keyword) {
		view(tile).performClick();
		((EditText) view(R.id.editSearchCategory)).setText(keyword);
		view(R.id.next).performClick();
	}

	/** The title and price on one side of a result row. */
	private String tile(int row, int side) {
		ListView list = (ListView) view(R.id.lvSearchProduct);
		// Builds a fresh row view from the adapter, so the row can be read whether or not the
		// ListView has laid it out.
		View tile = list.getAdapter().getView(row, null, list).findViewById(side);
		// A hidden side gives an empty string, as for the last product when the count is odd;
		// otherwise the result is title and price joined by one space.
		return tile.getVisibility() != View.VISIBLE ? "" : ((TextView) tile.findViewById(R.id.lbTitle)).getText() + " "
				+ ((TextView) tile.findViewById(R.id.lbPrice)).getText();
	}

	@Test
	public void searchShowsTheCategoriesRefusesABlankKeywordAndListsProductsTwoToARow() throws Exception {
		view(R.id.btnSearchHome).performClick();
		waitForCategories();
		int[] tiles = {R.id.handphone, R.id.electronic, R.id.furniture, R.id.fashion, R.id.home, R.id.hobby};
		int[] icons = {R.drawable.ic_handphone, R.drawable.ic_electronic, R.drawable.ic_furniture, R.drawable.ic_fashion,
				R.drawable.ic_home, R.drawable.ic_hobby};
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < tiles.length; i++) {
			View tile = view(tiles[i]);
			// A selected tile gets a star, so one string comparison checks both the names and the
			// selection.
			names.append(((TextView) tile.findViewById(R.id.tvCategoryName)).getText()).append(tile.isSelected() ? "*," : ",");
			// Compares the resource id the icon drawable was created from, not its pixels.
			assertEquals(icons[i], shadowOf(((ImageView) tile.findViewById(R.id.imgCategoryIcon)).getDrawable()).getCreatedFromResId());
		}
		// Home stored category "1"
		assertEquals("Handphone*,Elektronik,Furnitur,Fashion,Peralatan Rumah,Hobi,", names.toString());

		// Request count before the blank search, to show that a blank keyword never reaches the
		// server.
		int before = backend.requests();
		// Two spaces are refused like an empty keyword, as the alert below shows.
		search(R.id.electronic, "  ");
		waitFor("the alert", () -> alertMessage() != null);
		assertEquals(main.getString(R.string.search_keyword_wrong_message), alertMessage());
		// The pause gives any stray request time to arrive before the counts are compared.
		Thread.sleep(300);
		assertEquals(before, backend.requests());

		search(R.id.fashion, "a");
		// Picking fashion clears the earlier selections, including handphone, which Home
		// preselected.
		assertFalse(view(R.id.handphone).isSelected() || view(R.id.electronic).isSelected());
		waitFor("the results", () -> shown(main) instanceof SearchProduct);
		// Three products take two rows of two, so the second row's right side is hidden.
		assertEquals(2, ((ListView) view(R.id.lvSearchProduct)).getAdapter().getCount());
		assertEquals("Jam Tangan Kulit Pria Rp 2.150.000", tile(0, R.id.leftProduct));
		assertEquals("Tas Kulit Wanita Rp 3.250.000", tile(0, R.id.rightProduct));
		assertEquals("Kebaya Bordir Premium Rp 1.750.000", tile(1, R.id.leftProduct));
		assertEquals("", tile(1, R.id.rightProduct));
	}

	@Test
	public void searchAfterTheSessionEndedShowsTheExpiryMessage() throws Exception {
		view(R.id.btnSearchHome).performClick();
		waitForCategories();
		// Ends the session on the server while Category stays open, so the next search carries a
		// token the server no longer accepts.
		TestSupport.post("user/logout", "authkey=" + token);
		search(R.id.electronic, "tv");
		waitFor("the expiry message", () -> alertMessage() != null);
		assertEquals("Sesi Anda telah berakhir. Silakan masuk kembali.", alertMessage());
		// After the expiry alert the app is still on Category rather than showing results.
		assertTrue(shown(main) instanceof Category);
	}

	@Test
	public void searchWithoutLoadedCategoriesSearchesThemAll() throws Exception {
		// With the server down, opening search shows the internet failure alert and no category
		// tile is loaded.
		backend.stop();
		view(R.id.btnSearchHome).performClick();
		waitFor("the failed categories", () -> main.getString(R.string.internet_failed).equals(alertMessage()));
		// The restarted server gets a new sign-in, and the keyword is then typed with no tile
		// picked.
		backend = BackendServer.start(8089);
		token = TestSupport.signIn();
		((EditText) view(R.id.editSearchCategory)).setText("kulkas");
		view(R.id.next).performClick();
		waitFor("the results", () -> shown(main) instanceof SearchProduct);
		// The expected product comes back even though no category was chosen.
		assertTrue(tile(0, R.id.leftProduct).startsWith("Kulkas 2 Pintu"));
	}

	@Test
	public void productDetailLeftBeforeItsRequestFailsKeepsTheAppRunning() throws Exception {
		view(R.id.btnSearchHome).performClick();
		waitForCategories();
		search(R.id.handphone, "samsung");
		waitFor("the results", () -> shown(main) instanceof SearchProduct);
		// The server is stopped and a HeldServer takes the same port, holding each request and
		// then answering 500. The detail request is therefore still pending when the user leaves.
		backend.stop();
		TestSupport.HeldServer down = new TestSupport.HeldServer(500, "Error");
		ListView results = (ListView) view(R.id.lvSearchProduct);
		// Opens the detail of the first result; its request waits in the HeldServer.
		results.getAdapter().getView(0, null, results).findViewById(R.id.leftProduct).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		ListView menu = (ListView) view(R.id.listMenu);
		// Side menu row 4 leaves DetailProduk; the assertion below shows it opens
		// WalktroughtPager.
		menu.performItemClick(null, 4, 0);
		main.getSupportFragmentManager().executePendingTransactions();
		// Releases the held requests and waits until two failed answers are handled after
		// DetailProduk is gone. The test passes only if that handling does not crash and the pager
		// stays shown.
		down.answer(2);
		assertTrue(shown(main) instanceof WalktroughtPager);
	}

	private void openDetail() throws Exception {
		search(R.id.handphone, "samsung");
		waitFor("the results", () -> shown(main) instanceof SearchProduct);
		ListView list = (ListView) view(R.id.lvSearchProduct);
		list.getAdapter().getView(0, null, list).findViewById(R.id.leftProduct).performClick();
		// Waits for the next button to be enabled as well as for the fragment, so the test reads a
		// detail screen whose data is filled in.
		waitFor("the detail", () -> shown(main) instanceof DetailProduk && view(R.id.btnProductDetailNext).isEnabled());
	}

	/** The texts of the installments shown, the checked one marked with a star. */
	private String installments() {
		StringBuilder shownText = new StringBuilder();
		for (int id : RADIOS) {
			RadioButton radio = (RadioButton) view(id);
			// Hidden radios are skipped, so the result lists only what this product offers.
			if (radio.getVisibility() == View.VISIBLE) {
				shownText.append(radio.isChecked() ? "*" : "").append(radio.getText()).append('|');
			}
		}
		return shownText.toString();
	}

	@Test
	public void productDetailOffersOnlyItsInstallmentsAndPassesTheChoice() throws Exception {
		view(R.id.btnSearchHome).performClick();
		waitForCategories();
		openDetail();
		assertEquals("Samsung Galaxy S4", text(R.id.lblProductTitle));
		assertEquals("Rp.6.999.000", text(R.id.lblProductPrice));
		assertEquals("DP Rp.700.000", text(R.id.lblProductDp));
		// Only 3, 6 and 12 months and cash are offered here, and the first one shown starts
		// checked.
		String offered = "3 bln - Rp.2.210.000|6 bln - Rp.1.161.000|12 bln - Rp.636.000|Cash - Rp.6.999.000|";
		assertEquals("*" + offered, installments());
		view(R.id.radioInstallment12).performClick();
		// Clicking 12 months moves the star from the 3-month entry to it.
		assertEquals(offered.replace("12 bln", "*12 bln"), installments());

		view(R.id.btnProductDetailNext).performClick();
		waitFor("the request", () -> shown(main) instanceof SubmitRequest);
		assertEquals("Samsung Galaxy S4", text(R.id.tvSubmitName));
		// The installment picked on the detail screen is carried into the request screen.
		assertEquals("Cicilan: 12 bulan", text(R.id.tvSubmitInstallment));

		// Back returns to DetailProduk, which again checks the first choice rather than the 12
		// months picked before.
		main.onBackPressed();
		waitFor("the detail again", () -> shown(main) instanceof DetailProduk && view(R.id.btnProductDetailNext).isEnabled());
		assertEquals("*" + offered, installments());
	}

	/** Stands in for the device's media scanner, which the platform asks about the camera's file:// output. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers any call by wrapping the given path as a file Uri under EXTRA_STREAM; the method
		 * name and extras are ignored.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * The remaining provider operations return true, null or zero and keep no data.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] c, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private File shoot(int button) throws Exception {
		// Defaults to a camera reply that carries a real photo file.
		return shoot(button, true);
	}

	/** Answers the camera that the button opened, with a 40 x 20 photo or none, and waits for PhotoPreview. */
	private File shoot(int button, boolean withPhoto) throws Exception {
		// Registered under MediaStore.AUTHORITY before the click, so provider calls made about the
		// camera's output file reach MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// Must be the file the capture intent names as EXTRA_OUTPUT, which the assertion below
		// checks.
		File photo = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.path_temp_image));
		view(button).performClick();
		// The click starts CameraScreen for a result; that intent is then used to build a real
		// CameraScreen.
		IntentForResult toCamera = shadowOf(main).getNextStartedActivityForResult();
		CameraScreen camera = Robolectric.buildActivity(CameraScreen.class, toCamera.intent).setup().get();
		// CameraScreen itself asks for ACTION_IMAGE_CAPTURE, which the test answers in place of a
		// camera app.
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " " + Uri.fromFile(photo),
				capture.getAction() + " " + capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// No camera writes the file, so its directories are made here. When withPhoto is false, no
		// photo is written to the file.
		photo.getParentFile().mkdirs();
		if (withPhoto) {
			try (FileOutputStream out = new FileOutputStream(photo)) {
				// A blank 40 x 20 JPEG at quality 90 is written where the camera would save its
				// photo.
				Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		// The capture result goes to CameraScreen first, then the result code and intent it set
		// are passed on to MainActivity, chaining the two results.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		shadowOf(main).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		// Waits for PhotoPreview to be resumed, not just attached, so its image is in place.
		waitFor("the preview", () -> shown(main) instanceof PhotoPreview && shown(main).isResumed());
		return photo;
	}

	private int previewWidth() {
		// Reads the width of the bitmap the preview ImageView shows.
		return ((BitmapDrawable) ((ImageView) view(R.id.image)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void shootRotatesAndSavesThePhotoThenOpensCategory() throws Exception {
		File photo = shoot(R.id.btnShootHome);
		// The unrotated preview is 40 wide; one rotation swaps it to 20 wide.
		assertEquals(40, previewWidth());
		view(R.id.rotateImageButton).performClick();
		assertEquals(20, previewWidth());

		view(R.id.doneBtn).performClick();
		waitFor("Category", () -> shown(main) instanceof Category);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo.getPath(), bounds);
		// Decodes only the bounds. A 20 x 40 file shows the rotation was written to disk, not just
		// applied to the preview.
		assertEquals(20 + "x" + 40, bounds.outWidth + "x" + bounds.outHeight);
	}

	@Test
	public void previewWithoutAPhotoRotatesNothingAndClosingItWhileSavingIsSafe() throws Exception {
		// A controller-owned MainActivity replaces the one from setUp, so this test can pause,
		// stop and destroy it.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// as on a device, a missing photo decodes to nothing
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The camera reports success but no photo file is written.
		shoot(R.id.btnShootHome, false);
		view(R.id.rotateImageButton).performClick();
		// Rotating with no image keeps PhotoPreview on screen without a crash.
		assertTrue(shown(main) instanceof PhotoPreview);

		view(R.id.doneBtn).performClick();
		// The dialog shown right after done is the saving progress, kept to watch its end.
		Dialog saving = ShadowDialog.getLatestDialog();
		// Destroys the activity while the save is running; the wait passes once the saving dialog
		// is no longer showing.
		controller.pause().stop().destroy();
		waitFor("the save's end", () -> !saving.isShowing());
	}

	/** Clicks next with that price and store, and returns the alert it shows (null for none). */
	private String next(String price, String store) {
		((EditText) view(R.id.harga)).setText(price);
		((EditText) view(R.id.toko)).setText(store);
		// The latest alert before the click; if the same object is still latest afterwards, no new
		// alert appeared and next returns null.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view(R.id.next).performClick();
		// Idling runs the click's checks before the alert is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog() == before ? null : alertMessage();
	}

	@Test
	public void manualEntryAfterShootingAndAnEmptySearchChecksItsFieldsAndSubmitsWithoutAnEarlierPlan() throws Exception {
		// Shooting first; a catalogue product with 12 months picked, then Back to Category
		shoot(R.id.btnShootHome);
		// Done on the preview leads to Category.
		view(R.id.doneBtn).performClick();
		waitForCategories();
		openDetail();
		// Picks 12 months so the test can show later that this choice does not carry over to the
		// manual product.
		view(R.id.radioInstallment12).performClick();
		view(R.id.btnProductDetailNext).performClick();
		waitFor("the request", () -> shown(main) instanceof SubmitRequest);
		// Backs out of the catalogue request, one idle per step; waitForCategories below confirms
		// the app ends on Category.
		for (int i = 0; i < 3; i++) {
			main.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
		}
		waitForCategories();
		// This keyword returns no results, so SearchEmpty is shown with its own camera button.
		search(R.id.electronic, "sepeda");
		waitFor("the empty result", () -> shown(main) instanceof SearchEmpty);
		shoot(R.id.btnSearchEmptyCamera);
		view(R.id.doneBtn).performClick();
		Dialog saving = ShadowDialog.getLatestDialog();
		// Waits for ManualInputProduct and for a dialog newer than the saving one to be closed,
		// which marks the area list as loaded.
		waitFor("the areas", () -> shown(main) instanceof ManualInputProduct && ShadowDialog.getLatestDialog() != saving
				&& !ShadowDialog.getLatestDialog().isShowing());

		// Focusing the area field opens the area picker as an alert with a list.
		view(R.id.areaToko).requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The list has 12 areas starting with Jakarta, and item 2 is Semarang.
		assertEquals(12, picker.getListView().getAdapter().getCount());
		assertEquals("Jakarta", picker.getListView().getAdapter().getItem(0));
		shadowOf(picker).clickOnItem(2);
		assertEquals("Semarang", text(R.id.areaToko));

		((EditText) view(R.id.namaproduk)).setText("Kulkas Bekas");
		String priceMessage = main.getString(R.string.valid_price_message);
		// 1499999 is refused while 1500000 is accepted below, so the lowest price allowed lies
		// between the two.
		assertEquals(priceMessage, next("1499999", "Toko Jaya"));
		// A price with a dot and letters is refused with the same message.
		assertEquals(priceMessage, next("1.5jt", "Toko Jaya"));
		// A store name of one space is treated as empty and gets the field message instead of the
		// price one.
		assertEquals(main.getString(R.string.valid_field_message), next("1500000", " "));
		// Valid input shows no alert and moves on to SubmitRequest.
		assertEquals(null, next("1500000", "Toko Jaya"));
		waitFor("the request", () -> shown(main) instanceof SubmitRequest);
		// 1500000 is shown as Rp.1.500.000, with a dot before each group of three digits.
		assertEquals("Kulkas Bekas Rp.1.500.000 Area: Semarang", text(R.id.tvSubmitName) + " " + text(R.id.tvSubmitPrice)
				+ " " + text(R.id.tvSubmitArea));

		view(R.id.btnSubmitSend).performClick();
		waitFor("the result", () -> shown(main) instanceof SubmitResult && shown(main).getView() != null);
		// The sentence names only the manual product and its price; nothing from the earlier
		// 12-month pick appears.
		assertEquals("Anda telah memilih Kulkas Bekas Dengan harga Rp.1.500.000.", text(R.id.lblAppInfoDes).trim());
	}

	@Test
	public void submitSendsThePhotoAndTheStandInListsTheNewApplication() throws Exception {
		// Shoots first, so there is a photo to send with the application.
		shoot(R.id.btnShootHome);
		view(R.id.doneBtn).performClick();
		waitForCategories();
		openDetail();
		// Leaves the default installment checked, which is 3 months for this product.
		view(R.id.btnProductDetailNext).performClick();
		waitFor("the request", () -> shown(main) instanceof SubmitRequest);
		view(R.id.btnSubmitSend).performClick();
		waitFor("the result", () -> shown(main) instanceof SubmitResult && shown(main).getView() != null);
		assertTrue(text(R.id.lblAppInfoDes).startsWith("Anda telah memilih Samsung Galaxy S4 Dengan harga Rp.6.999.000"));

		// Asks the server directly for the user's applications; entry 0 is taken as the newest.
		JSONObject newest = TestSupport.post("app/myapps", "authToken=" + token)
				.getJSONArray("applications").getJSONObject(0);
		// Status 1 and installment 3, the default choice left checked on the detail screen.
		assertEquals("Samsung Galaxy S4 1 3", newest.getString("productName") + " " + newest.getString("statusId") + " "
				+ newest.getString("installment"));
		// The image path shows the shot photo was uploaded with the application.
		assertTrue(newest.getString("imageUrl").contains("/images/upload-"));
	}
}
