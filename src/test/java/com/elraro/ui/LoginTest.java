/*
 * Robolectric tests of sign-in on LoginActivity with the codes StubServer issues, of the refusal
 * of a bad phone number and of a wrong code, and of sign-out. Each test starts and resets the
 * server first. commentSendsTo uses the comment box as the gate: signed out, it starts
 * LoginActivity and finishes; signed in, it stays open and starts nothing. Login state is then
 * read through LoginUtils and UserUtils on the application.
 */
package com.elraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.elraro.Host;
import com.elraro.R;
import com.elraro.util.LoginUtils;
import com.elraro.util.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Sign-in on ui.LoginActivity against the stand-in passport, and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String PHONE = "13800138000";

    /**
     * The application context, on which login state and user id are read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serverUp() {
        StubServer.start();
        StubServer.reset();
    }

    /** Opens the comment box as a detail page does; returns the screen it sent the user to, or null. */
    private static Intent commentSendsTo() {
        // Same extras as a detail page passes: the news id and the "nnews" index.
        Intent comment = new Intent(RuntimeEnvironment.getApplication(), AffirmComments.class)
                .putExtra("rid", "1001").putExtra("index", "nnews");
        Activity box = Robolectric.buildActivity(AffirmComments.class, comment).setup().get();
        Intent next = shadowOf(box).getNextStartedActivity();
        // The box finishes exactly when it started another screen, and stays open when it did not.
        assertEquals(next != null, box.isFinishing());
        return next;
    }

    @Test
    public void aLoggedOutCommenterSignsInWithTheCodeHandedOut() {
        Intent next = commentSendsTo();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Host.signIn completes the sign-in on the login screen the box asked for, with PHONE.
        Activity login = Host.signIn(next, PHONE);
        assertTrue(login.isFinishing());
        assertTrue(LoginUtils.isLogin(app));
        assertEquals("10001", UserUtils.getUserId(app));
        // the account's coins, from which reading and sharing awards are counted
        assertEquals("135", UserUtils.getInstance().getCoinNum());
        // The first broadcast the application recorded after sign-in carries the login action.
        assertEquals("com.newslogin.broadcast", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // Once signed in, the box starts no other screen and stays open.
        assertNull(commentSendsTo());
    }

    @Test
    public void aWrongNumberGetsNoCode() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("12800138000");
        // The number is refused before any request, so StubServer holds no code for it.
        login.findViewById(R.id.btn_validate_code).performClick();
        Host.settle();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.code("12800138000"));
        assertFalse(LoginUtils.isLogin(app));
    }

    @Test
    public void aWrongCodeIsRefused() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.btn_validate_code).performClick();
        Host.settle();
        // Picks a code that surely differs from the issued one: if the server issued 000000 the
        // test sends 000001, otherwise 000000.
        String wrong = StubServer.code(PHONE).equals("000000") ? "000001" : "000000";
        ((EditText) login.findViewById(R.id.et_validate_code)).setText(wrong);
        login.findViewById(R.id.submit_btn).performClick();
        Host.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(LoginUtils.isLogin(app));
    }

    @Test
    public void signingOutSendsTheCommenterToSignInAgain() {
        Host.signIn(new Intent(app, LoginActivity.class), PHONE);
        // Sign-out clears login state and leaves the user id as an empty string.
        UserUtils.logout(app);
        assertFalse(LoginUtils.isLogin(app));
        assertEquals("", UserUtils.getUserId(app));
        // After sign-out the comment box again sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), commentSendsTo().getComponent().getClassName());
    }
}
