package com.seltalio.plugin.kangln.activity;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen of the plug-in.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows a notice whose message is title followed by msg. A null ys or ns leaves out that
     * button; either button just closes the dialog.
     */
    public void showNoticeDialog(Activity context, String ys, String ns, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage((title == null ? "" : title) + (msg == null ? "" : msg));
        if (ys != null) {
            builder.setPositiveButton(ys, null);
        }
        if (ns != null) {
            builder.setNegativeButton(ns, null);
        }
        builder.show();
    }
}
