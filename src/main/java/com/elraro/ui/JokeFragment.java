/*
 * Joke channel built on NewsFragment: createAdapter supplies a ListViewAdapter over the inherited
 * newsData, and fetch turns one page of hot jokes into list items keyed by joke id with the joke
 * as payload.
 */
package com.elraro.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import com.elraro.adapter.ListViewAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.JokeInfo;
import com.elraro.entity.ListItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 段子频道：热门文字段子，每行可以顶
 */
public class JokeFragment extends NewsFragment {

	@Override
	protected BaseAdapter createAdapter() {
		return new ListViewAdapter(getActivity(), newsData, false, 0, false, false);
	}

	@Override
	protected List<ListItemInfo> fetch(Context context, int page) {
		List<ListItemInfo> items = new ArrayList<>();
		List<JokeInfo> jokes = TopNewsProcess.getHotJokeList(page, COUNT);
		// A null server result yields an empty list rather than null.
		if (jokes != null) {
			for (JokeInfo joke : jokes) {
				ListItemInfo item = new ListItemInfo();
				item.setId(joke.getId());
				item.setObject(joke);
				items.add(item);
			}
		}
		return items;
	}
}
