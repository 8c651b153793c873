/*
 * Starts the business layer from the launcher screen and chains the startup steps through a
 * main-thread handler. First the server is linked. Then, if auto-login is on, the stored account
 * logs in. Last, the database info is loaded.
 */
package rici.roplug.open;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import rici.roplug.open.bll.BLLUtil;
import rici.roplug.open.bll.SocketBLL;
import rici.roplug.open.common.util.T;

/**
 * 启动界面：创建业务层，连接服务器，自动登录
 */
public class MainActivity extends Activity {

	private SocketBLL socketBLL = null;

	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Runs only after onCreate has set socketBLL, because the handler reaches the business
			// layer only in onCreate.
			if (msg.what == BLLUtil.REMOTE_MESSAGE_LINK_SERVER && msg.arg1 == 0 && socketBLL.getAutoLogin()) {
				socketBLL.loginUser(socketBLL.getLastLoginUsername(), socketBLL.getLastLoginPassword());
			} else if (msg.what == BLLUtil.REMOTE_MESSAGE_USER_LOGIN && msg.arg1 == 0) {
				socketBLL.getDataBaseInfo();
			}
			// Any negative result, whatever the message, shows its error text. A link without a
			// server reports arg1 1, which shows nothing.
			if (msg.arg1 < 0) {
				T.showShort(MainActivity.this, BLLUtil.getInstance().getErrorMessage(msg.arg1));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity and the database helper are set before the handler is passed in, and the
		// link starts last, so its result reaches a fully set-up layer.
		socketBLL = SocketBLL.getInstance();
		socketBLL.setMainActivity(this);
		socketBLL.initDbHelper(this);
		socketBLL.initDanausBLL(this, handler);
		socketBLL.linkRemoteServer();
	}
}
