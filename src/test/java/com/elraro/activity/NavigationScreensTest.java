package com.elraro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.view.GameView;
import com.elraro.view.HotView;
import com.elraro.view.JokeView;
import com.elraro.view.LifeView;
import com.elraro.view.NewsView;
import com.elraro.view.WebViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The screens the navigation home opens: cards, menu, bookmarks, settings, city picker, update and floating search. */
@RunWith(RobolectricTestRunner.class)
public class NavigationScreensTest {

    @Before
    public void setUp() {
        StubServer.start();
        StubServer.reset();
        NavigationHome.reset();
    }

    @Test
    public void cardsAreReorderedByDragAndDropAndTheHomeKeepsTheNewOrder() {
        NavigationActivity home = NavigationHome.home();
        NavigationHome.cards(home).findViewById(R.id.btn_more_card).performClick();
        Activity card = Host.startNext();
        assertEquals("卡片顺序调整", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) ((ViewGroup) card.findViewById(R.id.frame_container)).getChildAt(0);
        assertEquals(Arrays.asList("实时热点", "资讯头条", "开心一刻", "生活服务"), names(list));
        drag(list, 0, 2);
        assertEquals(Arrays.asList("资讯头条", "开心一刻", "实时热点", "生活服务"), names(list));
        card.findViewById(R.id.ibtn_back).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        List<Class<?>> order = Arrays.<Class<?>>asList(NewsView.class, JokeView.class, HotView.class, LifeView.class);
        assertEquals(order, shown(home));
        assertEquals(order, shown(Robolectric.buildActivity(NavigationActivity.class).setup().get()));
    }

    @Test
    public void cardsAreShownAndHiddenByTheirSwitchesAndTheHotCardStaysOn() {
        NavigationActivity home = NavigationHome.home();
        NavigationHome.cards(home).findViewById(R.id.btn_adjust_card).performClick();
        Activity card = Host.startNext();
        assertEquals("管理卡片展示", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) card.findViewById(android.R.id.list);
        assertEquals(9, list.getAdapter().getCount());
        View hot = list.getChildAt(0).findViewById(R.id.sb_button);
        assertTrue(((CompoundButton) hot).isChecked());
        assertEquals(View.INVISIBLE, hot.getVisibility());
        switchOf(list, "开心一刻").performClick();
        switchOf(list, "热门游戏").performClick();
        assertFalse(switchOf(list, "开心一刻").isChecked());
        card.findViewById(R.id.ibtn_back).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        List<Class<?>> order = Arrays.<Class<?>>asList(HotView.class, NewsView.class, LifeView.class, GameView.class);
        assertEquals(order, shown(home));
        assertEquals(order, shown(Robolectric.buildActivity(NavigationActivity.class).setup().get()));
    }

    @Test
    public void theMenuSharesRefreshesSetsBrightnessAndFullScreenAndOpensSettingsAndExit() {
        NavigationActivity home = NavigationHome.home();
        NavigationHome.button(home, R.id.bottom_bar_menu).performClick();
        menu(3).performClick();
        GridView platforms = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.myGrid);
        assertEquals(8, platforms.getAdapter().getCount());
        platforms.performItemClick(null, 5, 5);
        assertEquals("推荐Elraro给你用用吧:http://t.cn/RwlDqoG", started().getStringExtra("sms_body"));

        WebViewActivity.actionWebView(home, 0, NavigationHomeTest.PAGE);
        Activity page = Host.startNext();
        WebView web = NavigationHome.webView(page);
        NavigationHome.button(page, R.id.bottom_bar_menu).performClick();
        menu(2).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        NavigationHome.button(page, R.id.bottom_bar_menu).performClick();
        menu(3).performClick();
        platforms = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.myGrid);
        platforms.performItemClick(null, 0, 0);
        Host.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        menu(3).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.myGrid)).performItemClick(null, 6, 6);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(NavigationHomeTest.PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(4).performClick();
        Dialog bright = ShadowDialog.getLatestDialog();
        SeekBar seek = (SeekBar) bright.findViewById(R.id.light_seekBar);
        assertFalse(seek.isEnabled());
        bright.findViewById(R.id.button).performClick();
        seek.setProgress(51);
        assertEquals(0.2f, page.getWindow().getAttributes().screenBrightness, 0.001f);

        for (boolean full : new boolean[] {true, false}) {
            NavigationHome.button(page, R.id.bottom_bar_menu).performClick();
            menu(5).performClick();
            Host.settle();
            assertEquals(full, (page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        }

        NavigationHome.button(page, R.id.bottom_bar_menu).performClick();
        menu(6).performClick();
        Activity settings = Host.startNext();
        assertEquals(SettingsActivity.class, settings.getClass());
        assertEquals(0.2f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
        NavigationHome.button(page, R.id.bottom_bar_menu).performClick();
        menu(7).performClick();
        assertTrue(NavigationHome.dialog(R.id.tiptitle).isShowing());
    }

    /** The menu cell at that position, in the menu shown last. */
    private static View menu(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) ((ViewGroup) popup.getContentView().findViewById(R.id.vp_viewpager)).getChildAt(0);
        return grid.getAdapter().getView(position, null, grid);
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static CompoundButton switchOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return (CompoundButton) row.findViewById(R.id.sb_button);
            }
        }
        throw new AssertionError("no card " + name);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Long-presses row from's drag handle and lifts the finger over row to. */
    private static void drag(ListView list, int from, int to) {
        View row = list.getChildAt(from);
        View handle = row.findViewById(R.id.drag_handle);
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, row.getTop() + row.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        View target = list.getChildAt(to);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, target.getTop() + target.getHeight() / 2f, 0));
        Host.settle();
    }

    /** The card views the home shows, in order, without the ad and the footer. */
    private static List<Class<?>> shown(NavigationActivity home) {
        ViewGroup cards = NavigationHome.cards(home);
        List<Class<?>> shown = new ArrayList<Class<?>>();
        for (int i = 0; i < cards.getChildCount() - 2; i++) {
            shown.add(cards.getChildAt(i).getClass());
        }
        return shown;
    }
}
