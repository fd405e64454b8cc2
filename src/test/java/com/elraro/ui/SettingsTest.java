/*
 * Tests the settings screen, reached from the user centre tab through TabFragmentActivityTest's
 * helpers. A rebuilt SettingsActivity must read back the push and float-button switches, and the
 * push switch also stops or resumes JPush. The font-size popup changes the text size of an article
 * WebView that is already open. The picture popup hides list images and stores mode 2 in the "pic"
 * preferences. Clearing the cache deletes files and updates the size label, and feedback and about
 * open their screens. Popups are read through the application shadow's latest popup window.
 */
package com.elraro.ui;

import static com.elraro.ui.TabFragmentActivityTest.channel;
import static com.elraro.ui.TabFragmentActivityTest.click;
import static com.elraro.ui.TabFragmentActivityTest.ids;
import static com.elraro.ui.TabFragmentActivityTest.list;
import static com.elraro.ui.TabFragmentActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.util.CacheCleanManager;
import com.elraro.util.NewsApplication;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ui.SettingsActivity, opened from the user centre. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serverUp() {
        // Reuses the tab tests' setup, then turns list images back on, because
        // imageModeHidesTheListsPictures turns them off and first asserts that they are visible.
        new TabFragmentActivityTest().serverUp();
        NewsApplication.isShowNewsImg = true;
    }

    private static Activity settings() {
        FragmentActivity tabs = TabFragmentActivityTest.open();
        // Opens the "me" tab, taps its settings entry, and returns the screen that tap started.
        click(tabs, R.id.tv_me);
        click(tabs, R.id.my_user_setting);
        return next(tabs);
    }

    /** The bottom pop-up the settings show last. */
    private View popup() {
        // Only the most recently shown popup is returned, so it has to be read after the click
        // that opens it.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void thePushAndFloatButtonSwitchesAreRemembered() {
        Activity settings = settings();
        CompoundButton push = (CompoundButton) settings.findViewById(R.id.splitbutton_newspush);
        CompoundButton writer = (CompoundButton) settings.findViewById(R.id.write_article);
        // Push starts on, with JPush running.
        assertTrue(push.isChecked());
        assertFalse(JPushInterface.isPushStopped(app));
        push.performClick();
        writer.performClick();
        assertTrue(JPushInterface.isPushStopped(app));
        // A second, freshly built SettingsActivity shows both switches off, which proves they were
        // stored rather than held in the first instance.
        Activity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((CompoundButton) again.findViewById(R.id.splitbutton_newspush)).isChecked());
        assertFalse(((CompoundButton) again.findViewById(R.id.write_article)).isChecked());
        assertTrue(JPushInterface.isPushStopped(app));
        ((CompoundButton) again.findViewById(R.id.splitbutton_newspush)).performClick();
        assertFalse(JPushInterface.isPushStopped(app));
    }

    @Test
    public void aFontSizeChangesTheNewsPagesTextSize() throws Exception {
        FragmentActivity tabs = TabFragmentActivityTest.open();
        ListView news = list(channel(tabs, "本地"));
        int row = ids(channel(tabs, "本地")).indexOf("1001");
        // Article 1001 is opened first so that a NewsDetailFagment exists when the font size
        // changes, and the change must reach that open page.
        news.performItemClick(news.getAdapter().getView(row, null, news), row, row);
        FragmentActivity detail = (FragmentActivity) next(tabs);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.fontsize_ly);
        ViewGroup sizes = (ViewGroup) popup();
        // The popup's children are the sizes in order. Child 1 starts selected, and choosing child
        // 2 gives "大号字体" and WebSettings.TextSize.LARGER.
        assertTrue(sizes.getChildAt(1).isSelected());
        sizes.getChildAt(2).performClick();
        Host.settle();
        assertEquals("大号字体", ((TextView) settings.findViewById(R.id.fontsize_tv)).getText().toString());
        // Only the first NewsDetailFagment found is checked. With none, the test fails with "no
        // news page".
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsDetailFagment) {
                Field field = NewsDetailFagment.class.getDeclaredField("news_content_wv");
                field.setAccessible(true);
                assertEquals(WebSettings.TextSize.LARGER, ((WebView) field.get(fragment)).getSettings().getTextSize());
                return;
            }
        }
        throw new AssertionError("no news page");
    }

    @Test
    public void imageModeHidesTheListsPictures() {
        FragmentActivity tabs = TabFragmentActivityTest.open();
        NewsFragment local = channel(tabs, "本地");
        ListView news = list(local);
        int row = ids(local).indexOf("2001");
        // Row views are rebuilt through getView, so each check shows how the adapter would draw
        // row 2001 at that moment. The image's parent container is the view whose visibility
        // changes.
        assertEquals(View.VISIBLE, ((View) news.getAdapter().getView(row, null, news).findViewById(R.id.xnews_image_single).getParent()).getVisibility());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.pic_ly);
        popup().findViewById(R.id.tv_hide).performClick();
        Host.settle();
        assertEquals("不显示图片", ((TextView) settings.findViewById(R.id.pic_tv)).getText().toString());
        // The hide option is stored as 2 under "pic" in the "pic" preferences, and the next row
        // built draws its image container GONE.
        assertEquals(2, app.getSharedPreferences("pic", Context.MODE_PRIVATE).getInt("pic", 0));
        assertEquals(View.GONE, ((View) news.getAdapter().getView(row, null, news).findViewById(R.id.xnews_image_single).getParent()).getVisibility());
        click(settings, R.id.pic_ly);
        // When the popup is opened again, child 1 of the hide option is selected and child 1 of
        // the show option is not.
        assertTrue(((ViewGroup) popup().findViewById(R.id.tv_hide)).getChildAt(1).isSelected());
        assertFalse(((ViewGroup) popup().findViewById(R.id.tv_show)).getChildAt(1).isSelected());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // 4096 bytes are written into the cache directory so the size label cannot start with "0"
        // before clearing.
        File cached = new File(app.getCacheDir(), "page.html");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();
        Activity settings = settings();
        TextView size = (TextView) settings.findViewById(R.id.tv_cachesize);
        assertFalse(size.getText().toString(), size.getText().toString().startsWith("0"));
        click(settings, R.id.clear_cache);
        popup().findViewById(R.id.tv_confirm).performClick();
        assertFalse(cached.exists());
        // After the confirmation, the file is gone and the label equals what CacheCleanManager
        // reports, which now starts with "0".
        assertEquals(CacheCleanManager.getTotalCacheSize(app), size.getText().toString());
        assertTrue(size.getText().toString().startsWith("0"));
    }

    @Test
    public void feedbackAndAboutOpen() {
        Activity settings = settings();
        click(settings, R.id.btn_user_recommend);
        // Feedback only starts FeedbackActivity. About is built so that its version text can be
        // read.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.btn_about_rel);
        Activity about = next(settings);
        assertEquals("Elraro V1.0", ((TextView) about.findViewById(R.id.about_text)).getText().toString());
    }
}
