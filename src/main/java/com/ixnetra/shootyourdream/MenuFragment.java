/*
 * Builds the app's side menu: nine fixed entries whose positions drive navigation in the host
 * MainActivity, plus a header with an avatar and a username. Badge flags on the promo and
 * application entries come from two counters kept in shared preferences. They are refreshed on
 * resume, right after a click clears a counter, and whenever a GcmIntentService broadcast arrives
 * between onStart and onStop. Avatar and username are held in static fields, so
 * showAvatarAndUsername works before or after the view exists. Logout posts to the server, then
 * unregisters from cloud messaging, clears stored state and restarts at the welcome screen.
 */
package com.ixnetra.shootyourdream;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnetra.shootyourdream.adapter.MenuItemAdapter;
import com.ixnetra.shootyourdream.gcm.GcmIntentService;
import com.ixnetra.shootyourdream.model.MainMenuItem;
import com.ixnetra.shootyourdream.utils.Constant;
import com.ixnetra.shootyourdream.utils.RestClient;
import com.ixnetra.shootyourdream.utils.Utils;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.flwi.util.ActivityUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuFragment extends Fragment implements Constant {

    private Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Static so the static showAvatarAndUsername can reach the views; it always points at the
     * header that onCreateView inflated most recently.
     */
    private static TextView tvUsername;
    /**
     * Last values passed to showAvatarAndUsername. An empty string means nothing has been set yet;
     * onCreateView applies any non-empty value to a freshly inflated header.
     */
    private static String strUsername = "";
    private static String strAvatarUrl = "";

    private Context context;

    private MenuItemAdapter adapter;
    private ListView listView;
    private static ImageView imgAvatar;
    private List<MainMenuItem> lstMenuItems;
    private GoogleCloudMessaging gcm;

    // Image loader
    private static ImageLoader mImageLoader;

    /**
     * Read once in onCreate and passed to doLogout, so values stored later are not seen by this
     * instance.
     */
    private String authkey;
    private String uemail;

    /**
     * Rebuilds the badge flags when a notification broadcast arrives; the adapter check keeps it
     * from touching a list that has not been built yet.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.info("Received notification message");

            if (adapter != null) {
                updateMenuItems();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();

        // The shared loader is also used by showAvatarAndUsername. That method only uses it once
        // imgAvatar is set, which happens in onCreateView after this init has run.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // Must run before the adapter below is built, because the adapter is handed this list and
        // updateMenuItems later edits its items in place.
        initMenuItems();

        authkey = ActivityUtil.getSharedPreferenceString(context, "authkey");
        uemail = ActivityUtil.getSharedPreferenceString(context, "uemail");

        adapter = new MenuItemAdapter(context, lstMenuItems);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.side_menu, container, false);

        // get views
        tvUsername = (TextView) view.findViewById(R.id.tvLeftMenuUsername);
        listView = (ListView) view.findViewById(R.id.listMenu);
        imgAvatar = (ImageView) view.findViewById(R.id.imgLeftMenuAvatar);

        // Reapplies an avatar or name set earlier through showAvatarAndUsername, for example when
        // the menu view is rebuilt after that data arrived.
        if (strAvatarUrl.length() > 0) {
            mImageLoader.displayImage(strAvatarUrl, imgAvatar);
        }

        if (strUsername.length() > 0) {
            tvUsername.setText(strUsername);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Every entry, Home and Logout included, is blocked while offline; only an alert
                // is shown.
                if (!Utils.determineInternetConnection(context)) {
                    Utils.showAlertDialog(getActivity(), getString(R.string.internet_failed));
                } else {
                    Bundle bunldeAbout;
                    // Positions must match the order in initMenuItems, from 0 for Home to 8 for
                    // Logout. Reordering or adding items means changing this switch and the
                    // indices in updateMenuItems together.
                    switch (pos) {
                        // Home
                        case 0:
                            switchRootFragment(new Home(), getString(R.string.menu_home));
                            break;

                        // Profile
                        case 1:
                            switchNearHomeFragment(new ProfileFragment(),
                                    getString(R.string.menu_profile));
                            break;

                        // Promo
                        case 2:
                            // Clear notify
                            ActivityUtil.setSharedPreference(context, "numberOfPromo", 0);
                            // Refreshing right after zeroing the counter drops the promo badge
                            // before the list opens; case 3 does the same for applications.
                            updateMenuItems();

                            switchNearHomeFragment(new PromoListFragment(),
                                    getString(R.string.menu_promo));
                            break;

                        // Aplikasi saya
                        case 3:
                            // Clear notify
                            ActivityUtil.setSharedPreference(context, "numberOfApplication", 0);
                            updateMenuItems();

                            switchNearHomeFragment(new MyApplicationFragment(),
                                    getString(R.string.menu_aplikasi));
                            break;

                        // Tutorial
                        case 4:
                            switchNearHomeFragment(new WalktroughtPager(), getString(R.string.welcom));
                            break;

                        // About
                        case 5:
                            bunldeAbout = new Bundle();
                            // The info type travels as the enum's ordinal, so it follows the
                            // declaration order of Utils.InformationType; the FAQ and terms cases
                            // use the same pattern.
                            bunldeAbout.putInt("INFO_TYPE", Utils.InformationType.About.ordinal());
                            InforFragment aboutFragment = new InforFragment();
                            aboutFragment.setArguments(bunldeAbout);
                            switchNearHomeFragment(aboutFragment, getString(R.string.menu_about));
                            break;

                        // FAQ
                        case 6:
                            Bundle bunldeFaq = new Bundle();
                            bunldeFaq.putInt("INFO_TYPE", Utils.InformationType.FAQ.ordinal());
                            InforFragment faqFragment = new InforFragment();
                            faqFragment.setArguments(bunldeFaq);
                            switchNearHomeFragment(faqFragment, getString(R.string.menu_faq));
                            break;

                        // Syarat dan ketentuan
                        case 7:
                            Bundle bunldeTerm = new Bundle();
                            bunldeTerm.putInt("INFO_TYPE", Utils.InformationType.TermAndCondition.ordinal());
                            InforFragment termFragment = new InforFragment();
                            termFragment.setArguments(bunldeTerm);
                            switchNearHomeFragment(termFragment, getString(R.string.menu_terms));
                            break;

                        // Logout
                        case 8:
                            doLogout(uemail, authkey);
                            break;
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Both helpers cast the host to MainActivity, so this fragment must be attached to one. The
     * root variant and the near-home variant call different MainActivity methods.
     */
    private void switchRootFragment(Fragment fragment, String title) {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.switchRootContent(fragment, title);
    }

    private void switchNearHomeFragment(Fragment fragment, String title) {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.switchNearHomeContent(fragment, title);
    }

    // Update avatar and username in the side menu
    public static void showAvatarAndUsername(String imageUrl, String username) {
        // Values are stored even when no view exists, so a header inflated later still shows them;
        // views that are still null are skipped.
        strAvatarUrl = imageUrl;
        if (imgAvatar != null) {
            mImageLoader.displayImage(strAvatarUrl, imgAvatar);
        }

        strUsername = username;
        if (tvUsername != null) {
            tvUsername.setText(username);
        }
    }

    // API - Log Out
    private void doLogout(String email, String authkey) {
        // onStart shows a non-cancelable progress dialog and onSuccess clears the stored user
        // fields. The library calls onFinish after success and after failure, and it then runs
        // unRegisterInBackground, so the device is unregistered and sent to the welcome screen
        // whatever the server answered.
        RequestParams params = new RequestParams();
        params.put("apiKey", "YOUR_API_KEY");
        params.put("authkey", authkey);

        final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.setCancelable(false);

        RestClient.post("user/logout", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        dialog.setContentView(R.layout.progressbar);
                        dialog.show();
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            // Hide the progress dialog
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            System.out.println(result);
                            dialog.dismiss();
                            // Empties the four stored user fields; this only happens when the
                            // server call succeeded.
                            ActivityUtil.setSharedPreference(getActivity(), "authkey", "");
                            ActivityUtil.setSharedPreference(getActivity(), "uname", "");
                            ActivityUtil.setSharedPreference(getActivity(), "uphone", "");
                            ActivityUtil.setSharedPreference(getActivity(), "uemail", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Hands off to the background stage of logout, which ends this activity.
                        unRegisterInBackground();
                    }

                });
    }

    @Override
    public void onStart() {
        super.onStart();

        EasyTracker.getInstance(getActivity()).activityStart(getActivity());

        // Register message receiver
        IntentFilter filter = new IntentFilter();
        // Registered here and removed in onStop, so broadcasts only update badges while the
        // fragment is started; onResume catches up on counts that changed in between.
        filter.addAction(GcmIntentService.RECEIVE_NOTIFICATION_MESSAGE);
        LocalBroadcastManager.getInstance(context).registerReceiver(messageReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateMenuItems();
    }

    @Override
    public void onStop() {
        // Unregister message receiver
        LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);

        super.onStop();
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
    }

    private void initMenuItems() {
        // Builds the nine entries with badges off. This order defines the positions used in
        // onItemClick and the indices 2 and 3 in updateMenuItems.
        lstMenuItems = new ArrayList<MainMenuItem>();

        lstMenuItems.add(new MainMenuItem(getString(R.string.menu_home), R.drawable.home, false));
        lstMenuItems.add(new MainMenuItem(getString(R.string.menu_profile), R.drawable.profil_saya, false));
        lstMenuItems.add(new MainMenuItem(getString(R.string.menu_promo), R.drawable.promo, false));
        lstMenuItems.add(new MainMenuItem(getString(R.string.menu_aplikasi), R.drawable.aplikasi_saya, false));
        lstMenuItems.add(new MainMenuItem(getString(R.string.menu_tutorial), R.drawable.tutorial, false));
        lstMenuItems.add(new MainMenuItem(getString(R.string.menu_about), R.drawable.about, false));
        lstMenuItems.add(new MainMenuItem(getString(R.string.menu_faq), R.drawable.faq, false));
        lstMenuItems.add(new MainMenuItem(getString(R.string.menu_terms), R.drawable.syarat_dan_ketentuan, false));
        lstMenuItems.add(new MainMenuItem(getString(R.string.menu_logout), R.drawable.log_out, false));
    }

    private void updateMenuItems() {
        // A missing counter reads as 0, and any positive count turns its badge on. For example,
        // numberOfPromo 3 sets index 2 to true, while numberOfApplication 0 sets index 3 to false.
        int numberOfPromo = ActivityUtil.getSharedPreferenceInt(context, "numberOfPromo", 0);
        int numberOfApplication = ActivityUtil.getSharedPreferenceInt(context, "numberOfApplication",
                0);

        boolean notifyPromo = false;
        if (numberOfPromo > 0) {
            notifyPromo = true;
        }

        boolean notifyApplication = false;
        if (numberOfApplication > 0) {
            notifyApplication = true;
        }

        lstMenuItems.get(2).setNotify(notifyPromo);
        lstMenuItems.get(3).setNotify(notifyApplication);

        // The items were edited in place, so the adapter only needs to be told that its data
        // changed.
        adapter.notifyDataSetChanged();
    }

    private void unRegisterInBackground() {
        // Second stage of logout: a progress dialog covers the GCM unregister on a worker thread,
        // then the UI thread clears local state and leaves.
        final Dialog dialog = new Dialog(context, R.style.MyDialogTheme);
        dialog.setCancelable(false);

        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                dialog.setContentView(R.layout.progressbar);
                dialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The client is fetched lazily and kept in the field. An IOException from
                    // unregister or close becomes the returned message; otherwise the message
                    // stays empty.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }

                    // unregister
                    gcm.unregister();
                    gcm.close();
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }

                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                LOG.debug(msg);

                // Hide the progress dialog
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Clear for later use
                ActivityUtil.setSharedPreference(getActivity(), "registration_id", "");
                // These resets run even when unregister failed, since that error only reaches the
                // debug log. Zeroing both counters also turns the menu badges off.
                ActivityUtil.setSharedPreference(getActivity(), "numberOfPromo", 0);
                ActivityUtil.setSharedPreference(getActivity(), "numberOfApplication", 0);

                // Clear notifications
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();

                // Go back to the welcome screen
                Intent intent = new Intent(getActivity(), Wellcome.class);
                // CLEAR_TOP with NEW_TASK, plus finish() on this activity, leaves the welcome
                // screen in front without this menu's activity behind it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        }.execute(null, null, null);
    }
}
