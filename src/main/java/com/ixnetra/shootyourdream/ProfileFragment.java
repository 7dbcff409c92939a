/*
 * Shows the signed-in user's profile and lets the user edit it and replace the avatar. onResume
 * puts the views in read-only mode and calls getProfileAPI, which posts the stored auth token to
 * user/profile and fills the fields and avatar. The edit button switches layouts through
 * setViewStyle. Focus on the gender or birth date field opens a picker, and tapping the edit
 * avatar opens the gallery, whose file path is kept in selectedImagePath. Confirm validates the
 * form, uploads that photo first when one was chosen and then sends the profile; a successful
 * update reloads the profile and returns to read-only.
 */
package com.ixnetra.shootyourdream;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnetra.shootyourdream.customview.ChoseDialog;
import com.ixnetra.shootyourdream.customview.DatePickerFragment;
import com.ixnetra.shootyourdream.model.parser.GetProfileResult;
import com.ixnetra.shootyourdream.model.parser.UpdatePhotoResult;
import com.ixnetra.shootyourdream.model.parser.UpdateProfileResult;
import com.ixnetra.shootyourdream.utils.ISO8601DateParser;
import com.ixnetra.shootyourdream.utils.RestClient;
import com.ixnetra.shootyourdream.utils.Utils;
import com.ixnetra.shootyourdream.utils.ValidationUtil;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.flwi.util.ActivityUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * The fragment is its own click and focus listener, so onClick and onFocusChange dispatch on the
 * id of the view that fired.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * getProfileAPI enables this button after a profile loads; its starting state comes from the
	 * layout.
	 */
	private Button btnEditProfile;
	/**
	 * Disabled while a confirm request chain runs; failure callbacks and entering edit mode enable
	 * it again.
	 */
	private Button btnConfirmEdit;
	private ImageView imgAvatar;
	/**
	 * Shows either the bitmap copied from imgAvatar when editing starts or a gallery thumbnail;
	 * clicking it opens the gallery.
	 */
	private ImageView imgAvatarInEdit;
	private EditText etEmail;
	private EditText etPerusahaan;
	private EditText etTanggallahir;
	private EditText etGender;
	private EditText etAlamat;
	private EditText etTelepon;
	/**
	 * Seeded from tvProfileName on entering edit mode; its text is the name that is sent, while
	 * tvProfileName only shows the server value.
	 */
	private EditText etProfileNameInEdit;
	private TextView tvProfileName;
	/**
	 * setViewEnable keeps exactly one of these two layouts visible.
	 */
	private RelativeLayout rlEditProfile;
	private RelativeLayout rlProfileInfo;

	private final String TAG = "Profile";
	/**
	 * Matched in onActivityResult to recognise the gallery pick.
	 */
	private final int REQUEST_PICK_FROM_GALLERY = 1;

	/**
	 * Changed only through setViewStyle. setViewEnable switches the views without touching it, so
	 * the views can be read-only while this stays true until a successful profile load calls
	 * setViewStyle(false).
	 */
	private boolean isInEditMode = false;
	private Uri selectedImage;
	/**
	 * Empty means no new photo. Only onActivityResult assigns it, and a non-empty value makes
	 * btnConfirmProfileClick upload the photo before the profile.
	 */
	private String selectedImagePath = "";

	private ImageLoader mImageLoader;
	/**
	 * Built in onCreate and shared by both avatar display calls.
	 */
	private DisplayImageOptions mImageLoaderOptions;

	/**
	 * @return boolean
	 */
	public boolean isInEditMode() {
		return isInEditMode;
	}

	/**
	 * Enable/Disable the editable views and switch between the info and edit layouts
	 * 
	 * @param status <b>boolean</b><br>
	 *            true to enter edit mode
	 */
	private void setViewEnable(boolean status) {
		// The name is not toggled here; it is edited only through etProfileNameInEdit.
		etEmail.setEnabled(status);
		etPerusahaan.setEnabled(status);
		etTanggallahir.setEnabled(status);
		etGender.setEnabled(status);
		etAlamat.setEnabled(status);
		etTelepon.setEnabled(status);

		if (status) {
			btnConfirmEdit.setVisibility(View.VISIBLE);
			rlEditProfile.setVisibility(View.VISIBLE);
			rlProfileInfo.setVisibility(View.GONE);

			// The profile load writes the name only to tvProfileName, so it is copied over here so
			// that editing starts from the displayed value.
			etProfileNameInEdit.setText(tvProfileName.getText());

			MainActivity.setFragmentTitle(getActivity(), getString(R.string.menu_edit_profile));
		} else {
			btnConfirmEdit.setVisibility(View.GONE);
			rlEditProfile.setVisibility(View.GONE);
			rlProfileInfo.setVisibility(View.VISIBLE);

			MainActivity.setFragmentTitle(getActivity(), getString(R.string.menu_profile));
		}
	}

	/**
	 * Set View style
	 * 
	 * @param status <b>boolean</b><br>
	 */
	public void setViewStyle(boolean status) {
		// The flag is set before the views change so both agree.
		this.isInEditMode = status;
		setViewEnable(isInEditMode);
	}

	/**
	 * Get profile data
	 * 
	 */
	public void getProfileAPI() {

		final FragmentActivity context = getActivity();

		// Without a connection no request is made, and the fields keep whatever they showed.
		if (!Utils.determineInternetConnection(context)) {
			Utils.showAlertDialog(context, getString(R.string.internet_failed));
			return;
		}
		else {
			// The auth token is read from shared preferences under "authkey" on every request and
			// sent with the apiKey.
			String authKey = ActivityUtil.getSharedPreferenceString(getActivity(), "authkey");
			RequestParams params = new RequestParams();
			params.put("apiKey", "YOUR_API_KEY");
			params.put("authToken", authKey);

			// One dialog per call: onStart shows it and onFinish or onFailure dismisses it; the
			// isShowing check makes the second dismiss do nothing.
			final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
			dialog.setCancelable(false);

			RestClient.post("user/profile", params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					Log.i("Get Profile", "onStart");
					dialog.setContentView(R.layout.progressbar);
					dialog.setCancelable(false);
					dialog.show();
					super.onStart();
				}

				@Override
				public void onSuccess(String response) {
					Log.i("Get Profile", "onSuccess");
					Log.i("Get Profile", "response = " + response);

					try {
						// Malformed JSON or a null parse result throws into the catch below, which
						// shows profile_get_data_error.
						GetProfileResult result = new Gson().fromJson(response, GetProfileResult.class);
						if (!result.isSuccess()) {
							String message = result.getMessage();
							boolean isExpired = false;

							// Without a code no session check is made; the alert is skipped only
							// when Utils.isSessionExpired returns true.
							if (result.getCode() != null) {
								isExpired = Utils.isSessionExpired(context, result.getCode(), message);
							}

							if (!isExpired) {
								Utils.showAlertDialog(context, message);
							}
							// A failed result leaves the fields as they are.
							return;
						}

						result.logInfos();

						// Editing becomes possible only after the fields have been filled from the
						// server.
						btnEditProfile.setEnabled(true);

						tvProfileName.setText(result.getName());
						etEmail.setText(result.getEmail());
						etPerusahaan.setText(result.getCompany());
						etTanggallahir.setText(result.getBirthdate());
						etGender.setText(result.getGender());
						etAlamat.setText(result.getAddress());
						etTelepon.setText(result.getPhone());

						// With the options from onCreate, a null or empty URL or a failed download
						// shows the logo.
						mImageLoader.displayImage(result.getImageUrl(), imgAvatar, mImageLoaderOptions);

						// Only a load that follows an edit clears the flag and refreshes the menu
						// header with the new image and name; a plain load from onResume leaves
						// the menu alone.
						if (isInEditMode) {
							setViewStyle(false);
							
							MenuFragment.showAvatarAndUsername(result.getImageUrl(), result.getName());
						}
					} catch (Exception e) {
						Utils.showAlertDialog(context, getString(R.string.profile_get_data_error));
						Log.e(TAG + "-" + "getAPI", e.getMessage());
						Utils.printStackTrace(e);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					Log.i("Get Profile", "onFailure");
					Log.e("Get Profile", "error = " + error.getMessage());
					Log.e("Get Profile", "response = " + content);

					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					// The callback can arrive after the fragment is detached, so the alert is
					// shown only while an activity is attached.
					if (getActivity() != null) Utils.showAlertDialog(context, getString(R.string.connect_server_error));
				}

				@Override
				public void onFinish() {
					Log.i("Get Profile", "onFinish");

					// Always called once the request ends, success or failure, so the view returns
					// to read-only while the fragment is attached. onResume also leaves edit mode
					// before the request.
					if (getActivity() != null) setViewEnable(false);

					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					super.onFinish();
				}

			});
		}
	}

	/**
	 * Update Profile
	 * 
	 * @param userName String<br>
	 *            name
	 * @param alamat String<br>
	 *            address
	 * @param telepon String<br>
	 *            phone
	 * @param email String<br>
	 *            email
	 * @param birthDate String<br>
	 *            birth date
	 * @param company String<br>
	 *            company
	 * @param gender String<br>
	 *            gender
	 * @return none
	 */
	private void updateProfile(String userName, String alamat, String telepon, String email, String birthDate, String company, String gender) {

		// Unlike getProfileAPI, no connectivity check is made; a missing connection ends in
		// onFailure.
		final FragmentActivity context = getActivity();

		String authKey = ActivityUtil.getSharedPreferenceString(context, "authkey");

		final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
		dialog.setCancelable(false);

		// Each form value is sent as a string under its own key; optional fields may be empty
		// strings.
		RequestParams param = new RequestParams();
		param.put("apiKey", "YOUR_API_KEY");
		param.put("authToken", authKey);
		param.put("name", userName);
		param.put("address", alamat);
		param.put("phone", telepon);
		param.put("email", email);
		param.put("birthdate", birthDate);
		param.put("company", company);
		param.put("gender", gender);

		RestClient.post("user/profileupdate", param, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				Log.i("Update Profile", "onStart");
				dialog.setContentView(R.layout.progressbar);
				dialog.setCancelable(false);
				dialog.show();
				super.onStart();
			}

			@Override
			public void onSuccess(String response) {
				Log.i("Update Profile", "onSuccess");
				Log.i("Update Profile", "response = " + response);

				try {
					UpdateProfileResult result = new Gson().fromJson(response, UpdateProfileResult.class);
					result.logInfos();

					// On success the confirm button is left disabled; the reload returns to
					// read-only, and entering edit mode again enables it.
					if (result.getSuccess()) {
						Utils.showAlertDialog(context, getString(R.string.profile_update_successfully));
						getProfileAPI();
					}
					else {
						String message = result.getMessage();
						boolean isExpired = false;

						if (result.getCode() != null) {
							isExpired = Utils.isSessionExpired(context, result.getCode(), message);
						}

						if (!isExpired) {
							Utils.showAlertDialog(context, message);
						}
						// A rejected update enables confirm so the user can correct the form and
						// send again.
						btnConfirmEdit.setEnabled(true);
					}
				} catch (Exception e) {
					if (getActivity() != null) Utils.showAlertDialog(context, getString(R.string.profile_update_error));
					btnConfirmEdit.setEnabled(true);
					Utils.printStackTrace(e);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i("Update Profile", "onFailure");
				Log.e("Update Profile", "error = " + error.getMessage());
				Log.e("Update Profile", "response = " + content);

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				if (getActivity() != null) Utils.showAlertDialog(context, getString(R.string.connect_server_error));

				// The confirm button is enabled again after any failure, so the data can be sent
				// again.
				btnConfirmEdit.setEnabled(true);
			}

			@Override
			public void onFinish() {
				Log.i("Update Profile", "onFinish");

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				super.onFinish();
			}
		});
	}

	/**
	 * Update profile avatar
	 * 
	 * @param imagePath String<br>
	 *            Image path
	 * @return none
	 * @throws Exception
	 */
	private void updatePhoto(String imagePath) throws Exception {

		try {
			final FragmentActivity context = getActivity();

			// Putting a File into RequestParams sends it as a multipart upload; a missing file
			// makes put throw FileNotFoundException, an IOException, which is wrapped below.
			File image = new File(imagePath);
			String authKey = ActivityUtil.getSharedPreferenceString(context, "authkey");

			RequestParams param = new RequestParams();
			param.put("apiKey", "YOUR_API_KEY");
			param.put("authToken", authKey);
			param.put("image", image);

			final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
			// Here the progress layout is set at creation, before onStart shows the dialog.
			dialog.setContentView(R.layout.progressbar);

			RestClient.post("user/photoupdate", param, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					Log.i("Update Photo", "onStart");
					dialog.setCancelable(false);
					dialog.show();
					super.onStart();
				}

				@Override
				public void onSuccess(String response) {
					Log.i("Update Photo", "onSuccess");
					Log.i("Update Photo", "response = " + response);

					try {
						UpdatePhotoResult result = new Gson().fromJson(response, UpdatePhotoResult.class);
						result.logInfos();

						if (!result.getSuccess()) {
							String message = result.getMessage();
							boolean isExpired = false;

							if (result.getCode() != null) {
								isExpired = Utils.isSessionExpired(context, result.getCode(), message);
							}

							if (!isExpired) {
								Utils.showAlertDialog(context, message);
							}
							// A rejected photo sends no profile either; the user can confirm again.
							btnConfirmEdit.setEnabled(true);
							return;
						}

						// The URL returned by the server is shown at once, before the profile
						// itself is sent.
						mImageLoader.displayImage(result.getImage_url(), imgAvatar, mImageLoaderOptions);
						
						// The profile update runs only after the photo is accepted and takes the
						// form values as they are now; it opens its own dialog.
						updateProfile(
								etProfileNameInEdit.getText().toString(), 
								etAlamat.getText().toString(), 
								etTelepon.getText().toString(), 
								etEmail.getText().toString(), 
								etTanggallahir.getText().toString(), 
								etPerusahaan.getText().toString(), 
								etGender.getText().toString());

					} catch (Exception e) {
						// Parse errors here are only logged: no alert is shown.
						Utils.printStackTrace(e);
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					Log.i("Update Photo", "onFailure");
					Log.e("Update Photo", "error = " + error.getMessage());
					Log.e("Update Photo", "response = " + content);

					if (dialog.isShowing()) {
						dialog.dismiss();
					}

					if (getActivity() != null) Utils.showAlertDialog(context, getString(R.string.connect_server_error));
					btnConfirmEdit.setEnabled(true);
				}

				@Override
				public void onFinish() {
					Log.i("Update Photo", "onFinish");
					super.onFinish();

					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		} catch (IOException e) {
			throw new Exception(e);
		}
	}

	/**
	 * Show a gender picker dialog
	 * 
	 * @param none
	 * @return none
	 */
	private void showGenderPicker() {

		// The chosen item's text is passed back, so these labels decide the stored letter.
		final String[] arrItems = { 
				getString(R.string.profile_gender_female), 
				getString(R.string.profile_gender_male) 
		};

		ChoseDialog dialog = new ChoseDialog();

		Bundle args = new Bundle();
		args.putString(ChoseDialog.TITLE, getString(R.string.dialog_gender_title));
		args.putStringArray(ChoseDialog.ITEMS, arrItems);

		dialog.setArguments(args);
		dialog.setListener(new ChoseDialog.ChoseDialogListener() {

			@Override
			public void onClickChoseDialogItem(int which, String item) {

				// Any item other than the male label, the female one included, stores F.
				String genderText = "F";
				if (item.equals(getString(R.string.profile_gender_male))) {
					genderText = "M";
				}
				etGender.setText(genderText);

				// Focus leaves the gender field so that gaining focus again can reopen the picker,
				// because onFocusChange reacts only to gaining focus.
				etAlamat.requestFocus();
			}

			@Override
			public void onCancelChoseDialog() {
				etAlamat.requestFocus();
			}
		});

		// The child fragment manager ties the dialog to this fragment.
		dialog.show(getChildFragmentManager(), ChoseDialog.GENDER_PICKERS);
	}

	/**
	 * Show date picker
	 * 
	 * @param none
	 * @return none
	 * @throws Exception
	 */
	private void showDatePicker() throws Exception {
		DatePickerFragment datePicker = new DatePickerFragment();
		Calendar cal = Calendar.getInstance();

		// An empty field starts the picker at today; otherwise ISO8601DateParser parses the text,
		// and any exception it throws reaches onFocusChange's catch, which logs it, so no picker
		// opens.
		if (!etTanggallahir.getText().toString().equals("")) {
			cal.setTime(ISO8601DateParser.dateFromShortString(etTanggallahir.getText().toString()));
		}
		else {
			cal.setTime(new Date());
		}

		datePicker.init(cal, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				Calendar selectedDate = Calendar.getInstance();
				// DatePicker months are zero-based like Calendar's, so they pass straight through:
				// (1990, 0, 15) becomes 15 January 1990, with the time of day left at now.
				selectedDate.set(year, monthOfYear, dayOfMonth);

				etTanggallahir.setText(ISO8601DateParser.dateToShortString(selectedDate.getTime()));

				// An empty gender field gets focus, which through onFocusChange opens the gender
				// picker next.
				if (etGender.getText().length() == 0) {
					etGender.requestFocus();
				}
				else {
					etAlamat.requestFocus();
				}
			}
		}).show(getChildFragmentManager(), DatePickerFragment.class.getSimpleName());
	}

	/**
	 * Check profile info
	 * 
	 * @param none
	 * @return true if all required fields are filled and the email is valid
	 */
	private boolean checkProfileInfo() {

		// Checks run in the order name, email, address, phone, then email format; only the first
		// failing one shows its message. Company, birth date and gender may be empty.
		boolean isValid = false;

		if (etProfileNameInEdit.getText().length() == 0) {
			Utils.showAlertDialog(getActivity(), getString(R.string.profile_name_empty));
		}
		else if (etEmail.getText().length() == 0) {
			Utils.showAlertDialog(getActivity(), getString(R.string.profile_email_empty));
		}
		else if (etAlamat.getText().length() == 0) {
			Utils.showAlertDialog(getActivity(), getString(R.string.profile_alamat_empty));
		}
		else if (etTelepon.getText().length() == 0) {
			Utils.showAlertDialog(getActivity(), getString(R.string.profile_telepon_empty));
		}
		else {
			String email = etEmail.getText().toString();
			if (!ValidationUtil.isValidEmail(email)) {
				Utils.showAlertDialog(getActivity(), getString(R.string.wrong_email_format));
			}
			else {
				isValid = true;
			}
		}

		// Callers proceed when it is true.
		return isValid;
	}

	/**
	 * Event when button confirm is clicked
	 * 
	 * @param none
	 * @return none
	 * @throws Exception
	 */
	private void btnConfirmProfileClick() throws Exception {

		try {
			if (checkProfileInfo()) {
				// Disabled before any request so a second tap cannot send twice.
				btnConfirmEdit.setEnabled(false);
				if (!selectedImagePath.equals("")) {
					updatePhoto(selectedImagePath);
				}
				else {
					updateProfile(
							etProfileNameInEdit.getText().toString(), 
							etAlamat.getText().toString(), 
							etTelepon.getText().toString(), 
							etEmail.getText().toString(), 
							etTanggallahir.getText().toString(), 
							etPerusahaan.getText().toString(), 
							etGender.getText().toString());
				}
			}
		} catch (Exception e) {
			// Any failure, including the wrapped upload exception, reaches onClick's catch.
			throw new Exception(e);
		}
	}

	/**
	 * Load image thumbnail
	 * 
	 * @param imagePath String<br>
	 *            The path to image on android
	 * @return none
	 */
	private void loadImageThumbnail(String imagePath) {
		// The targets are the edit view's current size in pixels.
		int targetW = imgAvatarInEdit.getWidth();
		int targetH = imgAvatarInEdit.getHeight();
		Bitmap bitmap;

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating the pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, bmOptions);

		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		// The sample size comes from those bounds, so the second decode loads a reduced bitmap.
		bmOptions.inSampleSize = calculateInSampleSize(bmOptions, targetW, targetH);
		bmOptions.inPurgeable = true;
		bitmap = BitmapFactory.decodeFile(imagePath, bmOptions);
		imgAvatarInEdit.setImageBitmap(bitmap);
	}

	/**
	 * Calculate in sample size
	 * 
	 * @param options BitmapFactory.Options<br>
	 *            options holding the decoded image bounds
	 * @param reqWidth Integer<br>
	 *            requested width
	 * @param reqHeight Integer<br>
	 *            requested height
	 * @return the sample size, a power of 2
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Stays 1 when the image already fits within the requested size.
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				// Example: a 4000x3000 image for 200x150 gives halves 2000 and 1500; the size
				// doubles while 1500/s > 150 and 2000/s > 200, through 2, 4, 8 and 16, and stops
				// at 16 because 1500/16 = 93; decoding then yields 250x187, still at least the
				// requested size.
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are bound here, and the focus listener is set only on the gender and birth date
		// fields, which open pickers instead of taking typed text.
		View v = inflater.inflate(R.layout.view_profile_layout, container, false);

		rlProfileInfo = (RelativeLayout) v.findViewById(R.id.rlProfileInfo);
		rlEditProfile = (RelativeLayout) v.findViewById(R.id.rlEditProfile);

		btnEditProfile = (Button) v.findViewById(R.id.btnEditProfile);
		btnConfirmEdit = (Button) v.findViewById(R.id.btnConfirmProfile);
		
		imgAvatar = (ImageView) v.findViewById(R.id.imgProfileAvatar);
		imgAvatarInEdit = (ImageView) v.findViewById(R.id.imgProfileAvatarEdit);
		
		etEmail = (EditText) v.findViewById(R.id.etProfileEmail);
		etPerusahaan = (EditText) v.findViewById(R.id.etProfilePerusahaa);
		etTanggallahir = (EditText) v.findViewById(R.id.etProfileTanggallahir);
		etGender = (EditText) v.findViewById(R.id.etProfileGender);
		etAlamat = (EditText) v.findViewById(R.id.etProfileAlamat);
		etTelepon = (EditText) v.findViewById(R.id.etProfileTelepon);

		etProfileNameInEdit = (EditText) v.findViewById(R.id.etProfileNameEdit);
		tvProfileName = (TextView) v.findViewById(R.id.tvProfileName);

		imgAvatarInEdit.setOnClickListener(this);
		btnEditProfile.setOnClickListener(this);
		btnConfirmEdit.setOnClickListener(this);
		
		etGender.setOnFocusChangeListener(this);
		etTanggallahir.setOnFocusChangeListener(this);
		
		return v;
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.btnEditProfile: {
					// Set image edit from profile image
					Bitmap bitmap = ((BitmapDrawable) imgAvatar.getDrawable()).getBitmap();
					imgAvatarInEdit.setImageBitmap(bitmap);

					// Blocks the UI thread for 200 ms before the layout switch.
					Thread.sleep(200);

					setViewStyle(true);
					// Enabled here in case an earlier confirm left it disabled.
					btnConfirmEdit.setEnabled(true);
				} break;
				case R.id.imgProfileAvatarEdit: {

					// The result arrives in onActivityResult under REQUEST_PICK_FROM_GALLERY.
					Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(galleryIntent, REQUEST_PICK_FROM_GALLERY);

				} break;
				case R.id.btnConfirmProfile:
					btnConfirmProfileClick();
					break;

				default:
					break;
			}
		} catch (Exception e) {
			// Exceptions from every branch end here: they are logged and the click has no further
			// effect.
			Log.e(TAG + "-" + "onClick", e.getMessage());
			Utils.printStackTrace(e);
			return;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The loader is a process-wide singleton.
		mImageLoader = ImageLoader.getInstance();
		mImageLoaderOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo)
				.cacheInMemory()
				.cacheOnDisc()
				.build();

		// Initialised with the default configuration each time the fragment is created.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the gallery request is handled; resultCode is not checked, and a pick that returns
		// no data does nothing.
		switch (requestCode) {
			case REQUEST_PICK_FROM_GALLERY:
				if (data != null) {
					selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					// The DATA column is queried because the thumbnail decode and the upload both
					// take a file path, not a content Uri.
					Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					boolean found = cursor.moveToNext();

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// A provider without the column, or with no row, gives no path and the
					// earlier choice stays.
					String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
					cursor.close();

					// The path is kept only after a thumbnail has been shown for it.
					if (picturePath != null) {
						loadImageThumbnail(picturePath);
						selectedImagePath = picturePath;
					}
				}
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, including the return from the gallery, since onActivityResult runs
		// before onResume; the layout goes read-only and the profile is fetched again.
		setViewEnable(false);
		getProfileAPI();

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		try {
			switch (v.getId()) {
				case R.id.etProfileGender: {
					if (hasFocus) {
						// The keyboard is hidden before a picker opens; both branches pass
						// etTanggallahir as the view.
						Utils.hideKeyboards(getActivity(), etTanggallahir);
						showGenderPicker();
					}
				} break;
				case R.id.etProfileTanggallahir: {
					if (hasFocus) {
						Utils.hideKeyboards(getActivity(), etTanggallahir);
						showDatePicker();
					}
				} break;
				default:
					break;
			}
		} catch (Exception e) {
			Log.e(TAG + "-" + "onFocusChange", e.getMessage());
			Utils.printStackTrace(e);
			return;
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Google Analytics activity tracking starts and stops with the fragment's visible
		// lifetime.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

}
