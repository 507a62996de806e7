package com.solvito.newer.tiku.test_activity;

import com.solvito.newer.tiku.BaseActivity;

/** The study-plan screen; its title comes from the manifest label. */
public class StudyPlanActivity extends BaseActivity {
}
