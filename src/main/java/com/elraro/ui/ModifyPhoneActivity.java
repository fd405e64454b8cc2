/*
 * Lets a user replace their stored phone number in two steps: request an SMS verification code for
 * the new number, then submit the number with the code. One shared TextWatcher enables the code
 * button only for an 11-character number while no countdown runs. It enables submit only when a
 * 6-character code is also present. Both actions repeat the same checks (format, differs from the
 * number saved under "mi_telnum", network available), show a progress dialog and run an AsyncTask
 * whose onPostExecute updates the UI. The field start is shared by the watcher and the countdown
 * runnable, and the saved number is replaced only after a successful change.
 */
package com.elraro.ui;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.R;
import com.elraro.bll.TopNewsProcess;
import com.elraro.util.LoginUtils;
import com.elraro.util.NetworkUtil;
import common.utils.tools.RSAUtils;
import com.elraro.util.UserUtils;

import flyn.Eyes;

/**
 * 手机号码修改界面
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener{

    private EditText m2PhoneEt;//手机号码输入框
    private EditText m2ValidateEt;//验证码输入框
    private TextView m2ValidateBtn;//获取验证码按钮
    private TextView m2Submit;//提交
    
    /**
     * Seconds elapsed in the resend countdown; 0 means no countdown is running, which the text
     * watcher relies on to decide whether the code button may be enabled.
     */
    private int start = 0;
    private SharedPreferences sp;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
		Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.white_bg));
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		initTitle();
		initView();
	}

	@Override
	protected void onDestroy() {
		// Removes the pending countdown tick so the self-reposting runnable stops touching views
		// after the activity is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	private void initView() {
		m2PhoneEt = (EditText) findViewById(R.id.et_phone);
		m2ValidateEt = (EditText) findViewById(R.id.et_validate_code);
		m2ValidateBtn = (TextView) findViewById(R.id.btn_validate_code);
		m2Submit = (TextView) findViewById(R.id.submit_btn);
		
		m2ValidateBtn.setOnClickListener(this);
		m2Submit.setOnClickListener(this);

		m2PhoneEt.addTextChangedListener(myTextWatcher);
		m2ValidateEt.addTextChangedListener(myTextWatcher);
		
		// Both buttons start disabled; only the text watcher turns them on once the input lengths
		// match.
		m2ValidateBtn.setEnabled(false);
		m2Submit.setEnabled(false);
	}

	private void initTitle() {
		findViewById(R.id.ibtn_top_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.tv_top_title)).setText("手机号码修改");
	}
	
	private TextWatcher myTextWatcher = new TextWatcher() {       
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
        	
        }
          
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  

        }  
        @Override  
        public void afterTextChanged(Editable s) {
        	String phone = m2PhoneEt.getText().toString().trim();
        	String code = m2ValidateEt.getText().toString().trim();
        	// These length checks only gate the buttons; full format validation happens later
        	// through LoginUtils.isPhoneNum.
        	if(!TextUtils.isEmpty(phone)&&phone.length()==11){
        		// While a countdown runs (start > 0), editing the fields must not re-enable the
        		// code button early.
        		m2ValidateBtn.setEnabled(start == 0);
        		if(!TextUtils.isEmpty(code)&&code.length()==6){
        			m2Submit.setEnabled(true);
        		}else{
        			m2Submit.setEnabled(false);
        		}
        	}else{
        		m2ValidateBtn.setEnabled(false);
        		m2Submit.setEnabled(false);
        	}
        	
        }  
    };
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_validate_code: //验证码获取
                requestValidateCode();
                break;
            case R.id.submit_btn: //提交
                secondStep();
                break;
            default:
                break;
        }
    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // First tick has start 0 and shows "60s". After 60 ticks start is 60, leftTime is 0,
            // the label is restored and start returns to 0, so the watcher may enable the button
            // again.
            int leftTime = 60 - start;
            if(leftTime == 0){
                m2ValidateBtn.setText("获取验证码 ");
                m2ValidateBtn.setEnabled(true);
                start = 0;
            }else {
                String temp = leftTime + "s后重新获取";
                m2ValidateBtn.setText(temp);
                m2ValidateBtn.setEnabled(false);
                // Reposts itself every second until leftTime reaches 0 or onDestroy removes it.
                handler.postDelayed(this, 1000);
                start++;
            }

        }
    };

    private void secondStep() {
        String phoneNum = m2PhoneEt.getText().toString().trim();
        if (!LoginUtils.isPhoneNum(phoneNum)) {
            showToast("请输入正确的手机号码");
            return;
        }
        
        String oldPhoneNum = sp.getString("mi_telnum", "");
        // An empty stored number means none is known, so any valid number passes this check.
        if(!TextUtils.isEmpty(oldPhoneNum)&&phoneNum.equals(oldPhoneNum)){
        	showToast("手机号码不能为原号码");
        	return;
        }
        
        String key = m2ValidateEt.getText().toString().trim();
        if(TextUtils.isEmpty(key)){
        	showToast("验证码不能为空");
        	return;
        }
        
        if(!NetworkUtil.isNetworkEnable(ModifyPhoneActivity.this)){
        	showToast("网络不可用");
        	return;
        }
        LoginUtils.showProgressDialog(ModifyPhoneActivity.this);
        // The user id is RSA-encrypted before sending; the argument order (uuid, phone, code) must
        // match the params indexes read in ModifyPhoneTask.
        String uuid = RSAUtils.encrypt(UserUtils.getUserId(ModifyPhoneActivity.this));
        new ModifyPhoneTask().execute(uuid,phoneNum,key);
    }
    
    private void requestValidateCode() {
    	String phoneNum = m2PhoneEt.getText().toString().trim();
    	if(!LoginUtils.isPhoneNum(phoneNum)){
    		 showToast("请输入正确的手机号码");
             return;
    	}
    	String oldPhoneNum = sp.getString("mi_telnum", "");
        if(!TextUtils.isEmpty(oldPhoneNum)&&phoneNum.equals(oldPhoneNum)){
        	showToast("手机号码不能为原号码");
        	return;
        }
    	
        // Disabled before the network check so repeated taps can't start several requests;
        // re-enabled here on no network or in onPostExecute on failure.
        m2ValidateBtn.setEnabled(false);
        if(!NetworkUtil.isNetworkEnable(ModifyPhoneActivity.this)){
        	showToast("网络不可用");
        	m2ValidateBtn.setEnabled(true);
        	return;
        }
        LoginUtils.showProgressDialog(ModifyPhoneActivity.this);
        new GetValidateCodeTask().execute(phoneNum);
    }
    
    public void showToast(String msg){
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    private class GetValidateCodeTask extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			String phoneNum = params[0];
			// Runs off the main thread; the two literal arguments are passed unchanged to the
			// server call.
			boolean res = TopNewsProcess.getValidateCode(phoneNum, "1", "3");
			return res;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			LoginUtils.closeProgressDialog();
			if(result){
        		showToast("验证码已发送");
        		// Zero delay starts the countdown at once, keeping the button disabled for 60
        		// seconds.
        		handler.postDelayed(runnable, 0);
        	}else{
        		m2ValidateBtn.setEnabled(true);
        		showToast("获取验证码失败");
        	}
		}
    }
    
    private class ModifyPhoneTask extends AsyncTask<String, Integer, Boolean>{

    	/**
    	 * Captured on the background thread so onPostExecute can persist the number that was
    	 * actually submitted.
    	 */
    	private String phone;
    	
		@Override
		protected Boolean doInBackground(String... params) {
			phone = params[1];
			boolean res = TopNewsProcess.modifyPhone(params[0],params[1],params[2]);
			return res;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
        	if(result){
        		showToast("修改成功");
        		// Writes under the same key both duplicate-number checks read, so the new number
        		// is then rejected as the original.
        		sp.edit().putString("mi_telnum", phone).commit();
        		setResult(RESULT_OK);
        		finish();
        	}else{
        		showToast("修改失败");
        	}
        	// Dismissed after the result is handled, including on success where finish() was
        	// already called.
        	LoginUtils.closeProgressDialog();
		}
    	
    }
}
