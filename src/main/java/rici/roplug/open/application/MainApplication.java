/*
 * Holds the app-wide shared state: Wi-Fi details, the list of known socket devices, log lines and
 * a firmware version map. onCreate stores the instance that getInstance hands out and registers
 * the crash handler. The device list is filled lazily from SharedPreferences as a '#'-joined
 * string of MAC addresses. saveCurrentSocketInfo appends one MAC to that string, and
 * restoreCurrentSocketList rewrites it from the in-memory list. Log lines collect in broadcastLogs
 * until saveLogs appends them, with timestamps, to a file on external storage and clears the list.
 */
package rici.roplug.open.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiConfiguration;
import android.os.Environment;

import com.alsafen.wifi.bean.DeviceInfo;
import com.alsafen.wifi.util.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rici.roplug.open.bll.CaugetException;
import rici.roplug.open.bll.bean.SocketInfo;

/**
 * 公用、缓存数据存储
 */
public class MainApplication extends Application {

	public String wifiName;
	public String wifiPwd;
	/**
	 * Stays null until setReceiveSocketElectric is called.
	 */
	private String receiveSocketElectric /* 接口返回链接设备的用电量 */ = null;
	public ArrayList<SocketInfo> socketList = new ArrayList<SocketInfo>();
	private WifiConfiguration currentCWifiConfiguration /* 当前连接的wifi */= null;
	/**
	 * Guards getAllSocketInfo so stored MACs are read from preferences at most once while this
	 * flag stays true.
	 */
	private Boolean hasLoadDataBoolean /* 是否已经加载 */= false;
	public ArrayList<String> apList /* 已经连接设备的ap热点 */= new ArrayList<String>();
	public Boolean isSendBroadcaseBoolean = true;
	public List<String> broadcastLogs = new ArrayList<String>();
	/**
	 * Set in onCreate; getInstance builds a new object directly only if it is called while this is
	 * still null.
	 */
	public static MainApplication instance;
	private boolean isNewVersion /* 是否新版本 */ = false;
	public HashMap<Integer, Integer>/* 固件版本列表 */deviceFirmwareVersionMap = new HashMap<Integer, Integer>();

	/**
	 * get deviceFirmwareVersionMap
	 */
	public HashMap<Integer, Integer> getDeviceFirmwareVersionMap() {
		return deviceFirmwareVersionMap;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the crash handler is initialised, so getInstance returns this
		// framework-created object from here on.
		instance = this;
		// 注册全局崩溃处理
		CaugetException ce = CaugetException.getInstanceMyCrashHandler();
		ce.init(this);
	}

	public static MainApplication getInstance() {
		if (instance == null) {
			instance = new MainApplication();
		}
		return instance;
	}

	public Boolean getIsSendBroadcaseBoolean() {
		return isSendBroadcaseBoolean;
	}

	public void setIsSendBroadcaseBoolean(Boolean isSendBroadcaseBoolean) {
		this.isSendBroadcaseBoolean = isSendBroadcaseBoolean;
	}

	public Boolean getHasLoadDataBoolean() {
		return hasLoadDataBoolean;
	}

	public void setHasLoadDataBoolean(Boolean hasLoadDataBoolean) {
		this.hasLoadDataBoolean = hasLoadDataBoolean;
	}

	public String getReceiveSocketElectric() {
		return receiveSocketElectric;
	}

	public void setReceiveSocketElectric(String receiveSocketElectric) {
		this.receiveSocketElectric = receiveSocketElectric;
	}

	/**
	 * 获取所有设备信息
	 * 
	 */
	public ArrayList<SocketInfo> getAllSocketInfo() {
		// The flag is set before loading. Later calls return socketList as it stands, even if
		// preferences have changed since. For example, stored "AA#BB" adds two entries on the
		// first call only.
		if (!hasLoadDataBoolean) {
			hasLoadDataBoolean = true/* 已加载缓存 */;
			getLastSocketInfo();
		}
		return socketList;
	}

	/**
	 * 清空设备列表
	 */
	public void clearSockeftInfo() {
		if (socketList.size() > 0) {
			socketList.clear();
		}
	}

	// 已连接的wifi
	public WifiConfiguration getCurrentWifiConfiguration() {
		return currentCWifiConfiguration;
	}

	/**
	 * 存储当前插座连接的wifi热点
	 * 
	 * @param currentCWifiConfiguration
	 */
	public void saveCurrentWifi(WifiConfiguration currentCWifiConfiguration) {
		this.currentCWifiConfiguration = currentCWifiConfiguration;
	}

	/**
	 * 存储当前连接的插座设备
	 * 
	 * @param socketInfo
	 */
	public void saveCurrentSocketInfo(SocketInfo socketInfo) {
		SharedPreferences sharedPreferences = MainApplication.this.getSharedPreferences("connected_socket_key", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();// 获取编辑器
		StringBuffer buffer = new StringBuffer();
		// The empty default means the first saved MAC gets no leading separator. Saving "AA" and
		// then "BB" stores "AA#BB". The MAC is appended without checking whether it is already
		// present.
		buffer.append(sharedPreferences.getString("connected_socket_key", ""));
		if (buffer.length() > 0) {
			buffer.append("#");
		}
		buffer.append(socketInfo.getDeviceInfo().getMacAddress());
		editor.putString("connected_socket_key", buffer.toString());
		editor.commit();// 提交修改
	}

	public void getLastSocketInfo() {
		SharedPreferences sharedPreferences = MainApplication.this.getSharedPreferences("connected_socket_key", Context.MODE_PRIVATE);
		String macs = sharedPreferences.getString("connected_socket_key", "");
		// An empty stored string adds nothing. Otherwise each '#'-separated piece becomes a
		// DeviceInfo that carries only its MAC address.
		if (macs.length() > 0) {
			for (String mac : macs.split("#")) {
				DeviceInfo deviceInfo = new DeviceInfo();
				deviceInfo.setMacAddress(mac);
				// The index is the list size before the add, so loaded entries take consecutive
				// positions after any already in the list.
				socketList.add(new SocketInfo(socketList.size(), deviceInfo));
			}
		}
	}

	/**
	 * 恢复当前连接设备列表
	 */
	public void restoreCurrentSocketList() {
		// Replaces the stored string with the current list's MACs in order. An empty list stores
		// "", so the next load adds nothing.
		SharedPreferences sharedPreferences = MainApplication.this.getSharedPreferences("connected_socket_key", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();// 获取编辑器
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < socketList.size(); i++) {
			buffer.append(socketList.get(i).getDeviceInfo().getMacAddress());
			// The separator goes only between entries, so three devices give "A#B#C", which
			// getLastSocketInfo splits back into three.
			if (i < socketList.size() - 1) {
				buffer.append("#");
			}
		}
		editor.putString("connected_socket_key", buffer.toString());
		editor.commit();// 提交修改
	}

	/**
	 * 设备是否存在当前连接设备里面
	 * 
	 * @param mac
	 * @return
	 */
	public Boolean isConnectedSocket(String mac) {
		return getSocketInfoByMac(mac) != null;
	}

	public Boolean checkIsExitSocket(String mac) {
		return getSocketInfoByMac(mac) != null;
	}

	/**
	 * A linear search that returns the first entry whose MAC equals the argument, or null when
	 * none matches. isConnectedSocket and checkIsExitSocket both rely on it.
	 */
	public SocketInfo getSocketInfoByMac(String mac) {
		for (SocketInfo socketInfo : socketList) {
			if (socketInfo.getDeviceInfo().getMacAddress().equals(mac)) {
				return socketInfo;
			}
		}
		return null;
	}

	/**
	 * 路由器返回日志组成一串字符串
	 * 
	 * @return
	 */
	public String arrayToString() {
		StringBuffer resultLog = new StringBuffer();
		try {
			for (int i = 0; i < broadcastLogs.size(); i++) {
				// Entries are numbered from 1. Each entry gets the time it is formatted here, not
				// the time it was logged.
				resultLog.append("第" + (i + 1) + "条: " + getDate() + " : " + broadcastLogs.get(i) + "\r\n\r\n");
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultLog.toString();
	}

	private String getDate() {
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		String nowTime = sdf.format(dt);
		return nowTime;
	}

	/**
	 * 保存交互日志
	 * 
	 * @param context
	 */
	public void saveLogs(Context context) {
		// The log directory sits at the root of external storage. The file is y335.log inside it.
		File file = new File(Environment.getExternalStorageDirectory() + "/y335/");
		L.e("判断 sd card", Environment.getExternalStorageDirectory() + "");
		StringBuffer sb = new StringBuffer();
		sb.append("\r\n\r\n----时间：" + getDate() + "的日志-----\r\n\r\n");
		/**
		 * 取得要写入的日志内容
		 */
		sb.append(arrayToString());
		try {
			String fileName = "y335.log";
			/**
			 * 判断目标文件所在的目录是否存在 如果不存在，则创建目录和空日志文件
			 */
			if (!file.exists()) {
				file.mkdir();
				FileOutputStream fos = new FileOutputStream(file + "/" + fileName);
				fos.close();
			}
			/**
			 * 在日志文件末尾追加写入
			 */
			try (RandomAccessFile raf = new RandomAccessFile(file + "/" + fileName, "rw")) {
				// Seeking to the current length makes the write append rather than overwrite
				// earlier sessions.
				long fileLength = raf.length();
				raf.seek(fileLength);
				// The list is cleared only after a successful write, so on failure its entries
				// stay for the next call.
				raf.write(sb.toString().getBytes());
				// 清空日志列表
				broadcastLogs.clear();
			} catch (IOException e) {
				L.e("saveLogs文件写入失败--------", "saveLogs文件写入失败--------");
				// The failure note goes into the same list, so the next saveLogs writes it along
				// with the retained entries.
				MainApplication.getInstance().broadcastLogs.add("saveLogs文件写入失败--------");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isNewVersion() {
		return isNewVersion;
	}

	public void setIsNewVersion(boolean isNewVersion) {
		this.isNewVersion = isNewVersion;
	}
}
