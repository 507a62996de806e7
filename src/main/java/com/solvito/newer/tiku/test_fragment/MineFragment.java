/*
 * The mine tab. It inflates fragment_mine, binds it with ButterKnife while the view exists, and
 * opens VipActivity when the VIP card is tapped.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.test_activity.VipActivity;
import com.solvito.wantiku.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** The mine tab with its VIP card. */
public class MineFragment extends Fragment {

    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in onCreateView; mUnbinder is set only once a view has been
        // created.
        mUnbinder.unbind();
    }

    /**
     * MainActivityTest taps image_vip_card and expects VipActivity, titled from its manifest
     * label.
     */
    void onVipCardClick() {
        startActivity(new Intent(getActivity(), VipActivity.class));
    }
}
