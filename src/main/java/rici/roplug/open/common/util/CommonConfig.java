/*
 * Collects the app-wide constants: broadcast actions and extra keys for socket state and
 * electricity updates, grid paging sizes, the default electricity price, network mode codes, the
 * weekday bitmask values used by timing functions, shared-preference names and keys, message
 * separators, the server endpoint, and the command words of the UDP and TCP message protocol.
 * Every member is a static final value, so callers read them directly without an instance.
 */
package rici.roplug.open.common.util;

import rici.roplug.open.util.Util;

public class CommonConfig
{
    /**插座状态改变广播*/
    public static final String SOCKET_STATE_CHANGED_BRAODCASE = "com.alsafen.y308.socket_state_changed";

    /**插座状态*/
    public static final String SOCKET_STATE_DATA = "socket_state_data";

    /**插座用电改变广播*/
    public static final String SOCKET_ELECTRIC_CHANGED_BRAODCASE = "com.alsafen.y308.socket_electric_changed";

    /**插座用电*/
    public static final String SOCKET_ELECTRIC_DATA = "socket_electric_data";

    
    /**
     * A page of the socket grid is 3 columns by 4 rows, so SOCKET_GRIDLAYOUT_PAGE_ITEM_COUNT is
     * 12; changing either dimension changes the page size.
     */
    public static final int SOCKET_GRIDLAYOUT_COLUMN = 3;
    public static final int SOCKET_GRIDLAYOUT_ROW = 4;
    public static final int SOCKET_GRIDLAYOUT_PAGE_ITEM_COUNT = SOCKET_GRIDLAYOUT_COLUMN * SOCKET_GRIDLAYOUT_ROW;
    
    /**默认电价*/
    public static final float DEFAULT_ELECTRIC_PRICE = 1.25f;

    /** 设备不在线 */
    public static final int NET_OFFLINE = 0;

    /**
     * 本地控制: 设备在局域网上,且SSID和本地WIFI相同<br>
     * 固件手机客户端必须是一个局域网
     * */
    public static final int NET_LOCAL = 1;
    
    /**
     * 远程控制: 设备都以只能通过服务器控制 <br>
     * 此设备是否在线,APP都有判断
     */
    public static final int NET_ROMOTE = 2;

    /**
     * Each weekday is one bit, Monday = 1 doubling up to Sunday = 64, so any set of days is a sum,
     * e.g. Monday + Friday = 17.
     */
    public static final int WEEK_MENDAY = 1;

    public static final int WEEK_TUESDAY = 2;

    public static final int WEEK_WEDNESDAY = 4;

    public static final int WEEK_THURSDAY = 8;

    public static final int WEEK_FRIDAY = 16;

    public static final int WEEK_SATURDAY = 32;
    
    public static final int WEEK_SUNDAY = 64;
    
    /**
     * 1+2+4+8+16 = 31, Monday to Friday.
     */
    public static final int WEEK_WORKDAY = 31;

    /**
     * 32+64 = 96, Saturday and Sunday.
     */
    public static final int WEEK_WORKEND = 96;

    /**
     * All seven bits, 31 + 96 = 127.
     */
    public static final int WEEK_ALL = 127;
    
    /**
     * The single-day bits in Monday-first order, matching WEEK_MENDAY through WEEK_SUNDAY.
     */
    public static final int[] WEEK_VALUES = new int[]{1,2,4,8,16,32,64};
    
    /**
     * SharedPreferences file name; NetUtil stores the current Wi-Fi SSID in this file under
     * WIFI_SSID_KEY.
     */
    public static final String SYSTEM_PERFERENCE_NAME = "RICI_Y308_PRE";
    
    public static final String IS_FIRST_OPEN_KEY = "is_first_open";
    
    public static final String TIMING_FUNCTION_PREFERENCE_KEY = "timing_function_key";
    
    /** 用户最后一次链接的设备联合
     *  <key=用户名>     <value=mac地址#mac地址#~~...>**/
    public static final String CONNECTED_SOCKET_PREFERENCE_KEY = "connected_socket_key";
    
    /** 正则表达式  分割mess信息的时候使用之"成员变量分割"类似于"aa#bb#cc#" 就是按"#"分割 **/
    public static final String REGULAREX = "#";
    
    /** 定时功能 周 循环表达式*/
    public static final String WEEK_REGULAREX = "、";
    
    /**
     * Field separator for timing function text, distinct from REGULAREX (#) and WEEK_REGULAREX.
     */
    public static final String TIMING_FUNCTION_REGULAREX = ",";
    
    /**服务器地址*/
    public static final String SERVER_IP = Util.SERVER_IP;
    
    /**服务器 UDP端口*/
    public static final int SERVER_UDP = 10000;
    
    /**插座 */
    public static final String TERMINAL_RECEPTACLE_STRING = "receptacle"; 

    //*************************MESS POST 方法*******************************    
    /**UDP广播**/
    
    /** 轮训所有设备开 */
    public static final String REPORT_EXCEPTION_ON_ALL = "all_on";
    
    /** 轮训所有设备关 */
    public static final String REPORT_EXCEPTION_OFF_ALL = "all_off";
    
    /** 轮训所有某一单个设备开 */
    public static final String REPORT_EXCEPTION_ON_ONE = "one_on";
    
    /** 轮训所有某一个设备关 */
    public static final String REPORT_EXCEPTION_OFF_ONE= "one_off";
        
    /** 上报功率信息**/
    public static final String GET_POWER_INFO = "power_info";
    
    //*************************TCP连接MESS POST 方法*******************************
    /** 通知连接的设备，主机的一些信息 */
    public static final String TCP_NOTIFY_INFO = "notify_console_info";
    
    /** 发送控制命令**/
    public static final String TCP_SET_DEV_INFO = "set";
    
    /** 获取设备信息**/
    public static final String TCP_GET_DEV_INFO = "get";
    
    /** 通知主机 从机更新信息**/
    public static final String TCP_UPDATE_INFO = "update";
    
    /** 返回状态命令**/
    public static final String TCP_ACK_STATUS_INFO = "ack";
    
    /** 及联设备主动断开连接**/
    public static final String TCP_DISCONNECT_INFO = "disconnect";
    
    /** 报告组网状态**/
    public static final String TCP_ZGB_NET_CHANGE = "zgb_net_change";
    
    /** ping包**/
    public static final String TCP_TICK = "tick_pkt";
    
    /** 回复ping包**/
    public static final String TCP_REPLY_TICK = "reply_tick_pkt";
    
    /** 客户端AP模式的时候**/
    public static final String TCP_CLIENT_AP_INFO = "client_ap_info";
    
    /** 功率信息**/
    public static final String TCP_POWER_INFO = "power_info";
}
