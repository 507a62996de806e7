package com.solvito.newer.tiku.test_activity;

import com.solvito.newer.tiku.BaseActivity;

/** The VIP screen; its title comes from the manifest label. Billing is not part of this app. */
public class VipActivity extends BaseActivity {
}
