/*
 * Toggles the user's subscription to a headline account and keeps screens in step through local
 * broadcasts. For logged-in users, execSubsOrCancel flips the entity's flag, broadcasts, then
 * calls the server on the shared ResourcePool executor. If the reply's "result" is not "1", it
 * flips the flag back on the main thread and broadcasts again. For anonymous users the change goes
 * into collecedDataAll, which is loaded lazily from a serialized list file and rewritten in full
 * after each change.
 */
package com.elraro.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Button;

import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.RecommendSubEntity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 头条号关注：登录用户的关注保存在服务器，未登录时保存在本地文件。
 * 关注状态改变后发送本地广播 INTENT_ACTION_REFRESH_HEAD_LINE（KEY_WHERE 为 0x100，KEY_HRAD_LINE_ENTITY 为头条号）。
 */
public class HeadLineUtils {

	private static final String TAG = "HeadLineUtils";

	public static final String INTENT_ACTION_REFRESH_HEAD_LINE = "com.elraro.action.REFRESH_HEAD_LINE";

	/** 广播来源：0x100 关注状态改变，0x101 退出登录 */
	public static final String KEY_WHERE = "where";

	public static final String KEY_HRAD_LINE_ENTITY = "head_line_entity";

	/**
	 * The only KEY_WHERE value this class sends.
	 */
	private static final int WHERE_SUB_CHANGED = 0x100;

	/** 未登录用户关注的头条号（本地文件的内存副本），首次关注或取消时从文件读入 */
	public static List<RecommendSubEntity> collecedDataAll;

	/**
	 * Bound to the main looper so the rollback and toast run on the UI thread even though the
	 * server call finishes on a pool thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static boolean isLogin(Context context) {
		return LoginUtils.isLogin(context);
	}

	/**
	 * 读取本地保存的关注列表，没有时返回 null
	 */
	@SuppressWarnings("unchecked")
	public static synchronized List<RecommendSubEntity> readFile(Context context) {
		File file = getFile(context);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			// A corrupt or incompatible file yields null, which execSubsOrCancel treats as an
			// empty list.
			return (List<RecommendSubEntity>) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static synchronized void writeFile(Context context, List<RecommendSubEntity> list) {
		File file = getFile(context);
		ObjectOutputStream oos = null;
		try {
			file.getParentFile().mkdirs();
			oos = new ObjectOutputStream(new FileOutputStream(file));
			// Serializes a copy, so the file always holds an ArrayList whatever list type was
			// passed in.
			oos.writeObject(new ArrayList<RecommendSubEntity>(list));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static File getFile(Context context) {
		// Kept under the internal files directory; writeFile creates the "headline" parent when it
		// is missing.
		return new File(context.getFilesDir(), "headline/collected_headline.obj");
	}

	/**
	 * 关注或取消关注（按 entity 当前状态取反）。状态立即改变并广播；
	 * 登录用户随后在后台请求服务器，失败时恢复原状态并再次广播。
	 */
	public static void execSubsOrCancel(Context context, final RecommendSubEntity entity) {
		if (entity == null) {
			return;
		}
		// The background task and the posted rollback keep only the application context, not the
		// caller's Activity.
		final Context app = context.getApplicationContext();
		// The new state is the inverse of the current one, and the flag changes before any server
		// reply so the UI updates at once.
		final boolean sub = !entity.getIsSub();
		entity.setIsSub(sub);
		sendRefresh(app, entity);
		if (isLogin(app)) {
			// Read now, on the calling thread, so the request carries the id of the user logged in
			// at the time of the toggle.
			final String userId = UserUtils.getUserId(app);
			ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					boolean ok = false;
					try {
						String result = sub ? TopNewsProcess.collectHeadLine(entity.getId(), userId)
								: TopNewsProcess.cancelHeadLine(entity.getId(), userId);
						// Success only when the JSON reply has "result" equal to "1". A null
						// reply, non-JSON text or a missing key throws and is treated as failure.
						ok = "1".equals(new JSONObject(result).getString("result"));
					} catch (Exception e) {
						Log.e(TAG, "subscribe headline failed, " + e.toString());
					}
					if (!ok) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								// Restores the pre-toggle state; the same entity object is
								// broadcast again, now carrying the restored flag.
								entity.setIsSub(!sub);
								sendRefresh(app, entity);
								NewsApplication.showShortToast(sub ? "关注失败，请稍后再试" : "取消关注失败，请稍后再试");
							}
						});
					}
				}
			});
		} else {
			if (collecedDataAll == null) {
				collecedDataAll = readFile(app);
				if (collecedDataAll == null) {
					collecedDataAll = new ArrayList<RecommendSubEntity>();
				}
			}
			// Removing first prevents duplicates, and a subscribed entity moves to the front:
			// subscribing C to [A, B] gives [C, A, B], and unsubscribing only removes.
			collecedDataAll.remove(entity);
			if (sub) {
				collecedDataAll.add(0, entity);
			}
			writeFile(app, collecedDataAll);
		}
	}

	private static void sendRefresh(Context context, RecommendSubEntity entity) {
		Intent intent = new Intent(INTENT_ACTION_REFRESH_HEAD_LINE);
		intent.putExtra(KEY_WHERE, WHERE_SUB_CHANGED);
		intent.putExtra(KEY_HRAD_LINE_ENTITY, entity);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * 按关注状态更新关注按钮：已关注时按钮为选中状态
	 */
	public static void updateSubcStatusImg(boolean isSub, Button button) {
		// A null button is ignored, so callers can pass a view that was not found.
		if (button == null) {
			return;
		}
		button.setSelected(isSub);
		button.setText(isSub ? "已关注" : "+ 关注");
	}
}
