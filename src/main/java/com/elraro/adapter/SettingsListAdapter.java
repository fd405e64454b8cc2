/*
 * Builds settings rows for SettingsActivity, inflating a new row per position. Positions are
 * fixed: row 0 shows the ic_more icon, and row 4 shows a SlipButton tied to JPush. That button
 * stores the user's choice under the "push_notification" preference, and the rest of the row text
 * comes from the item.
 */
package com.elraro.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elraro.R;
import com.elraro.activity.SettingsActivity;
import com.elraro.util.SharedPreferencesUtils;
import com.elraro.view.SlipButton;

import java.util.LinkedList;

/**
 * 功能说明：设置列表适配器
 *  
 */
public class SettingsListAdapter extends BaseAdapter {

	private LinkedList<SettingsItem> mData;
	private SettingsActivity mActivity;

	public SettingsListAdapter(SettingsActivity activity,
			LinkedList<SettingsItem> data) {
		mActivity = activity;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return (mData == null) ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SettingsItem item = mData.get(position);
		View holder = LayoutInflater.from(mActivity).inflate(
				R.layout.list_settings_item, null);
		TextView textView = ViewHolder.getView(holder, R.id.tv_text);
		final SlipButton slipButton = (SlipButton)holder.findViewById(R.id.splitbutton);
		ImageView icoImageView = (ImageView) holder.findViewById(R.id.ico);
		if(position == 0) {
            icoImageView.setImageResource(R.drawable.ic_more);
			icoImageView.setVisibility(View.VISIBLE);
		}
		if(position == 4) {
			slipButton.setVisibility(View.VISIBLE);
			icoImageView.setVisibility(View.GONE);
			String flag =SharedPreferencesUtils.getSharedPref(mActivity, "push_notification");
			// An unset preference counts as on, so push shows as enabled until the user turns it
			// off.
			if(TextUtils.isEmpty(flag) || "true".equals(flag)){
				slipButton.setCheck(true);
			}
		    slipButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
				@Override
				public void OnChanged(boolean CheckState) {
					// Turning the button on resumes JPush and turning it off stops it. The choice
					// is saved as the string "true" or "false", which is exactly what the check
					// above reads back.
					if(CheckState){
						JPushInterface.resumePush(mActivity);
						SharedPreferencesUtils.setSharedPref(mActivity, "push_notification", "true");
					}else{
						JPushInterface.stopPush(mActivity);
						SharedPreferencesUtils.setSharedPref(mActivity, "push_notification", "false");
					}
				}
			});
		}
		textView.setText(item.text);
		return holder;
	}

	
	/**
	 * Plain row data; getView displays only text.
	 */
	public static class SettingsItem {
		public int icon;
		public String text;
	}
}
