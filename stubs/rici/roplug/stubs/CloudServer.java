/*
 * Stand-in for the vendor's cloud server, which the app reaches through RemoteServerConnecte and
 * JsonUtil. It listens on loopback (port 7305 unless told otherwise), speaks the app's framing and
 * cipher (8 two-digit indexes into "a..z0..9" give the DES key, then Base64 of DES/ECB/PKCS5 of
 * the JSON, ended by "\r\n"), and computes every reply from the request and what it holds: users,
 * sessions, each user's plugs and timers, and a firmware list. Changes are pushed (command 3001)
 * to every connected client of the user. A caller may seed plugs, set a plug's readings, history
 * and online state, delete a timer as another client would, expire the sessions and stop
 * answering heartbeats.
 */
package rici.roplug.stubs;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudServer {
	private static final String KEY_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

	public static class Plug {
		public String id;
		public int type = 700;
		public String name;
		public int online = 1;
		public int switchState = 0;
		public int firmwareType = 1;
		public int firmwareVersion = 1;
		public int upgrading = 0;
		public float voltage, current, power, electricity;
		/** year -> energy; "year" -> month -> energy; "year-month" -> day -> energy */
		public final Map<String, String> years = new LinkedHashMap<String, String>();
		public final Map<String, Map<String, String>> months = new HashMap<String, Map<String, String>>();
		public final Map<String, Map<String, String>> days = new HashMap<String, Map<String, String>>();
	}

	static class User {
		int id;
		String name;
		String password;
		final Map<String, Plug> plugs = new LinkedHashMap<String, Plug>();
		final Map<Integer, JSONObject> timers = new LinkedHashMap<Integer, JSONObject>();
	}

	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final Set<String> expired = new HashSet<String>();
	private final Map<Socket, User> clients = new HashMap<Socket, User>();
	public final Map<Integer, Integer> firmwares = new HashMap<Integer, Integer>();
	private final ServerSocket serverSocket;
	private int nextUserId = 1;
	private int nextTimerId = 1;
	private volatile boolean answerHeartbeats = true;

	public CloudServer(int port) throws Exception {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		firmwares.put(1, 2);
		Thread acceptor = new Thread("cloud-server") {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket client = serverSocket.accept();
						new Thread("cloud-client") {
							@Override
							public void run() {
								serve(client);
							}
						}.start();
					} catch (Exception e) {
						// closed
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void close() throws Exception {
		serverSocket.close();
		synchronized (this) {
			for (Socket client : clients.keySet()) {
				client.close();
			}
			clients.clear();
		}
	}

	// ---- what a caller of the stand-in may do ----

	public synchronized void addUser(String name, String passwordMd5) {
		User user = new User();
		user.id = nextUserId++;
		user.name = name;
		user.password = passwordMd5;
		users.put(name, user);
	}

	public synchronized void deletePlug(String mac) throws Exception {
		User user = owner(mac);
		push(user, notice(101, user.plugs.remove(mac)));
	}

	/** A timer deleted elsewhere, another phone say: only the push reaches this app. */
	public synchronized void deleteTimer(String userName, int id) throws Exception {
		User user = users.get(userName);
		user.timers.remove(id);
		push(user, new JSONObject().put("command", "3001").put("notification_type", "301").put("timer_id", String.valueOf(id)));
	}

	public synchronized Plug addPlug(String userName, String mac, String name) {
		Plug plug = new Plug();
		plug.id = mac;
		plug.name = Base64.getEncoder().encodeToString(name.getBytes());
		users.get(userName).plugs.put(mac, plug);
		return plug;
	}

	public synchronized Plug plug(String mac) {
		for (User user : users.values()) {
			if (user.plugs.containsKey(mac)) {
				return user.plugs.get(mac);
			}
		}
		return null;
	}

	public synchronized void setOnline(String mac, boolean online) throws Exception {
		Plug plug = plug(mac);
		plug.online = online ? 1 : 0;
		push(owner(mac), notice(201, plug).put("online_state", String.valueOf(plug.online)));
	}

	public synchronized void expireSessions() {
		expired.addAll(sessions.keySet());
	}

	public void setAnswerHeartbeats(boolean answer) {
		answerHeartbeats = answer;
	}

	public synchronized boolean hasUser(String name) {
		return users.containsKey(name);
	}

	// ---- protocol ----

	private void serve(Socket client) {
		try {
			InputStream in = client.getInputStream();
			StringBuilder text = new StringBuilder();
			int b;
			while ((b = in.read()) != -1) {
				text.append((char) b);
				if (text.length() > 1 && text.charAt(text.length() - 2) == '\r' && b == '\n') {
					JSONObject request = new JSONObject(decode(text.toString().trim()));
					text.setLength(0);
					JSONObject reply;
					synchronized (this) {
						reply = handle(client, request);
					}
					if (reply != null) {
						send(client, reply);
					}
				}
			}
		} catch (Exception e) {
			// client gone
		} finally {
			synchronized (this) {
				clients.remove(client);
			}
		}
	}

	private JSONObject handle(Socket client, JSONObject request) throws Exception {
		int command = Integer.parseInt(request.getString("command"));
		JSONObject reply = new JSONObject().put("command", String.valueOf(command)).put("error_code", "0");
		if (command == 3000) {
			return answerHeartbeats ? reply : null;
		}
		if (command == 2000) {
			String account = request.getString("account");
			if (users.containsKey(account)) {
				return reply.put("error_code", "-8");
			}
			addUser(account, request.getString("password"));
			return reply.put("account", account).put("user_id", String.valueOf(users.get(account).id));
		}
		if (command == 2001) {
			User user = users.get(request.optString("account"));
			if (user == null || !user.password.equals(request.optString("password"))) {
				return reply.put("error_code", "-2");
			}
			String token = UUID.randomUUID().toString();
			sessions.put(token, user);
			clients.put(client, user);
			JSONArray list = new JSONArray();
			for (Map.Entry<Integer, Integer> firmware : firmwares.entrySet()) {
				list.put(new JSONObject().put("firmware_type", String.valueOf(firmware.getKey()))
						.put("firmware_version", String.valueOf(firmware.getValue())));
			}
			reply.put("session_token", token).put("user_id", String.valueOf(user.id)).put("account", user.name)
					.put("firmwares", list);
			return devices(reply, user.plugs.values());
		}
		String token = request.optString("session_token");
		if (expired.contains(token)) {
			return reply.put("error_code", "-6");
		}
		User user = sessions.get(token);
		if (user == null) {
			return reply.put("error_code", "-5");
		}
		clients.put(client, user);
		Plug plug = user.plugs.get(request.optString("device_id"));
		switch (command) {
		case 2002:
			if (!user.password.equals(request.optString("password"))) {
				return reply.put("error_code", "-2");
			}
			user.password = request.getString("new_password");
			return reply;
		case 2100:
			return devices(reply, user.plugs.values());
		case 2101: {
			List<Plug> added = new ArrayList<Plug>();
			JSONArray results = new JSONArray();
			JSONArray list = request.getJSONArray("devices");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				String mac = item.getString("device_id");
				JSONObject result = new JSONObject().put("device_id", mac).put("device_type", item.getString("device_type"));
				if (plug(mac) != null) {
					results.put(result.put("result", "-9"));
					continue;
				}
				Plug newPlug = new Plug();
				newPlug.id = mac;
				newPlug.type = Integer.parseInt(item.getString("device_type"));
				newPlug.name = item.getString("device_name").replace("\n", "");
				newPlug.firmwareType = Integer.parseInt(item.optString("firmware_type", "1"));
				newPlug.firmwareVersion = Integer.parseInt(item.optString("firmware_version", "1"));
				user.plugs.put(mac, newPlug);
				added.add(newPlug);
				results.put(describe(newPlug).put("result", "0"));
			}
			send(client, reply.put("total", String.valueOf(list.length())).put("devices", results));
			if (!added.isEmpty()) {
				push(user, devices(new JSONObject().put("command", "3001").put("notification_type", "100"), added));
			}
			return null;
		}
		case 2200: case 2201: case 2202: case 2203: case 2204: case 2205:
		case 2300: case 2301: case 2302: case 2303: case 2304:
			return reply.put("device_id", request.optString("device_id"));
		case 2507: {
			JSONArray list = new JSONArray(user.timers.values());
			return reply.put("total", String.valueOf(list.length())).put("timers", list);
		}
		case 2508: case 2510: {
			JSONObject timer = request.getJSONObject("timer");
			int id = command == 2508 ? nextTimerId++ : Integer.parseInt(timer.getString("timer_id"));
			if (command == 2510 && !user.timers.containsKey(id)) {
				return reply.put("error_code", "-1");
			}
			timer.put("timer_id", String.valueOf(id));
			user.timers.put(id, timer);
			send(client, reply.put("timer", timer));
			push(user, new JSONObject().put("command", "3001")
					.put("notification_type", command == 2508 ? "300" : "302").put("timer", timer));
			return null;
		}
		case 2509: {
			String id = request.getString("timer_id");
			if (user.timers.remove(Integer.valueOf(id)) == null) {
				return reply.put("error_code", "-1");
			}
			send(client, reply.put("timer_id", id));
			push(user, new JSONObject().put("command", "3001").put("notification_type", "301").put("timer_id", id));
			return null;
		}
		}
		// the rest act on one of the user's plugs
		if (plug == null) {
			return reply.put("error_code", "-7");
		}
		reply.put("device_id", plug.id).put("device_type", String.valueOf(plug.type));
		switch (command) {
		case 2500:
			if (plug.online == 0) {
				return reply.put("error_code", "-3");
			}
			return reply.put("electric_voltage", String.valueOf(plug.voltage))
					.put("electric_current", String.valueOf(plug.current)).put("power", String.valueOf(plug.power))
					.put("electricity", String.valueOf(plug.electricity))
					.put("switch_state", String.valueOf(plug.switchState));
		case 2501:
			return history(reply, plug.years, "year", null);
		case 2502:
			return history(reply, plug.months.get(request.getString("date")), "month", request.getString("date"));
		case 2503:
			return history(reply, plug.days.get(request.getString("date")), "day", request.getString("date"));
		case 2504:
			if (plug.online == 0) {
				return reply.put("error_code", "-3");
			}
			plug.switchState = Integer.parseInt(request.getString("switch_state"));
			send(client, reply.put("switch_state", String.valueOf(plug.switchState)));
			push(user, notice(202, plug).put("switch_state", String.valueOf(plug.switchState)));
			return null;
		case 2505:
			plug.name = request.getString("device_name").replace("\n", "");
			send(client, reply.put("device_name", plug.name));
			push(user, notice(102, plug).put("device_name", plug.name));
			return null;
		case 2506:
			user.plugs.remove(plug.id);
			send(client, reply);
			push(user, notice(101, plug));
			return null;
		case 2511: {
			Integer version = firmwares.get(plug.firmwareType);
			if (version == null || plug.online == 0) {
				return reply.put("error_code", version == null ? "-1" : "-3");
			}
			plug.upgrading = 1;
			send(client, reply);
			push(user, notice(204, plug));
			plug.upgrading = 0;
			plug.firmwareVersion = version;
			push(user, notice(203, plug).put("result", "0"));
			return null;
		}
		default:
			return reply.put("error_code", "-1");
		}
	}

	private JSONObject describe(Plug plug) throws Exception {
		return new JSONObject().put("device_id", plug.id).put("device_type", String.valueOf(plug.type))
				.put("device_name", plug.name).put("online_state", String.valueOf(plug.online))
				.put("switch_state", String.valueOf(plug.switchState))
				.put("firmware_type", String.valueOf(plug.firmwareType))
				.put("firmware_version", String.valueOf(plug.firmwareVersion))
				.put("upgrading_firmware_state", String.valueOf(plug.upgrading));
	}

	private JSONObject devices(JSONObject reply, Iterable<Plug> plugs) throws Exception {
		JSONArray list = new JSONArray();
		for (Plug plug : plugs) {
			list.put(describe(plug));
		}
		return reply.put("total", String.valueOf(list.length())).put("devices", list);
	}

	private JSONObject history(JSONObject reply, Map<String, String> data, String key, String date) throws Exception {
		JSONArray list = new JSONArray();
		if (data != null) {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				list.put(new JSONObject().put(key, entry.getKey()).put("electricity", entry.getValue()));
			}
		}
		if (date != null) {
			reply.put("date", date);
		}
		return reply.put("total", String.valueOf(list.length())).put("data", list);
	}

	private JSONObject notice(int type, Plug plug) throws Exception {
		return new JSONObject().put("command", "3001").put("notification_type", String.valueOf(type))
				.put("device_id", plug.id).put("device_type", String.valueOf(plug.type));
	}

	private User owner(String mac) {
		for (User user : users.values()) {
			if (user.plugs.containsKey(mac)) {
				return user;
			}
		}
		return null;
	}

	private void push(User user, JSONObject message) throws Exception {
		for (Map.Entry<Socket, User> client : clients.entrySet()) {
			if (client.getValue() == user) {
				send(client.getKey(), message);
			}
		}
	}

	// ---- framing and cipher ----

	private static void send(Socket client, JSONObject message) {
		try {
			OutputStream out = client.getOutputStream();
			synchronized (client) {
				out.write((encode(message.toString()) + "\r\n").getBytes("UTF-8"));
				out.flush();
			}
		} catch (Exception e) {
			// client gone
		}
	}

	static String encode(String text) throws Exception {
		Random random = new Random();
		StringBuilder indexes = new StringBuilder();
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			int index = random.nextInt(KEY_CHARS.length());
			indexes.append(String.format("%02d", index));
			key.append(KEY_CHARS.charAt(index));
		}
		return indexes + Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key.toString(), text.getBytes("UTF-8")));
	}

	static String decode(String message) throws Exception {
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			key.append(KEY_CHARS.charAt(Integer.parseInt(message.substring(i * 2, i * 2 + 2))));
		}
		byte[] data = Base64.getMimeDecoder().decode(message.substring(16));
		return new String(des(Cipher.DECRYPT_MODE, key.toString(), data), "UTF-8");
	}

	private static byte[] des(int mode, String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
		return cipher.doFinal(data);
	}
}
