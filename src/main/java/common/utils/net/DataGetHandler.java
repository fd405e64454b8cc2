/*
 * Runnable for a worker thread: reads the cached string and posts it to the handler, so it arrives
 * on the handler's thread.
 */
package common.utils.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import common.utils.database.FileControlUtils;

/**
 * 取本地缓存的主数据(FileControlUtils.getMainStringFromFile，没有时为空串)，
 * 以 what 发给 handler，obj 为该字符串
 */
public class DataGetHandler implements Runnable {

	private Handler handler;
	private int what;

	public DataGetHandler(Context context, Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void run() {
		// obtainMessage takes a pooled message already aimed at this handler.
		Message msg = handler.obtainMessage(what);
		msg.obj = FileControlUtils.getInstance().getMainStringFromFile();
		handler.sendMessage(msg);
	}
}
