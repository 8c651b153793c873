/*
 * Checks that launching MainActivity wires up the business layer. The test covers the Application
 * singleton, the stored activity, the database helper, the device type 700 passed to the Wi-Fi
 * server, and a client record on the remote link.
 */
package rici.roplug.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.alsafen.wifi.RiCiWifiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rici.roplug.open.application.MainApplication;
import rici.roplug.open.bll.AppTestSupport;
import rici.roplug.open.bll.SocketBLL;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherActivityStartsTheBusinessLayer() {
		// Clears the singletons, so everything asserted below was set by this launch.
		AppTestSupport.reset();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertSame(RuntimeEnvironment.getApplication(), MainApplication.getInstance());
		assertSame(activity, SocketBLL.getInstance().getMainActivity());
		assertNotNull(SocketBLL.dataBaseUtil);
		assertEquals(700, RiCiWifiServer.getInstance().getDeviceTypeInt());
		assertNotNull(AppTestSupport.remoteServer().getClientInfo());
	}
}
