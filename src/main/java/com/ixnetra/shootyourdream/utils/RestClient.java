package com.ixnetra.shootyourdream.utils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Posts requests to the backend through one shared AsyncHttpClient; paths are relative to
 * {@link Constant#BASE_URL}.
 */
public class RestClient {

	private static final String TAG = RestClient.class.getSimpleName();

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Posts the parameters to BASE_URL + path; the handler receives the reply.
	 */
	public static void post(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// BASE_URL ends with a slash, so paths start without one: "user/home" is appended
		// directly.
		String url = Constant.BASE_URL + path;
		Log.i(TAG, "POST " + url);
		// Returns at once; the handler gets the reply later.
		client.post(url, params, responseHandler);
	}
}
