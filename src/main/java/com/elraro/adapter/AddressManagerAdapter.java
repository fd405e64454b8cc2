/*
 * RecyclerView adapter over a caller-owned Address list. It inflates item_address rows and sends
 * taps on the default, edit and delete views to one optional OnItemClickListener, together with
 * the row's current adapter position. State 1 marks the default address, which is shown selected
 * with the label 默认地址.
 */
package com.elraro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.entity.Address;

import java.util.List;

/**
 * 收货地址列表：每行收货人、电话、地址，以及设为默认、编辑、删除
 */
public class AddressManagerAdapter extends RecyclerView.Adapter<AddressManagerAdapter.Holder> {

	/**
	 * Each callback receives the tapped view and the holder's adapter position at the moment of
	 * the click.
	 */
	public interface OnItemClickListener {
		void onItemDeleteClick(View v, int position);

		void onItemEditClick(View v, int position);

		void onItemDefaultClick(View v, int position);
	}

	private Context context;
	private List<Address> list;
	private OnItemClickListener listener;

	public AddressManagerAdapter(Context context, List<Address> list) {
		this.context = context;
		this.list = list;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(context).inflate(R.layout.item_address, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		Address address = list.get(position);
		holder.name.setText(address.getUsername() + "  " + address.getTelNum());
		holder.addr.setText(address.getUserAddr());
		// Only state 1 counts as default; any other value shows 设为默认 and is not selected.
		holder.defaultTv.setSelected(address.getState() == 1);
		holder.defaultTv.setText(address.getState() == 1 ? "默认地址" : "设为默认");
		// One listener is shared by all three views and tells them apart by identity. Any view
		// that is neither delete nor edit is treated as the default button.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before a listener is set are ignored.
				if (listener == null) {
					return;
				}
				// Read at click time instead of using the bound position, so the callback gets the
				// row's position after earlier inserts or removals. It can be
				// RecyclerView.NO_POSITION (-1) while the row is being removed.
				int pos = holder.getAdapterPosition();
				if (v == holder.deleteTv) {
					listener.onItemDeleteClick(v, pos);
				} else if (v == holder.editTv) {
					listener.onItemEditClick(v, pos);
				} else {
					listener.onItemDefaultClick(v, pos);
				}
			}
		};
		holder.defaultTv.setOnClickListener(click);
		holder.editTv.setOnClickListener(click);
		holder.deleteTv.setOnClickListener(click);
	}

	@Override
	public int getItemCount() {
		// The list must not be null. The adapter reads the caller's list directly, so callers must
		// notify the adapter after changing it.
		return list.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		TextView name, addr, defaultTv, editTv, deleteTv;

		Holder(View v) {
			super(v);
			name = (TextView) v.findViewById(R.id.name_tv);
			addr = (TextView) v.findViewById(R.id.addr_tv);
			defaultTv = (TextView) v.findViewById(R.id.defalut_btn);
			editTv = (TextView) v.findViewById(R.id.edit_btn);
			deleteTv = (TextView) v.findViewById(R.id.delete_btn);
		}
	}
}
