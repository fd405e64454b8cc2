/*
 * Shows each tag's name in a centered TextView built in code rather than from a layout file; a
 * recycled view is reused and only its text is reset.
 */
package com.elraro.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.entity.TagEntity;

import java.util.List;

/**
 * 标签（频道）格子：每格显示一个标签名
 */
public class NewsTagAdapter extends BaseAdapter {

	private Context context;
	private List<TagEntity> tags;

	public NewsTagAdapter(Context context, List<TagEntity> tags) {
		this.context = context;
		this.tags = tags;
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public TagEntity getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on every recycled view being one that this adapter created, and styling
		// is applied only once, at creation.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			// The padding is in raw pixels, 20 above and 20 below, and is not scaled to screen
			// density.
			tv.setPadding(0, 20, 0, 20);
			tv.setTextColor(context.getResources().getColor(R.color.news_color));
			tv.setBackgroundResource(R.color.bar_bg);
		}
		tv.setText(tags.get(position).getName());
		return tv;
	}
}
