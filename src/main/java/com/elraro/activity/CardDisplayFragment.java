/*
 * Toggle mode of the card screen: a list of every card, each with a switch bound to that card's
 * display flag. The adapter works directly on the activity's list, so switch changes end up in the
 * result CardActivity.finish returns.
 */
package com.elraro.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.adapter.ViewHolder;
import com.elraro.model.CardItem;
import com.elraro.view.SlipButton;

import java.util.ArrayList;

public class CardDisplayFragment extends ListFragment{
	
	private ListView mListView;
	
	public static CardDisplayFragment newInstance(){
		CardDisplayFragment fragment = new CardDisplayFragment();
		return fragment;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = getListView();
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_list_item_showbg_color)));
		mListView.setDividerHeight(1);
		setListAdapter(new CardListAdapter());
	}
	
	class CardListAdapter extends BaseAdapter {
		
		private ArrayList<CardItem> cardItems;
		public CardListAdapter(){
			// This holds the activity's own list, not a copy, so edits to display land on the
			// items the activity returns.
			cardItems = ((CardActivity) getActivity()).getData();
		}
		@Override
		public int getCount() {
			return cardItems == null ? 0 : cardItems.size();
		}

		@Override
		public Object getItem(int position) {
			return cardItems == null ? null : cardItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CardItem item = cardItems.get(position);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.card_list_item, null);
			ImageView ivImageView = (ImageView) ViewHolder.getView(view, R.id.iv_image);
			TextView tvName = (TextView) ViewHolder.getView(view, R.id.tv_name);
			TextView tvDesc = (TextView) ViewHolder.getView(view, R.id.tv_desc);
			SlipButton sbButton = (SlipButton) ViewHolder.getView(view, R.id.sb_button);
			ivImageView.setImageResource(CardActivity.itemPic.get(item.name));
			tvName.setText(item.name);
			tvDesc.setText(item.desc);
			// The card named 实时热点 shows a checked, invisible switch, so it cannot be turned off
			// here. Only the switch is forced; the item's display flag keeps its loaded value.
			if (item.name.equals("实时热点")) {
				sbButton.setCheck(true);
				sbButton.setVisibility(View.INVISIBLE);
			}else{
				sbButton.setCheck(item.display);
			}
			sbButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
				@Override
				public void OnChanged(boolean CheckState) {
					// The listener writes to the item at this row's position, then refreshes the
					// list so the rows are drawn again.
					cardItems.get(position).display = CheckState;
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}
	

}
