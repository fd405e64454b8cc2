/*
 * Shows the coin balance and a paged list of coin entries for BaseActivity.userId, with a calendar
 * for choosing a date. onCreate binds the views, builds the list and its scroll-to-bottom paging,
 * sets page 1, starts the first fetch and then wires the calendar. Each fetch runs a QueryCoinTask
 * that captures the page number when created and loads 15 entries in the background. On the main
 * thread it appends them to coinList and shows the returned balance. The page counter p and
 * coinList are shared by the scroll listener, the date listener and the task.
 */
package com.elraro.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.elraro.R;
import com.elraro.adapter.CoinGainListAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.CoinDetail;
import com.elraro.entity.CoinMall;
import com.elraro.util.DataUtil;
import com.elraro.util.UserUtils;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyCoinActivity extends BaseActivity {

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title_navi)
    TextView titleNavi;
    @BindView(R.id.option_tv)
    TextView optionTv;
    @BindView(R.id.coin_num)
    TextView coinNum;
    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.show_datas)
    TextView showDatas;
    @BindView(R.id.other_datas)
    TextView otherDatas;
    @BindView(R.id.caleView)
    MaterialCalendarView caleView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private CoinGainListAdapter recyclerAdapter;
    /**
     * Page number sent with each request. initData and a date pick set it to 1, and each scroll
     * to the bottom raises it by one.
     */
    private int p;
    /**
     * Holds every item fetched since the last reset, with pages appended in order; the adapter is
     * handed this list on each result.
     */
    private List<CoinDetail.ItemsBean> coinList;
    ArrayList<CoinMall> coinMallList;
    @BindView(R.id.t1)
    TextView t1;
    @BindView(R.id.t2)
    TextView t2;
    @BindView(R.id.t3)
    TextView t3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coin);
        Eyes.setStatusBarLightMode(MyCoinActivity.this, Color.WHITE);
        // Must run after setContentView, because it looks views up in the layout just set, and
        // before any method that touches a bound field.
        ButterKnife.bind(this);
        initView();
        // setContain runs before initData, so the adapter is built with coinList as it is at that
        // moment; onPostExecute hands the list over again through resetData.
        setContain();
        initData();
        queryCoinDetail();
        initQueryDate();
    }


    private void initView() {
        titleNavi.setText(getString(R.string.my_coin));
        optionTv.setText(getString(R.string.de_rules));
        coinNum.setText("0");
    }


    private void setContain() {
        try {
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
            ///设置recyclerview 布局方式为竖向布局
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerAdapter = new CoinGainListAdapter(coinList);
            DividerItemDecoration itemDecoration1 = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            itemDecoration1.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider));
            recyclerView.setLayoutManager(mLinearLayoutManager);
            recyclerView.addItemDecoration(itemDecoration1);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(recyclerAdapter);
            //上拉加载
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    RecyclerView.LayoutManager rl = recyclerView.getLayoutManager();
                    int lastVisibleItem = ((LinearLayoutManager) rl)
                            .findLastVisibleItemPosition();
                    int visibleItemCount = rl.getChildCount();

                    int totalItemCount = rl.getItemCount();
                    // Loads the next page once scrolling stops with the last item on screen.
                    // Example: with 15 items the last position is 14, so showing position 14 moves
                    // p from 1 to 2 and fetches page 2. An empty list has no children and never
                    // triggers this.
                    if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem >= totalItemCount - 1) {
                        p = p + 1;
                        queryCoinDetail();
                        // Runs before the new page arrives, so it keeps the current last item in
                        // view.
                        recyclerView.scrollToPosition(recyclerAdapter.getItemCount() - 1); //将RecyclerView定位到底部
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initData() {
        // Replaces the title initView set just before, since initData runs after it.
        titleNavi.setText(getString(R.string.my_coin_list));
        showDatas.setText(DataUtil.getDate());
        otherDatas.setText("切换日期");
        otherDatas.setVisibility(View.GONE);
        coinList = new ArrayList<>();
        p = 1;
    }


    private void initQueryDate() {
        caleView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                if (selected && date != null) {
                    showDatas.setText(DataUtil.sdf.format(date.getDate()));
                    caleView.setVisibility(View.GONE);
                    // The chosen date is only displayed. The list starts again from page 1; the
                    // request itself carries page p, size 15 and userId.
                    p = 1;
                    // Clearing before the refetch stops the earlier pages from staying on screen
                    // with the new page 1 appended after them.
                    coinList.clear();
                    recyclerAdapter.notifyDataSetChanged();
                    queryCoinDetail();
                }

            }
        });
        caleView.setSelectedDate(Calendar.getInstance().getTime());
    }


    private void queryCoinDetail() {
        new QueryCoinTask().execute();
    }


    class QueryCoinTask extends AsyncTask<String, Integer, CoinDetail> {
        /**
         * Read when the task is constructed on the main thread, so a later change to p does not
         * alter the page this task requests.
         */
        private final int page = p;

        @Override
        protected CoinDetail doInBackground(String... strings) {
            // Runs off the main thread and asks for page `page`, 15 items per page, for
            // BaseActivity.userId; the string arguments are not used.
            CoinDetail detailMess = TopNewsProcess.getCoinDetail(MyCoinActivity.this, page, 15, BaseActivity.userId);
            return detailMess;
        }

        @Override
        protected void onPostExecute(CoinDetail result) {
            super.onPostExecute(result);
            // A null result leaves the list and the balance as they were.
            if (result != null) {
                try {
                    // If getItems() returns null, addAll throws and the catch also skips the
                    // balance update.
                    coinList.addAll(result.getItems());
                    recyclerAdapter.resetData(coinList);
                    recyclerAdapter.notifyDataSetChanged();
                    coinNum.setText(result.getCoin() + "");
                    // The balance is shown here and also stored as a string in the UserUtils
                    // singleton.
                    UserUtils.getInstance().setCoinNum(result.getCoin() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @OnClick({R.id.back_btn, R.id.other_datas, R.id.option_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.other_datas:
                int visibility = caleView.getVisibility();
                // Toggles the calendar. The expression is 0 only when the calendar is GONE (8),
                // which becomes VISIBLE; VISIBLE (0) gives |0 - 8| = 8 and becomes GONE, and
                // INVISIBLE does the same.
                caleView.setVisibility(Math.abs(visibility - View.GONE) == 0 ? View.VISIBLE : View.GONE);
                break;
            case R.id.back_btn:
                this.onBackPressed();
                break;
            case R.id.option_tv:
                // Opens HotScrollowDetailActivity, passing a fixed title, a fromType of tradeUnion
                // and the rules page link as extras.
                Intent intent = new Intent();
                intent.putExtra("title", "奖励规则");
                intent.putExtra("fromType", "tradeUnion");
                intent.putExtra("adlink", "http://n.coin.example/coin/index.html");
                intent.setClass(MyCoinActivity.this, HotScrollowDetailActivity.class);
                startActivity(intent);
                break;
        }
    }

}
