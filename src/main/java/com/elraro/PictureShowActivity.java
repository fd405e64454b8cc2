/*
 * Lets the user pick the app's main background, either from nine built-in images or from a gallery
 * or camera picture. A built-in choice saves the chosen resource id in shared preferences under
 * "mainBackground". A picked picture is decoded at screen size and set straight onto the shared
 * main background view. Either path sets HomeActivity.isSelectedFromDefault, starts MainActivity
 * and finishes this screen. A footer menu bar, dispatched through OnClickListenerImpl, offers
 * home, scanner and MainMenu actions; onCreate creates mainMenu, wires the bar and attaches every
 * click listener.
 */
package com.elraro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elraro.zxing.CaptureActivity;

import common.utils.activity.ActivityUtils;
import common.utils.activity.MainMenu;
import common.utils.properties.SharedPreferencesUtils;
import common.utils.resource.BitMapUtil;
import common.utils.resource.ResourcePool;

public class PictureShowActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton = null;

	private ImageView imgBtn01 = null;
	private ImageView imgBtn02 = null;
	private ImageView imgBtn03 = null;
	private ImageView imgBtn04 = null;
	private ImageView imgBtn05 = null;
	private ImageView imgBtn06 = null;
	private ImageView imgBtn07 = null;
	private ImageView imgBtn08 = null;
	private ImageView imgBtn09 = null;

	private LinearLayout mainBg;

	// ——————————————— 系统设置弹出菜单 —————————————— //

	public static MainMenu mainMenu = null;

	private LinearLayout menu_layout = null;
	private ImageButton menuGoHome = null;
	private ImageButton menuTwoCode = null;
	private ImageButton menuCollect = null;
	private ImageButton menuRefresh = null;
	private ImageButton menuGoBack = null;
	private ImageButton menuForward = null;
	private ImageButton menuSetting = null;

	/**
	 * Intent built by skipActivity to start MainActivity.
	 */
	private Intent mIntent = null;

	private OnClickListenerImpl mListener = null;

	/**
	 * Looks up the shared menu bar's buttons and repurposes them: the scanner button is hidden,
	 * the collect slot shows the scanner icon and opens CaptureActivity, and the up slot shows the
	 * collect icon and opens mainMenu. Only home, collect and up get a listener; back, refresh and
	 * forward keep whatever the layout gives them.
	 */
	private void initMenuBarComponent() {
		menuGoHome = (ImageButton) findViewById(R.id.menu_home_button);
		menuTwoCode = (ImageButton) findViewById(R.id.menu_two_dimension_code);
		menuGoBack = (ImageButton) findViewById(R.id.menu_back_button);
		menuRefresh = (ImageButton) findViewById(R.id.menu_refresh_button);
		menuForward = (ImageButton) findViewById(R.id.menu_go_button);
		menuCollect = (ImageButton) findViewById(R.id.menu_collect_button);
		menuSetting = (ImageButton) findViewById(R.id.menu_up_button);

		menuTwoCode.setVisibility(View.INVISIBLE);

		menuGoHome.setImageDrawable(getResources().getDrawable(R.drawable.menu_home_button));
		menuCollect.setImageDrawable(getResources().getDrawable(R.drawable.menu_two_dimension_code));
		menuSetting.setImageDrawable(getResources().getDrawable(R.drawable.menu_collect_button));

		mListener = new OnClickListenerImpl();

		menuGoHome.setOnClickListener(mListener);
		menuCollect.setOnClickListener(mListener);
		menuSetting.setOnClickListener(mListener);
	}

	/**
	 * One listener for the three wired menu buttons, dispatched on view id; any other id does
	 * nothing.
	 */
	private final class OnClickListenerImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menu_home_button:
				finish();
				break;
			case R.id.menu_collect_button:
				ActivityUtils.getInstance().leftIN_rightOUT_Transition(PictureShowActivity.this,
						PictureShowActivity.this, CaptureActivity.class);
				break;
			case R.id.menu_up_button:
				// Uses the static mainMenu assigned in onCreate before the bar was wired.
				mainMenu.responseOnKeyDown01();
				break;
			default:
				break;
			}
		}
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 切换横竖屏 */
		ActivityUtils.getInstance().setFullScreenOrientation(this);
		/** 根据手机亮度，配合设置背景自动调节控件亮度 */
		ActivityUtils.getInstance().setActiviyBrightness(this);
		setContentView(R.layout.picture_show);

		menu_layout = (LinearLayout) findViewById(R.id.menu_bar);
		mainMenu = MainMenu.getInstance(this, this, menu_layout, null, null, null);
		initMenuBarComponent();

		// The background view comes from the group activity held in ResourcePool, not from this
		// layout, so changing it changes what that group shows.
		mainBg = (LinearLayout) ResourcePool.getInstance().getMyGroup().findViewById(R.id.main_background);
		ActivityUtils.activityList.add(this);

		backButton = (ImageView) findViewById(R.id.setting_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		localPicBtn = (ImageView) findViewById(R.id.localPicBtn);
		localPicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Item 0 opens a chooser over the system picker for any image type; any other item
				// opens the camera. Both results come back to onActivityResult.
				CharSequence[] items = { "相册", "相机" };
				new AlertDialog.Builder(PictureShowActivity.this).setTitle("选择图片来源")
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
									intent.addCategory(Intent.CATEGORY_OPENABLE);
									intent.setType("image/*");
									startActivityForResult(Intent.createChooser(intent, "选择图片"), SELECT_PICTURE);
								} else {
									// 相机
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									startActivityForResult(intent, SELECT_CAMER);
								}
							}
						}).create().show();
			}
		});

		imgBtn01 = (ImageView) findViewById(R.id.image_01);
		imgBtn02 = (ImageView) findViewById(R.id.image_02);
		imgBtn03 = (ImageView) findViewById(R.id.image_03);
		imgBtn04 = (ImageView) findViewById(R.id.image_04);
		imgBtn05 = (ImageView) findViewById(R.id.image_05);
		imgBtn06 = (ImageView) findViewById(R.id.image_06);
		imgBtn07 = (ImageView) findViewById(R.id.image_07);
		imgBtn08 = (ImageView) findViewById(R.id.image_08);
		imgBtn09 = (ImageView) findViewById(R.id.image_09);

		imgBtn01.setOnClickListener(this);
		imgBtn01.setOnClickListener(this);

		imgBtn02.setOnClickListener(this);
		imgBtn03.setOnClickListener(this);

		imgBtn04.setOnClickListener(this);
		imgBtn05.setOnClickListener(this);
		imgBtn06.setOnClickListener(this);

		imgBtn07.setOnClickListener(this);
		imgBtn08.setOnClickListener(this);
		imgBtn09.setOnClickListener(this);

	}

	/**
	 * Request codes for the two picture sources; onActivityResult does not compare them, so both
	 * take the same path.
	 */
	private static final int SELECT_PICTURE = 0x00000000;
	private static final int SELECT_CAMER = 0x00000001;

	private ImageView localPicBtn;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相机返回时data或其Uri可能为空
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			getContentResolver();
			String[] proj = { MediaStore.Images.Media.DATA };
			// Resolves the returned content Uri to a file path by querying its DATA column and
			// reading the first row.
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String path = cursor.getString(column_index);
			// The bitmap is decoded against the screen's two dimensions so it fits the background
			// view.
			int[] screenRatio = ActivityUtils.getInstance().getWidthHeight(this);
			mainBg.setBackgroundDrawable(new BitmapDrawable(BitMapUtil.getBitmap(path, screenRatio[0], screenRatio[1])));
			Intent imageTypeIntent = new Intent(this, MainActivity.class);
			// Marks the background as user-picked rather than built-in before MainActivity starts.
			HomeActivity.isSelectedFromDefault = false;
			startActivity(imageTypeIntent);
			finish();
		} else {
			// A cancelled pick and a result without a Uri both end here.
			Toast.makeText(this, "请重新选择图片", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/** 按返回键关闭当前页面 */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The position indexes ActivityUtils.backgroundImageRes and runs from 0 to 8. For example,
	 * image_04 gives position 3, so the string form of backgroundImageRes[3] is saved as
	 * "mainBackground".
	 */
	private void skipActivity(int position) {
		mIntent = new Intent(PictureShowActivity.this, MainActivity.class);
		HomeActivity.isSelectedFromDefault = true;
		SharedPreferencesUtils.setSharedPref(this, "mainBackground",
				String.valueOf(ActivityUtils.backgroundImageRes[position]));
		mIntent.setAction("changeBG");
		startActivity(mIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Maps image_01 to image_09 onto positions 0 to 8; other ids are ignored.
		switch (v.getId()) {
		case R.id.image_01:
			skipActivity(0);
			break;
		case R.id.image_02:
			skipActivity(1);
			break;
		case R.id.image_03:
			skipActivity(2);
			break;
		case R.id.image_04:
			skipActivity(3);
			break;
		case R.id.image_05:
			skipActivity(4);
			break;
		case R.id.image_06:
			skipActivity(5);
			break;
		case R.id.image_07:
			skipActivity(6);
			break;
		case R.id.image_08:
			skipActivity(7);
			break;
		case R.id.image_09:
			skipActivity(8);
			break;
		}
	}
}
