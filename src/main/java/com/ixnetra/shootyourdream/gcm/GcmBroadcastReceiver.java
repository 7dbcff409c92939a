package com.ixnetra.shootyourdream.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Receives GCM messages and hands them to {@code GcmIntentService}, holding a wake lock until the
 * service calls {@code completeWakefulIntent()}.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	private static final String TAG = "GcmBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "Push message received");
		// The service gets the received intent itself, so it can read the message type from it.
		intent.setComponent(new ComponentName(context.getPackageName(), GcmIntentService.class.getName()));
		// Starts the service while holding a wake lock; the service must call
		// completeWakefulIntent with this intent to release it.
		startWakefulService(context, intent);
		// Result for an ordered broadcast.
		setResultCode(Activity.RESULT_OK);
	}
}
