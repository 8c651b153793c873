package rici.roplug.open.bll;

import android.content.Context;
import android.os.Handler;

import com.alsafen.wifi.bean.DeviceInfo;

import rici.roplug.open.bll.bean.SocketInfo;

/**
 * BLL层接口,对LAN和WAN模式进行抽象操作
 * 
 *
 */
public interface ISocketBLL {

	/** 整个业务逻辑层初始化 初始化本地 LAN设备扫描服务 和远程通信服务 */
	public void initDanausBLL(Context context, Handler handler);

	public void restoreActivityHandler();

	public void recoveActivityHandler();

	/**
	 * 获得当前是否可以有效的进行远程操作
	 */
	public boolean getIsCanRemoteBoolean();

	/**
	 * 扫描入网
	 * 
	 * @param netName
	 *            网络名字
	 * @param netPassword
	 *            网络密码
	 */
	public void scanDevice(String netName, String netPassword);

	/**
	 * 查找所有的设备
	 */
	public void searchAllDevice(int TimeOut);

	/**
	 * 查找设备
	 * 
	 * @param TimeOut
	 *            超时的时间
	 * @param DeviceId
	 *            扫描指定的设备,null表示扫描所有设备
	 */
	public void searchDevice(int TimeOut, String DeviceId);

	/**
	 * 连接设备，可以连接任何类型的设备
	 * 
	 * @param deviceInfo
	 *            需要链接的设备信息
	 */
	public void linkDevice(DeviceInfo deviceInfo);

	/**
	 * 检测局域网密码
	 * 
	 * @param deviceInfo
	 * @param replayPassword
	 */
	public void checkLoginPassword(DeviceInfo deviceInfo, String replayPassword);

	/**
	 * 修改局域网连接密码
	 * 
	 * @param deviceInfo
	 * @param replayPassword
	 * @param replayPasswordNew
	 */
	public void changeLinkPassword(DeviceInfo deviceInfo, String replayPassword,
			String replayPasswordNew);

	/**
	 * 修改用户密码
	 * 
	 * @param passowrdNew
	 */
	public void modifyPassword(String passowrdNew);

	/**
	 * 退出所有连接的LAN设备
	 */
	public void exitAllDeviceSocket();

	/**
	 * 退出账户
	 */
	public void loginOut();

	/** 以下都是远程接口,本地接口无效 */

	/** 创建一个到服务器的TCPIP长连接 */
	public void linkRemoteServer();

	/**
	 * 注册新用户
	 * 
	 * @param username用户名
	 * @param password密码
	 */
	public void registeNewUser(String username, String password);

	/**
	 * 登录服务器
	 * 
	 * @param username用户名
	 * @param password密码
	 */
	public void loginUser(String username, String password);

	/**
	 * 获得所有的设备,登录后调用,也可以用来更新设备
	 */
	public void getAllDevice();

	/**
	 * 新增一个设备
	 */
	public void addNewDevice(DeviceInfo deviceInfo);

	/**
	 * 把本地连接的设备挂到服务器上
	 * 
	 * @param deviceInfo
	 */
	public void updateDeviceAutoLink(DeviceInfo deviceInfo);

	/**
	 * 设置开关的状态
	 * 
	 * @param deviceInfo
	 */
	public void setSwitchState(SocketInfo deviceInfo);

	/**
	 * 获得实时的电量信息
	 * 
	 * @param deviceInfo
	 */
	public void getSocketElectricity(SocketInfo deviceInfo);

	/**
	 * 获得年度的电量信息
	 */
	public void getSocketYearElectricity();

	/**
	 * 获得指定年份的月度电量信息
	 * 
	 * @param year
	 *            年份
	 */
	public void getSocketMonthElectricity(String year);

	/**
	 * 获得指定年月的每日电量数据
	 * 
	 * @param year
	 *            年份
	 * @param month
	 *            月份
	 */
	public void getSocketDayElectricity(String year, String month);

	/**
	 * 修改设备的名字
	 * 
	 * @param deviceInfo
	 * @param deviceName
	 */
	public void modifyDeviceName(DeviceInfo deviceInfo, String deviceName);

	/**
	 * 删除设备
	 * 
	 * @param deviceInfo
	 */
	public void deleteDevice(DeviceInfo deviceInfo);
}
