/*
 * Lets the user pick a city, either by tapping the location label or an item in the list, then
 * saves the choice and closes. onCreate shows a fixed list of popular cities and asks the
 * application to locate. Typing in the search box runs CityFilter, which matches against the full
 * city list in SearchApplication.mCityItems and installs a new adapter with the matches. initData
 * loads that full list on a background thread if it is not already present. Both ways of choosing
 * write SearchApplication.mCurrentCity and the "current_city" preference, then send a local
 * "loc_change" broadcast unless "show_notify" is "false".
 */
package com.elraro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.adapter.CityAdapter;
import com.elraro.model.CityItem;
import com.elraro.util.ActivityUtils;
import com.elraro.util.NetworkUtil;
import com.elraro.util.CityUtils;
import com.elraro.util.SearchApplication;
import com.elraro.util.SharedPreferencesUtils;

import java.util.LinkedList;

/**
 * 城市选择
 */
public class CityListActivity extends BaseActivity {
    /**
     * Passed by actionCityForResult so the caller can recognise this activity's return in
     * onActivityResult.
     */
    public static final int REQUESTCODE = 0x0801;
    public static final String EXTRA_CITY = "city";
    private static final String LOCATION = "定位中";
    /**
     * The other two failure texts both contain this one, so the contains check in onClick treats
     * all three as failures; only LOCATION_FAILURE_RETRY, matched exactly, triggers a new location
     * request.
     */
    private static final String LOCATION_FAILURE = "定位失败";
    private static final String LOCATION_FAILURE_NETWORK = "没有可用网络，定位失败";
    private static final String LOCATION_FAILURE_RETRY = "定位失败,点击重试";
    /**
     * fillCityItems splits this on single spaces, so each name becomes one CityItem; a doubled
     * space would add an item with an empty name.
     */
    private static final String DEFAULT_CITYS = "北京 上海 广州 深圳 武汉 南京 杭州 西安 郑州 成都 东莞 沈阳 天津 哈尔滨 长沙 福州 石家庄 苏州 重庆 无锡 济南 大连 佛山 厦门 南昌 太原 长春 合肥 青岛 汕头 昆明 南宁 常州 兰州 宁波 呼和浩特 乌鲁木齐 拉萨 银川 贵阳 香港 澳门 台北 钓鱼岛";

    private ListView mListView = null;
    private ImageButton mIBtnBack = null;
    /**
     * The list the current adapter was built from; both fillCityItems and publishResults replace
     * it.
     */
    private LinkedList<CityItem> mCityItems;
    /**
     * Replaced by publishResults on each non-empty filter result; only the adapter made in
     * onCreate gets setFilter.
     */
    private CityAdapter mAdapter;
    private CityFilter mCityFilter;
    private EditText mEtSearch;
    private TextView mTvCity;
    /**
     * Starts as the locating text; onResume changes it to the no-network failure text whenever the
     * network is off.
     */
    private String mLocationString = LOCATION;
    /**
     * A single watcher instance, so setListener can remove it before adding it again on every
     * onResume; without that, each resume would add another watcher and each edit would filter
     * once per watcher.
     */
    private TextWatcherImpl mTextWatcher = new TextWatcherImpl();

    /**
     * 启动
     *
     * @param activity
     */
    public static void actionCity(Activity activity) {
        Intent intent = new Intent(activity, CityListActivity.class);
        // No result is requested on this path, unlike actionCityForResult.
        ActivityUtils.leftIN_rightOUT_Transition(activity, intent);
    }

    /**
     * 启动城市选择并等待结果
     *
     * @param activity
     */
    public static void actionCityForResult(Activity activity) {
        Intent intent = new Intent(activity, CityListActivity.class);
        activity.startActivityForResult(intent, REQUESTCODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        // initView must run first, since the adapter, label and listeners below use the views it
        // looks up.
        initView();
        initData();

        //定位功能
        requestLocClick();

        // The filter is given to the first adapter so that the adapter can reach CityFilter.
        mCityItems = fillCityItems();
        mCityFilter = new CityFilter();
        mAdapter = new CityAdapter(CityListActivity.this, mCityItems);
        mAdapter.setFilter(mCityFilter);
        mListView.setAdapter(mAdapter);

        // The locating text is shown only when no located city is stored yet.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPref(getApplicationContext(), "location_city"))) {
            mTvCity.setText(mLocationString);
        }

    }

    private void initData() {
        //保存所有城市名
        if (SearchApplication.mCityItems == null || SearchApplication.mCityItems.isEmpty()) {
            new Thread() {

                @Override
                public void run() {
                    SearchApplication.mCityItems = CityUtils.getCityItems(CityListActivity.this);
                }
            }.start();
        }
    }

    /**
     * 定位
     */
    public void requestLocClick() {
        // The location result is handled by the application, not by this class.
        SearchApplication.getInstance().requestLocation();
    }


    private LinkedList<CityItem> fillCityItems() {
        // Builds a new list on every call and also overwrites mCityItems, including when
        // CityFilter calls it for an empty query.
        mCityItems = new LinkedList<CityItem>();
        for (String cityName : DEFAULT_CITYS.split(" ")) {
            CityItem item = new CityItem();
            item.countyName = cityName;
            mCityItems.add(item);
        }
        return mCityItems;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set on every resume; the click listeners are simply replaced, and the
        // watcher is removed before it is added again.
        setListener();

        if (!NetworkUtil.isNetworkEnable(CityListActivity.this)) {
            mLocationString = LOCATION_FAILURE_NETWORK;
            mTvCity.setText(mLocationString);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard before the activity leaves the screen.
        hideKeyBoard(mEtSearch);
    }

    // 初始化控件
    private void initView() {
        mIBtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        mListView = (ListView) findViewById(R.id.lv_list);
        mEtSearch = (EditText) findViewById(R.id.et_city_search);
        mTvCity = (TextView) findViewById(R.id.tv_city);
    }

    // 设置监听器
    private void setListener() {
        mIBtnBack.setOnClickListener(new OnClickListenerImpl());
        mTvCity.setOnClickListener(new OnClickListenerImpl());
        mListView.setOnItemClickListener(new OnItemClickListenerImpl());
        mEtSearch.removeTextChangedListener(mTextWatcher);
        mEtSearch.addTextChangedListener(mTextWatcher);
    }

    /**
     * 匹配所有的城市
     */
    private class CityFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            LinkedList<CityItem> tmpCityItems = new LinkedList<CityItem>();
            FilterResults filterResults = new FilterResults();

            if (TextUtils.isEmpty(constraint)) { // 如果搜索的字段为空
                tmpCityItems = fillCityItems();
            } else if (SearchApplication.mCityItems != null) { // 城市列表可能仍在后台加载
                for (CityItem item : SearchApplication.mCityItems) {
                    if (item.countyName.contains(constraint)) {
                        tmpCityItems.add(item);
                    }
                }
            }

            // No match yields null values, so publishResults shows the empty view instead of an
            // empty adapter.
            if (tmpCityItems.size() == 0) {
                tmpCityItems = null;
            }

            filterResults.values = tmpCityItems;
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. Each hit list gets a fresh adapter carrying the trimmed query
            // as its search key.
            if (results.values != null) {
                mCityItems = (LinkedList<CityItem>) results.values;
                mAdapter = new CityAdapter(CityListActivity.this, mCityItems);
                mAdapter.setSearchKey(constraint.toString().trim());
                mListView.setAdapter(mAdapter);
            } else {
                mListView.setAdapter(null);
                // The empty view is whatever view in this layout has the id android.R.id.empty.
                mListView.setEmptyView(findViewById(android.R.id.empty));
            }
        }
    }

    private class OnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener class serves both the back button and the location label, so it
            // dispatches on the view id.
            switch (v.getId()) {
                case R.id.ibtn_back:
                    finish();
                    break;
                case R.id.tv_city:
                    // The label text acts as state here. A failure text does nothing unless it is
                    // the retry text, the locating text shows a toast, and any other text counts
                    // as a located city.
                    if (mTvCity.getText().toString().contains(LOCATION_FAILURE)) {
                        if (LOCATION_FAILURE_RETRY.equals(mTvCity.getText().toString())) {
                            requestLocClick();
                        }
                    } else if (LOCATION.equals(mTvCity.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "正在定位中……", Toast.LENGTH_SHORT).show();
                    } else {
                        // The city is read from the "location_city" preference, not from the label
                        // text.
                        SearchApplication.mCurrentCity = SharedPreferencesUtils.getSharedPref(getApplicationContext(), "location_city");
                        SharedPreferencesUtils.setSharedPref(CityListActivity.this, "current_city", SearchApplication.mCurrentCity);

                        String flag = SharedPreferencesUtils.getSharedPref(CityListActivity.this, "show_notify"); // 是否关闭通知

                        // The broadcast is skipped only when the flag is exactly "false"; a
                        // missing value counts as enabled.
                        if (!"false".equals(flag)) {
                            Intent intent = new Intent();
                            intent.setAction("loc_change");
                            LocalBroadcastManager.getInstance(CityListActivity.this).sendBroadcast(intent);
                        }

                        finish();
                    }
                    break;
            }
        }
    }

    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read through the parent's current adapter, so the position refers to the
            // list the last filter result installed.
            CityItem item = (CityItem) parent.getAdapter().getItem(position);
            SearchApplication.mCurrentCity = item.countyName;
            SharedPreferencesUtils.setSharedPref(CityListActivity.this, "current_city", item.countyName);

            String flag = SharedPreferencesUtils.getSharedPref(CityListActivity.this, "show_notify"); // 是否关闭通知

            if (!"false".equals(flag)) {
                Intent intent = new Intent();
                intent.setAction("loc_change");
                LocalBroadcastManager.getInstance(CityListActivity.this).sendBroadcast(intent);
            }

            finish();
        }
    }

    private class TextWatcherImpl implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit re-filters with the whole text; Filter runs the work off the UI thread and
            // publishes the latest result.
            mCityFilter.filter(s);
        }
    }

}
