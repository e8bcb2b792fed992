package com.seltalio.plugin.kangln.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A plain EditText under the name the layouts use.
 */
public class FontIconEditText extends EditText {

    public FontIconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
