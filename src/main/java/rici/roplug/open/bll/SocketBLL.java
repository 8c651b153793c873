/*
 * Keeps the app's in-memory list of smart sockets and their timer rules, and routes every device
 * command either to a remote server connection or to a local Wi-Fi device server depending on each
 * socket's mode. Replies come back in two ways: handlerRemoteInfo applies server results and sync
 * notifications, while decodeRespones and handleLocalInfo apply local TCP replies and discovery
 * results. These update the shared socket list, the timer list with its id-to-position map, and
 * the set of newly found MAC addresses, and most results reach the UI as Messages on the current
 * activity Handler. The single instance needs initDbHelper and initDanausBLL called before device,
 * database or preference methods are used. Settings and login data are kept in one private
 * SharedPreferences file.
 */
package rici.roplug.open.bll;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.alsafen.wifi.IRiCiWifiServer;
import com.alsafen.wifi.RiCiWifiServer;
import com.alsafen.wifi.bean.DeviceInfo;
import com.alsafen.wifi.util.SystemArgument;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rici.roplug.open.application.MainApplication;
import rici.roplug.open.bll.bean.RemoteDevice;
import rici.roplug.open.bll.bean.SendRemoteInfo;
import rici.roplug.open.bll.bean.SocketElectricityData;
import rici.roplug.open.bll.bean.SocketInfo;
import rici.roplug.open.bll.bean.TimingFunctionInfo;
import rici.roplug.open.common.util.NetUtil;
import rici.roplug.open.db.DBUtil;

/**
 * Process-wide business layer for sockets. Reach it only through getInstance; list positions,
 * socket indexes and timer positions are all kept in step inside this one object.
 */
public class SocketBLL implements ISocketBLL{
	
	/**
	 * Name of the private SharedPreferences file that every settings getter and setter below reads
	 * and writes.
	 */
	public final static String SYSTEM_PERFERENCE_NAME="RICI_Y335_PRE";
	
	public static final String LAST_LOGIN_USERNAME="last_login_username";
	public static final String LAST_LOGIN_PASSWORD="last_login_password";
	public static final String AUTO_LOGIN = "auto_login";
	public static final String OVER_PROTECTION = "over_protection";
	public static final String IS_FIRST_OPEN_KEY_KEY="is_first_open_key";
	public static final String AUTO_BILLING_PRICE_STRING="auto_billing_price";
	public final static String SERVER_FIRMWARE_VERSION="server_firmware_version";
	
	/**
	 * Set only by initDbHelper, and only on its first call. The preference methods that read it
	 * fail until that call has run.
	 */
	Context mContext=null;
	
	/**
	 * Volatile so that the double-checked lock in getInstance never hands out a half-built object.
	 */
	public static volatile SocketBLL mSocketBLL=null;
	/**
	 * Shared across the process and created once. Every database step below checks it for null and
	 * is skipped when it is null.
	 */
	public static volatile DBUtil dataBaseUtil=null;
	
	/***是否是测试模式***/
	private boolean IS_TEST=false;
	
	/**
	 * Devices loaded from the database, keyed by MAC address. Entries are added in getDataBaseInfo
	 * and dropped again in deleteSocket.
	 */
	private HashMap<String, DeviceInfo> restoreDeviceInfos=new HashMap<String, DeviceInfo>();
	/**
	 * Ordered list of sockets. After socketSort or deleteSocket, each SocketInfo's socketIndex
	 * equals its position in this list.
	 */
	private ArrayList<SocketInfo> allSocketInfos=new ArrayList<SocketInfo>();
	private ArrayList<TimingFunctionInfo> allTimingFunctionInfos=new ArrayList<TimingFunctionInfo>();
	/**
	 * Maps a timer id to its position in allTimingFunctionInfos. Every add, replace and delete
	 * below updates both together so that lookups by id stay correct.
	 */
	private HashMap<Integer, Integer> allTimingFunctionHashMap=new HashMap<Integer, Integer>();
	
	/**
	 * MAC addresses found by a local scan that are not yet in allSocketInfos. While it is
	 * non-empty, on/off-line sync messages only count for these devices. It is created lazily on
	 * the first broadcast-finish result.
	 */
	HashMap<String, String> searchDeviceMap=null;
	
	/**
	 * Counter for automatic server fetches.
	 */
	int autoGetFromServerCount=0;
	private boolean isLoginOut=false;// 是否退出了登录状态
	private boolean isSocketSort=false;
	private boolean isAddNewDevice=false;
	private boolean isRemeberPassword=false;
	
	private int currentFirmwareVersion=-1;
	
	/**相关服务类**/
	private RemoteServerConnecte remoteServerConnecte=null;
	private RemoteResultHandler danausBllHandler=null;
	Handler activityHandler=null;
	private Handler	restoreActivityHandler=null;
	private Message message=null;
	
	private Boolean isCanRemoteBoolean=false;

	/** 服务对像 **/
	private IRiCiWifiServer riCiWifiServer=null;
	
	private HashMap<String, String> bindDeviceInfos=null;
	
	/**
	 * Raw selection, which may be out of range. It is only written through setCurrentSocketIndex
	 * and only read through the clamping getCurrentSocketIndex.
	 */
	private int currentSocketIndex=-1;
	
	private Activity mainActivity=null;
	
	/*******当前用户输入的密码**********/
	private String currentPassword=null;
	
	/**
	 * Double-checked locking: the unsynchronised first test keeps later calls cheap, and the
	 * second test inside the lock stops two threads from each building an instance.
	 */
	public static SocketBLL getInstance(){
		if (mSocketBLL == null) {
			synchronized (SocketBLL.class) {
				if (mSocketBLL == null) {
					mSocketBLL=new SocketBLL();
				}
			}
		}
		
		return mSocketBLL;
	}
	
	/**
	 * Created together with the singleton, so it is bound to the Looper of the thread that first
	 * calls getInstance. The delayed DeviceSearchTask runs on that thread.
	 */
	Handler waitProgressHandler=new Handler();
	/**
	 * Posted by startGetFromServer and cancelled by stopGetFromServer. It runs only if the awaited
	 * device has not been confirmed online within the delay.
	 */
	Runnable waitProgressRunnable=new DeviceSearchTask(this);
	
	/**
	 * Only the first call creates the database helper and stores its context. Later calls return
	 * the same helper and ignore their argument.
	 */
	public DBUtil initDbHelper(Context _context){
		if (dataBaseUtil == null) {
			mContext = _context;
			dataBaseUtil = new DBUtil(_context);
		}
		return dataBaseUtil;// 返回数据库连接对象
	}
	
	/**
	 * Merges the stored devices of the logged-in user into the socket list and then loads the
	 * timers. The user id is read from remoteServerConnecte, so initDanausBLL and a login must
	 * come first. A MAC already in the list is skipped, so calling this twice adds no duplicates.
	 */
	public void getDataBaseInfo(){
		if (dataBaseUtil != null) {
			for (DeviceInfo deviceInfo : dataBaseUtil.getAllDeviceInfos(Integer.valueOf(remoteServerConnecte.getClientInfo().getUserId()))) {
				if (getSocketIndexByMac(deviceInfo.getMacAddress()) < 0) {
					restoreDeviceInfos.put(deviceInfo.getMacAddress(), deviceInfo);
					// The new socket's index is the list size before the add, so it matches its
					// list position.
					addSocketInfo(new SocketInfo(allSocketInfos.size(), deviceInfo));
				}
			}
		}
		
		getTimingFunctionFromDB();
	}
	
	/**
	 * 设置是否记住密码
	 * @param _isRemeberPassword
	 */
	public void setRemeberPassword(boolean _isRemeberPassword){
		isRemeberPassword=_isRemeberPassword;
	}
	public boolean isRemeberPassword(){
		return isRemeberPassword;
	}
	
	/**
	 * Linear search that returns the first position whose MAC equals the argument, or -1 when none
	 * does. Callers use -1 as the "not present" signal.
	 */
	private int getSocketIndexByMac(String _macAddress){
		int _socketIndex=-1;
		for (int i = 0; i < allSocketInfos.size(); i++) {
			if (allSocketInfos.get(i).getDeviceInfo().getMacAddress().equals(_macAddress)) {
				_socketIndex=i;
				break;
			}
		}
		
		return _socketIndex;
	}
	
	/**通过mac地址获取sockerinfo信息**/
	public SocketInfo getSocketInfoByMac(String _macAddress){
		SocketInfo _socketInfo=null;
		for (int i = 0; i < allSocketInfos.size(); i++) {
			if (allSocketInfos.get(i).getDeviceInfo().getMacAddress().equals(_macAddress)) {
				_socketInfo=allSocketInfos.get(i);
				break;
			}
		}
		
		return _socketInfo;
	}
	
	/**
	 * Position of the first socket with exactly this device name, or -1. Used to reject or adjust
	 * duplicate names.
	 */
	private int getSocketIndexByName(String _deviceName){
		int _socketIndex=-1;
		for (int i = 0; i < allSocketInfos.size(); i++) {
			if (allSocketInfos.get(i).getDeviceInfo().getDeviceName().equals(_deviceName)) {
				_socketIndex=i;
				break;
			}
		}
		
		return _socketIndex;
	}
	
	private void addSocketInfo(SocketInfo _socketInfo){
		allSocketInfos.add(_socketInfo);
	}
	
	@SuppressWarnings("deprecation")
	public void socketSort(){
		Collections.sort(allSocketInfos, new DeviceNameComparator(this));
		int _socketIndex=0;
		for (SocketInfo socketInfo : allSocketInfos) {
			socketInfo.setSocketIndex(_socketIndex++);
		}
		
		setSocketSort(true);
	}
	
	/*************得到全部socket的信息*************/
	public ArrayList<SocketInfo> getAllSocketInfos(){
		return allSocketInfos;
	}
	
	/**
	 * Returns false both when the new name equals the device's current name and when any socket
	 * already has that name. An unchanged name is therefore reported the same way as a duplicate.
	 */
	private boolean checkDeviceName(DeviceInfo _deviceInfo, String _newDeviceName){
		
		if (_deviceInfo.getDeviceName().equals(_newDeviceName)) {
			return false;
		}
		
		/**检查设备名称是否已经存在**/
		if (getSocketIndexByName(_newDeviceName) >= 0) {
			return false;
		}
		
		return true;
	}
	
	/**修改设备名称**/
	private void modifySocketName(DeviceInfo _deviceInfo){
		
		if (dataBaseUtil != null) {
			dataBaseUtil.updateDeviceName(_deviceInfo);
		}
		
	}
	
	/**
	 * True as soon as one socket reports isDeviceOnline; false for an empty list.
	 */
	public boolean handleHasDeviceOnLine(){
		
		boolean isHasOnLineDevice=false;
		
		for (SocketInfo socketInfo : getAllSocketInfos()) {
			if (socketInfo.getDeviceInfo().isDeviceOnline()) {
				isHasOnLineDevice=true;

				break;
			}
		}
		
		return isHasOnLineDevice;
	}
	
	/**
	 * Removes a device from the database, from restoreDeviceInfos and from the list, then closes
	 * the gap in the indexes. For example, deleting position 1 of sockets 0, 1, 2 leaves the old
	 * socket 2 with index 1. The MAC must be in the list, because its position is used directly in
	 * the remove call.
	 */
	private void deleteSocket(String _macAddress){
		
		if (dataBaseUtil != null) {
			dataBaseUtil.deleteDeviceByMac(_macAddress);
		}

		restoreDeviceInfos.remove(_macAddress);
		int _socketIndex=getSocketIndexByMac(_macAddress);
		getAllSocketInfos().remove(_socketIndex);
		for (SocketInfo socketInfo : getAllSocketInfos()) {
			if (socketInfo.getSocketIndex() > _socketIndex) {
				socketInfo.setSocketIndex(socketInfo.getSocketIndex() - 1);
			}
		}
		
		setSocketSort(true);
	}
	
	/**
	 * Loads this user's timers from the database and removes from each timer's MAC list any MAC
	 * that no longer has a socket. For example, with MACs A, B and C joined by LIST_ITEM_REGULAREX
	 * and B unknown, the loop builds A, separator, C and stores that, because isChange was set.
	 * The id-to-position map only gains ids it does not already hold.
	 */
	private void getTimingFunctionFromDB(){
		if (dataBaseUtil != null) {
			allTimingFunctionInfos=dataBaseUtil.getAllTimingFunction(Integer.valueOf(remoteServerConnecte.getClientInfo().getUserId()));
		}
		
		int _index=0;
		for (TimingFunctionInfo timingFunctionInfo : allTimingFunctionInfos) {
			
			if (timingFunctionInfo.getSelectSocketMac() != null && timingFunctionInfo.getSelectSocketMac().length() > 0) {
				
				// LIST_ITEM_REGULAREX is used as a regular expression here, and as the plain
				// separator when the list is rebuilt.
				String[] _socketMacStrings=timingFunctionInfo.getSelectSocketMac().split(SystemArgument.getInstance().LIST_ITEM_REGULAREX);
				StringBuffer _saveFormatSocketMacs=new StringBuffer();
				boolean isChange=false;
				
				for (int i = 0; i < _socketMacStrings.length; i++) {
					String _socketMac=_socketMacStrings[i];
					
					int _socketIndex=getSocketIndexByMac(_socketMac);
					if (_socketIndex >= 0 && _socketIndex < allSocketInfos.size()) {
						_saveFormatSocketMacs.append(_socketMac);
						if (i < _socketMacStrings.length -1) {
							_saveFormatSocketMacs.append(SystemArgument.getInstance().LIST_ITEM_REGULAREX);
						}
					}else{
						isChange=true;
					}
				}
				
				if (isChange) {
					timingFunctionInfo.setSelectSocketMac(_saveFormatSocketMacs.toString());
				}
				
			}
			
			if (!allTimingFunctionHashMap.containsKey(timingFunctionInfo.getId())) {
				allTimingFunctionHashMap.put(timingFunctionInfo.getId(), _index++);
			}
			
		}
	}
	
	/**
	 * Sends the add request to the server and always returns false. The local list changes only
	 * when the server's ADD_TIMING_FUNCTION reply is handled in handlerRemoteInfo.
	 */
	public boolean addTimingFunction(TimingFunctionInfo _timingFunction){
		
		if (remoteServerConnecte != null) {
			remoteServerConnecte.addTimingFunction(_timingFunction);
		}
		
		return false;
	}
	
	/**
	 * Always returns false, and _timingFunctionIndex is not used. The stored timer is replaced
	 * only when the server's MODIFY reply arrives.
	 */
	public boolean updateTimingFunction(int _timingFunctionIndex, TimingFunctionInfo _timingFunction){
		
		if (remoteServerConnecte != null) {
			remoteServerConnecte.modifyTimingFunction(_timingFunction);
		}

		return false;
	}
	
	/**
	 * The index selects a position in allTimingFunctionInfos and must be in range. The local entry
	 * is removed only when the server's delete reply arrives.
	 */
	public void deleteTimingFunction(int _timingFunctionIndex){
		if (remoteServerConnecte != null) {
			remoteServerConnecte.deleteTimingFunction(allTimingFunctionInfos.get(_timingFunctionIndex));
		}
	}
	
	public void changeTimingFunctionState(int _timingFunctionIndex){
		if (remoteServerConnecte != null) {
			remoteServerConnecte.changeTimingFunctionState(allTimingFunctionInfos.get(_timingFunctionIndex));
		}
	}
	
	public void getAllRemoteTimingFunction(){
		if (remoteServerConnecte != null) {
			remoteServerConnecte.getAllTimingFunction();
		}
	}
	
	public ArrayList<TimingFunctionInfo> getAllTimingFunction(){
		return allTimingFunctionInfos;
	}

	/**
     * 获取当前登录用户输入的密码
     */
    public String getCurrentPassword() {
		return currentPassword;
	}
	
    public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}
    
	@Override
	public void initDanausBLL(Context _mContext, Handler _activityHandler) {
		
		if (remoteServerConnecte == null) {
			danausBllHandler=new RemoteResultHandler(this);
			remoteServerConnecte=RemoteServerConnecte.getInstance(_mContext);
			remoteServerConnecte.init(DeviceInfo.RICI_DEVICE_SOCKET);
			remoteServerConnecte.setActivityHandler(danausBllHandler);
		}
		
		if (riCiWifiServer==null) {
			riCiWifiServer=RiCiWifiServer.getInstance();
			riCiWifiServer.init(_mContext, DeviceInfo.RICI_DEVICE_SOCKET, null, null);
	        riCiWifiServer.SetWifiServerCallback(wifiServerCallback);
		}
		
		activityHandler=_activityHandler;
	}
	
	@Override
	public void restoreActivityHandler(){
		if (activityHandler != null) {
			restoreActivityHandler=activityHandler;
		}
	}
	
	@Override
	public void recoveActivityHandler(){
		if (restoreActivityHandler != null) {
			activityHandler=restoreActivityHandler;
		}
	}
	
	@Override
	public boolean getIsCanRemoteBoolean(){
		return isCanRemoteBoolean;
	}
	
	public void setIsCanRemoteBoolean(Boolean _IsCanRemoteBoolean){
		isCanRemoteBoolean=_IsCanRemoteBoolean;
	}
	
	/**
	 * 扫描指定的wifi设备
	 * @param _ssidString ssid 号码
	 * @param _wifiPassword wifi 密码
	 */
	@Override
	public void scanDevice(String _ssidString, String _wifiPassword){
		
		if (riCiWifiServer != null) {
			riCiWifiServer.scanDevice(_ssidString, _wifiPassword);
		}
	}
	@Override
	public void searchAllDevice(int _timer){
		if (riCiWifiServer != null) {
			riCiWifiServer.exitAllDeviceSocket();
			riCiWifiServer.searchAllDevice(_timer);
		}
	}
	
	/***
	 * 扫描局域内设备
	 * @param _timeout 扫描超时，-1表示用默认值
	 * @param _macAddress 需要扫描的mac地址
	 */
	@Override
	public void searchDevice(int _timeout,String _macAddress){
		if (riCiWifiServer != null) {
			riCiWifiServer.searchDevice(_timeout, _macAddress);
		}
		
	}
	
	/**
	 * 连接设备
	 * @param deviceInfo
	 */
	@Override
	public void linkDevice(DeviceInfo deviceInfo){
		
		if (!deviceInfo.isRemoteOnLine()) {
			if (deviceInfo.isDeviceOffline()) {
				searchDevice(BLLUtil.WIFI_SEARCH_DEFAULT_TIMEOUT, deviceInfo.getMacAddress());
			}
		}
	}
	
	/**
	 * 
	 * 检查设备password，用这个password去连接cmd
	 * @param deviceInfo
	 */
	@Override
	public void checkLoginPassword(DeviceInfo deviceInfo, String _loginPassword){
		
		if (!deviceInfo.isRemoteOnLine()  && riCiWifiServer != null ) {
			if (deviceInfo.isDeviceNewState()) {
				riCiWifiServer.sendLocalMessage(deviceInfo, BLLUtil.getInstance().checkPassword((_loginPassword ==null) ? deviceInfo.getLinkPassword() : _loginPassword, deviceInfo.getDeviceType()));
			}
		}
		
	}
	
	/**
	 * 
	 * 修改密码
	 * @param deviceInfo
	 */
	@Override
	public void changeLinkPassword(DeviceInfo deviceInfo, String _oldPassword, String _newPassword){
		
		if (deviceInfo.isLocal() && riCiWifiServer != null ) {			
			riCiWifiServer.sendLocalMessage(deviceInfo, BLLUtil.getInstance().changePassword(_oldPassword, _newPassword, deviceInfo.getDeviceType()));
		}
	}
	
	@Override
	public void exitAllDeviceSocket(){
		
		if (remoteServerConnecte != null) {
			remoteServerConnecte.exitCurrentSocket();
		}
		
		if (riCiWifiServer != null) {
			riCiWifiServer.exitAllDeviceSocket();
		}
	}
	
	@Override
	public void loginOut(){
		
		if (allTimingFunctionHashMap != null) {
			allTimingFunctionHashMap.clear();
		}
		if (allTimingFunctionInfos != null) {
			allTimingFunctionInfos.clear();
		}
		
		if (allSocketInfos != null) {
			allSocketInfos.clear();
		}
		if (restoreDeviceInfos != null) {
			restoreDeviceInfos.clear();
		}
		if (searchDeviceMap != null) {
			searchDeviceMap.clear();
		}
		
		/**退出其所有设备连接**/
		exitAllDeviceSocket();
		setLoginOut(true);
	}
	
	/**
	 * 连接远程服务器
	 */
	@Override
	public void linkRemoteServer(){
		if (remoteServerConnecte != null) {
			remoteServerConnecte.linkRemoteServer();
		}
	}
	
	/**
	 * 注册新用户
	 */
	@Override
	public void registeNewUser(String _userName, String _userPassword){
		if (remoteServerConnecte != null) {
			remoteServerConnecte.registeNewUser(_userName, _userPassword);
		}
	}
	
	/**
	 * 登录远程服务器
	 * @param _userName
	 * @param _userPassword
	 */
	@Override
	public void loginUser(String _userName, String _userPassword){
		// The password is kept in memory before the request is sent, so it is available when the
		// login reply is handled.
		if (remoteServerConnecte != null) {
			setCurrentPassword(_userPassword);
			remoteServerConnecte.loginUser(_userName, _userPassword);
		}
	}
	
	/**
	 * 从服务器获取所有设备信息
	 */
	@Override
	public void getAllDevice(){

		// Clears the add-new-device flag before the fetch, so a pending add-device wait no longer
		// counts as active.
		if (remoteServerConnecte != null) {
			setAddNewDevice(false);
			remoteServerConnecte.getAllDevice();
		}
		
	}

	/**
	 * 添加新设备
	 * @param _deviceInfo 需要添加的设备信息
	 */
	@Override
	public void addNewDevice(DeviceInfo _deviceInfo) {
		if (remoteServerConnecte != null) {
			setAddNewDevice(false);
			remoteServerConnecte.addNewDevice(_deviceInfo);
		}
	}

	/**
	 *设置设备重新连接标识
	 * @param deviceInfo 设备信息
	 */
	@Override
	public void updateDeviceAutoLink(DeviceInfo deviceInfo) {
		if (dataBaseUtil != null) {
			dataBaseUtil.updateDeviceAutoLink(deviceInfo);
		}
	}

	/**
	 * 设置插座开关状态
	 */
	@Override
	public void setSwitchState(SocketInfo _socketInfo) {
		
		if (_socketInfo.isRemote()) {
			if (remoteServerConnecte != null) {
				remoteServerConnecte.setSocketSwitchState(_socketInfo.getDeviceInfo(), !_socketInfo.getPowerOn());
			}
		}else{
			if (riCiWifiServer != null) {
				riCiWifiServer.sendLocalMessage(_socketInfo.getDeviceInfo(), BLLUtil.getInstance().changeSocketState(!_socketInfo.getPowerOn()));
			}
		}
		
	}
	
	/**
	 * 获取插座实时电量
	 */
	@Override
	public void getSocketElectricity(SocketInfo _socketInfo){
		
		if (_socketInfo.isRemote()) {
			if (remoteServerConnecte != null) {
				remoteServerConnecte.getSocketRealTimeElectricity(_socketInfo.getDeviceInfo());
			}
		}else{
			
			if (riCiWifiServer != null) {
				riCiWifiServer.sendLocalMessage(_socketInfo.getDeviceInfo(), BLLUtil.getInstance().getSocketElectricity());
			}
			
		}
		
	}
	
	@Override
	public void getSocketYearElectricity(){
		
		SocketInfo _currentSocketInfo=getCurrentSocket();
		
		if (_currentSocketInfo.isRemote()) {
			if (remoteServerConnecte != null) {
				remoteServerConnecte.getSocketYearElectricity(_currentSocketInfo.getDeviceInfo());
			}
		}
	}
	
	@Override
	public void getSocketMonthElectricity(String _year){
		
		SocketInfo _currentSocketInfo=getCurrentSocket();
		
		if (_currentSocketInfo.isRemote()) {
			if (remoteServerConnecte != null) {
				remoteServerConnecte.getSocketMonthElectricity(_currentSocketInfo.getDeviceInfo(), _year);
			}
		}
	}
	
	@Override
	public void getSocketDayElectricity(String _year, String _month){
		
		boolean isNeedRefreshFromServer=true;
		SocketInfo _currentSocketInfo=getCurrentSocket();
		String _beSearchKey=_year + "-" + _month;
		
		int _beSearchYear=Integer.valueOf(_year);
		int _beSearchMonth=Integer.valueOf(_month);
		
		boolean isChookCurrentMonth=false;
		
		// Calendar.MONTH counts from 0, so 1 is added before comparing it with the month number
		// the caller passed.
		if (_beSearchYear== Calendar.getInstance().get(Calendar.YEAR) && _beSearchMonth == (Calendar.getInstance().get(Calendar.MONTH) + 1) ) {
			isChookCurrentMonth=true;
		}
		
		if (!isChookCurrentMonth) {
			/**内存中存在就拿内存中的**/
			if (_currentSocketInfo.getDayElectricityListHashMap() != null) {
				if (_currentSocketInfo.getDayElectricityListHashMap().containsKey(_beSearchKey)) {
					isNeedRefreshFromServer=false;
					sendMessageToActivity(BLLUtil.REMOTE_MESSAGE_GET_SOCKET_DAY_ELECTRICITY, 0);
				}else{
					isNeedRefreshFromServer=true;
				}
			}
			
			/**内存中不存在拿数据库中缓存的刷新一下**/
			if (isNeedRefreshFromServer) {
				if (dataBaseUtil != null) {
					
					ArrayList<SocketElectricityData>  _dayElectricityList=dataBaseUtil.getDayHistoryElectricity(_year, _month);
					
					if (_dayElectricityList != null && _dayElectricityList.size() > 0) {
						isNeedRefreshFromServer=false;
						_currentSocketInfo.addDayElectricityListHashMap(_beSearchKey, _dayElectricityList);
						sendMessageToActivity(BLLUtil.REMOTE_MESSAGE_GET_SOCKET_DAY_ELECTRICITY, 0);
					}
					
				}
			}
		}
		
		/**都不存在向服务器发出下载请求**/
		if (isNeedRefreshFromServer) {
			if (_currentSocketInfo.isRemote()) {
				if (remoteServerConnecte != null) {
					remoteServerConnecte.getSocketDayElectricity(_currentSocketInfo.getDeviceInfo(), _year, _month);
				}
			}
		}
		
	}
	
	/**
	 * 修改设备名称
	 * @param _newDeviceName 新的设备名称
	 */
	@Override
	public void modifyDeviceName(DeviceInfo deviceInfo, String _newDeviceName) {
		
		// On success a copy carries the new name. A local socket is renamed in the database and in
		// memory at once. A remote socket keeps its old name until the server's SET_SOCKET_NAME
		// reply renames it and calls socketSort.
		if (checkDeviceName(deviceInfo, _newDeviceName)) {
			DeviceInfo _tempDeviceInfo=new DeviceInfo();
			_tempDeviceInfo.copyFromDeviceInfo(deviceInfo);
			_tempDeviceInfo.setDeviceName(_newDeviceName);
			
			if (!deviceInfo.isRemote()) {
				modifySocketName(_tempDeviceInfo);
				deviceInfo.setDeviceName(_newDeviceName);
				sendMessageToActivity(BLLUtil.LOCAL_MESSAGE_DEVICE_RENAME, 0);
			}else{
				if (remoteServerConnecte != null) {
					remoteServerConnecte.setDeviceName(_tempDeviceInfo);
				}
			}
		}else{
			// Sends a rejection as LOCAL_MESSAGE_DEVICE_RENAME with MSG_ERROR_DEVICE_NAME_EXIST in
			// arg1 and the rejected name in obj.
			if (activityHandler != null) {
				message=activityHandler.obtainMessage();
				message.what=BLLUtil.LOCAL_MESSAGE_DEVICE_RENAME;
				message.arg1=BLLUtil.MSG_ERROR_DEVICE_NAME_EXIST;
				message.obj=_newDeviceName;
				message.sendToTarget();
			}
		}
		
	}
	
	/**
	 * 删除设备
	 */
	@Override
	public void deleteDevice(DeviceInfo _deviceInfo) {
		
		// A remote delete waits for the server's REMOTE_MESSAGE_DELETE_SOCKET reply. A local
		// socket is disconnected and removed from memory and the database at once, and the
		// activity is told.
		if (_deviceInfo.isRemote()) {
			if (remoteServerConnecte != null) {
				remoteServerConnecte.deleteDevice(_deviceInfo);
			}
		}else{
			
			if (riCiWifiServer != null) {
				riCiWifiServer.deleteDevice(_deviceInfo);
			}
			
			deleteSocket(_deviceInfo.getMacAddress());
			if (activityHandler != null) {
				sendMessageToActivity(BLLUtil.LOCAL_MESSAGE_DELETE, 0);
			}
			
		}
		

		
	}
	
	public void updateFirmware(int _socketIndex){
		
		// _socketIndex must be a valid list position. The request is sent only while the device
		// reports itself online.
		DeviceInfo _deviceInfo=allSocketInfos.get(_socketIndex).getDeviceInfo();
		
		if (_deviceInfo.isDeviceOnline() && remoteServerConnecte != null) {
			remoteServerConnecte.updateFirmware(_deviceInfo);
		}
	}
	
	/**
	 * Uses the clamped index, so it returns a socket whenever the list is non-empty and null only
	 * for an empty list.
	 */
	public SocketInfo getCurrentSocket(){
		if (getCurrentSocketIndex() >= 0 && getCurrentSocketIndex() < allSocketInfos.size()) {
			return allSocketInfos.get(getCurrentSocketIndex());
		}
		
		return null;
	}
	
	public int getCurrentSocketIndex(){
		// Clamps the stored index into the list. For example, with 3 sockets, -1 gives 0 and 5
		// gives 2; with an empty list the result is 0.
		return Math.max(0, Math.min(currentSocketIndex, getAllSocketInfos().size()-1));
	}
	
	public void setCurrentSocketIndex(int _currentSocketIndex){
		
		// Out-of-range values are ignored, so passing -1 from a failed MAC lookup keeps the
		// previous selection.
		if (_currentSocketIndex >=0 && _currentSocketIndex < getAllSocketInfos().size()) {
			currentSocketIndex=_currentSocketIndex;
		}
	}
	
	public boolean isLoginOut() {
		return isLoginOut;
	}
	public void setLoginOut(boolean isLoginOut) {
		this.isLoginOut = isLoginOut;
	}
	
	/**
	 * Each setter in this block commits synchronously. A getter returns its default when the key
	 * was never written: an empty string, false, or true for the first-open flag.
	 */
	public String getLastLoginUsername(){
		SharedPreferences mSharedPreferences=mContext.getSharedPreferences(SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getString(LAST_LOGIN_USERNAME, "");
	}
	public void setLastLoginUsername(String username){
		SharedPreferences mSharedPreferences=mContext.getSharedPreferences(SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor   mEditor =mSharedPreferences.edit();
		mEditor.putString(LAST_LOGIN_USERNAME, username);
		mEditor.commit();
	}
	public Boolean getIsFirstOpenBoolean(){
		SharedPreferences mSharedPreferences=mContext.getSharedPreferences(SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE);
		
		return mSharedPreferences.getBoolean(IS_FIRST_OPEN_KEY_KEY, true);
	}
	public void setLastLoginPassword(String password){
		SharedPreferences mSharedPreferences=mContext.getSharedPreferences(SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor   mEditor =mSharedPreferences.edit();
		mEditor.putString(LAST_LOGIN_PASSWORD, password);
		mEditor.commit();
	}
	public String getLastLoginPassword(){
		SharedPreferences mSharedPreferences=mContext.getSharedPreferences(SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getString(LAST_LOGIN_PASSWORD, "");
	}
	public void setAutoLogin(boolean isAutoLogin) {
		SharedPreferences mSharedPreferences=mContext.getSharedPreferences(SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor   mEditor =mSharedPreferences.edit();
		mEditor.putBoolean(AUTO_LOGIN, isAutoLogin);
		mEditor.commit();
	}
	public boolean getAutoLogin() {
		SharedPreferences mSharedPreferences=mContext.getSharedPreferences(SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getBoolean(AUTO_LOGIN, false);
	}
	/**
	 * Returns true once the commit call has returned, and false if building or writing the
	 * preference threw.
	 */
	public boolean setOverProtection(boolean _overProtection){
		try {
			SharedPreferences mSharedPreferences=mContext.getSharedPreferences(SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor   mEditor =mSharedPreferences.edit();
			mEditor.putBoolean(OVER_PROTECTION, _overProtection);
			mEditor.commit();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	public boolean getOverProtection() {
		SharedPreferences mSharedPreferences=mContext.getSharedPreferences(SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getBoolean(OVER_PROTECTION, false);
	}
	public void setIsFirstOpenBoolean(Boolean _isFirstBoolean){
		SharedPreferences mSharedPreferences=mContext.getSharedPreferences(SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor   mEditor =mSharedPreferences.edit();
		mEditor.putBoolean(IS_FIRST_OPEN_KEY_KEY, _isFirstBoolean);
		mEditor.commit();
	}
	
	/**获取自动结算电价**/
	public String getAutoBillingPrice(Context _context){
		SharedPreferences mSharedPreferences=_context.getSharedPreferences(SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE);
		return mSharedPreferences.getString(AUTO_BILLING_PRICE_STRING, String.valueOf(BLLUtil.AUTO_BILLING_DEGREE_PRICE));
	}
	
	public void setAutoBillingPrice(Context _context,String autoBillingPrice) {
		SharedPreferences mSharedPreferences=_context.getSharedPreferences(SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor   mEditor =mSharedPreferences.edit();
		mEditor.putString(AUTO_BILLING_PRICE_STRING, autoBillingPrice);
		mEditor.commit();
	}
	
	public void genWeiXinQRcode() {
		if (remoteServerConnecte != null) {
			remoteServerConnecte.genWeiXinQRcode();
		}
	}
	
	/**
	 * Only socket entries are handled. A remote device that is online is taken out of the
	 * found-MAC set. A known MAC has its name, state, power, firmware version and type refreshed,
	 * and the name is written to the database. An unknown MAC is appended with its index set to
	 * the current list size. A firmware update state other than 0 overrides the reported state
	 * with FIRMWARE_UPDATING, and a state of 0 is stored as REMOTE_OFFLINE.
	 */
	private void genDeviceByType(RemoteDevice _remoteDevice, SendRemoteInfo _sendRemoteInfo){
		
		switch (_remoteDevice.getDeviceType()) {
		case DeviceInfo.RICI_DEVICE_SOCKET:
			
			if (_remoteDevice.getDeviceState() == DeviceInfo.DEVICE_TYPE_REMOTE_ONLINE && searchDeviceMap != null && searchDeviceMap.containsKey(_remoteDevice.getDeviceId())) {
				searchDeviceMap.remove(_remoteDevice.getDeviceId());
			}
			
			SocketInfo tempSocketInfo=getSocketInfoByMac(_remoteDevice.getDeviceId());
			
			/**判断设备是否存在**/
			if (tempSocketInfo != null) {
				
				tempSocketInfo.getDeviceInfo().setDeviceName(_remoteDevice.getDeviceName());
				tempSocketInfo.getDeviceInfo().setDeviceState(_remoteDevice.getFirmwareUpdateState() == 0 ? _remoteDevice.getDeviceState():DeviceInfo.DEVICE_TYPE_FIRMWARE_UPDATING);
				if (tempSocketInfo.getDeviceInfo().getDeviceState() == 0) {
					tempSocketInfo.getDeviceInfo().setDeviceState(DeviceInfo.DEVICE_TYPE_REMOTE_OFFLINE);
				}
				tempSocketInfo.setPowerOn(_remoteDevice.getSwitchState() ==1);
				tempSocketInfo.getDeviceInfo().setCurrentFirmwareVersion(_remoteDevice.getCurrentFirmwareVersion());
				tempSocketInfo.getDeviceInfo().setFiremwareType(_remoteDevice.getFirmwareType());
				
				modifySocketName(tempSocketInfo.getDeviceInfo());
				
				
			}else{
				
				DeviceInfo _deviceInfo=new DeviceInfo();
				_deviceInfo.setMacAddress(_remoteDevice.getDeviceId());
				_deviceInfo.setDeviceName(_remoteDevice.getDeviceName());
				_deviceInfo.setDeviceType(_remoteDevice.getDeviceType());
				_deviceInfo.setDeviceState(_remoteDevice.getFirmwareUpdateState() == 0?_remoteDevice.getDeviceState():DeviceInfo.DEVICE_TYPE_FIRMWARE_UPDATING);
				
				if (_deviceInfo.getDeviceState() == 0) {
					_deviceInfo.setDeviceState(DeviceInfo.DEVICE_TYPE_REMOTE_OFFLINE);
				}
				
				_deviceInfo.setCurrentFirmwareVersion(_remoteDevice.getCurrentFirmwareVersion());
				_deviceInfo.setFiremwareType(_remoteDevice.getFirmwareType());
				
				SocketInfo sockinInfo=new SocketInfo(allSocketInfos.size(), _deviceInfo);
				allSocketInfos.add(sockinInfo);
			}
			
			break;
		default:
			break;
		}
		
	}
	
	/******* 检查远程服务器发回消息 *********/
	final boolean checkMessageResult(Message _message){
		boolean isResultOk=false;
		
		if (_message.arg1 == 0) {
			isResultOk=true;
		}
		
		return isResultOk;
		
	}
	
	/******* 发送消息到 activity  *********/
	final void sendMessageToActivity(int _activityFlage, int _arg1){

		if (activityHandler != null) {
			message=activityHandler.obtainMessage();
			message.what=_activityFlage;
			message.arg1=_arg1;
			message.sendToTarget();
		}
	}
	
	/******* 发送消息到 activity  *********/
	final void sendMessageToActivity(Message _message){
		if (activityHandler != null) {
			
			message=activityHandler.obtainMessage();
			message.what=_message.what;
			message.arg1=_message.arg1;
			message.arg2=_message.arg2;
			message.obj=_message.obj;
			
			message.sendToTarget();
		}
	}
	
	/**
	 * Unlike deleteSocket(String), this also closes the local connection first and re-sorts
	 * afterwards.
	 */
	private void deleteSocket(SocketInfo _socketInfo){
		
		if (riCiWifiServer != null) {
			riCiWifiServer.deleteDevice(_socketInfo.getDeviceInfo());
		}
		
		deleteSocket(_socketInfo.getDeviceInfo().getMacAddress());
		socketSort();
	}
	
	/* 对服务器处理的结果 */
	final void handlerRemoteInfo(Message _message, SendRemoteInfo _sendRemoteInfo){
		
		if (_sendRemoteInfo == null) {
			return;
		}

		switch (_message.what) {
		// Login deliberately falls through into the get-all-devices case, because both replies
		// carry the device list. Login also passes the user id to the Wi-Fi server.
		case BLLUtil.REMOTE_MESSAGE_USER_LOGIN:
			
		case BLLUtil.REMOTE_MESSAGE_GET_ALL_DEVICE:{
			
			if (_message.what == BLLUtil.REMOTE_MESSAGE_USER_LOGIN) {
				if (riCiWifiServer != null) {
					riCiWifiServer.setCurrentUserId(Integer.valueOf(_sendRemoteInfo.getUserId()));
				}
			}
			
			// The list is merged device by device and then sorted once at the end, so the indexes
			// are renumbered a single time.
			if (_sendRemoteInfo.getTotal() > 0 && _sendRemoteInfo.getDeviceInfo() != null) {
				
				for (RemoteDevice deviceInfo : _sendRemoteInfo.getDeviceInfo()) {
					genDeviceByType(deviceInfo, _sendRemoteInfo);
				}
				
				socketSort();
			}
		}
			
			break;
		
		case BLLUtil.REMOTE_MESSAGE_ADD_DEVICE:{
			
			if (_sendRemoteInfo.getTotal() > 0 && _sendRemoteInfo.getDeviceInfo() != null) {
				
				SocketInfo _socketInfo=null;
				
				for (RemoteDevice deviceInfo : _sendRemoteInfo.getDeviceInfo()) {
					
					switch (deviceInfo.getDeviceType()) {
					case DeviceInfo.RICI_DEVICE_SOCKET:
						
						// Only sockets already known locally and reported with result 0 are
						// updated. Each one is then sent the add-to-server command with this
						// phone's MAC and the logged-in user id over the local link.
						_socketInfo=getSocketInfoByMac(deviceInfo.getDeviceId());
						
						if (_socketInfo != null) {
							if (deviceInfo.getResult() == 0) {
								if (deviceInfo.getDeviceState() == 0) {
									deviceInfo.setDeviceState(DeviceInfo.DEVICE_TYPE_REMOTE_OFFLINE);
								}
								
								_socketInfo.getDeviceInfo().setDeviceState(deviceInfo.getDeviceState());
								_socketInfo.getDeviceInfo().setCurrentFirmwareVersion(deviceInfo.getCurrentFirmwareVersion());
								if (riCiWifiServer != null) {
									riCiWifiServer.sendLocalMessage(_socketInfo.getDeviceInfo(), BLLUtil.getInstance().addDevToServer(_socketInfo.getDeviceInfo().getDeviceType(), NetUtil.getLocalMacAddress(mContext), RemoteServerConnecte.getInstance(mContext).getClientInfo().getUserId()));
								}
							}
						}
						
						break;
					default:
						break;
					}
				}
				
				socketSort();
			}
		}
			break;
		/**远程服务器返回socket电量数据**/
		case BLLUtil.REMOTE_MESSAGE_GET_SOCKET_REAL_TIME_ELECTRICITY:{
			SocketInfo _socketInfo=null;
			if (_sendRemoteInfo.getResultCode() == 0) {
				_socketInfo=getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
				if (_socketInfo != null) {
					_socketInfo.setVoltage(_sendRemoteInfo.getRemoteDevice().getVolage());
					_socketInfo.setCurrent(_sendRemoteInfo.getRemoteDevice().getCurrent());
					_socketInfo.setPower(_sendRemoteInfo.getRemoteDevice().getPower());
					_socketInfo.setUsedElectric(_sendRemoteInfo.getRemoteDevice().getElectricity());
					_socketInfo.setPowerOn(_sendRemoteInfo.getRemoteDevice().getSwitchState() == 1);
					
					/**检查过载保护**/
					if (_socketInfo.getPowerOn() && getOverProtection()) {
						if (_socketInfo.getCurrent()>= BLLUtil.OVER_PROTECTION_NUMBER) {
							if (_socketInfo.isRemote() && remoteServerConnecte != null) {
								remoteServerConnecte.setSocketSwitchState(_socketInfo.getDeviceInfo(), false);
							}
						}
					}
				}
			}
		}
			break;
			
		/**远程服务器返回socket 每月最后一天电量数据**/
		case BLLUtil.REMOTE_MESSAGE_GET_SOCKET_YEAR_ELECTRICITY:{
			if (_sendRemoteInfo.getResultCode() == 0) {
				SocketInfo socketInfo=getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
				
				if (socketInfo != null) {
					ArrayList<SocketElectricityData> tempSocketElectricityDatas=new ArrayList<SocketElectricityData>();
					
					// The map's key and value types are not declared, so each entry is turned into
					// a date string and a float through toString. The list is then put in order by
					// ElectricityDateComparator.
					Iterator<?> iterator= _sendRemoteInfo.getSocketElectricityList().entrySet().iterator();
					while (iterator.hasNext()) {
						@SuppressWarnings("unchecked")
						Map.Entry<Object, Object> entry=(Map.Entry<Object, Object>)iterator.next();
						
						Object key=entry.getKey();	
						Object value= entry.getValue();
						tempSocketElectricityDatas.add(new SocketElectricityData(key.toString(), Float.valueOf(value.toString())));
					}
					
					Collections.sort(tempSocketElectricityDatas, new ElectricityDateComparator(this));
					socketInfo.setYearElectricityList(tempSocketElectricityDatas);
				}
				
			}
			
			
		}
			break;
			
		/**每月的电量**/
		case BLLUtil.REMOTE_MESSAGE_GET_SOCKET_MONTH_ELECTRICITY:{
			
			if (_sendRemoteInfo.getResultCode() == 0) {
				
				SocketInfo socketInfo=getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
				if (socketInfo != null) {
					
					ArrayList<SocketElectricityData> tempSocketElectricityDatas=new ArrayList<SocketElectricityData>();
					
					@SuppressWarnings("unchecked")
					Map<String, String> tempMap=_sendRemoteInfo.getSocketElectricityList();
					
					// Builds one entry per month from 1 up to the current month number, or 12 when
					// the reply's year is not the current year. A month missing from the map is
					// filled with 0. For example, in month 5 of this year the list holds months 1
					// to 5.
					int _renewDateIndex=Calendar.getInstance().get(Calendar.MONTH)+1;
					
					// 不是今年时显示全部12个月
					if (_sendRemoteInfo.getDate() != null) {
						// Integer.valueOf returns boxed values, but comparing with the int from
						// Calendar unboxes it, so this is a numeric comparison.
						if (Integer.valueOf(_sendRemoteInfo.getDate()) != Calendar.getInstance().get(Calendar.YEAR)) {
							_renewDateIndex=12;
						}
					}
					
					for (int i = 1; i <= _renewDateIndex; i++) {
						
						if (tempMap.containsKey(String.valueOf(i))) {
							tempSocketElectricityDatas.add(new SocketElectricityData(String.valueOf(i), Float.valueOf(tempMap.get(String.valueOf(i)))));
						}else{
							tempSocketElectricityDatas.add(new SocketElectricityData(String.valueOf(i), 0f));
						}
					}

					socketInfo.addMonthElectricityHashMap(_sendRemoteInfo.getDate(), tempSocketElectricityDatas);
				}
				
			}
			
		}
			
			break;
			
		/**每天的电量**/
		case BLLUtil.REMOTE_MESSAGE_GET_SOCKET_DAY_ELECTRICITY:{
			if (_sendRemoteInfo.getResultCode() == 0) {
				SocketInfo _socketInfo=getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
				if (_socketInfo != null) {
					
					ArrayList<SocketElectricityData> _tempArrayElectricityDatas=new ArrayList<SocketElectricityData>();
					Map<String, String> _tempMap=_sendRemoteInfo.getSocketElectricityList();
					
					
					// Defaults to today's day of the month, so the current month lists only the
					// days up to today.
					int renewDateIndex=Calendar.getInstance().get(Calendar.DATE);
					
					/**不是当前月份时取该月的完整天数**/
					if (_sendRemoteInfo.getDate() != null) {
						// The date must be year-month with exactly two parts. Any other month uses
						// its full length from BLLUtil.getDaysByYearMonth; for example, a 30-day
						// month gives entries 1 to 30. A missing or null day value is stored as 0.
						String[] _renewDateSplit=_sendRemoteInfo.getDate().split("-");
						if (_renewDateSplit.length == 2) {
							int _year=Integer.valueOf(_renewDateSplit[0]);
							int _month=Integer.valueOf(_renewDateSplit[1]);
							if (_year != Calendar.getInstance().get(Calendar.YEAR)
									|| _month != ((Calendar.getInstance().get(Calendar.MONTH)) + 1)) {
								renewDateIndex=BLLUtil.getDaysByYearMonth(_year, _month);
							}
						}
					}
					
					for (int i = 1; i <= renewDateIndex ; i++) {
						if (_tempMap.containsKey(String.valueOf(i))) {
							String _hourElectricity=_tempMap.get(String.valueOf(i));
							if (_hourElectricity != null) {
								_tempArrayElectricityDatas.add(new SocketElectricityData(String.valueOf(i), Float.valueOf(_tempMap.get(String.valueOf(i)))));
							}else{
								_tempArrayElectricityDatas.add(new SocketElectricityData(String.valueOf(i), 0f));
							}
							
						}else{
							_tempArrayElectricityDatas.add(new SocketElectricityData(String.valueOf(i), 0f));
						}
					}
					
					Collections.sort(_tempArrayElectricityDatas, new ElectricityDateComparator(this));
					_socketInfo.addDayElectricityListHashMap(_sendRemoteInfo.getDate(), _tempArrayElectricityDatas);
				}
			}
		}
			break;
			
		/**控制充电插座**/
		case BLLUtil.REMOTE_MESSAGE_SET_SOCKET_POWER:{
			if (_sendRemoteInfo.getResultCode() == 0) {
				SocketInfo socketInfo=getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
				if (socketInfo != null) {
					socketInfo.setPowerOn(_sendRemoteInfo.getRemoteDevice().getSwitchState() == 1);
				}
			}
		}
			break;
			
		/**删除设备**/
		case BLLUtil.REMOTE_MESSAGE_DELETE_SOCKET: {
			SocketInfo socketInfo=getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
			if (socketInfo != null) {
				deleteSocket(socketInfo);
				// Success is forced into arg1 once the local entry has been removed. A reply for
				// an unknown MAC leaves _message as it arrived.
				_message.arg1=0;
				_message.what=BLLUtil.REMOTE_MESSAGE_DELETE_SOCKET;
			}
		}
			break;
			
		/** 修改设备名称 **/
		case BLLUtil.REMOTE_MESSAGE_SET_SOCKET_NAME:{
			if (_sendRemoteInfo.getResultCode() == 0) {
				SocketInfo socketInfo=getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
				if (socketInfo != null) {
					socketInfo.getDeviceInfo().setDeviceName(_sendRemoteInfo.getRemoteDevice().getDeviceName());
					modifySocketName(socketInfo.getDeviceInfo());
				}
				// Sorts even when the MAC was not found, because a rename can change the name
				// order.
				socketSort();
			}
			
		}
			break;
			
		/**获取所有定时功能**/
		case BLLUtil.REMOTE_MESSAGE_GET_ALL_TIMING_FUNCTION:{
			if (_sendRemoteInfo.getResultCode() == 0) {
				if (_sendRemoteInfo.getTimingFunctionInfos() != null) {
					// A successful full list replaces the in-memory timers. A repeated id in the
					// reply overwrites the earlier entry in place, so each id occupies one
					// position.
					allTimingFunctionInfos.clear();
					allTimingFunctionHashMap.clear();
					for (TimingFunctionInfo timingFunctionInfo : _sendRemoteInfo.getTimingFunctionInfos()) {
						if (!allTimingFunctionHashMap.containsKey(timingFunctionInfo.getId())) {
							allTimingFunctionHashMap.put(timingFunctionInfo.getId(), allTimingFunctionInfos.size());
							allTimingFunctionInfos.add(timingFunctionInfo);
						}else{
							allTimingFunctionInfos.set(allTimingFunctionHashMap.get(timingFunctionInfo.getId()), timingFunctionInfo);
						}
					}
				}
			}
		}
			break;
			
		/**增加定时功能**/
		case BLLUtil.REMOTE_MESSAGE_ADD_TIMING_FUNCTION:

		/**修改定时功能**/
		case BLLUtil.REMOTE_MESSAGE_MODIFY_TIMING_FUNCTION:{

			if (_sendRemoteInfo.getResultCode() == 0) {
				if (_sendRemoteInfo.getTimingFunctionInfo() != null) {
					int _timingFunctionId=_sendRemoteInfo.getTimingFunctionInfo().getId();
					if (!allTimingFunctionHashMap.containsKey(_timingFunctionId)) {
						allTimingFunctionHashMap.put(_timingFunctionId, allTimingFunctionInfos.size());
						allTimingFunctionInfos.add(_sendRemoteInfo.getTimingFunctionInfo());
					}else{
						allTimingFunctionInfos.set(allTimingFunctionHashMap.get(_timingFunctionId), _sendRemoteInfo.getTimingFunctionInfo());
					}
				}
			}
		}
			break;
			
		/**删除定时功能**/
		case BLLUtil.REMOTE_MESSAGE_DELETE_TIMING_FUNCTION:
			// Removes the timer from the database, the list and the map, then moves every later
			// position down by one. For example, ids 10, 11 and 12 at positions 0, 1 and 2:
			// deleting 11 removes position 1 and maps 12 to 1.
			if (_sendRemoteInfo.getResultCode() == 0) {
				if (_sendRemoteInfo.getTimingFunctionInfo() != null) {
					int _timingFunctionId=_sendRemoteInfo.getTimingFunctionInfo().getId();
					if (allTimingFunctionHashMap.containsKey(_timingFunctionId)) {
						if (dataBaseUtil != null) {
							dataBaseUtil.deleteTimingFunctionById(_timingFunctionId);
						}
						
						if (allTimingFunctionHashMap.get(_timingFunctionId) < allTimingFunctionInfos.size()) {
							// The Integer from remove is unboxed into an int, so remove(int)
							// deletes by position rather than by matching an object.
							int _deleteCurrentIndex=allTimingFunctionHashMap.remove(_timingFunctionId);
							allTimingFunctionInfos.remove(_deleteCurrentIndex);
							
							for (TimingFunctionInfo timingFunctionInfo : allTimingFunctionInfos) {
								if (allTimingFunctionHashMap.containsKey(timingFunctionInfo.getId())) {
									if (allTimingFunctionHashMap.get(timingFunctionInfo.getId()) > _deleteCurrentIndex) {
										allTimingFunctionHashMap.put(timingFunctionInfo.getId(), allTimingFunctionHashMap.get(timingFunctionInfo.getId()) - 1);
									}
								}
							}
						}
					}
				}
			}
			
			break;
			
		case BLLUtil.REMOTE_MESSAGE_FIRMWARE_UPDATE:{
			if (_sendRemoteInfo.getResultCode() == 0) {
				SocketInfo socketInfo=getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
				if (socketInfo != null) {
					socketInfo.getDeviceInfo().setDeviceState(DeviceInfo.DEVICE_TYPE_FIRMWARE_UPDATING);
				}
			}
		}
			break;
		case BLLUtil.REMOTE_MESSAGE_SYNCHRONOUS_MESSAGE:{
			
			// Sync notifications are marked successful up front. Each sub-case then changes what
			// to the matching SYNCHRONOUS code when it applies; otherwise what stays
			// REMOTE_MESSAGE_SYNCHRONOUS_MESSAGE.
			_message.arg1=0;
			
			switch (_sendRemoteInfo.getNotificationType()) {
			case JsonUtil.JSON_COMMAND_SYNCHRONOUS_DEVICE_ADD:
				
				if (_sendRemoteInfo.getTotal() > 0 && _sendRemoteInfo.getDeviceInfo() != null) {
					
					for (RemoteDevice deviceInfo : _sendRemoteInfo.getDeviceInfo()) {
						genDeviceByType(deviceInfo, _sendRemoteInfo);
					}
					
					// The current socket is taken before sorting and selected again by MAC
					// afterwards, because the sort can move it to another position.
					SocketInfo _currentSocketInfo=getCurrentSocket();
					socketSort();
					
					setCurrentSocketIndex(getSocketIndexByMac(_currentSocketInfo.getDeviceInfo().getMacAddress()));
					
					// When exactly one device was added, its SocketInfo goes in obj so the UI can
					// point to it.
					if (_sendRemoteInfo.getDeviceInfo().size() == 1)
					{
						SocketInfo tempSocketInfo=getSocketInfoByMac(_sendRemoteInfo.getDeviceInfo().get(0).getDeviceId());
						if (tempSocketInfo != null) {
							_message.obj=tempSocketInfo;
						}
					}
					
					_message.what=BLLUtil.REMOTE_MESSAGE_SYNCHRONOUS_DEVICE_ADD;
				}
				break;
			case JsonUtil.JSON_COMMAND_SYNCHRONOUS_DEVICE_DELETE:{
				
				if (_sendRemoteInfo.getResultCode() == 0) {
					SocketInfo socketInfo=getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
					if (socketInfo != null) {
						
						// arg2 is 0 when the deleted socket is the current one and 1 otherwise. It
						// is worked out before deleteSocket changes the positions.
						_message.arg2=socketInfo.isEqualObj(getCurrentSocket()) ? 0 : 1;
						
						deleteSocket(socketInfo);
						
						_message.obj=socketInfo.getDeviceInfo().getDeviceName();
						_message.what=BLLUtil.REMOTE_MESSAGE_SYNCHRONOUS_DEVICE_DELETE;
					}
					
					socketSort();
				}
			}
				break;
			case JsonUtil.JSON_COMMAND_SYNCHRONOUS_DEVICE_MODIFY:{
				SocketInfo socketInfo=getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
				if (socketInfo != null) {
					// obj holds the name from before the rename and arg2 the socket's position,
					// both taken before the new name is written.
					_message.obj=socketInfo.getDeviceInfo().getDeviceName(); // 原始名称；
					_message.arg2=getSocketIndexByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
					
					socketInfo.getDeviceInfo().setDeviceName(_sendRemoteInfo.getRemoteDevice().getDeviceName());
				}
				_message.what=BLLUtil.REMOTE_MESSAGE_SYNCHRONOUS_DEVICE_MODIFY;
			}
				break;
			case JsonUtil.JSON_COMMAND_SYNCHRONOUS_DEVICE_ONOFF_LINE:{
				
				SocketInfo socketInfo=getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
				// Sorts before the state change, and does nothing more while the device is
				// updating firmware.
				socketSort();
				
				if (socketInfo != null) {
					if (!socketInfo.getDeviceInfo().isUpdatingFirmware()) {
						
						if (socketInfo != null) {
							socketInfo.getDeviceInfo().setDeviceState(_sendRemoteInfo.getRemoteDevice().getDeviceState());
						}
						
						/**当前是向服务器获取新增插座**/
						if (searchDeviceMap != null && searchDeviceMap.size() > 0) {
                            if (searchDeviceMap.containsKey(_sendRemoteInfo.getRemoteDevice().getDeviceId()) && socketInfo.isDeviceOnline()) {
								searchDeviceMap.remove(_sendRemoteInfo.getRemoteDevice().getDeviceId());
								
								_message.what=BLLUtil.REMOTE_MESSAGE_GET_ALL_DEVICE;
								stopGetFromServer();
                            }else{
                                break;
                            }
                        }else{
							_message.arg2=socketInfo.isEqualObj(getCurrentSocket()) ? 0 : 1;
							_message.obj=socketInfo;
							_message.what=BLLUtil.REMOTE_MESSAGE_SYNCHRONOUS_DEVICE_ONOFF_LINE;
						}
					}
				}
			}
				break;
			case JsonUtil.JSON_COMMAND_SYNCHRONOUS_DEVICE_SWITCH_STATE:{
				SocketInfo socketInfo=getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
				if (socketInfo != null) {
					socketInfo.setPowerOn(_sendRemoteInfo.getRemoteDevice().getSwitchState() == 1);
				}
				
				_message.what=BLLUtil.REMOTE_MESSAGE_SYNCHRONOUS_DEVICE_SWITCH_STATE;
			}
				break;
			case JsonUtil.JSON_COMMAND_SYNCHRONOUS_DEVICE_FIRMWARE_UPDATE_RESULT:{
				
				SocketInfo socketInfo=getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
				
				if (socketInfo != null) {
					// The device is set back to remote online whatever the outcome. On success the
					// version comes from the application's version map for this firmware type,
					// when that map has it. arg1 is 0 for success and 1 for failure, and obj
					// carries the device name.
					socketInfo.getDeviceInfo().setDeviceState(DeviceInfo.DEVICE_TYPE_REMOTE_ONLINE);
					
					if (_sendRemoteInfo.getResultCode() == 0) {
						_message.arg1=0;
						
						int _firmwareType=socketInfo.getDeviceInfo().getFiremwareType();
						if (MainApplication.getInstance().getDeviceFirmwareVersionMap().containsKey(_firmwareType)) {
							socketInfo.getDeviceInfo().setCurrentFirmwareVersion(MainApplication.getInstance().getDeviceFirmwareVersionMap().get(_firmwareType));
						}
						
					}else{
						_message.arg1=1;
					}
					
					_message.obj=socketInfo.getDeviceInfo().getDeviceName();
					_message.what=BLLUtil.REMOTE_MESSAGE_SYNCHRONOUS_DEVICE_FIRMWARE_UPDATE_RESULT;
				}
			}
				break;
			case JsonUtil.JSON_COMMAND_SYNCHRONOUS_DEVICE_FIRMWARE_UPDATING:{
				SocketInfo socketInfo=getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
				if (socketInfo != null) {
					socketInfo.getDeviceInfo().setDeviceState(DeviceInfo.DEVICE_TYPE_FIRMWARE_UPDATING);
				}
				
				// The same MAC is looked up a second time. arg2 is 0 when the socket is the
				// current one and 1 otherwise.
				SocketInfo changedSocketInfo=getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId());
				if (changedSocketInfo != null) {
					_message.arg2=changedSocketInfo.isEqualObj(getCurrentSocket()) ? 0 : 1;
					_message.obj=changedSocketInfo.getDeviceInfo().getDeviceName();
					_message.what=BLLUtil.REMOTE_MESSAGE_SYNCHRONOUS_DEVICE_FIRMWARE_UPDATING;
				}
			}
				break;
			// arg1 becomes 1 only for a known device with a failed result. The UI code is set even
			// when the MAC is unknown.
			case JsonUtil.JSON_COMMAND_SYNCHRONOUS_NOTIFICATION_DEVICE_FIRMWARE_CHANGED:
				if (getSocketInfoByMac(_sendRemoteInfo.getRemoteDevice().getDeviceId()) != null) {
					if (_sendRemoteInfo.getResultCode() == 0) {
						_message.arg1=0;
					}else{
						_message.arg1=1;
					}
				}
				_message.what=BLLUtil.REMOTE_MESSAGE_SYNCHRONOUS_NOTIFICATION_DEVICE_FIRMWARE_CHANGED;
				break;
				
			/**添加定时功能**/
			case JsonUtil.JSON_COMMAND_SYNCHRONOUS_TIMING_FUNCTION_ADD:
			/**修改定时功能**/
			case JsonUtil.JSON_COMMAND_SYNCHRONOUS_TIMING_FUNCTION_MODIFY:
			{
				if (_sendRemoteInfo.getResultCode() == 0) {
					if (_sendRemoteInfo.getTimingFunctionInfo() != null) {
						int _timingFunctionId=_sendRemoteInfo.getTimingFunctionInfo().getId();
						if (!allTimingFunctionHashMap.containsKey(_timingFunctionId)) {
							allTimingFunctionHashMap.put(_timingFunctionId, allTimingFunctionInfos.size());
							allTimingFunctionInfos.add(_sendRemoteInfo.getTimingFunctionInfo());
						}else{
							allTimingFunctionInfos.set(allTimingFunctionHashMap.get(_timingFunctionId), _sendRemoteInfo.getTimingFunctionInfo());
						}
					}
					
					// One branch serves both notifications, so the UI code is chosen from the
					// notification type.
					_message.what=((_sendRemoteInfo.getNotificationType() == JsonUtil.JSON_COMMAND_SYNCHRONOUS_TIMING_FUNCTION_ADD) ? BLLUtil.REMOTE_MESSAGE_SYNCHRONOUS_TIMING_FUNCTION_ADD: BLLUtil.REMOTE_MESSAGE_SYNCHRONOUS_TIMING_FUNCTION_MODIFY);
				}
			}
				break;
				
			/**删除定时功能**/
			case JsonUtil.JSON_COMMAND_SYNCHRONOUS_TIMING_FUNCTION_DELETE:{
				if (_sendRemoteInfo.getResultCode() == 0) {
					if (_sendRemoteInfo.getTimingFunctionInfo() != null) {
						int _timingFunctionId=_sendRemoteInfo.getTimingFunctionInfo().getId();
						if (allTimingFunctionHashMap.containsKey(_timingFunctionId)) {
							if (dataBaseUtil != null) {
								dataBaseUtil.deleteTimingFunctionById(_timingFunctionId);
							}
							
							if (allTimingFunctionHashMap.get(_timingFunctionId) < allTimingFunctionInfos.size()) {
								int _deleteCurrentIndex=allTimingFunctionHashMap.remove(_timingFunctionId);
								allTimingFunctionInfos.remove(_deleteCurrentIndex);
								
								for (TimingFunctionInfo timingFunctionInfo : allTimingFunctionInfos) {
									if (allTimingFunctionHashMap.containsKey(timingFunctionInfo.getId())) {
										if (allTimingFunctionHashMap.get(timingFunctionInfo.getId()) > _deleteCurrentIndex) {
											allTimingFunctionHashMap.put(timingFunctionInfo.getId(), allTimingFunctionHashMap.get(timingFunctionInfo.getId()) - 1);
										}
									}
								}
							}
						}
						
						// The deleted timer id goes in arg2 whether or not it was held locally.
						_message.arg2=_timingFunctionId;
						_message.what=BLLUtil.REMOTE_MESSAGE_SYNCHRONOUS_TIMING_FUNCTION_DELETE;
					}
				}
			}
				break;

			default:
				break;
			}
			
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 本地消息处理
	 * @param _netWorkState
	 * @param _object
	 */
	@SuppressWarnings("unchecked")
	final void handleLocalInfo(int _netWorkState, Object _object){
		
		SocketInfo socketInfo=null;
		int localItemCount=0;
		
		switch (_netWorkState) {
		case BLLUtil.LOCAL_MESSAGE_SEND_BROADCAST_FINISH:
			
			// New sockets take indexes that follow on from the current list size, so they match
			// their list positions without a sort.
			localItemCount=allSocketInfos.size();
			ArrayList<DeviceInfo> allLocalServers=(ArrayList<DeviceInfo>)_object;
			
			// The found-MAC set is emptied before each scan result, so it only ever holds devices
			// from the latest broadcast.
			if (searchDeviceMap == null) {
				searchDeviceMap=new HashMap<String, String>();
			}else{
				searchDeviceMap.clear();
			}
			
			/**循环所有检索到的设备，剔除已经加入的设备**/
			for (DeviceInfo deviceInfo : allLocalServers) {
				int _currentSearchMacIndex=getSocketIndexByMac(deviceInfo.getMacAddress());
				if (_currentSearchMacIndex < 0) {
					
					if (!searchDeviceMap.containsKey(deviceInfo.getMacAddress())) {
						searchDeviceMap.put(deviceInfo.getMacAddress(), deviceInfo.getMacAddress());
					}
					
					deviceInfo.setDeviceState(DeviceInfo.DEVICE_TYPE_LOCATION_NEW);
					
					deviceInfo.setDeviceName(genDefaultDeviceName(DeviceInfo.RICI_DEVICE_SOCKET));
					// genDefaultDeviceName already avoids taken names, and this adds a trailing 1
					// if the name is still taken.
					if (getSocketIndexByName(deviceInfo.getDeviceName()) >= 0) {
						deviceInfo.setDeviceName(deviceInfo.getDeviceName() + "1");
					}
					
					SocketInfo newSocketInfo=new SocketInfo(localItemCount, deviceInfo);
					allSocketInfos.add(newSocketInfo);
					localItemCount++;
					
					if (dataBaseUtil != null) {
						// The user id comes from remoteServerConnecte, so initDanausBLL must have
						// run before a scan result arrives.
						dataBaseUtil.addNewDevice(deviceInfo, Integer.valueOf(remoteServerConnecte.getClientInfo().getUserId()));
					}
				}else{
					
					if (riCiWifiServer != null) {
						riCiWifiServer.deleteDevice(allSocketInfos.get(_currentSearchMacIndex).getDeviceInfo());
					}
					
					// A known device is marked new again when the scan reports a uid of 0 or
					// below, or when it is currently offline locally. Otherwise its state is kept.
					if (deviceInfo.getUid() <= 0 || allSocketInfos.get(_currentSearchMacIndex).getDeviceInfo().isDeviceOffline()) {
						allSocketInfos.get(_currentSearchMacIndex).getDeviceInfo().setDeviceState(DeviceInfo.DEVICE_TYPE_LOCATION_NEW);
					}
				}
			}
			
			break;
		case BLLUtil.LOCAL_MESSAGE_DISCOVER_DEVICE:
			
			if (_object != null && _object instanceof DeviceInfo) {
				socketInfo=getSocketInfoByMac(((DeviceInfo)_object).getMacAddress());
				
				if (socketInfo != null) {
					socketInfo.getDeviceInfo().setDeviceState(DeviceInfo.DEVICE_TYPE_LOCATION_NEW);
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	private void startGetFromServer(){
		// Waits 10 000 ms before DeviceSearchTask runs. Seeing the device online in the ONOFF_LINE
		// sync calls stopGetFromServer, which removes the task first.
		waitProgressHandler.postDelayed(waitProgressRunnable, 10 * 1000);
	}
	
	/**
	 * Clears the add-new-device flag and removes any pending DeviceSearchTask. Removing one that
	 * is not queued has no effect.
	 */
	final void stopGetFromServer(){
		setAddNewDevice(false);
		waitProgressHandler.removeCallbacks(waitProgressRunnable);
	}
	
	/* 解析协议 */
	final Boolean decodeRespones(String _localServerString){
		
		boolean _isBeSocketCommand=true;
		
		String[] _localServerCommand=_localServerString.split(SystemArgument.getInstance().REGULAREX);
		DeviceInfo deviceInfo=null;
		SocketInfo _socketInfo=null;
		
		int _socketIndex=getSocketIndexByMac(_localServerCommand[0]);
		if (_socketIndex >= 0 && _socketIndex < getAllSocketInfos().size()) {
			_socketInfo=getAllSocketInfos().get(_socketIndex);
		}
		if (_socketInfo != null) {
			deviceInfo=_socketInfo.getDeviceInfo();
		}
		
		if (deviceInfo == null) {
			return false;
		}
		
		/* 发送到Activity */
		if (activityHandler != null) {
			// This local Message hides the shared message field.
			Message message=activityHandler.obtainMessage();
			
			// An add-to-server acknowledgement clears the command flag, so the Message built here
			// is never posted and the method returns false. On success the device goes offline
			// locally, its socket is closed, and the add-device wait with its 10-second timer
			// starts.
			if (_localServerString.contains(SystemArgument.getInstance().TCP_ACK_ADD_DEV)) {
				
				_isBeSocketCommand=false;
				
				message.what=BLLUtil.LOCAL_MESSAGE_ADD_DEV_TO_SERVER;
				// The reply counts as successful only when it has more than 3 fields and the
				// fourth is success; otherwise arg1 is 1.
				if (_localServerCommand.length > 3 && _localServerCommand[3].toString().equals("success")) {
					message.arg1=0;
					
					deviceInfo.setDeviceState(DeviceInfo.DEVICE_TYPE_LOCATION_OFFLINE);
					if (riCiWifiServer != null) {
						riCiWifiServer.deleteDevice(deviceInfo);
					}
					
					setAddNewDevice(true);
					startGetFromServer();
					
				}else {
					message.arg1=1;
				}
			}else if (_localServerString.contains(SystemArgument.getInstance().TCP_ACK_CHECK_PASSWD)) {
				
				message.what=BLLUtil.LOCAL_MESSAGE_CHECK_LOGIN_PASSWORD;
				if (_localServerCommand.length > 3 && _localServerCommand[3].toString().equals("success")) {
					message.arg1=0;
					deviceInfo.setDeviceState(DeviceInfo.DEVICE_TYPE_LOCATION_ONLINE);
				}else {
					message.arg1=1;
				}
				
			}else if (_localServerString.contains(SystemArgument.getInstance().TCP_ACK_SET_PASSWD)) {

				message.what=BLLUtil.LOCAL_MESSAGE_CHANGE_PASSWORD;
				if (_localServerCommand.length > 3 && _localServerCommand[3].toString().equals("success")) {
					message.arg1=0;
				}else {
					message.arg1=1;
				}
			}else if (_localServerString.contains(SystemArgument.getInstance().TCP_ACCEPT_NOT_MATCH)) {
				message.what=BLLUtil.LOCAL_MESSAGE_DEVICE_LINK_ERROR;
			}else if (_localServerString.contains(SystemArgument.getInstance().TCP_ACK_SYNC_STATUS_INFO)) {
				message.what=BLLUtil.LOCAL_MESSAGE_ACK_SYNC;
				message.arg1=0;
			}else if (_localServerString.contains(SystemArgument.getInstance().TCP_POWER_INFO)) {
				message.what=BLLUtil.LOCAL_MESSAGE_GET_SOCKET_ELECTRICITY;
				message.arg1=0;
				// A power report must have exactly 8 fields, read from the end: used electricity,
				// power, current, voltage, and then the switch flag at position 3. Any other
				// length still posts the message but leaves the readings unchanged.
				if (_localServerCommand.length == 8) {
					_socketInfo.setUsedElectric(Float.valueOf(_localServerCommand[_localServerCommand.length - 1]));
					_socketInfo.setPower(Float.valueOf(_localServerCommand[_localServerCommand.length - 2]));
					_socketInfo.setCurrent(Float.valueOf(_localServerCommand[_localServerCommand.length - 3]));
					_socketInfo.setVoltage(Float.valueOf(_localServerCommand[_localServerCommand.length - 4]));
					_socketInfo.setPowerOn(Integer.valueOf(_localServerCommand[_localServerCommand.length - 5]) == 1);
				}
			}else if (_localServerString.contains(SystemArgument.getInstance().TCP_ACK_STATUS_INFO)) {
				
				message.what=BLLUtil.LOCAL_MESSAGE_SET_SOCKET_POWER;
				message.arg1=0;
				
				// A status acknowledgement with exactly 4 fields carries the switch state in its
				// fourth field, where 1 means on.
				if (_localServerCommand.length == 4) {
					_socketInfo.setPowerOn(Integer.valueOf(_localServerCommand[3]) == 1);
				}
			}else{
				_isBeSocketCommand=false;
			}
			
			if (_isBeSocketCommand) {
				activityHandler.sendMessage(message);
			}
		}
		
		return _isBeSocketCommand;
	}
	
	/**
	 * Appends a random number from 1 to 100 to a fixed prefix. While there are fewer than 10
	 * sockets, it adds 0 and then the number plus 1; for example, 7 gives 08 and 100 gives 0101.
	 * Otherwise the bare number is used. The method calls itself until checkDefaultName finds no
	 * socket with that name.
	 */
	private String genDefaultDeviceName(int _deviceType){
		String _deviceName="roplug_";
		
		int _addString=(int)(Math.random() * 100 + 1);
		if (allSocketInfos.size() < 10) {
			_deviceName=_deviceName + "0" + (_addString + 1);
		} else {
			_deviceName=_deviceName + _addString;
		}
		
		// 名称重复时重新生成
		if (checkDefaultName(_deviceName)) {
			return genDefaultDeviceName(_deviceType);
		}
		
		return _deviceName;
	}
	
	/*
	 * 检查产生的默认名称是否有重复
	 */
	private boolean checkDefaultName(String _iDefaultName) {
		
		boolean _isNameError=false;
		
		for (SocketInfo socketInfo : allSocketInfos) {
			if (socketInfo.getDeviceInfo().getDeviceName().equals(_iDefaultName)) {
				_isNameError=true;
				return _isNameError;
			}
		}
		return _isNameError;
	}

	public boolean isSocketSort() {
		return isSocketSort;
	}

	public void setSocketSort(boolean isSocketSort) {
		this.isSocketSort = isSocketSort;
	}

	public boolean isAddNewDevice() {
		return isAddNewDevice;
	}

	public void setAddNewDevice(boolean isAddNewDevice) {
		this.isAddNewDevice = isAddNewDevice;
	}
	
	
	/**
	 * Writes the version to preferences and also keeps it in currentFirmwareVersion.
	 */
	public void setCurrentFrimwareVersion(int fileVersion) {
		SharedPreferences mSharedPreferences=mContext.getSharedPreferences(SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor   mEditor =mSharedPreferences.edit();
		mEditor.putInt(SERVER_FIRMWARE_VERSION, fileVersion);
		mEditor.commit();
		
		currentFirmwareVersion=fileVersion;
	}
	
	/**
	 * Wi-Fi passwords are stored in the shared preference file under the SSID itself as the key.
	 * An unknown SSID returns an empty string.
	 */
	public String getWifiPassword(String _ssid){
		SharedPreferences mSharedPreferences=mContext.getSharedPreferences(SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE);
		
		return mSharedPreferences.getString(_ssid, "");
	}
	
	public void setWifiPassword(String _ssid, String _password){
		SharedPreferences mSharedPreferences=mContext.getSharedPreferences(SYSTEM_PERFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor   mEditor =mSharedPreferences.edit();
		mEditor.putString(_ssid, _password);
		mEditor.commit();
	}

	public Activity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**修改账号密码**/
	@Override
	public void modifyPassword(String _oldPassword) {
		if (remoteServerConnecte != null) {
			remoteServerConnecte.modifyPassword(_oldPassword);
		}
	}
	
	/********************* 设备通讯接口 *********************/
	private IRiCiWifiServer.WifiServerCallback wifiServerCallback=new WifiCallback(this);
}
