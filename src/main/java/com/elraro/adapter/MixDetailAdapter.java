/*
 * BaseAdapter that flattens a list of NewsTypeModel groups into rows. A group with a non-empty
 * title adds a title row, followed by one row per item. Positions are resolved by walking the
 * groups in order, and each row's type is chosen from the class of its item. News rows mark
 * themselves read and open the next detail through DetailFramentCall. Comment rows open
 * NewsCommentsActivity with the stored rid and index.
 */
package com.elraro.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.entity.JokeInfo;
import com.elraro.entity.ListItemInfo;
import com.elraro.entity.NewsCommentsInfo;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.NewsTypeModel;
import com.elraro.ui.BaseDetailFragment;
import com.elraro.ui.NewsCommentsActivity;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.NewsApplication;

import java.util.List;

/**
 * 详情页正文下面的列表：按分组(相关资讯、热门视频、评论...)依次显示，每组一个标题行，
 * 后面是该组的新闻(ListItemInfo)或评论(NewsCommentsInfo)。
 */
public class MixDetailAdapter extends BaseAdapter {
    /**
     * These type values must stay within 0..2 to match the getViewTypeCount of 3.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_NEWS = 1;
    private static final int TYPE_COMMENT = 2;
    private Context c;
    private LayoutInflater mInflater;
    private List<NewsTypeModel> newsTypeModelsList;
    /* 当前详情的id和index，点评论时打开它的评论列表 */
    private String rid;
    /**
     * Sent to NewsCommentsActivity as the index extra; it is null when the adapter was built from
     * a null ListItemInfo.
     */
    private String index;
    private BaseDetailFragment.DetailFramentCall mDetailFramentCall;

    public MixDetailAdapter(Context c, List<NewsTypeModel> newsTypeModelsList, NewsInfo newsInfo) {
        // newsInfo must not be null, because its id and index are read here.
        this(c, newsTypeModelsList, newsInfo.getId(), newsInfo.getIndex());
    }

    public MixDetailAdapter(Context c, List<NewsTypeModel> newsTypeModelsList, ListItemInfo listItemInfo) {
        // A null ListItemInfo is accepted and leaves both rid and index null.
        this(c, newsTypeModelsList, listItemInfo == null ? null : listItemInfo.getId(), listItemInfo == null ? null : listItemInfo.getIndex());
    }

    public MixDetailAdapter(Context c, List<NewsTypeModel> newsTypeModelsList, JokeInfo jokeInfo) {
        // 段子的评论按nnews取
        this(c, newsTypeModelsList, jokeInfo.getId(), "nnews");
    }

    private MixDetailAdapter(Context c, List<NewsTypeModel> newsTypeModelsList, String rid, String index) {
        this.c = c;
        this.mInflater = LayoutInflater.from(c);
        this.newsTypeModelsList = newsTypeModelsList;
        this.rid = rid;
        this.index = index;
    }

    /**
     * 点击相关新闻时交给详情页打开下一页。
     */
    public void setmDetailFramentCall(BaseDetailFragment.DetailFramentCall mDetailFramentCall) {
        this.mDetailFramentCall = mDetailFramentCall;
    }

    /**
     * 已读的新闻标题变灰，回到页面时重新绑定。
     */
    public void refreshColor() {
        // Rebinding is enough because bindNews reads isRead on every bind.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (NewsTypeModel model : newsTypeModelsList) {
            // A group whose title is null or empty adds no title row.
            if (!TextUtils.isEmpty(model.getTitle())) {
                count++;
            }
            // getItems must not return null. Example: the groups (相关资讯, 3 items) and (untitled, 2
            // items) give 1 + 3 + 2 = 6 rows.
            count += model.getItems().size();
        }
        return count;
    }

    /**
     * 分组标题返回标题字符串，其余返回该行的新闻或评论。
     */
    @Override
    public Object getItem(int position) {
        for (NewsTypeModel model : newsTypeModelsList) {
            if (!TextUtils.isEmpty(model.getTitle())) {
                // Example with the groups above: position 0 is 相关资讯 and 1..3 are its items.
                // Position 4 loses 1 for the title, then 3 for the items, becomes 0, and returns
                // the untitled group's first item.
                if (position == 0) {
                    return model.getTitle();
                }
                position--;
            }
            List<?> items = model.getItems();
            if (position < items.size()) {
                return items.get(position);
            }
            position -= items.size();
        }
        // Reached only for positions past the end.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof ListItemInfo) {
            return TYPE_NEWS;
        } else if (item instanceof NewsCommentsInfo) {
            return TYPE_COMMENT;
        }
        // Anything that is not a news or comment item is treated as a title row, including the
        // title strings and the null returned past the end.
        return TYPE_TITLE;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows cannot be clicked.
        return getItemViewType(position) != TYPE_TITLE;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        Object item = getItem(position);
        switch (getItemViewType(position)) {
            case TYPE_NEWS:// 相关新闻
                NewsViewHolder nvh;
                // ListView only passes back a convertView made for the same view type, so the tag
                // holds this type's holder.
                if (cv == null) {
                    cv = mInflater.inflate(R.layout.item_detail_news, parent, false);
                    nvh = new NewsViewHolder();
                    nvh.titleTv = (TextView) cv.findViewById(R.id.detail_news_title);
                    nvh.siteTv = (TextView) cv.findViewById(R.id.detail_news_site);
                    nvh.image = (ImageView) cv.findViewById(R.id.detail_news_image);
                    cv.setTag(nvh);
                } else {
                    nvh = (NewsViewHolder) cv.getTag();
                }
                bindNews(cv, nvh, (ListItemInfo) item);
                break;
            case TYPE_COMMENT:// 评论
                NewsCommentsAdapter.ViewHolder cvh;
                if (cv == null) {
                    cv = mInflater.inflate(R.layout.item_news_comments, parent, false);
                    // Binding is delegated to NewsCommentsAdapter.ViewHolder.
                    cvh = new NewsCommentsAdapter.ViewHolder(cv);
                    cv.setTag(cvh);
                } else {
                    cvh = (NewsCommentsAdapter.ViewHolder) cv.getTag();
                }
                cvh.bind((NewsCommentsInfo) item);
                // Every comment row opens the comment list of the whole detail, using rid and
                // index, not a view of that single comment.
                cv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 打开全部评论
                        Intent intent = new Intent(c, NewsCommentsActivity.class);
                        intent.putExtra("rid", rid);
                        intent.putExtra("index", index);
                        c.startActivity(intent);
                    }
                });
                break;
            default:// 分组标题
                // Title rows keep no holder; the text view is looked up again on every bind.
                if (cv == null) {
                    cv = mInflater.inflate(R.layout.item_detail_type_title, parent, false);
                }
                ((TextView) cv.findViewById(R.id.detail_type_title)).setText((String) item);
                break;
        }
        return cv;
    }

    private void bindNews(View cv, NewsViewHolder vh, final ListItemInfo itemInfo) {
        vh.titleTv.setText(itemInfo.getTitle());
        // Read news uses newsite_gary and unread news uses news_color, which is why refreshColor
        // only needs to rebind.
        vh.titleTv.setTextColor(c.getResources().getColor(itemInfo.isRead() ? R.color.newsite_gary : R.color.news_color));
        vh.siteTv.setText(itemInfo.getSite());
        String[] imgSids = itemInfo.getImgSids();
        // 无图或设置了不显示图片时隐藏
        if (NewsApplication.isShowNewsImg && imgSids != null && imgSids.length > 0 && !TextUtils.isEmpty(imgSids[0])) {
            vh.image.setVisibility(View.VISIBLE);
            AsynImageLoader.showImageAsyn(vh.image, imgSids[0], R.drawable.nopic);
        } else {
            vh.image.setVisibility(View.GONE);
        }
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked read and rebound before the hand-off, so the title is grey on return.
                // Without a DetailFramentCall, a tap only marks the item read.
                itemInfo.setRead(true);
                notifyDataSetChanged();
                if (mDetailFramentCall != null) {
                    mDetailFramentCall.onMoreDetailPCall(itemInfo);
                }
            }
        });
    }

    private final class NewsViewHolder {
        TextView titleTv;
        TextView siteTv;
        ImageView image;
    }
}
