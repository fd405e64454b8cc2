/*
 * Lets a host receive a video play view and clear its views.
 */
package com.elraro.ui;

import com.elraro.view.VideoPlayView;

public interface IVideoCallback {
    void setPlayView(VideoPlayView playView);
    void removeAllViews();
}
