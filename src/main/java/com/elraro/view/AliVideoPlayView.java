/*
 * Video player view: it shows a cover, a title and a play button until playback starts, then plays
 * the Video's path in a VideoView and pauses when the view itself is tapped. The flags started and
 * pausedByPage, together with resumePosition, carry playback across a page pause and resume, and
 * across a move from the list into the detail page, where setVideoDetailFlag records the position
 * and startFromDetail plays again from it. The host page must call onResume, onPause and onDestroy
 * from its own lifecycle and route back presses through interceptBackEvent.
 */
package com.elraro.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.elraro.R;
import com.elraro.entity.Video;
import com.elraro.util.AsynImageLoader;

/**
 * 新闻列表和视频详情页共用的视频播放器：未播放时显示封面、标题和播放按钮，
 * 点播放后用 VideoView 播放 Video 的地址，点画面暂停/继续。
 */
public class AliVideoPlayView extends FrameLayout {

	/** 点了播放按钮，列表据此决定哪一行开始播放 */
	public interface OnPalyActionListener {
		/**
		 * Called instead of starting playback while nothing has started yet, so the list can call
		 * initSurface on the row it chooses.
		 */
		void callBack();
	}

	/** 当前所在页面（从列表移到详情页时会换掉） */
	public Context context;
	public TextView videoTitle;
	public ImageView videoImage;
	public Video video;

	private VideoView videoView;
	private ImageView playBtn;
	private ProgressBar loading;
	private OnPalyActionListener onPlayActionListener;
	/** 已经开始播放（包括暂停中），stop 后为 false */
	private boolean started = false;
	/** 页面 onPause 时暂停的，onResume 时继续 */
	private boolean pausedByPage = false;
	/** 接着播放的位置(毫秒) */
	private int resumePosition = 0;

	public AliVideoPlayView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_ali_video_play, this, true);
		videoView = (VideoView) findViewById(R.id.video_surface);
		videoImage = (ImageView) findViewById(R.id.video_image);
		videoTitle = (TextView) findViewById(R.id.video_title);
		playBtn = (ImageView) findViewById(R.id.video_play_btn);
		loading = (ProgressBar) findViewById(R.id.video_loading);

		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// There are three cases: resume a paused playback, let the listener decide, or
				// play directly when no listener is set.
				if (started) {
					videoView.start();
					playBtn.setVisibility(View.GONE);
				} else if (onPlayActionListener != null) {
					onPlayActionListener.callBack();
				} else {
					initSurface();
				}
			}
		});
		// 播放中点画面暂停
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (started && videoView.isPlaying()) {
					videoView.pause();
					playBtn.setVisibility(View.VISIBLE);
				}
			}
		});
		// The cover and spinner stay until the video is prepared, so no empty surface is shown
		// while it loads.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				loading.setVisibility(View.GONE);
				videoImage.setVisibility(View.GONE);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				stop();
				Toast.makeText(getContext(), R.string.video_play_error, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
	}

	/** 宽高比 16:9 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
			// The height is forced from the width: 1080 px wide gives 1080 * 9 / 16 = 607 px high.
			// An unspecified or zero width leaves the parent's height spec unchanged.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnPlayActionListener(OnPalyActionListener onPlayActionListener) {
		this.onPlayActionListener = onPlayActionListener;
	}

	/** 设置要播放的视频，显示它的标题和封面；null 时清空 */
	public void setVideo(Video video) {
		this.video = video;
		// A new video never continues from the previous video's position.
		resumePosition = 0;
		if (video == null) {
			videoTitle.setText("");
			videoImage.setImageDrawable(null);
			return;
		}
		videoTitle.setText(video.getTitle());
		if (!TextUtils.isEmpty(video.getImagePath())) {
			AsynImageLoader.showImageAsyn(videoImage, video.getImagePath(), R.drawable.nopic);
		} else {
			videoImage.setImageResource(R.drawable.nopic);
		}
	}

	/**
	 * 即将移到详情页：详情页自己显示标题，这里隐藏；正在播放的记下位置，到详情页后接着播。
	 */
	public void setVideoDetailFlag(boolean detailFlag) {
		videoTitle.setVisibility(detailFlag ? View.GONE : View.VISIBLE);
		if (detailFlag && started) {
			// Only the position is saved here; startFromDetail restarts playback and seeks to it.
			resumePosition = videoView.getCurrentPosition();
		}
	}

	/** 开始播放当前视频（封面留到视频准备好） */
	public void initSurface() {
		if (video == null || TextUtils.isEmpty(video.getVideoPath())) {
			Toast.makeText(getContext(), R.string.video_play_error, Toast.LENGTH_SHORT).show();
			return;
		}
		started = true;
		pausedByPage = false;
		playBtn.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.VISIBLE);
		videoView.setVideoPath(video.getVideoPath());
		// The seek is issued before start, so a position saved in the list or on a page pause is
		// resumed; it is then cleared so a later replay starts from 0.
		if (resumePosition > 0) {
			videoView.seekTo(resumePosition);
			resumePosition = 0;
		}
		videoView.start();
	}

	/** 从列表移到详情页后接着播放 */
	public void startFromDetail() {
		initSurface();
	}

	/** 停止播放，回到封面 */
	public void stop() {
		// stopPlayback runs only when something was started, but the view state is reset either
		// way, so calling stop twice is harmless.
		if (started) {
			videoView.stopPlayback();
		}
		started = false;
		pausedByPage = false;
		videoView.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		videoImage.setVisibility(View.VISIBLE);
		playBtn.setVisibility(View.VISIBLE);
	}

	/** 返回键：正在播放时先停止播放，返回 true 表示已处理 */
	public boolean interceptBackEvent() {
		if (started) {
			stop();
			return true;
		}
		return false;
	}

	/** 返回键交给播放器：正在播放时停止并返回 true */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back presses are intercepted, and only while playback has started; all other keys
		// get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK && interceptBackEvent() || super.onKeyDown(keyCode, event);
	}

	/** 换到新的页面 */
	public void resetContext(Context context) {
		this.context = context;
	}

	public void onResume() {
		// Only playback that onPause paused is resumed; a video the user paused stays paused.
		if (started && pausedByPage) {
			pausedByPage = false;
			videoView.seekTo(resumePosition);
			resumePosition = 0;
			videoView.start();
		}
	}

	public void onPause() {
		// Only a video that is playing gets its position saved and is marked, so pausedByPage
		// alone tells onResume what to restart.
		if (started && videoView.isPlaying()) {
			// 页面不可见时画面会被销毁，记下位置回来接着播
			resumePosition = videoView.getCurrentPosition();
			videoView.pause();
			pausedByPage = true;
		}
	}

	public void onDestroy() {
		stop();
		// The listener is cleared so the view no longer calls back into the list after the page is
		// gone.
		onPlayActionListener = null;
	}
}
