/*
 * A dialog with a grid of share options and a cancel button, which also closes when touched
 * outside. Tapping a cell looks up the platform name at that position, hands it with the context
 * to ShareUtil and dismisses the dialog. setJokeDate only stores the content, picture and detail
 * URLs in fields.
 */
package common.utils.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.elraro.R;

import common.utils.share.ShareUtil;

public class ShareGridDialog extends Dialog {
	
	/**
	 * Indexed by grid position, so its order has to follow ShareGridAdapter.getShareKinds entry by
	 * entry.
	 */
	private String[] allPlatName = new String[]{"Wechat","QZone","TencentWeibo","SinaWeibo","Renren","WechatMoments","QZone", "sms"};
    private GridView gridView;
    String content;
    String picUrl;
    private String detailUrl;
    private Context context;
	private Button cancelBtn;

    public ShareGridDialog(Activity context) {
		super(context, R.style.shareDialogBg);
		this.context = context;
		// Window features must be requested before setContentView; Android throws otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_gridview);
		setCanceledOnTouchOutside(true);
		gridView = (GridView) findViewById(R.id.myGrid);
		gridView.setAdapter(new ShareGridAdapter(context));
		cancelBtn = (Button) findViewById(R.id.shareCancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareGridDialog.this.dismiss();
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShareUtil.getInstance().share(context,allPlatName[position]);
				ShareGridDialog.this.dismiss();
			}
		});
	}

	

	public void setJokeDate(String content,String picUrl, String detailUrl) {
		this.content = content;
		this.picUrl = picUrl;
		this.detailUrl = detailUrl;
	}
	
	public GridView getGridView(){
		return gridView;
	}
	
	
}
