package com.ixnetra.shootyourdream.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnetra.shootyourdream.MainActivity;
import com.ixnetra.shootyourdream.R;
import com.ixnetra.shootyourdream.Splash;
import com.ixnetra.shootyourdream.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPowerManager;

import backend.BackendServer;
import id.flwi.util.ActivityUtil;

/**
 * A push message as the push service delivers it: receiver, service, notification and the side
 * menu's badges.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/** Broadcasts the push as the push service does and runs the service the receiver starts. */
	private static void deliver(Application app, Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private BackendServer backend;

	@Before
	public void setUp() {
		backend = BackendServer.start(8089);
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	@Test
	public void pushPostsNotificationStoresCountsAndBadgesTheMenu() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		TestSupport.signIn();
		MainActivity main = TestSupport.openMain();
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

		deliver(app, new Intent(RECEIVE).putExtra("message_type", "deleted_messages"));
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		deliver(app, new Intent(RECEIVE).putExtra("aps", "{\"alert\":\"Ada promo baru untuk Anda\"}")
				.putExtra("numberOfPromo", "4").putExtra("numberOfApplication", "1").putExtra("badge", "5"));
		Notification notification = shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
		assertEquals("Ada promo baru untuk Anda", shadowOf(notification).getContentText().toString());
		assertEquals(Splash.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(4, ActivityUtil.getSharedPreferenceInt(app, "numberOfPromo", 0));
		assertEquals(1, ActivityUtil.getSharedPreferenceInt(app, "numberOfApplication", 0));

		// no alert and no counts: the extras are the text, the stored counts stay, the wake lock goes
		deliver(app, new Intent(RECEIVE).putExtra("badge", "6"));
		String text = shadowOf(shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID)).getContentText().toString();
		assertTrue(text, text.contains("badge=6"));
		assertEquals(4, ActivityUtil.getSharedPreferenceInt(app, "numberOfPromo", 0));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		ListView list = (ListView) main.findViewById(R.id.listMenu);
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.flNotify).getVisibility());
		assertEquals("4", ((TextView) list.getChildAt(2).findViewById(R.id.lblNotifyNumber)).getText().toString());
		assertEquals("1", ((TextView) list.getChildAt(3).findViewById(R.id.lblNotifyNumber)).getText().toString());
	}
}
