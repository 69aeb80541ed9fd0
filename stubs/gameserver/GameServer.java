// Stand-in for the game's server (it can't be had): takes the POST of a device's push token,
// keeps each device's latest token, prints the pair and answers with it.
// Start: java -cp target/classes gameserver.GameServer <port>
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
	public static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/nightmare_android/index.php/api/users/addDeviceToken", GameServer::addDeviceToken);
		server.start();
	}

	private static void addDeviceToken(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> fields = new HashMap<String, String>();
		if (contentType != null && contentType.contains("boundary=")) {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String boundary = "--" + contentType.replaceAll(".*boundary=([^;]+).*", "$1");
			for (String part : body.split(boundary)) {
				int name = part.indexOf("name=\"");
				int value = part.indexOf("\r\n\r\n");
				if (name >= 0 && value > name)
					fields.put(part.substring(name + 6, part.indexOf('"', name + 6)),
							part.substring(value + 4, part.lastIndexOf("\r\n")));
			}
		}
		String regId = fields.get("reg_id");
		String deviceId = fields.get("device_id");
		int status = 400;
		String answer = "reg_id and device_id are required";
		if (regId != null && deviceId != null) {
			tokens.put(deviceId, regId);
			answer = "device_id=" + deviceId + " reg_id=" + regId;
			System.out.println(answer);
			status = 200;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
