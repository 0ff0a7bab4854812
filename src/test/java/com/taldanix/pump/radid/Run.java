/*
 * Drives the app as a user would, launcher screen first and then the song list, and checks
 * nothing. Each screen is printed as a heading with its title, followed by its non-empty texts and
 * list rows in view-tree order.
 */
package com.taldanix.pump.radid;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app in Robolectric, its host here, on the database file that the system property
 * firebase.database names (stubs/database.json when none), and prints each screen's title and
 * rows: {@code mvn -q test -Dtest=Run [-Dfirebase.database=FILE]}.
 */
@RunWith(RobolectricTestRunner.class)
public class Run {
    @Test
    public void run() {
        // An explicit -Dfirebase.database value is kept; the default is set only when the property
        // is absent.
        if (System.getProperty("firebase.database") == null) {
            System.setProperty("firebase.database", "stubs/database.json");
        }
        // A device streams any URL; Robolectric's MediaPlayer only those it has media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 100));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        print(home);

        home.findViewById(R.id.songs).performClick();
        Activity songs = Robolectric.buildActivity(Main.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The database stub posts each listener call to the main looper, so the list stays empty
        // until this idle runs them.
        shadowOf(getMainLooper()).idle();
        print(songs);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // AdapterView is tested before ViewGroup, its superclass, so a list prints every adapter
        // item and not only the row views laid out on screen.
        if (view instanceof AdapterView) {
            Adapter rows = ((AdapterView<?>) view).getAdapter();
            // A list whose adapter is not set yet prints nothing.
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                System.out.println("   " + rows.getItem(i));
            }
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
