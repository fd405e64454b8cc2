/*
 * Lets the user edit the channel list. myTags starts from the stored current tags, and moreTags is
 * filled in the background with recommended and hot subscription names that are not already in
 * either list. Taps and long taps move TagEntity objects between and within the two lists. Every
 * edit goes through changed(), which sets the changed flag and redraws both grids. On back, the
 * channel selected on entry is found again by name, the list is saved only if something changed,
 * and its new index is returned as selectPos.
 */
package com.elraro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.adapter.NewsTagAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.db.NewsTagManager;
import com.elraro.entity.MicroChannel;
import com.elraro.entity.TagEntity;
import com.elraro.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理：点"我的频道"里的频道删除它（推荐、本地不能删），长按把它移到最前（推荐、本地之后），
 * 点"更多频道"（编辑推荐和热门标签）里的频道订阅它。返回时保存并上传，首页频道栏随之刷新，
 * 结果 selectPos 是原来选中的频道（参数 position）现在的位置。
 */
public class MoreSubscription extends BaseActivity {

	/**
	 * The fields are final, so the lists passed to the adapters stay the same objects. Edits are
	 * made in place and followed by changed().
	 */
	private final ArrayList<TagEntity> myTags = new ArrayList<>();
	private final ArrayList<TagEntity> moreTags = new ArrayList<>();
	private NewsTagAdapter myAdapter, moreAdapter;
	/**
	 * Holds the name, not the index, of the channel selected on entry, because removals and moves
	 * shift indexes. It is null when the position extra is out of range.
	 */
	private String selectedName;
	/**
	 * Set by the first edit. While it is false, onBackPressed skips saving and broadcasting.
	 */
	private boolean changed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_subscription);
		((TextView) findViewById(R.id.tv_top_title)).setText("频道管理");
		findViewById(R.id.ibtn_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		myTags.addAll(NewsTagManager.getCurrentNewsTag(this));
		int position = getIntent().getIntExtra("position", 0);
		// Example: position 2 with five tags stores the third tag's name. Position 7 or -1 gives
		// null, and onBackPressed then returns 0.
		selectedName = position >= 0 && position < myTags.size() ? myTags.get(position).getName() : null;
		NoScrollGridView myGrid = (NoScrollGridView) findViewById(R.id.my_grid);
		NoScrollGridView moreGrid = (NoScrollGridView) findViewById(R.id.more_grid);
		myAdapter = new NewsTagAdapter(this, myTags);
		moreAdapter = new NewsTagAdapter(this, moreTags);
		myGrid.setAdapter(myAdapter);
		moreGrid.setAdapter(moreAdapter);
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TagEntity tag = myTags.get(position);
				// Category 1 tags stay where they are. Any other tag goes to the front of
				// moreTags, so it shows first there.
				if (tag.getCategory() != 1) {
					myTags.remove(position);
					moreTags.add(0, tag);
					changed();
				}
			}
		});
		myGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Moves the tag to just after the leading run of category 1 tags. Example: with
				// categories [1,1,3,3,3], first is 2, and long-pressing index 4 removes it and
				// inserts it at 2, giving the old order 0,1,4,2,3. Pressing index 2 or any
				// category 1 tag does nothing.
				int first = firstMovable();
				if (myTags.get(position).getCategory() != 1 && position > first) {
					myTags.add(first, myTags.remove(position));
					changed();
				}
				// Returns true even when nothing moved, which consumes the long press so no item
				// click follows it.
				return true;
			}
		});
		moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TagEntity tag = moreTags.remove(position);
				// A new category 3 TagEntity is appended instead of the old object, so a
				// subscribed tag always lands at the end of myTags.
				myTags.add(new TagEntity(3, tag.getName()));
				changed();
			}
		});
		// Called after the adapters exist, because the background result is applied through
		// moreAdapter.
		loadMore();
	}

	private int firstMovable() {
		int i = 0;
		// Stops at the first tag whose category is not 1. Returns the size when every tag is
		// category 1, and 0 for an empty list.
		while (i < myTags.size() && myTags.get(i).getCategory() == 1) {
			i++;
		}
		return i;
	}

	private void changed() {
		changed = true;
		myAdapter.notifyDataSetChanged();
		moreAdapter.notifyDataSetChanged();
	}

	private void loadMore() {
		new AsyncTask<Void, Void, List<String>>() {
			@Override
			protected List<String> doInBackground(Void... params) {
				List<String> names = new ArrayList<>();
				// Runs off the UI thread. Recommended titles come first, then the hot names, and a
				// null result from either call is skipped.
				List<MicroChannel> recommend = TopNewsProcess.recommendSubscription();
				if (recommend != null) {
					for (MicroChannel channel : recommend) {
						names.add(channel.getTitle());
					}
				}
				List<String> hot = TopNewsProcess.hotSubscriptionList(20, 1);
				if (hot != null) {
					names.addAll(hot);
				}
				return names;
			}

			@Override
			protected void onPostExecute(List<String> names) {
				for (String name : names) {
					// Skips names already in either list. Each added name joins moreTags before
					// the next check, so duplicates between the recommended and hot results are
					// dropped too.
					if (SearchListActivity.indexOf(myTags, name) < 0 && SearchListActivity.indexOf(moreTags, name) < 0) {
						moreTags.add(new TagEntity(3, name));
					}
				}
				moreAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	public void onBackPressed() {
		// Finds the entry channel again by name. If it was removed, indexOf gives -1 and Math.max
		// turns that into 0, the same as a null selectedName.
		int selectPos = selectedName == null ? 0 : Math.max(0, SearchListActivity.indexOf(myTags, selectedName));
		if (changed) {
			saveChannels(this, myTags, selectPos);
		}
		// The result is set before super.onBackPressed finishes the activity, and it is returned
		// even when nothing changed.
		setResult(RESULT_OK, new Intent().putExtra("selectPos", selectPos));
		super.onBackPressed();
	}

	/** 保存频道（按顺序编号）并上传，再通知首页重建频道栏 */
	static void saveChannels(Context context, List<TagEntity> tags, int selectPos) {
		// Renumbers from 0 so the saved order matches list order. This changes the caller's
		// TagEntity objects.
		for (int i = 0; i < tags.size(); i++) {
			tags.get(i).setOrderNo(i);
		}
		NewsTagManager.writeFile(context, tags);
		NewsTagManager.updateNewsTag(context);
		// Sent so the home page can rebuild its channel bar with selectPos carried in the extra.
		context.sendBroadcast(new Intent("com.elraro.refresh.tag").putExtra("selectPos", selectPos));
	}
}
