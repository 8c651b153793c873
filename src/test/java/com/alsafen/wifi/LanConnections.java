/*
 * Lets tests look into the Wi-Fi server's package-private connection map. It also finds the
 * threads that read plugs by scanning all live threads.
 */
package com.alsafen.wifi;

import java.util.HashSet;
import java.util.Set;

/** Tells a test whether the Wi-Fi server holds a connection for a plug, and which threads read the plugs. */
public class LanConnections {
	public static boolean has(String mac) {
		return RiCiWifiServer.getInstance().connecteMap.containsKey(mac);
	}

	public static Set<Thread> receivers() {
		Set<Thread> receivers = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Threads are matched by type, not by name, so the plugs' other threads are left out.
			if (thread instanceof SocketReceiveThread) {
				receivers.add(thread);
			}
		}
		return receivers;
	}
}
