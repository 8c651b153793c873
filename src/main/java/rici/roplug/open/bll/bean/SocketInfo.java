/*
 * Holds the client-side state of one smart-plug socket: its DeviceInfo, a socket index, switch
 * state, live voltage, current and power readings, used and saved electricity, and history series
 * by year, month and day. Connectivity queries are forwarded to the held DeviceInfo, so every
 * is*() call needs a non-null deviceInfo. Month and day histories are keyed maps created on the
 * first add, while the year series is replaced whole through its setter. SortComparator orders
 * these objects by savedElectric, largest first.
 */
package rici.roplug.open.bll.bean;

import com.alsafen.wifi.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * An instance of this class represents a SocketInfo. <br>
 */
public class SocketInfo
{
    /** 年用电 */
    public static final String HISTORY_ELECTRICITY_TYPE_YEAR = "0";
    
    /** 月用电 */
    public static final String HISTORY_ELECTRICITY_TYPE_MONTH = "1";
    
    /** 日用电 */
    public static final String HISTORY_ELECTRICITY_TYPE_DAY = "2";
    
    /**
     * deviceInfo:设备信息;<br>
     * usedElectric:使用电量;<br>
     * powerOn:是否通电;默认没有通电
     * savedElectric:节省电量
     */
    private DeviceInfo deviceInfo;
    
    /**
     * Never negative, because setUsedElectric clamps its input at zero.
     */
    private float usedElectric;
    
    private boolean powerOn;
    
    /**
     * May be negative; the two-argument constructor fills it with a random value, and
     * SortComparator sorts on it.
     */
    private float savedElectric;
    
    /**插座编号*/
    private int socketIndex;

    private float voltage;

    private float current;

    private float power;

    /**年用电*/
    private ArrayList<SocketElectricityData> yearElectricityList = null;

    /**月用电*/
    private HashMap<String, ArrayList<SocketElectricityData>> monthElectricityHashMap = null;

    /**日用电*/
    private HashMap<String, ArrayList<SocketElectricityData>> dayElectricityListHashMap = null;

    /**
     * Leaves deviceInfo null, so setDeviceInfo must run before any is*() or isEqualObj call.
     */
    public SocketInfo()
    {
        
    }
    
    /**
     * Draws a random value in [0,100): values up to 40 are kept and larger ones are negated, so
     * the result lies in [0,40] or (-100,-40); for example 72.5 becomes -72.5. powerOn starts
     * false.
     */
    public SocketInfo(int index, DeviceInfo deviceInfo)
    {
        this.deviceInfo = deviceInfo;
        this.socketIndex = index;
        powerOn = false;
        savedElectric = new Random().nextFloat() * 100;
        if (savedElectric > 40)
        {
            savedElectric = -savedElectric;
        }
    }
    
    public DeviceInfo getDeviceInfo()
    {
        return deviceInfo;
    }
    
    public void setDeviceInfo(DeviceInfo deviceInfo)
    {
        this.deviceInfo = deviceInfo;
    }
    
    public float getUsedElectric()
    {
        return usedElectric;
    }

    public void setUsedElectric(float usedElectric)
    {
        // Negative readings are stored as 0, e.g. -3.2 becomes 0.
        this.usedElectric = Math.max(0, usedElectric);
    }
    
    public boolean getPowerOn()
    {
        return powerOn;
    }
    
    public void setPowerOn(boolean powerOn)
    {
        this.powerOn = powerOn;
    }
    
    public float getSavedElectric()
    {
        return savedElectric;
    }
    
    public void setSavedElectric(float savedElectric)
    {
        this.savedElectric = savedElectric;
    }
    
    /**
     * Delegates to DeviceInfo and throws NullPointerException if deviceInfo was never set; the
     * same holds for the four checks below.
     */
    public boolean isRemote()
    {
        return deviceInfo.isRemote();
    }

    public boolean isRemoteOnLine()
    {
        return deviceInfo.isRemoteOnLine();
    }

    public boolean isDeviceOnline()
    {
        return deviceInfo.isDeviceOnline();
    }

    public boolean isDeviceOffline()
    {
        return deviceInfo.isDeviceOffline();
    }

    public boolean isNotDeviceOffline()
    {
        return deviceInfo.isNotDeviceOffline();
    }

    /**
     * 比较SocketInfo对象是否相等
     * @param socketInfo : SocketInfo : 待比较对象
     * @return : boolean :
     * <pre>
     *  true    相等
     *  false   不相等
     * </pre>
     */
    public boolean isEqualObj(SocketInfo socketInfo)
    {
        if (socketInfo == null)
        {
            return false;
        }
        else
        {
            // Identity is the MAC address of the DeviceInfo, not the socket index, so two sockets
            // on the same device compare equal; both deviceInfo values must be non-null.
            return this.deviceInfo.getMacAddress().equals(socketInfo.getDeviceInfo().getMacAddress()) ;
        }
    }

    
    public int getSocketIndex()
    {
        return socketIndex;
    }
    
    public void setSocketIndex(int socketIndex)
    {
        this.socketIndex = socketIndex;
    }
    
    public float getVoltage()
    {
        return voltage;
    }
    
    public void setVoltage(float voltage)
    {
        this.voltage = voltage;
    }
    
    public float getCurrent()
    {
        return current;
    }
    
    public void setCurrent(float current)
    {
        this.current = current;
    }
    
    public float getPower()
    {
        return power;
    }
    
    public void setPower(float power)
    {
        this.power = power;
    }

    /**
     * Null until setYearElectricityList is called.
     */
    public ArrayList<SocketElectricityData> getYearElectricityList()
    {
        return yearElectricityList;
    }

    public void setYearElectricityList(ArrayList<SocketElectricityData> yearElectricityList)
    {
        this.yearElectricityList = yearElectricityList;
    }

    public HashMap<String, ArrayList<SocketElectricityData>> getMonthElectricityHashMap()
    {
        return monthElectricityHashMap;
    }

    /**
     * Creates the map on the first add; until then getMonthElectricityHashMap returns null. A
     * repeated key replaces the earlier list.
     */
    public void addMonthElectricityHashMap(String key, ArrayList<SocketElectricityData> monthElectricityList)
    {
        if (monthElectricityHashMap == null)
        {
            monthElectricityHashMap = new HashMap<String, ArrayList<SocketElectricityData>>();
        }
        monthElectricityHashMap.put(key, monthElectricityList);
    }

    public HashMap<String, ArrayList<SocketElectricityData>> getDayElectricityListHashMap()
    {
        return dayElectricityListHashMap;
    }

    /**
     * Same lazy creation and replace-on-duplicate-key rule as the month map.
     */
    public void addDayElectricityListHashMap(String key, ArrayList<SocketElectricityData> electricityInfoList)
    {
        if (dayElectricityListHashMap == null)
        {
            dayElectricityListHashMap = new HashMap<String, ArrayList<SocketElectricityData>>();
        }
        dayElectricityListHashMap.put(key, electricityInfoList);
    }
}
