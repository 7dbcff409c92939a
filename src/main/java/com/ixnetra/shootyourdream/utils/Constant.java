package com.ixnetra.shootyourdream.utils;

/**
 * Settings shared by the screens: where the backend lives, the push sender id and the reply code
 * of an expired session.
 */
public interface Constant {

	/**
	 * Base URL of the backend; every request path is appended to it. It points at this machine.
	 */
	String BASE_URL = "http://localhost:8089/api/";

	/**
	 * Sender id used when registering with the push service.
	 */
	String SENDER_ID = "000000000000";

	/**
	 * The "code" of a failed reply whose auth token is unknown or logged out.
	 */
	String SESSION_EXPIRED_CODE = "401";
}
