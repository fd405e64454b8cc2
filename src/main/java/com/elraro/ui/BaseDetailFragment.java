/*
 * Base class for detail fragments. It keeps the callback for opening another news item and hands
 * it to a MixDetailAdapter. Dialogs, calls, SMS and record upload go to the host by casting it to
 * BaseActivity, so the fragment must be attached to one or these methods throw ClassCastException.
 */
package com.elraro.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.elraro.adapter.MixDetailAdapter;
import com.elraro.entity.ListItemInfo;

/**
 * 详情页 fragment 基类，提示、电话、短信和浏览记录上传交给宿主 BaseActivity 处理
 */
public class BaseDetailFragment extends Fragment {

    /** 点击详情页里的更多新闻时回调，由宿主在当前详情页后追加一页 */
    protected DetailFramentCall mDetailFramentCall;

    public void setmDetailFramentCall(DetailFramentCall mDetailFramentCall) {
        this.mDetailFramentCall = mDetailFramentCall;
    }

    /**
     * 把更多新闻的回调交给详情列表的适配器
     */
    public void bDetailMoreCall(MixDetailAdapter mixDetailAdapter) {
        // Passes the field's current value, so setmDetailFramentCall must run first or the adapter
        // gets null.
        mixDetailAdapter.setmDetailFramentCall(mDetailFramentCall);
    }

    /**
     * 分享用的图片：新闻的第一张图，没有图时为空串
     */
    public String getShareImg(ListItemInfo listItemInfo) {
        String[] imgSids = listItemInfo.getImgSids();
        if (imgSids != null && imgSids.length > 0) {
            // Uses the first list thumbnail from imgSids, not a body image; both a null and an
            // empty array give "".
            return imgSids[0];
        }
        return "";
    }

    /**
     * 显示提示对话框，2秒后关闭
     */
    public void DialogShow(Activity activity, String tipcontext) {
        ((BaseActivity) activity).DialogShow(activity, tipcontext);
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

    /**
     * 上传本地记录的浏览数据，并清空本地记录
     */
    public void getRecordeUaPost(long recordStartTime, long recordEndTime) {
        ((BaseActivity) getActivity()).getRecordeUaPost(recordStartTime, recordEndTime);
    }

    public interface DetailFramentCall {
        /** 打开详情页里点击的新闻 */
        void onMoreDetailPCall(ListItemInfo newsItemInfo);
    }
}
