/*
 * Shows a grid of fifteen channel image buttons plus a back button. Each channel tap turns the
 * tapped view's id into a fixed web address, opens it in WebviewActivity through the shared
 * activity group from ResourcePool, and then closes this screen. One listener instance serves all
 * fifteen buttons and tells them apart only by view id, so the ids looked up in onCreate must
 * match the cases in its switch.
 */
package com.elraro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import common.utils.activity.ActivityUtils;
import common.utils.resource.ResourcePool;

public class ChannelListActivity extends BaseActivity{
	
	private Button btn_back;
	private ImageButton btn_web,btn_news,btn_novel,btn_game,btn_music,btn_video,btn_live,btn_outside,btn_picture,btn_soft,btn_joke,btn_theme,btn_phone,btn_special,btn_billboard;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The display mode is applied before setContentView, so the layout is inflated under it.
		// The activity is also added to the static ActivityUtils.activityList, which other
		// activities share.
		ActivityUtils.getInstance().setFullScreenOrientation(this);
		ActivityUtils.activityList.add(this);
		setContentView(R.layout.channel_list);
		
		// Back only finishes this activity; it does not go through the activity group.
		btn_back = (Button)findViewById(R.id.channel_list_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_web= (ImageButton)findViewById(R.id.channel_list_web);
		btn_news = (ImageButton)findViewById(R.id.channel_list_news);
		btn_novel = (ImageButton)findViewById(R.id.channel_list_novel);
		btn_game = (ImageButton)findViewById(R.id.channel_list_game);
		btn_music = (ImageButton)findViewById(R.id.channel_list_music);
		btn_video = (ImageButton)findViewById(R.id.channel_list_video);
		btn_live = (ImageButton)findViewById(R.id.channel_list_live);
		btn_outside = (ImageButton)findViewById(R.id.channel_list_outside);
        btn_picture = (ImageButton)findViewById(R.id.channel_list_picture);
        btn_soft = (ImageButton)findViewById(R.id.channel_list_soft);
        btn_joke = (ImageButton)findViewById(R.id.channel_list_joke);
        btn_theme = (ImageButton)findViewById(R.id.channel_list_theme);
        btn_phone = (ImageButton)findViewById(R.id.channel_list_phone);
        btn_special = (ImageButton)findViewById(R.id.channel_list_special);
        btn_billboard = (ImageButton)findViewById(R.id.channel_list_billboard);
        
        // One shared listener is enough because onClick switches on v.getId(). Adding a channel
        // needs three things: a new button lookup above, a registration here and a matching case
        // in OnClickListenerImpl.
        OnClickListenerImpl clickListenerImpl = new OnClickListenerImpl();
        btn_web.setOnClickListener(clickListenerImpl);
        btn_news.setOnClickListener(clickListenerImpl);
        btn_novel.setOnClickListener(clickListenerImpl);
        btn_game.setOnClickListener(clickListenerImpl);
        btn_music.setOnClickListener(clickListenerImpl);
        btn_video.setOnClickListener(clickListenerImpl);
        btn_live.setOnClickListener(clickListenerImpl);
        btn_outside.setOnClickListener(clickListenerImpl);
        btn_picture.setOnClickListener(clickListenerImpl);
        btn_soft.setOnClickListener(clickListenerImpl);
        btn_joke.setOnClickListener(clickListenerImpl);
        btn_theme.setOnClickListener(clickListenerImpl);
        btn_phone.setOnClickListener(clickListenerImpl);
        btn_special.setOnClickListener(clickListenerImpl);
        btn_billboard.setOnClickListener(clickListenerImpl);
	}

	/**
	 * This is an inner, non-static class so it can reach ChannelListActivity.this for the Intent
	 * and call the outer finish().
	 */
	class OnClickListenerImpl implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			String url = "";
			// Each of the fifteen channel ids sets exactly one fixed URL string. For example, a
			// tap on channel_list_game and a tap on channel_list_phone both select proxy pages,
			// which differ only in their path.
			switch(v.getId()){
			case R.id.channel_list_web:
				url = "http://hao.searchapp.example";
				break;
			case R.id.channel_list_news:
				url = "http://n.searchapp.example";
				break;
			case R.id.channel_list_novel:
				url = "http://book.searchapp.example";
				break;
			case R.id.channel_list_joke:
				url = "http://joke.searchapp.example";
				break;
			case R.id.channel_list_music:
				url = "http://music.searchapp.example";
				break;
			case R.id.channel_list_live:
				url = "http://bendi.searchapp.example/yellowpages/index_xcb.jsp";
				break;
			case R.id.channel_list_outside:
				url = "http://bendi.searchapp.example/trip/index_xcb.jsp";
				break;
			case R.id.channel_list_video:
				url = "http://video.searchapp.example";
				break;
			case R.id.channel_list_picture:
				url = "http://img.searchapp.example";
				break;
			case R.id.channel_list_soft:
				url = "http://app.searchapp.example";
				break;
			case R.id.channel_list_game:
				url = "http://m1.searchapp.example/proxy/game/index_cpb.jsp";
				break;
			case R.id.channel_list_theme:
				url = "http://theme.searchapp.example";
				break;
			case R.id.channel_list_phone:
				url = "http://m1.searchapp.example/proxy/mobile/index_cpb.jsp";
				break;
			case R.id.channel_list_special:
				url = "http://e.searchapp.example/proxy/topics/index_cpb.jsp";
				break;
			case R.id.channel_list_billboard:
				url = "http://searchapp.example/topSearch.htm";
				break;
			}
			// The chosen address travels in the "uri" extra. WebviewActivity is started with the
			// group's startMyActivity, keyed by its simple class name, rather than with
			// startActivity. This channel list is then finished so it is not left behind.
			Intent intent = new Intent(ChannelListActivity.this,WebviewActivity.class);
			intent.putExtra("uri", url);
			ResourcePool.getInstance().getMyGroup().startMyActivity(WebviewActivity.class.getSimpleName(), intent);
			finish();
		}
		
	}
	
}
