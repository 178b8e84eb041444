// Stand-in for the web server behind settings.web.link, written for this project: it keeps uploads in a folder and serves them back.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * POST ?name=NAME&player=PLAYER stores the body as NAME.dat in the folder and answers with what it
 * stored; GET ?name=NAME serves it back, 404 for an unknown name. Start: Web PORT FOLDER.
 */
public class Web {
	public static HttpServer start(int port, final File folder) throws IOException {
		folder.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String name = new File(query(exchange, "name")).getName();
			File file = new File(folder, name + ".dat");
			byte[] answer;
			if (exchange.getRequestMethod().equals("POST")) {
				Files.write(file.toPath(), exchange.getRequestBody().readAllBytes());
				answer = ("Stored " + name + " (" + file.length() + " bytes) from " + query(exchange, "player")).getBytes();
			} else if (file.exists()) {
				answer = Files.readAllBytes(file.toPath());
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		return server;
	}

	private static String query(HttpExchange exchange, String key) {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&"))
			if (pair.startsWith(key + "="))
				return URLDecoder.decode(pair.substring(key.length() + 1), java.nio.charset.StandardCharsets.UTF_8);
		return "";
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Web stand-in on http://127.0.0.1:" + args[0] + "/ keeping files in " + args[1]);
	}
}
