/*
 * Lists coin-mall items in a RecyclerView, loading them page by page in the background and
 * appending each page to one list that the adapter shares. Loading starts in onActivityCreated
 * only when the fragment is visible to the user. initMallList resets the list and sets the page to
 * 1, then starts MallListTask. initView builds the adapter and adds a scroll listener that
 * requests the next page each time scrolling stops at the last item. Item taps open
 * MallConversionActivity or the address screen, or show a dialog, depending on the item's goods
 * type.
 */
package com.elraro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elraro.R;
import com.elraro.adapter.MallProAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.CoinMall;
import com.elraro.util.MyDialog;
import common.utils.tools.RSAUtils;
import com.elraro.util.UserUtils;

import java.util.ArrayList;

public class MallProFragment extends BaseFragment implements MallProAdapter.OnItemClickLis {

    private View mFragmentView;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.mall_recycler)
    RecyclerView mallRecycler;
    private ArrayList<CoinMall.ItemsBean> coinMallList;
    /**
     * Result of RSAUtils.encrypt on the stored user id, passed to every list request.
     */
    private String userId;
    private MallProAdapter mallProAdapter;
    /**
     * Page number for the next MallListTask. It is 1 after initMallList and is raised by one for
     * each scroll that stops at the end of the list.
     */
    private int p = 0;
    private Context mContext;

    public static MallProFragment newInstance() {
        Bundle args = new Bundle();
        MallProFragment fragment = new MallProFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached view so binding happens once per view. onDestroyView clears the cache,
        // so the next call inflates and binds afresh.
        if (null == mFragmentView) {
            mFragmentView = inflater.inflate(R.layout.fragment_mall_product, container, false);
            unbinder = ButterKnife.bind(this, mFragmentView);
        }
        return mFragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment that is not yet visible skips loading here, which leaves coinMallList, the
        // adapter and the scroll listener unset.
        if (getUserVisibleHint()) {
            // initMallList must run first, because the adapter built in initView wraps the same
            // coinMallList instance that MallListTask fills.
            initMallList();
            initView();
        }
    }

    private void initMallList() {
        coinMallList = new ArrayList<>();
        userId = RSAUtils.encrypt(UserUtils.getUserId(mContext));
        p = 1;
        new MallListTask().execute();
    }

    private void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mallProAdapter = new MallProAdapter(coinMallList);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.shape_list_divider);
        dividerItemDecoration.setDrawable(drawable);
        mallRecycler.setLayoutManager(manager);
        mallRecycler.addItemDecoration(dividerItemDecoration);
        mallRecycler.setHasFixedSize(true);
        mallRecycler.setAdapter(mallProAdapter);
        mallProAdapter.setOnItemEventListern(this);
        mallRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Example: with 15 items loaded and the last one (position 14) visible when
                // scrolling stops, 14 >= 15 - 1 holds, so p goes to 2 and page 2 is requested.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastVisibleItemPosition >= totalItemCount - 1) {
                        // p is raised before the task is created, because MallListTask copies p
                        // into its page field at construction.
                        p++;
                        new MallListTask().execute();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls mallRecycler. mFragmentView is dropped too, so a returning fragment
        // inflates and binds a new view.
        unbinder.unbind();
        mFragmentView = null;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes coinMallList directly, so it relies on the adapter showing that same
        // list in the same order.
        CoinMall.ItemsBean itemsBean = coinMallList.get(position);
        // Goods types other than 0 to 3 are ignored.
        switch (itemsBean.getGoodsType()) {
            case 0:
                //说明用户金币不足
                MyDialog myDialog = new MyDialog(mContext, "金币不足");
                myDialog.showDialog();
                break;
            case 1:
                //实体物品
                Intent i = new Intent(mContext, MallConversionActivity.class);
                i.putExtra("goods_id", itemsBean.getId());
                // 17 is MallConversionActivity.FLAG_ENTITY, which selects the address section
                // there.
                i.putExtra("flag", 17);
                mContext.startActivity(i);
                break;
            case 2:
                //服务(虚拟物品)
                Intent i_vr = new Intent(mContext, MallConversionActivity.class);
                i_vr.putExtra("goods_id", itemsBean.getId());
                mContext.startActivity(i_vr);
                break;
            case 3:
                jumpToNextActivity(mContext, AddressManagerActivity.class);
                break;
        }
    }

    /**
     * 获取列表数据的异步任务
     */
    class MallListTask extends AsyncTask<String, Integer, ArrayList<CoinMall.ItemsBean>> {
        /**
         * Captured when the task is created, so a later change to p does not alter the page this
         * task fetches.
         */
        private final int page = p;

        @Override
        protected ArrayList<CoinMall.ItemsBean> doInBackground(String... params) {
            // Requests 15 items per page. The local list shadows the outer field of the same name.
            ArrayList<CoinMall.ItemsBean> coinMallList = TopNewsProcess.getCoinMallList(page, 15, "news", userId);
            return coinMallList;
        }

        @Override
        protected void onPostExecute(ArrayList<CoinMall.ItemsBean> coinMallList) {
            super.onPostExecute(coinMallList);
            try {
                // A null or empty page leaves the list and the adapter unchanged, although p has
                // already advanced.
                if (null != coinMallList) {
                    if (coinMallList.size() > 0) {
                        // Appends to the list the adapter holds, then notifies the adapter so the
                        // new rows appear below the existing ones.
                        MallProFragment.this.coinMallList.addAll(coinMallList);
                        mallProAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
