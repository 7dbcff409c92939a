package com.ixnetra.shootyourdream.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixnetra.shootyourdream.R;
import com.ixnetra.shootyourdream.Splash;
import com.ixnetra.shootyourdream.utils.Utils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import id.flwi.util.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} ( a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
	/**
	 * One logger per service instance, named after the runtime class.
	 */
	private Logger LOG = LoggerFactory.getLogger(getClass());

	/**
	 * A fixed id means each new message replaces the previous notification instead of stacking a
	 * new one.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;

	/**
	 * Action of the local broadcast sent after each data message. Only receivers registered in
	 * this process through LocalBroadcastManager get it.
	 */
	public static final String RECEIVE_NOTIFICATION_MESSAGE = "com.ixnetra.shootyourdream.action.receivenotificationmessage";

	/**
	 * IntentService requires a no-argument constructor; the name is used for its worker thread.
	 */
	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the IntentService worker thread, one intent at a time, so blocking work here
		// does not touch the UI thread.
		LOG.info("Handle push message");
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// getMessageType reads the type from the same intent the receiver passed in, so
				// the intent must not be swapped for a copy.
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
				// The getMessageType() intent parameter must be the intent you
				// received in your BroadcastReceiver.
				String messageType = gcm.getMessageType(intent);
				LOG.debug("message type = " + messageType);

				if (!extras.isEmpty()) { // has effect of unparcelling Bundle
					LOG.debug("extras message = " + extras.toString());

					// Send errors and server-side deletions are only logged. They post no
					// notification, update no preference and send no broadcast.
					if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
						LOG.error("Send error: " + extras.toString());
					} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
						LOG.error("Deleted messages on server: " + extras.toString());
					} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

						// Default text is the whole extras dump. It is shown when "aps" cannot be
						// parsed or has no "alert".
						String message = extras.toString();
						String numberOfPromo = extras.getString("numberOfPromo");
						String numberOfApplication = extras.getString("numberOfApplication");
						String badge = extras.getString("badge");

						String apsJsonString = extras.getString("aps");
						JSONObject apsJsonObject;
						try {
							apsJsonObject = new JSONObject(apsJsonString);
							message = apsJsonObject.getString("alert");
						} catch (JSONException | RuntimeException ex) {
							// No "aps" extra gives null, which JSONObject rejects unchecked.
							LOG.error(ex.getMessage());
							LOG.trace(Log.getStackTraceString(ex));
						} finally {
							// The finally block runs whether or not the alert was read. A count that
							// is missing or not a number keeps the stored one; the notification and
							// broadcast are sent either way.
							if (numberOfPromo != null && Utils.isNumeric(numberOfPromo)) ActivityUtil.setSharedPreference(this, "numberOfPromo", Integer.parseInt(numberOfPromo));
							if (numberOfApplication != null && Utils.isNumeric(numberOfApplication)) ActivityUtil.setSharedPreference(this, "numberOfApplication", Integer.parseInt(numberOfApplication));

							LOG.debug("message = " + message + "; number of promo = " + numberOfPromo
									+ "; number of App = " + numberOfApplication + "; badge = " + badge);
							String title = getString(R.string.app_name);
							sendNotification(title, message);

							// Post notification of received message.
							Intent receiveNotificationBroadcast = new Intent(RECEIVE_NOTIFICATION_MESSAGE);
							LocalBroadcastManager.getInstance(this).sendBroadcast(receiveNotificationBroadcast);
						}
					}

				} else {
					LOG.warn("extras message is empty");
				}
			} else {
				LOG.warn("extras message = null");
			}
		} else {
			LOG.warn("intent message = null");
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void sendNotification(String title, String msg) {
		// Looked up again on every call and kept in the field.
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		// Request code 0 with no flags, so every notification shares the same PendingIntent, which
		// opens Splash when tapped.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, Splash.class), 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(msg);

		mBuilder.setContentIntent(contentIntent);

		Notification notification = mBuilder.build();
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Default sound and vibration are ORed into the built notification, so flags set by the
		// builder are kept.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

}
