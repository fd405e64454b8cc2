/*
 * Lists the bookmarks stored in the "book" table of "book_DB", highest id first, and opens a
 * tapped entry's uri in MainActivity. onCreate sizes the list to fit between the title bar and the
 * menu bar and wires the menu buttons: clear-history is hidden, edit moves to
 * BookMarkEditActivity, and back closes the screen. onResume builds a new adapter from a fresh
 * query each time the screen returns, so changes made on the edit screen appear. An item click
 * runs the query again and picks the row at the tapped position, so it relies on the same ordering
 * the adapter was built with.
 */
package com.elraro;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.utils.activity.ActivityUtils;
import common.utils.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class BookMarkActivity extends BaseActivity {
	private RelativeLayout menuLayout = null;
	private ListView listView = null;
	private ImageButton title_back_button = null;
	private RelativeLayout book_mark_titless = null;
	private SQLiteDatabase sqLiteDatabase=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.getInstance().setFullScreenOrientation(this);
		setContentView(R.layout.book_mark);
		ActivityUtils.getInstance().setActiviyBrightness(this);
		ActivityUtils.activityList.add(this);
		listView = (ListView) findViewById(R.id.bookListView);
		book_mark_titless= (RelativeLayout) findViewById(R.id.book_mark_titless);
		menuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
		menuLayout.setVisibility(View.VISIBLE);
		// This runs after listView, book_mark_titless and menuLayout are looked up, because it
		// reads their layout params.
		setListViewHeight();
		footerSetting();
		title_back_button = (ImageButton) findViewById(R.id.title_back_button);
		title_back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				BookMarkActivity.this.finish();
			}
		});
	}
	private void setListViewHeight(){
		int layoutParam[] = ActivityUtils.getInstance().getWidthHeight(BookMarkActivity.this);
		RelativeLayout.LayoutParams mParam=(RelativeLayout.LayoutParams) listView.getLayoutParams();
		// List height is the screen height (the second element from getWidthHeight) minus 25,
		// minus the title bar height, minus the menu bar height. For example, 800 − 25 − 50 − 60 =
		// 665.
		mParam.height=layoutParam[1]-25-book_mark_titless.getLayoutParams().height-menuLayout.getLayoutParams().height;
	}
	private void footerSetting(){
	    //将添加书签的清除历史按钮隐藏
		Button menu_history_clear = (Button) menuLayout.findViewById(R.id.menu_history_clear);
		menu_history_clear.setVisibility(View.GONE);
		//编辑书签按钮事件
		Button menu_book_edit = (Button) menuLayout.findViewById(R.id.menu_book_edit);
        menu_book_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent  intent = new Intent(BookMarkActivity.this,BookMarkEditActivity.class);
            	startActivity(intent);
            	// The list closes once the edit screen opens, so the user does not come back to a
            	// list that may be out of date.
            	BookMarkActivity.this.finish();
            }
        });
        //返回按钮事件
        Button menu_book_back = (Button) menuLayout.findViewById(R.id.menu_book_back);
        menu_book_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BookMarkActivity.this.finish();
			}
		});
	}
	 @Override
		protected void onResume() {
			super.onResume();
			// A new adapter is created on every resume, so the list always reflects the table at
			// that moment.
			listView.setAdapter(new BookListViewAdapter(this,getBookList()));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The click handler queries the table again instead of using the adapter's
					// list. The position points to the same bookmark only while the table is
					// unchanged since onResume.
					List<BookMarkVO> bookMarkVOs = getBookList();
					BookMarkVO bookMarkVO = bookMarkVOs.get(position);
					final String uri = bookMarkVO.getUri();
					Log.e("test", "####onItemClick onItemClick()...");
					Intent intent = new Intent(BookMarkActivity.this,MainActivity.class);
					intent.putExtra("uri", uri);
					intent.addFlags(1001);
					startActivity(intent);
					BookMarkActivity.this.finish();
				}
			});
		}
	  //从数据库里读取需要展示的记录
		private List<BookMarkVO> getBookList(){
			List<BookMarkVO> bookMarkVOs = new ArrayList<BookMarkVO>();
			// Sorting by descending id puts the highest id first, and both the adapter and the
			// click handler depend on this order.
			String selectAllSQL = "select * from book order by id desc" ;
			// Each call opens its own helper and database. The finally block closes the database
			// even if the query throws. Exceptions are only printed, so the caller gets whatever
			// rows were read, possibly none.
			SQLiteDatabase sqLiteDatabase = new DatabaseHelper(this,"book_DB").getReadableDatabase();
			try{
				Cursor cursor01 = sqLiteDatabase.rawQuery(selectAllSQL, new String[] {});
				while (cursor01.moveToNext()) {
					System.out.println("------------------09090");
					BookMarkVO book = new BookMarkVO();
					book.setId(cursor01.getInt(cursor01.getColumnIndex("id")));
					book.setUriDescription(cursor01.getString(cursor01.getColumnIndex("uriDescription")));
					book.setUri(cursor01.getString(cursor01.getColumnIndex("uri")));
					bookMarkVOs.add(book);
				}
				cursor01.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				sqLiteDatabase.close();
			}
			return bookMarkVOs;
		}
		  private void deleteBookMark(Integer id){
				String deleteSQL = "";
				sqLiteDatabase = new DatabaseHelper(this,"book_DB").getWritableDatabase();
				deleteSQL = "delete from book where id = " + id;
				sqLiteDatabase.execSQL(deleteSQL);
				sqLiteDatabase.close();
			}

/**
 * Adapter over the list passed in at construction. getItemId returns the position, not the
 * bookmark id.
 */
public class BookListViewAdapter extends BaseAdapter{
	private View listContentView = null;
	private List<BookMarkVO> bookMarkVOs = null;
	private Context context;
	private TextView booktitle = null;
	private TextView bookurl = null;
	public BookListViewAdapter(Context ctx,List<BookMarkVO> bookMarkVOs){
		this.context = ctx;
		this.bookMarkVOs = bookMarkVOs;
	}
	@Override
	public int getCount() {
		return this.bookMarkVOs.size();

	}

	@Override
	public Object getItem(int position) {
		return bookMarkVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on each call rather than reusing convertView. The two
		// TextView fields are overwritten per row, so they hold only the most recently built row.
		listContentView = LayoutInflater.from(context).inflate(R.layout.book_list_content, null);
		booktitle = (TextView) listContentView.findViewById(R.id.booktitle);
		bookurl =(TextView) listContentView.findViewById(R.id.bookurl);
		BookMarkVO bookMarkVO = bookMarkVOs.get(position);
		// The top line shows the description and the second line shows the uri.
		booktitle.setText(bookMarkVO.getUriDescription());
		bookurl.setText(bookMarkVO.getUri());
		return listContentView;
	}
}
}
