/*
 * Describes one scheduled switching rule for a socket: switch on or off at hour:minute, repeated
 * on the weekdays set in circulationMode, plus a name, the target socket MAC and a status flag.
 * circulationMode is a bitmask of the CommonConfig WEEK_* bits, Monday = 1 up to Sunday = 64, and
 * getCirculationModeString turns it into localized text through the Context's resources.
 */
package rici.roplug.open.bll.bean;

import android.content.Context;

import com.alsafen.y316.R;

import rici.roplug.open.common.util.CommonConfig;

/**
 * An instance of this class represents a TimingFunctionInfo. <br>
 */
public class TimingFunctionInfo
{

    /** 定时动作 开 */
    public static final int TIMING_FUNCTION_ACTION_ON = 1;

    /** 定时动作 关 */
    public static final int TIMING_FUNCTION_ACTION_OFF = 0;

    /**
     * id:定时功能Id;<br>
     * powerOn:定时功能通断电设置;<br>
     * hour:定时功能时间小时设置;<br>
     * minute:定时功能时间分钟设置;<br>
     * circulationMode:循环模式;<br>
     * timingFunctionName:定时功能名称<br>
     */
    private int id;

    private boolean powerOn;

    /**
     * Hour and minute are stored as given; no range check is done here.
     */
    private int hour;

    private int minute;

    /**
     * Bitmask of weekdays; 0 means the timer runs once.
     */
    private int circulationMode;

    private String timingFunctionName;

    private String selectSocketMac;
    
    private boolean status;

    public TimingFunctionInfo()
    {

    }

    /**
     * Leaves id, name, socket MAC and status at their defaults (0, null, null, false).
     */
    public TimingFunctionInfo(boolean pwerOn, int hour, int minute, int circulationMode)
    {
        this.powerOn = pwerOn;
        this.hour = hour;
        this.minute = minute;
        this.circulationMode = circulationMode;
    }

    public int getId()
    {
        return id;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }

    public boolean getPoweron()
    {
        return powerOn;
    }

    public void setPoweron(boolean poweron)
    {
        this.powerOn = poweron;
    }

    public int getHour()
    {
        return hour;
    }

    public void setHour(int hour)
    {
        this.hour = hour;
    }

    public int getMinute()
    {
        return minute;
    }

    public void setMinute(int minute)
    {
        this.minute = minute;
    }

    /**
     * The mask that getCirculationModeString reads back.
     */
    public int getCirculatioMode()
    {
        return circulationMode;
    }

    public void setCirculationMode(int circulatioMode)
    {
        this.circulationMode = circulatioMode;
    }

    public String getTimingFunctionName()
    {
        return timingFunctionName;
    }

    public void setTimingFunctionName(String timingFunctionName)
    {
        this.timingFunctionName = timingFunctionName;
    }

    public String getCirculationModeString(Context context)
    {
        // Exact whole-mask values are checked first, so 127, 96, 31 and 0 get their own wording
        // before any bit-by-bit decoding.
        if (circulationMode == CommonConfig.WEEK_ALL)
        {
            return context.getResources().getString(R.string.timing_function_every_day);
        }
        else if (circulationMode == CommonConfig.WEEK_WORKEND)
        {
            return context.getResources().getString(R.string.timing_function_weekend);
        }
        else if (circulationMode == CommonConfig.WEEK_WORKDAY)
        {
            return context.getResources().getString(R.string.str_timing_dlg_mon_to_fri);
        }
        else if (circulationMode == 0)
        {
            return context.getResources().getString(R.string.timing_function_once);
        }
        else
        {
            // Builds the text for any mask not matched above.
            int nDayCount = 0;
            StringBuffer sBuffer = new StringBuffer();
            int nWeek = 1;
            // A mask holding all Monday to Friday bits is shown as the Mon–Fri label plus any
            // weekend day, e.g. 31|32 = 63 gives Mon–Fri、Saturday; 127 never reaches here.
            if ((circulationMode & CommonConfig.WEEK_WORKDAY) == CommonConfig.WEEK_WORKDAY)
            {
                sBuffer.append(context.getResources().getString(R.string.str_timing_dlg_mon_to_fri));
                if ((circulationMode & CommonConfig.WEEK_SATURDAY) == CommonConfig.WEEK_SATURDAY)
                {
                    sBuffer.append(CommonConfig.WEEK_REGULAREX);
                    sBuffer.append(context.getResources().getString(R.string.timing_function_saturday));
                }

                if ((circulationMode & CommonConfig.WEEK_SUNDAY) == CommonConfig.WEEK_SUNDAY)
                {
                    sBuffer.append(CommonConfig.WEEK_REGULAREX);
                    sBuffer.append(context.getResources().getString(R.string.timing_function_sunday));
                }
            }
            else
            {
                // 周一到周日的字符串资源 id 是连续的
                for (int i = 0; i < 7; i++)
                {
                    // Each set bit from Monday (1) to Sunday (64) adds that day's name, e.g. 5 =
                    // 1+4 gives Monday、Wednesday; bits above 64 are not looked at, so a mask of
                    // 128 yields an empty string.
                    if ((circulationMode & nWeek) == nWeek)
                    {
                        nDayCount++;
                        // The separator goes before every day except the first.
                        if (nDayCount > 1)
                        {
                            sBuffer.append(CommonConfig.WEEK_REGULAREX);
                        }
                        sBuffer.append(context.getResources().getString(R.string.timing_function_monday + i));
                    }
                    // nWeek doubles on each pass, stepping 1, 2, 4 up to 64 in step with i.
                    nWeek = nWeek * 2;
                }
            }
            return sBuffer.toString();
        }
    }

    public String getSelectSocketMac()
    {
        return selectSocketMac;
    }
    
    public void setSelectSocketMac(String selectSocketMac)
    {
        this.selectSocketMac = selectSocketMac;
    }
    
    public boolean getStatus()
    {
        return status;
    }
    
    public void setStatus(boolean status)
    {
        this.status = status;
    }

}
