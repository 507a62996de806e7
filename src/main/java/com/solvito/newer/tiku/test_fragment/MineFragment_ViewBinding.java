/*
 * Binds MineFragment to its layout for a single tap: the view with id image_vip_card calls
 * onVipCardClick through a debounced listener. unbind detaches that listener and throws if called
 * twice.
 */
package com.solvito.newer.tiku.test_fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

public class MineFragment_ViewBinding implements Unbinder {
    private MineFragment target;

    /**
     * No fragment field receives this view; it is stored only so unbind can clear its listener.
     */
    private View vipCardView;

    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.image_vip_card, "method 'onVipCardClick'");
        vipCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onVipCardClick();
            }
        });
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        vipCardView.setOnClickListener(null);
        vipCardView = null;
    }
}
