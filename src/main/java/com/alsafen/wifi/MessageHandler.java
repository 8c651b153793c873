/*
 * Runs on the Looper it is given and turns incoming message codes into work on the shared
 * WifiConnecte. Codes 8 and 9 each call genNewSocket and report back to
 * wifiConnecte.activityHandler. The report uses the same what, arg1 0 on success or 1 on failure,
 * and the WifiConnecte as obj. Code 11 sends message.obj as text through sendData. Any other code
 * does nothing.
 */
package com.alsafen.wifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alsafen.wifi.util.L;

final class MessageHandler extends Handler {
	final WifiConnecte wifiConnecte;

	public MessageHandler(WifiConnecte wifiConnecte, Looper looper) {
		super(looper);
		this.wifiConnecte = wifiConnecte;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 8:
			//连接对方设备的套接字
			if (this.wifiConnecte.genNewSocket()) {
				// No report is posted when activityHandler is null, so the caller never learns the
				// socket outcome.
				if (this.wifiConnecte.activityHandler != null) {
					Message msg = this.wifiConnecte.activityHandler
							.obtainMessage();
					msg.what = 8;
					msg.arg1 = 0;
					msg.obj = this.wifiConnecte;
					this.wifiConnecte.activityHandler.sendMessage(msg);
				}
				return;
			} 
			if (this.wifiConnecte.activityHandler != null) {
				Message msg = this.wifiConnecte.activityHandler
						.obtainMessage();
				msg.what = 8;
				msg.arg1 = 1;
				msg.obj = this.wifiConnecte;
				this.wifiConnecte.activityHandler.sendMessage(msg);
			}
			break;
		case 9:
			if (this.wifiConnecte.genNewSocket()) {
				if (this.wifiConnecte.activityHandler != null) {
					Message msg = this.wifiConnecte.activityHandler
							.obtainMessage();
					msg.what = 9;
					msg.arg1 = 0;
					msg.obj = this.wifiConnecte;
					this.wifiConnecte.activityHandler.sendMessage(msg);
				}
				break;
			}
			if (this.wifiConnecte.activityHandler != null) {
				Message msg = this.wifiConnecte.activityHandler
						.obtainMessage();
				msg.what = 9;
				msg.arg1 = 1;
				msg.obj = this.wifiConnecte;
				this.wifiConnecte.activityHandler.sendMessage(msg);
			}
			break;
		case 11:
			//发送信息给对方设备
			if (message.obj == null)
				break;
			try {
				// Any object is accepted, since String.valueOf turns it into text via toString; an
				// exception from sendData is only logged.
				String str = String.valueOf(message.obj);
				this.wifiConnecte.sendData(str);
				return;
			} catch (Exception e) {
				L.d("WIFI_MESSAGE_SEND_MESSAGE arg error");
			}
		}
	}
}
