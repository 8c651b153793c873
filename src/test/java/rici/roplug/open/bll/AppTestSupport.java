/*
 * Test helpers. reset closes the cloud link and all plug sockets before dropping the SocketBLL,
 * RemoteServerConnecte and database singletons, so no reader thread from an earlier test keeps
 * running. It also points MainApplication at the current Robolectric application. waitFor polls a
 * condition in real time while running the main looper, because the app's network work runs on
 * other threads and reports back through main-thread handlers.
 */
package rici.roplug.open.bll;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import rici.roplug.open.application.MainApplication;

/** Resets the app's singletons between tests and waits for work done on other threads. */
public class AppTestSupport {

	public static void reset() {
		if (RemoteServerConnecte.remoteServerConnecte != null) {
			RemoteServerConnecte.remoteServerConnecte.exitCurrentSocket();
		}
		if (SocketBLL.mSocketBLL != null) {
			SocketBLL.mSocketBLL.exitAllDeviceSocket();
		}
		RemoteServerConnecte.remoteServerConnecte = null;
		SocketBLL.mSocketBLL = null;
		SocketBLL.dataBaseUtil = null;
		// Each test gets a fresh Application, so the static instance has to be pointed at it.
		MainApplication.instance = (MainApplication) RuntimeEnvironment.getApplication();
	}

	/** Whether a thread still reads the cloud server's link. */
	public static boolean readerRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof SocketReaderThread) {
				return true;
			}
		}
		return false;
	}

	public static RemoteServerConnecte remoteServer() {
		return RemoteServerConnecte.remoteServerConnecte;
	}

	/** Runs the main looper, the simulated clock at four times real time, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// 200 ms of simulated time per 50 ms sleep.
		waitFor(condition, Duration.ofMillis(200));
	}

	/** Runs the main looper, the simulated clock moving on by step (ZERO: standing still) every 50 ms, until the condition holds. */
	public static void waitFor(BooleanSupplier condition, Duration step) {
		long end = System.nanoTime() + Duration.ofSeconds(60).toNanos();
		while (!condition.getAsBoolean()) {
			// Fails after 60 s of real time, whatever the simulated clock shows.
			assertTrue("timed out", System.nanoTime() < end);
			// Runs the tasks that are due and moves the clock on by step; with ZERO, only tasks
			// already due run.
			shadowOf(Looper.getMainLooper()).idleFor(step);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
