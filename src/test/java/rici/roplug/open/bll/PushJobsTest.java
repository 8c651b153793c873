/*
 * Checks that notifications pushed by the CloudServer reach MainActivity's handler and update
 * SocketBLL's plug list. Also checks that the heartbeat loop notices a server that stops
 * answering. Most steps trigger a change, then await the reply message and the matching push
 * message by their what codes.
 */
package rici.roplug.open.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alsafen.wifi.bean.DeviceInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends ServerJobBase {

	@Test
	public void serverPushesReachTheActivity() throws Exception {
		launchLoggedIn();
		bll.setCurrentSocketIndex(bll.getAllSocketInfos().indexOf(socket("AA:01")));
		DeviceInfo added = new DeviceInfo("AA:03", "127.0.0.1", 7003, 700);
		added.setDeviceName("heater");
		// Adding a plug gives the reply 104 with arg1 0, then the push 10100 whose obj is the new
		// SocketInfo.
		bll.addNewDevice(added);
		assertEquals(0, await(104).arg1);
		assertEquals("heater", ((rici.roplug.open.bll.bean.SocketInfo) await(10100).obj).getDeviceInfo().getDeviceName());
		// the plug in hand stays in hand though the new one sorts before it
		assertEquals("AA:01", bll.getCurrentSocket().getDeviceInfo().getMacAddress());

		// The plug is deleted on the server side, so only the push arrives, and its obj is the
		// removed plug's name.
		server.deletePlug("AA:02");
		assertEquals("fan", await(10101).obj);
		assertNull(socket("AA:02"));

		bll.modifyDeviceName(socket("AA:01").getDeviceInfo(), "desk");
		// A rename made here answers with 305 first, then the push 10102 carrying the new name.
		await(305);
		assertEquals("desk", await(10102).obj);

		server.setOnline("AA:01", false);
		// Each online change is pushed as 10201, which is awaited before the flag is read.
		await(10201);
		assertTrue(socket("AA:01").getDeviceInfo().isRemoteOffLine());

		server.setOnline("AA:01", true);
		await(10201);
		bll.setSwitchState(socket("AA:01"));
		// The switch answers with the reply 304 and the push 10202; both are awaited before the
		// power state is read.
		await(304);
		await(10202);
		assertTrue(socket("AA:01").getPowerOn());
	}

	/**
	 * Each tick advances the main looper by 20 seconds, then sleeps 300 ms so the socket threads
	 * can answer. Five ticks cover a hundred seconds of heartbeats.
	 */
	private void tick(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
			Thread.sleep(300);
		}
	}

	@Test
	public void unansweredHeartbeatsMakeTheAppReconnect() throws Exception {
		launchLoggedIn();
		// While heartbeats are answered, no new 100 is posted; the one from login was already
		// taken by launchLoggedIn's await.
		tick(5);
		assertNull(find(100));

		server.setAnswerHeartbeats(false);
		// With heartbeats unanswered, four ticks (80 seconds) are enough for 100 to be posted
		// again.
		tick(4);
		await(100);
		// the link works again (the send reconnects if the relink lost the race with the heartbeat)
		server.setAnswerHeartbeats(true);
		bll.getAllDevice();
		assertEquals(0, await(103).arg1);
	}
}
