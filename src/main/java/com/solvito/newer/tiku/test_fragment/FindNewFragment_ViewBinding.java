/*
 * Connects a FindNewFragment to its inflated layout. The constructor looks up each required view
 * under source by resource id and stores it in the matching fragment field. It also attaches
 * debounced click listeners that forward taps on three layouts to fragment methods. Those three
 * clicked views are kept here so unbind can detach their listeners later. unbind reverses the
 * constructor once: it nulls every fragment field set here and drops the listeners, and a second
 * call throws.
 */
package com.solvito.newer.tiku.test_fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvito.wantiku.R;

/**
 * Holds the fragment and the three click targets between construction and unbind; nothing else in
 * the class keeps state.
 */
public class FindNewFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private FindNewFragment target;

    /**
     * The same view also goes to the fragment as mStudyPlanBigLayout; this copy exists so unbind
     * can remove its listener.
     */
    private View studyPlanBigLayoutView;

    /**
     * Click-only view with no fragment field, held solely so unbind can reach it and clear its
     * listener.
     */
    private View smallDakaLayoutView;

    private View smallStudyPlanLayoutView;

    /**
     * source must contain every id looked up here. A missing id or a view of the wrong class makes
     * the Utils calls throw IllegalStateException, quoting the description string, so binding
     * fails outright instead of leaving some fields null.
     */
    public FindNewFragment_ViewBinding(final FindNewFragment target, View source) {
        this.target = target;

        View view;
        // This view serves both a field and a click handler. It is found untyped first and cast
        // separately, and the description names both uses so an error points at either.
        view = Utils.findRequiredView(source, R.id.study_plan_big_layout, "field 'mStudyPlanBigLayout' and method 'openStudyActivity1'");
        target.mStudyPlanBigLayout = Utils.castView(view, R.id.study_plan_big_layout, "field 'mStudyPlanBigLayout'", RelativeLayout.class);
        studyPlanBigLayoutView = view;
        // DebouncingOnClickListener ignores taps that arrive before the main thread re-enables it
        // after a handled click, so a quick double tap calls openStudyActivity1 once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.openStudyActivity1();
            }
        });
        // The views from here on are only assigned, never clicked. findRequiredViewAsType looks up
        // and casts in one call, so each declared class (LinearLayout, TextView, ImageView or
        // RelativeLayout) must match the layout's element or it throws.
        target.mDakaStudyLayout = Utils.findRequiredViewAsType(source, R.id.daka_study_layout, "field 'mDakaStudyLayout'", LinearLayout.class);
        target.mTotalDakaNum = Utils.findRequiredViewAsType(source, R.id.total_daka_num, "field 'mTotalDakaNum'", TextView.class);
        target.mTodayDakaNum = Utils.findRequiredViewAsType(source, R.id.today_daka_num, "field 'mTodayDakaNum'", TextView.class);
        target.mTopStudyDays = Utils.findRequiredViewAsType(source, R.id.top_StudyDays, "field 'mTopStudyDays'", TextView.class);
        target.mTopRate = Utils.findRequiredViewAsType(source, R.id.top_rate, "field 'mTopRate'", TextView.class);
        target.mTopBigStudyDays = Utils.findRequiredViewAsType(source, R.id.top_big_study_days, "field 'mTopBigStudyDays'", TextView.class);
        target.mTopBigRate = Utils.findRequiredViewAsType(source, R.id.top_big_rate, "field 'mTopBigRate'", TextView.class);
        target.mTopBigOpenStartPlan = Utils.findRequiredViewAsType(source, R.id.top_big_open_start_plan, "field 'mTopBigOpenStartPlan'", TextView.class);
        target.mTopBigStudyDaysLayout = Utils.findRequiredViewAsType(source, R.id.top_big_study_days_layout, "field 'mTopBigStudyDaysLayout'", LinearLayout.class);
        target.mTopBigRateLayout = Utils.findRequiredViewAsType(source, R.id.top_big_rate_layout, "field 'mTopBigRateLayout'", LinearLayout.class);
        target.mTopOpenStartPlan = Utils.findRequiredViewAsType(source, R.id.top_open_start_plan, "field 'mTopOpenStartPlan'", LinearLayout.class);
        target.mJianChi = Utils.findRequiredViewAsType(source, R.id.jianchi, "field 'mJianChi'", LinearLayout.class);
        target.mRateLayout = Utils.findRequiredViewAsType(source, R.id.rate_layout, "field 'mRateLayout'", LinearLayout.class);
        target.daka_text1 = Utils.findRequiredViewAsType(source, R.id.daka_text1, "field 'daka_text1'", TextView.class);
        target.daka_text2 = Utils.findRequiredViewAsType(source, R.id.daka_text2, "field 'daka_text2'", TextView.class);
        target.lingjiang = Utils.findRequiredViewAsType(source, R.id.lingjiang, "field 'lingjiang'", ImageView.class);
        target.daka_jiaru = Utils.findRequiredViewAsType(source, R.id.daka_jiaru, "field 'daka_jiaru'", ImageView.class);
        target.study_text1 = Utils.findRequiredViewAsType(source, R.id.study_text1, "field 'study_text1'", TextView.class);
        target.study_text2 = Utils.findRequiredViewAsType(source, R.id.study_text2, "field 'study_text2'", TextView.class);
        target.nazheng = Utils.findRequiredViewAsType(source, R.id.nazheng, "field 'nazheng'", ImageView.class);
        target.not_finish_img = Utils.findRequiredViewAsType(source, R.id.not_finish_img, "field 'not_finish_img'", ImageView.class);
        target.study_jiaru = Utils.findRequiredViewAsType(source, R.id.study_jiaru, "field 'study_jiaru'", ImageView.class);
        target.daka_danwei1 = Utils.findRequiredViewAsType(source, R.id.daka_danwei1, "field 'daka_danwei1'", TextView.class);
        target.daka_danwei2 = Utils.findRequiredViewAsType(source, R.id.daka_danwei2, "field 'daka_danwei2'", TextView.class);
        target.study_danwei1 = Utils.findRequiredViewAsType(source, R.id.study_danwei1, "field 'study_danwei1'", TextView.class);
        target.study_danwei2 = Utils.findRequiredViewAsType(source, R.id.study_danwei2, "field 'study_danwei2'", TextView.class);
        target.study_big_text1 = Utils.findRequiredViewAsType(source, R.id.study_big_text1, "field 'study_big_text1'", TextView.class);
        target.study_big_text2 = Utils.findRequiredViewAsType(source, R.id.study_big_text2, "field 'study_big_text2'", TextView.class);
        target.study_big_danwei1 = Utils.findRequiredViewAsType(source, R.id.study_big_danwei1, "field 'study_big_danwei1'", TextView.class);
        target.study_big_danwei2 = Utils.findRequiredViewAsType(source, R.id.study_big_danwei2, "field 'study_big_danwei2'", TextView.class);
        target.countdown_layout = Utils.findRequiredViewAsType(source, R.id.countdown_layout, "field 'countdown_layout'", RelativeLayout.class);
        target.djs1 = Utils.findRequiredViewAsType(source, R.id.djs1, "field 'djs1'", TextView.class);
        target.djs2 = Utils.findRequiredViewAsType(source, R.id.djs2, "field 'djs2'", TextView.class);
        target.djs3 = Utils.findRequiredViewAsType(source, R.id.djs3, "field 'djs3'", TextView.class);
        target.daojishi_logo = Utils.findRequiredViewAsType(source, R.id.daojishi_logo, "field 'daojishi_logo'", ImageView.class);
        // The local view is reused, so each click target is saved to its own field before the next
        // lookup; otherwise unbind could not reach the earlier one.
        view = Utils.findRequiredView(source, R.id.small_daka_layout, "method 'dakaMiniProgram'");
        smallDakaLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.dakaMiniProgram();
            }
        });
        // Calls openStudyActivity, a different method from the openStudyActivity1 bound to the big
        // layout above.
        view = Utils.findRequiredView(source, R.id.small_study_plan_layout, "method 'openStudyActivity'");
        smallStudyPlanLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.openStudyActivity();
            }
        });
    }

    /**
     * Undoes the constructor so the fragment stops referencing the old view tree and the views
     * stop holding listeners that capture target.
     */
    @Override
    public void unbind() {
        // target is copied to a local so the field can be nulled before any other work; a second
        // call then sees null and throws instead of touching the fragment again.
        FindNewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStudyPlanBigLayout = null;
        target.mDakaStudyLayout = null;
        target.mTotalDakaNum = null;
        target.mTodayDakaNum = null;
        target.mTopStudyDays = null;
        target.mTopRate = null;
        target.mTopBigStudyDays = null;
        target.mTopBigRate = null;
        target.mTopBigOpenStartPlan = null;
        target.mTopBigStudyDaysLayout = null;
        target.mTopBigRateLayout = null;
        target.mTopOpenStartPlan = null;
        target.mJianChi = null;
        target.mRateLayout = null;
        target.daka_text1 = null;
        target.daka_text2 = null;
        target.lingjiang = null;
        target.daka_jiaru = null;
        target.study_text1 = null;
        target.study_text2 = null;
        target.nazheng = null;
        target.not_finish_img = null;
        target.study_jiaru = null;
        target.daka_danwei1 = null;
        target.daka_danwei2 = null;
        target.study_danwei1 = null;
        target.study_danwei2 = null;
        target.study_big_text1 = null;
        target.study_big_text2 = null;
        target.study_big_danwei1 = null;
        target.study_big_danwei2 = null;
        target.countdown_layout = null;
        target.djs1 = null;
        target.djs2 = null;
        target.djs3 = null;
        target.daojishi_logo = null;

        // These three fields are non-null whenever the constructor completed, so no null check is
        // needed before clearing the listeners.
        studyPlanBigLayoutView.setOnClickListener(null);
        studyPlanBigLayoutView = null;
        smallDakaLayoutView.setOnClickListener(null);
        smallDakaLayoutView = null;
        smallStudyPlanLayoutView.setOnClickListener(null);
        smallStudyPlanLayoutView = null;
    }
}
