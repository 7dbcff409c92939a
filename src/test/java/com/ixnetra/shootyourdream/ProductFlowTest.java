package com.ixnetra.shootyourdream;

import static com.ixnetra.shootyourdream.TestSupport.alertMessage;
import static com.ixnetra.shootyourdream.TestSupport.shown;
import static com.ixnetra.shootyourdream.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Search, product detail and shooting a photo, from Home against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductFlowTest {

	private BackendServer backend;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		backend = BackendServer.start(8089);
		TestSupport.signIn();
		main = TestSupport.openMain();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	/** Opens Category from Home's search button and waits for its tiles. */
	private void openCategory() throws Exception {
		view(R.id.btnSearchHome).performClick();
		waitFor("the category tiles", () -> shown(main) instanceof Category && main.findViewById(R.id.hobby) != null
				&& ((TextView) view(R.id.hobby).findViewById(R.id.tvCategoryName)).getText().length() > 0);
	}

	private void search(int tile, String keyword) {
		view(tile).performClick();
		((EditText) view(R.id.editSearchCategory)).setText(keyword);
		view(R.id.next).performClick();
	}

	/** The title and price shown on the left or right tile of a result row. */
	private String tile(View row, int side) {
		View tile = row.findViewById(side);
		return ((TextView) tile.findViewById(R.id.lbTitle)).getText() + " " + ((TextView) tile.findViewById(R.id.lbPrice)).getText();
	}

	@Test
	public void searchShowsTheCategoriesAndListsProductsTwoToARow() throws Exception {
		openCategory();
		int[] tiles = {R.id.handphone, R.id.electronic, R.id.furniture, R.id.fashion, R.id.home, R.id.hobby};
		int[] icons = {R.drawable.ic_handphone, R.drawable.ic_electronic, R.drawable.ic_furniture, R.drawable.ic_fashion,
				R.drawable.ic_home, R.drawable.ic_hobby};
		String[] names = {"Handphone", "Elektronik", "Furnitur", "Fashion", "Peralatan Rumah", "Hobi"};
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(names[i], ((TextView) view(tiles[i]).findViewById(R.id.tvCategoryName)).getText().toString());
			ImageView icon = (ImageView) view(tiles[i]).findViewById(R.id.imgCategoryIcon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			// Home stored category "1"
			assertEquals(i == 0, view(tiles[i]).isSelected());
		}

		search(R.id.fashion, "a");
		assertTrue(view(R.id.fashion).isSelected());
		assertFalse(view(R.id.handphone).isSelected());
		waitFor("the results", () -> shown(main) instanceof SearchProduct);
		ListView list = (ListView) view(R.id.lvSearchProduct);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Jam Tangan Kulit Pria Rp 2.150.000", tile(first, R.id.leftProduct));
		assertEquals("Tas Kulit Wanita Rp 3.250.000", tile(first, R.id.rightProduct));
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("Kebaya Bordir Premium Rp 1.750.000", tile(second, R.id.leftProduct));
		assertEquals(View.INVISIBLE, second.findViewById(R.id.rightProduct).getVisibility());
	}

	@Test
	public void blankKeywordSendsNothingAndNoResultOpensSearchEmpty() throws Exception {
		openCategory();
		int before = backend.requests();
		search(R.id.electronic, "  ");
		waitFor("the alert", () -> alertMessage() != null);
		assertEquals(main.getString(R.string.search_keyword_wrong_message), alertMessage());
		Thread.sleep(300);
		assertEquals(before, backend.requests());

		search(R.id.electronic, "sepeda");
		waitFor("the empty result", () -> shown(main) instanceof SearchEmpty);
	}

	@Test
	public void productDetailOffersOnlyItsInstallmentsAndPassesTheChoice() throws Exception {
		openCategory();
		search(R.id.handphone, "samsung");
		waitFor("the results", () -> shown(main) instanceof SearchProduct);
		ListView list = (ListView) view(R.id.lvSearchProduct);
		list.getAdapter().getView(0, null, list).findViewById(R.id.leftProduct).performClick();
		waitFor("the detail", () -> shown(main) instanceof DetailProduk && view(R.id.btnProductDetailNext).isEnabled());

		assertEquals("Samsung Galaxy S4", ((TextView) view(R.id.lblProductTitle)).getText().toString());
		assertEquals("Rp.6.999.000", ((TextView) view(R.id.lblProductPrice)).getText().toString());
		assertEquals("DP Rp.700.000", ((TextView) view(R.id.lblProductDp)).getText().toString());
		assertInstallments("3 bln - Rp.2.210.000", "6 bln - Rp.1.161.000", "12 bln - Rp.636.000", "Cash - Rp.6.999.000");
		assertChecked(R.id.radioInstallment3);
		view(R.id.radioInstallment12).performClick();
		assertChecked(R.id.radioInstallment12);

		view(R.id.btnProductDetailNext).performClick();
		waitFor("the request", () -> shown(main) instanceof SubmitRequest);
		assertEquals("Samsung Galaxy S4", ((TextView) view(R.id.tvSubmitName)).getText().toString());
		assertEquals("Cicilan: 12 bulan", ((TextView) view(R.id.tvSubmitInstallment)).getText().toString());

		// back on the detail, its new view offers the same choice
		main.onBackPressed();
		waitFor("the detail again", () -> shown(main) instanceof DetailProduk && view(R.id.btnProductDetailNext).isEnabled());
		assertInstallments("3 bln - Rp.2.210.000", "6 bln - Rp.1.161.000", "12 bln - Rp.636.000", "Cash - Rp.6.999.000");
		assertChecked(R.id.radioInstallment3);
	}

	private void assertInstallments(String... expected) {
		StringBuilder shownText = new StringBuilder();
		for (int id : new int[] {R.id.radioInstallment3, R.id.radioInstallment6, R.id.radioInstallment12, R.id.radioInstallment15,
				R.id.radioInstallment18, R.id.radioInstallment24, R.id.radioInstallment36, R.id.radioCash}) {
			if (view(id).getVisibility() == View.VISIBLE) {
				shownText.append(((RadioButton) view(id)).getText()).append('|');
			}
		}
		assertEquals(String.join("|", expected) + "|", shownText.toString());
	}

	private void assertChecked(int checkedId) {
		for (int id : new int[] {R.id.radioInstallment3, R.id.radioInstallment6, R.id.radioInstallment12, R.id.radioCash}) {
			assertEquals(id == checkedId, ((RadioButton) view(id)).isChecked());
		}
	}

	/**
	 * Stands in for the device's media scanner: for an app built for SDK 19 the platform has it scan
	 * the camera's file:// output before the camera starts; the file keeps its own Uri.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Answers the camera that the button opened with a 40 x 20 photo and waits for PhotoPreview. */
	private File shoot(int button) throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		view(button).performClick();
		IntentForResult toCamera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CameraScreen.class.getName(), toCamera.intent.getComponent().getClassName());
		CameraScreen camera = Robolectric.buildActivity(CameraScreen.class, toCamera.intent).setup().get();
		IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

		File photo = new File(Environment.getExternalStorageDirectory(), main.getString(R.string.path_temp_image));
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertTrue(camera.isFinishing());
		shadowOf(main).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		waitFor("the preview", () -> shown(main) instanceof PhotoPreview && shown(main).isResumed());
		return photo;
	}

	private Bitmap preview() {
		return ((BitmapDrawable) ((ImageView) view(R.id.image)).getDrawable()).getBitmap();
	}

	@Test
	public void shootRotatesAndSavesThePhotoThenOpensCategory() throws Exception {
		File photo = shoot(R.id.btnShootHome);
		assertEquals(40, preview().getWidth());
		view(R.id.rotateImageButton).performClick();
		assertEquals(20, preview().getWidth());
		assertEquals(40, preview().getHeight());

		view(R.id.doneBtn).performClick();
		waitFor("Category", () -> shown(main) instanceof Category);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photo.getPath(), bounds);
		assertEquals(20, bounds.outWidth);
		assertEquals(40, bounds.outHeight);
	}
}
