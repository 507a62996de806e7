/*
 * Launches the manifest's launcher activity under Robolectric while an account server listens on
 * port 18080. It then prints every visible, nonempty text in the window by walking the view tree
 * depth-first, and it stops the server however the launch ends.
 */
package com.solvito.newer.tiku;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import accountserver.AccountServer;

/**
 * Starts the app in its host, Robolectric, as a launcher would: the stand-in account server on its
 * port, then the manifest's launcher activity; prints what the screen shows. Not part of the test
 * run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server prints the codes it sends to System.out, so they appear among the printed
        // screen lines.
        AccountServer server = new AccountServer(18080, AccountServer.CODE_VALID_MILLIS, System.out);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launch intent's component names the launcher class. It is loaded by name and
            // narrowed to Activity, and asSubclass throws a ClassCastException if that class is
            // not an activity.
            Class<? extends Activity> launcher =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume, so its views exist
            // before they are printed.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("== " + launcher.getName() + " shows:");
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // A hidden or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Children are visited in index order, so the printed lines follow the layout's order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
