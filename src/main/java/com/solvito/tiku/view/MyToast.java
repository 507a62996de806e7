/*
 * Passes straight through to ToastUtils.showToast and adds nothing.
 */
package com.solvito.tiku.view;

import android.content.Context;

import com.solvito.tiku.util.ToastUtils;

public class MyToast {

    public static void show(Context context, String text, int duration) {
        ToastUtils.showToast(context, text, duration);
    }
}
