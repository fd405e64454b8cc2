/*
 * Shows a two-page download manager: page 0 lists in-progress downloads taken from
 * MutiThreadDownLoadTask.loadingItemList, and page 1 lists the files found in the app's "download"
 * directory. The two header tabs and the pager's page-change listener both call changeTopNav,
 * which keeps the tab underlines and colours in step with the page. Selecting page 1 also rescans
 * the directory, so files that finished downloading appear. Each file row opens the file with an
 * ACTION_VIEW intent or deletes it after a confirmation dialog, and its icon comes from
 * getFileIcon.
 */
package com.elraro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import common.utils.activity.ActivityUtils;
import common.utils.activity.DonloadItem;
import common.utils.net.MutiThreadDownLoadTask;
import common.utils.resource.FileHelper;
import common.utils.resource.MIMEUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadManagerActivity extends BaseActivity {

	private ViewPager mainPager = null;

	private ListView loadingListView;

	private ListView loadedListView;

	private List<View> list = new ArrayList<View>();

	private TextView nav_news;

	private TextView nav_hot;

	/**
	 * Underline views for the two tabs; changeTopNav shows one pair and hides the other to mark
	 * the active tab.
	 */
	private TextView nav_news_line, nav_news_line2, nav_hot_line,
			nav_hot_line2;

	Button backBtn;

	/**
	 * Window settings are applied before setContentView; the pager is built last so that the tab
	 * views changeTopNav touches already exist when a page is selected.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils activityUtils = ActivityUtils.getInstance();
		activityUtils.setFullScreenOrientation(this);
		activityUtils.setActiviyBrightness(this);
		setContentView(R.layout.download_manager);
		nav_news_line = (TextView) findViewById(R.id.nav_news_line);
		nav_news_line2 = (TextView) findViewById(R.id.nav_news_line2);
		nav_hot_line = (TextView) findViewById(R.id.nav_hot_line);
		nav_hot_line2 = (TextView) findViewById(R.id.nav_hot_line2);
		backBtn = (Button) findViewById(R.id.title_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		nav_news = (TextView) findViewById(R.id.nav_news);
		nav_hot = (TextView) findViewById(R.id.nav_hot);
		// nav_news selects page 1 (downloaded files) and nav_hot selects page 0 (active
		// downloads); the tab state is set before the page moves.
		nav_news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changeTopNav(1);
				mainPager.setCurrentItem(1);
			}
		});
		nav_hot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changeTopNav(0);
				mainPager.setCurrentItem(0);
			}
		});
		mainPager = (ViewPager) findViewById(R.id.mainViewPager);
		intiPager();
	}

	/**
	 * Installs a fixed two-page adapter whose pages are built lazily in instantiateItem, and
	 * routes page selection to changeTopNav.
	 */
	private void intiPager() {
		mainPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Pages are looked up by index in list, which gets one entry each time
				// instantiateItem runs.
				container.removeView(list.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Position 0 builds the active-download list and any other position builds the
				// file list; each new view is also stored in its field so changeTopNav can reach
				// it.
				if (position == 0) {
					loadingListView = getLoadingView();
					((ViewPager) container).addView(loadingListView);
					list.add(loadingListView);
					return loadingListView;
				} else {
					loadedListView = getLoadedView();
					((ViewPager) container).addView(loadedListView);
					list.add(loadedListView);
					return loadedListView;
				}

			}
		});
		mainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				changeTopNav(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Wraps the shared loadingItemList directly, so this list shows whatever items the download
	 * task has added to it.
	 */
	private ListView getLoadingView() {

		ListView listView = new ListView(this);

		DownLoadingItemAdapter mAdapter = new DownLoadingItemAdapter(this,
				MutiThreadDownLoadTask.loadingItemList);

		listView.setAdapter(mAdapter);

		listView.setFadingEdgeLength(0);

		// A fully transparent cache colour hint stops the list drawing a solid background while it
		// scrolls.
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		

		return listView;
	}

	/**
	 * Current snapshot of the download directory. It is replaced on every rescan, and the delete
	 * dialog removes entries from it.
	 */
	ArrayList<File> allfiles;

	DownLoadItemAdapter downLoadItemAdapter;

	private ListView getLoadedView() {
		ListView listView = new ListView(this);
		File dirFile = FileHelper.getFileDirectory(this, "download");
		// listFiles gives no particular order, so row order follows whatever the file system
		// returns.
		allfiles = new ArrayList<File>(Arrays.asList(dirFile.listFiles()));
		downLoadItemAdapter = new DownLoadItemAdapter(this, allfiles);
		listView.setAdapter(downLoadItemAdapter);
		listView.setFadingEdgeLength(0);
		listView.setCacheColorHint(Color.parseColor("#00000000"));
		return listView;
	}

	/**
	 * Index 0 marks the active-download tab and any other value marks the file tab. The file
	 * branch rebuilds the adapter from a fresh directory listing, and it relies on loadedListView
	 * having already been created by instantiateItem.
	 */
	public void changeTopNav(int arg0) {
		if (arg0 == 0) {
			nav_news_line.setVisibility(View.VISIBLE);
			nav_hot_line.setVisibility(View.VISIBLE);
			nav_hot_line2.setVisibility(View.GONE);
			nav_news_line2.setVisibility(View.GONE);
			nav_news.setTextColor(Color.parseColor("#999999"));
			nav_hot.setTextColor(Color.parseColor("#333333"));
		} else {
			File dirFile = FileHelper.getFileDirectory(this, "download");
			allfiles = new ArrayList<File>(Arrays.asList(dirFile.listFiles()));
			downLoadItemAdapter = new DownLoadItemAdapter(this, allfiles);
			loadedListView.setAdapter(downLoadItemAdapter);
			nav_news_line.setVisibility(View.GONE);
			nav_hot_line.setVisibility(View.GONE);
			nav_news_line2.setVisibility(View.VISIBLE);
			nav_hot_line2.setVisibility(View.VISIBLE);
			nav_news.setTextColor(Color.parseColor("#333333"));
			nav_hot.setTextColor(Color.parseColor("#999999"));
		}

	}

	/**
	 * Builds one row per file with an icon, a name, a delete button and a tap-to-open action. A
	 * new row is inflated on every call, and convertView is not reused.
	 */
	class DownLoadItemAdapter extends BaseAdapter {

		private Context context = null;

		private TextView title = null;
		ArrayList<File> allfiles;

		public DownLoadItemAdapter(Context context,
				ArrayList<File> allfiles) {
			this.context = context;
			this.allfiles =allfiles;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows no rows.
			return allfiles == null ? 0 : allfiles.size();
		}

		@Override
		public Object getItem(int position) {
			return allfiles == null ? null : allfiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private ImageView imageView;

		private ImageView delete_view;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View root_view = LayoutInflater.from(context).inflate(
					R.layout.download_manaer_list_content, null);
			final File file = allfiles.get(position);
			imageView = (ImageView) root_view.findViewById(R.id.item_image);
			imageView.setImageDrawable(getFileIcon(file));
			title = (TextView) root_view.findViewById(R.id.title);
			ImageView item_delete = (ImageView) root_view
					.findViewById(R.id.item_delete);
			// The row position is stored as a string tag so the dialog callback can read which
			// entry to delete after the user confirms.
			item_delete.setTag(position + "");
			item_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							DownloadManagerActivity.this);
					builder.setTitle("删  除");
					builder.setMessage("确定删除?");
					builder.setPositiveButton("确  定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The file is deleted from disk only if it still exists, but
									// its entry is always removed from the list. The activity's
									// current adapter is then told to redraw.
									int position = Integer.parseInt(view.getTag().toString());
									File deletefile = allfiles.get(position);
									if (deletefile.exists())
										deletefile.delete();
									allfiles.remove(position);
									downLoadItemAdapter.notifyDataSetChanged();
								}
							});
					builder.setNegativeButton("取  消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.show();
				}
			});

			title.setText(allfiles.get(position).getName());
			title.setSelected(true);
			// Tapping the row opens the file with the MIME type chosen by MIMEUtils. NEW_TASK is
			// added so that a non-activity context can also start the intent.
			root_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					File file1 = allfiles.get(position);
					Uri path = Uri.fromFile(file1);
					String mime = MIMEUtils.getMIMEType(file1);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(path, mime);
					startActivity(intent);
				}
			});
			return root_view;
		}
	}

	/**
	 * Each DonloadItem is returned as the row view itself, so the items must be View instances
	 * that have no other parent. getItem always returns null.
	 */
	class DownLoadingItemAdapter extends BaseAdapter {

		Context context;

		ArrayList<DonloadItem> loadingarrayList;

		public DownLoadingItemAdapter(Context context,
				ArrayList<DonloadItem> loadingarrayList) {
			this.context = context;
			this.loadingarrayList = loadingarrayList;
		}

		@Override
		public int getCount() {
			return loadingarrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return loadingarrayList.get(position);

		}

	}

	/**
	 * Picks an icon in three steps: the app icon if the file parses as an APK archive, otherwise a
	 * scaled thumbnail if its MIME type contains "image/", otherwise the app's default icon. An
	 * image that fails to decode returns null.
	 */
	private Drawable getFileIcon(File file) {

		Drawable icon = null;

		PackageManager pm = getPackageManager();

		String archiveFilePath = file.getAbsolutePath();

		PackageInfo pakinfo = pm.getPackageArchiveInfo(archiveFilePath,
				PackageManager.GET_ACTIVITIES);

		if (pakinfo != null) {
			ApplicationInfo appinfo = pakinfo.applicationInfo;
			// Points the ApplicationInfo at the archive path so that getApplicationIcon loads the
			// icon from that file.
			appinfo.publicSourceDir = archiveFilePath;
			icon = pm.getApplicationIcon(appinfo);
		}

		if (icon != null) {

		} else {
			// 文件类型为image
			if (MIMEUtils.getMIMEType(file).contains("image/")) {
				Bitmap bitmap = BitmapFactory.decodeFile(file
						.getAbsolutePath());
				if (bitmap != null) {
					// Scales the thumbnail to a 48dp square. For example, density 2.0 gives 96 by
					// 96 pixels, whatever the image's aspect ratio.
					int width = (int) (48 * getResources().getDisplayMetrics().density);
					Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, width,
							width, true);
					icon = new BitmapDrawable(bitmap2);
				}
			}else{
				icon = getResources().getDrawable(R.drawable.icon);
			}
		}
		return icon;
	}

}
