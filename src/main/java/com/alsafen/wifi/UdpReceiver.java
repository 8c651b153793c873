/*
 * Listens on broadcast.listenPort for UDP replies to search broadcasts. Each reply's first line
 * goes through WifiUtil.encrypt and then to parseDeviceResponse. The socket and one reused packet
 * buffer are created in the constructor. startReceiving() must be called before run(), or the loop
 * exits at once; stopReceiving() closes the socket, which makes a blocked receive throw.
 */
package com.alsafen.wifi;

import com.alsafen.wifi.util.L;
import com.alsafen.wifi.util.WifiUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.SocketException;

/**
 * 监听局域网内收到的设备信息
 */
final class UdpReceiver implements Runnable {
	final SendWifiBroadcast broadcast;

	public UdpReceiver(SendWifiBroadcast broadcast) {
		this.broadcast = broadcast;
		/** 创建UDP 地址端口使用配置的广播监听地址 */
		socket = null;
		packet = null;
		buffer = null;
		serverSocket = null;
		running = false;
		try {
			socket = new DatagramSocket(broadcast.listenPort);
			buffer = new byte[broadcast.bufferSize];
			packet = new DatagramPacket(buffer, broadcast.bufferSize);
		} catch (SocketException e) {
			e.printStackTrace();

		}
	}

	/****
	 * 线程启动
	 */
	public final void startReceiving() {
		running = true;
	}

	/***
	 * 线程停止
	 */
	public final void stopReceiving() {
		running = false;
		packet = null;// 释放
		if (socket != null) {
			socket.close();//关闭socket
			socket = null;
		}
	}

	@Override
	public final void run() {
		while (running) {
			try {
				if (!running || packet == null || socket == null || socket.isClosed()) {
					// 线程停止
				} else {
					L.d("isRun=" + running);
					// 阻塞
					try {
						socket.receive(packet);
						// The whole buffer is decoded, so only the text before the first CRLF is
						// used.
						String message = new String(packet.getData(), 0, broadcast.bufferSize);
						String realMessage[] = message.split("\r\n");
						String encryptMessage = WifiUtil.getInstance().encrypt(realMessage[0]);
						L.d("encrypt read:" + encryptMessage);
						SendWifiBroadcast.parseDeviceResponse(broadcast, encryptMessage);
					} catch (SocketException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This also runs when the loop exits, so the socket is closed however the loop ended.
		stopReceiving();
	}

	DatagramSocket socket;
	DatagramPacket packet;
	byte buffer[];
	ServerSocket serverSocket;
	/**
	 * 线程状态
	 */
	boolean running;
}
