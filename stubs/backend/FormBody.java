// Part of the stand-in for the app's backend (the real server cannot be had): reads request bodies.
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parameters and attached files of one request body, either form-encoded
 * (application/x-www-form-urlencoded) or multipart/form-data.
 */
class FormBody {
	private static final byte[] CRLF = {'\r', '\n'};
	private static final byte[] BLANK_LINE = {'\r', '\n', '\r', '\n'};

	private final Map<String, String> params = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();

	FormBody(String contentType, byte[] body) {
		String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
		if (type.startsWith("multipart/form-data")) {
			String boundary = attribute(contentType, "boundary");
			if (boundary != null) parseMultipart(boundary, body);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The text parameter, or "" when it was not sent. */
	String get(String name) {
		return params.getOrDefault(name, "");
	}

	/** The content of the attached file, or null when none was sent. */
	byte[] file(String name) {
		return files.get(name);
	}

	private void parseForm(String body) {
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** Parts are separated by "--boundary"; each has headers, a blank line, then its data. */
	private void parseMultipart(String boundary, byte[] body) {
		byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, first, 0);
		if (pos < 0) return;
		pos += first.length;
		// "--" right after a delimiter closes the body
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			int headerStart = indexOf(body, CRLF, pos) + 2;
			int headerEnd = indexOf(body, BLANK_LINE, headerStart);
			if (headerStart < 2 || headerEnd < 0) return;
			int next = indexOf(body, delimiter, headerEnd + 4);
			if (next < 0) return;
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			String name = attribute(headers, "name");
			byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next);
			if (name != null) {
				if (attribute(headers, "filename") != null) files.put(name, data);
				else params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next + delimiter.length;
		}
	}

	/** The value of key="value" (or key=value) in a header line, or null. */
	private static String attribute(String header, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=(?:\"([^\"]*)\"|([^;\\s]+))").matcher(header);
		if (!m.find()) return null;
		return m.group(1) != null ? m.group(1) : m.group(2);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
