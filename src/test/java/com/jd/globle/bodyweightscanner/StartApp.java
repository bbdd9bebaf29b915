/*
 * Walks the whole app once and prints what a user would see, taking its inputs from the name,
 * height and gender system properties. start fills the launcher's form, then follows the intent
 * that the start button fires into the next screen. It holds the thumb for 4500 ms of looper time,
 * prints each result label with its value, then shares and prints the saved photo path. open turns
 * each started intent into a live activity by reflection, so the order of screens comes from the
 * app's own intents.
 */
package com.jd.globle.bodyweightscanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric from the activity that the manifest's launcher names, and goes
 * through it as a user would. Not part of a plain test run; start it with
 * mvn -q test -Dtest=StartApp -Dname=Ann -Dheight="5'4\"" -Dgender=Female
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the first screen is whatever activity the
        // manifest names.
        Activity launcher = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ((EditText) launcher.findViewById(R.id.edt_name)).setText(System.getProperty("name"));
        // Height and gender must match a spinner item's text exactly, such as 5'4" and Female, or
        // choose throws.
        choose(launcher, R.id.spn_height, System.getProperty("height"));
        choose(launcher, R.id.spn_gender, System.getProperty("gender"));
        launcher.findViewById(R.id.btn_start).performClick();

        // The intent started by btn_start is opened as the scan screen, carrying the form's values
        // as its extras.
        Activity scan = open(shadowOf(launcher).getNextStartedActivity());
        View thumb = scan.findViewById(R.id.img_thumb);
        touch(thumb, MotionEvent.ACTION_DOWN);
        // 4500 ms of looper time lets the scan finish while the thumb is held, so the up event
        // then shows the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        touch(thumb, MotionEvent.ACTION_UP);
        System.out.println("Name: " + text(scan, R.id.txtname));
        System.out.println(text(scan, R.id.titleIdeal) + ": " + text(scan, R.id.txtideal));
        System.out.println(text(scan, R.id.titleCurrent) + ": " + text(scan, R.id.txtcurrent));

        scan.findViewById(R.id.btn_share).performClick();
        // The started intent is a chooser whose EXTRA_INTENT holds the ACTION_SEND intent, and
        // that intent's stream extra is the saved file's URI.
        Intent share = shadowOf(scan).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("Photo saved: " + ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. Its class is loaded by name, and asSubclass
        // throws ClassCastException if it does not extend Activity.
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void choose(Activity activity, int id, String value) {
        Spinner spinner = activity.findViewById(id);
        Adapter choices = spinner.getAdapter();
        // Items are compared by their toString text and the first match wins. A missing property
        // is null, matches nothing and falls through to the throw.
        for (int i = 0; i < choices.getCount(); i++) {
            if (choices.getItem(i).toString().equals(value)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new IllegalArgumentException(value + " is not one of the choices");
    }

    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
