/*
 * Each getInstance call builds a new indeterminate, non-cancelable wait dialog, stores it in the
 * static field, replacing any earlier one, and returns it.
 */
package com.elraro.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog {

    private MyProgressDialog(Context context) {
        super(context);
    }

    private static MyProgressDialog dialog;

    public static MyProgressDialog getInstance(Context context) {

        dialog = new MyProgressDialog(context);
        dialog.setMessage("请稍候...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        return dialog;
    }

}
