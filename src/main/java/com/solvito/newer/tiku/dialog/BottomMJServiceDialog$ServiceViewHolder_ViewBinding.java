/*
 * Binds the three views of one service row into a ServiceViewHolder and clears them again on
 * unbind. The constructor looks up each view in source by id and type. It fails at once, with a
 * message naming the field, if a view is missing or of the wrong class.
 */
package com.solvito.newer.tiku.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

/**
 * ButterKnife's binding for the nested BottomMJServiceDialog.ServiceViewHolder, found by the
 * nested class's binary name.
 */
public class BottomMJServiceDialog$ServiceViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind uses null here to detect a second call.
     */
    private BottomMJServiceDialog.ServiceViewHolder target;

    @UiThread
    public BottomMJServiceDialog$ServiceViewHolder_ViewBinding(BottomMJServiceDialog.ServiceViewHolder target, View source) {
        this.target = target;

        target.mIcon = Utils.findRequiredViewAsType(source, R.id.image_service_icon, "field 'mIcon'", ImageView.class);
        target.mServiceName = Utils.findRequiredViewAsType(source, R.id.text_service_name, "field 'mServiceName'", TextView.class);
        target.mServiceDesc = Utils.findRequiredViewAsType(source, R.id.text_service_desc, "field 'mServiceDesc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BottomMJServiceDialog.ServiceViewHolder target = this.target;
        // A second unbind throws rather than silently clearing a holder that is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the row views.
        target.mIcon = null;
        target.mServiceName = null;
        target.mServiceDesc = null;
    }
}
