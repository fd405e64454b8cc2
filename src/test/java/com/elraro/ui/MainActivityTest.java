/*
 * Robolectric tests of the launched home screen: which controls are shown and enabled, which
 * screens the search box and the More button start, and that the first back press is consumed with
 * a toast instead of closing the app.
 */
package com.elraro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.elraro.Host;
import com.elraro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsFromTheLauncherToTheHomeScreen() throws Exception {
        Activity home = Host.launch().get();
        assertTrue(home instanceof MainActivity);
        assertTrue(home.findViewById(R.id.et_app_search).isShown());
        // Home, share and more must be both shown and enabled right after launch.
        for (int id : new int[] {R.id.menu_home, R.id.menu_share, R.id.menu_more}) {
            assertTrue(home.findViewById(id).isShown());
            assertTrue(home.findViewById(id).isEnabled());
        }
        // Back and forward start disabled, and the search container starts hidden.
        assertFalse(home.findViewById(R.id.menu_back).isEnabled());
        assertFalse(home.findViewById(R.id.menu_forward).isEnabled());
        assertEquals(View.GONE, home.findViewById(R.id.search_container).getVisibility());
    }

    @Test
    public void searchBoxAndMoreButtonOpenTheirScreens() throws Exception {
        Activity home = Host.launch().get();
        // Each click is checked through the next intent the shadow recorded, so the assertions
        // follow click order.
        home.findViewById(R.id.et_app_search).performClick();
        assertEquals(WebSearchActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.menu_more).performClick();
        assertEquals(MoreActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstBackPressShowsTheExitToastAndIsConsumed() throws Exception {
        Activity home = Host.launch().get();
        // onKeyDown returning true means the press is consumed; the home only shows the exit toast
        // and does not finish.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出 程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }
}
