/*
 * Checks the values NewsApplication.onCreate sets in static fields: deviceId from the "guid"
 * preference, a "deviceId" file, or the telephony id; the user agent built from it; and
 * isShowNewsImg from the "pic" preference. onCreate is called again on the same application to
 * model a restart, so each check depends on what earlier calls left in preferences and files.
 */
package com.elraro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsApplicationTest {

    private final NewsApplication app = (NewsApplication) RuntimeEnvironment.getApplication();

    private void restartWith(String telephonyId) {
        // Both stored copies of the id are removed, so on the next start only the telephony id can
        // supply it.
        SharedPreferencesUtils.removeSharedPref(app, "guid");
        new File(app.getFileDirectory("deviceIdDir"), "deviceId").delete();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(telephonyId);
        app.onCreate();
    }

    @Test
    public void deviceIdIsKeptAcrossStartsAndShortTelephonyIdsAreReplaced() {
        String first = NewsApplication.deviceId;
        // A generated id is 36 characters long.
        assertEquals(36, first.length());
        app.onCreate();
        assertEquals(first, NewsApplication.deviceId);

        // A four-digit telephony id is replaced by a generated 36-character id, which is also
        // saved under "guid".
        restartWith("1234");
        assertEquals(36, NewsApplication.deviceId.length());
        assertEquals(NewsApplication.deviceId, SharedPreferencesUtils.getString(app, "guid"));

        restartWith("356938035643809");
        assertEquals("356938035643809", NewsApplication.deviceId);

        // the id file alone brings the id back into the preferences
        SharedPreferencesUtils.removeSharedPref(app, "guid");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("99999999");
        app.onCreate();
        assertEquals("356938035643809", NewsApplication.deviceId);
        assertEquals("356938035643809", SharedPreferencesUtils.getString(app, "guid"));
    }

    @Test
    public void userAgentNamesTheVersionSystemModelAndDevice() {
        assertEquals("elraroSearch/1.0 (Linux;Android 15,robolectric) AppleWebKit/533.1 ("
                + NewsApplication.deviceId + ",null)", NewsApplication.userAgent);
    }

    @Test
    public void theHideImagesSettingTurnsNewsImagesOffAtStart() {
        assertTrue(NewsApplication.isShowNewsImg);
        // A "pic" value of 2 turns news images off on the next start.
        app.getSharedPreferences("pic", Context.MODE_PRIVATE).edit().putInt("pic", 2).commit();
        app.onCreate();
        assertFalse(NewsApplication.isShowNewsImg);
    }
}
