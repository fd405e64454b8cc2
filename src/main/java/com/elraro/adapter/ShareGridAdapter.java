/*
 * Shows share targets in a grid. Each typeList entry is a platform key looked up in two maps
 * filled in the constructor, one giving a selector drawable and one a display label. The key is
 * also set as the cell view's tag.
 */
package com.elraro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.model.ShareKind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareGridAdapter extends BaseAdapter {
	/**
	 * Both maps hold the same six case-sensitive keys, so lookups by a typeList entry hit both or
	 * neither.
	 */
	private HashMap<String, Integer> residMap = new HashMap<String, Integer>();
	private HashMap<String, String> nameMap = new HashMap<String, String>();
	private Context context;
	ArrayList<String> typeList;
	List<ShareKind> shareKinds;

	public ShareGridAdapter(Context context, ArrayList<String> typeList) {
		this.context = context;
		this.typeList = typeList;

		residMap.put("Wechat", R.drawable.btn_selector_wechat);
		residMap.put("WechatMoments",R.drawable.btn_selector_friend);
		residMap.put("QQ", R.drawable.btn_selector_qq);
		residMap.put("QZone",R.drawable.btn_selector_qqzone);
		residMap.put("SinaWeibo",R.drawable.btn_selector_sinaweibo);
		residMap.put("sms", R.drawable.btn_selector_sms);
		
		nameMap.put("Wechat", "微信");
		nameMap.put("WechatMoments", "朋友圈");
		nameMap.put("QQ", "QQ好友");
		nameMap.put("QZone", "QQ空间");
		nameMap.put("SinaWeibo", "新浪微博");
		nameMap.put("sms", "短信");
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; the chosen key is available from the view tag set in getView instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String type = (String) typeList.get(position);
		View view = LayoutInflater.from(context).inflate(
				R.layout.share_grid_item, null);
		ImageView shareImg = (ImageView) view.findViewById(R.id.shareImg);
		TextView shareName = (TextView) view.findViewById(R.id.shareName);
		// A type outside the six keys makes residMap return null, and unboxing that to an int
		// throws NullPointerException. Every typeList entry must therefore be one of the keys.
		shareImg.setBackgroundResource(residMap.get(type));
		shareName.setText(nameMap.get(type));
		view.setTag(type);
		return view;
	}

}
