/*
 * Builds two bottom-anchored popup menus whose grid cells each hold an icon over a text label, and
 * runs the action behind each cell. initPopupWindow, called from the constructor, inflates both
 * popups and sets their adapters, so the popups exist before the responseOn* methods show or
 * dismiss them. Each adapter's getView maps a grid position to a builder method that adds the
 * ImageView and TextView to a fresh cell and attaches its click listener. Bookmark cells open
 * other activities or write to the "book" SQLite table through bookMarkInSqlite. Toggle cells read
 * and write shared-preference keys and swap between parallel icon and title arrays; cells whose
 * digit is absent from menuSign are drawn grey with a no-op listener.
 */
package common.utils.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.BookMarkActivity;
import com.elraro.BookMarkHistoryActivity;
import com.elraro.R;
import com.elraro.WebviewActivity;
import com.elraro.zxing.CaptureActivity;

import common.utils.database.DatabaseHelper;
import common.utils.properties.SharedPreferencesUtils;

/**
 * 菜单  
 */
@SuppressWarnings("deprecation")
public class MainMenu {

	// =====================菜单功能标识，与menuSign比对决定功能是否可用===========================
	private static String menuSign_book = "1";
	/**
	 * Each of these single-digit flags is searched for with String.contains inside menuSign; for
	 * example a menuSign of "1234" enables refresh ("3") and night mode ("4") but leaves the
	 * set-home item ("6") greyed.
	 */
	private static String menuSign_addBook = "2";
	private static String menuSign_reflush = "3";
	private static String menuSign_night = "4";
	private static String menuSign_history = "5";
	private static String menuSign_makeMain = "6";
	private static String menuSign_fullscreen = "7";
	private static String menuSign_exit = "8";
	private static String menuSign_qrcode = "9";
	//==================================================================================
	// ================================属性定义区===========================================================
	private static String set_main_page = "main_page", set_full_screen = "full_screen";// 保存键
	/**
	 * Preference key whose stored value "yes" marks night mode on; lightModel reads it to pick the
	 * icon and title and writes or removes it on click.
	 */
	public static String set_mode_screen = "mode_screen";
	/**
	 * Static slot that getInstance returns when it holds an object.
	 */
	private static MainMenu mainMenu = null;// 单例对象
	/**
	 * Both popups are created once in initPopupWindow and then only shown or dismissed; the
	 * responseOn* methods assume they are non-null.
	 */
	public PopupWindow popupWindow01 = null;
	public PopupWindow popupWindow02 = null;

	private Context context = null;
	/**
	 * Supplies the window that showAtLocation attaches the popups to.
	 */
	private View tokenView = null;// 获取WindowToken

	private WebView webView = null;
	private Activity activity = null;
	/**
	 * Searched with contains by the toggle builders; a missing digit yields the greyed, disabled
	 * variant of that cell.
	 */
	private String menuSign = null;// 用来区分主界面与其他界面
	/**
	 * Receives message 3 from the refresh cell before the page reloads.
	 */
	private Handler handler = null;
	/**
	 * Vertical offset passed to showAtLocation with Gravity.BOTTOM, so the popup sits this many
	 * pixels above the bottom edge.
	 */
	private int y = 0; // 菜单弹出时距底部的偏移

	// ===============================================================================================
	private int[] resArray_oppose = { R.drawable.book_op,
			R.drawable.add_book_op, R.drawable.reflush, R.drawable.day_mode_op,
			R.drawable.history_op, R.drawable.setting_home_op, R.drawable.qr_op,
			R.drawable.menu_exit_op };

	/**
	 * Indexed by the same menu position i as title, resArray_oppose and resArray_unable, so the
	 * four arrays must keep the same order and length of eight.
	 */
	private int[] resArray = { R.drawable.book, R.drawable.add_book,
			R.drawable.reflush, R.drawable.day_mode, R.drawable.history,
			R.drawable.setting_home, R.drawable.qr, R.drawable.menu_exit };

	/**
	 * Only its length (2) is used, as the cell count of the first popup; the icons drawn come from
	 * the builder methods.
	 */
	private int[] resArray01 = { R.drawable.book, R.drawable.history };

	/**
	 * Only its length (3) sets the second popup's cell count; getView puts history at position 1
	 * and add-bookmark at 2, not in this array's order.
	 */
	private int[] resArray02 = { R.drawable.book, R.drawable.add_book,
			R.drawable.history };

	private int[] resArray03 = { R.drawable.book, R.drawable.add_book,
			R.drawable.history };

	/**
	 * Labels for the normal state; title_oppose holds the toggled-state labels at the same
	 * positions.
	 */
	private String[] title = { "书签", "加入书签", "刷新", "黑夜模式", "历史", "设为主页",
			"二维条码", "退出" };

	/**
	 * Differs from title only at positions 3 and 5, the two items whose label flips when their
	 * preference is set.
	 */
	private String[] title_oppose = { "书签", "加入书签", "刷新", "白天模式", "历史",
			"取消主页", "二维条码", "退出" };

	/**
	 * Grey icons used when menuSign lacks an item's flag.
	 */
	private int[] resArray_unable = { R.drawable.book_unable,
			R.drawable.add_book_unable, R.drawable.reflush_unable,
			R.drawable.day_mode_unable, R.drawable.history_unable,
			R.drawable.setting_home_unable, R.drawable.qr_unable,
			R.drawable.menu_exit_unable };

	/**
	 * Empty, so SubImageAdapter reports zero items and its getView is never called while these
	 * arrays stay empty.
	 */
	private int[] subResArray = new int[] {};

	private String[] subTitle = new String[] {};

	// =======================单例===========================================================
	private MainMenu(Activity activity, Context context, View tokenView,
			WebView webView, String menuSign, Handler handler) {
		this.context = context;
		this.tokenView = tokenView;
		this.webView = webView;
		this.activity = activity;
		this.menuSign = menuSign;
		this.handler = handler;
		// Scales 43 by the ratio of the first value from getWidthHeight to 320; with 480 that is
		// 1.5 * 43 = 64.5, truncated to 64. The float cast matters: integer division would give
		// 480 / 320 = 1 and an offset of only 43.
		this.y = (int) (((float) ActivityUtils.getInstance().getWidthHeight(
				activity)[0] / 320) * 43);
		// Runs last so every field the adapters and builders read is already assigned.
		initPopupWindow();
	}

	public static MainMenu getInstance(Activity activity, Context context,
			View tokenView, WebView webView, String menuSign, Handler handler) {
		// When the static slot holds nothing, a new MainMenu is built, which inflates fresh
		// popups; otherwise the stored object is returned and the arguments are ignored.
		return (mainMenu == null) ? new MainMenu(activity, context, tokenView,
				webView, menuSign, handler) : mainMenu;
	}

	/**
	 * setWebView
	 * */
	public void setWebView(WebView webview) {
		this.webView = webview;
	}

	public WebView getWebView() {
		return this.webView;
	}

	// ===============对外部调用的API==========================================================
	/**
	 * <b>FunctionName</b>:responseOnKeyDown01<br>
	 * <b>FunctionType</b>:void<br>
	 * <b>Purpose</b>:点击MENU小键盘，弹出或隐藏poupwindow 弹出位置在下方<br>
	 */
	public void responseOnKeyDown01() {
		// Acts as a toggle for the menu key: a second press closes the popup the first press
		// opened.
		if (popupWindow01.isShowing()) {
			Log.e("test", "####popupWindow01.isShowing() " + popupWindow01);
			popupWindow01.dismiss();
		} else {
			Log.e("test", "####popupWindow01.isShowing() else " + popupWindow01);
			// Shown across the full width at the bottom of tokenView's window, raised by y pixels.
			popupWindow01.showAtLocation(tokenView, Gravity.BOTTOM, 0, this.y);
		}
	}

	/**
	 * <b>FunctionName</b>:responseOnKeyDown02<br>
	 * <b>FunctionType</b>:void<br>
	 * <b>Purpose</b>:点击MENU小键盘，弹出或隐藏poupwindow 弹出位置在下方<br>
	 */
	public void responseOnKeyDown02() {
		if (popupWindow02.isShowing()) {
			Log.e("test", "####popupWindow02.isShowing() " + popupWindow02);
			popupWindow02.dismiss();
		} else {
			Log.e("test", "####popupWindow02.isShowing() else " + popupWindow02);
			popupWindow02.showAtLocation(tokenView, Gravity.BOTTOM, 0, this.y);
		}
	}

	/**
	 * Dismisses only if showing, so item clicks can call both touch methods without knowing which
	 * popup is open.
	 */
	public void responseOnTouch01() {
		if (popupWindow01.isShowing()) {
			popupWindow01.dismiss();
		}
	}

	public void responseOnTouch02() {
		if (popupWindow02.isShowing()) {
			popupWindow02.dismiss();
		}
	}

	// ===============实现与复用区=========================================================================
	/**
	 * <b>FunctionName</b>:initPopupWindow<br>
	 * <b>FunctionType</b>:void<br>
	 * <b>Purpose</b>:用于提供创建poupwindow的UI<br>
	 */
	private void initPopupWindow() {

		// Each popup inflates its own layout but looks up the grid by the same id, menuGridChange.
		View view01 = LayoutInflater.from(context).inflate(
				R.layout.main_menu_01, null);
		GridView gridView01 = (GridView) view01.findViewById(R.id.menuGridChange);
		gridView01.setAdapter(new ImageAdapter01(context));
		// FILL_PARENT width with WRAP_CONTENT height makes the popup span the screen and be as
		// tall as its grid rows.
		popupWindow01 = new PopupWindow(view01, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow01.setAnimationStyle(R.style.PopupAnimation);

		View view02 = LayoutInflater.from(context).inflate(
				R.layout.main_menu_02, null);
		GridView gridView02 = (GridView) view02.findViewById(R.id.menuGridChange);
		gridView02.setAdapter(new ImageAdapter02(context));
		popupWindow02 = new PopupWindow(view02, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow02.setAnimationStyle(R.style.PopupAnimation);

	}

	/**
	 * <b>FunctionName</b>:book<br>
	 * <b>FunctionType</b>:void<br>
	 * <b>Parameter1</b>:linear 外部引用<br>
	 * <b>Parameter2</b>:params 样式<br>
	 * <b>Purpose</b>:构建菜单项并设置点击事件<br>
	 */
	private void book(LinearLayout linear, LinearLayout.LayoutParams params) {
		final ImageView iv = new ImageView(context);
		final TextView tv = new TextView(context);
		iv.setImageBitmap(((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.book)).getBitmap());
		linear.addView(iv, params);
		tv.setText("书签");
		tv.setTextColor(Color.WHITE);
		linear.addView(tv, params);
		// The listener sits on the whole cell, so a tap on either the icon or the label triggers
		// it.
		linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 跳转书签页
				Intent intent = new Intent(context, BookMarkActivity.class);
				activity.startActivity(intent);
				// Both popups are closed after launching, since this cell appears in both grids.
				responseOnTouch01();
				responseOnTouch02();
			}
		});
	}

	/**
	 * <b>FunctionName</b>:AddBook<br>
	 * <b>FunctionType</b>:void<br>
	 * <b>Parameter1</b>:linear 外部引用<br>
	 * <b>Parameter2</b>:params 样式<br>
	 * <b>Purpose</b>:构建菜单项并设置点击事件<br>
	 */
	private void AddBook(LinearLayout linear, LinearLayout.LayoutParams params) {
		final ImageView iv = new ImageView(context);
		final TextView tv = new TextView(context);
		iv.setImageBitmap(((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.add_book)).getBitmap());
		linear.addView(iv, params);
		tv.setText("添加书签");
		tv.setTextColor(Color.WHITE);
		linear.addView(tv, params);
		linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 添加书签到本地sqlite
				// The dialog view is inflated anew on each click, so the fields never keep text
				// from an earlier dialog.
				final LayoutInflater factory = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View layout = factory.inflate(R.layout.book_add_dialog,
						null);
				EditText titleEdit = (EditText) layout.findViewById(R.id.nameEdit);
				EditText urlEdit = (EditText) layout.findViewById(R.id.urlEdit);
				// Prefills from the page data WebviewActivity keeps in static fields; a null field
				// leaves that box empty for the user to fill.
				if (WebviewActivity.curWebviewTitle!=null) {
					titleEdit.setText(WebviewActivity.curWebviewTitle);
				}
				if (WebviewActivity.curWebviewUrl!=null) {
					urlEdit.setText(WebviewActivity.curWebviewUrl);
				}
				// Only the positive button saves; the negative button's listener is empty, so
				// cancelling just closes the dialog.
				new AlertDialog.Builder(context)
						.setTitle("  添加书签")
						.setView(layout)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										// Reads the text when OK is pressed, so edits the user
										// made to the prefilled values are what get stored.
										EditText name = (EditText) layout
												.findViewById(R.id.nameEdit);
										String title = name.getText()
												.toString();

										EditText urlP = (EditText) layout
												.findViewById(R.id.urlEdit);
										String url = urlP.getText().toString();

										// Skips the insert when a row with the same uri already
										// exists, leaving its stored title unchanged.
										bookMarkInSqlite(url, title);
									}

								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								}).show();
				// Runs right after show(), closing the second popup (the only one holding this
				// cell) while the dialog stays up.
				responseOnTouch02();
			}
		});
	}

	/**
	 * <b>FunctionName</b>:reflush<br>
	 * <b>FunctionType</b>:void<br>
	 * <b>Parameter1</b>:i 菜单项下标<br>
	 * <b>Parameter2</b>:linear 外部引用<br>
	 * <b>Parameter3</b>:params 样式<br>
	 * <b>Purpose</b>:构建菜单项并设置点击事件<br>
	 */
	private void reflush(int i, LinearLayout linear,
			LinearLayout.LayoutParams params) {
		// Builds content only for position 2; any other index leaves the cell empty.
		if (2 == i) {
			final ImageView iv = new ImageView(context);
			final TextView tv = new TextView(context);
			// Enabled branch uses the white label and a listener that refreshes the page; the else
			// branch uses the grey icon and a disabled cell.
			if (menuSign.contains(menuSign_reflush)) {
				iv.setImageBitmap(((BitmapDrawable) context.getResources()
						.getDrawable(resArray[i])).getBitmap());
				linear.addView(iv, params);
				tv.setText(title[i]);
				tv.setTextColor(Color.WHITE);
				linear.addView(tv, params);
				linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The message goes out before reload is called on the stored webView.
						handler.sendEmptyMessage(3);
						webView.reload();
					}
				});
			} else {
				iv.setImageBitmap(((BitmapDrawable) context.getResources()
						.getDrawable(resArray_unable[i])).getBitmap());
				linear.addView(iv, params);
				tv.setText(title[i]);
				tv.setTextColor(Color.GRAY);
				linear.addView(tv, params);
				linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				// Disabled on top of the empty listener so the cell stops responding to clicks.
				linear.setEnabled(false);
			}
		}
	}

	/**
	 * <b>FunctionName</b>:lightModel<br>
	 * <b>FunctionType</b>:void<br>
	 * <b>Parameter1</b>:i 菜单项下标<br>
	 * <b>Parameter2</b>:linear 外部引用<br>
	 * <b>Parameter3</b>:params 样式<br>
	 * <b>Purpose</b>:构建菜单项并设置点击事件<br>
	 */
	private void lightModel(int i, LinearLayout linear,
			LinearLayout.LayoutParams params) {
		// Builds content only for position 3, the night-mode slot of the parallel arrays.
		if (3 == i) {
			final ImageView iv = new ImageView(context);
			final TextView tv = new TextView(context);
			if (menuSign.contains(menuSign_night)) {
				// The initial icon and label reflect the stored state: with "yes" stored, the
				// opposite-state entry (the day-mode label) is shown as the next action.
				if (!SharedPreferencesUtils.compare(context, set_mode_screen,
						"yes")) {
					iv.setImageBitmap(((BitmapDrawable) context.getResources()
							.getDrawable(resArray[i])).getBitmap());
					linear.addView(iv, params);
					tv.setText(title[i]);
					tv.setTextColor(Color.WHITE);
					linear.addView(tv, params);

				} else {
					iv.setImageBitmap(((BitmapDrawable) context.getResources()
							.getDrawable(resArray_oppose[i])).getBitmap());
					linear.addView(iv, params);
					tv.setText(title_oppose[i]);
					tv.setTextColor(Color.WHITE);
					linear.addView(tv, params);
				}
				linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles by reading the preference again on each click, so the state
						// survives popup rebuilds; the iv, tv and i it touches are the final
						// locals and parameter captured from this call.
						if (!SharedPreferencesUtils.compare(context,
								set_mode_screen, "yes")) {

							SharedPreferencesUtils.setSharedPref(context,
									set_mode_screen, "yes");

							iv.setImageBitmap(((BitmapDrawable) context
									.getResources().getDrawable(
											resArray_oppose[i])).getBitmap());
							tv.setText(title_oppose[i]);

							// Turning night mode on passes false to setBrightness; turning it off
							// below passes true.
							ActivityUtils.getInstance().setBrightness(activity,
									false);
						} else {
							// The key is removed rather than set to another value, so the off
							// state is the key's absence.
							if (SharedPreferencesUtils.compare(context,
									set_mode_screen, "yes")) {
								SharedPreferencesUtils.removeSharedPref(
										context, set_mode_screen);

								iv.setImageBitmap(((BitmapDrawable) context
										.getResources()
										.getDrawable(resArray[i])).getBitmap());
								tv.setText(title[i]);

								ActivityUtils.getInstance().setBrightness(
										activity, true);
							}
						}
					}
				});
			} else {
				iv.setImageBitmap(((BitmapDrawable) context.getResources()
						.getDrawable(resArray_unable[i])).getBitmap());
				linear.addView(iv, params);
				tv.setText(title[i]);
				tv.setTextColor(Color.GRAY);
				linear.addView(tv, params);
				linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				linear.setEnabled(false);
			}
		}
	}

	/**
	 * <b>FunctionName</b>:history<br>
	 * <b>FunctionType</b>:void<br>
	 * <b>Parameter1</b>:linear 外部引用<br>
	 * <b>Parameter2</b>:params 样式<br>
	 * <b>Purpose</b>:构建菜单项并设置点击事件<br>
	 */
	private void history(LinearLayout linear, LinearLayout.LayoutParams params) {
		final ImageView iv = new ImageView(context);
		final TextView tv = new TextView(context);
		iv.setImageBitmap(((BitmapDrawable) context.getResources().getDrawable(
				R.drawable.history)).getBitmap());
		linear.addView(iv, params);
		tv.setText("历史");
		tv.setTextColor(Color.WHITE);
		linear.addView(tv, params);
		linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						BookMarkHistoryActivity.class);
				activity.startActivity(intent);
				responseOnTouch01();
				responseOnTouch02();

			}
		});
	}

	/**
	 * <b>FunctionName</b>:settingMainWeb<br>
	 * <b>FunctionType</b>:void<br>
	 * <b>Parameter1</b>:i 菜单项下标<br>
	 * <b>Parameter2</b>:linear 外部引用<br>
	 * <b>Parameter3</b>:params 样式<br>
	 * <b>Purpose</b>:构建菜单项并设置点击事件<br>
	 */
	private void settingMainWeb(int i, LinearLayout linear,
			LinearLayout.LayoutParams params) {
		// Builds content only for position 5, the home-page slot.
		if (5 == i) {
			final ImageView iv = new ImageView(context);
			final TextView tv = new TextView(context);
			if (menuSign.contains(menuSign_makeMain)) {
				// The label depends on whether the stored home page equals the URL loaded when the
				// cell is built; if the page changes later, the label is not updated until getView
				// runs again.
				if (!SharedPreferencesUtils.compare(context, set_main_page,
						webView.getUrl())) {
					iv.setImageBitmap(((BitmapDrawable) context.getResources()
							.getDrawable(resArray[i])).getBitmap());
					linear.addView(iv, params);
					tv.setText(title[i]);
					tv.setTextColor(Color.WHITE);
					linear.addView(tv, params);
				} else {
					iv.setImageBitmap(((BitmapDrawable) context.getResources()
							.getDrawable(resArray_oppose[i])).getBitmap());
					linear.addView(iv, params);
					tv.setText(title_oppose[i]);
					tv.setTextColor(Color.WHITE);
					linear.addView(tv, params);
				}
				linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The URL is read once at click time and reused for the preference, the
						// bookmark and the SQL, so all three agree.
						final String uri = webView.getUrl();
						if (!SharedPreferencesUtils.compare(context,
								set_main_page, webView.getUrl())) {
							SharedPreferencesUtils.setSharedPref(context,
									set_main_page, uri);

							iv.setImageBitmap(((BitmapDrawable) context
									.getResources().getDrawable(
											resArray_oppose[i])).getBitmap());
							tv.setText(title_oppose[i]);

							// ================================================
							bookMarkInSqlite(uri, webView.getTitle());
							// Runs after bookMarkInSqlite so the page has a row for the update
							// below to flag.
							SQLiteDatabase dataBase01 = null;
							try {
								dataBase01 = new DatabaseHelper(context,
										"book_DB")
										.getWritableDatabase();

								// Both updates run in one transaction: clearing every mainWeb and
								// then setting it on matching rows leaves only rows with this uri
								// flagged, with no moment where the two steps are half applied.
								dataBase01.beginTransaction();
								String sql0 = "update book set mainWeb = 0";
								dataBase01.execSQL(sql0);
								String sql1 = "update book set mainWeb = 1 where uri = ?";
								dataBase01.execSQL(sql1, new Object[] { uri });
								// The success toast follows setTransactionSuccessful, so it
								// appears only when both updates ran without a SQLException.
								dataBase01.setTransactionSuccessful();
								Toast.makeText(context,
										R.string.main_web_toast,
										Toast.LENGTH_SHORT).show();
							} catch (SQLException e) {
								e.printStackTrace();
							} finally {
								if (dataBase01 != null) {
									// endTransaction commits only if setTransactionSuccessful was
									// reached; after an exception it rolls both updates back
									// before the database closes.
									dataBase01.endTransaction();
									dataBase01.close();
								}
							}
							// ===============================================
						} else {
							// Unsetting removes the preference and clears mainWeb on every row,
							// without a transaction since it is a single statement.
							SharedPreferencesUtils.removeSharedPref(context,
									set_main_page);

							iv.setImageBitmap(((BitmapDrawable) context
									.getResources()
									.getDrawable(resArray[i])).getBitmap());
							tv.setText(title[i]);
							// 清除所有书签的Main值===============================
							SQLiteDatabase dataBase02 = null;
							try {
								dataBase02 = new DatabaseHelper(context,
										"book_DB")
										.getWritableDatabase();
								dataBase02.execSQL("update book set mainWeb = 0");
								Toast.makeText(context,
										R.string.cancel_main_web_toast,
										Toast.LENGTH_SHORT).show();
							} catch (SQLException e) {
								e.printStackTrace();
							} finally {
								if (dataBase02 != null) {
									dataBase02.close();
								}
							}
							//=================================================
						}
					}
				});
			} else {
				iv.setImageBitmap(((BitmapDrawable) context.getResources()
						.getDrawable(resArray_unable[i])).getBitmap());
				linear.addView(iv, params);
				tv.setText(title[i]);
				tv.setTextColor(Color.GRAY);
				linear.addView(tv, params);
				linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				linear.setEnabled(false);
			}
		}
	}

	/**
	 * <b>FunctionName</b>:outFullScreen<br>
	 * <b>FunctionType</b>:void<br>
	 * <b>Parameter1</b>:i 菜单项下标<br>
	 * <b>Parameter2</b>:linear 外部引用<br>
	 * <b>Parameter3</b>:params 样式<br>
	 * <b>Purpose</b>:构建菜单项并设置点击事件<br>
	 */
	private void outFullScreen(int i, LinearLayout linear,
			LinearLayout.LayoutParams params) {
		// Builds content only for position 6.
		if (6 == i) {
			final ImageView iv = new ImageView(context);
			final TextView tv = new TextView(context);
			if (menuSign.contains(menuSign_fullscreen)) {
				// The mapping is inverted compared with the night-mode item: when the preference
				// is not "yes", the opposite-state icon and label are shown.
				if (!SharedPreferencesUtils.compare(context, set_full_screen,
						"yes")) {

					iv.setImageBitmap(((BitmapDrawable) context.getResources()
							.getDrawable(resArray_oppose[i])).getBitmap());
					linear.addView(iv, params);
					tv.setText(title_oppose[i]);
					tv.setTextColor(Color.WHITE);
					linear.addView(tv, params);
				} else {

					iv.setImageBitmap(((BitmapDrawable) context.getResources()
							.getDrawable(resArray[i])).getBitmap());
					linear.addView(iv, params);
					tv.setText(title[i]);
					tv.setTextColor(Color.WHITE);
					linear.addView(tv, params);
				}
				linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Setting "yes" switches the cell to its normal icon and label and shows a
						// toast; removing the key switches it back with the other toast.
						if (!SharedPreferencesUtils.compare(context,
								set_full_screen, "yes")) {

							SharedPreferencesUtils.setSharedPref(context,
									set_full_screen, "yes");

							iv.setImageBitmap(((BitmapDrawable) context
									.getResources()
									.getDrawable(resArray[i])).getBitmap());
							tv.setText(title[i]);
							Toast.makeText(context, "退出全屏模式",
									Toast.LENGTH_SHORT).show();
						} else {

							SharedPreferencesUtils.removeSharedPref(context,
									set_full_screen);

							iv.setImageBitmap(((BitmapDrawable) context
									.getResources().getDrawable(
											resArray_oppose[i])).getBitmap());
							tv.setText(title_oppose[i]);
							Toast.makeText(context, "全屏模式",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
			} else {
				iv.setImageBitmap(((BitmapDrawable) context.getResources()
						.getDrawable(resArray_unable[i])).getBitmap());
				linear.addView(iv, params);
				tv.setText(title[i]);
				tv.setTextColor(Color.GRAY);
				linear.addView(tv, params);
				linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				linear.setEnabled(false);
			}
		}
	}

	/**
	 * <b>FunctionName</b>:captureQRCode<br>
	 * <b>FunctionType</b>:void<br>
	 * <b>Parameter1</b>:i 菜单项下标<br>
	 * <b>Parameter2</b>:linear 外部引用<br>
	 * <b>Parameter3</b>:params 样式<br>
	 * <b>Purpose</b>:构建菜单项并设置点击事件<br>
	 */
	private void captureQRCode(int i, LinearLayout linear,
			LinearLayout.LayoutParams params) {
		// Also keyed on position 6 and reads the same index 6 entries of resArray, title and
		// resArray_unable.
		if (6 == i) {
			final ImageView iv = new ImageView(context);
			final TextView tv = new TextView(context);
			if (menuSign.contains(menuSign_qrcode)) {
				iv.setImageBitmap(((BitmapDrawable) context.getResources()
						.getDrawable(resArray[i])).getBitmap());
				linear.addView(iv, params);
				tv.setText(title[i]);
				tv.setTextColor(Color.WHITE);
				linear.addView(tv, params);
				// Opens CaptureActivity through ActivityUtils' transition helper; unlike the
				// bookmark cells, this listener does not dismiss the popups.
				linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转至二维条码
						ActivityUtils.getInstance()
								.leftIN_rightOUT_Transition(activity, context,
										CaptureActivity.class);
					}
				});
			} else {
				iv.setImageBitmap(((BitmapDrawable) context.getResources()
						.getDrawable(resArray_unable[i])).getBitmap());
				linear.addView(iv, params);
				tv.setText(title[i]);
				tv.setTextColor(Color.GRAY);
				linear.addView(tv, params);
				linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				linear.setEnabled(false);
			}
		}
	}

	/**
	 * <b>FunctionName</b>:exits<br>
	 * <b>FunctionType</b>:void<br>
	 * <b>Parameter1</b>:i 菜单项下标<br>
	 * <b>Parameter2</b>:linear 外部引用<br>
	 * <b>Parameter3</b>:params 样式<br>
	 * <b>Purpose</b>:构建菜单项并设置点击事件<br>
	 */
	private void exits(int i, LinearLayout linear, LinearLayout.LayoutParams params) {
		// Builds content only for position 7, the exit slot.
		if (7 == i) {
			final ImageView iv = new ImageView(context);
			final TextView tv = new TextView(context);
			// The label is white in both branches; only the icon marks the disabled state here,
			// unlike the other items that turn grey.
			tv.setTextColor(Color.WHITE);
			if (menuSign.contains(menuSign_exit)) {
				iv.setImageBitmap(((BitmapDrawable) context.getResources()
						.getDrawable(resArray[i])).getBitmap());
				linear.addView(iv, params);
				tv.setText(title[i]);
				linear.addView(tv, params);
				linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Exiting is delegated to ActivityUtils.exitClient with the stored
						// context.
						ActivityUtils.getInstance().exitClient(context);
					}
				});
			} else {
				iv.setImageBitmap(((BitmapDrawable) context.getResources()
						.getDrawable(resArray_unable[i])).getBitmap());
				linear.addView(iv, params);
				tv.setText(title[i]);
				linear.addView(tv, params);
				linear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				linear.setEnabled(false);
			}
		}
	}

	// 检测与添加书签的重复项==================================
	/**
	 * <b>FunctionName</b>:bookMarkInSqlite<br>
	 * <b>FunctionType</b>:void<br>
	 * <b>Parameter1</b>:urlAddr 书签地址<br>
	 * <b>Parameter2</b>:title 书签名字<br>
	 * <b>Purpose</b>:用于OnclickListener调用<br>
	 */
	private void bookMarkInSqlite(String urlAddr, String title) {
		// First pass opens a readable connection only to count existing rows; it is closed before
		// any write.
		SQLiteDatabase dataBase = new DatabaseHelper(context,
				"book_DB").getReadableDatabase();
		// Filters on uri with a bound argument, so the URL text is never spliced into the SQL
		// string.
		Cursor cursor = dataBase.rawQuery(
				"select count(id) as ids from book where " + "uri" + " = ?",
				new String[] { urlAddr });
		Integer sign = 0;
		// count() always yields one row, so the loop runs once and leaves that count in sign.
		while (cursor.moveToNext()) {
			sign = cursor.getInt(cursor.getColumnIndex("ids"));
		}
		cursor.close();
		dataBase.close();
		// Inserts only when no row has this uri, which keeps bookmarks unique per URL; a duplicate
		// call does nothing.
		if (sign <= 0) {
			dataBase = new DatabaseHelper(context, "book_DB")
					.getWritableDatabase();
			try {
				// The insert runs in a transaction so endTransaction in finally can roll it back
				// if execSQL throws.
				dataBase.beginTransaction();
				dataBase.execSQL(
						"insert into book (uriDescription,uri) values (?, ?)",
						new Object[] { title, urlAddr });
				dataBase.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				// Runs on both paths, so the writable connection is always closed even after a
				// SQLException.
				dataBase.endTransaction();
				dataBase.close();
			}
		}
	}

	// =================适配器定义区======================================================================
	/**
	 * ImageAdapter
	 */
	public class ImageAdapter01 extends BaseAdapter {
		private Context context;

		public ImageAdapter01(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The cell count is the array length; the drawable ids themselves are only returned by
			// getItem.
			return resArray01.length;
		}

		@Override
		public Object getItem(int i) {
			return resArray01[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View arg1, ViewGroup arg2) {
			// Builds a new cell on every call and ignores the recycled view argument, so each cell
			// gets its own listener and views.
			LinearLayout linear = new LinearLayout(context);
			linear.setBackgroundResource(R.drawable.menu_click_drawable);
			linear.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			// Positions 0 and 1 map to the bookmark and history builders; any other position would
			// return an empty cell.
			switch (i) {
			case 0:
				book(linear, params);
				break;
			case 1:
				history(linear, params);
				break;
			}
			return linear;
		}// getView
	}

	public class ImageAdapter02 extends BaseAdapter {
		private Context context;

		public ImageAdapter02(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Three cells, all covered by the switch in getView.
			return resArray02.length;
		}

		@Override
		public Object getItem(int i) {
			return resArray02[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View arg1, ViewGroup arg2) {
			LinearLayout linear = new LinearLayout(context);
			linear.setBackgroundResource(R.drawable.menu_click_drawable);
			linear.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;

			// Position 2 adds the add-bookmark cell; the three cases match the count of three.
			switch (i) {
			case 0:
				book(linear, params);
				break;
			case 1:
				history(linear, params);
				break;
			case 2:
				AddBook(linear, params);
				break;

			}

			return linear;
		}// getView
	}// ImageAdapter02

	/**
	 * SubImageAdapter
	 */
	public class SubImageAdapter extends BaseAdapter {
		private Context context;

		public SubImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Zero while subResArray is empty, which keeps getView from indexing into the empty
			// arrays.
			return subResArray.length;
		}

		@Override
		public Object getItem(int i) {
			return subResArray[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View arg1, ViewGroup arg2) {
			LinearLayout linear = new LinearLayout(context);
			linear.setOrientation(LinearLayout.VERTICAL);
			ImageView iv = new ImageView(context);
			// Unlike the main adapters, this cell has no background or click listener and its
			// label uses the default text colour.
			iv.setImageBitmap(((BitmapDrawable) context.getResources()
					.getDrawable(subResArray[i])).getBitmap());
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.CENTER;
			linear.addView(iv, params2);
			TextView tv = new TextView(context);
			tv.setText(subTitle[i]);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params3.gravity = Gravity.CENTER;
			linear.addView(tv, params3);
			return linear;
		}// getView
	}// SubImageAdapter
}
