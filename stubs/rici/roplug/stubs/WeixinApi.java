/*
 * Stand-in for WeChat's public account API, the two calls that RemoteMessageHandler makes for the
 * QR code: POST /cgi-bin/token (form appid, secret) gives an access_token for that app, and
 * POST /cgi-bin/qrcode/create?access_token=... (JSON with action_info.scene.scene_id) gives a
 * ticket and the QR code's url for that scene. HTTP on loopback, on a free port.
 */
package rici.roplug.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class WeixinApi {
	private final HttpServer server;
	private final Map<String, String> tokens = new HashMap<String, String>();

	public WeixinApi() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cgi-bin/token", this::token);
		server.createContext("/cgi-bin/qrcode/create", this::qrcode);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void close() {
		server.stop(0);
	}

	private synchronized void token(HttpExchange exchange) throws java.io.IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			String[] parts = pair.split("=", 2);
			form.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
		}
		String appId = form.get("appid");
		// Any non-empty appid and secret gets a token here, whereas WeChat checks the pair and
		// rejects a wrong secret.
		if (appId == null || appId.isEmpty() || form.get("secret") == null || form.get("secret").isEmpty()) {
			answer(exchange, "{\"errcode\":40013,\"errmsg\":\"invalid appid\"}");
			return;
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		// Tokens stay valid for as long as this stub runs, whereas WeChat's access_token stops
		// working after expires_in seconds.
		tokens.put(token, appId);
		answer(exchange, "{\"access_token\":\"" + token + "\",\"expires_in\":7200}");
	}

	private synchronized void qrcode(HttpExchange exchange) throws java.io.IOException {
		String query = exchange.getRequestURI().getQuery();
		String token = query == null ? "" : query.replace("access_token=", "");
		if (!tokens.containsKey(token)) {
			answer(exchange, "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}");
			return;
		}
		try {
			JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			String scene = body.getJSONObject("action_info").getJSONObject("scene").getString("scene_id");
			String ticket = tokens.get(token) + "-" + scene;
			answer(exchange, new JSONObject().put("ticket", ticket).put("expire_seconds", body.optInt("expire_seconds"))
					.put("url", baseUrl() + "/q/" + ticket).toString());
		} catch (Exception e) {
			answer(exchange, "{\"errcode\":40053,\"errmsg\":\"invalid action info\"}");
		}
	}

	private static void answer(HttpExchange exchange, String json) throws java.io.IOException {
		byte[] data = json.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
