/*
 * Shows up to three images in a grid, each loaded by id through AsynImageLoader with nopic as the
 * fallback drawable. The constructor sizes every cell once from the screen width. getView then
 * reuses the passed-in ImageView or builds one at that size, and starts the load for the id at
 * that position.
 */
package com.elraro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elraro.R;
import com.elraro.util.AsynImageLoader;
import com.elraro.util.ScreenUtil;

public class ImageGridAdapter extends BaseAdapter{

    private int imageWidht;
    private int imageHeight;
    private String[] imgSids;
    private Context context;

    public ImageGridAdapter(Context context, String[] imgSids) {
        this.context = context;
        this.imgSids = imgSids;
        // Three cells share the screen width less 30dp. E.g. on a 1080px screen where 30dp is
        // 90px, each cell is (1080 - 90) / 3 = 330px wide, and the height is a fixed 80dp.
        this.imageWidht = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 30)) / 3;
        this.imageHeight = ScreenUtil.dip2px(context, 80);
    }

    @Override
    public int getCount() {
        // Ids after the third are never shown; e.g. five ids still give a count of 3.
        return imgSids.length > 2 ? 3 : imgSids.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv;
        if (convertView == null) {
            iv = createImageView(context);
            convertView = iv;
        } else {
            iv = (ImageView) convertView;
        }
        AsynImageLoader.showImageAsyn(iv, imgSids[position], R.drawable.nopic);
        return convertView;
    }

    public ImageView createImageView(Context context) {
        ImageView iv = new ImageView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(imageWidht, imageHeight);
        iv.setLayoutParams(params);
        iv.setFocusable(false);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        return iv;
    }
}
