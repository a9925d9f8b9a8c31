/*
 * Returns a URL's body as text, or an empty string on failure.
 */
package com.lanrozo.sm5app;

public class JsonUtils {

	public static String getJSONString(String url) {
		return SimpleHTTPConnection.sendByGET(url);
	}
}
