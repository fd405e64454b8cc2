/*
 * A view that inflates the hot-event item layout and adds it to itself, filling both dimensions.
 * The AttributeSet constructor is the one used when the view is declared in an XML layout; the
 * list constructor also looks up the content layout.
 */
package common.utils.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elraro.R;

import java.util.ArrayList;

public class HotEventItemView extends RelativeLayout{
	
	/**
	 * Set only by the list constructor; after the AttributeSet constructor it stays null.
	 */
	private LinearLayout content_layout;
	
	public HotEventItemView(Context context,AttributeSet att) {
		super(context,att);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.hotevent_item, null);	
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(view, layoutParams);
	}
	
	public HotEventItemView(Context context,ArrayList<String> mBitmaps) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.hotevent_item, null);
		content_layout = (LinearLayout)view.findViewById(R.id.content_layout);
		
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(view, layoutParams);
	}
}
