/*
 * Checks MainApplication's stored plug list and its log file. Clearing socketList and resetting
 * the loaded flag stands for a restart, so getAllSocketInfo has to read the store again. The
 * lookups by MAC then run on the reloaded list. saveLogs is checked to append to the file under
 * external storage and to empty broadcastLogs.
 */
package rici.roplug.open.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alsafen.wifi.bean.DeviceInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rici.roplug.open.bll.bean.SocketInfo;

@RunWith(RobolectricTestRunner.class)
public class AppCacheTest {

	private SocketInfo socket(String mac) {
		// Only the MAC differs between plugs; the address, port 6001 and type 700 are the same for
		// all.
		return new SocketInfo(0, new DeviceInfo(mac, "127.0.0.1", 6001, 700));
	}

	@Test
	public void savedPlugsComeBackAfterRestartAndAnswerByMac() {
		MainApplication app = MainApplication.getInstance();
		app.saveCurrentSocketInfo(socket("AA:01"));
		app.saveCurrentSocketInfo(socket("AA:02"));

		// a restart: the in-memory list is gone and the cache loads again
		app.socketList.clear();
		app.setHasLoadDataBoolean(false);
		assertEquals(2, app.getAllSocketInfo().size());
		// The reload keeps the save order: AA:01 first, AA:02 second.
		assertEquals("AA:02", app.getAllSocketInfo().get(1).getDeviceInfo().getMacAddress());
		assertTrue(app.isConnectedSocket("AA:01"));
		assertTrue(app.checkIsExitSocket("AA:02"));
		// A MAC that was never saved gives false here, and getSocketInfoByMac gives null for it.
		assertFalse(app.isConnectedSocket("AA:03"));
		assertEquals("AA:01", app.getSocketInfoByMac("AA:01").getDeviceInfo().getMacAddress());
		assertNull(app.getSocketInfoByMac("AA:03"));

		// restoreCurrentSocketList overwrites the store with the list in memory
		app.socketList.remove(0);
		// AA:01 was removed in memory only. This call writes the list to the store, so the next
		// reload has just AA:02.
		app.restoreCurrentSocketList();
		app.socketList.clear();
		app.setHasLoadDataBoolean(false);
		assertEquals(1, app.getAllSocketInfo().size());
		assertEquals("AA:02", app.getAllSocketInfo().get(0).getDeviceInfo().getMacAddress());
	}

	@Test
	public void saveLogsAppendsTheLogsToTheLogFile() throws Exception {
		MainApplication app = MainApplication.getInstance();
		assertEquals(RuntimeEnvironment.getApplication(), app);
		File log = new File(Environment.getExternalStorageDirectory() + "/y335/y335.log");
		app.broadcastLogs.add("first entry");
		// Each call writes what is queued and then empties the queue, so the second call adds only
		// the second entry, after the first.
		app.saveLogs(app);
		app.broadcastLogs.add("second entry");
		app.saveLogs(app);

		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text.indexOf("first entry") < text.indexOf("second entry"));
		assertTrue(app.broadcastLogs.isEmpty());
	}
}
