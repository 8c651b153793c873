/*
 * Drives the account side of SocketBLL against CloudServer through the inherited launch,
 * launchLoggedIn and await helpers. Each await(n) takes the result of one request: 100 for the
 * link, 101 for login, 102 for register, 103 for the device list and 105 for a password change.
 * Its arg1 is 0 on success. The tests cover link loss and retry, no network, register, login,
 * password change and session errors.
 */
package rici.roplug.open.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alsafen.wifi.RiCiWifiServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rici.roplug.open.application.MainApplication;
import rici.roplug.open.bll.bean.TimingFunctionInfo;
import rici.roplug.stubs.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerJobBase {

	@Test
	public void startLinksTheServerAndLogsInWithTheStoredAccount() throws Exception {
		launchLoggedIn();
		assertTrue(bll.getIsCanRemoteBoolean());
		assertEquals(2, bll.getAllSocketInfos().size());

		// the server closing the link ends the app's reading at once, before any heartbeat
		server.close();
		// Duration.ZERO keeps the simulated clock still, so no heartbeat timer can fire; only the
		// closed link can end the reader.
		AppTestSupport.waitFor(() -> !AppTestSupport.readerRunning(), Duration.ZERO);

		// without the server the start reports arg1 1 and logs nobody in
		launch();
		// The link result is 1, not negative, so MainActivity shows no toast for it.
		assertEquals(1, await(100).arg1);
		assertFalse(bll.getIsCanRemoteBoolean());

		// a server that comes up while the app retries the link is linked
		launch();
		// This is real time, so the first link attempt fails before the server exists; a result of
		// 0 means a later retry got through.
		Thread.sleep(300);
		server = new CloudServer(7305);
		assertEquals(0, await(100).arg1);
	}

	@Test
	public void withoutANetworkServerCallsAreSkipped() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the calls below send nothing, so received stays empty even after
		// the main looper runs.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		launch();
		bll.addTimingFunction(new TimingFunctionInfo());
		bll.genWeiXinQRcode();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(received.isEmpty());
	}

	@Test
	public void registerCreatesTheUserOnceOnly() {
		launch();
		assertEquals(0, await(100).arg1);
		bll.registeNewUser("bob", "pw2");
		assertEquals(0, await(102).arg1);
		assertTrue(server.hasUser("bob"));
		assertEquals("bob", bll.getLastLoginUsername());

		bll.registeNewUser("bob", "pw3");
		// -8 means the name was already registered just before.
		assertEquals(-8, await(102).arg1);
	}

	@Test
	public void loginFillsPlugsFirmwaresAndUserIdAndAWrongPasswordFails() {
		launch();
		assertEquals(0, await(100).arg1);
		bll.loginUser("alice", "wrong");
		assertEquals(-2, await(101).arg1);
		assertEquals("登录失败，用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login leaves the plug list empty.
		assertTrue(bll.getAllSocketInfos().isEmpty());

		bll.loginUser("alice", "pw1");
		assertEquals(0, await(101).arg1);
		assertEquals(2, bll.getAllSocketInfos().size());
		assertEquals("lamp", socket("AA:01").getDeviceInfo().getDeviceName());
		assertTrue(socket("AA:02").getDeviceInfo().isRemoteOnLine());
		// Login fills the firmware map: key 1 holds 2.
		assertEquals(Integer.valueOf(2), MainApplication.getInstance().getDeviceFirmwareVersionMap().get(1));
		// The user id from the server's login answer is also handed to RiCiWifiServer.
		assertEquals(Integer.parseInt(AppTestSupport.remoteServer().getClientInfo().getUserId()),
				RiCiWifiServer.getInstance().getCurrentUserId());
		assertEquals("alice", bll.getLastLoginUsername());
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNoLonger() {
		launchLoggedIn();
		bll.modifyPassword("pw9");
		assertEquals(0, await(105).arg1);
		bll.loginUser("alice", "pw1");
		assertEquals(-2, await(101).arg1);
		bll.loginUser("alice", "pw9");
		assertEquals(0, await(101).arg1);
	}

	@Test
	public void sessionTimeoutAndNoLoginAreBroadcast() {
		launch();
		assertEquals(0, await(100).arg1);
		bll.getAllDevice();
		// -5 comes before any login, together with a session-timeout broadcast.
		assertEquals(-5, await(103).arg1);
		assertEquals(BLLUtil.SESSION_TIMEOUT_ACTION,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		bll.loginUser("alice", "pw1");
		await(101);
		server.expireSessions();
		bll.getAllDevice();
		// -6 comes once the server has dropped the session. It raises a second broadcast and the
		// network-timeout toast.
		assertEquals(-6, await(103).arg1);
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
	}
}
