/*
 * A single-column picker shown in a dialog fragment. Callers chain setTitle, setItems,
 * setSelectIndex (which needs items first), setOnPickerListener and setTag, or they use the static
 * show. The fields are saved to the instance bundle and restored from it, and onCreateView builds
 * the title and LoopView from them. The wheel's selection callback updates selectIndx, and OK
 * reports data[selectIndx] with the tag only when it differs from the starting index.
 */
package com.elraro.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elraro.R;
import com.elraro.pickerview.LoopView;
import com.elraro.pickerview.OnItemSelectedListener;

import java.util.List;

/**
 * @title: PickerDialog
 * @description: 选择器对话框
 */
public final class PickerDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Current wheel position; initIndx is the index the dialog opened on, or -1 when no valid
     * index was given.
     */
    public int selectIndx = 0;
    public int initIndx = -1;
    public String[] data;
    public OnPickerListener listener;
    public int tag;
    public String titleText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on re-creation. The listener is not stored in the bundle, so a restored
        // dialog has a null listener and OK just dismisses.
        if (savedInstanceState != null) {
            data = savedInstanceState.getStringArray("data");
            titleText = savedInstanceState.getString("titleText", "");
            selectIndx = savedInstanceState.getInt("selectIndx", 0);
            initIndx = savedInstanceState.getInt("initIndx", -1);
            tag = savedInstanceState.getInt("tag", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("data", data);
        outState.putString("titleText", titleText);
        outState.putInt("selectIndx", selectIndx);
        outState.putInt("initIndx", initIndx);
        outState.putInt("tag", tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_picker, null);
        initView(contentView);
        return contentView;
    }

    private void initView(View contentView) {

        // Requesting no title has to happen before the dialog window receives its content, which
        // is why it sits in view creation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        TextView titleTv = (TextView) contentView.findViewById(R.id.dialog_tv_title);
        LoopView loopView = (LoopView) contentView.findViewById(R.id.dialog_picker);
        contentView.findViewById(R.id.btn_ok).setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancle).setOnClickListener(this);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectIndx = index;
            }
        });
        titleTv.setText(titleText);
        loopView.setItems(data);
        loopView.setInitPosition(selectIndx);
        loopView.setTextSize(20);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_ok:
                // Example: opening on index 2 and pressing OK without scrolling leaves selectIndx
                // equal to initIndx, so no callback fires. An out-of-range start sets initIndx to
                // -1, so OK always reports.
                if (listener != null && selectIndx != initIndx) {
                    // setTag rejects -1, so this only trips when the public field was set
                    // directly.
                    if (tag == -1) {
                        throw new IllegalArgumentException("agrgument can't equals -1");
                    }
                    listener.onPicker(data[selectIndx], tag);
                }
                dismiss();
                break;
            case R.id.btn_cancle:
                dismiss();
                break;
        }
    }

    /**
     * A null listener is ignored, which keeps any earlier one.
     */
    public PickerDialog setOnPickerListener(OnPickerListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
        return this;
    }

    public PickerDialog setSelectIndex(int sel) {
        if (data == null) {
            throw new IllegalArgumentException("please call setItems() before");
        }

        // Example with 5 items: sel 7 or -1 falls back to showing index 0 with no initial index,
        // while sel 3 sets both to 3.
        if (sel < 0 || sel > data.length - 1) {
            this.initIndx = -1;
            this.selectIndx = 0;
        } else {
            this.selectIndx = sel;
            this.initIndx = sel;
        }

        return this;
    }

    public PickerDialog setItems(String[] items) {
        if (items == null || items.length == 0) {
            throw new IllegalArgumentException("agrgument can't null or length can't equals 0");
        }
        this.data = items;
        return this;
    }

    public PickerDialog setItems(List<String> items) {
        if (items == null || items.size() == 0) {
            throw new IllegalArgumentException("agrgument can't null or size can't equals 0");
        }
        // The list is turned into an array so it can be saved with putStringArray and handed to
        // the wheel.
        this.data = items.toArray(new String[0]);
        return this;
    }

    public PickerDialog setTitle(String text) {
        // Null or empty titles become "", so setTitle never stores null.
        if (TextUtils.isEmpty(text)) {
            this.titleText = "";
        } else {
            this.titleText = text;
        }
        return this;
    }

    public PickerDialog setTag(int tag) {
        if (tag == -1) {
            throw new IllegalArgumentException("agrgument can't equals -1");
        }
        this.tag = tag;
        return this;
    }

    /**
     * The chain order matters: setItems runs before setSelectIndex, which throws without items.
     * The fragment is added with an empty tag.
     */
    public static void show(FragmentActivity act, String title, String[] items, int sel, OnPickerListener listener, int tag) {
        PickerDialog dialog = new PickerDialog();
        dialog.setTitle(title).setItems(items).setSelectIndex(sel).setOnPickerListener(listener).setTag(tag);
        dialog.show(act.getSupportFragmentManager(), "");
    }

    public interface OnPickerListener {
        void onPicker(String item, int tag);
    }

}
