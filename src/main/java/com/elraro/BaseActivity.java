package com.elraro;

import android.app.Activity;

/**
 * 搜索客户端各界面的基类：普通的 Activity(不设布局)，生命周期方法保持 protected，
 * 也可作为 MainActivity(ActivityGroup)里的子页面
 */
public class BaseActivity extends Activity {
}
