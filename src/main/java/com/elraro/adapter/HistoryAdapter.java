/*
 * BaseAdapter over a caller-owned list of strings. It inflates item_search_history rows and reuses
 * them through a ViewHolder kept in the view's tag. It picks the history or tip icon by type, and
 * writes a row's text into the given EditText when that row's arrow is tapped.
 */
package com.elraro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.R;

import java.util.List;

/**
 * 搜索历史(type 1)和搜索提示(type 2)列表。行尾的箭头把该行文字填入搜索框。
 */
public class HistoryAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> mData;
    private int type;
    private EditText editText;

    /**
     * Any type other than 1 gets the tip icon.
     */
    public HistoryAdapter(Context context, List<String> mData, int type, EditText editText) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = mData;
        this.type = type;
        this.editText = editText;
    }

    @Override
    public int getCount() {
        // mData must not be null.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // New rows look up their three views once and keep them in the tag; recycled rows read
        // them back from it.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search_history, parent, false);
            vh = new ViewHolder();
            vh.iconIv = (ImageView) convertView.findViewById(R.id.search_item_icon);
            vh.textTv = (TextView) convertView.findViewById(R.id.search_item_text);
            vh.fillIv = (ImageView) convertView.findViewById(R.id.search_item_fill);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final String str = mData.get(position);
        // 历史记录和提示用不同的图标
        vh.iconIv.setImageResource(type == 1 ? R.drawable.ic_search_history : R.drawable.ic_search_tip);
        vh.textTv.setText(str);
        // A fresh listener is set on every bind, so a recycled row fills in its current text and
        // not the text it showed before.
        vh.fillIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 填入搜索框，光标移到末尾
                editText.setText(str);
                editText.setSelection(str.length());
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        ImageView iconIv;
        TextView textTv;
        ImageView fillIv;
    }
}
