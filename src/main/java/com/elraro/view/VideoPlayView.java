/*
 * Frame that wraps one VideoView created in code and exposes play, pause and stop. pause records
 * whether playback was running, so the caller can check beforeIsPlaying before resuming; stop
 * clears that flag.
 */
package com.elraro.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * 列表里的视频播放器：暂停时记下是否正在播放，出错时通知监听器
 */
public class VideoPlayView extends FrameLayout {

	public interface MediaPlayerImpl {
		void onShrik();

		void onExpend();

		void onError();
	}

	private VideoView mVideoView;
	private MediaPlayerImpl mListener;
	private boolean mWasPlaying;

	public VideoPlayView(Context context) {
		this(context, null);
	}

	public VideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVideoView = new VideoView(context);
		addView(mVideoView);
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and the listener decides what happens.
				if (mListener != null) {
					mListener.onError();
				}
				return true;
			}
		});
	}

	public void setMediaPlayerListenr(MediaPlayerImpl listener) {
		mListener = listener;
	}

	public void play() {
		mVideoView.start();
	}

	public void pause() {
		mWasPlaying = mVideoView.isPlaying();
		mVideoView.pause();
	}

	public void stop() {
		mWasPlaying = false;
		mVideoView.stopPlayback();
	}

	/** 上次暂停前是否在播放 */
	public boolean beforeIsPlaying() {
		return mWasPlaying;
	}
}
