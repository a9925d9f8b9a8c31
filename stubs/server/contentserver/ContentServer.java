/*
 * Stand-in for the app's content server, a WordPress-style JSON API at catalog.example,
 * sms-host.example, www.content-api.example (https) and posts.example, none of which exists here.
 * It listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, keystore stub.p12), answers the same
 * paths on both whatever the host name, and computes every answer from its data (content.json, or
 * the data a test hands it). The JVM settings in the pom's surefire argLine point the host names
 * (hosts) and the trust store (stub.p12) here.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentServer {

	public static final String DATA_FILE = "stubs/server/content.json";
	private static final String KEYSTORE = "stubs/server/stub.p12";
	private static final char[] PASSWORD = "stubpass".toCharArray();
	/** Image sizes of a post's thumbnail_images, as width and height. */
	private static final String[][] SIZES = {
			{"full", "800", "600"}, {"large", "640", "480"}, {"medium", "300", "225"}, {"thumbnail", "150", "150"}};
	private static final Pattern IMAGE = Pattern.compile("/images/([\\w-]+)-(\\d+)x(\\d+)\\.png");

	/** Serves content.json. */
	public static void start() throws Exception {
		start(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
	}

	/**
	 * Serves the given data: {"sname":…, "categories":[{"slug","title"}], "posts":[{"id","title",
	 * "content","url","categories":[slugs],"tags":[slugs],"image":name}]}. The ports are bound once
	 * a JVM (kept in the system properties, which every test class loader shares); a later call
	 * swaps the data.
	 */
	public static void start(String json) throws Exception {
		HttpHandler handler = new Api(new JSONObject(json));
		for (boolean https : new boolean[] {false, true}) {
			String key = "contentserver." + (https ? "https" : "http");
			HttpServer server = (HttpServer) System.getProperties().get(key);
			if (server == null) {
				server = https ? httpsServer() : HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				server.start();
				System.getProperties().put(key, server);
			} else {
				server.removeContext("/");
			}
			server.createContext("/", handler);
		}
	}

	private static HttpServer httpsServer() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(KEYSTORE)) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		return server;
	}

	private static class Api implements HttpHandler {
		private final JSONObject data;
		/** The posts, newest (highest id) first. */
		private final List<JSONObject> posts = new ArrayList<>();

		Api(JSONObject data) throws JSONException {
			this.data = data;
			JSONArray all = data.optJSONArray("posts");
			for (int i = 0; all != null && i < all.length(); i++) {
				posts.add(all.getJSONObject(i));
			}
			posts.sort((a, b) -> Integer.compare(b.optInt("id"), a.optInt("id")));
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String path = exchange.getRequestURI().getPath();
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				Matcher image = IMAGE.matcher(path);
				if (image.matches()) {
					send(exchange, 200, "image/png", png(image.group(1),
							Integer.parseInt(image.group(2)), Integer.parseInt(image.group(3))));
					return;
				}
				String answer = answer(path.replaceAll("/+$", ""), query);
				if (answer == null) {
					send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				} else {
					String type = path.endsWith("smsad.php") ? "text/html" : "application/json";
					send(exchange, 200, type + "; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
				}
			} catch (Exception e) {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		}

		private String answer(String path, Map<String, String> query) throws JSONException {
			switch (path) {
			case "/api/get_category_index":
				JSONArray categories = new JSONArray();
				JSONArray all = data.optJSONArray("categories");
				for (int i = 0; all != null && i < all.length(); i++) {
					JSONObject category = all.getJSONObject(i);
					categories.put(new JSONObject().put("slug", category.getString("slug"))
							.put("title", category.getString("title"))
							.put("post_count", select("categories", category.getString("slug")).size()));
				}
				return new JSONObject().put("status", "ok").put("count", categories.length())
						.put("categories", categories).toString();
			case "/smssign.php":
				return new JSONObject().put("sname", data.optString("sname")).toString();
			case "/smsad.php":
				return "<html><body><p>" + data.optString("ad", "Messages every day") + "</p></body></html>";
			case "/mobkapi/get_recent_posts":
				return page(posts, query);
			case "/mobkapi/get_category_posts":
				return page(select("categories", query.get("slug")), query);
			case "/mobkapi/get_tag_posts":
				return page(select("tags", query.get("slug")), query);
			case "/mobkapi/get_search_results":
				String search = String.valueOf(query.get("search")).toLowerCase(Locale.ROOT);
				List<JSONObject> found = new ArrayList<>();
				for (JSONObject post : posts) {
					if ((post.optString("title") + "\n" + post.optString("content")).toLowerCase(Locale.ROOT).contains(search)) {
						found.add(post);
					}
				}
				return page(found, query);
			case "/mobkapi/get_post":
				for (JSONObject post : posts) {
					if (String.valueOf(post.optInt("id")).equals(query.get("post_id"))) {
						return new JSONObject().put("status", "ok").put("post", json(post)).toString();
					}
				}
				return new JSONObject().put("status", "error").put("error", "Not found.").toString();
			default:
				return null;
			}
		}

		/** The posts whose list under field (categories or tags) holds slug. */
		private List<JSONObject> select(String field, String slug) {
			List<JSONObject> selected = new ArrayList<>();
			for (JSONObject post : posts) {
				JSONArray slugs = post.optJSONArray(field);
				for (int i = 0; slugs != null && i < slugs.length(); i++) {
					if (slugs.optString(i).equals(slug)) {
						selected.add(post);
						break;
					}
				}
			}
			return selected;
		}

		/** One page of the posts: count a page (10 when not given), page 1 when not given. */
		private String page(List<JSONObject> selected, Map<String, String> query) throws JSONException {
			int count = number(query.get("count"), 10);
			int page = number(query.get("page"), 1);
			JSONArray items = new JSONArray();
			for (int i = (page - 1) * count; i >= 0 && i < selected.size() && i < page * count; i++) {
				items.put(json(selected.get(i)));
			}
			return new JSONObject().put("status", "ok").put("count", items.length())
					.put("count_total", selected.size())
					.put("pages", (selected.size() + count - 1) / count).put("posts", items).toString();
		}

		private static JSONObject json(JSONObject post) throws JSONException {
			JSONObject json = new JSONObject().put("id", post.getInt("id")).put("title", post.getString("title"))
					.put("content", post.getString("content")).put("url", post.getString("url"));
			String image = post.optString("image", "");
			if (!image.isEmpty()) {
				JSONObject images = new JSONObject();
				for (String[] size : SIZES) {
					images.put(size[0], new JSONObject().put("url",
							"http://posts.example/images/" + image + "-" + size[1] + "x" + size[2] + ".png"));
				}
				json.put("thumbnail_images", images);
			}
			return json;
		}
	}

	private static int number(String value, int otherwise) {
		try {
			return value == null ? otherwise : Math.max(1, Integer.parseInt(value));
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return query;
	}

	/** A width × height PNG, filled with a colour taken from the image's name. */
	private static byte[] png(String name, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f)));
		graphics.fillRect(0, 0, width, height);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
