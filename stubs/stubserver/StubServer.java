// Stand-in for the outside services that can't be had here, in one small HTTP server: the game box's
// list (c=box&a=getlist) and its icons, the behaviour log (c=pluginlog&a=write, which keeps each posted
// record) and the billing (activation) service at /billing/active. The programs reach it through the
// JVM's http.proxyHost/http.proxyPort settings; their own URLs stay as they are.
// Billing answers unpaid; only a test's own call to answerBilling can make it answer otherwise.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubServer implements HttpHandler {
	private static final String UNPAID = "hRet=1\r\nstatus=1101\r\n";

	private final HttpServer server;
	private final List<Map<String, String>> logRecords = new CopyOnWriteArrayList<>();
	private volatile String billingAnswer = UNPAID;

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts the server on the port, or on a free one for 0. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in services on 127.0.0.1:" + stub.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The records posted to the behaviour log, in the order they came. */
	public List<Map<String, String>> getLogRecords() {
		return logRecords;
	}

	/** For a test's own call: what billing answers from now on. */
	public void answerBilling(String hRet, String status) {
		billingAnswer = "hRet=" + hRet + "\r\nstatus=" + status + "\r\n";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		byte[] answer = null;
		String type = "application/json";
		if (path.startsWith("/androidplus/icons/")) {
			answer = resource("icons/" + path.substring(path.lastIndexOf('/') + 1));
			type = "image/png";
		} else if (path.equals("/androidplus/") && "box".equals(query.get("c")) && "getlist".equals(query.get("a"))) {
			answer = resource("apps.json");
		} else if (path.equals("/androidplus/") && "pluginlog".equals(query.get("c")) && "write".equals(query.get("a"))) {
			logRecords.add(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			answer = "{\"result\":1}".getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/billing/active")) {
			answer = billingAnswer.getBytes(StandardCharsets.US_ASCII);
			type = "text/plain";
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
		}
		exchange.close();
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream(name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> values = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return values;
	}
}
