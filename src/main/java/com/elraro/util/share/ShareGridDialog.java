/*
 * Dialog that shows a grid of six share targets and hands the chosen one to ShareUtil. The
 * constructor stores the text, title, link and bitmap, builds the view, and wires two listeners.
 * The cancel button only dismisses the dialog. A grid tap reads the tapped cell's tag as the
 * platform type, calls ShareUtil.share with the stored values and the screenshot path, then
 * dismisses. The share itself finishes asynchronously after the dialog is gone.
 */
package com.elraro.util.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.elraro.R;

import java.util.ArrayList;

public class ShareGridDialog extends Dialog implements View.OnClickListener {
	private Context context;
	
	private Button cancelBtn;
	private GridView gridView;
	
	private Dialog loadingDialog; 
	
	private String title;
	String content;
	String picUrl;
	
	private Bitmap bitmap;
	
	public GridView getGridView(){
		return this.gridView;
	}

	public ShareGridDialog(final Context context, final String cont, final String titleString,
			final String url, final Bitmap shareBitmap, final String saveScrPath) {
		super(context, R.style.shareDialogBg);

		this.context = context;
		this.content = cont;
		this.picUrl = url;
		this.bitmap = shareBitmap;
		this.title = titleString;

		// 无title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature above must run before this call, because Android accepts window
		// features only before content is set.
		setContentView(R.layout.share_gridview);
		
		setCanceledOnTouchOutside(true);

		gridView = (GridView) findViewById(R.id.myGrid);
		
		// The order of this list is the order of cells in the grid.
		ArrayList<String> typeList = new ArrayList<String>();
		typeList.add("Wechat");
		typeList.add("WechatMoments");
		typeList.add("QQ");
		typeList.add("QZone");
		typeList.add("SinaWeibo");
		typeList.add("sms");
		
		gridView.setAdapter(new com.elraro.adapter.ShareGridAdapter(context, typeList));
		
		cancelBtn = (Button) findViewById(R.id.shareCancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShareGridDialog.this.dismiss();
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// String.valueOf yields the text "null" for a missing tag rather than throwing.
				String type = String.valueOf(arg1.getTag());
				// This runs on the UI thread, so the Handler that share() creates is bound to the
				// main looper, and the later shareLogic call runs there too.
				ShareUtil.getInstance().share(context, type, title, content, picUrl,bitmap,saveScrPath);
				ShareGridDialog.this.dismiss();
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

}
