/*
 * Main tab screen that hosts four fragments in one container and switches among them by hiding and
 * showing rather than replacing, so each keeps its state once created. Fragments are created
 * lazily on first tap. currentFragment tracks the visible one, and the tab TextViews are selected
 * by matching index. Startup work such as push setup, hot words, user and coin info runs on a
 * shared executor, while the home tab is shown at once. Back needs two presses within two seconds
 * to finish, unless the video player consumes it.
 */
package com.elraro.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.commom.AppInfo;
import com.elraro.commom.CoinInfo;
import com.elraro.commom.GeoInfo;
import com.elraro.commom.UserInfo;
import com.elraro.util.MobclickUtil;
import com.elraro.util.NetworkUtil;
import com.elraro.util.NewsApplication;
import com.elraro.util.ResourcePool;
import com.elraro.util.ScreenUtil;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.util.UtilTools;
import com.elraro.util.bdLocation.BaiduLocationService;

import flyn.Eyes;

public class TabFragmentActivity extends BaseActivity implements
        View.OnClickListener {
    private Fragment homeFragment,videoListFragment, headLineFragment, personCenterFragment,searchPageFragment;
    private Fragment currentFragment;
    private String PREF_CHECK_UPDATE_TIME = "check_update_time";
    /**
     * 12 * 3600 * 1000 gives 43,200,000 ms, which is twelve hours.
     */
    private static final long ONE_DAY_IN_MILLI_SECOND = 12 * 3600 * 1000L;
    private int[] tv_tabs = {R.id.tv_homepage, R.id.tv_tab_video, R.id.tv_tab_head, R.id.tv_me};
    /**
     * Sized from tv_tabs, so indexes 0 to 3 follow the same order that updateTabBtnState uses.
     */
    private TextView[] textViews = new TextView[tv_tabs.length];
    private View placeView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_frament);
        initStatusBar();
        BaiduLocationService.getInstance().requestLocation(this);
        // Runs off the main thread, so the values it sets on NewsApplication and the info
        // singletons may not be ready yet when initUI and initTab run.
        ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
            public void run() {
                NewsApplication.initJpush(TabFragmentActivity.this);
                NewsApplication.getAppHotWord(TabFragmentActivity.this);
                NewsApplication.wifiType = NetworkUtil.getNetType(getApplicationContext());
                NewsApplication.serverVersionCode = SharedPreferencesUtils.getSharedPref(getApplication(), "versioin_code");
                UtilTools.storeDefaultImage(getApplication());
                UtilTools.initAppVersionName(getApplication());
                AppInfo.getInstance().setTemplateHtml(UtilTools.getInstance().readTemplateHtml(getApplication(), R.raw.template));
                GeoInfo.getInstance().setGiBeforeLoc();
                UserInfo.getInstance(TabFragmentActivity.this).getBaseUserInfo();
                CoinInfo.getInstance(TabFragmentActivity.this).initCoinSta();
            }
        });
        initUI();
        initTab();
    }

    private void initStatusBar() {
        Eyes.translucentStatusBar(this,true);
        placeView = findViewById(R.id.placeholder_view);
        // From API 19 the placeholder is given the status bar's height, so content starts below
        // the translucent bar.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams layoutParams = placeView.getLayoutParams();
            layoutParams.height =  ScreenUtil.getStatusHeight(this);
            placeView.setLayoutParams(layoutParams);
        }
    }

    private void initUI() {
        if(tv_tabs != null){
            for (int i = 0; i < tv_tabs.length; i++) {
                textViews[i] = (TextView) findViewById(tv_tabs[i]);
                textViews[i].setOnClickListener(this);
            }
        }

    }

    private void initTab() {
        // Adds the home fragment only if it is not yet added. It becomes currentFragment, which
        // addOrShowFragment later hides.
        if (homeFragment == null) {
            homeFragment = new HomePageFragment();
        }
        if (!homeFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, homeFragment).commit();
            currentFragment = homeFragment;
            textViews[0].setSelected(true);
        }
    }

    /**
     * Static, so it is shared by all instances. 0 means home and 2 the me tab, while the video and
     * headline tabs both use 1.
     */
    public static int currentPos = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tab_video:
                MobclickUtil.onEvent(this,"video_001");
                currentPos = 1;
                placeView.setVisibility(View.VISIBLE);
                clickTab2Layout();
                break;
            case R.id.tv_homepage:
                // A tap on home while already on it refreshes recommendations instead of
                // switching. For example, after a video tap sets 1, the next home tap switches
                // back and the one after that refreshes.
                if(currentPos==0 && homeFragment != null){
                    ((HomePageFragment)homeFragment).refreshRecommend();
                }else{
                    placeView.setVisibility(View.VISIBLE);
                    clickTab1Layout();
                }
                currentPos = 0;
                break;
            case R.id.tv_tab_head:
                MobclickUtil.onEvent(this,"toutiaohao_001");
                currentPos = 1;
                placeView.setVisibility(View.VISIBLE);
                clickTab3Layout();
                break;
            case R.id.tv_me:
                currentPos = 2;
                // Only the me tab hides the placeholder, so its content starts at the top edge
                // under the status bar.
                placeView.setVisibility(View.GONE);
                clickTab4Layout();
                break;
            default:
                break;
        }
    }

    private void clickTab1Layout() {
        if (homeFragment == null) {
            homeFragment = new HomePageFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), homeFragment);
        updateTabBtnState(0);
    }
    private void clickTab2Layout() {
        if (videoListFragment == null) {
            videoListFragment = new VideoFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), videoListFragment);
        updateTabBtnState(1);
    }

    private void clickTab3Layout() {
        if (headLineFragment == null) {
            headLineFragment = new HeadLineFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), headLineFragment);
        updateTabBtnState(2);
    }

    private void clickTab4Layout() {
        if (personCenterFragment == null) {
            personCenterFragment = new PersonCenterFragment();
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), personCenterFragment);
        updateTabBtnState(3);
    }



    /**
     * Selects only the TextView at position and deselects the rest.
     */
    private void updateTabBtnState(int position){
        if(textViews != null && textViews.length > 0){
            for (int j = 0; j < textViews.length; j++) {
                if(position == j){
                    textViews[j].setSelected(true);
                }else{
                    textViews[j].setSelected(false);
                }
            }
        }
    }

    /**
     * If the target is already current, the transaction is left uncommitted and nothing changes.
     * Otherwise the current fragment is hidden and the target is added on first use or shown, in a
     * single commit.
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        if (currentFragment != fragment) {
            if (!fragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.content_layout, fragment).commit();

            } else {
                transaction.hide(currentFragment).show(fragment).commit();
            }
            currentFragment = fragment;
        }
    }

    /**
     * 双击返回变量
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to the video player view first; the exit logic runs only when there is no
            // player or it returns false.
            if(NewsApplication.aliVideoPlayView== null || (NewsApplication.aliVideoPlayView !=null && NewsApplication.aliVideoPlayView !=null && !NewsApplication.aliVideoPlayView.onKeyDown(keyCode,event))){//判断是否隐藏关闭播放界面
                // Example: with exitTime 0, a press at 10,000 ms shows the toast and stores
                // 10,000; a second press at 11,500 comes 1,500 ms later and finishes.
                if ((System.currentTimeMillis() - exitTime) > 2000)  //超过2秒，提示再按一次退出
                {
                    Toast.makeText(getApplicationContext(), "再按一次退出 程序",
                            Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        // Back is always reported as handled, even when the player consumed it or only the toast
        // was shown.
        return true;
    }
}
