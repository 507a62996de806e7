/*
 * A shared frame for screens. onCreate installs activity_base and keeps its title view and content
 * container. setContentLayout inflates a subclass's layout into that container, and onTitleChanged
 * copies every title change into the title view. Both setContentLayout and getTitleView need
 * onCreate to have run first.
 */
package com.solvito.newer.tiku;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvito.wantiku.R;

/**
 * A title bar over a content area. Subclasses fill the content area with setContentLayout; the
 * title, from setTitle or the manifest label, shows in the title bar.
 */
public class BaseActivity extends AppCompatActivity {

    protected int tag;
    private TextView mTitleView;
    private ViewGroup mContent;

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mTitleView = findViewById(R.id.base_title);
        mContent = findViewById(R.id.base_content);
    }

    public void setContentLayout(int layoutResId) {
        // With attachToRoot true, the layout is appended to mContent, so a second call adds
        // another layout after the first instead of replacing it.
        getLayoutInflater().inflate(layoutResId, mContent, true);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        // Activity calls this from onPostCreate with the current title, which is the manifest
        // label unless setTitle changed it, so mTitleView is already set by then.
        super.onTitleChanged(title, color);
        mTitleView.setText(title);
    }

    public TextView getTitleView() {
        return mTitleView;
    }
}
