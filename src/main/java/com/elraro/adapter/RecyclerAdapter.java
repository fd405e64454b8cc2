/*
 * Lists share platforms in a RecyclerView, with each row showing a bean's icon and name from
 * item_share_platform. One optional listener, which can be set at any time through
 * setOnItemClickListener, receives the clicked view and the holder's current adapter position.
 */
package com.elraro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.util.share.ShareDialog.ShareBean;

import java.util.List;

/**
 * 分享面板中横向排列的分享平台。
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    private List<ShareBean> shareBeans;
    /**
     * May stay null, in which case clicks are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public RecyclerAdapter(List<ShareBean> shareBeans) {
        this.shareBeans = shareBeans;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_platform, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ShareBean shareBean = shareBeans.get(position);
        holder.shareImg.setImageResource(shareBean.resId);
        holder.shareName.setText(shareBean.nikeName);
        // A new click listener is attached on every bind and reads the listener field at click
        // time, so a listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time instead of using the bound position,
                    // which can be outdated after items move; it can be NO_POSITION (-1) while a
                    // layout update is pending.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shareBeans.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView shareImg;
        TextView shareName;

        ViewHolder(View itemView) {
            super(itemView);
            shareImg = (ImageView) itemView.findViewById(R.id.shareImg);
            shareName = (TextView) itemView.findViewById(R.id.shareName);
        }
    }
}
