/*
 * Stand-in for the app's backend (config host, usage analytics, login, message posting) and for
 * the feed servers the sample config names. A plain JDK HTTP server on this machine, run as
 *   java stubs/backend/Backend.java
 * from the project root; the port is the one of cyvotiaHost in src/main/assets/config.json.
 * It serves the files under stubs/backend/data.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

	static final Path DATA = Paths.get("stubs/backend/data");
	static final Path CONFIG = Paths.get("src/main/assets/config.json");
	static String buildId;

	public static void main(String[] args) throws Exception {
		String config = Files.readString(CONFIG);
		Matcher host = Pattern.compile("\"cyvotiaHost\"\\s*:\\s*\"[a-z]+://([^:/\"]+):(\\d+)").matcher(config);
		if (!host.find()) {
			throw new IllegalStateException("cyvotiaHost in " + CONFIG + " names no port");
		}
		Matcher build = Pattern.compile("\"buildID\"\\s*:\\s*\"([^\"]*)\"").matcher(config);
		buildId = build.find() ? build.group(1) : "";
		HttpServer server = HttpServer.create(new InetSocketAddress(host.group(1), Integer.parseInt(host.group(2))), 0);
		server.createContext("/", Backend::handle);
		server.start();
		System.out.println("Backend stand-in on http://" + host.group(1) + ":" + host.group(2));
	}

	static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		System.out.println(exchange.getRequestMethod() + " " + uri);
		try {
			if (path.startsWith("/analytics/")) {
				send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/login")) {
				Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
				Properties account = new Properties();
				try (InputStream in = Files.newInputStream(DATA.resolve("account.properties"))) {
					account.load(in);
				}
				boolean ok = account.getProperty("username", "").equals(form.get("username"))
						&& account.getProperty("password", "").equals(form.get("password"));
				send(exchange, 200, "application/json", ("{\"authenticated\": " + ok + "}").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/message")) {
				System.out.println("  message post, " + exchange.getRequestHeaders().getFirst("Content-Type") + ", " + body.length + " bytes:");
				System.out.println(printable(body));
				send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/config/" + buildId + "/config.json")) {
				send(exchange, 200, "application/json", Files.readAllBytes(CONFIG));
			} else {
				Path file = DATA.resolve(path.substring(1));
				if (!Files.isRegularFile(file)) {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, type(file.toString()), Files.readAllBytes(file));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Map<String, String> form(String body) {
		Map<String, String> values = new HashMap<>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	/** The text of a post, with binary parts (such as a picture) shown as their length. */
	static String printable(byte[] body) {
		StringBuilder out = new StringBuilder();
		for (String line : new String(body, StandardCharsets.ISO_8859_1).split("\r\n")) {
			out.append(line.chars().allMatch(c -> c >= 32 && c < 127 || c == '\t') ? line : "[" + line.length() + " bytes of data]").append('\n');
		}
		return out.toString();
	}

	static String type(String name) {
		if (name.endsWith(".rss")) {
			return "application/rss+xml";
		} else if (name.endsWith(".png")) {
			return "image/png";
		}
		return "application/octet-stream";
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
