/*
 * Presents a share sheet that lists six platforms in a grid. Choosing one hands the current
 * ShareEntity to the matching ShareUtils method and closes the dialog. Share data comes from
 * setShareData or from an OnShareListener, whose share() is called once, when the listener is
 * passed in, not when the dialog opens. show() refuses to open without data. onCreate, which runs
 * when the dialog is first shown, builds the platform list before the grid because the adapter
 * reads it. getInstance keeps one static dialog and rebuilds it when a new context is passed.
 */
package com.elraro.view;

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

/**
 * 分享添加分享数据
 */
public class ShareDialog extends Dialog {
	/**
	 * Screen width captured at construction and applied as the window width in onCreate.
	 */
	private int screenW;
	private GridView mGridView;
	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Stays null until initData runs in onCreate.
	 */
	private List<ShareBean> platformNames;
	/**
	 * While this is null, show() only displays a toast and the dialog does not open.
	 */
	private ShareEntity shareEntity;
	/**
	 * One static instance is kept. It is rebuilt when getInstance is passed a different context.
	 */
	private static ShareDialog mDialog;

	/**
	 * 设置分享的data
	 * 
	 * @param listener
	 */
	public ShareDialog(Context context, OnShareListener listener) {
		// The listener's share() is called right here, once; its result is kept, and later changes
		// to the listener's data are not seen.
		super(context, R.style.shareDialogBg1);
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.screenW = context.getResources().getDisplayMetrics().widthPixels;
		if (listener != null) {
			shareEntity = listener.share();
		}
	}

	/**
	 * 第一次获取分享的实例
	 * 
	 * @param c
	 * @return
	 */
	public static ShareDialog getInstance(Context c) {
		if (c == null) {
			throw new NullPointerException("your context param is null");
		}
		// 单例模式
		if (mDialog == null || mDialog.mContext != c) {
			mDialog = new ShareDialog(c);
		}
		return mDialog;
	}

	/**
	 * 单例创建
	 */
	private ShareDialog(Context c) {
		super(c, R.style.shareDialogBg1);
		this.mContext = c;
		this.layoutInflater = LayoutInflater.from(c);
		this.screenW = c.getResources().getDisplayMetrics().widthPixels;

	}

	/**
	 * 设置分享数据
	 * 
	 * @param shareEntity
	 * @return
	 */
	public ShareDialog setShareData(ShareEntity shareEntity) {
		this.shareEntity = shareEntity;
		// Returns the same dialog so calls can be chained, for example
		// getInstance(c).setShareData(e).show().
		return this;
	}

	/**
	 * 如果数据不存在，不能弹出框
	 */
	public void show() {
		if (shareEntity == null) {
			Toast.makeText(mContext, "分享数据不能为空", Toast.LENGTH_SHORT).show();
			Log.d("portal", "分享数据不能为空");
		} else {
			super.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android rejects it once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_gridview);
		setCanceledOnTouchOutside(true);
		Window win = this.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		// The dialog spans the full screen width measured at construction.
		lp.width = screenW;// 定义宽度
		lp.y = 800; // 新位置Y坐标
		// initData must come before initView, because the adapter and the click handler both read
		// platformNames.
		initData();
		initView();
	}

	/**
	 * 添加分享数据
	 * 
	 * @param listener
	 */
	public void setOnShareListener(OnShareListener listener) {
		if (listener != null) {
			// Replaces any data already set; a null listener leaves it unchanged.
			shareEntity = listener.share();
		}
	}

	/**
	 * 初始化分享平台
	 */
	private void initData() {
		platformNames = new ArrayList<ShareBean>();
		platformNames.add(new ShareBean("Wechat", "微信", R.drawable.btn_selector_wechat));
		platformNames.add(new ShareBean("WechatMoments", "朋友圈", R.drawable.btn_selector_friend));
		platformNames.add(new ShareBean("QQ", "qq好友", R.drawable.btn_selector_qq));
		platformNames.add(new ShareBean("QZone", "qq空间", R.drawable.btn_selector_qqzone));
		platformNames.add(new ShareBean("SinaWeibo", "新浪微博", R.drawable.btn_selector_sinaweibo));
		platformNames.add(new ShareBean("sms", "短信", R.drawable.btn_selector_sms));
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mGridView = (GridView) findViewById(R.id.myGrid);
		findViewById(R.id.shareCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		mGridView.setAdapter(new MyAdapter());
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (shareEntity != null) {

					ShareBean entity = platformNames.get(position);
					// Routing is by platformName: "sms" goes to the SMS helper, and any name
					// without its own branch is handed to showShareSDK. initData adds neither
					// "ShortUrl" nor "QRCode", so those two branches run only if such entries are
					// added there.
					if ("sms".equals(entity.platformName)) {
						ShareUtils.showShareSMS(mContext, shareEntity);
					} else if ("ShortUrl".equals(entity.platformName)) {
						ShareUtils.showShareShortUrl(mContext, shareEntity.shareUrl);
					} else if ("QRCode".equals(entity.platformName)) {
						ShareUtils.showShareQRCode(mContext, shareEntity.shareUrl);
					} else {
						ShareUtils.showShareSDK(mContext, entity.platformName, shareEntity);
					}
				} else {
					Toast.makeText(mContext, "分享数据不存在", Toast.LENGTH_SHORT).show();
				}
				// The dialog closes after every tap, whether sharing ran or the toast was shown.
				dismiss();
			}
		});
	}

	/**
	 * 分享的接口控制
	 */
	public interface OnShareListener {
		public ShareEntity share();
	}

	/**
	 * 分享平台信息
	 */
	private final class ShareBean {
		/**
		 * platformName picks the share route, nikeName is the label shown under the icon, and
		 * resId is the icon drawable.
		 */
		String platformName;;
		String nikeName;
		int resId;

		public ShareBean(String platformName, String nikeName, int resId) {
			this.platformName = platformName;
			this.nikeName = nikeName;
			this.resId = resId;
		}
	}

	/**
	 * 适配器
	 */
	private final class MyAdapter extends BaseAdapter {
		public int getCount() {
			return platformNames.size();
		}

		public Object getItem(int position) {
			return platformNames.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new item view is inflated for each position; it gets the platform drawable as its
		 * background and the label as its text.
		 */
		public View getView(int position, View cv, ViewGroup parent) {
			ShareBean entity = platformNames.get(position);
			View view = layoutInflater.inflate(R.layout.share_grid_item, null);
			ImageView shareImg = (ImageView) view.findViewById(R.id.shareImg);
			TextView shareName = (TextView) view.findViewById(R.id.shareName);
			shareImg.setBackgroundResource(entity.resId);
			shareName.setText(entity.nikeName);
			return view;
		}
	}

}
