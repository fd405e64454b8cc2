/*
 * Lists coin-mall products in a RecyclerView, each with an image, a name, its coin price and an
 * exchange button. getItemViewType tags rows as 16 for products or 32 for a footer, and
 * onCreateViewHolder inflates the product layout for type 16. onBindViewHolder fills a product row
 * from mList. The exchange button is enabled only when the user's coin balance covers the price,
 * and a click reaches the adapter's listener with the row's layout position.
 */
package com.elraro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elraro.R;
import com.elraro.entity.CoinMall;
import com.elraro.interfaces.OnItemEventListern;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.UserUtils;

import java.util.List;

public class MallProAdapter extends BaseRecyclerViewAdapter<CoinMall.ItemsBean> {


    public MallProAdapter(List mList) {
        super(mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View v;
        switch (viewType) {

            // 普通条目
            case 16:
                v = null;
                if (v == null) {
                    v = getView(parent,R.layout.mall_product_item);

                }
                vh = new ItemViewHolder(v);
                break;

        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            setItemValues((ItemViewHolder) holder, position);
        }
    }

    private void setItemValues(ItemViewHolder iv, int postion) {
        try {
            // 设置标题
            CoinMall.ItemsBean coinMall = mList.get(postion);
            // A null entry leaves the recycled row showing its previous product.
            if (coinMall != null) {
                iv.goodsTitleTv.setText(coinMall.getName());
                iv.coinNum.setText("" + coinMall.getNeedIntegal());

                AsynImageLoader.showImageAsyn(iv.goodsImageview, coinMall.getImgId(), R.drawable.list_dhsc);
                // E.g. a price of 500 against a balance of 300 disables the button. A price of 300
                // with 300 coins enables it, since an equal balance counts as enough.
                if (coinMall.getNeedIntegal() > Integer.valueOf(UserUtils.getInstance().getCoinNum())) {
                    iv.exchange.setEnabled(false);
                    iv.exchange.setClickable(false);
                } else {
                    iv.exchange.setEnabled(true);
                    iv.exchange.setClickable(true);
                }

            }
        } catch (Exception e) {
            // Any exception during binding is printed and swallowed, so the row keeps whatever
            // fields were set before it.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 32: 底部条目, 16: 普通条目
        int type = isShowFooter &&  isFooterPosition(position)? 32 : 16;
        return type;
    }

    private void setItemClick(RecyclerView.ViewHolder holder) {

        if (onItemEventListern != null) {

        }
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.goods_imageview)
        ImageView goodsImageview;
        @BindView(R.id.goods_title_tv)
        TextView goodsTitleTv;
        @BindView(R.id.coin_num)
        TextView coinNum;
        @BindView(R.id.exchange)
        public ImageButton exchange;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        @OnClick(R.id.exchange)
        public void onViewClicked() {
            // The listener must implement OnItemClickLis, because it is cast to that type on every
            // click.
            if (onItemEventListern !=null ){
                ((OnItemClickLis)onItemEventListern).onItemClick(exchange,getLayoutPosition());

            }
        }
    }

    /**
     * Narrows the shared listener type so that the exchange click can pass the clicked view and
     * its position.
     */
    public interface OnItemClickLis extends OnItemEventListern{
        @Override
        void onItemClick(View view, int position);
    }
}
