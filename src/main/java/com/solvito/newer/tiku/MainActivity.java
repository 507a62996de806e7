/*
 * The launch screen hosts two tab fragments in one container and starts LiveDownloadService each
 * time it is created. Each tab tap builds a fresh fragment that replaces the current one, so a tab
 * keeps no state between switches.
 */
package com.solvito.newer.tiku;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solvito.newer.tiku.test_fragment.FindNewFragment;
import com.solvito.newer.tiku.test_fragment.MineFragment;
import com.solvito.tiku.service.LiveDownloadService;
import com.solvito.wantiku.R;

/** The launcher: the find and mine tabs, switched by the two buttons below them. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_tab_find).setOnClickListener(v -> showTab(new FindNewFragment()));
        findViewById(R.id.main_tab_mine).setOnClickListener(v -> showTab(new MineFragment()));
        // On recreation, the FragmentManager restores the tab that was showing; adding the default
        // tab again would replace it with the find tab.
        if (savedInstanceState == null) {
            showTab(new FindNewFragment());
        }
        // This runs on every create, recreation included. A service that is already running just
        // receives another start command.
        startService(new Intent(this, LiveDownloadService.class));
    }

    private void showTab(Fragment tab) {
        // replace removes whatever fragment is in main_tab_content. commit runs later on the main
        // looper, which is why the tests idle after a tap.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_tab_content, tab).commit();
    }
}
