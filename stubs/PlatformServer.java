// Stand-in for the platform server that the payment SDK talks to: it takes the payment sync
// (/ssid), the order log (/orderlog) and the game log (/gamelog), answers gift codes (/gift) from
// gift_codes.properties, and serves the more-games page (/moregame). It logs every request.
// Run from the project root: java stubs/PlatformServer.java [port] [gift codes file]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PlatformServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Properties gifts = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(
				args.length > 1 ? args[1] : "stubs/gift_codes.properties"), StandardCharsets.UTF_8)) {
			gifts.load(in);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			System.out.println(exchange.getRequestMethod() + " " + path + " " + form);
			switch (path) {
			case "/ssid":
			case "/orderlog":
			case "/gamelog":
				answer(exchange, 200, "ok");
				break;
			case "/gift":
				String gift = gifts.getProperty(String.valueOf(form.get("code")));
				answer(exchange, gift == null ? 404 : 200, gift == null ? "unknown code" : gift);
				break;
			case "/moregame":
				answer(exchange, 200, "<html><body><h1>More games</h1></body></html>");
				break;
			default:
				answer(exchange, 404, "not found");
			}
		});
		server.start();
		System.out.println("platform stand-in on http://localhost:" + port);
	}

	private static Map<String, String> parse(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
