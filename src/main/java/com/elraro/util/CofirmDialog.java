/*
 * Cancelable confirmation dialog built entirely in its constructor from layout_confirm_dialog,
 * showing a tip and an optional title. Cancel dismisses the dialog by default. Callers attach
 * their own action to the OK button through getOkBtn and then call show.
 */
package com.elraro.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elraro.R;

public class CofirmDialog extends Dialog {
	
	TextView titleTextView;
	Button btn_ok;
	Button btn_cancel;
	private TextView tv_tip;
	public CofirmDialog(Context context, String title,String tip) {
		super(context, R.style.ConfirmDialogTheme);
		// This has to run before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_confirm_dialog);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		tv_tip=(TextView)findViewById(R.id.tv_tip);
		tv_tip.setText(tip);
		btn_ok=(Button)findViewById(R.id.btn_ok);
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		titleTextView = (TextView)findViewById(R.id.tv_title);
		// Only an empty title hides the title view; any other value, including null, is passed to
		// setText.
		if ("".equals(title)) {
			titleTextView.setVisibility(View.GONE);
		}else{
			titleTextView.setText(title);
		}
	    
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
	/**
	 * The OK button has no listener of its own, so clicking it does nothing, not even dismiss,
	 * until a caller attaches one.
	 */
	public Button getOkBtn(){
		return btn_ok;
	}
	
	public Button getCancelBtn(){
		
		return btn_cancel;
	}

}
