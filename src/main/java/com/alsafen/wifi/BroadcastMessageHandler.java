/*
 * Reacts on the thread that creates it to the end of a broadcast round. An AP-scan finish starts a
 * new broadcast. A broadcast finish either closes a targeted search, reporting a miss when nothing
 * matched, or reports that a general search has ended.
 */
package com.alsafen.wifi;

import android.os.Handler;
import android.os.Message;

import com.alsafen.wifi.util.L;

/** 
 * 处理当前发送广播的Handler消息
 */
final class BroadcastMessageHandler extends Handler {
	final SendWifiBroadcast broadcast;

	BroadcastMessageHandler(SendWifiBroadcast broadcast) {
		this.broadcast = broadcast;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == SendWifiBroadcast.SCAN_AP_FINISH) {
			broadcast.sendWifiBroadcast(-1);
		} else if (msg.what == SendWifiBroadcast.SEND_BROADCAST_FINISH) {//广播结束处理
			L.d("SEND_BROADCAST_FINISH     privateMac == null  ==  "+ (broadcast.targetMac == null));
			if (broadcast.targetMac != null) {
				SendWifiBroadcast.clearTarget(broadcast);
				if (!broadcast.targetFound) {
					SendWifiBroadcast.notifyTargetNotFound(broadcast);
				}
			}else {
				L.d("else       SEND_BROADCAST_FINISH     privateMac != null      hasDiscover == "+ broadcast.targetFound);
					SendWifiBroadcast.notifySearchFinish(broadcast);
			}
		}
	}
}
