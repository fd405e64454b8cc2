/*
 * Drives a signed-in user's coin flows through real activities under Robolectric: the balance page
 * with paged records, the day-picked detail page, the mall, exchanges and the delivery address
 * manager. Server setup, the phone number, click, next and text flattening are borrowed from
 * TabFragmentActivityTest. Host.settle is called after actions so pending work finishes before
 * anything is asserted. Each test first runs that shared server setup and signs in, so the
 * 135-coin balance the assertions start from is the same in every test.
 */
package com.elraro.ui;

import static com.elraro.ui.TabFragmentActivityTest.PHONE;
import static com.elraro.ui.TabFragmentActivityTest.click;
import static com.elraro.ui.TabFragmentActivityTest.next;
import static com.elraro.ui.TabFragmentActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.bll.DataRetrieve;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.Address;
import com.elraro.util.UserUtils;
import com.elraro.view.ConversionSuccessDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Method;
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

/** Coins, the coin mall, exchanges and addresses for a signed-in user, against the stand-in ugc host. */
@RunWith(RobolectricTestRunner.class)
public class CoinMallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        // serverUp is an instance method of the other test class, so a throwaway instance runs it
        // and both classes share one setup.
        new TabFragmentActivityTest().serverUp();
        // Signs in with PHONE; the later checks expect this user to start at 135 coins.
        Host.signIn(new Intent(app, LoginActivity.class), PHONE);
    }

    private static FragmentActivity me() {
        FragmentActivity tabs = TabFragmentActivityTest.open();
        // Switches the tab activity to the user-centre tab and returns the same activity, not a
        // new screen.
        click(tabs, R.id.tv_me);
        return tabs;
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView recycler(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /** The rows a recycler view shows, as their texts. */
    private static List<String> rows(RecyclerView list) {
        // Only the children currently laid out are read, not every adapter item, so this lists the
        // visible rows, each flattened by texts.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** A drag that stops with the last row in view. */
    static void scrollToBottom(RecyclerView list) throws Exception {
        // Jumps to the last adapter position so the bottom row is in view before the scroll state
        // changes.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.settle();
        // setScrollState is private and returns early when the state does not change, so passing
        // through DRAGGING makes the move to IDLE a real change that scroll listeners see, as
        // after a finished drag.
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        Host.settle();
    }

    /** The coin page, opened from the coin count of the user centre. */
    private static Activity coins() {
        FragmentActivity tabs = me();
        // Tapping the coin count asks for a new activity, and next builds the one the tab activity
        // started.
        click(tabs, R.id.login_gold_num);
        return next(tabs);
    }

    @Test
    public void theCoinPageShowsTheBalanceAndRecordsFifteenAPageAndTheRules() throws Exception {
        Activity coins = coins();
        assertEquals("135", text(coins, R.id.coin_num));
        // The balance is both shown and cached in UserUtils, which later tests read after an
        // exchange.
        assertEquals("135", UserUtils.getInstance().getCoinNum());
        RecyclerView records = recycler(coins, R.id.recycler_view);
        assertEquals(15, records.getAdapter().getItemCount());
        // The message argument prints the actual first row if the check fails.
        assertTrue(rows(records).get(0), rows(records).get(0).contains("注册奖励|2024-05-18 10:00|+50|"));
        // the bottom in view when scrolling stops: the next page
        scrollToBottom(records);
        // 15 from the first page plus 3 more loaded when scrolling stopped at the bottom.
        assertEquals(18, records.getAdapter().getItemCount());
        click(coins, R.id.option_tv);
        Intent rules = shadowOf(coins).getNextStartedActivity();
        assertEquals(HotScrollowDetailActivity.class.getName(), rules.getComponent().getClassName());
        // The rules page opens in HotScrollowDetailActivity with its address under the "adlink"
        // extra.
        assertEquals("http://n.coin.example/coin/index.html", rules.getStringExtra("adlink"));
    }

    @Test
    public void theDetailPageShowsTheRecordsOfTheDayPicked() throws Exception {
        // Built directly rather than from the coin page; it starts with no day picked and so no
        // records.
        Activity detail = Robolectric.buildActivity(MyCoinDetailActivity.class).setup().get();
        Host.settle();
        RecyclerView records = recycler(detail, R.id.recycler_view);
        assertEquals(0, records.getAdapter().getItemCount());
        click(detail, R.id.other_datas);
        MaterialCalendarView calendar = (MaterialCalendarView) detail.findViewById(R.id.caleView);
        // onDateClicked is not public, so a calendar tap is simulated by reflection; true marks
        // the day as selected.
        Method tap = MaterialCalendarView.class.getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        tap.setAccessible(true);
        // CalendarDay months are zero-based here, so month 4 is shown as 05 in show_datas.
        tap.invoke(calendar, CalendarDay.from(2024, 4, 10), true);
        Host.settle();
        assertEquals("2024-05-10", text(detail, R.id.show_datas));
        // Exactly one record belongs to the picked day.
        assertEquals(Arrays.asList("阅读新闻|2024-05-10 09:00|+5|"), rows(records));
    }

    /** The mall, opened from the user centre. */
    private static Activity mall() {
        FragmentActivity tabs = me();
        click(tabs, R.id.mall);
        return next(tabs);
    }

    private static void tapRow(Activity activity, int list, int row, int button) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be on screen.
        recycler(activity, list).findViewHolderForAdapterPosition(row).itemView.findViewById(button).performClick();
        Host.settle();
    }

    @Test
    public void tappingAProductGoesWhereItsGoodsTypeSays() {
        Activity mall = mall();
        // Each row reads name, price; with 135 coins only the third, at 2000, costs too much.
        assertEquals(Arrays.asList("定制雨伞|80|", "十元话费|100|", "蓝牙耳机|2000|"), rows(recycler(mall, R.id.mall_recycler)));
        tapRow(mall, R.id.mall_recycler, 2, R.id.exchange);
        // Too few coins gives a dialog instead of starting an activity.
        assertEquals("金币不足|", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        tapRow(mall, R.id.mall_recycler, 0, R.id.exchange);
        // Row 0 needs a delivery address and none is saved yet, so the address manager opens.
        assertEquals(AddressManagerActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
        tapRow(mall, R.id.mall_recycler, 1, R.id.exchange);
        Intent conversion = shadowOf(mall).getNextStartedActivity();
        assertEquals(MallConversionActivity.class.getName(), conversion.getComponent().getClassName());
        assertEquals("g02", conversion.getStringExtra("goods_id"));
        // No flag extra here, unlike the address-backed exchange later, which carries FLAG_ENTITY.
        assertFalse(conversion.hasExtra("flag"));
    }

    @Test
    public void anExchangeTakesTheCoinsAndRecordsItAndTooFewCoinsAreRefused() {
        Activity mall = mall();
        tapRow(mall, R.id.mall_recycler, 1, R.id.exchange);
        // next builds the conversion page from the intent the mall started.
        FragmentActivity conversion = (FragmentActivity) next(mall);
        assertEquals("十元话费", text(conversion, R.id.goods_title_tv));
        assertEquals("100", text(conversion, R.id.coin_num));
        ((EditText) conversion.findViewById(R.id.tel_et)).setText("13912345678");
        click(conversion, R.id.option_tv);
        // The success dialog is found under the empty tag.
        assertTrue(conversion.getSupportFragmentManager().findFragmentByTag("") instanceof ConversionSuccessDialog);
        // 135 minus the price of 100 leaves 35.
        assertEquals("35", UserUtils.getInstance().getCoinNum());
        assertEquals(1, TopNewsProcess.getExChangeList(1, 15, "").size());
        // The server's exchange record holds the phone number typed above.
        assertTrue(DataRetrieve.getHttpData("http://ugc.newsportal.example/u/myExchangeJson.do?p=1&ps=15").contains("\"phone\":\"13912345678\""));
        // A second try with 35 coins against a price of 100 is refused with a toast, and the
        // exchange count stays at 1.
        click(conversion, R.id.option_tv);
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, TopNewsProcess.getExChangeList(1, 15, "").size());
        Activity coins = coins();
        assertEquals("35", text(coins, R.id.coin_num));
        // The newest record is listed first, so the exchange heads the coin page.
        assertTrue(rows(recycler(coins, R.id.recycler_view)).get(0).startsWith("兑换十元话费|"));
    }

    private static void type(Activity form, String name, String tel, String addr) {
        ((EditText) form.findViewById(R.id.name_et)).setText(name);
        ((EditText) form.findViewById(R.id.tel_et)).setText(tel);
        ((EditText) form.findViewById(R.id.addr_et)).setText(addr);
        // Fills only name, phone and address before saving; the zip code and QQ fields keep
        // whatever they already hold.
        click(form, R.id.option_tv);
    }

    /** The intent as the system delivers it to another screen: through a parcel, so its extras are copies. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds so reading starts where writing began; recycle then returns the parcel once the
        // copy exists.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Fills and saves the address form the manager opens (add, or edit of a row); hands the result back. */
    private static void save(Activity manager, Intent open, String name, String tel, String addr, String zip, String qq) {
        // Building from the copy means objects the form changes in its extras do not reach the
        // manager's own intent.
        Activity form = Robolectric.buildActivity(AddressAddActivity.class, delivered(open)).setup().get();
        ((EditText) form.findViewById(R.id.zip_code_et)).setText(zip);
        ((EditText) form.findViewById(R.id.qq_et)).setText(qq);
        type(form, name, tel, addr);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // Activities built one by one are not linked, so the form's result is handed to the
        // manager by hand, as onActivityResult would receive it.
        shadowOf(manager).receiveResult(open, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        Host.settle();
    }

    private static List<String> server() {
        List<String> list = new ArrayList<>();
        for (Address a : TopNewsProcess.getAddressList(1, 15, "")) {
            // One line per address in server order, with state 1 marking the default.
            list.add(a.getUsername() + " " + a.getUserAddr() + " " + a.getState());
        }
        return list;
    }

    @Test
    public void theAddressFormChecksEachFieldAndAddEditDefaultAndDeleteChangeTheServersList() {
        Activity mall = mall();
        tapRow(mall, R.id.mall_recycler, 0, R.id.exchange);
        Activity manager = next(mall);
        // The new user starts with no addresses.
        assertEquals(0, recycler(manager, R.id.recycler_view).getAdapter().getItemCount());
        click(manager, R.id.option_tv);
        Intent add = shadowOf(manager).getNextStartedActivityForResult().intent;
        Activity form = Robolectric.buildActivity(AddressAddActivity.class, add).setup().get();
        // Each case gets one field wrong: an empty name, a ten-digit phone, an address that is
        // only a space; each is refused with its own toast and the form stays open.
        String[][] wrong = {{"", "13700137000", "江城路1号", "收货人不能为空"}, {"张三", "1370013700", "江城路1号", "联系电话不正确"},
                {"张三", "13700137000", " ", "收货地址不能为空"}};
        for (String[] w : wrong) {
            type(form, w[0], w[1], w[2]);
            assertEquals(w[3], ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
        }
        // The same add intent is used for both saves.
        save(manager, add, "张三", "13700137000", "江城路1号", "", "");
        save(manager, add, "李四", "13600136000", "湖滨路8号", "", "");
        // the newest on top
        assertTrue(rows(recycler(manager, R.id.recycler_view)).get(0).startsWith("李四"));
        // The server keeps adding order, and the first address saved became the default.
        assertEquals(Arrays.asList("张三 江城路1号 1", "李四 湖滨路8号 0"), server());
        // Row 0 is the newest, so the default moves to it and the two states swap.
        tapRow(manager, R.id.recycler_view, 0, R.id.defalut_btn);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("张三 江城路1号 0", "李四 湖滨路8号 1"), server());
        tapRow(manager, R.id.recycler_view, 1, R.id.edit_btn);
        // Row 1 is the older address; this edit changes its street and adds a zip code and QQ
        // without touching its state.
        save(manager, shadowOf(manager).getNextStartedActivityForResult().intent, "张三", "13700137000", "江城路2号", "310000", "12345");
        assertTrue(rows(recycler(manager, R.id.recycler_view)).get(1).contains("江城路2号"));
        assertEquals(Arrays.asList("张三 江城路2号 0", "李四 湖滨路8号 1"), server());
        // the default button tapped twice is undone: the address stays as it was
        tapRow(manager, R.id.recycler_view, 1, R.id.edit_btn);
        Intent edit = shadowOf(manager).getNextStartedActivityForResult().intent;
        Activity undo = Robolectric.buildActivity(AddressAddActivity.class, edit).setup().get();
        // the row hands on the zip code and QQ saved by the edit before
        assertEquals("310000", text(undo, R.id.zip_code_et));
        assertEquals("12345", text(undo, R.id.qq_et));
        click(undo, R.id.defalut_btn);
        // Two taps cancel out, so saving keeps state 0.
        click(undo, R.id.defalut_btn);
        type(undo, "张三", "13700137000", "江城路2号");
        assertEquals(Arrays.asList("张三 江城路2号 0", "李四 湖滨路8号 1"), server());
        // Deleting the default row leaves the other address, which the server then marks as
        // default.
        tapRow(manager, R.id.recycler_view, 0, R.id.delete_btn);
        assertEquals(1, recycler(manager, R.id.recycler_view).getAdapter().getItemCount());
        assertEquals(Arrays.asList("张三 江城路2号 1"), server());
        // A freshly built manager reloads from the server, showing the remaining row with its
        // default label.
        Activity again = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        Host.settle();
        assertEquals(Arrays.asList("张三  13700137000|江城路2号|默认地址|编辑|删除|"), rows(recycler(again, R.id.recycler_view)));
        // with an address, a thing goes to the exchange page and is sent there
        Activity shop = mall();
        tapRow(shop, R.id.mall_recycler, 0, R.id.exchange);
        Intent open = shadowOf(shop).getNextStartedActivity();
        // With an address saved, the same product now opens the exchange page marked as a physical
        // delivery.
        assertEquals(MallConversionActivity.FLAG_ENTITY, open.getIntExtra("flag", 0));
        Activity conversion = Robolectric.buildActivity(MallConversionActivity.class, open).setup().get();
        Host.settle();
        assertEquals("江城路2号", text(conversion, R.id.addr_tv));
        click(conversion, R.id.option_tv);
        // 135 minus the price of 80 leaves 55.
        assertEquals(55, TopNewsProcess.getCoinDetail(RuntimeEnvironment.getApplication(), 1, 15, "").getCoin());
    }
}
