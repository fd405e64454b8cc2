/*
 * Adapts a list of share-target type keys to grid cells. Each position's key is looked up in two
 * maps that the constructor fills: one gives the icon selector drawable and the other the display
 * label. The key is then stored as the cell's tag, so a click handler can read which target was
 * chosen. The list is kept by reference, so the cell count follows its current size.
 */
package com.elraro.util.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareGridAdapter extends BaseAdapter {
	/**
	 * Keys here must match the strings in typeList, because getView unboxes the looked-up value to
	 * an int resource id.
	 */
	private HashMap<String, Integer> residMap = new HashMap<String, Integer>();
	
	private Context context;
	ArrayList<String> typeList;
	private HashMap<String, String> nameMap = new HashMap<String, String>();
	
	List<ShareKind> shareKinds;
	
	public ShareGridAdapter(Context context,ArrayList<String> typeList){
		this.context = context;
		this.typeList = typeList;
		
		residMap.put("Wechat", R.drawable.btn_selector_wechat);
		residMap.put("WechatMoments", R.drawable.btn_selector_friend);
		residMap.put("QQ", R.drawable.btn_selector_qq);
		residMap.put("QZone", R.drawable.btn_selector_qqzone);
		residMap.put("SinaWeibo", R.drawable.btn_selector_sinaweibo);
		residMap.put("sms", R.drawable.btn_selector_sms);
		
		nameMap.put("Wechat", "微信");
		nameMap.put("WechatMoments", "朋友圈");
		nameMap.put("QQ", "qq好友");
		nameMap.put("QZone", "qq空间");
		nameMap.put("SinaWeibo", "新浪微博");
		nameMap.put("sms", "短信");
	}

	@Override
	public int getCount() {
		return this.typeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; the chosen type is carried by each cell's view tag
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		String type = typeList.get(position);
		
		// A fresh cell is inflated on every call and convertView is ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.share_grid_item, null);
		
		ImageView shareImg = (ImageView) view.findViewById(R.id.shareImg);
		TextView shareName = (TextView) view.findViewById(R.id.shareName);
		
		shareImg.setBackgroundResource(residMap.get(type));
		shareName.setText(nameMap.get(type));
		
		// The tag is the raw key, e.g. "QZone" rather than the label "qq空间", so a click listener
		// gets the platform key, not the displayed text.
		view.setTag(type);
		
		return view;
	}

}
