/*
 * Wraps the system WifiManager to read the current network id, drop a network, add and join a
 * network profile, and find a saved profile by SSID.
 */
package com.alsafen.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 手机 wifi 网络配置
 */
public class WifiConfigure {
	private WifiManager wifiManager = null;

	public WifiConfigure(Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	// 当前连接的网络 id
	public int getNetworkId() {
		return wifiManager.getConnectionInfo().getNetworkId();
	}

	public void disconnectWifi(int netId) {
		// The network is disabled before the disconnect, so the system does not pick it again on
		// its own.
		wifiManager.disableNetwork(netId);
		wifiManager.disconnect();
	}

	// 添加网络并连接，返回是否成功
	public boolean addNetwork(WifiConfiguration configuration) {
		int netId = wifiManager.addNetwork(configuration);
		// addNetwork returns -1 on failure, and the && skips enableNetwork in that case; true as
		// the second argument asks for the other networks to be disabled.
		return netId != -1 && wifiManager.enableNetwork(netId, true);
	}

	// 已配置的同名网络，没有时返回 null
	public WifiConfiguration IsExsits(String ssid) {
		List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
		// getConfiguredNetworks can return null, for example with Wi-Fi off; that case counts as
		// no match.
		if (configurations != null) {
			for (WifiConfiguration configuration : configurations) {
				// Saved profiles keep the SSID in double quotes, so home is compared as "home".
				if (configuration.SSID.equals("\"" + ssid + "\"")) {
					return configuration;
				}
			}
		}
		return null;
	}
}
