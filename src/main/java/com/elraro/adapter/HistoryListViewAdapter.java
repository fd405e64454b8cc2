/*
 * Shows saved links as an expandable list, where each ExpandListViewItem is a group titled by
 * getGroupName and its getTagDetail list supplies ListviewItemInfo children. Tapping a child opens
 * its URI in WebViewActivity. A long press shows a BookHistoryPop wired to the itemsOnClick
 * listener and copies the child's id, description and URI into public static fields. Binding an
 * expanded group stores its index in BookMarkActivity.groupPostion.
 */
package com.elraro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.model.ExpandListViewItem;
import com.elraro.model.ListviewItemInfo;
import com.elraro.util.SearchApplication;
import com.elraro.view.BookHistoryPop;
import com.elraro.view.BookMarkActivity;
import com.elraro.view.WebViewActivity;

import java.util.List;

public class HistoryListViewAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	private Context mContext;
	private List<ExpandListViewItem> expandListViewItem;
	/**
	 * These statics hold data from the last long press, are shared by every instance, and outlive
	 * the adapter.
	 */
	public static BookHistoryPop bookHistoryPop;
	public static int contextId;// 记录id
	public static String title;
	public static String descriptionUrl;

	private View listContentView = null;
	private TextView booktitle = null;
	private TextView bookurl = null;
	/**
	 * 长按listview的事件
	 */
	private View.OnClickListener itemsOnClick;

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable through the list; each child view handles its own click and
		// long press instead.
		return false;
	}

	public HistoryListViewAdapter(Context context, List<ExpandListViewItem> listviewItemInfo, View.OnClickListener itemsOnClick) {
		mContext = context;
		this.expandListViewItem = listviewItemInfo;
		inflater = LayoutInflater.from(mContext);
		this.itemsOnClick = itemsOnClick;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Assumes the group's getTagDetail list is non-null and holds childPosition.
		return expandListViewItem.get(groupPosition).getTagDetail().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so the listeners set
		// below always belong to the current child.
		listContentView = View.inflate(mContext, R.layout.book_list_content, null);
		// A null list or an empty group hides the bookmark view and returns it with no text or
		// listeners.
		if(expandListViewItem == null || (expandListViewItem.get(groupPosition).getTagDetail() == null || expandListViewItem.get(groupPosition).getTagDetail().size() == 0)){
			listContentView.findViewById(R.id.bookmark).setVisibility(View.GONE);
		} else{
			// 父节点的集合长度对应的 子节点对应的数量
			final ListviewItemInfo item = (ListviewItemInfo) expandListViewItem.get(groupPosition).getTagDetail().get(childPosition);

			booktitle = (TextView) listContentView.findViewById(R.id.booktitle);
			bookurl = (TextView) listContentView.findViewById(R.id.bookurl);
			listContentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String url = item.getUri();
					if (!item.getUri().contains("http"))
						url = "http://" + url;
					WebViewActivity.actionWebView(mContext, SearchApplication.mIndex,url);
				}
			});
			listContentView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Both casts need mContext to be an Activity whose layout contains
					// bookLayout_relat, where the popup is anchored bottom-centre.
					bookHistoryPop = new BookHistoryPop((Activity) mContext, itemsOnClick, true);
					bookHistoryPop.showAtLocation((View) ((Activity) mContext).findViewById(R.id.bookLayout_relat), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					// Written after the popup is shown, overwriting whatever the previous long
					// press stored.
					contextId = item.getId();
					title = item.getUriDescription();
					descriptionUrl = item.getUri();
					// Returning true consumes the long press, so the view's click
					// handler does not run when the finger lifts.
					return true;
				}
			});
			booktitle.setText(item.getUriDescription());
			bookurl.setText(item.getUri());
		}
		return listContentView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list counts as zero children.
		return expandListViewItem.get(groupPosition).getTagDetail() != null ?expandListViewItem.get(groupPosition).getTagDetail().size():0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return expandListViewItem.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return expandListViewItem.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolde holde;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.history_group, null);
			holde = new GroupViewHolde();
			holde.mTvName = (TextView) convertView.findViewById(R.id.tagbutton);
			holde.tagbutton_img = (ImageView) convertView.findViewById(R.id.tagbutton_img);

			convertView.setTag(holde);
		} else {
			holde = (GroupViewHolde) convertView.getTag();
		}
		// Runs each time an expanded group is bound, so the stored group index and the empty-group
		// toast repeat on every rebind, not just on the first expansion.
		if (isExpanded) {
			holde.tagbutton_img.setImageResource(R.drawable.ic_consolidated_down);
			BookMarkActivity.groupPostion = groupPosition;
			// 空数据的
			if(expandListViewItem.get(groupPosition) != null && (expandListViewItem.get(groupPosition).getTagDetail() != null ? expandListViewItem.get(groupPosition).getTagDetail().size() : 0) == 0){
				Toast.makeText(mContext, "没有记录", Toast.LENGTH_SHORT).show();
			}
 		} else {
			holde.tagbutton_img.setImageResource(R.drawable.ic_more);
		}
		// 父节点名称
		holde.mTvName.setText(expandListViewItem.get(groupPosition).getGroupName());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not stable when the data changes.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
	}

	class GroupViewHolde {
		TextView mTvName;
		ImageView tagbutton_img;
	}

}
