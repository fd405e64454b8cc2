/*
 * Shows a full-width dialog with a grid of eight share targets and sends the chosen target the
 * current ShareEntity. The data comes from the constructor's listener, setShareData or
 * setOnShareListener, and it is checked twice: show() will not open the dialog without it, and the
 * click handler reads it again at tap time. onCreate builds platformNames first and then the grid,
 * whose adapter and click handler both index into that same list. Three keys are handled by their
 * own ShareUtils methods and any other key is passed to showShareSDK as a platform name.
 * getInstance keeps one static instance for each Context.
 */
package com.elraro.util.shares.onekeyshare.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.util.share.ShareEntity;
import com.elraro.util.share.ShareUtils;

import java.util.ArrayList;
import java.util.List;

/** 网格对话框 */
public class ShareDialog extends Dialog {

	private LayoutInflater layoutInflater;

	private Context mContext;

	/**
	 * Shared by every getInstance call and replaced whenever a different Context is passed in.
	 */
	private static ShareDialog mDialog;

	private GridView mGridView;

	/** 屏幕宽度 */
	private int screenW;

	/**
	 * Stays null until one of the setters or the constructor's listener supplies it.
	 */
	private ShareEntity shareEntity;

	/**
	 * The listener is asked only once, here, and its result is stored. A later change to what it
	 * would return is not seen unless setOnShareListener is called again.
	 */
	public ShareDialog(Context context, OnShareListener listener) {
		super(context, R.style.shareDialogBg1);
		this.mContext = context;
		layoutInflater = LayoutInflater.from(context);
		screenW = mContext.getResources().getDisplayMetrics().widthPixels;
		if (listener != null) {
			shareEntity = listener.share();
		}
	}

	/**
	 * Leaves shareEntity null, so setShareData or setOnShareListener must run before show().
	 */
	private ShareDialog(Context c) {
		super(c, R.style.shareDialogBg1);
		this.mContext = c;
		layoutInflater = LayoutInflater.from(mContext);
		screenW = c.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * A null context throws. The existing instance is returned unless a different context is passed,
	 * which rebuilds it.
	 */
	public static ShareDialog getInstance(Context c) {
		if (c == null) {
			throw new NullPointerException("your context param is null");
		}
		// The Context is compared by reference, so any other Context object builds a new dialog
		// and the data set on the old one is lost.
		if (mDialog == null || mDialog.mContext != c) {
			mDialog = new ShareDialog(c);
		}
		return mDialog;
	}

	/**
	 * Returns this so getInstance(c).setShareData(e).show() can be chained.
	 */
	public ShareDialog setShareData(ShareEntity shareEntity) {
		this.shareEntity = shareEntity;
		return this;
	}

	@Override
	public void show() {
		// With no data the dialog never opens, so onCreate does not run; only the toast and the
		// log entry appear.
		if (shareEntity == null) {
			Toast.makeText(mContext, "分享数据不能为空", Toast.LENGTH_SHORT).show();
			Log.d("portal", "分享数据不能为空");
		} else {
			super.show();
		}
	}

	/** 平台名称、文字名称、平台图标 */
	private List<ShareBean> platformNames;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature has to be requested before setContentView, which is why this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.share_gridview);
		setCanceledOnTouchOutside(true);

		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.width = screenW;
		params.y = 800;
		// initData must run before initView because the adapter's getCount reads platformNames.
		initData();
		initView();
	}

	public void setOnShareListener(OnShareListener listener) {
		if (listener != null) {
			shareEntity = listener.share();
		}
	}

	/**
	 * The order of the adds is the order of the grid, and the click handler maps a position back
	 * into this list, so display and dispatch stay matched.
	 */
	private void initData() {
		platformNames = new ArrayList<ShareBean>();

		platformNames.add(new ShareBean("Wechat", "微信", R.drawable.btn_selector_wechat));
		platformNames.add(new ShareBean("WechatMoments", "朋友圈", R.drawable.btn_selector_friend));
		platformNames.add(new ShareBean("QQ", "qq好友", R.drawable.btn_selector_qq));
		platformNames.add(new ShareBean("QZone", "qq空间", R.drawable.btn_selector_qqzone));
		platformNames.add(new ShareBean("SinaWeibo", "新浪微博", R.drawable.btn_selector_sinaweibo));
		platformNames.add(new ShareBean("sms", "短信", R.drawable.btn_selector_sms));
		platformNames.add(new ShareBean("ShortUrl", "短链接", R.drawable.short_url));
		platformNames.add(new ShareBean("QRCode", "二维码", R.drawable.qr_code));
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.myGrid);
		View cancelView=findViewById(R.id.shareCancel);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		mGridView.setAdapter(new MyAdapter());
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The data is read when the user taps, so data set after show() is still used.
				if (shareEntity != null) {
					ShareBean entity = platformNames.get(position);
					// ShortUrl and QRCode receive only shareUrl, while sms receives the whole
					// entity.
					if ("sms".equals(entity.platformName)) {
						ShareUtils.showShareSMS(mContext, shareEntity);
					} else if ("ShortUrl".equals(entity.platformName)) {
						ShareUtils.showShareShortUrl(mContext, shareEntity.shareUrl);
					} else if("QRCode".equals(entity.platformName)) {
						ShareUtils.showShareQRCode(mContext, shareEntity.shareUrl);
					} else {
						ShareUtils.showShareSDK(mContext, entity.platformName, shareEntity);
					}
				} else {
					Toast.makeText(mContext, "分享数据不存在", Toast.LENGTH_SHORT).show();
				}
				// The dialog closes after every tap, including a tap made while the data is
				// missing.
				dismiss();
			}
		});
	}

	/**
	 * Item ids are simply the list positions.
	 */
	private final class MyAdapter extends BaseAdapter {

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return platformNames.size();
		}

		@Override
		public Object getItem(int position) {
			return platformNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View cv, ViewGroup parent) {
			ShareBean entity = platformNames.get(position);
			View itemView = layoutInflater.inflate(R.layout.share_grid_item, null);
			ImageView imgV = (ImageView) itemView.findViewById(R.id.shareImg);
			TextView tv = (TextView) itemView.findViewById(R.id.shareName);
			imgV.setBackgroundResource(entity.resId);
			tv.setText(entity.nikeName);
			return itemView;
		}
	}

	private final class ShareBean {
		/**
		 * The dispatch key tested in the click handler.
		 */
		String platformName;
		/**
		 * The label shown under the icon.
		 */
		String nikeName;
		int resId;

		public ShareBean(String n, String nn, int r) {
			this.platformName = n;
			this.nikeName = nn;
			this.resId = r;
		}
	}

	/** 分享数据回调接口 */
	public interface OnShareListener {
		/** 返回分享数据 */
		public ShareEntity share();
	}
}
