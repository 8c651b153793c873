/*
 * Checks two reply paths into MainActivity. The first is the WeChat QR code request, served by a
 * local WeixinApi. The second is the gas and fresh-air commands sent through RemoteServerConnecte
 * to the CloudServer.
 */
package rici.roplug.open.bll;

import static org.junit.Assert.assertEquals;

import com.alsafen.wifi.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rici.roplug.stubs.WeixinApi;

@RunWith(RobolectricTestRunner.class)
public class QrAndGasJobsTest extends ServerJobBase {

	@Test
	public void weChatQrCodeCarriesTheUserAsScene() throws Exception {
		WeixinApi api = new WeixinApi();
		try {
			// The singleton's URL fields are pointed at the local server before launch. The
			// finally block drops BLLUtil.bllUtil so the changed instance is not left behind for
			// other tests.
			BLLUtil.getInstance().WEIXIN_REQUEST_URL = api.baseUrl() + "/cgi-bin/token?grant_type=client_credential";
			BLLUtil.getInstance().WEIXIN_QRCODE_URL = api.baseUrl() + "/cgi-bin/qrcode/create";
			launchLoggedIn();
			bll.genWeiXinQRcode();
			String userId = AppTestSupport.remoteServer().getClientInfo().getUserId();
			// The expected URL ends with the logged-in user id, so the id travels in the QR
			// request.
			assertEquals(api.baseUrl() + "/q/YOUR_WEIXIN_APPID-" + userId, await(106).obj);
		} finally {
			BLLUtil.bllUtil = null;
			api.close();
		}
	}

	@Test
	public void gasAndFreshAirRepliesReachTheActivity() {
		launchLoggedIn();
		RemoteServerConnecte remote = AppTestSupport.remoteServer();
		DeviceInfo gas = new DeviceInfo("GG:01", "127.0.0.1", 7101, 400);
		gas.setDeviceName("gas");
		DeviceInfo wind = new DeviceInfo("WW:01", "127.0.0.1", 7102, 500);
		wind.setDeviceName("wind");

		// Neither device was added to the server. Each command has its own reply message, which is
		// awaited before the next command is sent.
		remote.getGasCheckInfo(gas);
		assertEquals(0, await(230).arg1);
		remote.getDeviceHistoryData(gas);
		await(231);
		remote.setLedState(gas, true);
		await(232);
		remote.setAlarmState(gas, false);
		await(233);
		remote.setDeviceName(gas);
		await(234);
		remote.deleteDevice(gas);
		await(235);
		remote.getNewWindInfo(wind);
		await(240);
		remote.setSwitchStatew(wind, true);
		await(241);
		remote.bindNewWind(new ArrayList<DeviceInfo>(Arrays.asList(wind)));
		await(242);
		remote.setDeviceName(wind);
		await(243);
		remote.deleteDevice(wind);
		assertEquals(0, await(244).arg1);
	}
}
