/*
 * RecyclerView adapter that lists coin records in item_coin_gain rows, each showing a title, a
 * date and a signed amount.
 */
package com.elraro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.entity.CoinDetail;

import java.util.List;

/**
 * 金币记录：做了什么、时间、得到（正）或花掉（负）的金币
 */
public class CoinGainListAdapter extends RecyclerView.Adapter<CoinGainListAdapter.Holder> {

	private List<CoinDetail.ItemsBean> list;

	public CoinGainListAdapter(List<CoinDetail.ItemsBean> list) {
		this.list = list;
	}

	public void resetData(List<CoinDetail.ItemsBean> list) {
		// Only swaps the reference; callers still need to call a notify method before the list
		// redraws.
		this.list = list;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin_gain, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		CoinDetail.ItemsBean item = list.get(position);
		holder.title.setText(item.getTitle());
		holder.date.setText(item.getDate());
		// Positive amounts get an explicit plus sign, negative ones keep their minus, and zero
		// shows as 0. Example: 5 shows +5 and -3 shows -3.
		holder.coin.setText(item.getCoin() > 0 ? "+" + item.getCoin() : String.valueOf(item.getCoin()));
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows.
		return list == null ? 0 : list.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		TextView title, date, coin;

		Holder(View v) {
			super(v);
			title = (TextView) v.findViewById(R.id.title);
			date = (TextView) v.findViewById(R.id.date);
			coin = (TextView) v.findViewById(R.id.coin_num);
		}
	}
}
