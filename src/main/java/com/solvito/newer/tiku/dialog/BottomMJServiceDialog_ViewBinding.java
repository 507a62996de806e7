/*
 * Binds the dialog's close icon: the constructor finds R.id.image_close in the inflated view and
 * routes debounced clicks to closeServiceDialog(). unbind() removes the listener and drops both
 * references, and it throws if it is called a second time.
 */
package com.solvito.newer.tiku.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class BottomMJServiceDialog_ViewBinding implements Unbinder {
    private BottomMJServiceDialog target;

    private View imageCloseView;

    @UiThread
    public BottomMJServiceDialog_ViewBinding(final BottomMJServiceDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.image_close, "method 'closeServiceDialog'");
        imageCloseView = view;
        // The debouncing listener drops clicks that follow too closely after one another, so a
        // double tap calls closeServiceDialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.closeServiceDialog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        imageCloseView.setOnClickListener(null);
        imageCloseView = null;
    }
}
