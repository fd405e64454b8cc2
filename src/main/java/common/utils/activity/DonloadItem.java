/*
 * A list row for one download, inflated from a layout holding a name, a percent label and a
 * progress bar, and added at full width. The download task calls refresh with each percentage
 * below 100, then finish, which sets the label to 100% and hides the bar but keeps the row.
 */
package common.utils.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.R;

public class DonloadItem extends RelativeLayout{
	
	ProgressBar progressBar;
	TextView textViewname,tv_progress;
	@SuppressWarnings("deprecation")
	public DonloadItem(Context context,String name) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.download_manager_item, null);
		textViewname = (TextView)view.findViewById(R.id.name);
		textViewname.setText(name);
		
		tv_progress = (TextView)view.findViewById(R.id.tv_progress);
		progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, layoutParams);
	}
	
	public void refresh(int rate){
		tv_progress.setText(rate + "%");
		progressBar.setProgress(rate);
	}
	
	public void finish(){
		tv_progress.setText("100%");
		progressBar.setVisibility(View.GONE);
	}



}
