/*
 * Binds a list of comments to rows inflated from item_news_comments, reusing recycled rows through
 * a ViewHolder kept in each row's tag. getView inflates and tags a row only when no convertView is
 * given, then bind fills in the name, the relative time and the content for the item at that
 * position.
 */
package com.elraro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.entity.NewsCommentsInfo;
import com.elraro.util.CommentsDataFormatUtil;

import java.util.List;

/**
 * 评论列表：昵称、发表时间(多久以前)和内容。
 */
public class NewsCommentsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held by reference, and getCount calls size() on it, so it must not be null.
     */
    private List<NewsCommentsInfo> mData;

    public NewsCommentsAdapter(Activity activity, List<NewsCommentsInfo> mData) {
        this.mInflater = LayoutInflater.from(activity);
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only fresh rows are inflated and tagged; a recycled row already carries its ViewHolder,
        // so findViewById runs once per row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_news_comments, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call and overwrites whatever a recycled row showed before.
        vh.bind(mData.get(position));
        return convertView;
    }

    /**
     * 评论行，MixDetailAdapter的评论行也用它。
     */
    static final class ViewHolder {
        TextView userNameTv;
        TextView timeTv;
        TextView contentTv;

        ViewHolder(View cv) {
            userNameTv = (TextView) cv.findViewById(R.id.comment_user_name);
            timeTv = (TextView) cv.findViewById(R.id.comment_time);
            contentTv = (TextView) cv.findViewById(R.id.comment_content);
        }

        void bind(NewsCommentsInfo info) {
            userNameTv.setText(info.getNickName());
            // 时间格式不对时getFormat返回null，显示为空
            String time = info.getDate() == null ? null : CommentsDataFormatUtil.getFormat(info.getDate());
            timeTv.setText(time == null ? "" : time);
            contentTv.setText(info.getContent());
        }
    }
}
