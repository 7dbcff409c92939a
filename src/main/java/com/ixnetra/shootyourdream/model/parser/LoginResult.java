package com.ixnetra.shootyourdream.model.parser;

/**
 * Reply of user/login: the new auth token and the user's name, email and phone.
 */
public class LoginResult extends GeneralResult {
	/**
	 * There is no logInfos override, so logging this result prints only the common fields and
	 * never the token.
	 */
	private String authToken;
	private String name;
	private String email;
	private String phone;

	/**
	 * @return the authToken
	 */
	public String getAuthToken() {
		return authToken;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

}
