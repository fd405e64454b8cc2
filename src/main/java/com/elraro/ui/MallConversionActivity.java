/*
 * Shows the confirmation screen for exchanging a coin-mall item and submits the exchange request.
 * onCreate reads the goods id and a flag from the intent. initData then hides either the
 * phone-entry section or the address section, depending on whether the flag equals FLAG_ENTITY.
 * ExChangeSureTask loads the item and the default address in the background, and notifyChangeView
 * fills the views. The address button opens AddressManagerActivity, and on return the stored
 * default address replaces the one shown. Tapping the submit text builds a request URL from
 * goods_id, userId, address_id and the typed phone, and SubmitExTask handles the server's answer.
 */
package com.elraro.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.entity.Address;
import com.elraro.entity.ExChangeSure;
import com.elraro.entity.ValueResult;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.UserUtils;
import com.elraro.view.ConversionSuccessDialog;

import flyn.Eyes;

public class MallConversionActivity extends BaseActivity {
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title_navi)
    TextView titleNavi;
    @BindView(R.id.option_tv)
    TextView optionTv;
    @BindView(R.id.goods_imageview)
    ImageView goodsImageview;
    @BindView(R.id.goods_title_tv)
    TextView goodsTitleTv;
    @BindView(R.id.coin_num)
    TextView coinNum;
    @BindView(R.id.tel_et)
    EditText telEt;
    @BindView(R.id.virtual_ly)
    LinearLayout virtualLy;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.entity_ly)
    LinearLayout entityLy;
    @BindView(R.id.tel_tv)
    TextView telTv;
    @BindView(R.id.addr_tv)
    TextView addrTv;
    @BindView(R.id.defalut_btn)
    TextView defalutBtn;
    /**
     * Set from the "goods_id" extra. ExChangeSureTask returns null for an empty or missing value,
     * and the views then stay unfilled.
     */
    private String goods_id;
    /**
     * Defaults to 0 when the intent has no "flag" extra, which selects the virtual-item layout in
     * initData.
     */
    private int flag;
    /**
     * Matches the value 17 that MallProFragment puts in the "flag" extra for physical goods.
     */
    public static final int FLAG_ENTITY = 17;
    /**
     * Request code passed to startActivityForResult for AddressManagerActivity and matched again
     * in onActivityResult.
     */
    public static final int NEW_ADDRESS = 18;
    /**
     * Stays null until notifyChangeView or onActivityResult sets it.
     */
    private String address_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_conversion);
        Eyes.setStatusBarLightMode(this, 0xFFFFFFFF);
        // Must run after setContentView so the views exist for binding, and before initData, which
        // changes their visibility.
        ButterKnife.bind(this);

        flag = getIntent().getIntExtra("flag", 0);
        goods_id = getIntent().getStringExtra("goods_id");
        initData();
        titleNavi.setText("兑换申请");
        optionTv.setText("提交");

    }


    /**
     * Only one of the two sections stays visible. The entity flag keeps the address section and
     * the address button, and any other flag keeps the phone field.
     */
    private void initData() {
        if (FLAG_ENTITY == flag) {
            virtualLy.setVisibility(View.GONE);
        } else {
            entityLy.setVisibility(View.GONE);
            defalutBtn.setVisibility(View.GONE);
        }
        new ExChangeSureTask().execute(goods_id);
    }

    /**
     * Called on the main thread from ExChangeSureTask.onPostExecute. If getGoods or getAddr
     * returns null, the exception is caught and printed there, and the views keep their layout
     * defaults.
     */
    private void notifyChangeView(ExChangeSure es) {
        AsynImageLoader.showImageAsyn(goodsImageview, es.getGoods().getImgId(), R.drawable.list_dhsc);
        goodsTitleTv.setText(es.getGoods().getName());
        // Appending "" makes a String, so setText cannot take the value as a resource id.
        coinNum.setText(es.getGoods().getNeedIntegal() + "");
        telEt.setText(es.getAddr().getTelNum());
        addrTv.setText(es.getAddr().getUserAddr());
        nameTv.setText(es.getAddr().getUsername());
        telTv.setText(es.getAddr().getTelNum() + "");
        // Remembered for submitExChange. An address picked later in onActivityResult overwrites
        // it.
        address_id = es.getAddr().getId();

    }


    /**
     * The generated binder calls this method for all three listed ids.
     */
    @OnClick({R.id.back_btn, R.id.option_tv, R.id.defalut_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The chosen address is not read from the result intent; onActivityResult reloads it
            // from UserUtils instead.
            case R.id.defalut_btn:
                Intent i = new Intent(MallConversionActivity.this, AddressManagerActivity.class);
                startActivityForResult(i, NEW_ADDRESS);
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.option_tv:

                // Entity orders send an empty phone and rely on address_id, while other orders
                // send what the user typed in telEt.
                String phone = "";
                if (FLAG_ENTITY == flag) {
                    virtualLy.setVisibility(View.GONE);

                } else {
                    phone = telEt.getText().toString();
                }
                submitExChange(goods_id, userId, address_id, phone);
                break;
        }
    }

    private Address getDefaultAddress() {
        return UserUtils.getInstance().getAddress();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return with this request code, including a
        // cancel, reloads the default address. A null address leaves the current views untouched.
        switch (requestCode) {
            case NEW_ADDRESS:
                Address address = getDefaultAddress();
                if (address != null) {
                    telEt.setText(address.getTelNum());
                    addrTv.setText(address.getUserAddr());
                    nameTv.setText(address.getUsername());
                    telTv.setText(address.getTelNum() + "");
                    address_id = address.getId();

                }
        }
    }


    /**
     * The request runs off the main thread, and its outcome is handled in
     * SubmitExTask.onPostExecute.
     */
    protected void submitExChange(String goods_id, String userId, String addressId, String phone) {
        String url = "http://ugc.shop.example/u/exchangeJson.do?goods_id=" + goods_id + "&userId=" + userId + "&addressId=" + addressId + "&phone=" + phone;
        new SubmitExTask().execute(url);
    }

    /**
     * A result of "0" shows the server's error message. A result of "1" shows the success dialog
     * and stores the result's value as the user's coin count. Any other result, or an empty one,
     * changes nothing.
     */
    class SubmitExTask extends AsyncTask<String, Integer, ValueResult> {

        @Override
        protected ValueResult doInBackground(String... params) {
            String url = params[0];

            ValueResult valueResult = TopNewsProcess.getVr(url);

            return valueResult;
        }

        @Override
        protected void onPostExecute(ValueResult result) {
            super.onPostExecute(result);
            try {
                // A null result from getVr makes this line throw; the catch only prints it, and
                // the screen stays as it was.
                if (!TextUtils.isEmpty(result.getResult())) {

                    if (result.getResult().equals("0")) {
                        showMsgBox(result.getErrMsg());

                    } else if(result.getResult().equals("1")) {
                        ConversionSuccessDialog.newInstance("13800001111").show(getSupportFragmentManager(), "");
                        //修改接口用户的金币

                        UserUtils.getInstance().setCoinNum(result.getValue());

                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    class ExChangeSureTask extends AsyncTask<String, Integer, ExChangeSure> {

        @Override
        protected ExChangeSure doInBackground(String... params) {

            String goods_id = params[0];

            // Returning null here makes onPostExecute skip notifyChangeView.
            if (TextUtils.isEmpty(goods_id))
                return null;
            ExChangeSure exChangeSure = TopNewsProcess.exChangeSures(MallConversionActivity.this, goods_id, userId);
            return exChangeSure;
        }

        @Override
        protected void onPostExecute(ExChangeSure exChangeSure) {
            super.onPostExecute(exChangeSure);
            try {
                if (exChangeSure != null) {
                    notifyChangeView(exChangeSure);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


}
