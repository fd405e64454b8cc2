/*
 * Callback that receives a VideoPlayView and a BaseAdapter through setPlayView.
 */
package com.elraro.activity;

import android.widget.BaseAdapter;

import com.elraro.view.VideoPlayView;

/**
 * VideoPlayView回调接口
 */
public interface IVideoCallback {
    void setPlayView(VideoPlayView view, BaseAdapter adapter);
}
