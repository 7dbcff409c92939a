/*
 * Previews a photo whose file path is stored in shared preferences under "image"; on each resume
 * it decodes the file at screen size into an ImageView. The rotate button turns the current bitmap
 * a quarter turn and replaces it, recycling the old one. The done button saves the current bitmap
 * on a worker thread and then moves on: to a product input screen in search mode, otherwise to a
 * category screen.
 */
package com.ixnetra.shootyourdream;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixnetra.shootyourdream.utils.BitmapScaler;
import com.ixnetra.shootyourdream.utils.Constant;
import com.ixnetra.shootyourdream.utils.Utils;
import com.ixnetra.shootyourdream.utils.ValidationUtil;
import com.google.analytics.tracking.android.EasyTracker;

import id.flwi.util.ActivityUtil;

public class PhotoPreview extends Fragment implements Constant, View.OnClickListener {

    private ImageView img;
    Button back, done;
    private ImageButton rotateImageButton;
    /**
     * bitmap is the one image the view shows and the one that is saved; rotation swaps it for a
     * new instance.
     */
    Bitmap bitmap, rotatedBitmap;

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recycle bitmaps if they exist
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        if (rotatedBitmap != null) {
            rotatedBitmap.recycle();
            rotatedBitmap = null;
        }

        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_preview, container, false);

        done = (Button) view.findViewById(R.id.doneBtn);
        img = (ImageView) view.findViewById(R.id.image);
        rotateImageButton = (ImageButton) view.findViewById(R.id.rotateImageButton);
        rotateImageButton.setOnClickListener(this);
        done.setOnClickListener(this);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.setFragmentTitle(getActivity(), getString(R.string.preview_foto));
        // Reloading on every resume means a return to this screen shows the file as stored, so an
        // unsaved rotation is lost.
        loadImage();
    }

    private void loadImage() {
        String img_url = ActivityUtil.getSharedPreferenceString(context, "image");

        // An empty or invalid path leaves both the view and bitmap as they were.
        if (ValidationUtil.isValidText(img_url)) {
            // Index 0 is the width and index 1 the height; both go to the decoder as the target
            // size.
            int width = Utils.getScreenSize(getActivity())[0];
            int height = Utils.getScreenSize(getActivity())[1];

            bitmap = BitmapScaler.decodeBitmapFromPath(img_url, width, height);
            ActivityUtil.setSharedPreference(getActivity(), "image", img_url);

            img.setImageBitmap(bitmap);
        }
    }

    private void switchFragment(Fragment fragment, String title) {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.switchContent(fragment, title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (bitmap != null) {
            bitmap.recycle();
        }

        if (rotatedBitmap != null) {
            rotatedBitmap.recycle();
            rotatedBitmap = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.rotateImageButton:
                // Rotate bitmap; without a decoded photo there is nothing to rotate
                if (bitmap == null) break;
                // The new bitmap is set on the view before the old one is recycled, so the view
                // never draws a recycled bitmap.
                Bitmap imageAfterRotated = rotateBitmap(bitmap, 90);
                img.setImageBitmap(imageAfterRotated);
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                bitmap = imageAfterRotated;

                break;

            case R.id.doneBtn:
                SaveImageAsyncTask asyncTask = new SaveImageAsyncTask();
                // The current bitmap is saved, rotated or not. A null bitmap is only logged, and
                // the screen still moves on afterwards.
                asyncTask.execute(bitmap);
                break;
        }
    }

    /**
     * The matrix turns the image by angle degrees, and createBitmap with filtering returns a new
     * bitmap while leaving the original untouched. For 90 degrees the sides swap, so 800x600
     * becomes 600x800.
     */
    private Bitmap rotateBitmap(Bitmap originalBitmap, float angle) {
        Bitmap resultBitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        // Create a new bitmap with source from the original rotated
        resultBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
                originalBitmap.getHeight(), matrix, true);

        return resultBitmap;
    }

    /**
     * Its fields are set when the task is constructed on the UI thread, so the path string and the
     * dialog exist before onPreExecute shows the dialog.
     */
    private class SaveImageAsyncTask extends AsyncTask<Bitmap, Void, String> {

        private Bitmap finalBitmap = null;

        private String pathImage = getString(R.string.path_temp_image);
        private final Dialog dialog = new Dialog(PhotoPreview.this.context, R.style.MyDialogTheme);

        @Override
        protected void onPreExecute() {
            dialog.setContentView(R.layout.progressbar);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            Utils.checkExternalMedia();

            if (params[0] != null) {
                finalBitmap = params[0];
                // Writes to the path named by the path_temp_image string resource, after the
                // external media check above.
                Utils.saveImageToExternalStorage(context, finalBitmap, pathImage);
            } else {
                Log.i("", "Don't have input bitmap");
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("", "Save successfully");

            // Hide the progress dialog
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A preview closed while saving opens nothing; the saved photo stays.
            if (getActivity() == null) return;

            // The "is_search_mode_key" flag picks the next screen. When it is missing it reads as
            // false, so the category screen opens.
            boolean isSearchMode = ActivityUtil.getSharedPreferenceBoolean(context, "is_search_mode_key", false);
            if (isSearchMode) {
                switchFragment(new ManualInputProduct(), getString(R.string.produk_pilihan));
            } else {
                switchFragment(new Category(), getString(R.string.aplikasi));
            }
        }
    }
}
