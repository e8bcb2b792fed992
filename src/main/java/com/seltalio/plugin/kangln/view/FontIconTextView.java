package com.seltalio.plugin.kangln.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A plain TextView under the name the layouts use.
 */
public class FontIconTextView extends TextView {

    public FontIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
