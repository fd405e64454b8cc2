/*
 * Installs itself as the process-wide default handler for uncaught exceptions. It logs each crash
 * and writes it to a timestamped file, then passes the exception on to the handler that was
 * installed before it. init must run before any crash to capture that previous handler and the
 * context used to locate the files directory.
 */
package com.elraro.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：记录日志并把崩溃信息存到应用文件目录 crash/ 下，再交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getINSTANCE() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// Saved before replacing it so the previous handler still runs after the crash is
		// recorded.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		saveCrashInfo(ex);
		// Null when no default handler existed at init time; the exception then ends here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) {
		// The file name has one-second resolution.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		File dir = new File(mContext.getFilesDir(), "crash");
		PrintWriter pw = null;
		try {
			dir.mkdirs();
			pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			pw.println("time=" + time);
			pw.println("brand=" + Build.BRAND + ", model=" + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
			ex.printStackTrace(pw);
		} catch (Exception e) {
			Log.e(TAG, "saving crash info failed", e);
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
