/*
 * Shows one joke in a detail page: a header with the author, title, picture, HTML text, likes and
 * share buttons sits above a list of short comments, with a bottom bar for commenting and sharing.
 * The joke arrives through the fragment arguments, and the header is filled by initViewData at
 * most once per view, when the page is both visible and created. Likes run on a worker pool and
 * report back through handler message codes. Comment counts return through refreshCommends. A
 * font-size broadcast resizes the text, and leaving the view reports how long the page was read.
 */
package com.elraro.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elraro.R;
import com.elraro.adapter.MixDetailAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.bll.protocol.BaiduADMod;
import com.elraro.dao.UserAgentDao;
import com.elraro.entity.JokeData;
import com.elraro.entity.JokeInfo;
import com.elraro.entity.NewsTypeModel;
import com.elraro.entity.ValueResult;
import com.elraro.util.AppConnUrl;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.AsynImageLoaderJoke;
import com.elraro.util.CircleImageView;
import com.elraro.util.FrontUtil;
import com.elraro.util.ResourcePool;
import com.elraro.util.UserUtils;
import com.elraro.util.share.ShareDialog;
import com.elraro.util.share.ShareEntity;
import com.elraro.util.share.ShareUtils;
import com.elraro.view.NewsShortCommentsView;
import com.elraro.view.ptr.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsJokeFagment extends BaseDetailFragment implements View.OnClickListener {
	public static final String TAG = "Elraro";
	private Context mContext;
	/**
	 * Page type taken from the arguments in onAttach.
	 */
	private int arguType;

	// 底部按钮
	private TextView comment_number, publish_comments;
	private RelativeLayout comment_Layout, share_Layout, collect_Layout;
	public TextView totalcomment_num;// 显示评论的条数
	private RelativeLayout head_RelativeLayout;
	private TextView userName;
	public TextView title;
	private TextView jokecontent;
	private LinearLayout totalComment_Layout;
	private LinearLayout agree_Layout;
	public TextView agree_num;
	public JokeInfo jokeInfo;
	ImageView jokeImg;
	// 适配器
	private MixDetailAdapter mixDetailAdapter;
	PullToRefreshListView ptr_listView;// listview
	TextView displayDateTime;

	public HashMap<String, String> imgHerfMap = new HashMap<String, String>();
	Button user_level;
	TextView user_score;
	TextView user_comeToMoney;
	TextView user_title;
	private View rootView;
	public SharedPreferences mPreferences;
	/**
	 * Cleared again in onDestroyView, so a recreated view loads its data once more.
	 */
	private Boolean hasInitData = false;// 判断是否已经被加载过一次.第二次就不再去请求数据了
	View headerView;
	/**
	 * 评论列表视图
	 */
	private NewsShortCommentsView newsShortCommentsView;
	View convertView;
	private LinearLayout AD_Container;

	/**
	 * Packs the joke and the page type into the argument bundle, which onAttach unpacks under the
	 * same two keys.
	 */
	public static NewsJokeFagment newInstance(JokeInfo jokeInfo, int type) {
		NewsJokeFagment njf = new NewsJokeFagment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("jokeInfo", jokeInfo);
		bundle.putInt("arguType", type);
		njf.setArguments(bundle);
		return njf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attaching activity is kept as the context for inflating views, reading resources and
		// reading the font size.
		this.mContext = activity;
		Bundle bundle = getArguments();
		if (bundle != null) {
			jokeInfo = (JokeInfo) bundle.getSerializable("jokeInfo");
			arguType = (int) bundle.getInt("arguType");
		}
	}

	/**
	 * Handles the case where the page becomes visible after its view already exists;
	 * onActivityCreated handles the case where it is already visible at creation, and hasInitData
	 * stops both from loading twice.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser == true && hasInitData == false && this.isVisible()) {
			initViewData(jokeInfo);
			hasInitData = true;
		}
	}

	/**
	 * Builds the list layout with the joke header as the list's header view; the adapter is
	 * attached later in initViewData, after the header has been added.
	 */
	private View initView() {
		headerView = LayoutInflater.from(mContext).inflate(R.layout.details_item, null);
		convertView = LayoutInflater.from(mContext).inflate(R.layout.ptrlist_layout, null);
		ptr_listView = (PullToRefreshListView) convertView.findViewById(R.id.ptr_list);
		ptr_listView.requestDisallowInterceptTouchEvent(false);
		// Pull-to-refresh is disabled, so the list only scrolls; comments reload through
		// onActivityResult instead.
		ptr_listView.setPullRefreshEnabled(false);

		ptr_listView.getRefreshableView().addHeaderView(headerView);
		ptr_listView.getRefreshableView().setHeaderDividersEnabled(false);
		ptr_listView.getRefreshableView().setDividerHeight(1);
		initBottomView(convertView);
		return convertView;
	}

	private void initBottomView(View view) {
		comment_number = (TextView) view.findViewById(R.id.comment_number);
		publish_comments = (TextView) view.findViewById(R.id.publish_comments);

		comment_Layout = (RelativeLayout) view.findViewById(R.id.comment_Layout);
		share_Layout = (RelativeLayout) view.findViewById(R.id.share_Layout);
		collect_Layout = (RelativeLayout) view.findViewById(R.id.collect_Layout);
		// Favouriting is not offered on this page, so its button is hidden and gets no listener.
		collect_Layout.setVisibility(View.GONE);
		publish_comments.setOnClickListener(this);
		comment_Layout.setOnClickListener(this);
		share_Layout.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 视图未创建或已从父布局移除时重新创建
		if (rootView == null || rootView.getParent() == null) {
			// A rebuild also inflates a fresh headerView, so initViewData must run again to fill
			// it.
			rootView = initView();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getUserVisibleHint()) {
			initViewData(jokeInfo);
			hasInitData = true;
		}
	}

	/**
	 * Start time of the current reading, set when data is filled and sent with the end time from
	 * onDestroyView; it stays 0 if no data was ever filled.
	 */
	private long stattReadTime;

	/**
	 * Shows the bottom-bar badge only for a positive count; for example 5 shows "5", while 0 or a
	 * negative count hides the badge.
	 */
	private void setCommentNumber(int i) {
		if (i > 0) {
			comment_number.setText(i + "");
			comment_number.setVisibility(View.VISIBLE);
		} else {
			comment_number.setVisibility(View.GONE);
		}
	}

	/**
	 * 用段子数据填充详情页面，并加载评论和广告
	 * 
	 * @param jokeInfo
	 */
	@SuppressWarnings("deprecation")
	public void initViewData(final JokeInfo jokeInfo) {
		try {
			// Nothing is filled unless the joke has a non-empty id, because the comments, the
			// logged URL and sharing all depend on it.
			if (jokeInfo != null && jokeInfo.getId() != null && !jokeInfo.getId().isEmpty()) {
				stattReadTime = System.currentTimeMillis();
				int frontSize = FrontUtil.getFrontSize(mContext);
				CircleImageView headSculpture = (CircleImageView) headerView.findViewById(R.id.head_sculpture);
				TextView userNameText = (TextView) headerView.findViewById(R.id.user_name);// 作者姓名
				TextView title = (TextView) headerView.findViewById(R.id.joke_title);
				jokecontent = (TextView) headerView.findViewById(R.id.joke_content);
				head_RelativeLayout = (RelativeLayout) headerView.findViewById(R.id.head);// 头像的父布局
				user_score = (TextView) headerView.findViewById(R.id.user_score);
				user_comeToMoney = (TextView) headerView.findViewById(R.id.user_comeToMoney);
				user_level = (Button) headerView.findViewById(R.id.user_level);
				user_title = (TextView) headerView.findViewById(R.id.user_title);
				displayDateTime = (TextView) headerView.findViewById(R.id.deliver_datatime);// 显示文章的时间
				userName = (TextView) headerView.findViewById(R.id.user_name);
				totalcomment_num = (TextView) headerView.findViewById(R.id.totalcomment_num);// 显示评论的条数

				RelativeLayout tv_pengyouquan = (RelativeLayout) headerView.findViewById(R.id.tv_pengyouquan);// 分享到朋友圈
				RelativeLayout tv_wechat = (RelativeLayout) headerView.findViewById(R.id.tv_wechat);// 微信
				RelativeLayout tv_sinaweibo = (RelativeLayout) headerView.findViewById(R.id.tv_sinaweibo);
				agree_Layout = (LinearLayout) headerView.findViewById(R.id.agree_Layout);
				totalComment_Layout = (LinearLayout) headerView.findViewById(R.id.disagree_Layout);

				agree_num = (TextView) headerView.findViewById(R.id.agree_num);// 赞
																				// 的条数
				AD_Container = (LinearLayout) headerView.findViewById(R.id.AD_Container);

				// 赋予监听
				tv_pengyouquan.setOnClickListener(this);
				tv_wechat.setOnClickListener(this);
				tv_sinaweibo.setOnClickListener(this);
				agree_Layout.setOnClickListener(this);
				totalComment_Layout.setOnClickListener(this);

				// The avatar is shown when a photo URL exists and the user name is not the literal
				// text "null"; the same test is repeated further down, where the avatar also gets
				// its tag.
				if (jokeInfo.getPhoto() != null && !"".equals(jokeInfo.getPhoto())
						&& !"null".equals(jokeInfo.getUserName())) {
					headSculpture.setVisibility(View.VISIBLE);
					// 获取用户头像
					AsynImageLoader.showImageAsyn(headSculpture, jokeInfo.getPhoto(), R.drawable.head_test);
				} else {
					headSculpture.setVisibility(View.GONE);
				}
				// 赞的条数
				if (Integer.valueOf(jokeInfo.getUp()) > 0) {
					// Reached only when up parses to a positive number; a non-numeric up value
					// throws here, and the outer catch then abandons the rest of the fill.
					agree_num.setText(getActivity().getResources().getString(R.string.zan) + " " + jokeInfo.getUp());
				}
				jokeImg = (ImageView) headerView.findViewById(R.id.joke_img);
				if (!TextUtils.isEmpty(jokeInfo.getPic()) && !"null".equals(jokeInfo.getPic())) {
					try {
						// A "#gif" suffix marks an animated picture. A static image is loaded
						// first, and Glide then loads the URL without the suffix as a GIF, using
						// that image as its placeholder and its error image.
						if (jokeInfo.getPic().endsWith("#gif")) {
							AsynImageLoaderJoke.getInstance().showImageAsyn(jokeImg, jokeInfo.getPic(),
									R.drawable.item_default);
							jokeImg.setVisibility(View.VISIBLE);

							Glide.with(getActivity()).load(jokeInfo.getPic().replace("#gif", "")).asGif()
									.placeholder(jokeImg.getDrawable()).error(jokeImg.getDrawable())
									.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(jokeImg);
						} else {
							jokeImg.setVisibility(View.VISIBLE);
							// 不完整的图片地址补上图片服务前缀
							if(jokeInfo.getPic().contains("http://") || jokeInfo.getPic().contains("https://")){
								//图片地址已完整，无需处理
							} else {
								// A relative path gets the image service prefix. For example
								// "a/b.jpg" becomes BASE_GET_IMG_URL + "a/b.jpg", and
								// "readImage.jsp?rid=123" becomes BASE_GET_IMG_URL + "123", the
								// piece after the first "=". This rewrites the joke object itself,
								// so share later sends the full URL.
								if(!jokeInfo.getPic().contains("readImage.jsp")){//非原图
									jokeInfo.setPic(AppConnUrl.BASE_GET_IMG_URL + jokeInfo.getPic());
								} else { //原图，取 = 后的图片id
									String rid = null;
									String []tmp = jokeInfo.getPic().split("=");
									if (tmp.length>1){
										rid = jokeInfo.getPic().split("=")[1];
									}
									// If the original-image path has no "=", the picture URL is
									// left unchanged.
									if(rid!=null){
										jokeInfo.setPic(AppConnUrl.BASE_GET_IMG_URL + rid);
									}
								}
							}
				
							AsynImageLoaderJoke.getInstance().showImageAsyn(jokeImg, jokeInfo.getPic(),
									R.drawable.item_default);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					jokeImg.setVisibility(View.GONE);
				}
				if (jokeInfo.getUserName() != null && !"".equals(jokeInfo.getUserName())
						&& !"null".equals(jokeInfo.getUserName())) {
					userNameText.setVisibility(View.VISIBLE);
					userNameText.setText(jokeInfo.getUserName());
					userNameText.setTextSize(frontSize);
				} else {
					userNameText.setVisibility(View.GONE);
				}
				// 标题不为空显示标题
				if (jokeInfo.getTitle() != null && !"null".equals(jokeInfo.getTitle())
						&& !"".equals(jokeInfo.getTitle())) {
					// Each "%" is escaped to "%25" before decoding, so "50%" decodes back to "50%"
					// instead of throwing. As a result, the decode only turns "+" into spaces, and
					// any %XX sequence also stays literal.
					try {
						title.setVisibility(View.VISIBLE);
						// 先转义%再解码，避免标题中的%导致解码出错
						title.setText(
								URLDecoder.decode(jokeInfo.getTitle().replaceAll("%", "%25"), "utf-8"));
						title.setTextSize(frontSize + 2);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// 头像及用户id
				if (jokeInfo.getPhoto() != null && !"".equals(jokeInfo.getPhoto())
						&& !"null".equals(jokeInfo.getUserName())) {
					headSculpture.setVisibility(View.VISIBLE);
					try {
						AsynImageLoader.showImageAsyn(headSculpture, jokeInfo.getPhoto(), R.drawable.head_test);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// The avatar's tag carries the author id as a JSON string, for example
					// {"id":"42"}.
					try {
						JSONObject obj = new JSONObject();
						obj.put("id", jokeInfo.getUserId());
						headSculpture.setTag(obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					headSculpture.setVisibility(View.GONE);
				}
				if (jokeInfo.getUserName() != null && !"".equals(jokeInfo.getUserName())
						&& !"null".equals(jokeInfo.getUserName())) {
					head_RelativeLayout.setVisibility(View.VISIBLE);
					userName.setVisibility(View.VISIBLE);
					userName.setText(jokeInfo.getUserName());
				} else {
					// Without a user name, the whole author row and the avatar are hidden,
					// whatever the photo checks above decided.
					head_RelativeLayout.setVisibility(View.GONE);
					userName.setVisibility(View.GONE);
					headSculpture.setVisibility(View.GONE);
				}

				// The display date is preferred; the raw date is used only when the display date
				// is null or empty.
				if ((jokeInfo.getDisplayDate() != null && !"".equals(jokeInfo.getDisplayDate()))
						|| (jokeInfo.getDate() != null && !"".equals(jokeInfo.getDate()))) {
					displayDateTime.setVisibility(View.VISIBLE);
					displayDateTime.setText(

							jokeInfo.getDisplayDate() != null && !"".equals(jokeInfo.getDisplayDate())
									? jokeInfo.getDisplayDate()
									: jokeInfo.getDate());
				} else {
					displayDateTime.setVisibility(View.GONE);
				}
				if (jokeInfo.getUserLevel() > 0) {
					user_level.setText(String.valueOf(jokeInfo.getUserLevel()));
					user_level.setVisibility(View.VISIBLE);
				} else {
					user_level.setVisibility(View.GONE);
				}
				if (jokeInfo.getUserTitle() != null) {
					user_title.setText("段位:" + jokeInfo.getUserTitle() + " ");
					user_title.setVisibility(View.VISIBLE);
				} else {
					user_title.setVisibility(View.GONE);
				}
				// Both score and coins are shown only when the integral is non-zero, so a user
				// with coins but zero integral shows neither.
				if (user_score != null) {
					if (jokeInfo.getIntegral() != 0) {
						user_score.setText("积分:" + jokeInfo.getIntegral() + " ");
						user_score.setVisibility(View.VISIBLE);
					} else {
						user_score.setVisibility(View.GONE);
					}
				}
				if (user_comeToMoney != null) {
					if (jokeInfo.getIntegral() != 0) {
						user_comeToMoney.setText("招财币:" + jokeInfo.getCoin());
						user_comeToMoney.setVisibility(View.VISIBLE);
					} else {
						user_comeToMoney.setVisibility(View.GONE);
					}
				}
				// Parsing runs myImageGetter once for each img tag, which queues each source URL
				// into mImageUrls in document order.
				jokecontent.setText(Html.fromHtml(jokeInfo.getContent(), myImageGetter, null));
				jokecontent.setMovementMethod(LinkMovementMethod.getInstance());
				CharSequence text = jokecontent.getText();
				if (text instanceof Spannable) {
					int end = text.length();
					Spannable sp = (Spannable) text;
					SpannableStringBuilder style = new SpannableStringBuilder(text);
					// The copy is stripped of every span, so only the emoticon image spans set
					// below survive in the final text.
					style.clearSpans();// should clear old spans
					// Each image span is matched with the head of mImageUrls and removed from the
					// queue. This relies on the spans coming back in the same order as the getter
					// calls; for example, two img tags consume the first and then the second
					// queued URL.
					ImageSpan[] imageUrls = sp.getSpans(0, end, ImageSpan.class);
					// 把内容中的图片替换成本地表情资源
					for (ImageSpan url : imageUrls) {
						style.setSpan(new ImageSpan(getExpressionFromResource(mImageUrls.get(0))),
								sp.getSpanStart(url), sp.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mImageUrls.remove(0);
					}
					jokecontent.setText(style);
				}
                jokecontent.setTextSize(frontSize);
                // 下面加载热点评论
                ArrayList<NewsTypeModel> newsTypeModelsList = new ArrayList<NewsTypeModel>();
                // The adapter and the comment view share one model list; NewsShortCommentsView
                // fills it and reports the total count through refreshCommends.
                mixDetailAdapter = new MixDetailAdapter(getActivity(), newsTypeModelsList,jokeInfo);
                bDetailMoreCall(mixDetailAdapter);
                ptr_listView.getRefreshableView().setAdapter(mixDetailAdapter);
                newsShortCommentsView = new NewsShortCommentsView(getActivity(), mixDetailAdapter, newsTypeModelsList, jokeInfo,
                        ptr_listView.getRefreshableView());
                newsShortCommentsView.refreshJokeComments(refreshCommends);


				// Records the joke content together with its detail URL through UserAgentDao.
				UserAgentDao userAgentDao = new UserAgentDao(mContext);
				String url = "http://news.example/news/detailJoke.htm?id=" + jokeInfo.getId() + "&app=y";
				userAgentDao.insertInterfaceData(jokeInfo.getContent(), url, false);
				// Registered on every successful fill and unregistered in onDestroyView, which
				// ignores the error raised when no registration happened.
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.frontsize.broadcast");
				getActivity().registerReceiver(myReceiver, filter);


				//改变百度广告布局
                LinearLayout.LayoutParams  lp = (LinearLayout.LayoutParams) AD_Container.getLayoutParams();
                // The margins are in pixels, because layout parameters hold raw pixel values.
                lp.topMargin=30;
                lp.bottomMargin=30;
				AD_Container.setLayoutParams(lp);

				//显示百度信息流广告
				new BaiduADMod().addBaiduViewNative(getActivity(),AD_Container);
					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isEmpty() {
		return jokeInfo == null;
	}

	/**
	 * Maps an emoticon URL to a bundled drawable of the same name, sized as a square three times
	 * the font size. For example, ".../face/smile.png" looks up drawable "smile". An unknown name
	 * gives id 0, whose lookup throws NotFoundException, and the list_dxt drawable is used
	 * instead. A URL with no "." after its last "/" makes substring throw, and that exception
	 * reaches the caller.
	 */
	public Drawable getExpressionFromResource(String url) {
		int frontSize = FrontUtil.getFrontSize(mContext);
		frontSize = frontSize * 3;
		String pic_name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
		Resources resource = mContext.getResources();
		int id = resource.getIdentifier(pic_name, "drawable", mContext.getPackageName());
		Drawable drawable;
		try {
			drawable = resource.getDrawable(id);
			drawable.setBounds(0, 0, frontSize, frontSize);

		} catch (Resources.NotFoundException e) {
			drawable = resource.getDrawable(R.drawable.list_dxt);
			drawable.setBounds(0, 0, frontSize, frontSize);

		}
		return drawable;
	}

	/**
	 * 分享段子到指定平台
	 * 
	 * @param shareType
	 */
	public void share(String shareType) {

		// Shares straight to one platform with no dialog. With no title, the unescaped content
		// becomes the title, or "段子分享" if the content is empty too; with a title, the content is
		// sent as the share text.
		if (jokeInfo != null) {

			String url = "http://news.example/news/detailJoke.htm?id=" + jokeInfo.getId() + "&app=y";

			String title = jokeInfo.getTitle();
			ShareEntity entity = new ShareEntity();
			if (TextUtils.isEmpty(title)) {
				title = StringEscapeUtils.unescapeHtml4(jokeInfo.getContent());
				if (TextUtils.isEmpty(title))
					title = "段子分享";
				entity.setShareTitle(title);
			} else {
				entity.setShareTitle(title);
				if (!TextUtils.isEmpty(jokeInfo.getContent())) {
					entity.setShareText(jokeInfo.getContent());
				}
			}
			entity.setShareUrl(url);
			// A GIF is shared as a picture of the header view, not as its URL.
			if (jokeInfo.getPic() != null && jokeInfo.getPic().endsWith("#gif")) {
				entity.setPicView(headerView);
			} else {
				entity.setShareImageUrl(jokeInfo.getPic());
			}
			entity.setFromType("from_joke");

			ShareUtils.showShareSDK(getActivity(), shareType, entity, false, null);
		}
	}

	/**
	 * Builds the same share entity as share, but lazily inside the dialog callback; the two copies
	 * must be changed together. The caller checks jokeInfo for null first, because the callback
	 * reads it without a check.
	 */
	public void showShareDialog() {
		new ShareDialog(this.mContext, false,new com.elraro.util.share.ShareDialog.OnShareListener() {
			@Override
			public ShareEntity share() {
				String url = "http://news.example/news/detailJoke.htm?id=" + jokeInfo.getId() + "&app=y";

				String title = jokeInfo.getTitle();
				ShareEntity entity = new ShareEntity();
				if (TextUtils.isEmpty(title)) {
					title = StringEscapeUtils.unescapeHtml4(jokeInfo.getContent());
					if (TextUtils.isEmpty(title))
						title = "段子分享";
					entity.setShareTitle(title);
				} else {
					entity.setShareTitle(title);
					if (!TextUtils.isEmpty(jokeInfo.getContent())) {
						entity.setShareText(jokeInfo.getContent());
					}
				}
				entity.setShareUrl(url);
				if (jokeInfo.getPic() != null && jokeInfo.getPic().endsWith("#gif")) {
					entity.setPicView(headerView);
				} else {
					entity.setShareImageUrl(jokeInfo.getPic());
				}
				entity.setFromType("from_joke");

				return entity;
			}
		}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agree_Layout:// 赞 的布局
			// jokeAgree calls upDownJoke and then reports through handler, so it runs on the
			// shared executor, off the main thread.
			ResourcePool.getInstance().getExecutorService().execute(new Runnable() {
				@Override
				public void run() {
					if (jokeInfo != null) {
						jokeAgree(jokeInfo);
					}
				}
			});
			break;
		// The comment-count area in the header and the publish button both open the comment
		// editor; onActivityResult reloads comments when it returns result code 1000.
		case R.id.disagree_Layout:
			Intent mIntent = new Intent(mContext, AffirmComments.class);
			if (jokeInfo != null) {
				mIntent.putExtra("rid", jokeInfo.getId());
				mIntent.putExtra("index", "nnews");
			}
			startActivityForResult(mIntent, 1000);
			break;
		case R.id.tv_wechat:// 微信
			share(Wechat.NAME);
			break;
		case R.id.tv_pengyouquan:// 分享到朋友圈
			share(WechatMoments.NAME);
			break;
		case R.id.tv_sinaweibo:
			share(SinaWeibo.NAME);
			break;
		case R.id.publish_comments:// 发表评论
			Intent mIntent1 = new Intent(mContext, AffirmComments.class);
			if (jokeInfo != null) {
				mIntent1.putExtra("rid", jokeInfo.getId());
				mIntent1.putExtra("index", "nnews");
			}
			startActivityForResult(mIntent1, 1000);
			break;
		case R.id.comment_Layout:// 跳转到评论列表页面
			Intent intent2 = new Intent(getActivity(), NewsCommentsActivity.class);
			if (jokeInfo != null) {
				intent2.putExtra("rid", jokeInfo.getId());
				intent2.putExtra("index", "nnews");
			}
			startActivityForResult(intent2, 1000);
			break;
		case R.id.share_Layout:// 分享
            if (jokeInfo != null){
                showShareDialog();
            }
			break;
		default:
			break;
		}
	}

	/**
	 * 顶段子
	 * 
	 * @param joke
	 */
	private void jokeAgree(final JokeInfo joke) {
		// Runs on a worker thread. A joke id already in JokeData's up map gives code 3 without
		// asking the server. Otherwise a non-null result other than "0" counts as success: up is
		// incremented, for example "7" becomes "8", and the id is remembered so a second tap gives
		// code 3. Any other result gives code 0.
		Message msg = new Message();
		if (JokeData.getInstance().getIsUp().containsKey(joke.getId())) {
			msg.what = 3;
		} else {
			String userName = UserUtils.getAccount(getActivity());
			ValueResult valueResult = TopNewsProcess.upDownJoke(getActivity(), joke.getId(), joke.getUserId(), 1,
					userName, joke, "thumbup");
			if (valueResult != null && (valueResult == null || !valueResult.getResult().equals("0"))) {
				joke.setUp(new StringBuilder(Integer.parseInt(joke.getUp()) + 1 + "").toString());
				// The label is updated again on the handler's thread, because views may not be
				// touched from the worker thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						agree_num.setText(getActivity().getResources().getString(R.string.zan) + " " + joke.getUp());
					}
				});
				msg.what = 1;
				JokeData.getInstance().getIsUp().put(joke.getId(), true);
			} else {
				msg.what = 0;
			}
		}
		handler.sendMessage(msg);
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. It maps jokeAgree's codes to
	 * toasts: 0 failed, 1 succeeded (and the label is refreshed), 3 already liked.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(getActivity(), "点赞失败!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (jokeInfo != null) {
					agree_num.setText(getActivity().getResources().getString(R.string.zan) + " " + jokeInfo.getUp());
				}
				Toast.makeText(getActivity(), "点赞成功了!", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getActivity(), "已点赞过!!", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Code 2 carries the total comment count as an Integer in obj. For example, 12 gives "评论 12"
	 * and shows the badge, while 0 gives "评论 " and hides the badge.
	 */
	public Handler refreshCommends = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 刷新热点评论列表 */
			case 2:

				Integer commentcount = ((Integer) msg.obj).intValue();
				totalcomment_num.setText(new StringBuilder().append(String.valueOf("评论")).append(" ")
						.append(commentcount > 0 ? commentcount : "").toString());
				setCommentNumber(commentcount);
				break;

			}
		}
	};
	/**
	 * Queue of img sources filled while HTML is parsed and drained as image spans are replaced; it
	 * is shared across fills of this fragment.
	 */
	private ArrayList<String> mImageUrls = new ArrayList<String>();
	Html.ImageGetter myImageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			mImageUrls.add(source);
			// Returning null leaves a placeholder image span for each tag, which initViewData then
			// replaces with a local emoticon.
			return null;
		}
	};
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@SuppressWarnings("deprecation")
		public void onReceive(Context context, Intent intent) {
			int frontSize = FrontUtil.getFrontSize(context);
			// Reads the current font size again from the context and applies it to the joke text.
			jokecontent.setTextSize(frontSize);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This checks the result code, not the request code, so any returning screen that sets
		// result 1000 triggers a comment reload.
		if (1000 == resultCode && newsShortCommentsView != null) {
            newsShortCommentsView.refreshJokeComments(refreshCommends);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Reports the reading span from the time initViewData last ran until now.
		getRecordeUaPost(stattReadTime, System.currentTimeMillis());
		hasInitData = false;
		try {
			// Unregistering throws IllegalArgumentException when initViewData never reached the
			// registration, for example when the joke had no id; that case is ignored.
			getActivity().unregisterReceiver(myReceiver);
		} catch (IllegalArgumentException e) {
			// not registered for this view
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imgHerfMap.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page timer; onPause ends it under the same page name, so the two
		// names must match.
		MobclickAgent.onPageStart("NewsJokeFagment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsJokeFagment");
	}
}
