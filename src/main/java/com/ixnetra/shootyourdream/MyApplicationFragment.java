/*
 * Shows the user's applications. Each time the view is created, it posts the stored auth key to
 * the app/myapps endpoint, parses the JSON reply with Gson into MyAppResult, and fills a banner
 * image and a list through ListAplikasiAdapter. A modal progress dialog spans the request, and
 * connection and parse errors end in an alert.
 */
package com.ixnetra.shootyourdream;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixnetra.shootyourdream.adapter.ListAplikasiAdapter;
import com.ixnetra.shootyourdream.model.ApplicationModel;
import com.ixnetra.shootyourdream.model.parser.MyAppResult;
import com.ixnetra.shootyourdream.utils.RestClient;
import com.ixnetra.shootyourdream.utils.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.flwi.util.ActivityUtil;

import java.util.List;

public class MyApplicationFragment extends Fragment {

    public static final String PARAMS_APP_CODE = "appCode";
    public static final String PARAMS_STATUS_ADMIN = "statusAdmin";

    private ImageView imgBanner;
    private ListView lvApplications;

    /**
     * Replaced as a whole by each reply; the adapter is rebuilt around the new list rather than
     * updated.
     */
    List<ApplicationModel> lstApplications;
    ListAplikasiAdapter appListAdapter;

    // Image loader
    ImageLoader mImageLoader;
    DisplayImageOptions mImageLoaderOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is a shared instance, and init runs again on each fragment creation.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.application_list_layout, container, false);

        lvApplications = (ListView) rootView.findViewById(R.id.lvApplicationList);
        imgBanner = (ImageView) rootView.findViewById(R.id.imgAppListBanner);

        // Called on every view creation, so coming back to this screen fetches the list again.
        getMyApps();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity.setFragmentTitle(getActivity(), getString(R.string.menu_aplikasi));
    }

    private void getMyApps() {
        final FragmentActivity context = getActivity();

        // When offline, only an alert is shown and no request is made, so the list stays empty.
        if (!Utils.determineInternetConnection(context)) {
            Utils.showAlertDialog(context, getString(R.string.internet_failed));
        } else {
            // The value stored under "authkey" goes out as the authToken parameter.
            String authToken = ActivityUtil.getSharedPreferenceString(context, "authkey");
            RequestParams params = new RequestParams();
            params.put("apiKey", "YOUR_API_KEY");
            params.put("authToken", authToken);

            // Not cancelable, so the user waits for the request. onFailure and onFinish both
            // dismiss it, and the isShowing check makes the second call do nothing.
            final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
            dialog.setContentView(R.layout.progressbar);
            dialog.setCancelable(false);

            RestClient.post("app/myapps", params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    Log.i("Get my apps", "onStart");
                    dialog.show();
                    dialog.setCancelable(false);
                    super.onStart();
                }

                @Override
                public void onSuccess(String result) {
                    Log.i("Get my apps", "onSuccess");
                    Log.i("Get my apps", "response = " + result);

                    Gson gson = new Gson();

                    try {
                        // A body that is not JSON throws, and an empty one gives null; both end in
                        // the catch below.
                        MyAppResult myAppResult = gson.fromJson(result, MyAppResult.class);

                        // Check whether the request succeeded
                        if (!myAppResult.getSuccess()) {
                            String message = myAppResult.getMessage();

                            // Check if session expired
                            boolean isSessionExpired = false;
                            // Without an error code, no session check is made and the message is
                            // shown directly. When Utils.isSessionExpired returns true, no message
                            // is shown here.
                            if (myAppResult.getCode() != null) {
                                isSessionExpired = Utils.isSessionExpired(context, myAppResult.getCode(), message);
                            }

                            if (!isSessionExpired) {
                                Utils.showAlertDialog(context, message);
                            }
                        }

                        // Print logs
                        myAppResult.logInfos();

                        // Execution continues after an unsuccessful result too, so the banner and
                        // list are set from whatever the reply carried.
                        mImageLoader.displayImage(myAppResult.getCorpBanner(), imgBanner);
                        lstApplications = myAppResult.getApplications();

                        // The fragment may have been detached while the request ran; in that case
                        // no adapter is built.
                        if (getActivity() != null) {
                            appListAdapter = new ListAplikasiAdapter(getActivity(), lstApplications);
                            lvApplications.setAdapter(appListAdapter);
                        }
                    } catch (Exception e) {
                        // The alert uses the activity captured when the request started, and it
                        // only appears if the fragment is still attached.
                        if (getActivity() != null) Utils.showAlertDialog(context, getString(R.string.connect_server_error));
                        Utils.printStackTrace(e);
                    }
                }

                @Override
                public void onFailure(Throwable error, String result) {
                    Log.i("Get my apps", "onFailure");
                    Log.e("Get my apps", "error = " + error.getMessage());
                    Log.e("Get my apps", "response = " + result);

                    // Hide the progress dialog
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    // The same attached check applies to HTTP failures; the dialog is already
                    // dismissed above.
                    if (getActivity() != null) Utils.showAlertDialog(context, getString(R.string.connect_server_error));
                }

                @Override
                public void onFinish() {
                    Log.i("Get my apps", "onFinish");

                    // Hide the progress dialog
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    super.onFinish();
                }
            });
        }
    }
}
