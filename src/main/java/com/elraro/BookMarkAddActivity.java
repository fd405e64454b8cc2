package com.elraro;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.utils.activity.ActivityUtils;
import common.utils.activity.MainMenu;
import common.utils.database.DatabaseHelper;

/**
 * Saves a page as a bookmark. It expects an intent extra "uriData" in the form "url###title".
 */
public class BookMarkAddActivity extends BaseActivity {
	private RelativeLayout menuLayout = null;
	private MainMenu mainMenu = null;
	private RelativeLayout book_mark_titlesss=null;
	private EditText book_mark_add_title = null;
	private TextView book_mark_add_texturl=null;
	private Button book_mark_add_confirm_button = null;
	private ImageButton title_back_button = null;
	private SQLiteDatabase sqLiteDatabase=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.getInstance().setScreenOrientation(this);
		setContentView(R.layout.book_mark_add);
	    ActivityUtils.activityList.add(this);
		ActivityUtils.getInstance().setActiviyBrightness(this);
		book_mark_titlesss=(RelativeLayout) findViewById(R.id.book_mark_titlesss);
		menuLayout = (RelativeLayout) findViewById(R.id.menu_layout);
		menuLayout.setVisibility(View.VISIBLE);
		footerSetting();
		book_mark_add_title = (EditText) findViewById(R.id.book_mark_add_title);
		book_mark_add_texturl = (TextView) findViewById(R.id.book_mark_add_texturl);
		book_mark_add_confirm_button = (Button) findViewById(R.id.book_mark_add_confirm_button);
		title_back_button = (ImageButton) findViewById(R.id.title_back_button);
		title_back_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				BookMarkAddActivity.this.finish();
			}
		});
		book_mark_add_confirm_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Moves to the bookmark list whether or not the insert happened.
				bookMarkInSqlite(book_mark_add_texturl.getText().toString(),book_mark_add_title.getText().toString());
				ActivityUtils.getInstance().leftIN_rightOUT_Transition(
						BookMarkAddActivity.this, BookMarkAddActivity.this, BookMarkActivity.class);
			}
		});
	}
	/**
	 * Back runs the transition and still passes the key on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			ActivityUtils.getInstance().back_leftOUT_rightIN_Transition(BookMarkAddActivity.this
					,getApplicationContext());
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		int[] screenSize = ActivityUtils.getInstance().getWidthHeight(BookMarkAddActivity.this);
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) book_mark_titlesss.getLayoutParams();
		// Example: a height of 800 gives (800 - 65 - 120) / 5 = 123 as the top margin.
		titleParams.topMargin = (screenSize[1] - 65 - 120) / 5;
		String uriData = getIntent().getStringExtra("uriData");
		// The extra must be present and must have text after "###". Otherwise the split yields a
		// single element, because trailing empty strings are dropped, and splitData[1] throws.
		String[] splitData = uriData.split("###");
		book_mark_add_title.setText(splitData[1]);
		book_mark_add_texturl.setText(splitData[0]);
	}
	
	//底部Menu设置
	private void footerSetting(){
		mainMenu = MainMenu.getInstance(this, BookMarkAddActivity.this, menuLayout, null,"147", null);
		final ImageButton menu_up_button = (ImageButton) menuLayout.findViewById(R.id.menu_up_button);
		menu_up_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainMenu.responseOnKeyDown02();
			}
		});
		final ImageButton menu_home_button = (ImageButton) menuLayout.findViewById(R.id.menu_home_button);
		menu_home_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.getInstance().to_home_Transition(BookMarkAddActivity.this, BookMarkAddActivity.this
						.getApplicationContext(), MainActivity.class);
			}
		});
		final ImageButton menu_back_button = (ImageButton) menuLayout.findViewById(R.id.menu_back_button);
		menu_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.getInstance().back_leftOUT_rightIN_Transition(
						BookMarkAddActivity.this,BookMarkAddActivity
						.this.getApplicationContext());
			}
		});
		final ImageButton menu_go_button = (ImageButton) menuLayout.findViewById(R.id.menu_go_button);
		menu_go_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.getInstance().forward_leftOUT_rightIN_Transition(
						BookMarkAddActivity.this,BookMarkAddActivity
						.this.getApplicationContext());
			}
		});
	}
	//书签标题和url相同的数据只能保存一份
	public void bookMarkInSqlite(String url,String title){
		// count() always returns exactly one row, so sign ends up as the number of matches.
		Integer sign = 0;
		sqLiteDatabase = new DatabaseHelper(this,"book_DB").getReadableDatabase();
		String sql = "select count(id) as ids from book where uri = ? and uriDescription=?" ;
		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { url,title});
		while (cursor.moveToNext()) {
		sign = cursor.getInt(cursor.getColumnIndex("ids"));
		}
		sqLiteDatabase.close();
		// Only an exact match on both uri and title blocks the insert. The same url with a new
		// title is stored again.
		if (sign <= 0){
			sqLiteDatabase = new DatabaseHelper(this,"book_DB").getWritableDatabase();
			try {
				String sql01 = "insert into book (uriDescription,uri) values (?, ?)";
				// endTransaction in finally commits only if setTransactionSuccessful ran. The
				// success toast shows only when execSQL did not throw.
				sqLiteDatabase.beginTransaction();
				sqLiteDatabase.execSQL(sql01, new Object[] { title,url});
				sqLiteDatabase.setTransactionSuccessful();
				Toast.makeText(this, R.string.save_book_prompt_success, Toast.LENGTH_SHORT).show();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				sqLiteDatabase.endTransaction();
				sqLiteDatabase.close();
			}
		}else{
			Toast.makeText(this, R.string.save_book_prompt, Toast.LENGTH_SHORT).show();
		}
	}
}
