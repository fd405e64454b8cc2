/*
 * Lists the coin entries for one day, 15 per page, with a calendar to pick another day. onCreate
 * binds the views, builds the list and its scroll paging, shows today's date, sets page 1,
 * fetches, and then wires the calendar. Each fetch starts from a fresh empty coinList and passes
 * the date text currently in showDatas to a QueryCoinTask. The task captures p, loads that page
 * for BaseActivity.userId and that date, and hands the copied items to the adapter. The date shown
 * on screen is therefore also the date queried.
 */
package com.elraro.ui;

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

import flyn.Eyes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyCoinDetailActivity extends BaseActivity {
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title_navi)
    TextView titleNavi;
    @BindView(R.id.show_datas)
    TextView showDatas;
    @BindView(R.id.other_datas)
    TextView otherDatas;
    @BindView(R.id.caleView)
    MaterialCalendarView caleView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private CoinGainListAdapter recyclerAdapter;
    private int p;
    private List<CoinDetail.ItemsBean> coinList;
    /**
     * This pattern formats the date shown, and that same text is read back from showDatas and sent
     * with each request, so changing the pattern changes what the request carries.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coin_detail);
        Eyes.setStatusBarLightMode(MyCoinDetailActivity.this, Color.WHITE);
        ButterKnife.bind(this);
        // The adapter is built while coinList is still unset; each result passes the current list
        // in through resetData.
        setContain();
        initData();
        // Must follow initData, because the request reads the date text that initData places in
        // showDatas.
        queryCoinDetail();
        initQueryDate();
    }


    private void initData() {
        titleNavi.setText(getString(R.string.my_coin_list));
        showDatas.setText(getDate());
        otherDatas.setText("其它日期");
        p = 1;
    }


    @OnClick({R.id.back_btn, R.id.other_datas})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.other_datas:
                int visibility = caleView.getVisibility();
                // Same toggle as in MyCoinActivity: only GONE (8) turns into VISIBLE, and VISIBLE
                // or INVISIBLE turns into GONE.
                caleView.setVisibility(Math.abs(visibility - View.GONE) == 0 ? View.VISIBLE : View.GONE);
                break;
            case R.id.back_btn:
                this.onBackPressed();
                break;
        }
    }


    /**
     * Today's date in the sdf pattern, as a zero-padded year-month-day.
     */
    private String getDate() {
        Calendar c = Calendar.getInstance();
        return sdf.format(c.getTime());
    }


    private String getSelectedDatesString() {
        CalendarDay date = caleView.getSelectedDate();
        // With no date selected this returns an empty string rather than a formatted date.
        if (date == null) {
            return "";
        }
        return sdf.format(date.getDate());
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
                    // Fetches the next page once the list settles idle with its last item visible
                    // and at least one child; with 15 items, showing position 14 moves p from 1 to
                    // 2.
                    if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem >= totalItemCount - 1) {
                        p = p + 1;
                        queryCoinDetail();
                        recyclerView.scrollToPosition(recyclerAdapter.getItemCount() - 1); //将RecyclerView定位到底部
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initQueryDate() {
        caleView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                if (selected && date != null) {
                    // Set before the refetch, because queryCoinDetail reads the request date from
                    // showDatas.
                    showDatas.setText(sdf.format(date.getDate()));
                    caleView.setVisibility(View.GONE);
                    // A new date starts again from page 1, and the old items go when
                    // queryCoinDetail replaces coinList.
                    p = 1;
                    queryCoinDetail();
                }

            }
        });
        caleView.setSelectedDate(Calendar.getInstance().getTime());
    }


    private void queryCoinDetail() {
        // A new list is created on every fetch, so each result replaces what is shown: after
        // scrolling to page 2, the list holds only page 2's items.
        coinList = new ArrayList<>();
        new QueryCoinTask().execute(showDatas.getText().toString());
    }


    class QueryCoinTask extends AsyncTask<String, Integer, CoinDetail> {
        /**
         * Captured at construction, so the page requested does not shift if p changes while the
         * task runs.
         */
        private final int page = p;

        @Override
        protected CoinDetail doInBackground(String... strings) {
            // strings[0] is the date text passed by queryCoinDetail, so the task must be executed
            // with at least that one argument.
            CoinDetail detailMess = TopNewsProcess.getCoinDetail(MyCoinDetailActivity.this, page, 15, BaseActivity.userId, strings[0]);
            return detailMess;
        }

        @Override
        protected void onPostExecute(CoinDetail result) {
            super.onPostExecute(result);
            // A null result leaves the list as it was.
            if (result != null) {
                try {
                    // Copies into whichever coinList is current when the result arrives; if
                    // getItems() is null this throws, and the catch leaves the adapter untouched.
                    for (int i = 0; i < result.getItems().size(); i++) {
                        coinList.add(result.getItems().get(i));
                    }
                    recyclerAdapter.resetData(coinList);
                    recyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
