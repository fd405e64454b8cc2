/*
 * Fragment base class whose helpers delegate to the host activity; callPhone and sendSMS cast
 * getActivity() to BaseActivity, so they need the fragment attached to such a host.
 */
package com.elraro.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * fragment 基类，辅助方法交给宿主 BaseActivity 处理
 */
public class BaseFragment extends Fragment {

    /**
     * 跳转到指定Activity
     */
    public static void jumpToNextActivity(Context context, Class<?> cls) {
        BaseActivity.jumpToNextActivity(context, cls);
    }

    /**
     * 打电话
     */
    public void callPhone(String phoneNumber) {
        ((BaseActivity) getActivity()).callPhone(phoneNumber);
    }

    /**
     * 发短信
     */
    public void sendSMS(String mmsContent) {
        ((BaseActivity) getActivity()).sendSMS(mmsContent);
    }
}
