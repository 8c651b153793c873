/*
 * Wraps one DBHelper to read and write the four tables named in DBConfig: login users, paired
 * devices, per-user timers and history electricity readings. Each data method asks the helper for
 * a database, runs one query, insert, update or delete, and maps cursor rows to or from bean
 * objects. Booleans are stored as the integers 0 and 1. Write methods close the database when
 * done, and the helper reopens it on the next request, while read methods close only their cursor.
 * Devices are matched by MAC address, timers by their id column, and users by id or login name.
 */
package rici.roplug.open.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsafen.wifi.bean.DeviceInfo;

import java.util.ArrayList;

import rici.roplug.open.bll.bean.SocketElectricityData;
import rici.roplug.open.bll.bean.TimingFunctionInfo;
import rici.roplug.open.bll.bean.UserInfo;

public class DBUtil {

    /**
     * Set once in the constructor and never reassigned, so the null checks in the methods below
     * only guard against that assignment not having run.
     */
    private DBHelper dbHelper;
    /**
     * Reads compare the stored integer with valueTrue, so any value other than 1 comes back as
     * false.
     */
    private int valueFalse = 0;// 布尔值存入数据库时转换为数字0,1
    private int valueTrue = 1;

    public DBUtil(Context context){
        // Uses DBConfig.VERSION through the two-argument constructor; no file is opened or created
        // until the first getReadableDatabase or getWritableDatabase call.
        dbHelper = new DBHelper(context, DBConfig.DB_NAME);
    }

    /**************************************
     * 智能插座用户信息表操作
     **********************************************/
    /**
     * 根据用户名获取用户信息
     *
     * @param userName
     * @return
     */
    public UserInfo getUserInfoByUserName(String userName) {
        SQLiteDatabase db = null;
        Cursor cursor = null;// 数据库的游标
        UserInfo userInfo = null;
        if (dbHelper != null) {
            // The database is left open after this read; only the cursor is closed below.
            db = dbHelper.getReadableDatabase();
            // 执行查询语句
            cursor = db.rawQuery("SELECT * FROM user_info_table where login_name=?", new String[] {userName});
            // Each matching row overwrites userInfo, so when several rows share a login name the
            // last one read wins, and null is returned when none match.
            while (cursor.moveToNext()) {
                userInfo = new UserInfo();
                userInfo.setId(cursor.getInt(cursor.getColumnIndex(DBConfig.USER_ID)));
                userInfo.setLoginName(cursor.getString(cursor
                        .getColumnIndex(DBConfig.LOGIN_NAME)));
                userInfo.setLoginPassword(cursor.getString(cursor
                        .getColumnIndex(DBConfig.LOGIN_PASSWORD)));
                userInfo.setRememberPassword(cursor.getInt(cursor
                        .getColumnIndex(DBConfig.IS_REMEMBER_PASSWORD)) == valueTrue);
                userInfo.setLastLoginTime(cursor.getString(cursor
                        .getColumnIndex(DBConfig.LAST_LOGIN_TIME)));
                // Reads the info column that onCreate adds with ALTER TABLE.
                userInfo.setInfo(cursor.getString(cursor
                        .getColumnIndex(DBConfig.INFO)));
            }
            cursor.close();
        }
        return userInfo;
    }

    /**
     * 添加一个新用户
     *
     * @param userInfo
     */
    public long addNewUserInfo(UserInfo userInfo) {
        // Stays -1 only when there is no helper; otherwise it becomes insert's result, the new row
        // id or -1 if SQLite rejects the row.
        long result = -1;// 0或-1表示添加失败
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // ContentValuesL类型和Hahmap很相似，实现了Parcelable接口
            ContentValues values = new ContentValues();
            // 返回值表示插入行的id,-1表示插入失败
            values.put(DBConfig.LOGIN_NAME, userInfo.getLoginName());
            values.put(DBConfig.LOGIN_PASSWORD, userInfo.getLoginPassword());
            values.put(DBConfig.IS_REMEMBER_PASSWORD, userInfo.isRememberPassword() ? valueTrue : valueFalse);
            values.put(DBConfig.LAST_LOGIN_TIME, userInfo.getLastLoginTime());
            values.put(DBConfig.INFO, userInfo.getInfo());
            // The id column passed as nullColumnHack is only used for an empty ContentValues,
            // which cannot happen here because five values are always put.
            result = db.insert(DBConfig.USER_INFO_TABLE, DBConfig.USER_ID, values);
            // Closing here closes the helper's cached database; the next get call on the helper
            // opens it again.
            db.close();
        }
        return result;
    }

    /**
     * 更新用户最后登录时间
     *
     * @param userInfo
     * @return
     */
    public long updateLastLoginTime(UserInfo userInfo) {
        // After the update this holds the number of changed rows, so 0 means no user has that id,
        // and -1 means there was no helper.
        long result = -1;// 0或-1表示更新失败
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DBConfig.LAST_LOGIN_TIME, userInfo.getLastLoginTime());
            // 参数1为需要修改的表名，参数2为修改的键值对，参数3为自定义的条件,参数4为条件语句中占位符对应的值
            result = db.update(DBConfig.USER_INFO_TABLE, values, DBConfig.USER_ID + "=?",
                    new String[] {String.valueOf(userInfo.getId())});
            db.close();
        }
        return result;
    }

    /**************************************
     * 智能插座设备表操作
     **********************************************/
    /**
     * 获取该用户所有设备
     *
     * @param uid
     * @return
     */
    public ArrayList<DeviceInfo> getAllDeviceInfos(int uid) {
        // The caller always gets a list, empty when there is no helper or no rows.
        ArrayList<DeviceInfo> tempList = new ArrayList<DeviceInfo>();
        SQLiteDatabase db = null;
        Cursor cursor = null;// 数据库的游标
        if (dbHelper != null) {
            db = dbHelper.getReadableDatabase();
            // 执行查询语句
            cursor = db.rawQuery("SELECT * FROM device_table where uId = " + uid,
                    null);
            while (cursor.moveToNext()) {
                // dId and uId are not copied into the bean, so later updates and deletes identify
                // a device by its MAC address.
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setDeviceName(cursor.getString(cursor
                        .getColumnIndex(DBConfig.DEVICE_NAME)));
                deviceInfo.setMacAddress(cursor.getString(cursor
                        .getColumnIndex(DBConfig.MAC_ADDRESS)));
                deviceInfo.setDeviceType(cursor.getInt(cursor
                        .getColumnIndex(DBConfig.DEVICE_TYPE)));
                deviceInfo.setRemember(cursor.getInt(cursor
                        .getColumnIndex(DBConfig.IS_REMBER)) == valueTrue);
                deviceInfo.setAutoLink(cursor.getInt(cursor
                        .getColumnIndex(DBConfig.IS_AUTO_LINK)) == valueTrue);
                deviceInfo.setLinkPassword(cursor.getString(cursor
                        .getColumnIndex(DBConfig.LINK_PASSWORD)));
                deviceInfo.setDelete(cursor.getInt(cursor
                        .getColumnIndex(DBConfig.IS_DELETE)) == valueTrue);
                // 设置设备的初始状态
                deviceInfo
                        .setDeviceState(DeviceInfo.DEVICE_TYPE_LOCATION_OFFLINE);
                tempList.add(deviceInfo);
            }
            cursor.close();
        }
        return tempList;
    }

    /**
     * 添加一个新设备
     *
     * @param deviceInfo
     * @param uid
     */
    public void addNewDevice(DeviceInfo deviceInfo, int uid) {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // 执行添加数据的sql语句
            String sql = "INSERT INTO device_table(uId,device_name,mac_address,is_rember,is_auto_link,link_password,device_type,is_delete)"
                    + " VALUES (?,?,?,?,?,?,?,?)";
            // execSQL binds Boolean arguments as 1 or 0, which matches the valueTrue and
            // valueFalse convention the read path expects; nothing checks for an existing row with
            // the same MAC, so adding one twice gives two rows.
            db.execSQL(sql, new Object[]{uid, deviceInfo.getDeviceName(), deviceInfo.getMacAddress(),
                    deviceInfo.getIsRemember(), deviceInfo.getIsAutoLink(), deviceInfo.getLinkPassword(),
                    deviceInfo.getDeviceType(), deviceInfo.isDelete()});
            db.close();
        }
    }

    /**
     * 更新设备的名称
     */
    public void updateDeviceName(DeviceInfo deviceInfo) {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DBConfig.DEVICE_NAME, deviceInfo.getDeviceName());
            // 参数1为需要修改的表名，参数2为修改的键值对，参数3为自定义的条件,参数4为条件语句中占位符对应的值
            db.update(DBConfig.DEVICE_TABLE, values, DBConfig.MAC_ADDRESS + "=?",
                    new String[]{deviceInfo.getMacAddress()});
            db.close();
        }
    }

    /**
     * 更新设备连接的密码,同时更新是否记住该密码
     *
     * @param deviceInfo
     */
    public void updateDeviceLink(DeviceInfo deviceInfo) {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Password and remember flag are written together so the stored password and its flag
            // change in the same update.
            values.put(DBConfig.IS_REMBER, deviceInfo.getIsRemember() ? valueTrue : valueFalse);
            values.put(DBConfig.LINK_PASSWORD, deviceInfo.getLinkPassword());
            // 参数1为需要修改的表名，参数2为修改的键值对，参数3为自定义的条件,参数4为条件语句中占位符对应的值
            db.update(DBConfig.DEVICE_TABLE, values, DBConfig.MAC_ADDRESS + "=?",
                    new String[]{deviceInfo.getMacAddress()});
            db.close();
        }
    }

    /**
     * 更新设备自动连接设置
     *
     * @param deviceInfo
     */
    public void updateDeviceAutoLink(DeviceInfo deviceInfo) {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DBConfig.IS_AUTO_LINK, deviceInfo.getIsAutoLink() ? valueTrue : valueFalse);
            // The remember flag is rewritten here as well, taken from the same bean, so the caller
            // must pass its current value or the stored flag changes.
            values.put(DBConfig.IS_REMBER, deviceInfo.getIsRemember() ? valueTrue : valueFalse);
            // 参数1为需要修改的表名，参数2为修改的键值对，参数3为自定义的条件,参数4为条件语句中占位符对应的值
            db.update(DBConfig.DEVICE_TABLE, values, DBConfig.MAC_ADDRESS + "=?",
                    new String[]{deviceInfo.getMacAddress()});
            db.close();
        }
    }

    /**
     * 删除一个设备
     *
     * @param mac_address
     */
    public void deleteDeviceByMac(String mac_address) {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Every row with that MAC is removed, across all users.
            db.execSQL("DELETE FROM " + DBConfig.DEVICE_TABLE + " WHERE "
                    + DBConfig.MAC_ADDRESS + " = ? ", new Object[]{mac_address});
            db.close();
        }
    }


    /**************************************
     * 智能插座定时功能表操作
     **********************************************/
    /**
     * 获取该用户所有计划定时功能
     *
     * @param uid
     * @return
     */
    public ArrayList<TimingFunctionInfo> getAllTimingFunction(int uid) {
        ArrayList<TimingFunctionInfo> tempList = new ArrayList<TimingFunctionInfo>();
        // Unlike the other methods there is no null check on the helper here; it relies on the
        // constructor having set it.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;// 数据库的游标
        // 执行查询语句
        cursor = db.rawQuery("SELECT * FROM timing_function_table where uId = " + uid,
                null);
        while (cursor.moveToNext()) {
            TimingFunctionInfo timingFunctionInfo = new TimingFunctionInfo();
            // This id is the value the caller supplied on insert, not a SQLite-generated key.
            timingFunctionInfo.setId(cursor.getInt(cursor.getColumnIndex(DBConfig.TIMING_FUNCTION_ID)));
            timingFunctionInfo.setTimingFunctionName(cursor.getString(cursor.getColumnIndex(DBConfig.TIMING_FUNCTION_NAME)));
            // All selected sockets are kept in one string column declared varchar(300); this layer
            // stores and returns the string as given.
            timingFunctionInfo.setSelectSocketMac(cursor.getString(cursor
                    .getColumnIndex(DBConfig.SELECT_SOCKET)));
            timingFunctionInfo.setHour(cursor.getInt(cursor
                    .getColumnIndex(DBConfig.TIMING_TIME_HOUR)));
            timingFunctionInfo.setMinute(cursor.getInt(cursor
                    .getColumnIndex(DBConfig.TIMING_TIME_MINUTE)));
            timingFunctionInfo.setCirculationMode(cursor.getInt(cursor
                    .getColumnIndex(DBConfig.CIRCLUATION_MODE)));
            timingFunctionInfo.setPoweron(cursor.getInt(cursor
                    .getColumnIndex(DBConfig.POWER_SWITCH)) == valueTrue);
            timingFunctionInfo.setStatus(cursor.getInt(cursor
                    .getColumnIndex(DBConfig.STATUS)) == valueTrue);
            tempList.add(timingFunctionInfo);
        }
        cursor.close();
        return tempList;
    }

    /**
     * 添加一个定时功能
     *
     * @param timingFunctionInfo
     */
    public long addTimingFunction(TimingFunctionInfo timingFunctionInfo, int uid) {
        long result = -1;// 0或-1表示添加失败
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // ContentValuesL类型和Hahmap很相似，实现了Parcelable接口
            ContentValues values = new ContentValues();
            // 返回值表示插入行的id,-1表示插入失败
            values.put(DBConfig.TIMING_FUNCTION_ID, timingFunctionInfo.getId());
            // Stored so getAllTimingFunction can filter by user; updates and deletes below match
            // only on id and never consult uId.
            values.put(DBConfig.U_ID, uid);
            values.put(DBConfig.TIMING_FUNCTION_NAME, timingFunctionInfo.getTimingFunctionName());
            values.put(DBConfig.SELECT_SOCKET, timingFunctionInfo.getSelectSocketMac());
            values.put(DBConfig.TIMING_TIME_HOUR, timingFunctionInfo.getHour());
            values.put(DBConfig.TIMING_TIME_MINUTE, timingFunctionInfo.getMinute());
            values.put(DBConfig.CIRCLUATION_MODE, timingFunctionInfo.getCirculatioMode());
            values.put(DBConfig.POWER_SWITCH, timingFunctionInfo.getPoweron() ? valueTrue : valueFalse);
            values.put(DBConfig.STATUS, timingFunctionInfo.getStatus() ? valueTrue : valueFalse);
            // insert returns SQLite's internal rowid, which is not the id column written above, so
            // a caller must not treat the result as the timer's id.
            result = db.insert(DBConfig.TIMING_FUNCTION_TABLE, DBConfig.TIMING_FUNCTION_ID, values);
            db.close();
        }
        return result;
    }

    /**
     * 修改表中一个定时功能信息
     *
     * @param timingFunctionInfo
     */
    public boolean updateTimingFunction(TimingFunctionInfo timingFunctionInfo) {
        boolean result = false;
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DBConfig.TIMING_FUNCTION_NAME, timingFunctionInfo.getTimingFunctionName());
            values.put(DBConfig.SELECT_SOCKET, timingFunctionInfo.getSelectSocketMac());
            values.put(DBConfig.TIMING_TIME_HOUR, timingFunctionInfo.getHour());
            values.put(DBConfig.TIMING_TIME_MINUTE, timingFunctionInfo.getMinute());
            values.put(DBConfig.CIRCLUATION_MODE, timingFunctionInfo.getCirculatioMode());
            values.put(DBConfig.POWER_SWITCH, timingFunctionInfo.getPoweron() ? valueTrue : valueFalse);
            values.put(DBConfig.STATUS, timingFunctionInfo.getStatus() ? valueTrue : valueFalse);
           // 参数1为需要修改的表名，参数2为修改的键值对，参数3为自定义的条件,参数4为条件语句中占位符对应的值
            result = db.update(DBConfig.TIMING_FUNCTION_TABLE, values, DBConfig.TIMING_FUNCTION_ID + "=?",
                    new String[] {String.valueOf(timingFunctionInfo.getId())}) > 0;
            db.close();
        }
        return result;
    }

    /**
     * 删除一个定时功能
     *
     * @param timingFunctionId
     */
    public boolean deleteTimingFunctionById(int timingFunctionId) {
        boolean result = false;// false代表删除失败
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // delete returns the number of removed rows, so false means no timer had that id, or
            // there was no helper.
            result = db.delete(DBConfig.TIMING_FUNCTION_TABLE, DBConfig.TIMING_FUNCTION_ID + "=?", new String[] {
                String.valueOf(timingFunctionId)}) > 0;
            db.close();
        }
        return result;
    }

    /**************************************
     * 智能插座历史用电量表操作
     **********************************************/
    /**
     * 添加一条新的用电量记录
     *
     * @param history_date
     * @param history_index
     * @param history_electricity
     * @param history_type
     */
    public void addHistoryElectricity(String history_date, int history_index, String history_electricity,
                                      int history_type) {
        // Insert failures are not reported, because the method returns nothing.
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // ContentValuesL类型和Hahmap很相似，实现了Parcelable接口
            ContentValues values = new ContentValues();
            values.put(DBConfig.HISTORY_DATE, history_date);
            values.put(DBConfig.HISTORY_INDEX, history_index);
            values.put(DBConfig.HISTORY_ELECTRICITY, history_electricity);
            values.put(DBConfig.HISTORY_TYPE, history_type);
            // Every call appends a row; writing the same date, index and type again yields
            // duplicates that the read methods return as separate points.
            db.insert(DBConfig.HISTORY_ELECTRICITY_TABLE, DBConfig.HISTORY_ID, values);
            db.close();
        }
    }


    /**
     * 获取年用电量记录
     */
    public ArrayList<SocketElectricityData> getYearHistoryElectricity() {
        ArrayList<SocketElectricityData> tempList = new ArrayList<SocketElectricityData>();
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = null;// 数据库的游标
            // 执行查询语句
            cursor = db.rawQuery("SELECT * FROM history_electricity_table where history_date=history_index and history_type=?",
                    new String[]{"0"});
            while (cursor.moveToNext()) {
                SocketElectricityData data = new SocketElectricityData();
                // The returned date is taken from history_index, not from history_date.
                data.setDate(cursor.getString(cursor
                        .getColumnIndex(DBConfig.HISTORY_INDEX)));
                // The electricity text is parsed with Float.valueOf, which throws for null or
                // non-numeric text; here no handler catches that.
                data.setElectricity(Float.valueOf(cursor.getString(cursor
                        .getColumnIndex(DBConfig.HISTORY_ELECTRICITY))));
                tempList.add(data);
            }
            cursor.close();
        }
        return tempList;
    }

    /**
     * 获取某月的用电量记录
     */
    public ArrayList<SocketElectricityData> getMonthHistoryElectricity(int month) {
        ArrayList<SocketElectricityData> tempList = new ArrayList<SocketElectricityData>();
        if (dbHelper != null) {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = null;// 数据库的游标
                // 执行查询语句
                cursor = db.rawQuery("SELECT * FROM history_electricity_table where history_date=? and history_type=?",
                        new String[]{String.valueOf(month), "1"});
                while (cursor.moveToNext()) {
                    SocketElectricityData data = new SocketElectricityData();
                    data.setDate(cursor.getString(cursor
                            .getColumnIndex(DBConfig.HISTORY_INDEX)));
                    data.setElectricity(Float.valueOf(cursor.getString(cursor
                            .getColumnIndex(DBConfig.HISTORY_ELECTRICITY))));
                    tempList.add(data);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tempList;
    }

    /**
     * 获取某天的用电量记录
     */
    public ArrayList<SocketElectricityData> getDayHistoryElectricity(String month, String day) {
        ArrayList<SocketElectricityData> tempList = new ArrayList<SocketElectricityData>();
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = null;// 数据库的游标
            // 执行查询语句
            cursor = db.rawQuery(
                            "SELECT * FROM history_electricity_table where history_date=? and history_type=?",
                    new String[]{month + "-" + day, "2"});
            while (cursor.moveToNext()) {
                SocketElectricityData data = new SocketElectricityData();
                data.setDate(cursor.getString(cursor
                        .getColumnIndex(DBConfig.HISTORY_INDEX)));
                data.setElectricity(Float.valueOf(cursor.getString(cursor
                        .getColumnIndex(DBConfig.HISTORY_ELECTRICITY))));
                tempList.add(data);
            }
            cursor.close();
        }
        return tempList;
    }
}
