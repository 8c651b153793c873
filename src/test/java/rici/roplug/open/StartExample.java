/*
 * Runs the whole start once and prints the outcome. A local CloudServer on port 7305 gets user
 * demo with one plug. The preferences are given that account with auto-login on. Launching
 * MainActivity then links the server, logs in and loads the plug list.
 */
package rici.roplug.open;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rici.roplug.open.bll.AppTestSupport;
import rici.roplug.open.bll.JsonUtil;
import rici.roplug.open.bll.SocketBLL;
import rici.roplug.open.bll.bean.SocketInfo;
import rici.roplug.stubs.CloudServer;

/** The README's start: the app under Robolectric against the cloud server stand-in (not part of the test run). */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		CloudServer server = new CloudServer(7305);
		// The server keeps JsonUtil.md5 of the password, while the preferences keep it plain, as
		// loginUser receives it.
		server.addUser("demo", JsonUtil.md5("demo"));
		server.addPlug("demo", "02:00:00:00:00:01", "客厅插座");
		RuntimeEnvironment.getApplication().getSharedPreferences(SocketBLL.SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE)
				.edit().putString(SocketBLL.LAST_LOGIN_USERNAME, "demo").putString(SocketBLL.LAST_LOGIN_PASSWORD, "demo")
				.putBoolean(SocketBLL.AUTO_LOGIN, true).commit();

		Robolectric.buildActivity(MainActivity.class).setup();
		SocketBLL bll = SocketBLL.getInstance();
		// The plug list fills only after the link, the login and the device loading have all
		// finished on other threads.
		AppTestSupport.waitFor(() -> !bll.getAllSocketInfos().isEmpty());

		System.out.println("server linked: " + AppTestSupport.remoteServer().isSocketConnected()
				+ ", logged in as " + bll.getLastLoginUsername());
		for (SocketInfo socket : bll.getAllSocketInfos()) {
			System.out.println("plug " + socket.getDeviceInfo().getMacAddress() + " " + socket.getDeviceInfo().getDeviceName()
					+ (socket.getDeviceInfo().isRemoteOnLine() ? " online" : " offline"));
		}
		// Reset runs first, so the app's links are closed before the server goes away.
		AppTestSupport.reset();
		server.close();
	}
}
