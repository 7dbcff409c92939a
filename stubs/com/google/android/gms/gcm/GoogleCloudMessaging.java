// Stand-in for the Google Cloud Messaging client of Google Play services, which is not served: no push
// server is contacted; register() hands out a fresh local id and each call is logged.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

/**
 * Registration and message-type lookup for push messages, without a push server.
 */
public class GoogleCloudMessaging {
	private static final String TAG = "GoogleCloudMessaging";

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/** Returns a new registration id on every call. */
	public String register(String... senderIds) throws IOException {
		String registrationId = "stub-" + UUID.randomUUID().toString();
		Log.i(TAG, "register " + Arrays.toString(senderIds) + " -> " + registrationId);
		return registrationId;
	}

	public void unregister() throws IOException {
		Log.i(TAG, "unregister");
	}

	public void close() {
		Log.i(TAG, "close");
	}

	/** The intent's "message_type" extra, or MESSAGE_TYPE_MESSAGE when it has none. */
	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra("message_type");
		if (messageType == null) {
			messageType = MESSAGE_TYPE_MESSAGE;
		}
		Log.i(TAG, "getMessageType " + messageType);
		return messageType;
	}
}
