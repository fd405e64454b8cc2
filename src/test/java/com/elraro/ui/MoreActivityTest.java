/*
 * Robolectric tests of the More screen, opened by tapping menu_more on a launched home and built
 * from the intent that tap recorded. They cover the favourites link, the history, cookie and cache
 * clears, each of which shows a confirm dialog before it acts, and the push switch, whose off
 * state must survive a relaunch. confirm taps an option, checks the dialog's question, presses OK
 * or cancel and checks the dialog closed. Each clear is seeded with data before the More screen
 * opens and checked after cancel and after OK.
 */
package com.elraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.elraro.Host;
import com.elraro.R;

import cn.jpush.android.api.JPushInterface;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The More screen, opened from the home's bottom menu. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /**
     * The launched home, replaced by a new launch in the push test.
     */
    private Activity home;

    @Before
    public void launch() throws Exception {
        StubServer.start();
        home = Host.launch().get();
    }

    private Activity openMore() {
        home.findViewById(R.id.menu_more).performClick();
        // Built from the recorded intent, so any extras the home added reach the More screen.
        return Robolectric.buildActivity(MoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Taps an option, then OK or cancel in the confirm dialog it shows. */
    private static void confirm(Activity more, int option, boolean ok, String question) {
        more.findViewById(option).performClick();
        // Relies on the option's dialog being the most recent one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tip)).getText().toString());
        dialog.findViewById(ok ? R.id.btn_ok : R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void favouritesOpensTheFavouriteNews() {
        Activity more = openMore();
        more.findViewById(R.id.tv_fav).performClick();
        Intent opened = shadowOf(more).getNextStartedActivity();
        assertEquals(MyFavNewsActivity.class.getName(), opened.getComponent().getClassName());
        // More finishes itself after opening the favourites screen.
        assertTrue(more.isFinishing());
        Activity favourites = Robolectric.buildActivity(MyFavNewsActivity.class, opened).setup().get();
        assertEquals("我收藏的", ((TextView) favourites.findViewById(R.id.btn_back)).getText().toString());
    }

    @Test
    public void eachClearAsksFirstAndOnlyOkClears() throws Exception {
        Context app = home.getApplicationContext();
        // History, a cookie and a cached file are seeded before More opens, so each clear has
        // something to remove.
        app.getSharedPreferences("search_history", 0).edit().putString("search_history", "公交,天气").commit();
        CookieManager.getInstance().setCookie("http://news.example.com", "seen=1");
        File cached = new File(app.getCacheDir(), "news_temp/1001");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        Activity more = openMore();

        // Cancel must leave the data as it was; only the OK that follows removes it.
        confirm(more, R.id.tv_hository, false, "清除历史记录?");
        assertEquals("公交,天气", app.getSharedPreferences("search_history", 0).getString("search_history", null));
        confirm(more, R.id.tv_hository, true, "清除历史记录?");
        assertNull(app.getSharedPreferences("search_history", 0).getString("search_history", null));
        assertEquals("清除历史记录成功!", ShadowToast.getTextOfLatestToast());

        confirm(more, R.id.tv_cookies, false, "清除cookie?");
        assertEquals("seen=1", CookieManager.getInstance().getCookie("http://news.example.com"));
        confirm(more, R.id.tv_cookies, true, "清除cookie?");
        assertNull(CookieManager.getInstance().getCookie("http://news.example.com"));

        confirm(more, R.id.tv_cache, false, "清除缓存?");
        assertTrue(cached.exists());
        confirm(more, R.id.tv_cache, true, "清除缓存?");
        assertFalse(cached.exists());
        // The cache clear empties the whole cache directory, the news_temp folder included.
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void pushSwitchTurnsPushOffAndOnAndIsRememberedAcrossStarts() throws Exception {
        SwitchCompat push = (SwitchCompat) openMore().findViewById(R.id.btn_jpush);
        // On first run the switch is on and push is running.
        assertTrue(push.isChecked());
        assertFalse(JPushInterface.isPushStopped(home));
        // One click turns push off.
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(home));

        // a new start: the home's push set-up and the More screen keep it off
        home = Host.launch().get();
        // The relaunched home leaves push stopped.
        assertTrue(JPushInterface.isPushStopped(home));
        push = (SwitchCompat) openMore().findViewById(R.id.btn_jpush);
        // A new More screen shows the switch off, and clicking it turns push back on.
        assertFalse(push.isChecked());
        assertTrue(JPushInterface.isPushStopped(home));
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(home));
    }
}
