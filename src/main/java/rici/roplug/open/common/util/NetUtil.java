package rici.roplug.open.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.alsafen.wifi.util.L;
import com.alsafen.y316.R;

import java.util.regex.Pattern;

/**
 * Static network and message helpers. Messages join fields with CommonConfig.REGULAREX, so a field
 * that contains "#" splits wrongly on parsing.
 */
public class NetUtil
{

    /** 手机连上的WIFI的WIFI名称 */
    public static final String WIFI_SSID_KEY = "wifi_ssid_key";

    /** 设备的udp服务端口 */
    public static final int SERVER_SOCKET_PORT = 6001;

    /**
     * 检查网络状态是否有连接正常。
     * @param context : Context : 上下文环境变量。
     * @param isCheckSsid : Boolean : 是否需要保存Wifi名称。
     * @return : boolean : 网络是否可用。
     */
    public static boolean isNetConnected(Context context, Boolean isCheckSsid)
    {
        // The result only reflects whether the active network is available; saving the SSID is a
        // side effect and never changes it.
        boolean netState = false;
        ConnectivityManager cm =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null)
        {
            NetworkInfo mActiveNetworkInfo = cm.getActiveNetworkInfo();
            if (mActiveNetworkInfo != null && mActiveNetworkInfo.isAvailable())
            {
                netState = true;
                // isCheckSsid is unboxed here, so passing null throws.
                if (isCheckSsid && mActiveNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    WifiManager mWifiManager =
                        (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                    if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
                    {
                        String ssidStr = mWifiManager.getConnectionInfo().getSSID();
                        SharedPreferences preferences =
                            context.getSharedPreferences(CommonConfig.SYSTEM_PERFERENCE_NAME,
                                Context.MODE_PRIVATE);
                        Editor editor = preferences.edit();
                        // Drops the quotes Android puts around an SSID, where they are there.
                        // commit writes to disk synchronously.
                        editor.putString(NetUtil.WIFI_SSID_KEY,
                            ssidStr.startsWith("\"") && ssidStr.endsWith("\"")
                                ? ssidStr.substring(1, ssidStr.length() - 1) : ssidStr);
                        editor.commit();
                    }
                }
            }
        }
        return netState;
    }

    /**
     * Returns a ConnectivityManager.TYPE_* value of the active network, or -1 when there is none.
     */
    public static int getNetType(Context context)
    {
        ConnectivityManager connectivity =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
        if (netInfo == null)
        {
            return -1;
        }
        return netInfo.getType();
    }

    /**
     * 根据Wifi信息获取当前连入的wifi热点名称
     * @param context : Context : 上下文环境变量。
     * @return : String : SSID 不存在时候返回 Null
     */
    public static final String getCurrentWifiSSID(Context context)
    {
        // Stays null when there is no Wi-Fi service or Wi-Fi is not enabled.
        String ssidString = null;
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if ((wifiManager != null) && (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED))
        {
            ssidString = wifiManager.getConnectionInfo().getSSID();
            // Quotes are removed only when both are present, so an unquoted SSID is returned
            // unchanged.
            if (ssidString.startsWith("\"") && ssidString.endsWith("\""))
            {
                ssidString = ssidString.substring(1, ssidString.length() - 1);
            }
        }
        return ssidString;
    }

    /**
     * 获取本机wifi mac地址.
     * @param context : Context : 上下文环境变量。
     * @return : String : 本地wifi mac地址
     */
    public static String getLocalMacAddress(Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 获取本机IP地址.
     * @param context : Context : 上下文环境变量。
     * @return : String : 本地IP地址。
     */
    public static String getLocalIpAddress(Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Stays null when Wi-Fi is disabled or has no address yet.
        String ip = null;
        if (wifiManager.isWifiEnabled())
        {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            if (ipAddress == 0)
            {
                return ip;
            }

            ip =
                new StringBuilder(String.valueOf((ipAddress & 0xFF))).append(".")
                    .append(((ipAddress >> 8) & 0xFF)).append(".")
                    .append(((ipAddress >> 16) & 0xFF)).append(".")
                    .append((ipAddress >> 24) & 0xFF).toString();
        }
        return ip;
    }

    /**
     * 判断字符串是否是纯数字的。
     * @param str : String : 待判断的字符串。
     * @return : boolean : 是否全部由数字组成。
     */
    public static boolean isNumeric(String str)
    {
        // matches() needs the whole string to fit, so "12a" is false; null throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 报文信息拼接。
     * 给出一定形式的客户端信息
     * “RiCiConsole#version#macAddress#socketIndex#”
     * @param version : String : 第一个字段
     * @param macAddress : String : 第二个字段
     * @param socketIndex : int : 端口
     * @return : String : 拼接好的信息字符串
     */
    public static String combimationConnectionCommon(String version, String macAddress, int socketIndex)
    {
        // Example: version "1.0", mac "AA", index 2 give "RiCiConsole#1.0#AA#2#", with a trailing
        // separator.
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("RiCiConsole");
        sbBuffer.append(CommonConfig.REGULAREX);
        sbBuffer.append(version);
        sbBuffer.append(CommonConfig.REGULAREX);
        sbBuffer.append(macAddress);
        sbBuffer.append(CommonConfig.REGULAREX);
        sbBuffer.append(String.valueOf(socketIndex));
        sbBuffer.append(CommonConfig.REGULAREX);
        return sbBuffer.toString();
    }

    /**
     * 发送设备注册时的报文时候用
     * 信息类型#Mac地址#是-否控制 结构
     * @param messType : String : 信息类型
     * @param macAddress : String : mac地址
     * @param isControl : String : 是-否控制
     * @return : String :
     */
    public static String combimationCommon(String messType, String macAddress, String isControl)
    {
        // Three fields with no trailing separator, unlike the five-field form.
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(messType);
        sbBuffer.append(CommonConfig.REGULAREX);
        sbBuffer.append(macAddress);
        sbBuffer.append(CommonConfig.REGULAREX);
        sbBuffer.append(isControl);
        return sbBuffer.toString();
    }

    /**
     * 信息类型#Mac地址#是-否控制#是-否在线 结构
     * @param messType : String : 信息类型  
     * @param macAddress : String : mac地址   
     * @param isControl : String : 是-否控制
     * @param isOnline : int : 是-否在线
     * @return : String :
     */
    public static String combimationCommon(String messType, String macAddress, String isControl, int isOnline)
    {
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(messType);
        sbBuffer.append(CommonConfig.REGULAREX);
        sbBuffer.append(macAddress);
        sbBuffer.append(CommonConfig.REGULAREX);
        sbBuffer.append(isControl);
        sbBuffer.append(CommonConfig.REGULAREX);
        sbBuffer.append(isOnline);
        return sbBuffer.toString();
    }

    /**
     * 信息类型#Mac地址#Ip地址#是否在线#socketIndex# 结构
     * @param messType : String : 信息类型
     * @param macAddress : String :mac地址
     * @param isOnline : String :是否在线
     * @param socketIndex : int :
     * @param ipAddress : String :Ip地址
     * @return : String :
     */
    public static String combimationCommon(String messType, String macAddress, String isOnline,
                    int socketIndex ,String ipAddress)
    {
        // Written order is mac, ip, online flag, index, not the parameter order, with a trailing
        // separator.
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(messType);
        sbBuffer.append(CommonConfig.REGULAREX);
        sbBuffer.append(macAddress);
        sbBuffer.append(CommonConfig.REGULAREX);
        sbBuffer.append(ipAddress);
        sbBuffer.append(CommonConfig.REGULAREX);
        sbBuffer.append(isOnline);
        sbBuffer.append(CommonConfig.REGULAREX);
        sbBuffer.append(socketIndex);
        sbBuffer.append(CommonConfig.REGULAREX);
        return sbBuffer.toString();
    }
    
    /**
     * 获取本机版本号
     * @param context : Context : 上下文环境变量。
     * @return : int : 当前版本号
     */
    public static int getVerCode(Context context)
    {
        // Stays -1 if the package lookup fails.
        int verCode = -1;
        try
        {
            // Looks up this fixed package name, not the calling context's own package.
            verCode =
                context.getPackageManager().getPackageInfo("com.alsafen.y316", 0).versionCode;
        }
        catch (NameNotFoundException e)
        {
            L.e(e.getMessage());
        }
        return verCode;
    }
    
    /**
     * String verName = context.getResources().getString(R.string.version_name) + versionName;
     * @return : String : 
     * <pre>
     * <x>显示版本名称 数据格式：版本前缀 + 版本号</x>
     * </pre>
     */
    public static String getVerName(Context context)
    {
        // If the lookup fails, only the prefix is returned.
        String verName = context.getResources().getString(R.string.version_name);
        try
        {
            verName +=  context.getPackageManager().getPackageInfo("com.alsafen.y316", 0).versionName;
        }
        catch (NameNotFoundException e)
        {
            L.e(e.getMessage());
        }
        return verName;
    }
}
