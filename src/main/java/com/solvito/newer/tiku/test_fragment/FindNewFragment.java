/*
 * The find tab. It inflates fragment_find_new, binds its view fields through ButterKnife for as
 * long as that view exists, and unbinds them in onDestroyView. Its actions either open
 * StudyPlanActivity or ask WeChat, through its Open SDK, to launch a mini program. The app id and
 * the mini program's id both come from string resources.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/** The find tab: the study-plan cards, the check-in card and the exam countdown. */
public class FindNewFragment extends Fragment {

    /**
     * These fields are package-private because ButterKnife bindings cannot assign private fields.
     * They hold views only between onCreateView and onDestroyView.
     */
    RelativeLayout mStudyPlanBigLayout;
    LinearLayout mDakaStudyLayout;
    TextView mTotalDakaNum;
    TextView mTodayDakaNum;
    TextView mTopStudyDays;
    TextView mTopRate;
    TextView mTopBigStudyDays;
    TextView mTopBigRate;
    TextView mTopBigOpenStartPlan;
    LinearLayout mTopBigStudyDaysLayout;
    LinearLayout mTopBigRateLayout;
    LinearLayout mTopOpenStartPlan;
    LinearLayout mJianChi;
    LinearLayout mRateLayout;
    TextView daka_text1;
    TextView daka_text2;
    ImageView lingjiang;
    ImageView daka_jiaru;
    TextView study_text1;
    TextView study_text2;
    ImageView nazheng;
    ImageView not_finish_img;
    ImageView study_jiaru;
    TextView daka_danwei1;
    TextView daka_danwei2;
    TextView study_danwei1;
    TextView study_danwei2;
    TextView study_big_text1;
    TextView study_big_text2;
    TextView study_big_danwei1;
    TextView study_big_danwei2;
    RelativeLayout countdown_layout;
    TextView djs1;
    TextView djs2;
    TextView djs3;
    ImageView daojishi_logo;

    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_new, container, false);
        // The Unbinder is kept so onDestroyView can release this same binding.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, so a fragment that outlives its view keeps no references to it.
        mUnbinder.unbind();
    }

    /**
     * Delegates to openStudyActivity; MainActivityTest checks that both the large and the small
     * study-plan layouts reach StudyPlanActivity.
     */
    void openStudyActivity1() {
        openStudyActivity();
    }

    void openStudyActivity() {
        startActivity(new Intent(getActivity(), StudyPlanActivity.class));
    }

    /** Asks WeChat to open the check-in mini program. */
    void dakaMiniProgram() {
        // Each tap creates a new WeChat API handle for the app id.
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), getString(R.string.wx_app_id));
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = getString(R.string.wx_daka_mini_program_id);
        // MINIPTOGRAM_TYPE_RELEASE, spelled as the SDK spells it, requests the released build of
        // the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // Without a usable WeChat app, sendReq only logs and starts no screen, as
        // checkInAsksWeChatWhichIsAbsent in MainActivityTest shows.
        api.sendReq(req);
    }
}
