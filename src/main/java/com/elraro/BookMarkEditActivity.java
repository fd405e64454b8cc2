/*
 * Lets the user manage saved bookmarks stored in the "book" table of the "book_DB" database. Each
 * row has a delete button and an edit button, and the footer offers a done button and an
 * add-bookmark dialog. Every database method opens its own connection through a new DatabaseHelper
 * and closes it before returning, so no connection stays open between calls. Deleting rebuilds the
 * list in place. Adding, editing, cancelling a dialog, pressing done or pressing the back key all
 * start BookMarkActivity through mIntent and finish this activity.
 */
package com.elraro;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.utils.activity.ActivityUtils;
import common.utils.activity.MainMenu;
import common.utils.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class BookMarkEditActivity extends BaseActivity {

	private RelativeLayout menuLayout = null;

	private MainMenu mainMenu = null;

	private ListView listView = null;

	/**
	 * Points back to BookMarkActivity and is reused by every exit path; it is built in onCreate
	 * and read only when a handler fires.
	 */
	private Intent mIntent = null;

	private ImageButton title_back_button = null;

	/**
	 * Only deleteBookMark and editBookMark assign this field; getBookList and bookMarkInSqlite use
	 * local variables of the same name that shadow it.
	 */
	private SQLiteDatabase sqLiteDatabase = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.getInstance().setFullScreenOrientation(this);
		setContentView(R.layout.book_mark);
		// Registers this activity in the shared static list kept by ActivityUtils.
		ActivityUtils.activityList.add(this);
		ActivityUtils.getInstance().setActiviyBrightness(this);
		listView = (ListView) findViewById(R.id.bookListView);
		menuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
		menuLayout.setVisibility(View.VISIBLE);
		footerSetting();
		title_back_button = (ImageButton) findViewById(R.id.title_back_button);
		title_back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BookMarkEditActivity.this.finish();
			}
		});
		// Created after footerSetting, which works because the footer handlers read mIntent only
		// when clicked, never while they are being installed.
		mIntent = new Intent(this, BookMarkActivity.class);
		// The list is queried once here; only the delete handler reloads it, since every other
		// change leaves the activity.
		listView.setAdapter(new BookListViewAdapter(this, this.getBookList()));
	}

	/**
	 * Reuses the shared footer: the history-clear button is hidden, the edit button becomes "Done"
	 * (完成) and the back button becomes "Add bookmark" (添加书签).
	 */
	private void footerSetting() {
		((Button) menuLayout
				.findViewById(R.id.menu_history_clear))
				.setVisibility(View.GONE);
		// Kept in a field so the Done handler can call its two response methods later.
		mainMenu = MainMenu.getInstance(this, this, menuLayout, null, "1247",
				null);
		Button menu_book_finish = (Button) menuLayout
				.findViewById(R.id.menu_book_edit);
		menu_book_finish.setText("完成");
		menu_book_finish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Calls both MainMenu response methods before leaving for BookMarkActivity.
				mainMenu.responseOnTouch01();
				mainMenu.responseOnTouch02();
				startActivity(mIntent);
				finish();
			}

		});
		Button menu_book_add = (Button) menuLayout
				.findViewById(R.id.menu_book_back);
		menu_book_add.setText("添加书签");
		menu_book_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				// Inflated fresh for each click; it is final because the OK handler reads both
				// text fields back from this same view.
				final View layout = inflater.inflate(R.layout.book_add_dialog,
						null);
				// 生成一个AlertDialog的Builder对象
				new AlertDialog.Builder(BookMarkEditActivity.this)
						.setTitle("  添加书签")
						.setView(layout)
						.setPositiveButton("确  定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										EditText titleEdit = (EditText) layout
												.findViewById(R.id.nameEdit);
										String title = titleEdit.getText()
												.toString();
										EditText urlEdit = (EditText) layout
												.findViewById(R.id.urlEdit);
										String url = urlEdit.getText()
												.toString();
										if (!url.startsWith("http")) {
											url = "http://" + url;
										}
										// The insert is skipped silently if a row with the same
										// uri already exists.
										bookMarkInSqlite(url, title);
										startActivity(mIntent);
										finish();
									}
								})
						.setNegativeButton("取  消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										startActivity(mIntent);
										finish();
									}
								}).show();// 创建完毕后就显示该界面
			}
		});
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns all bookmarks newest first, since ids are sorted descending. Each row's id,
	 * uriDescription and uri are copied into a BookMarkVO. Any exception is printed and the rows
	 * read so far are returned, possibly none. The connection is closed in finally on both paths.
	 */
	private List<BookMarkVO> getBookList() {
		List<BookMarkVO> list = new ArrayList<BookMarkVO>();
		String sql = "select * from book order by id desc";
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
	 * The back key goes to BookMarkActivity and finishes this activity, then the event is still
	 * passed to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(mIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Works in two phases. First it counts rows whose uri equals url on a readable connection and
	 * closes it. Then, only if that count is zero, it inserts the title and url inside a
	 * transaction on a new writable connection. An SQLException skips setTransactionSuccessful, so
	 * endTransaction rolls the insert back. The error is printed and not rethrown. Titles are not
	 * checked, so two rows may share a title.
	 */
	private void bookMarkInSqlite(String url, String title) {
		DatabaseHelper databaseHelper = new DatabaseHelper(this, "book_DB");
		SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
		Cursor c = sqLiteDatabase.rawQuery(
				"select count(id) as ids from book where uri = ?",
				new String[] { url });
		// A count query without grouping yields exactly one row, so the loop below runs once and
		// leaves the count here.
		Integer sign = 0;
		while (c.moveToNext()) {
			sign = c.getInt(c.getColumnIndex("ids"));
		}
		c.close();
		sqLiteDatabase.close();
		if (sign <= 0) {
			databaseHelper = new DatabaseHelper(this, "book_DB");
			sqLiteDatabase = databaseHelper.getWritableDatabase();
			try {
				sqLiteDatabase.beginTransaction(); // 开始事务
				sqLiteDatabase.execSQL(
						"insert into book (uriDescription,uri) values (?, ?)",
						new Object[] { title, url });
				sqLiteDatabase.setTransactionSuccessful(); // 设置事务成功完成
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				sqLiteDatabase.endTransaction(); // 结束事务
				sqLiteDatabase.close();
			}
		}
	}

	/**
	 * Removes the one row with this id on a new writable connection; the id comes from the
	 * BookMarkVO behind the clicked row.
	 */
	private void deleteBookMark(Integer id) {
		DatabaseHelper databaseHelper = new DatabaseHelper(this, "book_DB");
		sqLiteDatabase = databaseHelper.getWritableDatabase();
		String sql = "delete from book where id = " + id;
		sqLiteDatabase.execSQL(sql);
		sqLiteDatabase.close();
	}

	/**
	 * Overwrites uri and description of the row matching vo's id. The text is stored as typed,
	 * without the http prefix the add dialog applies.
	 */
	private void editBookMark(BookMarkVO vo) {
		DatabaseHelper databaseHelper = new DatabaseHelper(this, "book_DB");
		sqLiteDatabase = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("uri", vo.getUri());
		values.put("uriDescription", vo.getUriDescription());
		String where = " id = " + vo.getId();
		sqLiteDatabase.update("book", values, where, null);
		sqLiteDatabase.close();
	}

	/**
	 * Binds a fixed list of BookMarkVO to rows with delete and edit buttons. The view fields are
	 * overwritten on every getView call, so they refer only to the most recently built row.
	 */
	public class BookListViewAdapter extends BaseAdapter {

		private View listContentView = null;

		private List<BookMarkVO> bookMarkVOs = null;

		private TextView booktitle = null;

		private TextView bookurl = null;

		private Button button = null;

		private Button buttonEidt = null;

		private Context context;

		public BookListViewAdapter(Context context, List<BookMarkVO> bookMarkVOs) {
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

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not used.
			listContentView = LayoutInflater.from(context).inflate(
					R.layout.book_edit_content, null);
			booktitle = (TextView) listContentView
					.findViewById(R.id.booktitle);
			bookurl = (TextView) listContentView.findViewById(R.id.bookurl);
			button = (Button) listContentView.findViewById(R.id.bookDelete);
			buttonEidt = (Button) listContentView.findViewById(R.id.bookEdit);
			final BookMarkVO vo = bookMarkVOs.get(position);
			booktitle.setText(vo.getUriDescription());
			bookurl.setText(vo.getUri());
			button.setTag(vo.getId());
			// Copied into final locals so the click listeners below capture this row's bookmark.
			final Integer id = vo.getId();
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Deletes the row and installs a new adapter built from a fresh query, so the
					// list matches the table at once.
					deleteBookMark(id);
					listView.setAdapter(new BookListViewAdapter(
							BookMarkEditActivity.this, getBookList()));
				}
			});
			buttonEidt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
					final View layout = inflater.inflate(
							R.layout.book_add_dialog, null);
					EditText titleEdit = (EditText) layout
							.findViewById(R.id.nameEdit);
					// The edit dialog reuses the add layout, prefilled with the bookmark's current
					// title and uri.
					titleEdit.setText(vo.getUriDescription());
					EditText urlEdit = (EditText) layout
							.findViewById(R.id.urlEdit);
					urlEdit.setText(vo.getUri());
					// 生成一个AlertDialog的Builder对象
					new AlertDialog.Builder(context)
							.setTitle("  编辑书签")
							.setView(layout)
							.setPositiveButton("确  定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											EditText titleEdit = (EditText) layout
													.findViewById(R.id.nameEdit);
											String title = titleEdit.getText()
													.toString();
											EditText urlEdit = (EditText) layout
													.findViewById(R.id.urlEdit);
											String url = urlEdit.getText()
													.toString();
											// The VO is updated in place and then saved; the list
											// is not rebuilt, because the activity leaves for
											// BookMarkActivity right after.
											vo.setUri(url);
											vo.setUriDescription(title);
											editBookMark(vo);
											startActivity(mIntent);
											finish();
										}
									})
							.setNegativeButton("取  消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											startActivity(mIntent);
											finish();
										}
									}).show();// 创建完毕后就显示该界面
				}
			});

			final String uri = vo.getUri();
			// Returning false leaves the touch unconsumed, so the title behaves as if no listener
			// were set.
			booktitle.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			return listContentView;
		}
	}
}
