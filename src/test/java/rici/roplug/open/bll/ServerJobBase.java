/*
 * Each test gets a new CloudServer seeded with one user and two plugs. @Before only starts the
 * server, and the test itself calls launch or launchLoggedIn to bring up a new SocketBLL. @After
 * resets the shared app state, then closes the server. Messages are matched by their what code,
 * not by their order. await removes what it returns, so a second await for the same code waits for
 * a new message.
 */
package rici.roplug.open.bll;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import rici.roplug.open.MainActivity;
import rici.roplug.open.bll.bean.SocketInfo;
import rici.roplug.stubs.CloudServer;

/** Starts the cloud server stand-in and the app as MainActivity joins it, and records what reaches the activity. */
public abstract class ServerJobBase {
	protected CloudServer server;
	protected SocketBLL bll;
	/**
	 * Filled by the wrapping handler as messages are dispatched and read by find; removal in await
	 * keeps each message counted once.
	 */
	protected final List<Message> received = new ArrayList<Message>();

	@Before
	public void startServerAndApp() throws Exception {
		server = new CloudServer(7305);
		// The password is held in its JsonUtil.md5 form. The server compares it with what the app
		// sends, so a successful login with the stored plain pw1 means the app sent that same
		// digest.
		server.addUser("alice", JsonUtil.md5("pw1"));
		server.addPlug("alice", "AA:01", "lamp");
		server.addPlug("alice", "AA:02", "fan");
	}

	@After
	public void stopServer() throws Exception {
		AppTestSupport.reset();
		server.close();
	}

	/**
	 * Launches MainActivity. Right after its onCreate, before any message runs, the BLL's messages
	 * are routed through a recorder that hands each on to the activity's handler.
	 */
	protected void launch() {
		AppTestSupport.reset();
		received.clear();
		// The callback is registered before setup so that it fires for this activity. It
		// unregisters itself after the first wrap, so a handler is never wrapped twice.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Recorder());
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	private class Recorder implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityPostCreated(Activity activity, Bundle state) {
			bll = SocketBLL.getInstance();
			// The original handler is kept, and every message is forwarded to it, so the activity
			// still sees all of them.
			final Handler handler = bll.activityHandler;
			bll.activityHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// The copy is needed because the looper recycles the original once dispatch
					// returns, which would change its recorded what and args.
					received.add(Message.obtain(msg));
					handler.dispatchMessage(msg);
				}
			};
			RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(this);
		}

		public void onActivityCreated(Activity activity, Bundle state) {}
		public void onActivityStarted(Activity activity) {}
		public void onActivityResumed(Activity activity) {}
		public void onActivityPaused(Activity activity) {}
		public void onActivityStopped(Activity activity) {}
		public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
		public void onActivityDestroyed(Activity activity) {}
	}

	protected void storeLogin(String name, String password, boolean autoLogin) {
		// commit writes synchronously, so the values are in place before the activity reads them
		// at launch.
		RuntimeEnvironment.getApplication().getSharedPreferences(SocketBLL.SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE)
				.edit().putString(SocketBLL.LAST_LOGIN_USERNAME, name).putString(SocketBLL.LAST_LOGIN_PASSWORD, password)
				.putBoolean(SocketBLL.AUTO_LOGIN, autoLogin).commit();
	}

	/** Waits for the next message with this what, and takes it off the record. */
	protected Message await(final int what) {
		// find returns the earliest recorded match, so messages with the same code are taken in
		// arrival order.
		AppTestSupport.waitFor(() -> find(what) != null);
		Message message = find(what);
		received.remove(message);
		return message;
	}

	protected Message find(int what) {
		for (Message message : received) {
			if (message.what == what) {
				return message;
			}
		}
		return null;
	}

	/** Launches the app with alice stored for auto login and waits until she is logged in. */
	protected void launchLoggedIn() {
		storeLogin("alice", "pw1", true);
		launch();
		// Login counts as done only once both 100 and 101 have arrived with arg1 0.
		assertEquals(0, await(100).arg1);
		assertEquals(0, await(101).arg1);
	}

	protected SocketInfo socket(String mac) {
		// Gives null when the BLL holds no plug with that MAC, which the delete tests rely on.
		return bll.getSocketInfoByMac(mac);
	}
}
