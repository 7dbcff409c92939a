package com.ixnetra.shootyourdream.model.parser;

import android.util.Log;

/**
 * Reply of user/profile: the user's profile. birthdate is yyyy-MM-dd and gender is F or M.
 */
public class GetProfileResult extends GeneralResult {
	private String name;
	private String email;
	private String company;
	/**
	 * Text as sent, such as "1990-05-21"; ISO8601DateParser.dateFromShortString turns it into a
	 * Date.
	 */
	private String birthdate;
	/**
	 * Kept as the raw letter; nothing here checks that it is F or M.
	 */
	private String gender;
	private String address;
	private String phone;
	private String imageUrl;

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
	 * @return the company
	 */
	public String getCompany() {
		return company;
	}

	/**
	 * @return the birthdate
	 */
	public String getBirthdate() {
		return birthdate;
	}

	/**
	 * @return the gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Logs the common fields, then each profile field.
	 */
	@Override
	public void logInfos() {
		// Every field is logged even when null, which prints "null".
		super.logInfos();
		Log.i(GetProfileResult.class.getSimpleName(), "name = " + name);
		Log.i(GetProfileResult.class.getSimpleName(), "email = " + email);
		Log.i(GetProfileResult.class.getSimpleName(), "company = " + company);
		Log.i(GetProfileResult.class.getSimpleName(), "birthdate = " + birthdate);
		Log.i(GetProfileResult.class.getSimpleName(), "gender = " + gender);
		Log.i(GetProfileResult.class.getSimpleName(), "address = " + address);
		Log.i(GetProfileResult.class.getSimpleName(), "phone = " + phone);
		Log.i(GetProfileResult.class.getSimpleName(), "imageUrl = " + imageUrl);
	}

}
