/*
 * A progress dialog from dialog_my. setTextTip can change its tip text while it is showing.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.solvito.wantiku.R;

/** A progress dialog with a line of text under way. */
public class MyDialog extends Dialog {

    private final TextView mTip;

    public MyDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_my);
        // Back presses do not dismiss it, so its owner must call dismiss.
        setCancelable(false);
        mTip = findViewById(R.id.my_dialog_tip);
    }

    public void setTextTip(String tip) {
        mTip.setText(tip);
    }
}
