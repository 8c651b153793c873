/*
 * Drives SocketBLL's remote commands against the CloudServer that ServerJobBase seeds with two
 * plugs. Each test checks the reply message posted to the activity and the state left in SocketBLL
 * and on the server. Where the server also pushes a change, the push is awaited too, so its
 * handling is over before the next step reads the state.
 */
package rici.roplug.open.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rici.roplug.open.bll.bean.SocketElectricityData;
import rici.roplug.open.bll.bean.SocketInfo;
import rici.roplug.open.bll.bean.TimingFunctionInfo;
import rici.roplug.stubs.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class RemotePlugJobsTest extends ServerJobBase {

	@Test
	public void plugListComesFromTheServer() {
		launchLoggedIn();
		// This plug is added on the server after login, so only the fresh list request can bring
		// in the third plug.
		server.addPlug("alice", "AA:03", "heater");
		bll.getAllDevice();
		assertEquals(0, await(103).arg1);
		assertEquals(3, bll.getAllSocketInfos().size());
		assertEquals("heater", socket("AA:03").getDeviceInfo().getDeviceName());

		// a dropped link is made anew for the command, which then reports no failure
		AppTestSupport.remoteServer().exitCurrentSocket();
		bll.getAllDevice();
		assertEquals(0, await(103).arg1);
		assertNull(find(2100));
	}

	@Test
	public void remoteSwitchFlipsThePlug() {
		launchLoggedIn();
		bll.setSwitchState(socket("AA:01"));
		assertEquals(0, await(304).arg1);
		assertTrue(socket("AA:01").getPowerOn());
		// After the app switches the plug on, the server holds switchState 1.
		assertEquals(1, server.plug("AA:01").switchState);
	}

	@Test
	public void electricityIsReadAndOverCurrentSwitchesOff() {
		// The readings are set on the server's plug before login, and the floats are compared
		// within 0.01.
		CloudServer.Plug plug = server.plug("AA:01");
		plug.voltage = 220.5f;
		plug.current = 1.5f;
		plug.power = 330f;
		plug.electricity = 12.25f;
		plug.switchState = 1;
		launchLoggedIn();
		bll.getSocketElectricity(socket("AA:01"));
		assertEquals(0, await(300).arg1);
		SocketInfo socket = socket("AA:01");
		assertEquals(220.5f, socket.getVoltage(), 0.01f);
		assertEquals(1.5f, socket.getCurrent(), 0.01f);
		assertEquals(330f, socket.getPower(), 0.01f);
		assertEquals(12.25f, socket.getUsedElectric(), 0.01f);
		assertTrue(socket.getPowerOn());
		// At 1.5 A nothing is switched, so no 304 message is recorded.
		assertNull(find(304));

		// 9 A with over-protection on: the app switches the plug off
		plug.current = 9f;
		// Protection is on before the next read, so the 9 A reading is judged with it. The read
		// reply 300 comes first, then the app's own switch command answers with 304.
		bll.setOverProtection(true);
		bll.getSocketElectricity(socket);
		await(300);
		assertEquals(0, await(304).arg1);
		assertFalse(socket.getPowerOn());
		assertEquals(0, plug.switchState);
	}

	@Test
	public void historyByYearMonthAndDay() {
		CloudServer.Plug plug = server.plug("AA:01");
		// The year keys are inserted out of order, yet the app's list comes back sorted ascending:
		// the earliest year at index 0 and the latest at index 2.
		plug.years.put("2026", "30.5");
		plug.years.put("2024", "10");
		plug.years.put("2025", "20");
		HashMap<String, String> months = new HashMap<String, String>();
		months.put("2", "4.5");
		plug.months.put("2025", months);
		// The same month map is also stored under the current year, so the current-year request
		// has data too.
		plug.months.put(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), months);
		HashMap<String, String> days = new HashMap<String, String>();
		days.put("3", "0.75");
		plug.days.put("2025-2", days);
		launchLoggedIn();
		bll.setCurrentSocketIndex(bll.getAllSocketInfos().indexOf(socket("AA:01")));

		bll.getSocketYearElectricity();
		assertEquals(0, await(301).arg1);
		ArrayList<SocketElectricityData> years = socket("AA:01").getYearElectricityList();
		assertEquals("2024", years.get(0).getDate());
		assertEquals("2026", years.get(2).getDate());

		bll.getSocketMonthElectricity("2025");
		await(302);
		ArrayList<SocketElectricityData> pastYear = socket("AA:01").getMonthElectricityHashMap().get("2025");
		// A past year is filled out to twelve months though only month 2 has a value, which lands
		// at index 1.
		assertEquals(12, pastYear.size());
		assertEquals(4.5f, pastYear.get(1).getElectricity(), 0.01f);
		String thisYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		bll.getSocketMonthElectricity(thisYear);
		await(302);
		// For the current year the list stops at the current month. Calendar.MONTH counts from
		// zero, hence the + 1.
		assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1,
				socket("AA:01").getMonthElectricityHashMap().get(thisYear).size());

		bll.getSocketDayElectricity("2025", "2");
		await(303);
		ArrayList<SocketElectricityData> february = socket("AA:01").getDayElectricityListHashMap().get("2025-2");
		// The requested February has 28 days here, and day 3 sits at index 2.
		assertEquals(28, february.size());
		assertEquals(0.75f, february.get(2).getElectricity(), 0.01f);
		// a month already held is answered from memory, the server is not asked
		server.plug("AA:01").days.clear();
		bll.getSocketDayElectricity("2025", "2");
		// The answer from memory still posts 303 with arg1 0, and the value survives the cleared
		// server data.
		assertEquals(0, await(303).arg1);
		assertEquals(0.75f, socket("AA:01").getDayElectricityListHashMap().get("2025-2").get(2).getElectricity(), 0.01f);
	}

	@Test
	public void renameRemotePlugAndRefuseAUsedName() {
		launchLoggedIn();
		bll.modifyDeviceName(socket("AA:01").getDeviceInfo(), "desk lamp");
		assertEquals(0, await(305).arg1);
		assertEquals("desk lamp", socket("AA:01").getDeviceInfo().getDeviceName());

		bll.modifyDeviceName(socket("AA:01").getDeviceInfo(), "fan");
		// A name already used by another plug gives message 26 with arg1 -10, and the local name
		// stays as it was.
		assertEquals(-10, await(26).arg1);
		assertEquals("desk lamp", socket("AA:01").getDeviceInfo().getDeviceName());
	}

	@Test
	public void deleteRemotePlug() {
		launchLoggedIn();
		bll.deleteDevice(socket("AA:02").getDeviceInfo());
		assertEquals(0, await(306).arg1);
		assertNull(socket("AA:02"));
		assertNull(server.plug("AA:02"));
		assertEquals(1, bll.getAllSocketInfos().size());
	}

	@Test
	public void timersAreAddedListedChangedAndDeleted() {
		launchLoggedIn();
		TimingFunctionInfo timer = new TimingFunctionInfo();
		// The MACs are joined by the CJK enumeration comma, and the list keeps the string as
		// given.
		timer.setSelectSocketMac("AA:01、AA:02");
		timer.setHour(7);
		timer.setMinute(30);
		timer.setCirculationMode(31);
		timer.setPoweron(true);
		timer.setStatus(true);
		bll.addTimingFunction(timer);
		assertEquals(0, await(308).arg1);
		assertEquals(1, bll.getAllTimingFunction().size());
		assertEquals("AA:01、AA:02", bll.getAllTimingFunction().get(0).getSelectSocketMac());

		// The add is also pushed as 10300, which is awaited so its handling is over before the
		// list is fetched.
		await(10300);
		bll.getAllRemoteTimingFunction();
		assertEquals(0, await(307).arg1);
		assertEquals(1, bll.getAllTimingFunction().size());
		TimingFunctionInfo listed = bll.getAllTimingFunction().get(0);
		// Listing replaces the local objects with new ones from the reply, so later edits go
		// through the listed object.
		assertTrue(listed != timer);
		assertEquals(7, listed.getHour());
		assertEquals(30, listed.getMinute());

		listed.setHour(8);
		// Timers are addressed by their index in getAllTimingFunction; the update answers with 310
		// and is pushed as 10302.
		bll.updateTimingFunction(0, listed);
		assertEquals(0, await(310).arg1);
		await(10302);
		assertEquals(8, bll.getAllTimingFunction().get(0).getHour());
		// Toggling the status answers with 310, as the update does.
		bll.changeTimingFunctionState(0);
		await(310);
		assertFalse(bll.getAllTimingFunction().get(0).getStatus());

		bll.deleteTimingFunction(0);
		assertEquals(0, await(309).arg1);
		// The delete push carries the deleted timer's id in arg2.
		assertEquals(listed.getId(), await(10301).arg2);
		assertTrue(bll.getAllTimingFunction().isEmpty());
	}

	@Test
	public void timersKeepTheirPlugsAndPlacesWhenOthersAreDeleted() throws Exception {
		launchLoggedIn();
		for (String macs : new String[] {"AA:01", "ZZ:09、AA:02", "AA:01、AA:02"}) {
			TimingFunctionInfo timer = new TimingFunctionInfo();
			timer.setSelectSocketMac(macs);
			bll.addTimingFunction(timer);
			await(308);
			await(10300);
		}
		// timers is the list SocketBLL holds. The asserts below read it after each push without
		// calling the getter again, so they see the changes made in place.
		ArrayList<TimingFunctionInfo> timers = bll.getAllTimingFunction();
		// a plug this app does not hold leaves no empty id behind, in a reply and in the list
		assertEquals("AA:02", timers.get(1).getSelectSocketMac());
		bll.getAllRemoteTimingFunction();
		await(307);
		assertEquals("AA:02", timers.get(1).getSelectSocketMac());
		int second = timers.get(1).getId();

		// deleted here: the reply, then the server's push for the same timer
		bll.deleteTimingFunction(0);
		await(309);
		await(10301);
		assertEquals(2, timers.size());
		// After the first timer is removed, the others move down one place, and the second timer
		// is now at index 0.
		assertEquals(second, timers.get(0).getId());

		// deleted on another phone: only the push
		server.deleteTimer("alice", second);
		await(10301);
		assertEquals(1, timers.size());
		bll.deleteTimingFunction(0);
		await(309);
		assertTrue(timers.isEmpty());
	}

	@Test
	public void firmwareUpdateMarksUpdatingThenFollowsThePushes() {
		launchLoggedIn();
		int index = bll.getAllSocketInfos().indexOf(socket("AA:01"));
		// updateFirmware takes the plug's index in the list, not its MAC.
		bll.updateFirmware(index);
		assertEquals(0, await(311).arg1);
		// The reply 311 is followed by the push 10204, then by the result push 10203.
		await(10204);
		Message result = await(10203);
		assertEquals(0, result.arg1);
		assertEquals(16, socket("AA:01").getDeviceInfo().getDeviceState());
		// Version 2 is the one the server lists for firmware type 1, the type every seeded plug
		// has.
		assertEquals(2, socket("AA:01").getDeviceInfo().getCurrentFirmwareVersion());
	}
}
