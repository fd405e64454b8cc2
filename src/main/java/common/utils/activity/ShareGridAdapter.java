/*
 * Feeds a grid of eight share options, each shown as an icon over a label. getView rebuilds the
 * option list on every call and takes the entry at the grid position, so the list's order decides
 * which position means which option.
 */
package common.utils.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.R;

import common.utils.entity.ShareKind;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapter extends BaseAdapter {

	private Context context;
	public ShareGridAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		// Fixed at eight to match the entries getShareKinds adds; a larger count would index past
		// the list.
		return 8;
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
		ShareKind shareKind = this.getShareKinds().get(position);
		// A new row is inflated on each call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(
				R.layout.share_grid_item, null);
		ImageView shareImg = (ImageView) view.findViewById(R.id.shareImg);
		TextView shareName = (TextView) view.findViewById(R.id.shareName);
		shareImg.setBackgroundResource(shareKind.getSharePicId());
		shareName.setText(shareKind.getShareName());
		return view;
	}
	/**
	 * Order matters: ShareGridDialog maps the same positions to platform names in its own array.
	 */
	public List<ShareKind> getShareKinds(){
		List<ShareKind> list = new ArrayList<ShareKind>();
		list.add(new ShareKind(R.drawable.mircromsg_grid, "微信"));
		list.add(new ShareKind(R.drawable.qzone_grid, "qq空间"));
		list.add(new ShareKind(R.drawable.tx_blog_grid, "腾讯微博"));
		list.add(new ShareKind(R.drawable.sina_grid, "新浪微博"));
		list.add(new ShareKind(R.drawable.renren_grid, "人人网"));
		list.add(new ShareKind(R.drawable.friend, "朋友圈"));
		list.add(new ShareKind(R.drawable.qq, "qq好友"));
		list.add(new ShareKind(R.drawable.message, "短信"));
		return list;
	}

}
