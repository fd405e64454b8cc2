/*
 * Shows browsing history from the "book_history" table of "book_DB", newest first, in a list sized
 * to fit between the title bar and footer menu. Rows can be deleted one by one, or all at once
 * from the footer's clear button; both reload the list from a fresh query. Touching a row's title,
 * or clicking a list item, opens MainActivity with that row's uri as the "uri" extra and finishes
 * this activity. The adapter and item click listener are rebuilt on every onResume, so the list
 * reflects the table each time the activity returns to the front.
 */
package com.elraro;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.utils.activity.ActivityUtils;
import common.utils.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class BookMarkHistoryActivity extends BaseActivity {
	
	private RelativeLayout menuLayout = null;
	
	private RelativeLayout book_mark_titless = null;
	
	private ListView listView = null;
	
	private Button title_back_button = null;
	
	/**
	 * Only the two deleteBookMark methods assign this field; getBookList uses a local of the same
	 * name.
	 */
	private SQLiteDatabase sqLiteDatabase = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.getInstance().setFullScreenOrientation(this);
		setContentView(R.layout.book_mark_history);
		ActivityUtils.activityList.add(this);
		ActivityUtils.getInstance().setActiviyBrightness(this);
		book_mark_titless = (RelativeLayout) findViewById(R.id.book_mark_titless);
		listView = (ListView) findViewById(R.id.bookListView);
		menuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
		menuLayout.setVisibility(View.VISIBLE);
		// Must run after book_mark_titless and menuLayout are looked up, since the height is
		// computed from their layout params.
		this.setListViewHeight();
		footerSetting();
		title_back_button = (Button) findViewById(R.id.title_back_button);
		title_back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BookMarkHistoryActivity.this.finish();
			}
		});
	}
	
	/**
	 * Sets the list height to the second value from getWidthHeight minus 10, minus the title bar
	 * and footer heights; for example 800 - 10 - 50 - 60 gives 680. The params object is changed
	 * in place.
	 */
	private void setListViewHeight(){
		int[] size = ActivityUtils.getInstance().getWidthHeight(this);
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) listView.getLayoutParams();
		params.height = size[1] - 10 - book_mark_titless.getLayoutParams().height - menuLayout.getLayoutParams().height;
	}
	
	/**
	 * The edit button is hidden; the clear button empties the whole history table and reloads the
	 * list, and the back button just finishes.
	 */
	private void footerSetting() {
		((Button) menuLayout
				.findViewById(R.id.menu_book_edit))
				.setVisibility(View.GONE);
		Button menu_history_clear = (Button) menuLayout
				.findViewById(R.id.menu_history_clear);
		menu_history_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookMarkHistoryActivity.this.deleteBookMark();
				listView.setAdapter(new BookListViewAdapter(BookMarkHistoryActivity.this, BookMarkHistoryActivity.this.getBookList()));
			}
		});
		Button menu_book_back = (Button) menuLayout
				.findViewById(R.id.menu_book_back);
		menu_book_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookMarkHistoryActivity.this.finish();
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Reloading here means rows added while the activity was in the background appear when it
		// returns.
		listView.setAdapter(new BookListViewAdapter(this, this.getBookList()));
		// 添加点击连接
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the clicked position to a row by querying the table again; this matches the
				// shown list only while the table is unchanged since the adapter was built.
				List<BookMarkVO> bookMarkVOs =  BookMarkHistoryActivity.this.getBookList();
				BookMarkVO vo = bookMarkVOs.get(position);
				String uri = vo.getUri();
				// 在这里做跳转
				Log.e("test", "####onItemClick onItemClick()...");
				Intent intent = new Intent(BookMarkHistoryActivity.this, MainActivity.class);
				intent.putExtra("uri", uri);
				intent.addFlags(1001);
				BookMarkHistoryActivity.this.startActivity(intent);
				BookMarkHistoryActivity.this.finish();
			}
		});
	}

	/**
	 * Same read pattern as the bookmark list but on book_history: rows sorted by id descending,
	 * errors printed, rows read so far returned and the connection closed in finally.
	 */
	private List<BookMarkVO> getBookList() {
		List<BookMarkVO> list = new ArrayList<BookMarkVO>();
		String sql = "select * from book_history order by id desc";
		DatabaseHelper databaseHelper = new DatabaseHelper(this, "book_DB");
		SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
		try {
			Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {});
			while (cursor.moveToNext()) {
				BookMarkVO bookMarkVO = new BookMarkVO();
				bookMarkVO.setId(cursor.getInt(cursor.getColumnIndex("id")));
				bookMarkVO.setUriDescription(cursor.getString(cursor
						.getColumnIndex("uriDescription")));
				bookMarkVO.setUri(cursor.getString(cursor.getColumnIndex("uri")));
				list.add(bookMarkVO);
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
	 * Deletes the single history row with the given id.
	 */
	private void deleteBookMark(Integer id) {
		DatabaseHelper databaseHelper = new DatabaseHelper(this, "book_DB");
		sqLiteDatabase = databaseHelper.getWritableDatabase();
		String sql = "delete from book_history where id = " + id;
		sqLiteDatabase.execSQL(sql);
		sqLiteDatabase.close();
	}
	
	/**
	 * With no argument, deletes every row of book_history.
	 */
	private void deleteBookMark() {
		DatabaseHelper databaseHelper = new DatabaseHelper(this, "book_DB");
		sqLiteDatabase = databaseHelper.getWritableDatabase();
		String sql = "delete from book_history";
		sqLiteDatabase.execSQL(sql);
		sqLiteDatabase.close();
	}
	
	public class BookListViewAdapter extends BaseAdapter {
		
		private View listContentView = null;
		
		private List<BookMarkVO> bookMarkVOs = null;
		
		private TextView booktitle = null;
		
		private TextView bookurl = null;
		
		private Button button = null;
		
		private Context context;
		
		public BookListViewAdapter(Context context, 
				List<BookMarkVO> bookMarkVOs) {
			this.context = context;
			this.bookMarkVOs = bookMarkVOs;
		}
		
		public int getCount() {
			return bookMarkVOs.size();
		}

		public Object getItem(int position) {
			return bookMarkVOs.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row each call and wires its delete button and title to the row's id and
		 * uri.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			listContentView = LayoutInflater.from(context).inflate(
					R.layout.book_list_content, null);
			booktitle = (TextView) listContentView.findViewById(R.id.booktitle);
			bookurl = (TextView) listContentView.findViewById(R.id.bookurl);
			button = (Button) listContentView.findViewById(R.id.bookDelete);
			BookMarkVO vo = bookMarkVOs.get(position);
			booktitle.setText(vo.getUriDescription());
			bookurl.setText(vo.getUri());
			button.setTag(vo.getId());
			final Integer id = vo.getId();
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// After deleting, a new adapter from a fresh query replaces the old one so the
					// removed row disappears.
					BookMarkHistoryActivity.this.deleteBookMark(id);
					listView.setAdapter(new BookListViewAdapter(BookMarkHistoryActivity.this, BookMarkHistoryActivity.this.getBookList()));
				}
			});
			
			final String uri = vo.getUri();
			booktitle.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_DOWN navigates; every other action is consumed and ignored,
					// since the listener returns true in all cases.
					if (event.getAction() != MotionEvent.ACTION_DOWN) return true;
					Log.e("test", "####BookMarkHistoryActivity onTouch()...");
					// 在这里做跳转
					Intent intent = new Intent(BookMarkHistoryActivity.this, MainActivity.class);
					intent.putExtra("uri", uri);
					intent.addFlags(1001);
					BookMarkHistoryActivity.this.startActivity(intent);
					BookMarkHistoryActivity.this.finish();
					return true;
				}
			});
			return listContentView;
		}
	}
}
