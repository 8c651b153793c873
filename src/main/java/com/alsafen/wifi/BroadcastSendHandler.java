/*
 * Runs on a caller-supplied Looper, so broadcasts and commands are written off the creating
 * thread. Each WIFI_MESSAGE_SEND_BROADCAST message either sends one more search broadcast or, once
 * the count is used up, stops the UDP receiver and posts SEND_BROADCAST_FINISH to resultHandler.
 */
package com.alsafen.wifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alsafen.wifi.util.L;

/**
 * 发送消息的Handler 
 */
final class BroadcastSendHandler extends Handler {
	final SendWifiBroadcast broadcast;

	public BroadcastSendHandler(SendWifiBroadcast broadcast, Looper handlerThread) {
		super(handlerThread);
		this.broadcast = broadcast;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case SendWifiBroadcast.WIFI_MESSAGE_SEND_BROADCAST:
			// 比较自增前的次数
			if (broadcast.searchCount++ >= broadcast.maxSearchCount) {
				broadcast.discoveryTask.stopReceiving();
				broadcast.listenerHandler.removeCallbacks(broadcast.discoveryTask);
				broadcast.resultHandler.sendEmptyMessage(SendWifiBroadcast.SEND_BROADCAST_FINISH);
			} else {
				SendWifiBroadcast.sendSearchBroadcast(broadcast);
			}
			break;
		case SendWifiBroadcast.WIFI_MESSAGE_SEND_COMMOND:
			try {

				if (broadcast.printWriter == null) {//stream输出流
					return;
				}
				L.d("sendCommond:" + msg.obj.toString());
				if (msg.obj.toString() != null && msg.obj.toString().length() > 0) {
						broadcast.printWriter.println(msg.obj.toString());//输出
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
