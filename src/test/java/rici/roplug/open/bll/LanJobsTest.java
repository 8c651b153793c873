/*
 * Runs SocketBLL's LAN side against LanPlugs on this machine. Setup points the phone's Wi-Fi at
 * loopback, so search broadcasts and plug connections stay local, and then logs in. Most tests
 * first search with searchAndConnect, which waits until both plugs are in the Wi-Fi server's
 * connection map. They then check naming, deleting, provisioning a new plug, relinking after a
 * restart, the link password, switching and readings, adding a plug to the account, tick answers
 * and silence, and closing everything. Results come through the inherited await, with arg1 0 for
 * success.
 */
package rici.roplug.open.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.alsafen.wifi.LanConnections;
import com.alsafen.wifi.bean.DeviceInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import rici.roplug.open.bll.bean.SocketInfo;
import rici.roplug.stubs.LanPlugs;

@RunWith(RobolectricTestRunner.class)
public class LanJobsTest extends ServerJobBase {
	private LanPlugs plugs;
	private LanPlugs.Plug first;
	private LanPlugs.Plug second;

	@Before
	public void startPlugsOnThisMachine() throws Exception {
		plugs = new LanPlugs();
		// The second argument starts the plug as provisioned; BB:03 below starts without it.
		first = plugs.add("BB:01", true);
		second = plugs.add("BB:02", true);
		// the phone is 127.0.0.1 with netmask 255.255.255.255: every packet stays on this machine
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf(info).setMacAddress("02:00:00:00:00:09");
		// This BSSID is what scanDevice passes on to SwitchDeviceState.
		shadowOf(info).setBSSID("02:00:00:00:00:0a");
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007F;
		dhcp.netmask = 0xFFFFFFFF;
		shadowOf(wifi).setDhcpInfo(dhcp);
		launchLoggedIn();
	}

	@After
	public void stopPlugs() throws Exception {
		// The app's connections are closed first, then the plugs.
		AppTestSupport.reset();
		plugs.close();
	}

	private SocketInfo searchAndConnect() {
		bll.searchAllDevice(3000);
		// arg1 is the number of plugs found: two here, three in the provisioning test.
		assertEquals(2, await(5).arg1);
		// Connections may open after the search result arrives, so this waits for both MACs to be
		// in the map.
		AppTestSupport.waitFor(() -> LanConnections.has("BB:01") && LanConnections.has("BB:02"));
		// Exactly one connection, so the search did not open a second connection to the same plug.
		assertEquals(1, first.connections());
		return socket("BB:01");
	}

	/** The threads that a connection to a plug runs on, named after the plug. */
	private static Set<Thread> plugThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("BB:")) {
				threads.add(thread);
			}
		}
		return threads;
	}

	@Test
	public void searchNamesSavesAndConnectsNewPlugs() {
		SocketInfo found = searchAndConnect();
		// A new plug gets a default name of roplug_0 followed by digits, and the new state.
		assertTrue(found.getDeviceInfo().getDeviceName().matches("roplug_0\\d+"));
		assertTrue(found.getDeviceInfo().isDeviceNewState());
		int userId = Integer.parseInt(AppTestSupport.remoteServer().getClientInfo().getUserId());
		// Both found plugs are saved under the logged-in user's id.
		assertEquals(2, SocketBLL.dataBaseUtil.getAllDeviceInfos(userId).size());

		// renamed locally: in memory and in the database
		bll.modifyDeviceName(found.getDeviceInfo(), "desk");
		// 26 reports the rename; arg1 is 0 and the database row shows the new name.
		assertEquals(0, await(26).arg1);
		assertEquals("desk", SocketBLL.dataBaseUtil.getAllDeviceInfos(userId).get(0).getDeviceName());

		// deleted locally: off the list, out of the database, connection closed
		bll.deleteDevice(socket("BB:02").getDeviceInfo());
		// 23 reports the delete; the plug then sees its connection closed, which is checked by
		// waiting for 0 connections.
		await(23);
		assertEquals(null, socket("BB:02"));
		assertEquals(1, SocketBLL.dataBaseUtil.getAllDeviceInfos(userId).size());
		AppTestSupport.waitFor(() -> second.connections() == 0);
	}

	@Test
	public void provisioningHandsTheWifiProfileToANewPlugThenFindsIt() throws Exception {
		LanPlugs.Plug fresh = plugs.add("BB:03", false);
		// BB:03 is not provisioned yet; scanDevice hands it the home network's name and password.
		bll.scanDevice("home", "wifi-pw");
		AppTestSupport.waitFor(() -> fresh.provisioned);
		// After provisioning, the search finds all three plugs.
		assertEquals(3, await(5).arg1);
		assertNotNull(socket("BB:03"));
	}

	@Test
	public void findOnePlugAfterARestartOrReportItMissing() {
		searchAndConnect();
		// Launching again stands for a restart: the saved plugs come back offline until they are
		// relinked.
		launchLoggedIn();
		assertTrue(socket("BB:01").getDeviceInfo().isDeviceOffline());

		bll.linkDevice(socket("BB:01").getDeviceInfo());
		// When the plug answers, linkDevice reports 0 and the new state, and a connection opens
		// afterwards.
		assertEquals(0, await(7).arg1);
		assertTrue(socket("BB:01").getDeviceInfo().isDeviceNewState());
		AppTestSupport.waitFor(() -> first.connections() == 1);

		second.provisioned = false;
		bll.linkDevice(socket("BB:02").getDeviceInfo());
		// With provisioned cleared, linkDevice reports 1 and BB:02 stays offline.
		assertEquals(1, await(7).arg1);
		assertTrue(socket("BB:02").getDeviceInfo().isDeviceOffline());
	}

	@Test
	public void passwordGuardsCommandsThenSwitchAndElectricityWork() {
		SocketInfo plug = searchAndConnect();
		DeviceInfo device = plug.getDeviceInfo();
		bll.getSocketElectricity(plug);
		// Sent before the link password is checked; only the arrival of 17 is awaited.
		await(17);

		bll.checkLoginPassword(device, "wrong");
		// A wrong link password gives 1. Null gives 0 and marks the device as online on the LAN.
		assertEquals(1, await(16).arg1);
		bll.checkLoginPassword(device, null);
		assertEquals(0, await(16).arg1);
		assertTrue(device.isLocalOnLine());

		// The readings set on the plug come back in the electricity answer, 28.
		first.voltage = 221.5f;
		first.current = 2.5f;
		first.power = 550f;
		first.energy = 3.25f;
		bll.setSwitchState(plug);
		await(27);
		// setSwitchState turns the plug on: the app's state reads on and the plug's switch reads
		// 1.
		assertTrue(plug.getPowerOn());
		assertEquals(1, first.switchState);
		bll.getSocketElectricity(plug);
		await(28);
		assertEquals(221.5f, plug.getVoltage(), 0.01f);
		assertEquals(2.5f, plug.getCurrent(), 0.01f);
		assertEquals(550f, plug.getPower(), 0.01f);
		assertEquals(3.25f, plug.getUsedElectric(), 0.01f);
		first.pressButton();
		// A press on the plug's own button arrives unasked as 24.
		assertEquals(0, await(24).arg1);
	}

	@Test
	public void changedLinkPasswordChecksAfterwards() {
		SocketInfo plug = searchAndConnect();
		bll.checkLoginPassword(plug.getDeviceInfo(), null);
		await(16);
		bll.changeLinkPassword(plug.getDeviceInfo(), "bad", "4321");
		// A wrong old password gives 1; the current one from getLinkPassword gives 0.
		assertEquals(1, await(20).arg1);
		bll.changeLinkPassword(plug.getDeviceInfo(), plug.getDeviceInfo().getLinkPassword(), "4321");
		assertEquals(0, await(20).arg1);

		// A new search and connection follow, then the new password is checked against the plug.
		plug = searchAndConnect();
		bll.checkLoginPassword(plug.getDeviceInfo(), "4321");
		assertEquals(0, await(16).arg1);
	}

	@Test
	public void lanPlugIsAddedToTheAccountAndPolledUntilOnline() {
		SocketInfo plug = searchAndConnect();
		bll.checkLoginPassword(plug.getDeviceInfo(), null);
		await(16);
		bll.addNewDevice(plug.getDeviceInfo());
		// 104 reports the add, and the plug then receives the account's user id.
		assertEquals(0, await(104).arg1);
		AppTestSupport.waitFor(() -> first.userId != 0);
		assertEquals(AppTestSupport.remoteServer().getClientInfo().getUserId(), String.valueOf(first.userId));
		// The device list (103) that follows shows the plug online on the remote side, and the
		// server holds it; 12 then arrives with 0.
		await(103);
		assertTrue(socket("BB:01").getDeviceInfo().isRemoteOnLine());
		assertNotNull(server.plug("BB:01"));
		assertEquals(0, await(12).arg1);
	}

	@Test
	public void ticksAreAnsweredAndSilenceDropsTheConnection() throws Exception {
		searchAndConnect();
		// At least two tick answers show that ticks flow while the plug talks.
		AppTestSupport.waitFor(() -> first.ticksAnswered.get() >= 2);
		first.silent = true;
		// waitFor moves the simulated clock on, so the app drops the silent plug's connection
		// while keeping BB:02.
		AppTestSupport.waitFor(() -> first.connections() == 0);
		assertEquals(1, second.connections());
		assertTrue(socket("BB:01").getDeviceInfo().isDeviceOffline());
		assertTrue(socket("BB:02").getDeviceInfo().isDeviceNewState());

		// talking again, the silent plug is found on its own and connected anew
		first.silent = false;
		// Once the plug talks again, linkDevice finds it and a connection opens again.
		bll.linkDevice(socket("BB:01").getDeviceInfo());
		assertEquals(0, await(7).arg1);
		AppTestSupport.waitFor(() -> first.connections() == 1);

		// plugs that close their connections: the app stops reading them at once, before the offline timer
		Set<Thread> reading = LanConnections.receivers();
		// The current reader threads are taken before the unplug, so their ending is what gets
		// checked.
		first.unplug();
		second.unplug();
		// With a still clock no offline timer can fire, so only the closed sockets can end the
		// readers.
		AppTestSupport.waitFor(() -> Collections.disjoint(LanConnections.receivers(), reading), Duration.ZERO);
	}

	@Test
	public void leavingClosesEveryConnectionAndClearsTheLists() {
		// Threads that already exist are taken out, so only this search's two connection threads
		// are counted.
		Set<Thread> before = plugThreads();
		searchAndConnect();
		Set<Thread> started = plugThreads();
		started.removeAll(before);
		assertEquals(2, started.size());
		bll.exitAllDeviceSocket();
		AppTestSupport.waitFor(() -> first.connections() == 0 && second.connections() == 0);
		// each connection's own thread ends with it
		AppTestSupport.waitFor(() -> Collections.disjoint(plugThreads(), started));
		// After all device sockets are closed, the cloud link is disconnected too.
		assertFalse(AppTestSupport.remoteServer().isSocketConnected());
		// loginOut then empties the plug list and marks the logout.
		bll.loginOut();
		assertTrue(bll.getAllSocketInfos().isEmpty());
		assertTrue(bll.isLoginOut());
	}
}
