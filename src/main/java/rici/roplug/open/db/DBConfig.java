/*
 * Holds the schema of the local SQLite store: the file name, the schema version passed to the open
 * helper, and, for each of four tables, its name, its column-name constants and a CREATE TABLE IF
 * NOT EXISTS statement. The statements write the column names out literally instead of building
 * them from the constants. Renaming a column therefore means editing both the constant and the SQL
 * text. DBUtil reads and writes through the constants, while DBHelper runs the statements when the
 * database file is first created.
 */
package rici.roplug.open.db;

public class DBConfig {

    // 放数据库版本，修改版本是表示更新
    public static final int VERSION = 8;
    // 定义数据库的名字
    public static final String DB_NAME = "y335.db";
    /**
     * 创建自定义设备信息表
     */
    // 设备表名
    public static final String DEVICE_TABLE = "device_table";
    /**
     * Filled by SQLite through autoincrement, so inserts leave it out; DBUtil never reads it back,
     * because device rows are found by MAC address.
     */
    public static final String D_ID = "dId";// 设备id
    public static final String U_ID = "uId";// 用户id
    public static final String DEVICE_NAME = "device_name";// 设备名称
    public static final String MAC_ADDRESS = "mac_address";// MAC地址
    /**
     * The value is spelled is_rember, as in the CREATE statement and in the INSERT in DBUtil, so
     * all three must change together.
     */
    public static final String IS_REMBER = "is_rember";// 是否记住连接密码
    public static final String IS_AUTO_LINK = "is_auto_link";// 是否自动连接
    public static final String LINK_PASSWORD = "link_password";// 连接密码
    public static final String DEVICE_TYPE = "device_type";// 设备类型
    public static final String IS_DELETE = "is_delete";// 是否删除
    // 创建自定义设备表SQL
    public static final String CREATE_DEVICE_TABLE_SQL = "create table IF NOT EXISTS device_table(dId Integer primary key autoincrement,"
            + "uId Integer,"
            + "device_name varchar(50),"
            + "mac_address varchar(50),"
            + "is_rember Integer,"
            + "is_auto_link Integer,"
            + "link_password varchar(50),"
            + "device_type Integer,"
            + "is_delete Integer)";

    /**
     * 创建智能插座定时功能表
     */
    // 定时功能表名
    public static final String TIMING_FUNCTION_TABLE = "timing_function_table";
    /**
     * Declared without primary key or autoincrement, so the caller supplies this id and SQLite
     * does not stop two rows from sharing it.
     */
    public static final String TIMING_FUNCTION_ID = "id";// 定时功能id
    public static final String TIMING_FUNCTION_NAME = "timing_function_name";// 定时功能名称
    public static final String SELECT_SOCKET = "select_socket";// 选定的智能插座MAC地址
    public static final String TIMING_TIME_HOUR = "timing_time_hour";// 定时小时
    public static final String TIMING_TIME_MINUTE = "timing_time_minute";// 定时分钟
    /**
     * The constant name reads CIRCLUATION while its value is circulation_mode, which is the column
     * the CREATE statement makes.
     */
    public static final String CIRCLUATION_MODE = "circulation_mode";// 循环模式
    public static final String POWER_SWITCH = "power_switch";// 通断电
    public static final String STATUS = "status";// 当前状态（是否开启）
    // 创建定时功能表SQL
    public static final String CREATE_TIMING_FUNCTION_TABLE_SQL = "create table IF NOT EXISTS timing_function_table(id Integer,"
            + "uId Integer,"
            + "timing_function_name varchar(50),"
            + "select_socket varchar(300),"
            + "timing_time_hour Integer,"
            + "timing_time_minute Integer,"
            + "circulation_mode Integer,"
            + "power_switch Integer,"
            + "status Integer)";
    /**
     * 创建历史用电量表
     */
    // 历史用电量表名
    public static final String HISTORY_ELECTRICITY_TABLE = "history_electricity_table";
    public static final String HISTORY_ID = "id";// 历史用电量记录自增列
    /**
     * Declared varchar(10), a length SQLite does not enforce; DBUtil queries it with a bare month
     * such as 3 for monthly rows and month-day such as 3-15 for daily rows.
     */
    public static final String HISTORY_DATE = "history_date";// 历史用电量日期
    public static final String HISTORY_INDEX = "history_index";// 历史用电量索引
    public static final String HISTORY_ELECTRICITY = "history_electricity";// 历史用电量
    public static final String HISTORY_TYPE = "history_type";// 记录类型
    // 创建历史用电量表SQL
    public static final String CREATE_HISTORY_ELECTRICITY_TABLE_SQL = "create table IF NOT EXISTS history_electricity_table(id Integer primary key autoincrement,"
            + "history_date varchar(10),"
            + "history_index Integer,"
            + "history_electricity varchar(50),"
            + "history_type Integer)";


    /**
     * 创建登录用户信息表
     */
    // 用户信息表名
    public static final String USER_INFO_TABLE = "user_info_table";
    public static final String USER_ID = "id";// 用户自增列
    public static final String LOGIN_NAME = "login_name";// 登录用户名
    public static final String LOGIN_PASSWORD = "login_password";// 登录密码
    public static final String IS_REMEMBER_PASSWORD = "is_remember_password";// 是否记住密码
    public static final String LAST_LOGIN_TIME = "last_login_time";// 最后一次登录时间
    /**
     * Not part of CREATE_USER_INFO_TABLE_SQL; DBHelper.onCreate adds this column afterwards with
     * ALTER TABLE, and reads of info need that step to have run.
     */
    public static final String INFO = "info";// 扩展字段
    // 创建用户信息表SQL
    public static final String CREATE_USER_INFO_TABLE_SQL = "create table IF NOT EXISTS user_info_table(id Integer primary key autoincrement,"
            + "login_name varchar(50),"
            + "login_password varchar(100),"
            + "is_remember_password Integer,"
            + "last_login_time varchar(50) )";
}
