/*
 * Fires when no line arrived within listener_time: cancels its pending post and sends message 13
 * with deviceInfo to activityHandler, if one is set.
 */
package com.alsafen.wifi;

final class TicketTimeoutTask implements Runnable {
	final WifiConnecte connecte ;
	
	TicketTimeoutTask(WifiConnecte wificonnecte) {
		connecte = wificonnecte;
	}

	@Override
	public final void run() {
		connecte.stopTicketListener();
		if (connecte.activityHandler != null) {
			connecte.message = connecte.activityHandler.obtainMessage();
			connecte.message.what = 13;// 设备下线
			connecte.message.obj = connecte.deviceInfo;
			connecte.message.sendToTarget();
		}
	}
}
