/*
 * Checks that SocketBLL's local data outlives the BLL object. Settings written through its
 * setters, and plugs and timers found on the LAN, are read back after the app is started again.
 * Each start resets the shared test state and rebuilds MainActivity. The second
 * SocketBLL.getInstance() therefore sees only what reached the preferences and the database.
 * Stored plugs come back only once getDataBaseInfo runs for the user id set on the remote client.
 */
package rici.roplug.open.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alsafen.wifi.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rici.roplug.open.MainActivity;
import rici.roplug.open.bll.bean.TimingFunctionInfo;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

	/**
	 * A restart resets through AppTestSupport, builds MainActivity, and only then sets the user id
	 * on the remote client. That id decides which stored plugs and timers are seen, as the switch
	 * to "8" at the end shows.
	 */
	private SocketBLL start(String userId) {
		AppTestSupport.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		AppTestSupport.remoteServer().getClientInfo().setUserId(userId);
		return SocketBLL.getInstance();
	}

	@Test
	public void settingsSurviveANewSocketBLL() {
		SocketBLL bll = start("7");
		bll.setLastLoginUsername("alice");
		bll.setLastLoginPassword("pw1");
		bll.setAutoLogin(true);
		assertTrue(bll.setOverProtection(true));
		bll.setIsFirstOpenBoolean(false);
		bll.setAutoBillingPrice(RuntimeEnvironment.getApplication(), "0.88");
		bll.setWifiPassword("home", "wifi-pw");
		bll.setCurrentFrimwareVersion(12);

		bll = start("7");
		assertEquals("alice", bll.getLastLoginUsername());
		assertEquals("pw1", bll.getLastLoginPassword());
		assertTrue(bll.getAutoLogin());
		assertTrue(bll.getOverProtection());
		assertFalse(bll.getIsFirstOpenBoolean());
		assertEquals("0.88", bll.getAutoBillingPrice(RuntimeEnvironment.getApplication()));
		assertEquals("wifi-pw", bll.getWifiPassword("home"));
		assertEquals("", bll.getWifiPassword("office"));
		// The firmware version is read straight from the preferences file. The default of -1 would
		// show that it was never written.
		assertEquals(12, RuntimeEnvironment.getApplication()
				.getSharedPreferences(SocketBLL.SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE)
				.getInt(SocketBLL.SERVER_FIRMWARE_VERSION, -1));
	}

	@Test
	public void plugsFoundOnTheLanComeBackForTheirUserAfterARestart() {
		SocketBLL bll = start("7");
		ArrayList<DeviceInfo> found = new ArrayList<DeviceInfo>(Arrays.asList(
				new DeviceInfo("AA:01", "127.0.0.1", 7001, 700), new DeviceInfo("AA:02", "127.0.0.1", 7002, 700)));
		// The broadcast result is fed through WifiCallback to store both plugs for user 7. The
		// name the app gave AA:01 is kept so the restart can be compared with it.
		new WifiCallback(bll).OnSendBroadcaseFinish(found);
		String firstName = bll.getSocketInfoByMac("AA:01").getDeviceInfo().getDeviceName();
		TimingFunctionInfo timer = new TimingFunctionInfo();
		timer.setId(5);
		timer.setSelectSocketMac("AA:09,AA:01");
		// The timer names AA:09, a plug that was never stored, ahead of AA:01.
		SocketBLL.dataBaseUtil.addTimingFunction(timer, 7);

		bll = start("7");
		// The restart alone loads nothing; only getDataBaseInfo fills the list.
		assertTrue(bll.getAllSocketInfos().isEmpty());
		bll.getDataBaseInfo();
		assertEquals(2, bll.getAllSocketInfos().size());
		assertEquals(firstName, bll.getSocketInfoByMac("AA:01").getDeviceInfo().getDeviceName());
		// AA:02, read back from storage and not seen on the LAN again, is marked offline.
		assertTrue(bll.getSocketInfoByMac("AA:02").getDeviceInfo().isDeviceOffline());
		// the timer keeps only the plugs that are listed
		assertEquals("AA:01", bll.getAllTimingFunction().get(0).getSelectSocketMac());
		// Loading a second time does not duplicate entries, so the count stays at two.
		bll.getDataBaseInfo();
		assertEquals(2, bll.getAllSocketInfos().size());

		// User 8 sees none of the plugs stored under user 7.
		bll = start("8");
		bll.getDataBaseInfo();
		assertTrue(bll.getAllSocketInfos().isEmpty());
	}
}
