/*
 * Checks the text builders: timer repeat labels, error messages and the version, the #-joined
 * command strings sent to plugs, NetUtil's message builders, and NetUtil with no IP address or no
 * network.
 */
package rici.roplug.open.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rici.roplug.open.bll.bean.TimingFunctionInfo;
import rici.roplug.open.common.util.NetUtil;

@RunWith(RobolectricTestRunner.class)
public class LabelsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private String mode(int circulationMode) {
		TimingFunctionInfo timer = new TimingFunctionInfo();
		timer.setCirculationMode(circulationMode);
		return timer.getCirculationModeString(context);
	}

	@Test
	public void circulationModeLabels() {
		// circulationMode is a 7-bit day mask, from bit 0 for Monday up to bit 6 for Sunday. So
		// 127 is every day, 96 = 32 + 64 is Saturday and Sunday, 31 is Monday to Friday, and 0 is
		// once.
		assertEquals("每天", mode(127));
		assertEquals("周末", mode(96));
		assertEquals("周一至周五", mode(31));
		assertEquals("仅一次", mode(0));
		// 95 = 31 + 64 keeps the Monday-to-Friday run and adds Sunday. 35 = 1 + 2 + 32 and 68 = 4
		// + 64 list single days, joined with 、.
		assertEquals("周一至周五、周日", mode(95));
		assertEquals("周一、周二、周六", mode(35));
		assertEquals("周三、周日", mode(68));
	}

	@Test
	public void errorMessagesAndVersion() {
		// getErrorMessage returns a string resource id, which is read here through getString.
		assertEquals(context.getString(rici.roplug.open.R.string.bll_error_login_failed),
				context.getString(BLLUtil.getInstance().getErrorMessage(-2)));
		assertEquals("设备不在线", context.getString(BLLUtil.getInstance().getErrorMessage(-3)));
		// -99 gets the network-timeout text.
		assertEquals("网络连接超时", context.getString(BLLUtil.getInstance().getErrorMessage(-99)));
		assertEquals("版本：1.0", NetUtil.getVerName(context));
		assertEquals(1, NetUtil.getVerCode(context));
	}

	@Test
	public void plugCommandStrings() {
		BLLUtil util = BLLUtil.getInstance();
		// Fields are joined by # with a trailing #. Each builder picks its own type word: with
		// 700, checkPassword writes receptacle while changePassword and sendTicket write gas; 500
		// gives wind.
		assertEquals("check_passwd#receptacle#1234#", util.checkPassword("1234", 700));
		assertEquals("set_passwd#gas#old#new#", util.changePassword("old", "new", 700));
		assertEquals("set_passwd#wind#old#new#", util.changePassword("old", "new", 500));
		assertEquals("set#receptacle#onoff#1#", util.changeSocketState(true));
		assertEquals("set#receptacle#onoff#0#", util.changeSocketState(false));
		assertEquals("get#receptacle#", util.getSocketElectricity());
		assertEquals("add_dev_to_server#receptacle#02:00#7#", util.addDevToServer(700, "02:00", "7"));
		assertEquals("reply_tick_pkt#gas#", util.sendTicket(700));
		// A null id is sent as 0.
		assertEquals("set#wind#bind#0#", util.associateNewWind(null));
		assertEquals("set#gas#alarm_on#", util.changeBuzzerState(true));
		// The month is 1-based, and 2024 is a leap year, so February has 29 days.
		assertEquals(29, BLLUtil.getDaysByYearMonth(2024, 2));
		assertEquals(31, BLLUtil.getDaysByYearMonth(2025, 12));
	}

	@Test
	public void netUtilMessageBuilders() {
		assertEquals("RiCiConsole#1.0#AA#2#", NetUtil.combimationConnectionCommon("1.0", "AA", 2));
		// The three-argument form has no trailing #. The four-argument form appends the int, also
		// without one. The five-argument form puts the IP before the third field and ends with #.
		assertEquals("on#AA#1", NetUtil.combimationCommon("on", "AA", "1"));
		assertEquals("on#AA#1#0", NetUtil.combimationCommon("on", "AA", "1", 0));
		assertEquals("on#AA#10.0.0.2#1#3#", NetUtil.combimationCommon("on", "AA", "1", 3, "10.0.0.2"));
		assertEquals(true, NetUtil.isNumeric("6001"));
		assertEquals(false, NetUtil.isNumeric("60a1"));
	}

	@Test
	public void netUtilWithoutAnAddressOrANetwork() throws Exception {
		// Wi-Fi on but no address yet: no IP, rather than a wait without end
		FutureTask<String> ip = new FutureTask<String>(() -> NetUtil.getLocalIpAddress(context));
		Thread thread = new Thread(ip);
		// A daemon thread with a 10 s bound turns a hang into a timeout failure and cannot keep
		// the JVM alive.
		thread.setDaemon(true);
		thread.start();
		assertNull(ip.get(10, TimeUnit.SECONDS));

		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// No active network gives type -1.
		assertEquals(-1, NetUtil.getNetType(context));
	}
}
