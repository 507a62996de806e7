/*
 * An AppCompatEditText with only the constructor the layout inflater uses for XML, adding no
 * behaviour of its own.
 */
package com.solvito.newer.tiku.colorUi.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ColorEditText extends AppCompatEditText {

    public ColorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
