/*
 * Installs one shared handler as the process-wide default for uncaught exceptions and keeps the
 * handler it replaces. On a crash it turns the stack trace into text, logs it, appends it to the
 * application's broadcastLogs, and saves the logs with the context given to init. It then passes
 * the crash on to the previous handler, which must have been stored by an earlier call to init.
 */
package rici.roplug.open.bll;

import android.content.Context;
import android.util.Log;

import com.alsafen.wifi.util.L;

import java.io.PrintWriter;
import java.io.StringWriter;

import rici.roplug.open.application.MainApplication;

public class CaugetException implements Thread.UncaughtExceptionHandler {
	// uncaughtException 处理类使用单例模式
	private CaugetException() {
	}

	private static CaugetException instance = new CaugetException();

	// 程序的Context对象
	private Context context;
	// 系统默认的UncaughtException处理类
	Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * 获取CaugetException实例 ,单例模式
	 */
	public static CaugetException getInstanceMyCrashHandler() {
		return instance;
	}

	/**
	 * 初始化
	 *
	 */
	public void init(Context context) {

		Log.e("捕获异常：： ", " 00000");
		this.context = context;
		// Saving the earlier handler lets uncaughtException pass the crash on to it, so the usual
		// crash handling still happens after logging.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sWriter = new StringWriter();
		PrintWriter pWriter = new PrintWriter(sWriter);
		ex.printStackTrace(pWriter);
		String string = sWriter.toString();
		L.d("捕获异常：： ", string);

		MainApplication
				.getInstance()
				.broadcastLogs
				.add("捕获异常：：    "
						+ string);
		MainApplication.getInstance().saveLogs(context);
		defaultHandler.uncaughtException(thread, ex);
	}

}
