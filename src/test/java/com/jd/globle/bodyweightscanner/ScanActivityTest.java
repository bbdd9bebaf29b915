/*
 * Drives ScanActivity under Robolectric by sending raw touch events to its thumb image and
 * advancing the paused main looper's clock, then reading the views and toasts that result. Each
 * test builds a fresh activity through open with Name, Height and Gender extras. A scan is a down
 * event, a clock advance, then an up event. The length of the advance decides whether a result, a
 * retry toast or an automatic result appears, and each height and gender pair has a fixed expected
 * ideal weight and range.
 */
package com.jd.globle.bodyweightscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * Height and gender must be strings that the activity's tables use, such as 5'10" or Female.
     * Setup runs create, start and resume, so the views and listeners exist before any touch.
     */
    private ScanActivity open(String height, String gender) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)
                .putExtra("Name", "Ann").putExtra("Height", height).putExtra("Gender", gender);
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    /**
     * Each call builds a fresh event at point (1,1), with down time and event time both set to the
     * current uptime, so a down and its later up carry different times.
     */
    private static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    /**
     * Only the main looper's fake clock moves, and tasks due within the span run; no real time
     * passes, which lets a 4500 ms hold finish at once.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(ScanActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Parses the shown current weight, so it throws NumberFormatException if the release left that
     * text empty.
     */
    private static int scan(ScanActivity activity) {
        touch(activity.img_thumb, MotionEvent.ACTION_DOWN);
        idle(4500);
        touch(activity.img_thumb, MotionEvent.ACTION_UP);
        return Integer.parseInt(text(activity, R.id.txtcurrent));
    }

    @Test
    public void holdingThroughFiveTicksShowsTheResult() {
        ScanActivity activity = open("5'10\"", "Male");
        touch(activity.img_thumb, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, activity.scanningbar.getVisibility());
        // The frame animation is set as the background and must already be running right after the
        // down event, before any time passes.
        assertTrue(((AnimationDrawable) activity.anim_image.getBackground()).isRunning());
        idle(4500);
        touch(activity.img_thumb, MotionEvent.ACTION_UP);

        assertEquals(View.VISIBLE, activity.result.getVisibility());
        assertEquals("Ann", text(activity, R.id.txtname));
        // For a 5'10" male the ideal is exactly 67 but the current reading may fall anywhere from
        // 67 to 83, so only the range is checked.
        assertEquals("67", text(activity, R.id.txtideal));
        int current = Integer.parseInt(text(activity, R.id.txtcurrent));
        assertTrue(current >= 67 && current <= 83);
        assertEquals(View.GONE, activity.scanningbar.getVisibility());
        // The thumb is disabled after a finished scan, so further touches do nothing until retry.
        assertFalse(activity.img_thumb.isEnabled());
    }

    @Test
    public void femaleTableAndUnknownHeight() {
        ScanActivity female = open("5'4\"", "Female");
        int current = scan(female);
        assertEquals("49", text(female, R.id.txtideal));
        assertTrue(current >= 49 && current <= 60);

        ScanActivity tall = open("6'5\"", "Male");
        // At 6'5" both ideal and current show 0, so scan's parse yields 0 rather than failing.
        assertEquals(0, scan(tall));
        assertEquals("0", text(tall, R.id.txtideal));
    }

    @Test
    public void earlyReleaseAsksToTryAgain() {
        ScanActivity activity = open("5'10\"", "Male");
        touch(activity.img_thumb, MotionEvent.ACTION_DOWN);
        // 2500 ms is short of the hold the result needs, so the up event cancels the scan instead
        // of showing a result.
        idle(2500);
        touch(activity.img_thumb, MotionEvent.ACTION_UP);

        assertEquals("Please try again...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.scanningbar.getVisibility());
        assertEquals(View.GONE, activity.result.getVisibility());
        assertTrue(activity.img_thumb.isEnabled());
    }

    @Test
    public void timerEndShowsTheResultAndRetryScansAgain() {
        ScanActivity activity = open("5'10\"", "Male");
        touch(activity.img_thumb, MotionEvent.ACTION_DOWN);
        // 6000 ms passes the end of the scan, so the result shows while the finger is still down,
        // and the later up event must not undo it.
        idle(6000);
        assertEquals(View.VISIBLE, activity.result.getVisibility());
        assertEquals("67", text(activity, R.id.txtideal));
        touch(activity.img_thumb, MotionEvent.ACTION_UP);

        // Retry clears both numbers and re-enables the thumb, letting the same activity scan again
        // with the same extras.
        activity.findViewById(R.id.btn_retry).performClick();
        assertEquals("", text(activity, R.id.txtideal));
        assertEquals("", text(activity, R.id.txtcurrent));
        assertTrue(activity.img_thumb.isEnabled());

        int current = scan(activity);
        assertEquals("67", text(activity, R.id.txtideal));
        assertTrue(current >= 67 && current <= 83);
    }

    @Test
    public void shareSavesThePhotoAndOffersIt() {
        ScanActivity activity = open("5'10\"", "Male");
        scan(activity);
        activity.findViewById(R.id.btn_share).performClick();

        Application app = RuntimeEnvironment.getApplication();
        // The expected folder is a private app directory named by account_name, holding a
        // subfolder named by folder_name.
        File folder = new File(app.getDir(app.getString(R.string.account_name), Context.MODE_PRIVATE),
                app.getString(R.string.folder_name));
        File photo = new File(activity.savedPath);
        assertEquals(folder, photo.getParentFile());
        // The name must be digits only before .jpg, and a non-null decode shows the file holds a
        // readable image.
        assertTrue(photo.getName().matches("\\d+\\.jpg"));
        assertNotNull(BitmapFactory.decodeFile(photo.getPath()));

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The media scan broadcast must be the last one sent and must point at the saved file's
        // URI.
        Intent scanned = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanned.getAction());
        assertEquals(Uri.fromFile(photo), scanned.getData());

        // The share is wrapped in a chooser titled My Photo, and the inner ACTION_SEND carries the
        // same file URI as its stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("My Photo", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(photo), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
