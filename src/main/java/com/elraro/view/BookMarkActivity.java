/*
 * Shows a two-page screen of saved bookmarks and browsing history, both read from the SQLite
 * database "book_DB" (tables book and book_history). onCreate measures the screen and binds the
 * views. initData then builds a ListView of bookmarks and an ExpandableListView of history split
 * into three day groups, and hands both to a ViewPager. Long-pressing a row opens a popup whose
 * buttons all route to itemsOnClick. That handler picks its target by mCurrentPosition, the
 * selected page: the id and URL saved by the long-press on page 0, or HistoryListViewAdapter's
 * static fields on page 1. Database helpers open a fresh connection per call and close it when
 * done.
 */
package com.elraro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.activity.BaseActivity;
import com.elraro.adapter.HistoryListViewAdapter;
import com.elraro.db.DatabaseHelper;
import com.elraro.model.ExpandListViewItem;
import com.elraro.model.ListviewItemInfo;
import com.elraro.model.NavigatorItemInfo;
import com.elraro.util.ActivityUtils;
import com.elraro.util.MyDialog;
import com.elraro.util.SearchApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 书签与历史
 */
public class BookMarkActivity extends BaseActivity {
	/** 书签TAB */
	private TextView mBookmarkTabTextView;

	/** 历史TAB */
	private TextView mHistoryTabTextView;

	/** 编辑 按钮 */
	private Button mBtnEdit;

	/** 返回 按钮 */
	private ImageButton mIBtnBack;

	/** ViewPager */
	private ViewPager mViewPager;

	/** nav_move_line */
	private TextView nav_move_line;

	/** 导航条平移动画 */
	private TranslateAnimation animation;

	private int basicLenth_one;
	/**
	 * Half the screen width in pixels, set by initMoveLine; the tab underline slides by this
	 * distance between the two tabs.
	 */
	private int basicLenth;

	/**
	 * Bookmark rows, newest first; BookMarkListViewAdapter reads this field on every call, so
	 * reassigning it and notifying refreshes the list.
	 */
	private List<ListviewItemInfo> bookMarkListInfo;

	private List<ListviewItemInfo> historyListInfo;
	private BookMarkListViewAdapter bookListViewAdapter;

	/**
	 * Shared connection slot reused by most database methods; each one assigns a new connection
	 * here and closes it before finishing.
	 */
	private SQLiteDatabase sqLiteDatabase = null;

	private DeleteBookHistory deleteBookHistory;
	private BookHistoryPop bookHistoryPop;
	/**
	 * Id of the bookmark row last long-pressed; delete_mark uses it on page 0.
	 */
	private int contextId;
	/**
	 * URL of the bookmark row last long-pressed, used by the popup's open-in-window and copy
	 * actions on page 0.
	 */
	private String descriptionUrl;

	/**
	 * One entry per history group, index-aligned with group1Name; rebuilt in place after history
	 * deletions.
	 */
	private List<ExpandListViewItem> expandListViewItemList = new ArrayList<ExpandListViewItem>();
	private HistoryListViewAdapter historyAdapter;
	private ExpandableListView historyExpandListView;
	/**
	 * Group index i is passed as infoTime to the filtering getDetailList, so index 0 holds day gap
	 * 0, index 1 gap 1 and index 2 gap of two or more.
	 */
	private String group1Name[] = { "今天", "昨天", "两天前"};
	private ListView boomarkListView;
	/**
	 * Selected ViewPager page: 0 for bookmarks, 1 for history; updated only after changeTopNav
	 * runs.
	 */
	private int mCurrentPosition;
	private String title;
	/**
	 * Group re-expanded after the history adapter is rebuilt.
	 */
	public static int groupPostion = 0;

	/**
	 * 跳转至此Activity.
	 */
	public static void actionBookmark(Activity activity) {
		Intent intent = new Intent(activity, BookMarkActivity.class);
		// The intent is handed to ActivityUtils rather than started directly here.
		ActivityUtils.leftIN_rightOUT_Transition(activity, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.getInstance().setFullScreenOrientation(this);
		setContentView(R.layout.activity_bookmark_history);

		// Must run before any tab switch, since changeTopNav builds its animation from basicLenth.
		initMoveLine();

		// Views must be bound before initData, which sets the adapter on mViewPager, and before
		// setListener, which attaches to the buttons and tabs.
		initView();

		initData();

		setListener();
	}

	/**
	 * 设置监听器.
	 */
	private void setListener() {
		// A single listener instance serves all four controls and dispatches by view id.
		OnClickListenerImpl onClickListenerImpl = new OnClickListenerImpl();

		mBtnEdit.setOnClickListener(onClickListenerImpl);
		mIBtnBack.setOnClickListener(onClickListenerImpl);
		mBookmarkTabTextView.setOnClickListener(onClickListenerImpl);
		mHistoryTabTextView.setOnClickListener(onClickListenerImpl);
	}

	// ViewList for ViewPager
	private List<View> viewList;

	/**
	 * 初始化数据.
	 */
	private void initData() {
		// Insertion order fixes the page indices: bookmarks first (0), history second (1), which
		// mCurrentPosition and the tab handlers rely on.
		viewList = new ArrayList<View>();

		String bookMarksString = "select * from book order by id desc";

		Drawable mDrawable = getResources().getDrawable(R.drawable.drawable_listview_divider);
		int mDividerHeight = (int) getResources().getDimension(R.dimen.dimen_listview_divider_height);

		boomarkListView = new ListView(this);
		boomarkListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// A fully transparent cache hint keeps the list from painting a solid background behind
		// rows while scrolling.
		boomarkListView.setCacheColorHint(Color.parseColor("#00000000"));
		boomarkListView.setDivider(mDrawable);
		boomarkListView.setDividerHeight(mDividerHeight);

		bookMarkListInfo = getDetailList(bookMarksString);

		bookListViewAdapter = new BookMarkListViewAdapter(this);
		boomarkListView.setAdapter(bookListViewAdapter);

		viewList.add(boomarkListView);

		if (null == bookMarkListInfo || bookMarkListInfo.size() == 0) {
			Toast.makeText(this, "没有记录", Toast.LENGTH_SHORT).show();
		}

		String selectHistoryUrls = "select * from book_history order by id desc";

		historyExpandListView = new ExpandableListView(this);
		historyExpandListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		historyExpandListView.setCacheColorHint(Color.parseColor("#00000000"));
		historyExpandListView.setDivider(mDrawable);
		historyExpandListView.setDividerHeight(mDividerHeight);


		// The full history query runs once per group, and each pass keeps only rows whose day gap
		// fits group i. A row with gap 0, 1 or 2+ lands in exactly one group; a negative gap lands
		// in none.
		for (int i = 0; i < group1Name.length; i++) {
			historyListInfo = getDetailList(selectHistoryUrls, new Date(),i
					);
			ExpandListViewItem expandListViewItem = new ExpandListViewItem();
			expandListViewItem.setGroupName(group1Name[i]);
			expandListViewItem.setTagDetail(historyListInfo);
			expandListViewItemList.add(expandListViewItem);
		}
		// itemsOnClick is passed so history popups share the activity's button handler.
		historyAdapter = new HistoryListViewAdapter(this, expandListViewItemList, itemsOnClick);

		historyExpandListView.setAdapter(historyAdapter);
		historyExpandListView.setGroupIndicator(null);
		// The "today" group starts open.
		historyExpandListView.expandGroup(0);

		historyExpandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {

				// Accordion behaviour: opening one group collapses the other two, so at most one
				// is open; 0..2 matches the three entries of group1Name.
				for (int i = 0; i <= 2; i++) {
					if (groupPosition != i) {
						historyExpandListView.collapseGroup(i);
					}
				}
			}
		});

		viewList.add(historyExpandListView);

		// PagerAdapter
		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Identity comparison works because instantiateItem returns the very view it
				// added.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is only detached; it stays in viewList so instantiateItem can add it
				// again later.
				container.removeView(viewList.get(position));
			}

			/**
			 * PagerAdapter 刷新.
			 */
			@Override
			public int getItemPosition(Object object) {

				// The default result is POSITION_UNCHANGED, so pages are never recreated; list
				// contents refresh through their own adapters instead.
				return super.getItemPosition(object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewList.get(position));
				return viewList.get(position);
			}
		};

		mViewPager.setAdapter(pagerAdapter);
	}

	/**
	 * 初始化View.
	 */

	private void initView() {
		mBtnEdit = (Button) findViewById(R.id.btn_edit);

		mIBtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		mViewPager = (ViewPager) findViewById(R.id.bookMark_history);
		// The page listener is registered here, before initData sets the adapter.
		mViewPager.setOnPageChangeListener(new OnPageChangeListenerImpl());

		mBookmarkTabTextView = (TextView) findViewById(R.id.bookmark_tab);

		mHistoryTabTextView = (TextView) findViewById(R.id.histoty_tab);

		nav_move_line = (TextView) findViewById(R.id.nav_move_line);

	}

	/**
	 * 从数据库获取书签列表
	 */
	private List<ListviewItemInfo> getBookList() {
		// Reads the same columns as getDetailList(String) but through a local connection instead
		// of the shared field.
		List<ListviewItemInfo> list = new ArrayList<ListviewItemInfo>();

		String sql = "select * from book order by id desc";
		DatabaseHelper helper = new DatabaseHelper(this, "book_DB");
		SQLiteDatabase db = helper.getReadableDatabase();

		try {
			Cursor cursor = db.rawQuery(sql, new String[] {});
			while (cursor.moveToNext()) {
				ListviewItemInfo bookMarkVO = new ListviewItemInfo();

				bookMarkVO.setId(cursor.getInt(cursor.getColumnIndex("id")));
				bookMarkVO.setUriDescription(cursor.getString(cursor.getColumnIndex("uriDescription")));
				bookMarkVO.setUri(cursor.getString(cursor.getColumnIndex("uri")));

				list.add(bookMarkVO);
			}
			cursor.close();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// The connection closes even when the query throws, and the caller then gets whatever
			// rows were read so far.
			db.close();
		}
		return list;
	}

	/**
	 * Id is appended to the SQL text, so a null Id gives "id = null", which matches no row.
	 */
	private void deleteBookMark(Integer Id) {
		sqLiteDatabase = new DatabaseHelper(this, "book_DB").getWritableDatabase();
		String sql = "delete from book where id = " + Id;
		sqLiteDatabase.execSQL(sql);
		sqLiteDatabase.close();
	}

	/**
	 * Removes every bookmark row in one statement.
	 */
	private void deleteBookMarkAll() {
		sqLiteDatabase = new DatabaseHelper(this, "book_DB").getWritableDatabase();
		String sql = "delete from book";
		sqLiteDatabase.execSQL(sql);
		sqLiteDatabase.close();
	}

	/**
	 * Removes a single history row by id, built the same way as the bookmark delete.
	 */
	private void deleteHistory(Integer historyId) {

		sqLiteDatabase = new DatabaseHelper(this, "book_DB").getWritableDatabase();
		String sql = "delete from book_history where id =" + historyId;
		sqLiteDatabase.execSQL(sql);
		sqLiteDatabase.close();

	}

	/**
	 * Reloads from the database, then notifies; the adapter picks up the new list because it reads
	 * the field, not a copy.
	 */
	private void refreshListView() {

		bookMarkListInfo = getBookList();

		bookListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Row adapter over the activity's bookMarkListInfo field; rows open the URL on tap and show
	 * the action popup on long-press.
	 */
	public class BookMarkListViewAdapter extends BaseAdapter {
		private View listContentView = null;
		private TextView booktitle = null;
		private TextView bookurl = null;

		private Context context;

		public BookMarkListViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			Log.e("test", "getCount" + bookMarkListInfo.size());
			return bookMarkListInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return bookMarkListInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position is used as the item id; the database id stays inside the
			// ListviewItemInfo.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row is inflated on every call, so the listeners below always capture this
			// position's item.
			listContentView = LayoutInflater.from(context).inflate(R.layout.book_list_content, null);

			final ListviewItemInfo item = bookMarkListInfo.get(position);

			booktitle = (TextView) listContentView.findViewById(R.id.booktitle);

			bookurl = (TextView) listContentView.findViewById(R.id.bookurl);

			listContentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					String Url = item.getUri();

					// A stored value without "http" anywhere gets the scheme prepended; one
					// starting with https is left as is because it contains "http".
					if (!item.getUri().contains("http")) {
						Url = "http://" + Url;
					}

					WebViewActivity.actionWebView(BookMarkActivity.this, SearchApplication.mIndex, Url);
				}
			});

			listContentView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {

					// The pressed row's id, title and URL are stored in activity fields before the
					// popup shows, and itemsOnClick reads them when a popup button is tapped.
					bookHistoryPop = new BookHistoryPop(BookMarkActivity.this, itemsOnClick, false);
					contextId = item.getId();
					title = item.getUriDescription();
					descriptionUrl = item.getUri();
					bookHistoryPop.showAtLocation((View) findViewById(R.id.bookLayout_relat), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

					// Returning true consumes the long-press so the tap listener does not also
					// open the page.
					return true;
				}
			});

			booktitle.setText(item.getUriDescription());
			bookurl.setText(item.getUri());
			return listContentView;
		}
	}

	/**
	 * 删除全部历史记录
	 */

	private void deleteBookMark() {

		// Takes no id and targets book_history rather than book.
		sqLiteDatabase = new DatabaseHelper(this, "book_DB").getWritableDatabase();
		String deleteBookMark = "delete from book_history";

		sqLiteDatabase.execSQL(deleteBookMark);
		sqLiteDatabase.close();
	}

	/**
	 * A bookmark counts as a duplicate only when both uri and uriDescription match, so the same
	 * URL under a different title is inserted again.
	 */
	public void saveBookmarkInSqlite(String url, String title) {

		sqLiteDatabase = new DatabaseHelper(this, "book_DB").getReadableDatabase();
		String sql = "select count(id) as ids from book where uri = ? and uriDescription=?";
		Cursor c = sqLiteDatabase.rawQuery(sql, new String[] { url, title });
		Integer ids = 0;
		// The count query yields a single row; the loop leaves ids at 0 if no row comes back.
		while (c.moveToNext()) {
			ids = c.getInt(c.getColumnIndex("ids"));
		}
		c.close();

		// The read connection is closed before a writable one is opened for the insert.
		sqLiteDatabase.close();

		if (ids <= 0) {

			sqLiteDatabase = new DatabaseHelper(this, "book_DB").getWritableDatabase();

			try {
				// If execSQL throws SQLException, setTransactionSuccessful and the success toast
				// are skipped, and endTransaction rolls the insert back.
				sqLiteDatabase.beginTransaction();

				sql = "insert into book (uriDescription,uri) values (?, ?)";
				sqLiteDatabase.execSQL(sql, new Object[] { title, url });

				sqLiteDatabase.setTransactionSuccessful();

				Toast.makeText(this, R.string.save_book_prompt_success, Toast.LENGTH_SHORT).show();

			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				sqLiteDatabase.endTransaction();

				sqLiteDatabase.close();
			}

		} else {
			Toast.makeText(this, R.string.save_book_prompt, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 按SQL查询记录列表
	 */

	private List<ListviewItemInfo> getDetailList(String sql) {

		// Works for any query returning id, uri and uriDescription columns; it is used for both
		// bookmarks and unfiltered history.
		List<ListviewItemInfo> list = new ArrayList<ListviewItemInfo>();

		sqLiteDatabase = new DatabaseHelper(this, "book_DB").getReadableDatabase();

		try {

			Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {});

			while (cursor.moveToNext()) {

				ListviewItemInfo detailItemInfo = new ListviewItemInfo();
				detailItemInfo.setUriDescription(cursor.getString(cursor.getColumnIndex("uriDescription")));
				detailItemInfo.setUri(cursor.getString(cursor.getColumnIndex("uri")));
				detailItemInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));

				list.add(detailItemInfo);

			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.close();
		}

		return list;

	}

	/**
	 * infoTime picks the bucket: 0 keeps day gap 0, 1 keeps gap 1, and any other value keeps gap 2
	 * or more. For example, a visit stamped at 23:50 yesterday and checked at 00:10 today has gap
	 * 1, so it goes to group 1 although only 20 minutes passed.
	 */
	private List<ListviewItemInfo> getDetailList(String sql, Date currentTime, int infoTime) {
		List<ListviewItemInfo> list = new ArrayList<ListviewItemInfo>();

		sqLiteDatabase = new DatabaseHelper(this, "book_DB").getReadableDatabase();
		try {

			Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {});

			while (cursor.moveToNext()) {
				ListviewItemInfo detailItemInfo = new ListviewItemInfo();
				detailItemInfo.setUriDescription(cursor.getString(cursor.getColumnIndex("uriDescription")));
				detailItemInfo.setUri(cursor.getString(cursor.getColumnIndex("uri")));
				detailItemInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));

				Calendar infoDate = Calendar.getInstance();

				// startTime is read as epoch milliseconds.
				infoDate.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("startTime")));

				if(infoTime == 0){
					if(daysBetween(infoDate.getTime(),currentTime) >= infoTime &&daysBetween(infoDate.getTime(),currentTime) < 1 )
								{
									list.add(detailItemInfo);
								}
					}
					else if(infoTime == 1){
						if(daysBetween(infoDate.getTime(),currentTime) >= 1 &&daysBetween(infoDate.getTime(),currentTime    ) < 2 )
									{
										list.add(detailItemInfo);
									}
							}
					else {
						if(daysBetween(infoDate.getTime(),currentTime) >= 2 )
									{
										list.add(detailItemInfo);
									
								}
				
					} 

			}

			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.close();
		}

		return list;
	}

	/**
	 * Counts calendar-day boundaries from smdate to bdate, positive when bdate is later.
	 * Formatting to yyyy-MM-dd and parsing back drops the time of day, so both values become local
	 * midnight.
	 */
	public static int daysBetween(Date smdate, Date bdate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		smdate = sdf.parse(sdf.format(smdate));
		bdate = sdf.parse(sdf.format(bdate));
		Calendar cal = Calendar.getInstance();
		cal.setTime(smdate);
		long time1 = cal.getTimeInMillis();
		cal.setTime(bdate);
		// Rounding rather than truncating absorbs a 23- or 25-hour day across a daylight-saving
		// change: 23 hours gives 0.958 days, which rounds to 1.
		long time2 = cal.getTimeInMillis();
		// The millisecond gap divided by 86,400,000 and rounded to whole days.
		long between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));

		return Integer.parseInt(String.valueOf(between_days));
	}

	/**
	 * Shared handler for the bookmark popup, the history popup and the clear-all popup. Whichever
	 * popup is open gets dismissed first. Page 0 acts on this activity's fields; page 1 acts on
	 * HistoryListViewAdapter's static descriptionUrl, title and contextId.
	 */
	public View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (bookHistoryPop != null) {
				bookHistoryPop.dismiss();
			}
			if (HistoryListViewAdapter.bookHistoryPop != null) {
				HistoryListViewAdapter.bookHistoryPop.dismiss();
			}
			switch (v.getId()) {
			case R.id.new_win:
				// The URL is first passed to the shared popup window's newWindow and then also
				// opened in WebViewActivity.
				SearchApplication.myPopWin.newWindow("新窗口", mCurrentPosition == 1 ? HistoryListViewAdapter.descriptionUrl : descriptionUrl);
				if (mCurrentPosition == 0) {
					WebViewActivity.actionWebView(BookMarkActivity.this, SearchApplication.mIndex, descriptionUrl);

				} else if (mCurrentPosition == 1) {
					WebViewActivity.actionWebView(BookMarkActivity.this, SearchApplication.mIndex,
							HistoryListViewAdapter.descriptionUrl);

				}
				break;

			case R.id.copy_link:
				if (bookHistoryPop != null) {
					bookHistoryPop.dismiss();
				}

				// Uses the android.text ClipboardManager, whose setText replaces the clip with
				// plain text.
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

				if (mCurrentPosition == 0) {
					cm.setText(descriptionUrl);

				} else if (mCurrentPosition == 1) {
					cm.setText(HistoryListViewAdapter.descriptionUrl);

				}

				final MyDialog myDialog = new MyDialog(BookMarkActivity.this, "复制成功");
				myDialog.showDialog();

				// The confirmation closes after 500 ms; any exception from the dismissal is
				// swallowed.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							myDialog.dismissDialg();
						} catch (Exception e) {
						}
					}
				}, 500);

				break;

			case R.id.insert_bookmark:

				// Reads the history adapter's static URL and title whatever the page, and checks
				// for duplicates by URL only.
				bookMarkInSqlite(HistoryListViewAdapter.descriptionUrl, HistoryListViewAdapter.title, true);

				break;

			case R.id.delete_mark:

				if (mCurrentPosition == 0) {
					deleteBookMark(contextId);
					refreshListView();

				} else if (mCurrentPosition == 1) {
					// After the delete, all three groups are rebuilt from the database and a new
					// adapter is installed, then the group indexed by groupPostion is re-expanded.
					deleteHistory(HistoryListViewAdapter.contextId);

					String selectHistoryUrls = "select * from book_history order by id desc";

					historyListInfo = getDetailList(selectHistoryUrls);
					expandListViewItemList.clear();
					for (int i = 0; i < group1Name.length; i++) {
						historyListInfo = getDetailList(selectHistoryUrls, new Date(),i);
						ExpandListViewItem expandListViewItem = new ExpandListViewItem();
						expandListViewItem.setGroupName(group1Name[i]);
						expandListViewItem.setTagDetail(historyListInfo);
						expandListViewItemList.add(expandListViewItem);
					}
					historyAdapter = new HistoryListViewAdapter(BookMarkActivity.this, expandListViewItemList,
							itemsOnClick);
					historyExpandListView.setAdapter(historyAdapter);
					historyExpandListView.expandGroup(groupPostion);
				}
				break;

			case R.id.clear_all:

				// This button comes from the popup opened by edit, so that popup is closed first.
				deleteBookHistory.dismiss();

				if (mCurrentPosition == 0) {

					deleteBookMarkAll();

					refreshListView();

				} else if (mCurrentPosition == 1) {
					// emptyHistory clears the table; the block below then rebuilds the group
					// lists.
					emptyHistory();

				}

				if (mCurrentPosition == 1) {
					// The table is already empty here, so this delete matches nothing and the
					// rebuilt groups come back empty.
					deleteHistory(HistoryListViewAdapter.contextId);

					String selectHistoryUrls = "select * from book_history order by id desc";

					historyListInfo = getDetailList(selectHistoryUrls);
					expandListViewItemList.clear();
					for (int i = 0; i < group1Name.length; i++) {
						historyListInfo = getDetailList(selectHistoryUrls, new Date(),i
								);
						ExpandListViewItem expandListViewItem = new ExpandListViewItem();
						expandListViewItem.setGroupName(group1Name[i]);
						expandListViewItem.setTagDetail(historyListInfo);
						expandListViewItemList.add(expandListViewItem);
					}
					historyAdapter = new HistoryListViewAdapter(BookMarkActivity.this, expandListViewItemList,
							itemsOnClick);
					historyExpandListView.setAdapter(historyAdapter);
					historyExpandListView.expandGroup(groupPostion);
				}

				break;
			}

		}
	};

	/**
	 * Tile adapter over NavigatorItemInfo entries; each tile shows an icon and a name and opens
	 * the entry's URL on tap.
	 */
	class GridViewAdapter extends BaseAdapter {
		private ArrayList<NavigatorItemInfo> itemInfos;

		public GridViewAdapter(Context context, ArrayList<NavigatorItemInfo> itemInfos) {
			this.itemInfos = itemInfos;
		}

		@Override
		public int getCount() {
			return itemInfos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return itemInfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			final NavigatorItemInfo itemInfo = itemInfos.get(arg0);
			View view = LayoutInflater.from(BookMarkActivity.this).inflate(R.layout.recom_mark_item, null);
			ImageView itemImg = (ImageView) view.findViewById(R.id.image);
			TextView text = (TextView) view.findViewById(R.id.text);
			itemImg.setImageResource(itemInfo.getDefaultIconId());
			text.setText(itemInfo.getItemName());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WebViewActivity.actionWebView(BookMarkActivity.this, SearchApplication.mIndex, itemInfo.getUrl());
				}
			});

			return view;
		}

	}

	/**
	 * 清空历史
	 */
	private void emptyHistory() {
		// Empties book_history through the no-argument overload.
		deleteBookMark();

		String selectHistoryUrls = "select * from book_history order by id desc";

		historyListInfo = getDetailList(selectHistoryUrls);// 获取历史列表
		// Notifies the current adapter; on the clear_all path the group lists are rebuilt after
		// this returns.
		historyAdapter.notifyDataSetChanged();
		Toast.makeText(getApplicationContext(), "清空完成", Toast.LENGTH_SHORT).show();
	}

	private void edit(int position) {
		// position is the page index (0 or 1) supplied by the edit button, anchored at the bottom
		// of the pager.
		deleteBookHistory = new DeleteBookHistory(BookMarkActivity.this, itemsOnClick, position);
		deleteBookHistory.showAtLocation((View) findViewById(R.id.bookMark_history), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 初始化移动导航条.
	 */
	private void initMoveLine() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Example: a screen 1080 pixels wide gives basicLenth 540, which is the underline's travel
		// between tabs.
		basicLenth = screenW / 2;
		basicLenth_one = screenW / 2 * 2;

	}

	/**
	 * 改变导航.
	 */
	public void changeTopNav(int index) {
		// mCurrentPosition still holds the previous page here, because onPageSelected updates it
		// only after this call; that old value decides the slide direction.
		switch (index) {
		case 0:
			mBtnEdit.setText("清空书签");
			mBookmarkTabTextView.setTextColor(Color.parseColor("#2FA1D3"));
			mHistoryTabTextView.setTextColor(Color.parseColor("#ff000000"));

			if (mCurrentPosition == 1) {
				// Slides the underline back from basicLenth to 0.
				animation = new TranslateAnimation(basicLenth, 0, 0, 0);
			}

			if (null == bookMarkListInfo || bookMarkListInfo.size() == 0) {
				Toast.makeText(this, "没有记录", Toast.LENGTH_SHORT).show();
			}
			// Reloading on return to the bookmark tab picks up entries added from the history
			// page.
			refreshListView();
			break;

		case 1:
			mBtnEdit.setText("清空历史");
			mBookmarkTabTextView.setTextColor(Color.parseColor("#ff000000"));
			mHistoryTabTextView.setTextColor(Color.parseColor("#2FA1D3"));
			if (mCurrentPosition == 0) {
				animation = new TranslateAnimation(0, basicLenth, 0, 0);
			}

			break;
		}
		// fillAfter keeps the underline at its end position once the 300 ms slide finishes.
		animation.setFillAfter(true);
		animation.setDuration(300);
		nav_move_line.startAnimation(animation);
	}

	/**
	 * OnPageChangeListener.
	 */
	public class OnPageChangeListenerImpl implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Must run before the assignment below so changeTopNav can compare against the old
			// page.
			changeTopNav(position);
			mCurrentPosition = position;
		}

	}

	/**
	 * OnClickListener.
	 */
	private class OnClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtn_back: // 返回
				finish();
				break;

			case R.id.btn_edit:
				// On page 0 the clear popup opens only when bookmarks exist; on page 1 it always
				// opens.
				if (mCurrentPosition == 0) {
					if (bookMarkListInfo.size() > 0) {
						edit(0);
					} else {
						Toast.makeText(getApplicationContext(), "书签已清空", Toast.LENGTH_SHORT).show();
					}
				} else if (mCurrentPosition == 1) {
					edit(1);
				}
				break;

			case R.id.bookmark_tab:
				// Changing the current item fires onPageSelected, which restyles the tabs and
				// moves the underline.
				mViewPager.setCurrentItem(0);
				break;

			case R.id.histoty_tab:
				mViewPager.setCurrentItem(1);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Duplicates are checked by URL only. inform controls whether the user sees a confirmation
	 * dialog or a duplicate toast, and any exception is caught by the outer handler.
	 */
	private void bookMarkInSqlite(String url, String title, boolean inform) {
		try {
			SQLiteDatabase sqLiteDatabase = new DatabaseHelper(this, "book_DB").getReadableDatabase();
			
			String sql = "select count(id) as ids from book where uri = ?";
			Cursor c = sqLiteDatabase.rawQuery(sql, new String[] { url });
			Integer ids = 0;
			// The cursor is checked for null before it is read.
			if (c != null) {
				while (c.moveToNext()) {
					ids = c.getInt(c.getColumnIndex("ids"));
				}
			}
			c.close();
			sqLiteDatabase.close();

			 if (ids <= 0) {

			sqLiteDatabase = new DatabaseHelper(this, "book_DB").getWritableDatabase();
			
			try {
				sqLiteDatabase.beginTransaction();

				sql = "insert into book (uriDescription,uri) values (?, ?)";
				sqLiteDatabase.execSQL(sql, new Object[] { title, url });

				sqLiteDatabase.setTransactionSuccessful();

				if (inform) {
					final MyDialog myDialog = new MyDialog(this, "添加书签成功");
					myDialog.showDialog();

					// The success dialog stays up for 2000 ms, and any exception from its
					// dismissal is swallowed.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								myDialog.dismissDialg();
							} catch (Exception e) {
							}
						}
					}, 2000);
				}

			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				sqLiteDatabase.endTransaction();

				sqLiteDatabase.close();
				}
			 
			} else {
				if (inform) {
					Toast.makeText(this, "该书签已经添加过了", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
