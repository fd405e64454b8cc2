// Stand-in for the JPush SDK's JPushInterface: the broadcast names a push receiver reads, and
// init/resume/stop/alias calls that only record their state (no push server is reached).
package cn.jpush.android.api;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A test delivers a push by sending the broadcast a receiver listens for: action
 * {@link #ACTION_NOTIFICATION_OPENED} with the extras {@link #EXTRA_ALERT} (the text) and
 * {@link #EXTRA_EXTRA} (the JSON payload).
 */
public class JPushInterface {

	/** Broadcast sent when the user opens a push notification. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	/** Extra: the notification's text. */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	/** Extra: the custom JSON payload sent with the notification. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean stopped;
	private static String alias;
	private static Set<String> tags;
	private static final Map<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();

	public static void init(Context context) {
		JCoreInterface.log("init " + context.getPackageName());
	}

	public static synchronized void resumePush(Context context) {
		stopped = false;
		JCoreInterface.log("resumePush");
	}

	public static synchronized void stopPush(Context context) {
		stopped = true;
		JCoreInterface.log("stopPush");
	}

	public static synchronized boolean isPushStopped(Context context) {
		return stopped;
	}

	/** Session statistics start; nothing is counted here. */
	public static void onResume(Context context) {
	}

	/** Session statistics end; nothing is counted here. */
	public static void onPause(Context context) {
	}

	public static synchronized void setPushNotificationBuilder(Integer id, CustomPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		setAliasAndTags(context, alias, tags, null);
	}

	/**
	 * Records the alias and tags; a null argument leaves that value unchanged. The callback, if
	 * any, gets result 0 (success) at once on the calling thread.
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		synchronized (JPushInterface.class) {
			if (alias != null) {
				JPushInterface.alias = alias;
			}
			if (tags != null) {
				JPushInterface.tags = tags;
			}
			JCoreInterface.log("alias=" + JPushInterface.alias + " tags=" + JPushInterface.tags);
		}
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}
