package com.ixnetra.shootyourdream.utils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Checks for the text that users type in and for links that come from the backend.
 */
public class ValidationUtil {

	private static final String EMAIL_PATTERN = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";

	/**
	 * @return true when the text is not null and not blank
	 */
	public static boolean isValidText(String text) {
		return text != null && text.trim().length() > 0;
	}

	/**
	 * @return true for an address like name@domain.tld
	 */
	public static boolean isValidEmail(String email) {
		return email != null && email.matches(EMAIL_PATTERN);
	}

	/**
	 * @return true for an http or https URL with a host
	 */
	public static boolean isValidURL(String url) {
		if (!isValidText(url)) {
			return false;
		}
		try {
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& uri.getHost() != null;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * @return true when the search keyword is not blank
	 */
	public static boolean isValidSearchKeyword(String keyword) {
		return isValidText(keyword);
	}

	/**
	 * @return true when the price holds digits only
	 */
	public static boolean isValidHarga(String harga) {
		// Digits only: "1.500", "-5" and the empty string fail, while "0" passes.
		return harga != null && harga.matches("[0-9]+");
	}

	/**
	 * @return true when the product name is not blank
	 */
	public static boolean isValidProduct(String product) {
		return isValidText(product);
	}

	/**
	 * @return true when the store name is not blank
	 */
	public static boolean isValidToko(String toko) {
		return isValidText(toko);
	}

	/**
	 * @return true when the name is not blank
	 */
	public static boolean isValidName(String name) {
		return isValidText(name);
	}
}
