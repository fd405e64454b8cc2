/*
 * Shows the user's saved news items in a list and lets them be marked and removed. loadData reads
 * the saved list off the UI thread, refills favList in place and toggles the empty-state text, and
 * a broadcast on the refresh action repeats that load. The right-hand button switches a delete
 * mode in which items are marked through setFavDelete; select-all marks every item, and delete
 * runs deleteTask, which removes marked items from the cache and then from the list. Loads and
 * deletes share one task field and one progress dialog, so starting either cancels the task that
 * was pending before.
 */
package com.elraro.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elraro.R;
import com.elraro.adapter.MixAdapter;
import com.elraro.entity.ListItemInfo;
import com.elraro.interfaces.impl.ItemIntentImpl;
import com.elraro.util.FavCacheUtils;
import com.elraro.util.NewsApplication;
import com.elraro.util.ScreenUtil;
import com.elraro.view.CustomProgressDialog;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 收藏的新闻
 */
public class MyFavNewsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Static, so it outlives any one instance; onCreate resets it to false, the right-hand button
     * toggles it, and a delete that empties the list clears it.
     */
    public static boolean isDeleteMode = false;
    @BindView(R.id.btn_back)
    TextView btnBack;
    @BindView(R.id.btn_right)
    TextView btnRight;
    @BindView(R.id.mListView)
    ListView mListView;
    @BindView(R.id.no_content)
    TextView noContent;
    @BindView(R.id.btn_select_all)
    TextView btnSelectAll;
    @BindView(R.id.btn_delete)
    TextView btnDelete;
    @BindView(R.id.bottom_bar)
    RelativeLayout bottomBar;
    /**
     * The one load or delete task in flight; a new one cancels the previous one first, and a
     * cancelled AsyncTask does not run its onPostExecute.
     */
    private AsyncTask<String, Integer, List<ListItemInfo>> task;
    /**
     * Created in the first task's onPreExecute and reused; each task shows it before its work and
     * closes it in onPostExecute.
     */
    private CustomProgressDialog pd;
    private List<ListItemInfo> favList;

    /**
     * Reloads the saved list when a broadcast with the refresh action arrives; the adapter check
     * skips the reload until onCreate has set up the list.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                loadData();
            }
        }
    };
    private MixAdapter adapter;
    private View placeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_myfav_fragment);
        initStatusBar();
        ButterKnife.bind(this);
        isDeleteMode = false;
        btnBack.setText("我收藏的");
        btnRight.setText("管理");
        btnBack.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // activity.
        IntentFilter itf = new IntentFilter("com.favlistrefresh.broadcast");
        registerReceiver(refreshReceiver, itf);

        final Intent intent = new Intent();
        final ItemIntentImpl itmeIntentImpl = new ItemIntentImpl(this, intent);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //点击视频
                View videoLy = view.findViewById(R.id.xvideo_video_bottom_layout);
                // A row containing the video bottom layout forwards the click to that view; every
                // other row opens its item through the one ItemIntentImpl made above.
                if (videoLy != null) {
                    videoLy.performClick();
                } else {
                    ListItemInfo item = (ListItemInfo)adapter.getItem(position);
                    itmeIntentImpl.itemIntentNext(item, view);
                }
            }
        });
        // favList is the list handed to MixAdapter, so loads and deletes change it in place and
        // then notify the adapter rather than reassigning it.
        favList = new ArrayList<ListItemInfo>();
        adapter = new MixAdapter(this, favList, "收藏");
        mListView.setAdapter(adapter);
        loadData();

    }

    /**
     * 读取缓存的收藏资讯
     */
    private void loadData() {

        // A load started while another task is pending cancels it, so only the latest load updates
        // the list; two quick refresh broadcasts leave just the second result applied.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        task = new AsyncTask<String, Integer, List<ListItemInfo>>() {
            @Override
            protected void onPreExecute() {
                if (pd == null) {
                    pd = new CustomProgressDialog(MyFavNewsActivity.this, true);
                }
                pd.show();
            }

            @Override
            protected List<ListItemInfo> doInBackground(String... params) {
                List<ListItemInfo> favNewsList = FavCacheUtils.getFavNewsList(MyFavNewsActivity.this);
                return favNewsList;
            }

            @Override
            protected void onPostExecute(List<ListItemInfo> favNewsList) {
                if (pd != null) {
                    pd.close();
                }

                // Emptying first means a null or empty result leaves no old rows and shows the
                // empty-state text.
                favList.clear();
                if (favNewsList != null && favNewsList.size() > 0) {
                    favList.addAll(favNewsList);
                }
                adapter.notifyDataSetChanged();

                if (favList != null && favList.size() != 0) {
                    noContent.setVisibility(View.GONE);
                } else {
                    noContent.setVisibility(View.VISIBLE);
                }


            }
        }.execute();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_right:
                // With nothing saved the button does nothing, so delete mode cannot be entered on
                // an empty list.
                if (favList == null || favList.size() == 0)
                    return;
                isDeleteMode = !isDeleteMode;
                if (isDeleteMode) {
                    btnRight.setText("取消");
                    bottomBar.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.setEnable(false);
                    }
                } else {
                    btnRight.setText("管理");
                    bottomBar.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.setEnable(true);
                    }
                    // Leaving delete mode clears every mark, so items marked before the cancel are
                    // not deleted later.
                    if (favList != null && favList.size() > 0) {
                        for (ListItemInfo intem : favList) {
                            intem.setFavDelete(false);
                        }
                    }
                }
                break;
            case R.id.btn_select_all:
                if (favList != null && favList.size() > 0) {
                    for (ListItemInfo intem : favList) {
                        intem.setFavDelete(true);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_delete:
                deleteTask();
                break;
        }
    }

    private void deleteTask() {

        // With no item marked nothing starts, so pressing delete neither shows the dialog nor
        // cancels a running load.
        boolean hasSelected = false;
        if (favList != null && favList.size() > 0) {
            for (ListItemInfo item : favList) {
                if (item.isFavDelete()) {
                    hasSelected = true;
                    break;
                }
            }
        }
        if (!hasSelected) {
            return;
        }

        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        task = new AsyncTask<String, Integer, List<ListItemInfo>>() {
            @Override
            protected void onPreExecute() {
                if (pd == null) {
                    pd = new CustomProgressDialog(MyFavNewsActivity.this, true);
                }
                pd.show();
            }

            @Override
            protected List<ListItemInfo> doInBackground(String... params) {

                // Each marked item is deleted from the cache by id here; the backing list is the
                // adapter's, so the marked items are taken out of it on the UI thread, in
                // onPostExecute, or the list view throws.
                List<ListItemInfo> deleted = new ArrayList<ListItemInfo>();
                for (ListItemInfo info : favList) {
                    if (info.isFavDelete()) {
                        FavCacheUtils.deleteFavNews(MyFavNewsActivity.this, info.getId());
                        deleted.add(info);
                    }
                }

                return deleted;
            }

            @Override
            protected void onPostExecute(List<ListItemInfo> deleted) {
                if (pd != null) {
                    pd.close();
                }
                // Marked items leave favList here on the UI thread; if that empties it, the screen
                // leaves delete mode as the right-hand button would, so deleting all three of
                // three items shows the empty text and restores the manage label.
                favList.removeAll(deleted);
                List<ListItemInfo> favNewsList = favList;

                if (favNewsList.size() == 0) {
                    noContent.setVisibility(View.VISIBLE);
                    btnRight.setText("管理");
                    bottomBar.setVisibility(View.GONE);
                    isDeleteMode = false;
                    adapter.setEnable(true);
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (NewsApplication.aliVideoPlayView != null) {
            NewsApplication.aliVideoPlayView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending task is cancelled and the dialog closed so neither acts on the screen after
        // it is destroyed.
        unregisterReceiver(refreshReceiver);
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
        if (pd != null) {
            pd.close();
        }
        // The video player view is a static on NewsApplication; it is destroyed and the field set
        // to null, so the null checks in onResume and onPause skip it afterwards.
        if (null != NewsApplication.aliVideoPlayView) {
            NewsApplication.aliVideoPlayView.onDestroy();
            NewsApplication.aliVideoPlayView = null;
        }
    }

    private void initStatusBar() {
        Eyes.translucentStatusBar(this, true);
        placeView = findViewById(R.id.placeholder_view);
        // On API 19 and up the top placeholder takes the status bar's height, so content is laid
        // out below the translucent status bar set just above.
        if (Build.VERSION.SDK_INT >= 19) {
            final ViewGroup.LayoutParams layoutParams = placeView.getLayoutParams();
            layoutParams.height = ScreenUtil.getStatusHeight(this);
            placeView.setLayoutParams(layoutParams);
        }
    }

}
