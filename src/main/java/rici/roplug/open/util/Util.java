package rici.roplug.open.util;

/**
 * 应用公用参数
 */
public class Util {

	/** 远程服务器地址，可由系统属性 roplug.server.ip 指定 */
	public static final String SERVER_IP = System.getProperty("roplug.server.ip", "127.0.0.1");
}
