/*
 * Walks each of the search client's other screens end to end under Robolectric. Tests start from
 * SearchClient.group(), follow each started activity with Host.startNext(), and then check views,
 * book_DB rows, files and started intents. Screens share state through book_DB, shared
 * preferences, static fields such as MainActivity.mainMenu and
 * MutiThreadDownLoadTask.loadingItemList, and StubServer, which serves pages and downloads.
 * Host.settle() and Host.follow(ms) run posted and delayed main-thread work, so clicks that show a
 * dialog or post work are followed by one before results are read.
 */
package com.elraro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.MapView;

import com.elraro.activity.CityListActivity;

import common.utils.database.DatabaseHelper;
import common.utils.net.MutiThreadDownLoadTask;
import common.utils.properties.SharedPreferencesUtils;
import common.utils.resource.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The search client's other screens, each opened the way its code opens it (the group's menu and
 * footer, a page's download link, the update service), or by the host where nothing in the tree
 * opens it (weather, the navigation tabs): bookmarks, history, downloads, settings, wallpaper,
 * weather, tabs and map, updates.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchClientScreensTest {

    @After
    public void tearDown() {
        // Only the map test sets these location properties; clearing them keeps its coordinates
        // out of any later test.
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
        StubServer.reset();
    }

    @Test
    public void aPageIsBookmarkedOnceListedOpenedEditedAndDeleted() {
        MainActivity group = SearchClient.group();
        // Opens the cell labelled 小说 in the group's web view; load() completes that page, so its
        // address is the one offered for bookmarking.
        SearchClient.click(group.getWindow().getDecorView(), "小说");
        WebView page = SearchClient.webView(group);
        SearchClient.load(page);
        // Adding the same page twice must leave a single row, and the dialog comes filled with the
        // page's address each time.
        for (int i = 0; i < 2; i++) {
            // The collect button shows MainActivity.mainMenu's popupWindow02, whose cell with this
            // label opens the add dialog.
            group.findViewById(R.id.menu_collect_button).performClick();
            SearchClient.cell(MainActivity.mainMenu.popupWindow02, "添加书签");
            AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("http://book.elraro.com", ((EditText) add.findViewById(R.id.urlEdit)).getText().toString());
            add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.settle();
        }
        assertEquals(1, rows(group, "select id from book"));

        group.findViewById(R.id.menu_collect_button).performClick();
        SearchClient.cell(MainActivity.mainMenu.popupWindow02, "书签");
        BookMarkActivity bookmarks = (BookMarkActivity) Host.startNext();
        ListView list = bookmarks.findViewById(R.id.bookListView);
        assertEquals(1, list.getCount());
        assertEquals("http://book.elraro.com", ((TextView) SearchClient.row(list, 0).findViewById(R.id.bookurl)).getText().toString());
        // Moving the web view elsewhere first makes sure the later check sees the bookmark's load,
        // not the earlier one.
        page.loadUrl("http://book.elraro.com/top.htm");
        list.performItemClick(SearchClient.row(list, 0), 0, 0);
        // Choosing a bookmark finishes the list; the next start returns to the group, where that
        // address is loaded.
        assertTrue(bookmarks.isFinishing());
        Host.startNext();
        assertEquals("http://book.elraro.com", shadowOf(SearchClient.webView(group)).getLastLoadedUrl());

        group.findViewById(R.id.menu_collect_button).performClick();
        SearchClient.cell(MainActivity.mainMenu.popupWindow02, "书签");
        ((BookMarkActivity) Host.startNext()).findViewById(R.id.menu_book_edit).performClick();
        // The list's edit button opens the edit screen over the same rows.
        BookMarkEditActivity edit = (BookMarkEditActivity) Host.startNext();
        ListView editList = edit.findViewById(R.id.bookListView);
        SearchClient.row(editList, 0).findViewById(R.id.bookEdit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nameEdit)).setText("小说排行");
        // Saving the new name finishes the edit screen, and the bookmark list it returns to is the
        // next start.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(edit.isFinishing());
        assertEquals(1, rows(group, "select id from book where uriDescription = '小说排行'"));
        BookMarkActivity again = (BookMarkActivity) Host.startNext();
        again.findViewById(R.id.menu_book_edit).performClick();
        edit = (BookMarkEditActivity) Host.startNext();
        editList = edit.findViewById(R.id.bookListView);
        // Deleting removes the row from both the list and book_DB at once, with no confirmation
        // dialog.
        SearchClient.row(editList, 0).findViewById(R.id.bookDelete).performClick();
        assertEquals(0, editList.getCount());
        assertEquals(0, rows(group, "select id from book"));
    }

    @Test
    public void historyListsThePagesOpensOneDeletesOneAndClearsAll() {
        MainActivity group = SearchClient.group();
        SearchClient.click(group.getWindow().getDecorView(), "笑话");
        WebView page = SearchClient.webView(group);
        // Three loads of different addresses give three history rows.
        SearchClient.load(page);
        page.loadUrl("http://joke.elraro.com/2.htm");
        SearchClient.load(page);
        page.loadUrl("http://joke.elraro.com/3.htm");
        SearchClient.load(page);

        group.findViewById(R.id.menu_collect_button).performClick();
        SearchClient.cell(MainActivity.mainMenu.popupWindow02, "历史");
        BookMarkHistoryActivity history = (BookMarkHistoryActivity) Host.startNext();
        ListView list = history.findViewById(R.id.bookListView);
        assertEquals(3, list.getCount());
        // Deleting a history row updates the list and the table together.
        SearchClient.row(list, 0).findViewById(R.id.bookDelete).performClick();
        assertEquals(2, list.getCount());
        assertEquals(2, rows(group, "select id from book_history"));
        // After the delete, the first row is the second page loaded; clicking it finishes history
        // and loads that page in the group's web view.
        list.performItemClick(SearchClient.row(list, 0), 0, 0);
        assertTrue(history.isFinishing());
        Host.startNext();
        assertEquals("http://joke.elraro.com/2.htm", shadowOf(page).getLastLoadedUrl());

        group.findViewById(R.id.menu_collect_button).performClick();
        SearchClient.cell(MainActivity.mainMenu.popupWindow02, "历史");
        history = (BookMarkHistoryActivity) Host.startNext();
        // The clear button empties the list and book_DB's history without asking.
        history.findViewById(R.id.menu_history_clear).performClick();
        assertEquals(0, ((ListView) history.findViewById(R.id.bookListView)).getCount());
        assertEquals(0, rows(group, "select id from book_history"));
    }

    @Test
    public void aDownloadLinkIsFetchedInPartsShownInProgressThenDoneOpenedByItsTypeAndDeleted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity group = SearchClient.group();
        SearchClient.click(group.getWindow().getDecorView(), "应用");
        String url = "http://app.searchapp.example/down/sea.png";
        // The download is started through the listener the group's web view registered, the same
        // way a page link would start it.
        shadowOf(SearchClient.webView(group)).getDownloadListener().onDownloadStart(url, "", "", "image/png", 0);
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<DownloadManagerActivity> manager;
        ListView loading;
        synchronized (StubServer.class) { // the stand-in answers nothing while this holds its lock
            // The link first opens DownloadActivity, which starts the manager through the
            // application; that intent is built into a real manager here.
            assertTrue(Host.startNext() instanceof DownloadActivity);
            manager = Robolectric.buildActivity(DownloadManagerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            // Child 0 of the pager is the in-progress list and child 1 the finished one.
            loading = (ListView) ((ViewPager) manager.get().findViewById(R.id.mainViewPager)).getChildAt(0);
            assertEquals(1, loading.getCount());
            assertEquals("sea.png", ((TextView) loading.getChildAt(0).findViewById(R.id.name)).getText().toString());
        }
        // Waits up to 5 s for the parts to finish and the row to leave loadingItemList.
        for (long end = System.currentTimeMillis() + 5000; !MutiThreadDownLoadTask.loadingItemList.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50); // the task looks at its parts every 100 ms
            Host.settle();
        }
        // The in-progress list follows loadingItemList, so it is empty once the task is done.
        assertEquals(0, loading.getCount());
        // nav_news switches the pager to the finished list.
        manager.get().findViewById(R.id.nav_news).performClick();
        Host.settle();
        ListView done = (ListView) ((ViewPager) manager.get().findViewById(R.id.mainViewPager)).getChildAt(1);
        assertEquals(1, done.getCount());
        // The finished list's items are the downloaded File objects themselves.
        File file = (File) done.getAdapter().getItem(0);
        assertEquals("sea.png", file.getName());
        // The file must match, byte for byte, what the server sends for the same address.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
        // Opening a finished file sends ACTION_VIEW with the file's Uri and the MIME type of its
        // extension.
        SearchClient.row(done, 0).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/png", view.getType());
        assertEquals(Uri.fromFile(file), view.getData());

        // Deleting asks for confirmation; the file leaves disk and list only after the positive
        // button and a settle.
        SearchClient.row(done, 0).findViewById(R.id.item_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertFalse(file.exists());
        assertEquals(0, done.getCount());
    }

    @Test
    public void settingsSwitchThePushAliasOpenTheCityPickerAndClearHistoryCookiesAndCache() throws Exception {
        MainActivity group = SearchClient.group();
        SearchClient.click(group.getWindow().getDecorView(), "音乐");
        // The music page load leaves a history row for the clearing item to remove.
        SearchClient.load(SearchClient.webView(group));
        group.findViewById(R.id.menu_home_button).performClick();
        group.findViewById(R.id.menu_up_button).performClick();
        SettingActivity settings = (SettingActivity) Host.startNext();
        // splitbutton switches the push alias; start() runs again before JPushInterface's alias is
        // read, so the switch must hold into a new start.
        settings.findViewById(R.id.splitbutton).performClick();
        SearchClient.start();
        assertEquals("searchapp", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));

        ListView list = settings.findViewById(R.id.settingListView);
        // Row 1 of the settings list opens the city picker.
        list.performItemClick(SearchClient.row(list, 1), 1, 1);
        assertTrue(Host.startNext() instanceof CityListActivity);

        // A cookie and a cache file are made first, so the clearing items have something to
        // remove.
        CookieManager.getInstance().setCookie("http://music.elraro.com", "city=sz");
        File cached = new File(new File(settings.getCacheDir(), "pages"), "music.htm");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        // Rows 2 to 4 each ask for confirmation with their own label inside the message;
        // confirming runs that clear.
        for (int item = 2; item <= 4; item++) {
            list.performItemClick(SearchClient.row(list, item), item, item);
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("是否" + list.getItemAtPosition(item) + "?", shadowOf(confirm).getMessage().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.settle();
        }
        assertEquals(0, rows(group, "select id from book_history"));
        assertEquals(null, CookieManager.getInstance().getCookie("http://music.elraro.com"));
        // Clearing the cache deletes files but keeps the folders that held them.
        assertFalse(cached.exists());
        assertTrue(cached.getParentFile().exists());
    }

    @Test
    public void aBuiltInWallpaperOrAGalleryPictureBecomesTheBackgroundAndIsKept() throws Exception {
        MainActivity group = SearchClient.group();
        group.findViewById(R.id.menu_up_button).performClick();
        SettingActivity settings = (SettingActivity) Host.startNext();
        ListView list = settings.findViewById(R.id.settingListView);
        // Row 0 of the settings list opens the wallpaper screen.
        list.performItemClick(SearchClient.row(list, 0), 0, 0);
        PictureShowActivity pictures = (PictureShowActivity) Host.startNext();
        // Picking a built-in image finishes the screen and sets the group's background from that
        // drawable resource.
        pictures.findViewById(R.id.image_03).performClick();
        assertTrue(pictures.isFinishing());
        Host.startNext();
        View background = group.findViewById(R.id.main_background);
        assertEquals(R.drawable.background_img_lt_03, shadowOf(background.getBackground()).getCreatedFromResId());
        // A new group, started after the old one is finished, must show the same background, so
        // the choice is stored and not only applied.
        group.finish();
        MainActivity later = SearchClient.group();
        assertEquals(R.drawable.background_img_lt_03, shadowOf(later.findViewById(R.id.main_background).getBackground()).getCreatedFromResId());

        // A real 40 x 30 PNG is written so the gallery path decodes; a width of 40 later tells
        // this picture apart from the built-in one.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "beach.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        Gallery.path = picture.getPath();
        later.findViewById(R.id.menu_up_button).performClick();
        settings = (SettingActivity) Host.startNext();
        list = settings.findViewById(R.id.settingListView);
        list.performItemClick(SearchClient.row(list, 0), 0, 0);
        pictures = (PictureShowActivity) Host.startNext();
        pictures.findViewById(R.id.localPicBtn).performClick();
        // Item 0 of the source dialog starts a picker for a result; the result passed back carries
        // a media address that Gallery maps to the file.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(pictures).getNextStartedActivityForResult().intent;
        shadowOf(pictures).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertTrue(pictures.isFinishing());
        Host.startNext();
        Bitmap shown = ((BitmapDrawable) later.findViewById(R.id.main_background).getBackground()).getBitmap();
        assertEquals(40, shown.getWidth());
    }

    /** The gallery's media provider: each picture is the file at path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it after Robolectric has created the provider; every query
         * returns it.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row with the DATA column whatever uri or projection is asked for; the
            // picture screen reads the file path from it.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider started.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void weatherShowsTheFiveDaysOfTheSavedDataForTheSavedCityWithTheirIcons() {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder days = new StringBuilder("[");
        // Builds five days, 5月3日 to 5月7日. The day icon is d-01 on odd days and d-00 on even ones.
        // High is 25 plus the day and low is 15 plus the day, so the first day reads 18℃ ~ 28℃ and
        // the fifth 22℃ ~ 32℃.
        for (int day = 3; day <= 7; day++) {
            days.append(day == 3 ? "" : ",").append("{\"date\":\"5月").append(day).append("日\",\"dateimgpc\":\"d-0").append(day % 2)
                    .append(".png\",\"nightimgpc\":\"d-07.png\",\"weather\":\"晴\",\"weathernight\":\"小雨\",\"wind\":\"南风\",\"windnight\":\"北风\",\"high\":\"")
                    .append(25 + day).append("℃\",\"low\":\"").append(15 + day).append("℃\"}");
        }
        // The screen shows these saved preferences: the day list and the city name.
        SharedPreferencesUtils.setSharedPref(context, "weather_data", days.append("]").toString());
        SharedPreferencesUtils.setSharedPref(context, "city_name", "深圳");
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // From 18:00 the night fields are shown: at 18 the parsed hour is greater than 17, at 17
        // it is not.
        boolean night = Integer.parseInt(new SimpleDateFormat("HH").format(new Date())) > 17;
        assertEquals("深圳", text(weather, R.id.tv_city));
        assertEquals("18℃ ~ 28℃", text(weather, R.id.tv_tempreture));
        assertEquals(night ? "小雨 北风" : "晴 南风", text(weather, R.id.tv_wind));
        assertTrue(text(weather, R.id.tv_day).startsWith("05月03日  星期"));
        // Icons are the drawables named after the converted file names, with d-07.png becoming
        // d_07.
        assertEquals(night ? R.drawable.d_07 : R.drawable.d_01, icon(weather, R.id.iv_up_weather));
        assertEquals("05月04日", text(weather, R.id.tv_bottom_02));
        // This icon belongs to an even day, so its daytime drawable is d_00.
        assertEquals(night ? R.drawable.d_07 : R.drawable.d_00, icon(weather, R.id.iv_bottom_03));
        assertEquals("22℃ ~ 32℃", text(weather, R.id.tv_bottom_44));
        // Back finishes the weather screen and starts MainActivity by class name.
        weather.findViewById(R.id.btn_back).performClick();
        assertTrue(weather.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(weather).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        // Reads which drawable resource the ImageView was given.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theNavigationTabShowsItsPageAndOpensLinksInTheWebPageOrTheMapWhichFollowsTheLocation() throws Exception {
        // Clearing the static navigateString makes the tab start without a value kept from another
        // test.
        ReflectionHelpers.setStaticField(TabNavigateActivity.class, "navigateString", null);
        Application app = RuntimeEnvironment.getApplication();
        TabNavigateActivity tab = Robolectric.buildActivity(TabNavigateActivity.class).setup().get();
        WebView page = tab.findViewById(R.id.myNavigateWebView);
        assertEquals("file:///android_asset/", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<a href=\"map-top\">地图</a>"));
        // The client handles an http link itself, returning true, and opens WebviewActivity with
        // the address in its uri extra.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://book.searchapp.example"));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://book.searchapp.example", web.getStringExtra("uri"));

        // These properties give the location the map centres on: 22.54 degrees becomes 22540000 in
        // the controller's E6 units.
        System.setProperty("baidu.location.lat", "22.54");
        System.setProperty("baidu.location.lng", "114.05");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/map-top");
        ActivityController<MyMapActivity> map = Robolectric.buildActivity(MyMapActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(22540000, centre(map.get(), "latitudeE6"));
        // Only the latitude moves, to show the timer reads the location again; longitude stays
        // 114.05, that is 114050000.
        System.setProperty("baidu.location.lat", "22.60");
        Thread.sleep(1200); // its timer re-centres the map after 1 s, then every 5 s
        Host.settle();
        assertEquals(22600000, centre(map.get(), "latitudeE6"));
        assertEquals(114050000, centre(map.get(), "longitudeE6"));
        // Takes the map through the rest of its lifecycle before the test moves on.
        map.pause().stop().destroy();

        TabAppCenterActivity apps = Robolectric.buildActivity(TabAppCenterActivity.class).setup().get();
        WebView list = apps.findViewById(R.id.myNavigateWebView);
        // The app-centre tab handles http links the same way, passing the address as uri.
        assertTrue(shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, "http://app.searchapp.example"));
        assertEquals("http://app.searchapp.example", shadowOf(app).getNextStartedActivity().getStringExtra("uri"));
    }

    private static int centre(MyMapActivity map, String coordinate) {
        Object controller = ((MapView) map.findViewById(R.id.bmapView)).getController();
        // Reads the centre by reflection from the MapView controller's center object; its values
        // are degrees times one million.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(controller, "center"), coordinate);
    }

    @Test
    public void theDailyCheckAndTheUpdateServiceOfferTheNewerVersionDownloadItAndPostItsInstallNotice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        SearchClient.group();
        // Starting the group leads to the daily check; 3 s of delayed work is enough for the
        // server's answer and the offer dialog.
        Host.follow(3000);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否下载更新?", shadowOf(offer).getMessage().toString());
        // Accepting downloads the apk into the download folder and posts an install notice that
        // points at it.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.follow(200);
        File sampleFinder = FileHelper.getFile(app, "download", "SampleFinder.apk");
        assertTrue(sampleFinder.length() > 0);
        assertEquals(Uri.fromFile(sampleFinder), installIntent(app).getData());

        // The service is reached through its binder, the way a bound client gets it.
        BindService service = ((BindService.MyBinder) Robolectric.buildService(BindService.class).create().get().onBind(new Intent())).getService();
        final List<Object> versions = new ArrayList<Object>();
        // serverCheck posts the server's version to the handler; here it is 2.0.
        service.serverCheck(app, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                versions.add(msg.obj);
            }
        });
        Host.follow(200);
        assertEquals(Arrays.asList("2.0"), versions);
        // update() starts DialogActivity; its ok button finishes it and starts the download, after
        // which an install question is shown.
        service.update("2.0");
        DialogActivity dialog = (DialogActivity) Host.startNext();
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(dialog.isFinishing());
        Host.follow(200);
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("星海搜索已经下载，需要安装吗？", shadowOf(install).getMessage().toString());
        // Confirming the install sends ACTION_VIEW for the apk saved under DownloadCache, with the
        // package-archive type.
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        Intent view = shadowOf(app).getNextStartedActivity();
        File searchClient = new File(Environment.getExternalStorageDirectory(), "DownloadCache/Elraro.apk");
        assertEquals(Uri.fromFile(searchClient), view.getData());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertTrue(searchClient.length() > 0);

        // An update broadcast that carries only a path is enough to post the install notice for
        // that file.
        app.sendBroadcast(new Intent("appmaker.update.receiver").putExtra("path", searchClient.getPath()));
        Host.settle();
        assertEquals(Uri.fromFile(searchClient), installIntent(app).getData());
    }

    /** What the install notice (UpdateReceiver.NOTIFICATION_ID) opens. */
    private static Intent installIntent(Context context) {
        Notification notice = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(UpdateReceiver.NOTIFICATION_ID);
        // The saved intent of the notice's PendingIntent is what tapping the notice would start;
        // each notice read here must carry the apk type.
        Intent intent = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", intent.getType());
        return intent;
    }

    private static int rows(MainActivity group, String query) {
        SQLiteDatabase db = new DatabaseHelper(group, "book_DB").getReadableDatabase();
        // The query runs as given, so callers pass a whole SQL statement.
        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }
}
