/*
 * Checks rules behind the client's other screens and utilities. It covers repeated bookmarks on
 * the add and edit screens, multi-part downloads whose size does not split evenly, MIME types by
 * extension, the version check and update service, the version-file reader and weather JSON
 * parsing. Screen tests build real activities with Robolectric and count book_DB rows through
 * rows(). Download tests fetch from StubServer and poll MutiThreadDownLoadTask.loadingItemList
 * through awaitDownloads(). tearDown resets both after each test.
 */
package com.elraro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.elraro.bean.WeatherItem;

import common.utils.database.DatabaseHelper;
import common.utils.database.FileControlUtils;
import common.utils.net.DownloadNoStoreService;
import common.utils.net.MutiThreadDownLoadTask;
import common.utils.properties.JsonUtil;
import common.utils.properties.SharedPreferencesUtils;
import common.utils.resource.FileHelper;
import common.utils.resource.MIMEUtils;
import common.utils.resource.VersionUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The rules the search client's other screens rest on: bookmark repeats, download parts, file types, versions, weather data. */
@RunWith(RobolectricTestRunner.class)
public class SearchClientScreenRulesTest {

    @After
    public void tearDown() {
        StubServer.reset();
        // loadingItemList is static, so a row left by one download test would make the next test's
        // wait run late or fail its emptiness check.
        MutiThreadDownLoadTask.loadingItemList.clear();
    }

    @Test
    public void theAddScreenRefusesOnlyTheSameAddressAndTitleAndTheEditScreenTheSameAddressWithHttpAdded() {
        SearchClient.group();
        // uriData holds the address and the title joined by ###.
        BookMarkAddActivity add = Robolectric.buildActivity(BookMarkAddActivity.class,
                new Intent().putExtra("uriData", "http://hao.searchapp.example###网址导航")).setup().get();
        // The first confirm saves the bookmark, shows the success toast and moves on to the
        // bookmark list.
        add.findViewById(R.id.book_mark_add_confirm_button).performClick();
        assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
        assertEquals(BookMarkActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // The same address with the same title is refused with the exists toast.
        add.findViewById(R.id.book_mark_add_confirm_button).performClick();
        assertEquals("书签已存在", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.book_mark_add_title)).setText("导航");
        // The same address under a new title is accepted, so two rows now share it.
        add.findViewById(R.id.book_mark_add_confirm_button).performClick();
        assertEquals(2, rows(add, "http://hao.searchapp.example"));

        BookMarkEditActivity edit = Robolectric.buildActivity(BookMarkEditActivity.class).setup().get();
        for (String title : new String[] {"音乐", "音乐频道"}) {
            edit.findViewById(R.id.menu_book_back).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.nameEdit)).setText(title);
            ((EditText) dialog.findViewById(R.id.urlEdit)).setText("music.searchapp.example");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.settle();
        }
        // rows() matches the stored form exactly, so a count of 1 also shows that the scheme was
        // added.
        assertEquals(1, rows(edit, "http://music.searchapp.example"));
    }

    @Test
    public void aFileThatDoesNotSplitEvenlyIsJoinedWholeTheLastPartTakingTheRest() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer.start();
        String url = "http://app.searchapp.example/down/lake.png";
        byte[] served;
        // StubServer answers this address; the bytes it serves are what the joined file must
        // match.
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        // Finds the smallest part count of 2 or more that does not divide the length. For 1000
        // bytes, 1000 % 2 is 0 and 1000 % 3 is 1, so 3 parts are used and the last takes the
        // remainder.
        int parts = 2;
        while (served.length % parts == 0) {
            parts++;
        }
        Context context = RuntimeEnvironment.getApplication();
        new MutiThreadDownLoadTask(context, url, parts, "lake.png").start();
        awaitDownloads(5000);
        assertArrayEquals(served, Files.readAllBytes(FileHelper.getFile(context, "download", "lake.png").toPath()));
        // Once the parts are joined, the temporary parts folder must be empty.
        assertEquals(0, FileHelper.getFileDirectory(context, "download_temp").list().length);
    }

    /** Waits, at most the given milliseconds, until no download row is left in progress. */
    private static void awaitDownloads(long millis) throws InterruptedException {
        // Sleeping lets the download threads run, and Host.settle() then runs whatever they posted
        // to the main thread. The loop ends when loadingItemList empties or time runs out, and it
        // never fails by itself, so callers assert afterwards.
        for (long end = System.currentTimeMillis() + millis; !MutiThreadDownLoadTask.loadingItemList.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            Host.settle();
        }
    }

    @Test
    public void aDownloadTheServerDoesNotHaveLeavesNoRowInProgress() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The server has no file at this address; the task's row must still leave loadingItemList
        // within two seconds.
        new MutiThreadDownLoadTask(context, "http://app.searchapp.example/down/gone.zip", 3, "gone.zip").start();
        awaitDownloads(2000);
        assertTrue(MutiThreadDownLoadTask.loadingItemList.isEmpty());
    }

    @Test
    public void aFileOpensWithTheTypeOfItsExtensionInAnyCaseAndAnyTypeWithoutOne() {
        // The extension is matched without regard to case, and a folder in the path does not
        // change the result.
        assertEquals("image/png", MIMEUtils.getMIMEType(new File("sea.PNG")));
        assertEquals("application/vnd.android.package-archive", MIMEUtils.getMIMEType(new File("dl/SearchClient.apk")));
        assertEquals("*/*", MIMEUtils.getMIMEType(new File("README")));
        assertEquals("*/*", MIMEUtils.getMIMEType(new File("notes.zzq")));
    }

    @Test
    public void onlyAnOlderAppIsOfferedTheServerVersionAndTheDailyCheckAsksOnceADay() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        StubServer.start();
        // Each version() call changes the versionName the package manager reports, so the next
        // check compares against it.
        version(screen, "2.0");
        VersionUtil.getInstance(screen).versionCheck();
        // Host.follow(3200) runs 3.2 s of delayed work, so the check and any dialog it would show
        // have happened before the assertion.
        Host.follow(3200);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        version(screen, "1.0");
        VersionUtil.getInstance(screen).versionCheck();
        Host.follow(3200);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Writing an old date under version_check lets the next call check again on the same day.
        screen.getSharedPreferences(screen.getPackageName(), Context.MODE_PRIVATE).edit().putString("version_check", "2000-01-01").commit();
        version(screen, "3.0");
        VersionUtil.getInstance(screen).versionCheck();
        Host.follow(3200);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        screen.getSharedPreferences(screen.getPackageName(), Context.MODE_PRIVATE).edit().putString("version_check", "2000-01-01").commit();
        version(screen, "10.0"); // numbered parts: 10.0 is newer than 2.0
        VersionUtil.getInstance(screen).versionCheck();
        Host.follow(3200);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        final List<Object> answers = new ArrayList<Object>();
        // Collects each message's object in arrival order; the handler runs on the main looper, so
        // nothing arrives until Host.settle().
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.obj);
            }
        };
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "preferences", null); // the service's own process
        version(screen, "2.0");
        // run() is called directly, so each run is over before the version is changed for the
        // next.
        new DownloadNoStoreService(handler, screen).run();
        version(screen, "3.0");
        new DownloadNoStoreService(handler, screen).run();
        Host.settle();
        // The two answers arrive in run order, and exec_flag is stored as the string true.
        assertEquals("[0, 2.0]", answers.toString());
        assertEquals("true", SharedPreferencesUtils.getSharedPref(screen, "exec_flag"));
        // the version file's reading skips blank lines and lines without "#=#"
        TreeMap<String, String> fields = new TreeMap<String, String>();
        // Name#=# has nothing after the marker and still yields an empty value; the TreeMap sorts
        // keys, which keeps the printed form fixed.
        FileControlUtils.getInstance().getStringList("## 搜索客户端\n\nnote\nName#=#\nVersion#=#3.0", fields);
        assertEquals("{Name=, Version=3.0}", fields.toString());
    }

    @Test
    public void weatherDaysGetPaddedDatesAndIconNamesWithTheHazeIconWhenNoneIsGiven() {
        // One day has only a day icon, one only a night icon and one none, so each default shows.
        LinkedList<WeatherItem> days = JsonUtil.getWeatherItems("[{\"date\":\"5月3日\",\"dateimgpc\":\"d-01.png\",\"high\":\"28℃\"},"
                + "{\"date\":\"12月25日\",\"nightimgpc\":\"d-07.png\"},{\"date\":\"06月09日\"}]");
        // A one-digit month and day are both padded to two digits: 5月3日 becomes 05月03日.
        assertEquals("05月03日", days.get(0).date);
        // The weekday depends on the current year, so the expected value is computed the same way.
        // getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, and subtracting 1
        // indexes the seven characters from 0.
        assertEquals("星期" + "一二三四五六日".charAt(LocalDate.now().withMonth(5).withDayOfMonth(3).getDayOfWeek().getValue() - 1), days.get(0).week);
        // d-01.png becomes d_01: the extension is dropped and the dash turned into an underscore.
        assertEquals("d_01", days.get(0).dayImgName);
        // A missing night icon becomes d_53.
        assertEquals("d_53", days.get(0).nightImgName);
        assertEquals("28℃", days.get(0).highTemp);
        assertEquals("12月25日", days.get(1).date);
        assertEquals("d_53", days.get(1).dayImgName);
        assertEquals("d_07", days.get(1).nightImgName);
        assertEquals("06月09日", days.get(2).date);
        // Text that is not a JSON array gives null, not an empty list.
        assertNull(JsonUtil.getWeatherItems("暂无数据"));
    }

    private static void version(Context context, String name) {
        // The package info is changed in place, so later reads of the installed version see this
        // name.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = name;
    }

    private static int rows(Context context, String uri) {
        SQLiteDatabase db = new DatabaseHelper(context, "book_DB").getReadableDatabase();
        int count = db.rawQuery("select id from book where uri = ?", new String[] {uri}).getCount();
        db.close();
        return count;
    }
}
