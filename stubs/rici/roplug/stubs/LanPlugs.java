/*
 * Stand-in for the smart plugs on the LAN, which the Wi-Fi library (com.alsafen.wifi) finds,
 * provisions and commands. Each plug answers from what it holds: MAC, TCP port, link password,
 * bound user id, switch state, readings, whether it is on the LAN yet (provisioned) and whether
 * the password was checked on the current connection. All on loopback:
 * - UDP 6000: to each search (RiCiConsole#mac#ip#port#receptacle#uid#, in the app's LAN encoding)
 *   every provisioned plug answers "x#ctrl_receptacle#mac#ip#tcpPort#uid#firmwareVersion#firmwareType#",
 *   encoded the same way and ended by "\r\n", to the sender's address on UDP 5999.
 * - UDP SCLibrary.PROFILE_PORT: a profile datagram from the SimpleConfig stand-in whose PIN matches
 *   puts an unprovisioned plug on the LAN, and it answers "rtk_sc_connected#mac#ip#".
 * - TCP, one encoded line each way: check_passwd, set_passwd, set ... onoff, get,
 *   add_dev_to_server (commands other than check_passwd need a checked password first), and a
 *   tick_pkt every half second that the app answers with reply_tick_pkt. A caller may press a
 *   plug's button (ack_sync), silence it so that the app sees it go offline, or unplug it so that
 *   its connections close.
 */
package rici.roplug.stubs;

import com.alsafen.wifi.util.SystemArgument;
import com.alsafen.wifi.util.WifiUtil;
import com.realtek.simpleconfiglib.SCLibrary;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class LanPlugs {
	public static final String DEFAULT_PIN = "57289961";

	public class Plug {
		public final String mac;
		public volatile String password = SystemArgument.getInstance().DEFAULT_LINK_PASSWORD;
		public volatile String pin = DEFAULT_PIN;
		public volatile int userId = 0;
		public volatile int switchState = 0;
		public volatile float voltage, current, power, energy;
		public volatile boolean provisioned;
		public volatile boolean silent = false;
		public final AtomicInteger ticksAnswered = new AtomicInteger();
		final ServerSocket server;
		final List<Link> links = new CopyOnWriteArrayList<Link>();

		Plug(String mac, boolean provisioned) throws Exception {
			this.mac = mac;
			this.provisioned = provisioned;
			server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			daemon(() -> {
				while (!server.isClosed()) {
					try {
						Link link = new Link(this, server.accept());
						links.add(link);
						daemon(link::read);
						daemon(link::tick);
					} catch (Exception e) {
						// closed
					}
				}
			});
		}

		public int connections() {
			return links.size();
		}

		/** Pulled out of the wall: the plug's connections close. */
		public void unplug() throws Exception {
			for (Link link : links) {
				link.socket.close();
			}
		}

		/** The plug's own button: switches and tells every connected app. */
		public void pressButton() {
			switchState = 1 - switchState;
			for (Link link : links) {
				link.send("ack_sync#receptacle#" + switchState + "#");
			}
		}
	}

	class Link {
		final Plug plug;
		final Socket socket;
		final PrintWriter writer;
		boolean checked = false;

		Link(Plug plug, Socket socket) throws Exception {
			this.plug = plug;
			this.socket = socket;
			writer = new PrintWriter(socket.getOutputStream(), true);
		}

		synchronized void send(String text) {
			writer.println(WifiUtil.getInstance().encrypt(text));
		}

		void tick() {
			for (int n = 1; !socket.isClosed(); n++) {
				if (!plug.silent) {
					send("tick_pkt#x_" + n + "#");
				}
				pause(500);
			}
		}

		void read() {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					if (!plug.silent) {
						String answer = answer(WifiUtil.getInstance().encrypt(line).split("#"));
						if (answer != null) {
							send(answer);
						}
					}
				}
			} catch (Exception e) {
				// connection gone
			}
			plug.links.remove(this);
			try {
				socket.close();
			} catch (Exception e) {
				// already closed
			}
		}

		String answer(String[] parts) {
			String command = parts[0];
			if (command.equals("reply_tick_pkt")) {
				plug.ticksAnswered.incrementAndGet();
				return null;
			}
			if (command.equals("check_passwd")) {
				checked = parts.length > 2 && parts[2].equals(plug.password);
				return "ack_check_passwd#" + parts[1] + "#" + (checked ? "success" : "fail") + "#";
			}
			if (!checked) {
				return "accept_not_match#";
			}
			if (command.equals("set_passwd")) {
				boolean matches = parts.length > 3 && parts[2].equals(plug.password);
				if (matches) {
					plug.password = parts[3];
				}
				return "ack_set_passwd#" + parts[1] + "#" + (matches ? "success" : "fail") + "#";
			}
			if (command.equals("set") && parts.length > 3 && parts[2].equals("onoff")) {
				plug.switchState = Integer.parseInt(parts[3]);
				return "ack#receptacle#" + plug.switchState + "#";
			}
			if (command.equals("get")) {
				return "power_info#receptacle#" + plug.switchState + "#" + plug.voltage + "#" + plug.current + "#"
						+ plug.power + "#" + plug.energy + "#";
			}
			if (command.equals("add_dev_to_server") && parts.length > 3) {
				plug.userId = Integer.parseInt(parts[3]);
				return "ack_add_dev#receptacle#success#";
			}
			return null;
		}
	}

	private final List<Plug> plugs = new CopyOnWriteArrayList<Plug>();
	private final DatagramSocket search;
	private final DatagramSocket profiles;

	public LanPlugs() throws Exception {
		search = new DatagramSocket(null);
		search.setReuseAddress(true);
		search.bind(new InetSocketAddress(6000));
		profiles = new DatagramSocket(null);
		profiles.setReuseAddress(true);
		profiles.bind(new InetSocketAddress(SCLibrary.PROFILE_PORT));
		daemon(this::answerSearches);
		daemon(this::answerProfiles);
	}

	public Plug add(String mac, boolean provisioned) throws Exception {
		Plug plug = new Plug(mac, provisioned);
		plugs.add(plug);
		return plug;
	}

	public void close() throws Exception {
		search.close();
		profiles.close();
		for (Plug plug : plugs) {
			plug.server.close();
			for (Link link : plug.links) {
				link.socket.close();
			}
		}
	}

	private void answerSearches() {
		byte[] buffer = new byte[512];
		while (!search.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				search.receive(packet);
				String[] parts = WifiUtil.getInstance().encrypt(new String(packet.getData(), 0, packet.getLength())).split("#");
				if (parts.length < 5 || !parts[0].equals("RiCiConsole") || !parts[4].equals("receptacle")) {
					continue;
				}
				for (Plug plug : plugs) {
					if (plug.provisioned && !plug.silent) {
						String answer = WifiUtil.getInstance().encrypt("x#ctrl_receptacle#" + plug.mac + "#127.0.0.1#"
								+ plug.server.getLocalPort() + "#" + plug.userId + "#1#1#") + "\r\n";
						byte[] data = answer.getBytes();
						search.send(new DatagramPacket(data, data.length, packet.getAddress(), 5999));
					}
				}
			} catch (Exception e) {
				// closed, or a datagram that is not a search
			}
		}
	}

	private void answerProfiles() {
		byte[] buffer = new byte[512];
		while (!profiles.isClosed()) {
			try {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				profiles.receive(packet);
				String[] parts = new String(packet.getData(), 0, packet.getLength()).split("#");
				if (parts.length < 5 || !parts[0].equals("rtk_sc_profile")) {
					continue;
				}
				for (Plug plug : plugs) {
					if (!plug.provisioned && plug.pin.equals(parts[1])) {
						plug.provisioned = true;
						byte[] data = ("rtk_sc_connected#" + plug.mac + "#127.0.0.1#").getBytes();
						profiles.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
					}
				}
			} catch (Exception e) {
				// closed
			}
		}
	}

	private static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable, "lan-plug");
		thread.setDaemon(true);
		thread.start();
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
