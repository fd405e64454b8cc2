/*
 * Reorder mode of the card screen: a drag-sortable list that shows only the cards marked as
 * displayed. The adapter keeps two lists: a copy of the activity's full list, and temp, which
 * holds just the displayed cards. A drop moves the card in both lists, then clicks the activity's
 * save button, whose listener replaces the activity's list with the reordered copy.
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
import android.widget.TextView;

import com.elraro.R;
import com.elraro.adapter.ViewHolder;
import com.elraro.model.CardItem;
import com.elraro.view.DragSortController;
import com.elraro.view.DragSortListView;
import com.elraro.view.SlipButton;

import java.util.ArrayList;
import java.util.List;

public class CardAdjustFragment extends ListFragment{
	
	private DragSortListView mDragSortListView;
	private CardListAdapter mAdapter;
	
	private DragSortController mController;
	
    public int dragStartMode = 2;
    public boolean removeEnabled = false;
    public int removeMode = 0;
    public boolean sortEnabled = true;
    public boolean dragEnabled = true;
    
    private List<CardItem> mCardItems = new ArrayList<CardItem>();
	public static CardAdjustFragment newInstance(){
		CardAdjustFragment fragment = new CardAdjustFragment();
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDragSortListView = (DragSortListView)
                inflater.inflate(R.layout.fragment_draglistview, container, false);

        mController = buildController(mDragSortListView);
        mDragSortListView.setFloatViewManager(mController);
        mDragSortListView.setOnTouchListener(mController);
        mDragSortListView.setDragEnabled(dragEnabled);

        return mDragSortListView;
		
	}
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setRemoveEnabled(removeEnabled);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragStartMode);
        controller.setRemoveMode(removeMode);
        return controller;
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mAdapter = new CardListAdapter();
		setListAdapter(mAdapter);
		// The drop listener is set only after the adapter exists, because onDrop reads items
		// through mAdapter.
		mDragSortListView.setDropListener(onDrop);
		mDragSortListView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_list_item_showbg_color)));
		mDragSortListView.setDividerHeight(1);
		getActivity().findViewById(R.id.btn_save).setOnClickListener(mOnSaveClick);
		
		}
	
	class CardListAdapter extends BaseAdapter {
		
		private ArrayList<CardItem> temp;
		/**
		 * This runs from onActivityCreated, so getActivity is the attached CardActivity. Copying
		 * the data first lets the save listener clear the activity's list without losing items.
		 */
		public CardListAdapter(){
			temp = new ArrayList<CardItem>();
			mCardItems.addAll(((CardActivity) getActivity()).getData());
			for (int i = 0; i < mCardItems.size(); i++) {
				if(mCardItems.get(i).display){
					temp.add(mCardItems.get(i));
				}
			}
		}
		@Override
		public int getCount() {
			return temp == null ? 0 : temp.size();
		}

		@Override
		public Object getItem(int position) {
			return temp == null ? null : temp.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CardItem item = temp.get(position);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.card_list_item, null);
			ImageView ivImageView = (ImageView) ViewHolder.getView(view, R.id.iv_image);
			TextView tvName = (TextView) ViewHolder.getView(view, R.id.tv_name);
			TextView tvDesc = (TextView) ViewHolder.getView(view, R.id.tv_desc);
			ImageView ivImageView_desc = (ImageView) ViewHolder.getView(view, R.id.adjust_desc);
			ivImageView_desc.setVisibility(View.VISIBLE);
			SlipButton sbButton = (SlipButton) ViewHolder.getView(view, R.id.sb_button);
				if (item.display) {
					view.setVisibility(View.VISIBLE);
				}else{
					view.setVisibility(View.GONE);
				}
				sbButton.setVisibility(View.INVISIBLE);
			
			ivImageView.setImageResource(CardActivity.itemPic.get(item.name));
			tvName.setText(item.name);
			tvDesc.setText(item.desc);
			return view;
		}
		public void remove(CardItem item) {
			temp.remove(item);
			mCardItems.remove(item);
			notifyDataSetChanged();
		}
		public void insert(CardItem item, int to) {
			temp.add(to,item);
			// The moved card goes into the full list right after its new visible predecessor, so
			// hidden cards keep their places. Example: full [A,h,B,C] with h hidden and temp
			// [A,B,C]; dragging C from 2 to 1 gives temp [A,C,B], A sits at index 0, so C goes to
			// index 1 and the full list becomes [A,C,h,B].
			int index = to == 0 ? 0 : mCardItems.indexOf(temp.get(to - 1)) + 1;
			mCardItems.add(index,item);
			notifyDataSetChanged();
		}
		
	}
	
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                CardItem item = (CardItem) mAdapter.getItem(from);

                mAdapter.remove(item);
                mAdapter.insert(item, to);
                // Each completed move saves straight away by clicking the save button
                // programmatically. A drop onto the same position changes nothing and does not
                // save.
                getActivity().findViewById(R.id.btn_save).performClick();
            }
        }
    };
    /**
     * Clearing and refilling keeps the activity's list object, which CardActivity.finish returns,
     * in the new order.
     */
    private View.OnClickListener mOnSaveClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((CardActivity) getActivity()).getData().clear();
			((CardActivity) getActivity()).getData().addAll(mCardItems);
		}
	};

}
