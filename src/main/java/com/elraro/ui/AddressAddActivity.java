/*
 * Screen for entering a delivery address, either blank or prefilled from an Address passed in the
 * "address" extra. On save, onViewClicked validates the fields, copies them into the Address and
 * calls addAddr or editAddr. Which of the two it calls depends on a separate "edit_address" extra,
 * not on whether an Address was passed. Each builds a query URL and runs AddressUpdateTask, which
 * parses the server reply on the UI thread. On success the task returns the Address to the caller
 * with RESULT_OK and closes the screen.
 */
package com.elraro.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.Address;
import com.elraro.entity.ValueResult;
import com.elraro.util.LoginUtils;

import flyn.Eyes;

import java.net.URLEncoder;

/**
 * 收货地址添加与修改
 */
public class AddressAddActivity extends BaseActivity {
    @BindView(R.id.title_navi)
    TextView titleNavi;
    @BindView(R.id.option_tv)
    TextView optionTv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.tel_tv)
    TextView telTv;
    @BindView(R.id.tel_et)
    EditText telEt;
    @BindView(R.id.addr_tv)
    TextView addrTv;
    @BindView(R.id.addr_et)
    EditText addrEt;
    @BindView(R.id.zip_code_et)
    EditText zipCodeEt;
    @BindView(R.id.qq_et)
    EditText qqEt;
    @BindView(R.id.defalut_btn)
    Button defalutBtn;
    private String managerMode = "";//管理模式
    private Address addr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_add);
        //设置状态栏黑色字体
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        ButterKnife.bind(this);
        // A non-null address only switches the title and prefills the inputs; whether saving
        // updates or inserts is decided later by managerMode.
        addr = (Address) getIntent().getSerializableExtra("address");
        if (addr != null) {
            titleNavi.setText("收货地址修改");
        } else {
            titleNavi.setText("收货地址添加");
        }
        optionTv.setText("保存");
        initView();
        initData();
    }

    private void initView() {
        // Prepends a red asterisk to the three required labels (name, phone, address), parsed from
        // HTML so the colour renders.
        String html = "<font color='#ff0000'>*</font>";
        nameTv.setText(Html.fromHtml(html + nameTv.getText()));
        telTv.setText(Html.fromHtml(html + telTv.getText()));
        addrTv.setText(Html.fromHtml(html + addrTv.getText()));
        if (addr != null) {
            nameEt.setText(addr.getUsername());
            telEt.setText(addr.getTelNum());
            addrEt.setText(addr.getUserAddr());
            zipCodeEt.setText(addr.getZipCode());
            qqEt.setText(addr.getQq());
        }
        // Hidden by default; initData shows it again only in edit mode, so it must run after this
        // method.
        defalutBtn.setVisibility(View.GONE);
    }

    private void initData() {
        // Null when the extra is absent, so every comparison below checks for null before calling
        // equals.
        managerMode = getIntent().getStringExtra("edit_address");
        if (managerMode != null && managerMode.equals("edit_address")) {
            defalutBtn.setVisibility(View.VISIBLE);
            defalutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the only record of the toggle: "default" means mark as default,
                    // null means not; editAddr turns it into state 1 or 0.
                    if (defalutBtn.getTag() == null) {
                        defalutBtn.setTag("default");
                    } else {
                        defalutBtn.setTag(null);
                    }
                }
            });
        }

    }

    @OnClick({R.id.back_btn, R.id.option_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.option_tv:
                // Fields are checked in screen order, and the first failure shows a toast and
                // returns without saving; zip code and QQ may be empty.
                String name = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    LoginUtils.showToast(AddressAddActivity.this, "收货人不能为空");
                    return;
                }
                String tel = telEt.getText().toString().trim();
                if (!LoginUtils.isPhoneNum(tel)) {
                    LoginUtils.showToast(AddressAddActivity.this, "联系电话不正确");
                    return;
                }
                String address = addrEt.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    LoginUtils.showToast(AddressAddActivity.this, "收货地址不能为空");
                    return;
                }
                String zipCode = zipCodeEt.getText().toString().trim();
                String qq = qqEt.getText().toString().trim();
                // A new address gets its own hashCode as a temporary id; onPostExecute replaces it
                // with the id the server returns.
                if (addr == null) {
                    addr = new Address();
                    addr.setId(addr.hashCode() + "");
                }
                addr.setUsername(name);
                addr.setTelNum(tel);
                addr.setUserAddr(address);
                addr.setZipCode(zipCode);
                addr.setQq(qq);
                if (managerMode != null && managerMode.equals("edit_address")) {
                    // userId is inherited from BaseActivity, since it is not declared in this
                    // class.
                    editAddr(addr, userId);
                } else {
                    addAddr(addr, userId);
                }
                break;
        }
    }

    /**
     * 添加地址
     *
     * @param addr   地址
     * @param userId 用户Id
     */
    private void addAddr(Address addr, String userId) {
        try {
            // Name, address, zip code and QQ are URL-encoded as UTF-8; the phone number is
            // appended as is after passing isPhoneNum. If building the URL throws, the exception
            // is printed and no request is sent.
            String url = "http://api.example/u/insertAddrJson.do?username=" + URLEncoder.encode(addr.getUsername(), "utf-8") +
                    "&userAddr=" + URLEncoder.encode(addr.getUserAddr(), "utf-8") + "&telNum=" +
                    addr.getTelNum() + "&zipCode=" + URLEncoder.encode(addr.getZipCode(), "utf-8") + "&qq=" + URLEncoder.encode(addr.getQq(), "utf-8")
                    + "&userId=" + userId;
            new AddressUpdateTask().execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑地址
     *
     * @param addr   地址
     * @param userId 用户Id
     */
    private void editAddr(Address addr, String userId) {
        // 0 unless the default toggle tag is set, in which case it is 1; for example, one tap sets
        // the tag and sends state=1, and a second tap clears it and sends state=0.
        int state = 0;
        if (defalutBtn.getTag() != null) {
            state = 1;
        }
        try {
            String url = "http://api.example/u/updateAddrJson.do?id=" + addr.getId() + "&username=" + URLEncoder.encode(addr.getUsername(), "utf-8") +
                    "&userAddr=" + URLEncoder.encode(addr.getUserAddr(), "utf-8") + "&telNum=" +
                    addr.getTelNum() + "&zipCode=" + URLEncoder.encode(addr.getZipCode(), "utf-8") + "&state=" + state + "&qq=" +
                    URLEncoder.encode(addr.getQq(), "utf-8") + "&userId=" + userId;
            // Stored on the field so the Address returned in onPostExecute carries the new default
            // flag that the manager screen reads.
            this.addr.setState(state);
            new AddressUpdateTask().execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the request in doInBackground off the UI thread; onPostExecute then runs on the UI
     * thread and may touch views and finish the activity.
     */
    class AddressUpdateTask extends AsyncTask<String, Integer, ValueResult> {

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
                // Result "0" shows the server's error message, and "1" means saved; a null reply,
                // an empty result or any other value does nothing and the screen stays open.
                if (valueResult != null && !TextUtils.isEmpty(valueResult.getResult())) {
                    if (valueResult.getResult().equals("0")) {
                        showMsgBox(valueResult.getErrMsg());
                    } else if (valueResult.getResult().equals("1")) {
                        showMsgBox("保存成功");
                        // The server's value becomes the address id, replacing the temporary
                        // hashCode id of a new address.
                        addr.setId(valueResult.getValue());
                        Intent intent = new Intent();
                        intent.putExtra("address", addr);
                        // Returned under the "address" key, which AddressManagerActivity reads
                        // back through KEY_ADDR.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
