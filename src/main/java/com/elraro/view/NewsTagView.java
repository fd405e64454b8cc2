/*
 * Builds a grid of tag chips for one news item. The constructor inflates the layout once and finds
 * the grid. getGridView then turns each of the item's tags into a TagEntity with id 0, binds them
 * through NewsTagAdapter and returns the inflated root.
 */
package com.elraro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.elraro.R;
import com.elraro.adapter.NewsTagAdapter;
import com.elraro.entity.NewsInfo;
import com.elraro.entity.TagEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @title: NewsTagView
 * @description: 快讯标签
 */
public class NewsTagView {
	/**
	 * This is a field, so each getGridView call appends its tags to those added by earlier calls
	 * on the same instance.
	 */
	private List<TagEntity> channelList = new ArrayList<TagEntity>();
	/* 标签频道布局 */
	private View convertView;
	private NoScrollGridView noScrollGridView;
	private Context context;
	public NewsTagView(Context context) {
		this.context = context;
		initView();
	}

	private void initView() {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.news_tagview, null);
		}
		noScrollGridView = (NoScrollGridView) convertView.findViewById(R.id.fl_gridview);
	}

	public View getGridView(final NewsInfo newsInfo) {
		if (newsInfo != null) {
			if(newsInfo.getJianTags().length>0) {
				for (int i = 0; i < newsInfo.getJianTags().length; i++) {
					TagEntity tagEntity = new TagEntity(0, newsInfo.getJianTags()[i].toString());
					channelList.add(tagEntity);
				}
			}
		}
		NewsTagAdapter newsTagAdapter = new NewsTagAdapter(context,channelList);
		noScrollGridView.setAdapter(newsTagAdapter);
		/* GridItem 中的onItemClick */
		noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// The same root view is returned on every call, so callers share one view per instance.
		return convertView;
	}

}
