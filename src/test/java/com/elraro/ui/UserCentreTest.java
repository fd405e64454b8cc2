/*
 * Tests the "me" tab and the screens it opens, reusing TabFragmentActivityTest's setup, screen
 * builders and PHONE. me() opens the tabbed home and selects the "me" tab; tests that need a user
 * first sign in through Host.signIn with PHONE. Each test checks on-screen text, toasts, dialogs
 * and started intents, then reads the server back through TopNewsProcess or StubServer to confirm
 * what was stored.
 */
package com.elraro.ui;

import static com.elraro.ui.TabFragmentActivityTest.PHONE;
import static com.elraro.ui.TabFragmentActivityTest.click;
import static com.elraro.ui.TabFragmentActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.util.NewsApplication;
import com.elraro.util.UserUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The "me" tab (PersonCenterFragment) and the screens it opens, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serverUp() {
        // A fresh TabFragmentActivityTest is made only to run its per-test reset; the version code
        // is a further static that is emptied here.
        new TabFragmentActivityTest().serverUp();
        NewsApplication.serverVersionCode = "";
    }

    private static FragmentActivity me() {
        FragmentActivity tabs = TabFragmentActivityTest.open();
        click(tabs, R.id.tv_me);
        return tabs;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void signIn() {
        Host.signIn(new Intent(app, LoginActivity.class), PHONE);
    }

    @Test
    public void signedOutTheUserRowsSendToSignIn() {
        FragmentActivity tabs = me();
        assertEquals("登录领金币", text(tabs, R.id.login_gold_num));
        // Signed out, each of the three rows starts LoginActivity; each click's intent is taken
        // off the queue before the next click.
        for (int id : new int[] {R.id.login_now, R.id.my_user_message, R.id.my_collect}) {
            click(tabs, id);
            assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void signedInTheNameAndCoinsShowAndTheDailySignInAddsCoinsOnce() {
        // The signed-in user starts with 135 coins; one check-in adds 10, making 145, and disables
        // the button.
        signIn();
        FragmentActivity tabs = me();
        assertEquals("用户8000", text(tabs, R.id.tv_user_nickname));
        assertEquals("金币：135", text(tabs, R.id.login_gold_num));
        assertEquals("签到", text(tabs, R.id.login_now));
        click(tabs, R.id.login_now);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("金币：145", text(tabs, R.id.login_gold_num));
        assertEquals("已签到", text(tabs, R.id.login_now));
        assertFalse(tabs.findViewById(R.id.login_now).isEnabled());
        // the day is remembered here; with it forgotten, the server still takes only one sign-in a day
        assertEquals("已签到", text(me(), R.id.login_now));
        // Clearing the "sign_in" preferences makes the app forget the day, so the next click
        // reaches the server, which refuses it and leaves the coin total at 145.
        app.getSharedPreferences("sign_in", Context.MODE_PRIVATE).edit().clear().commit();
        FragmentActivity again = me();
        click(again, R.id.login_now);
        assertEquals("您今天已经签过到了", ShadowToast.getTextOfLatestToast());
        assertFalse(again.findViewById(R.id.login_now).isEnabled());
        assertEquals(145, TopNewsProcess.getCoinDetail(app, 1, 15, "").getCoin());
        click(again, R.id.my_collect);
        assertEquals(MyFavNewsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackIsSentThenListed() {
        // An empty submit is refused with a toast; with text the form finishes, and handing the
        // result back makes the list reload with the new entry first.
        FragmentActivity tabs = me();
        click(tabs, R.id.btn_6_feedback);
        Activity list = next(tabs);
        click(list, R.id.tv_top_right);
        Intent write = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity feedback = TabFragmentActivityTest.next(list);
        click(feedback, R.id.btn_submit);
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_advice)).setText("希望增加夜间模式");
        click(feedback, R.id.btn_submit);
        assertTrue(feedback.isFinishing());
        shadowOf(list).receiveResult(write, Activity.RESULT_OK, null);
        Host.settle();
        ListView entries = (ListView) list.findViewById(R.id.feedback_list);
        assertTrue(entries.getAdapter().getItem(0).toString().startsWith("希望增加夜间模式\n"));
        // an ampersand in the text reaches the server whole
        TopNewsProcess.submitSuggest("", "", "夜间模式 & 护眼", "", null);
        shadowOf(list).receiveResult(write, Activity.RESULT_OK, null);
        Host.settle();
        assertTrue(entries.getAdapter().getItem(0).toString().startsWith("夜间模式 & 护眼\n"));
    }

    @Test
    public void theUpdateCheckOffersTheServersNewerVersion() {
        FragmentActivity tabs = me();
        // the first visit checks by itself
        assertEquals("可更新到版本V2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clearing the recorded dialogs makes sure the next dialog found comes from the button
        // click and not from the first visit.
        ShadowAlertDialog.reset();
        click(tabs, R.id.btn_7_update);
        assertEquals("可更新到版本V2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ListView links = (ListView) tabs.findViewById(R.id.listView);
        // Row 1 of the links list carries the same update text as the dialog.
        TextView hint = (TextView) links.getAdapter().getView(1, null, links).findViewById(R.id.update_hint_text);
        assertEquals("可更新到版本V2.0", hint.getText().toString());
        // With the server stopped the check fails with a toast; the server is started again
        // afterwards.
        StubServer.stop();
        click(tabs, R.id.btn_7_update);
        assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
        StubServer.start();
    }

    @Test
    public void userInfoChangesThePhotoOnTheServer() {
        signIn();
        FragmentActivity tabs = me();
        click(tabs, R.id.my_user_message);
        Activity info = next(tabs);
        assertEquals("用户8000", text(info, R.id.tv_user_nickname));
        assertEquals(PHONE, text(info, R.id.tv_user_phone));
        // The photo chooser has three items; choosing item 1 stores under "mi_photo" an address
        // for user 10001, and the server returns the same address as the user's photo.
        click(info, R.id.iv_user_img);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, shadowOf(choose).getItems().length);
        shadowOf(choose).clickOnItem(1);
        Host.settle();
        assertEquals("头像已更新", ShadowToast.getTextOfLatestToast());
        String photo = PreferenceManager.getDefaultSharedPreferences(app).getString("mi_photo", "");
        assertTrue(photo, photo.startsWith("http://mobileapi1.newsportal.example/photo/10001-"));
        assertEquals(photo, TopNewsProcess.moreUserInfo("10001").getPhoto());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void modifyPhoneCountsDownRefusesAWrongCodeAndStoresTheNewNumber() {
        signIn();
        FragmentActivity tabs = me();
        click(tabs, R.id.my_user_message);
        Activity info = next(tabs);
        click(info, R.id.tv_user_phone);
        Intent open = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity modify = next(info);
        TextView codeBtn = (TextView) modify.findViewById(R.id.btn_validate_code);
        // The current number is refused before any code is sent.
        type(modify, R.id.et_phone, PHONE);
        click(modify, R.id.btn_validate_code);
        assertEquals("手机号码不能为原号码", ShadowToast.getTextOfLatestToast());
        String phone = "13900139000";
        type(modify, R.id.et_phone, phone);
        click(modify, R.id.btn_validate_code);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertEquals("60s后重新获取", codeBtn.getText().toString());
        assertFalse(codeBtn.isEnabled());
        // The button counts down from 60 s: after 59 s it reads 1 s, and one more second restores
        // its label and enables it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("1s后重新获取", codeBtn.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码 ", codeBtn.getText().toString());
        assertTrue(codeBtn.isEnabled());
        String code = StubServer.code(phone);
        // Whatever code the server holds, a different six-digit code is typed so the first submit
        // must fail.
        type(modify, R.id.et_validate_code, code.equals("000000") ? "000001" : "000000");
        click(modify, R.id.submit_btn);
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        type(modify, R.id.et_validate_code, code);
        click(modify, R.id.submit_btn);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(modify.isFinishing());
        assertEquals(phone, TopNewsProcess.moreUserInfo(UserUtils.getUserId(app)).getTelNum());
        // Handing the result back to the info screen makes it show the new number.
        shadowOf(info).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(phone, text(info, R.id.tv_user_phone));
    }
}
