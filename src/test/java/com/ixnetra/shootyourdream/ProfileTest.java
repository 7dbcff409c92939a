/*
 * Tests the profile screen that MainActivity opens from row 1 of its side menu, against a
 * BackendServer on port 8089 with the demo user signed in. setUp waits until the phone field is
 * filled, taken as the profile being loaded, and keeps the shown ProfileFragment so later checks
 * can query its edit mode. Tests enter edit mode with the edit button and change fields directly
 * or through the date, gender and gallery pickers. They then confirm and compare the screen, the
 * menu header and the server's own user/profile reply. One test holds requests in a failing
 * HeldServer to show that leaving early survives late errors.
 */
package com.ixnetra.shootyourdream;

import static com.ixnetra.shootyourdream.TestSupport.alertMessage;
import static com.ixnetra.shootyourdream.TestSupport.shown;
import static com.ixnetra.shootyourdream.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The profile screen opened from the side menu: viewing, editing with the pickers, and a new photo.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private BackendServer backend;
	private String token;
	private MainActivity main;
	/**
	 * Kept from setUp. Later checks call isInEditMode on this same instance, and one asserts it is
	 * still the fragment shown after Back.
	 */
	private ProfileFragment profile;

	@Before
	public void setUp() throws Exception {
		backend = BackendServer.start(8089);
		token = TestSupport.signIn();
		main = TestSupport.openMain();
		ListView menu = (ListView) main.findViewById(R.id.listMenu);
		// Passes the row's view with position and id 1, as a real tap on the profile row would.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		// The phone field fills only after the profile reply is applied, so an empty field means
		// the screen is not loaded yet.
		waitFor("the profile", () -> shown(main) instanceof ProfileFragment && text(R.id.etProfileTelepon).length() > 0);
		profile = (ProfileFragment) shown(main);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void type(int id, String value) {
		((EditText) main.findViewById(id)).setText(value);
	}

	private void edit() throws Exception {
		main.findViewById(R.id.btnEditProfile).performClick();
		// Edit mode changes the activity title as well as the fields.
		assertTrue(profile.isInEditMode());
		assertEquals(main.getString(R.string.menu_edit_profile), main.getTitle().toString());
	}

	private void confirmAndWait() throws Exception {
		main.findViewById(R.id.btnConfirmProfile).performClick();
		// Confirming saves and then reloads; leaving edit mode marks the end of that sequence.
		waitFor("the profile reloaded", () -> !profile.isInEditMode());
	}

	private DialogFragment picker(String tag) throws Exception {
		// The pickers are child fragments of the profile, found by tag once they appear.
		waitFor(tag, () -> profile.getChildFragmentManager().findFragmentByTag(tag) != null);
		return (DialogFragment) profile.getChildFragmentManager().findFragmentByTag(tag);
	}

	/** The stand-in's user/profile reply for the signed-in user. */
	private JSONObject storedProfile() throws Exception {
		// Reads the stored profile straight from the server, bypassing the app.
		return TestSupport.post("user/profile", "authToken=" + token);
	}

	@Test
	public void menuRowOpensTheProfileFilledFromTheStandIn() {
		assertEquals(main.getString(R.string.menu_profile), main.getTitle().toString());
		assertEquals("Wulan Pramesthi", text(R.id.tvProfileName));
		assertEquals("demo@shootyourdream.id", text(R.id.etProfileEmail));
		assertEquals("PT Nusantara Sejahtera", text(R.id.etProfilePerusahaa));
		assertEquals("1990-05-17", text(R.id.etProfileTanggallahir));
		// The gender is shown as a single letter code.
		assertEquals("F", text(R.id.etProfileGender));
		assertEquals("Jl. Melati No. 12, Kebayoran Baru, Jakarta Selatan", text(R.id.etProfileAlamat));
		assertEquals("081234567890", text(R.id.etProfileTelepon));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rlProfileInfo).getVisibility());
	}

	@Test
	public void editWithThePickersSavesReloadsAndRenamesTheMenu() throws Exception {
		edit();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnConfirmProfile).getVisibility());
		assertEquals("Wulan Pramesthi", text(R.id.etProfileNameEdit));

		// Focusing the birthdate field opens the date picker.
		main.findViewById(R.id.etProfileTanggallahir).requestFocus();
		DatePickerDialog date = (DatePickerDialog) picker("DatePickerFragment").getDialog();
		assertEquals(1990, date.getDatePicker().getYear());
		// DatePicker months count from zero, so 4 is May, matching 1990-05-17.
		assertEquals(4, date.getDatePicker().getMonth());
		assertEquals(17, date.getDatePicker().getDayOfMonth());
		// Month 11 is December, so the field should read 1988-12-03.
		date.updateDate(1988, 11, 3);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		waitFor("the picked date", () -> "1988-12-03".equals(text(R.id.etProfileTanggallahir)));

		main.findViewById(R.id.etProfileGender).requestFocus();
		AlertDialog gender = (AlertDialog) picker("Gender Picker").getDialog();
		// Item 1 of the gender list gives the letter M.
		shadowOf(gender).clickOnItem(1);
		waitFor("the picked gender", () -> "M".equals(text(R.id.etProfileGender)));

		type(R.id.etProfileNameEdit, "Wulan Pramesthi Putri");
		confirmAndWait();
		assertEquals(main.getString(R.string.profile_update_successfully), alertMessage());
		assertEquals(main.getString(R.string.menu_profile), main.getTitle().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rlProfileInfo).getVisibility());
		assertEquals("Wulan Pramesthi Putri", text(R.id.tvProfileName));
		// The side menu header also takes the new name after the reload.
		assertEquals("Wulan Pramesthi Putri", text(R.id.tvLeftMenuUsername));
		// The server now holds the picked date and gender, not just the screen.
		JSONObject stored = storedProfile();
		assertEquals("1988-12-03", stored.getString("birthdate"));
		assertEquals("M", stored.getString("gender"));
	}

	@Test
	public void blankOrMalformedFieldsSendNothingAndBackLeavesEditMode() throws Exception {
		edit();
		int before = backend.requests();
		// Each row holds name, email, address and phone, then the alert expected; each row gets
		// exactly one field wrong.
		String[][] cases = {
				{ "", "demo@shootyourdream.id", "Jl. Melati", "0812", main.getString(R.string.profile_name_empty) },
				{ "Wulan", "", "Jl. Melati", "0812", main.getString(R.string.profile_email_empty) },
				{ "Wulan", "demo@shootyourdream.id", "", "0812", main.getString(R.string.profile_alamat_empty) },
				{ "Wulan", "demo@shootyourdream.id", "Jl. Melati", "", main.getString(R.string.profile_telepon_empty) },
				{ "Wulan", "demo-at-shootyourdream", "Jl. Melati", "0812", main.getString(R.string.wrong_email_format) } };
		for (String[] c : cases) {
			type(R.id.etProfileNameEdit, c[0]);
			type(R.id.etProfileEmail, c[1]);
			type(R.id.etProfileAlamat, c[2]);
			type(R.id.etProfileTelepon, c[3]);
			main.findViewById(R.id.btnConfirmProfile).performClick();
			waitFor(c[4], () -> c[4].equals(alertMessage()));
			// A refused confirm keeps the screen in edit mode.
			assertTrue(profile.isInEditMode());
		}
		// The pause lets any stray request arrive, so the unchanged count shows no refused form
		// was sent.
		Thread.sleep(300);
		assertEquals(before, backend.requests());

		// Back leaves edit mode, reloads the original values and keeps the same fragment; the
		// server still holds the old name.
		main.onBackPressed();
		waitFor("the profile reloaded", () -> "081234567890".equals(text(R.id.etProfileTelepon)));
		assertFalse(profile.isInEditMode());
		assertSame(profile, shown(main));
		assertEquals(main.getString(R.string.menu_profile), main.getTitle().toString());
		assertEquals("Wulan Pramesthi", storedProfile().getString("name"));
	}

	@Test
	public void leavingWhileTheProfileReloadsKeepsTheAppRunning() throws Exception {
		edit();
		backend.stop();
		TestSupport.HeldServer down = new TestSupport.HeldServer(500, "Error");
		// Two Backs while a HeldServer holds requests: the first leaves edit mode and starts a
		// reload, and the second leaves the profile.
		main.onBackPressed();
		main.onBackPressed();
		// Only after two failed answers are handled does the test check that Home stays shown with
		// its own failure alert.
		down.answer(2);
		assertTrue(shown(main) instanceof Home);
		waitFor("Home's failure", () -> main.getString(R.string.internet_failed).equals(alertMessage()));
	}

	@Test
	public void aPickedGalleryPhotoIsUploadedBeforeTheProfile() throws Exception {
		final File photo = new File(main.getCacheDir(), "pick.jpg");
		// A plain 8 x 8 JPEG whose bytes are later compared with the uploaded image.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		Uri uri = Uri.parse("content://test.gallery/images/1");
		ShadowContentResolver.registerProviderInternal("test.gallery", new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri u, String[] columns, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				// Only id 1 has a row; any other id gives an empty cursor, which the first pick
				// below relies on.
				if (u.getLastPathSegment().equals("1")) cursor.addRow(new Object[] { photo.getAbsolutePath() });
				return cursor;
			}

			@Override
			public String getType(Uri u) {
				return "image/jpeg";
			}

			@Override
			public Uri insert(Uri u, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri u, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri u, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		// The avatar URL before the edit, to show that it changes.
		String oldUrl = storedProfile().getString("imageUrl");

		edit();
		// The edit-mode avatar opens a gallery pick of external images.
		main.findViewById(R.id.imgProfileAvatarEdit).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// a pick the gallery has no row for changes nothing
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/2")));
		// The second result points at row 1 of the registered provider and supplies the photo
		// path.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// Clears the log so that only the requests made by confirming are collected.
		ShadowLog.clear();
		confirmAndWait();

		List<String> posts = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RestClient")) {
			// Keeps the text after "/api/" in each RestClient log line, turning a full URL ending
			// in /api/user/profile into user/profile.
			posts.add(item.msg.substring(item.msg.lastIndexOf("/api/") + 5));
		}
		// The photo is uploaded first, then the profile is updated, then it is reloaded.
		assertEquals("[user/photoupdate, user/profileupdate, user/profile]", posts.toString());
		String newUrl = storedProfile().getString("imageUrl");
		assertNotEquals(oldUrl, newUrl);
		// The file served at the new URL has the same bytes as the picked photo.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), new URL(newUrl).openStream().readAllBytes());
		// Waits until the image loader's memory cache holds a bitmap for the new URL, meaning the
		// avatar was fetched for display.
		waitFor("the new avatar on screen", () -> !MemoryCacheUtil.findCachedBitmapsForImageUri(newUrl,
				ImageLoader.getInstance().getMemoryCache()).isEmpty());
	}
}
