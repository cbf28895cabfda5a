package com.cyvotia.app708813;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Local HTTP server on a free loopback port standing in for the feed servers and the backend in
 * tests: each path answers with its status, type and body; requests are recorded.
 */
public class TestServer implements AutoCloseable {

	/**
	 * One recorded request. uri keeps the query string, and contentType is null when the request
	 * carried no such header.
	 */
	public static final class Request {
		public final String method;
		public final String uri;
		public final String contentType;
		public final byte[] body;

		Request(String method, String uri, String contentType, byte[] body) {
			this.method = method;
			this.uri = uri;
			this.contentType = contentType;
			this.body = body;
		}
	}

	private static final class Answer {
		final int status;
		final String type;
		final byte[] body;

		Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private final HttpServer server;
	private final Map<String, Answer> answers = new ConcurrentHashMap<String, Answer>();
	public final List<Request> requests = new CopyOnWriteArrayList<Request>();

	public TestServer() throws Exception {
		// Port 0 lets the OS choose a free port; the second 0 asks for the default backlog.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The body is drained before answering, so even a GET is recorded with an empty array
			// rather than unread input.
			in.transferTo(body);
			requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
					exchange.getRequestHeaders().getFirst("Content-Type"), body.toByteArray()));
			Answer answer = answers.get(exchange.getRequestURI().getPath());
			if (answer == null) {
				answer = new Answer(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
			exchange.getResponseHeaders().set("Content-Type", answer.type);
			// For HttpServer, -1 means no response body and 0 would mean chunked streaming. An
			// empty answer therefore sends -1, and the write below writes nothing.
			exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer.body);
			}
		});
		server.start();
	}

	/** Base url, e.g. http://127.0.0.1:40123 */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public TestServer answer(String path, int status, String type, byte[] body) {
		answers.put(path, new Answer(status, type, body));
		return this;
	}

	public TestServer answer(String path, String type, String body) {
		return answer(path, 200, type, body.getBytes(StandardCharsets.UTF_8));
	}

	/** Requests whose path starts with the prefix. */
	public int count(String prefix) {
		// Matching runs on the raw uri, query included. For example, count("/feeds/") counts both
		// /feeds/news.rss and /feeds/album.rss.
		int n = 0;
		for (Request r : requests) {
			if (r.uri.startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}

	@Override
	public void close() {
		// A delay of 0 stops the server at once, without waiting for exchanges in progress.
		server.stop(0);
	}
}
