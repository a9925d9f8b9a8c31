/*
 * Reads a whole HTTP GET response into a UTF-8 string.
 */
package com.lanrozo.sm5app;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleHTTPConnection {

	/** The body of a GET to url, or "" when the request fails. */
	public static String sendByGET(String url) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(15000);
			con.setReadTimeout(15000);
			// A refused connection, a timeout after 15 seconds, or an error status makes this
			// throw, so such responses yield an empty string.
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Runs on success and on failure alike.
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
