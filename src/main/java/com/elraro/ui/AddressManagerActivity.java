/*
 * List screen for a user's delivery addresses, backed by one List shared by reference with the
 * RecyclerView adapter. The first page loads in AddressListTask. Adding and editing open
 * AddressAddActivity for a result, and onActivityResult merges the returned Address into the list.
 * Delete and set-default clicks change the list and the UserUtils default address right away,
 * while AddressDefaultTask sends the matching request and only shows the server's reply as a
 * message. The state field marks the default address, 1 for default and 0 otherwise, and the code
 * keeps at most one entry at 1 after each delete or default change.
 */
package com.elraro.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elraro.R;
import com.elraro.adapter.AddressManagerAdapter;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.Address;
import com.elraro.entity.ValueResult;
import com.elraro.util.UserUtils;
import com.elraro.view.CustomProgressDialog;

import flyn.Eyes;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理
 */
public class AddressManagerActivity extends BaseActivity {
    @BindView(R.id.title_navi)
    TextView titleNavi;
    @BindView(R.id.option_tv)
    TextView optionTv;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Same extra key that AddressAddActivity uses both to read the address it edits and to return
     * the saved one.
     */
    public static final String KEY_ADDR = "address";
    public static final String FLAG_EDIT_ADDR = "edit_address";
    /**
     * Request codes for startActivityForResult; only FLAG_ADD and FLAG_EDIT are matched in
     * onActivityResult, while FLAG_DELETE and FLAG_DEFAULT are passed to posDefaultAddress, which
     * does not use them.
     */
    private static final int FLAG_ADD = 0x111;//添加地址标识符
    private static final int FLAG_EDIT = 0x112;//编辑地址标识符
    private static final int FLAG_DELETE = 0x113;//删除地址标识符
    private static final int FLAG_DEFAULT = 0x114;//默认地址标识符
    /**
     * Set to 1 in initData and sent with a page size of 15, so the request covers at most the
     * first 15 addresses.
     */
    private int page;//下拉分页
    private List<Address> data;//地址数据集合
    private AddressManagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        //设置状态栏
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        ButterKnife.bind(this);
        titleNavi.setText("管理收货地址");
        optionTv.setText("添加");
        initRecyclerView();
        initData();
        getAddressList();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter holds this same list, so every change below must be followed by a notify
        // call on mAdapter to update the screen.
        data = new ArrayList<Address>();
        mAdapter = new AddressManagerAdapter(this, data);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider2));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHasFixedSize(true);
        mAdapter.setOnItemClickListener(new AddressManagerAdapter.OnItemClickListener() {
            @Override
            public void onItemDeleteClick(View v, int position) {
                // The delete request and the local removal happen together; the row disappears at
                // once whatever the server later replies.
                String url = "http://api.example/u/delAddrJson.do?id=" + data.get(position).getId() + "&userId=" + userId;
                posDefaultAddress(url, FLAG_DELETE);
                deleteItem(position);
            }

            @Override
            public void onItemEditClick(View v, int position) {
                // Both extras are sent, so AddressAddActivity shows the default toggle and saves
                // through the update URL rather than insert.
                Address addr = data.get(position);
                Intent intent = new Intent(AddressManagerActivity.this, AddressAddActivity.class);
                intent.putExtra("address", addr);
                intent.putExtra("edit_address", "edit_address");
                startActivityForResult(intent, FLAG_EDIT);
            }

            @Override
            public void onItemDefaultClick(View v, int position) {
                // Marks only the clicked row as default and sends one request for it; for example,
                // clicking position 1 of three rows gives states 0, 1, 0.
                for (int i = 0; i < data.size(); i++) {
                    if (i == position) {
                        data.get(i).setState(1);
                        UserUtils.getInstance().setAddress(data.get(i));
                        String url = "http://api.example/u/setDefAddrJson.do?id=" + data.get(i).getId() + "&userId=" + userId;
                        posDefaultAddress(url, FLAG_DEFAULT);
                    } else {
                        data.get(i).setState(0);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initData() {
        page = 1;
    }

    private void getAddressList() {
        new AddressListTask().execute();
    }

    @OnClick({R.id.back_btn, R.id.option_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.option_tv:
                Intent intent = new Intent(AddressManagerActivity.this, AddressAddActivity.class);
                startActivityForResult(intent, FLAG_ADD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens change nothing; the intent parameter shadows the data
        // field, which is why the list is reached through this.data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FLAG_ADD:
                    Address address = (Address) data.getSerializableExtra(KEY_ADDR);
                    if (address != null) {
                        // A newly added address is placed at the top and only that row is animated
                        // in.
                        this.data.add(0, address);
                        mAdapter.notifyItemInserted(0);
                    }
                    break;
                case FLAG_EDIT:
                    Address addr = (Address) data.getSerializableExtra(KEY_ADDR);
                    if (addr != null) {
                        for (int i = 0; i < this.data.size(); i++) {
                            Address address1 = this.data.get(i);
                            // The edited address is found by id, and its fields are copied into
                            // the list entry already held by the adapter.
                            if (address1.getId().equals(addr.getId())) {
                                address1.setUsername(addr.getUsername());
                                address1.setTelNum(addr.getTelNum());
                                address1.setUserAddr(addr.getUserAddr());
                                address1.setZipCode(addr.getZipCode());
                                address1.setQq(addr.getQq());
                                // State 1 makes this entry the only default and redraws the whole
                                // list; state 0 leaves every state flag unchanged and redraws only
                                // row i.
                                if (addr.getState() == 1) {
                                    for (int j = 0; j < this.data.size(); j++) {
                                        if (!this.data.get(j).getId().equals(address1.getId())) {
                                            this.data.get(j).setState(0);
                                        } else {
                                            this.data.get(j).setState(1);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    mAdapter.notifyItemChanged(i);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 提交地址请求（设为默认或删除）
     *
     * @param url      请求地址
     * @param position 请求标识（未使用）
     */
    private void posDefaultAddress(String url, int position) {
        // Fire-and-forget: the list has already been updated locally, and the task only reports
        // success or failure in a message box.
        new AddressDefaultTask().execute(url);
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK with an empty intent, so the screen that opened this one is
        // told it returned even if nothing changed.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }


    /**
     * 获取个人中心地址列表
     *
     */
    class AddressListTask extends AsyncTask<String, Integer, ArrayList<Address>> {
        private CustomProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The dialog is created per task instance, and each execute uses a new task, so every
            // load shows its own dialog.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(AddressManagerActivity.this, true);
            }
            progressDialog.show();
        }

        @Override
        protected ArrayList<Address> doInBackground(String... params) {
            ArrayList<Address> datas = TopNewsProcess.getAddressList(page, 15, userId);
            return datas;
        }

        @Override
        protected void onPostExecute(ArrayList<Address> addresses) {
            if (progressDialog != null) {
                progressDialog.close();
            }
            try {
                // Results are appended to what is already in the list; a null or empty page leaves
                // the list unchanged and shows no message.
                if (addresses != null && addresses.size() > 0) {
                    data.addAll(addresses);
                    mAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除选项，并将第一项设为默认地址
     *
     * @param position 删除的位置
     */
    private void deleteItem(int position) {
        // After removing, the first remaining entry becomes the sole default and is stored in
        // UserUtils; for example, deleting position 2 of [A,B,C,D] leaves [A,B,D] with only A at
        // state 1. An empty list leaves UserUtils untouched.
        data.remove(position);
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (i == 0) {
                    data.get(0).setState(1);
                } else {
                    data.get(i).setState(0);
                }
            }
            UserUtils.getInstance().setAddress(data.get(0));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 地址请求任务
     *
     */
    class AddressDefaultTask extends AsyncTask<String, Integer, ValueResult> {

        @Override
        protected ValueResult doInBackground(String... params) {
            String url = params[0];
            ValueResult vr = TopNewsProcess.getVr(url);
            return vr;
        }

        @Override
        protected void onPostExecute(ValueResult valueResult) {
            super.onPostExecute(valueResult);
            try {
                // Unlike the save task in AddressAddActivity, a null reply here is reported as a
                // failure; a result of "0" shows the server's error message and "1" shows a plain
                // success message.
                if (valueResult == null) {
                    showMsgBox("请求失败");
                    return;
                }
                if (!TextUtils.isEmpty(valueResult.getResult())) {
                    if (valueResult.getResult().equals("0")) {
                        showMsgBox(valueResult.getErrMsg());
                    } else if (valueResult.getResult().equals("1")) {
                        showMsgBox("成功");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
