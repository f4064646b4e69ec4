/*
 * Loads the category tree and posts from classpath resources, indexes every category recursively
 * (slug to name, id to slug) and serves them from one loopback handler. Image requests map posted
 * category ids to slugs, and feeds take ten posts a page, sorted newest first by comparing date
 * strings. The start fails if a resource is missing or its JSON is malformed.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the site's news server (a WordPress site with a theme's scripts), serving the
 * category tree and the posts of stubs/resources/stubs on a loopback port:
 * GET wp-content/themes/mapeo/getTree.php, POST wp-content/themes/mapeo/getImages.php and
 * GET category/SLUG/feed?paged=N (RSS 2.0, newest first, 404 past the last page).
 * Run alone: mvn -q test-compile exec:exec@server
 */
public class NewsServer {
	static final int PER_PAGE = 10;
	private static final Pattern FEED = Pattern.compile("/category/([^/]+)/feed/?");

	private final HttpServer server;
	private final String tree;
	private final JSONArray posts;
	private final Map<String, String> names = new HashMap<String, String>();
	private final Map<Integer, String> slugs = new HashMap<Integer, String>();

	public NewsServer(int port) throws IOException, JSONException {
		tree = read("tree.json");
		posts = new JSONArray(read("posts.json"));
		index(new JSONArray(tree));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base URL that Connector.SERVER takes. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		NewsServer server = new NewsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("News server at " + server.url());
	}

	private void index(JSONArray categories) throws JSONException {
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			names.put(category.getString("slug"), category.getString("name"));
			slugs.put(category.getInt("id"), category.getString("slug"));
			JSONArray children = category.optJSONArray("children");
			if (children != null) {
				index(children);
			}
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Matcher feed = FEED.matcher(path);
		try {
			if (path.equals("/wp-content/themes/mapeo/getTree.php")) {
				send(exchange, 200, "application/json", tree);
			} else if (path.equals("/wp-content/themes/mapeo/getImages.php")) {
				JSONArray ids = new JSONArray(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
				JSONArray images = new JSONArray();
				for (int i = 0; i < ids.length(); i++) {
					for (JSONObject post : postsOf(slugs.get(ids.getInt(i)))) {
						images.put(url() + post.getString("image"));
					}
				}
				send(exchange, 200, "application/json", images.toString());
			} else if (feed.matches() && names.containsKey(feed.group(1))) {
				String paged = exchange.getRequestURI().getQuery();
				// Only a query that begins with paged= sets the page, so "x=1&paged=2" gives page
				// 1 and "paged=2&x=1" gives a 400. A real WordPress site reads paged wherever it
				// appears in the query.
				int page = paged != null && paged.startsWith("paged=") ? Integer.parseInt(paged.substring(6)) : 1;
				List<JSONObject> all = postsOf(feed.group(1));
				int from = (page - 1) * PER_PAGE;
				if (page < 1 || from >= all.size()) {
					send(exchange, 404, "text/plain", "Not found");
				} else {
					send(exchange, 200, "application/rss+xml; charset=UTF-8",
							rss(feed.group(1), all.subList(from, Math.min(from + PER_PAGE, all.size()))));
				}
			} else {
				send(exchange, 404, "text/plain", "Not found");
			}
		} catch (JSONException | java.text.ParseException | NumberFormatException e) {
			send(exchange, 400, "text/plain", e.toString());
		}
	}

	/** The posts in that category, newest first. */
	private List<JSONObject> postsOf(String slug) throws JSONException {
		List<JSONObject> result = new ArrayList<JSONObject>();
		for (int i = 0; i < posts.length(); i++) {
			JSONObject post = posts.getJSONObject(i);
			JSONArray categories = post.getJSONArray("categories");
			for (int j = 0; j < categories.length(); j++) {
				if (categories.getString(j).equals(slug)) {
					result.add(post);
				}
			}
		}
		result.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
		return result;
	}

	private String rss(String slug, List<JSONObject> page) throws JSONException, java.text.ParseException {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		in.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat out = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		out.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">\n<channel>\n");
		xml.append("<title>").append(escape(names.get(slug))).append("</title>\n");
		xml.append("<link>").append(url()).append("category/").append(slug).append("/</link>\n");
		for (JSONObject post : page) {
			String link = url() + "?p=" + post.getInt("id");
			xml.append("<item>\n<title>").append(escape(post.getString("title"))).append("</title>\n");
			xml.append("<link>").append(link).append("</link>\n");
			xml.append("<guid isPermaLink=\"false\">").append(link).append("</guid>\n");
			xml.append("<pubDate>").append(out.format(in.parse(post.getString("date")))).append("</pubDate>\n");
			JSONArray categories = post.getJSONArray("categories");
			for (int j = 0; j < categories.length(); j++) {
				xml.append("<category>").append(escape(names.get(categories.getString(j)))).append("</category>\n");
			}
			xml.append("<content:encoded>").append(escape(post.getString("body"))).append("</content:encoded>\n</item>\n");
		}
		return xml.append("</channel>\n</rss>\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String read(String name) throws IOException {
		return new String(readAll(NewsServer.class.getResourceAsStream(name)), StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		in.close();
		return bytes.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
