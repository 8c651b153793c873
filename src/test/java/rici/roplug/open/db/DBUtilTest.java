/*
 * Exercises DBUtil directly against the Robolectric application context, without starting any
 * activity. User records, plug and timer rows kept per user id, and history readings are written
 * and read back. Each test builds its DBUtil in a field initializer, and reads go through the same
 * instance that wrote.
 */
package rici.roplug.open.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alsafen.wifi.bean.DeviceInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rici.roplug.open.bll.bean.SocketElectricityData;
import rici.roplug.open.bll.bean.TimingFunctionInfo;
import rici.roplug.open.bll.bean.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

	private final DBUtil db = new DBUtil(RuntimeEnvironment.getApplication());

	@Test
	public void userRecordIsAddedAndReadBack() {
		UserInfo user = new UserInfo();
		user.setLoginName("alice");
		user.setLoginPassword("secret");
		user.setRememberPassword(true);
		user.setLastLoginTime("2026-12-01 08:00:00");
		user.setInfo("note");
		// addNewUserInfo returns the new row id, which is written back into the user before the
		// login time is updated. The update then reports one row changed.
		long id = db.addNewUserInfo(user);
		assertTrue(id > 0);

		user.setId((int) id);
		user.setLastLoginTime("2026-12-02 09:00:00");
		assertEquals(1, db.updateLastLoginTime(user));

		UserInfo read = db.getUserInfoByUserName("alice");
		assertEquals("secret", read.getLoginPassword());
		assertTrue(read.isRememberPassword());
		assertEquals("2026-12-02 09:00:00", read.getLastLoginTime());
		assertEquals("note", read.getInfo());
		// An unknown name gives null, not an empty record.
		assertNull(db.getUserInfoByUserName("bob"));
	}

	@Test
	public void devicesAreKeptPerUserAndChangedByMac() {
		DeviceInfo plug = new DeviceInfo("AA:01", "127.0.0.1", 6001, 700);
		plug.setDeviceName("roplug_01");
		// Plugs are stored under a user id, 7 for the first and 8 for the second, and
		// getAllDeviceInfos filters on it.
		db.addNewDevice(plug, 7);
		db.addNewDevice(new DeviceInfo("AA:02", "127.0.0.1", 6001, 700), 8);

		plug.setDeviceName("kitchen");
		// Each update finds the row by MAC, and the read below sees the name, password, remember
		// and auto-link changes together.
		db.updateDeviceName(plug);
		plug.setLinkPassword("1234");
		plug.setRemember(true);
		db.updateDeviceLink(plug);
		plug.setAutoLink(true);
		db.updateDeviceAutoLink(plug);

		ArrayList<DeviceInfo> mine = db.getAllDeviceInfos(7);
		assertEquals(1, mine.size());
		assertEquals("kitchen", mine.get(0).getDeviceName());
		assertEquals("1234", mine.get(0).getLinkPassword());
		assertTrue(mine.get(0).getIsRemember() && mine.get(0).getIsAutoLink());
		assertEquals(700, mine.get(0).getDeviceType());
		// The test never set the device state, yet it reads back as 2.
		assertEquals(2, mine.get(0).getDeviceState());

		// Deleting by MAC removes only that row, so user 8's plug stays.
		db.deleteDeviceByMac("AA:01");
		assertTrue(db.getAllDeviceInfos(7).isEmpty());
		assertEquals(1, db.getAllDeviceInfos(8).size());
	}

	@Test
	public void timersAreWrittenPerUserUpdatedAndDeletedById() {
		TimingFunctionInfo timer = new TimingFunctionInfo();
		// The timer keeps the id it was given, 41, which update and delete use to find it.
		timer.setId(41);
		timer.setSelectSocketMac("AA:01");
		timer.setHour(7);
		timer.setMinute(30);
		timer.setCirculationMode(31);
		timer.setPoweron(true);
		timer.setStatus(true);
		db.addTimingFunction(timer, 7);

		timer.setHour(8);
		timer.setStatus(false);
		assertTrue(db.updateTimingFunction(timer));
		ArrayList<TimingFunctionInfo> timers = db.getAllTimingFunction(7);
		assertEquals(1, timers.size());
		assertEquals(41, timers.get(0).getId());
		assertEquals(8, timers.get(0).getHour());
		assertEquals(31, timers.get(0).getCirculatioMode());
		assertTrue(timers.get(0).getPoweron());
		assertFalse(timers.get(0).getStatus());
		assertTrue(db.getAllTimingFunction(8).isEmpty());

		// The delete reports true only when a row went away, so a second delete of 41 gives false.
		assertTrue(db.deleteTimingFunctionById(41));
		assertFalse(db.deleteTimingFunctionById(41));
		assertTrue(db.getAllTimingFunction(7).isEmpty());
	}

	@Test
	public void historyElectricityIsReadBackByType() {
		// Rows written with a last argument of 0, 1 and 2 are read back by the year, month and day
		// getters below, in that order.
		db.addHistoryElectricity("2025", 2025, "120.5", 0);
		db.addHistoryElectricity("3", 3, "10.25", 1);
		db.addHistoryElectricity("2026-3", 15, "1.5", 2);

		ArrayList<SocketElectricityData> years = db.getYearHistoryElectricity();
		assertEquals(1, years.size());
		assertEquals(120.5f, years.get(0).getElectricity(), 0.001f);
		// The month query with 3 finds the row that was written with "3" and 3.
		ArrayList<SocketElectricityData> months = db.getMonthHistoryElectricity(3);
		assertEquals("3", months.get(0).getDate());
		assertEquals(10.25f, months.get(0).getElectricity(), 0.001f);
		// Day rows are written under a year-month key. Asking for that year and month finds the
		// row dated "15", and another month finds nothing.
		ArrayList<SocketElectricityData> days = db.getDayHistoryElectricity("2026", "3");
		assertEquals("15", days.get(0).getDate());
		assertTrue(db.getDayHistoryElectricity("2026", "4").isEmpty());
	}
}
