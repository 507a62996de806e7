/*
 * A dialog with a single button that closes it and then calls Listener.back.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;

import com.solvito.wantiku.R;

/** Tells that the cancellation application was submitted; its button hands back to the screen. */
public class CancelZhuXiaoDialog extends Dialog {

    public interface Listener {
        void back();
    }

    public CancelZhuXiaoDialog(Context context, final Listener listener) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_cancel_zhuxiao);
        // Back presses and outside taps do nothing, so the button is the only way out.
        setCancelable(false);
        findViewById(R.id.zhuxiao_back).setOnClickListener(v -> {
            // Dismissed first, so the dialog is already gone when back() runs.
            dismiss();
            listener.back();
        });
    }
}
