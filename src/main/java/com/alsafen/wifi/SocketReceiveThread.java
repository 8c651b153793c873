/*
 * Reads newline-terminated lines from a device socket on its own thread and turns each into an
 * event for its WifiConnecte. Every line restarts the connection's heartbeat timeout. Heartbeat
 * lines get a reply through the connection's writer; other lines go to activityHandler as message
 * 12, prefixed with the device MAC. The loop ends on end of stream, a closed socket, an
 * IOException or setStopped(true), then closes the reader and socket.
 */
package com.alsafen.wifi;

import android.os.Message;

import com.alsafen.wifi.util.L;
import com.alsafen.wifi.util.SystemArgument;
import com.alsafen.wifi.util.WifiUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * 接收socket线程
 */
final class SocketReceiveThread extends Thread {
	private BufferedReader reader = null;
	private String line = "";
	/**
	 * True until setStopped(false) is called before start(); setting it true ends the loop.
	 */
	private volatile boolean stopped = true;
	private Socket socket = null;

	final WifiConnecte connecte;

	SocketReceiveThread(WifiConnecte wificonnecte, Socket socket) {
		super();
		connecte = wificonnecte;
		try {
			this.socket = socket;
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 为true时线程停止接收
	public final void setStopped(Boolean flag) {
		stopped = flag.booleanValue();
	}

	@Override
	public final void run() {
		while (!stopped) {
			try {
				if (!socket.isClosed() && (line = reader.readLine()) != null) {
					// Incoming lines pass through the same WifiUtil.encrypt call used for outgoing
					// data before any parsing.
					String encryptMessage = WifiUtil.getInstance().encrypt(line);
					L.d("receive:" + encryptMessage + ",length=" + encryptMessage.length());
					if (line != null) {
						connecte.stopTicketListener();
						// Removing and re-posting ticketListenerRunnable restarts the
						// listener_time countdown, so the device is reported offline only after
						// that long without any line.
						connecte.ticketListenerHandler.postDelayed(connecte.ticketListenerRunnable, connecte.listener_time);
						if (encryptMessage.contains(SystemArgument.getInstance().TCP_TICK)) {// 心跳包
						try {
								// The reply uses the second '_' part of the second REGULAREX
								// field; for example, a field "a_b" gives
								// TCP_REPLY_TICK+REGULAREX+"b"+REGULAREX. A missing part throws,
								// and the exception is only logged.
								String arrayDatas[] = encryptMessage.split(SystemArgument.getInstance().REGULAREX);
								String receiveList[] = arrayDatas[1].split("_");
								String sendTick = SystemArgument.getInstance().TCP_REPLY_TICK
										+ SystemArgument.getInstance().REGULAREX + receiveList[1] + SystemArgument.getInstance().REGULAREX;

								int sendcount = 0;
								// A continue skips the break and retries; a successful println
								// reaches break with sendcount between 1 and 3.
								while (sendcount++ < 3) {// 发送3次
									try {
										L.d("sendCommond:" + sendTick);
										if (connecte.connectedSocket == null) {
											continue;
										}
										try {
											if (connecte.writer == null) {
												continue;
											}
											L.d("sendToDevice:" + WifiUtil.getInstance().encrypt(sendTick));
											connecte.writer.println(WifiUtil.getInstance().encrypt(sendTick));
										} catch (Exception e) {
											L.d("device unconnected");
											e.printStackTrace();
											continue;
										}
									} catch (Exception e) {
										e.printStackTrace();
										continue;
									}
									break;
								}
								// Only 4, no try got through, closes the connection.
								if (sendcount > 3) {
									connecte.exitCurrentSocket();
								}
							} catch (Exception e) {
								L.d("WIFI_MESSAGE_GET_ASSOCIATE_NEW_WIND arg error");
							}

						} else {
							// Non-heartbeat data is dropped when no activityHandler is set.
							if (connecte.activityHandler != null) {
								Message message = connecte.activityHandler.obtainMessage();
								message.what = 12;// 数据返回
								message.obj = connecte.deviceInfo.getMacAddress() + SystemArgument.getInstance().REGULAREX+encryptMessage;
								message.sendToTarget();
							}
						}
					}

				} else {
					// 对方已关闭连接或Socket已关闭，停止接收
					stopped = true;
				}

			} catch (Exception e1) {
				e1.printStackTrace();
				// 读取出错（连接被重置）时每次都会再错，停止接收
				if (e1 instanceof IOException) {
					stopped = true;
				}
			}
		}
		L.d("close ReceiveThread");
		if (reader != null)
			try {
				reader.close();
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
}
