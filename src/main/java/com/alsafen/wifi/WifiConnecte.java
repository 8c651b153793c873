/*
 * Holds one TCP connection to a discovered device at deviceInfo's IP and port. genSocket,
 * genSocketResponse and sendSocketMessage only queue messages 8, 9 and 11 to a MessageHandler on a
 * HandlerThread named after the device MAC. genNewSocket does the blocking connect and starts a
 * SocketReceiveThread for replies. ticketListenerHandler reports the device offline after
 * listener_time without data.
 */
package com.alsafen.wifi;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alsafen.wifi.bean.DeviceInfo;
import com.alsafen.wifi.util.WifiUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import rici.roplug.open.common.util.NetUtil;

public class WifiConnecte {
	private int CONNECTED_TIMEOUT = 10 * 1000;// 连接超时
	Handler activityHandler = null;// 活跃的Handler

	private MessageHandler connectionHandler = null;// 设备连接的Handler
	private HandlerThread sendWifiMesageHandlerThread = null;// 发送命令的Thread
	Socket connectedSocket = null;// 建立的Socket
	private SocketReceiveThread receiveThread = null;// 接收命令的Thread
	PrintWriter writer = null;// stream
	Message message = null;

	private boolean isWifiConnected = false;// wifi是否连接
	
	DeviceInfo deviceInfo = null;// 连接设备
	/**
	 * Milliseconds without any received line before TicketTimeoutTask reports the device offline:
	 * 60 000.
	 */
	int listener_time = 1000 * 60;
	
	/**
	 * new Handler() binds to the constructing thread's Looper, so the timeout task runs on that
	 * thread.
	 */
	Handler ticketListenerHandler = new Handler();// 心跳包监听
	
	Runnable ticketListenerRunnable = new TicketTimeoutTask(this);

	/***
	 * 构造函数
	 * @param mContext
	 * @param deviceInfo
	 */
	public WifiConnecte(Context mContext, DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
		// 检查是否wifi已经连接
		isWifiConnected = NetUtil.isNetConnected(mContext, false);
		// connectionHandler and its thread exist only when NetUtil reports a connection; the
		// queueing methods need connectionHandler to be non-null.
		if (isWifiConnected) {// 连接正常
			sendWifiMesageHandlerThread = new HandlerThread(deviceInfo.getMacAddress());
			sendWifiMesageHandlerThread.start();
			connectionHandler = new MessageHandler(this, sendWifiMesageHandlerThread.getLooper());
		}
	}

	/**
	 * 发送生成Socket连接消息,异步处理
	 */
	public void genSocket() {
		message = connectionHandler.obtainMessage();
		message.what = 8;// 产生一个socket连接
		connectionHandler.sendMessage(message);
	}

	/**
	 * 发送生成Socket连接消息,异步处理并返回状态
	 */
	public void genSocketResponse() {
		message = connectionHandler.obtainMessage();
		message.what = 9;// 产生一个socket连接后返回状态
		connectionHandler.sendMessage(message);
	}

	/**
	 * 退出Socket连接
	 */
	public void exitCurrentSocket() {
		// Each step checks for null, so this also works after a partial connect, as in
		// genNewSocket's catch blocks.
		if (this.writer != null)
			this.writer.close();
		if (this.receiveThread != null) {
			// When the receive loop ends, the thread closes its reader and socket.
			this.receiveThread.setStopped(true);
			this.receiveThread = null;
		}
		if (this.connectedSocket != null) {
			try {
				this.connectedSocket.close();
				// Nulling the socket lets genNewSocket's next try build a fresh one and makes
				// isSocketConnected return false.
				this.connectedSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// 断开后结束发送命令的Thread；genNewSocket在该Thread上重试时不结束
		if (sendWifiMesageHandlerThread != null && Looper.myLooper() != sendWifiMesageHandlerThread.getLooper()) {
			sendWifiMesageHandlerThread.quit();
		}
	}
	
	/** 
	 * 发送信息
	 * @param message
	 */
	public void sendSocketMessage(String message) {
			this.message = connectionHandler.obtainMessage();
			this.message.what = 11;
			this.message.obj = message;
            this.message.sendToTarget();
	}
	/**
	 * 返回连接状态
	 * 
	 * @return
	 */
	public boolean isSocketConnected() {
		if (this.connectedSocket != null)
			return true;
		else
			return false;
	}

	public void setActivityHandler(Handler activityHandler) {
		this.activityHandler = activityHandler;
	}

	// 异步生成Socket
	final Boolean genNewSocket() {
		int retry = 0;
		Boolean connectSuccess = false;
		// Makes up to three tries. A try connects only when connectedSocket is null, so an
		// existing socket ends the loop at once with false. Failures other than
		// UnknownHostException wait 1 s before the next try.
		while (retry++ < 3) {
			try {
				if (this.connectedSocket == null) {
					this.connectedSocket = new Socket();
					InetSocketAddress socketAddress = new InetSocketAddress(this.deviceInfo.getIp(), this.deviceInfo.getPort());
					// Blocks up to CONNECTED_TIMEOUT (10 s) per try, so three failed tries take
					// about 33 s including the 1 s waits.
					this.connectedSocket.connect(socketAddress, CONNECTED_TIMEOUT);//设置连接通和超时时间
					this.connectedSocket.setKeepAlive(true);
					// autoflush is true, so each println reaches the socket without a separate
					// flush.
					this.writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(this.connectedSocket.getOutputStream())), true);
					this.receiveThread = new SocketReceiveThread(this, this.connectedSocket);
					// Reading must be enabled before start().
					this.receiveThread.setStopped(false);
					this.receiveThread.start();
					connectSuccess = true;
				}
			} catch (UnknownHostException e1) {
				exitCurrentSocket();
				e1.printStackTrace();
				continue;
			} catch (Exception e) {
				exitCurrentSocket();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
				continue;
			}
			break;
		}
		return connectSuccess;
	}

	// 加密后按行发送
	final void sendData(String data) {
		// Needs a connected socket, since writer is set only by genNewSocket.
		this.writer.println(WifiUtil.getInstance().encrypt(data));
	}

	/**
	 * 返回Socket的状态
	 * @return
	 */
	public boolean checkConnectedSocket() {
		// Like isSocketConnected, this reports only that a socket object exists, not that it is
		// still open.
		boolean checked = false;
		if (this.connectedSocket != null) {
			checked = true;
		} else {
			checked = false;
		}
		return checked;
	}
	/**
	 * 取消心跳包延迟
	 */
	final void stopTicketListener(){
		ticketListenerHandler.removeCallbacks(ticketListenerRunnable);
	}
	
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
}
