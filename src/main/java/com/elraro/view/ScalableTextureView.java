/*
 * A TextureView with only a context constructor and a ScaleType enum of center-crop, top, bottom
 * and fill.
 */
package com.elraro.view;

import android.content.Context;
import android.view.TextureView;

public class ScalableTextureView extends TextureView {

    /**
     * The scale type of Cropping
     */
    public static enum ScaleType {
        CENTER_CROP,
        TOP,
        BOTTOM,
        FILL
    }

    public ScalableTextureView(Context context) {
        super(context);
    }
}
