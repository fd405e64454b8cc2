/*
 * Shows a share sheet holding a horizontal list of share platforms and a font-size slider. Each
 * constructor takes a ShareEntity from the OnShareListener and sets flag. initData later reads
 * flag in onCreate to add a follow item and decide whether to hide the font bar, and
 * handleShareData and handleGirlPic can override flag from the entity's news type. A tapped
 * platform is routed by its platformName to ShareUtils or to the SubHeadLinearInterface, and the
 * dialog closes after every tap. Slider moves made by the user are saved through FrontUtil and
 * announced with a broadcast.
 */
package com.elraro.util.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.adapter.RecyclerAdapter;
import com.elraro.interfaces.SubHeadLinearInterface;
import com.elraro.interfaces.impl.GetCoinStrategy;
import com.elraro.ui.HeadLinesListActivity;
import com.elraro.util.FrontUtil;
import com.elraro.view.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog  {
	/**
	 * Internal flag values; the constructors also accept the caller codes 1001 and 1002, and
	 * initData checks both sets.
	 */
	private static final int FLAG_HEAD_LINE=111;
	private static final int FLAG_VIDEO=112;
	private static final int FLAG_JOKE=113;
	private static final int FLAG_GIRL_PIC=114;
	private Button shareCancel;
	private LinearLayout seekLinear;
	private View split_view;
	private RecyclerView recyclerView;
	private List<ShareBean> platformNames;
	
	private Context mContext;
	private boolean isNewsList;
	private ShareEntity shareEntity;

	/**
	 * Stays 0 unless a constructor or a news-type check sets it; 0 keeps the font bar and adds no
	 * follow item.
	 */
	private int flag;
	private String extraId;//用于当前是头条号列表
	private RangeSeekBar rangeSeekBar;//字体调节器
	private SubHeadLinearInterface subHeadLinear;//分享到头条号
	public GetCoinStrategy getCoinStrategy;
	public ShareDialog(Context context, boolean isNewsList,
					   OnShareListener listener,int flag) {
		super(context, R.style.shareDialogBg1);
		mContext = context;
		this.isNewsList = isNewsList;
		// Only 1001 and 1002 are kept, and any other value leaves flag at 0; handleShareData runs
		// afterwards, so a video entity switches flag to FLAG_VIDEO.
		if (flag == 1001) {
			//视频
			this.flag=flag;
		} else if (flag == 1002) {
			//段子或美女图片
			this.flag=flag;
		}
		if (listener != null) {
			shareEntity = listener.share();
			handleShareData();
		}
	}
	/**
	 * 分享到头条号
	 * @param context
	 * @param isNewsList
	 * @param listener
	 * @param extraId：头条号id
	 * @param subHeadLinear
	 */
	public ShareDialog(Context context, boolean isNewsList,
					   OnShareListener listener,String extraId,SubHeadLinearInterface subHeadLinear,GetCoinStrategy getCoinStrategy) {
		super(context, R.style.shareDialogBg1);
		mContext = context;
		this.isNewsList = isNewsList;
		this.subHeadLinear=subHeadLinear;
		this.getCoinStrategy = getCoinStrategy ;
		// An empty extraId leaves flag at 0 and extraId null, so no follow item is added.
		if (!TextUtils.isEmpty(extraId)) {
			this.extraId=extraId;
			this.flag=FLAG_HEAD_LINE;
		}
		if (listener != null) {
			shareEntity = listener.share();
			handleShareData();
		}
	}

	public ShareDialog(Context context, boolean isNewsList,
			OnShareListener listener ,int flag,GetCoinStrategy getCoinStrategy) {
		super(context, R.style.shareDialogBg1);
		mContext = context;
		this.isNewsList = isNewsList;
	
		if (flag == 1001) {
			//视频
			this.flag=flag;
		} else if (flag == 1002) {
			//段子或美女图片
			this.flag=flag;
		}
		if (listener != null) {
			shareEntity = listener.share();
			handleShareData();
		}
		this.getCoinStrategy = getCoinStrategy;
	}

	public ShareDialog(Context context, boolean isNewsList,
			OnShareListener listener) {
		super(context, R.style.shareDialogBg1);
		mContext = context;
		this.isNewsList = isNewsList;
		
		if (listener != null) {
			shareEntity = listener.share();
			handleShareData();
			// This is the one constructor that checks for girl_pic; it runs after handleShareData,
			// so a video type keeps FLAG_VIDEO.
			handleGirlPic();
		}
	}

	//对视频分享的标题做处理
	private void handleShareData(){
		if(shareEntity ==null) return;
		if(shareEntity.getNewsType()!=null && shareEntity.getNewsType().equals("video")){
			// Mutates the entity the listener returned, e.g. title A becomes [视频]A.
			shareEntity.setShareTitle("[视频]"+shareEntity.getShareTitle());
			flag=FLAG_VIDEO;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_poprecdialog);
		setCanceledOnTouchOutside(true);
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
		// Shifts the window 320 px from its gravity position, with the width spanning the full
		// screen.
		lp.y=320;
		getWindow().setAttributes(lp);

		// initView must run first, because initData may call hideFrontBar, which uses views found
		// there, and initSharePlat needs the list that initData builds.
		initView();
		initData();
		initSharePlat();
		initFront();
	}

	private void initView(){
		//取消按钮
		shareCancel=(Button)findViewById(R.id.shareCancel);
		shareCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareDialog.this.dismiss();
			}
		});
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		rangeSeekBar=(RangeSeekBar)findViewById(R.id.rangeSeekBar);
		seekLinear=(LinearLayout)findViewById(R.id.seekLinear);
		split_view=findViewById(R.id.split_view);
	}
	private void initData(){

		platformNames=new ArrayList<ShareBean>();
        platformNames.add(new ShareBean( "Wechat","微信好友", R.drawable.select_wechat1));
        platformNames.add(new ShareBean( "WechatMoments","朋友圈",R.drawable.select_wechatmoment));
        platformNames.add(new ShareBean( "SinaWeibo","新浪微博", R.drawable.select_sina1));
        platformNames.add(new ShareBean( "QQ","qq好友", R.drawable.select_qq1));
        platformNames.add(new ShareBean( "QZone","qq空间", R.drawable.select_qzone));
		platformNames.add(new ShareBean( "ShortUrl","复制链接", R.drawable.tv_copy_shape));

		// Both follow labels use the HeadLine key; getSubStatus() picks between them.
		if(flag==FLAG_HEAD_LINE){
			if(subHeadLinear!=null && subHeadLinear.getSubStatus()){
				platformNames.add(new ShareBean("HeadLine", "已关注", R.drawable.select_headline));
			}else{
				//头条号
				platformNames.add(new ShareBean( "HeadLine","关注头条号", R.drawable.select_headline));
			}

			// extraId is non-null here, because FLAG_HEAD_LINE is only set together with a
			// non-empty extraId.
			if(extraId.equals(HeadLinesListActivity.HEAD_LINES_FLAG_ID)){
				hideFrontBar();//隐藏字体调节栏
			}
		}else if(flag==FLAG_VIDEO || flag==FLAG_GIRL_PIC || flag==1001 || flag==1002) {
			hideFrontBar();
		}

	}
	
	private void initSharePlat(){

		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		RecyclerAdapter shareAdapter=new RecyclerAdapter(platformNames);
		recyclerView.setAdapter(shareAdapter);
		shareAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				//此处应判断shareEntity是否存在
				if(shareEntity !=null){
					ShareBean shareBean=platformNames.get(position);
					// Dispatch is by ShareBean.platformName; names not matched here go to
					// ShareUtils.showShareSDK along with the coin strategy.
					if("HeadLine".equals(shareBean.platformName) && subHeadLinear !=null) {//头条号关注
						subHeadLinear.updateSubHead();
						dismiss();
					} else if("sms".equals(shareBean.platformName)){//短信
						ShareUtils.showShareSMS(mContext, shareEntity);
						dismiss();
					}else if("ShortUrl".equals(shareBean.platformName)){
						//复制分享链接
						ShareUtils.showShareShortUrl(mContext, shareEntity.shareUrl);
						dismiss();
					}else{
						ShareUtils.showShareSDK(mContext, shareBean.platformName, shareEntity, isNewsList, getCoinStrategy);
						dismiss();
					}
				}else{
					// Without an entity nothing is shared: a toast is shown and the dialog closes.
					Toast.makeText(mContext,"分享数据不存在",Toast.LENGTH_SHORT).show();;
					dismiss();
				}
			}
		});
	}

	private void initFront(){
		// Seeds the slider from the saved font level.
		rangeSeekBar.setValue(FrontUtil.getFrontLevel(mContext),100);
		rangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
			@Override
			public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
				// Only user drags are saved, so the seeding above neither re-saves nor broadcasts.
				if(isFromUser){
					notifyFrontChanged((int)leftValue);
				}
			}
		});
	}

	/**
	 * The float slider value is truncated by the cast before it is saved and broadcast, e.g. 2.7
	 * becomes 2.
	 */
	private void notifyFrontChanged(int result) {
		FrontUtil.setFontLevel(mContext, result);
		Intent intent = new Intent(
				"com.frontsize.broadcast");
		mContext.sendBroadcast(intent,null);
	}
	
	public interface OnShareListener {
		ShareEntity share();
	}

	/**
	 * platformName is the dispatch key for clicks, nikeName holds the display text given in
	 * initData, and resId is a drawable resource.
	 */
	public static final class ShareBean{
		public String nikeName;
		public int resId;
		public String platformName;

		public ShareBean(String platformName,String nikeName, int resId) {
			this.platformName = platformName;
			this.nikeName=nikeName;
			this.resId=resId;
		}
	}

	/**
	 * Replaces the entity without running handleShareData or handleGirlPic, so there is no video
	 * title prefix and no flag change.
	 */
	public void setOnShareListener(OnShareListener listener) {
		if (listener != null) {
			shareEntity = listener.share();
		}
	}

	/**
	 * Needs initView to have run, since the views it hides are looked up there.
	 */
	public void hideFrontBar() {

		seekLinear.setVisibility(View.GONE);
		split_view.setVisibility(View.GONE);
	}

	private void handleGirlPic(){
		if(shareEntity ==null) return;
		// Only ever sets FLAG_GIRL_PIC; other types leave flag as the constructor left it.
		if(shareEntity.getNewsType()!=null && shareEntity.getNewsType().equals("girl_pic")){
			flag=FLAG_GIRL_PIC;
		}
	}
}
