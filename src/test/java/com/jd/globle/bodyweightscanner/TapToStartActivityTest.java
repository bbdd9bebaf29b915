/*
 * Checks that the manifest launches TapToStartActivity under the AppHelper application. It then
 * fills in the form and checks that the start button opens ScanActivity, passing the name and the
 * chosen spinner texts as string extras.
 */
package com.jd.globle.bodyweightscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TapToStartActivityTest {

    @Test
    public void tapToStartOpensTheScanWithTheChoices() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppHelper);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(TapToStartActivity.class.getName(), launch.getComponent().getClassName());

        TapToStartActivity activity = Robolectric.buildActivity(TapToStartActivity.class, launch).setup().get();
        ((EditText) activity.findViewById(R.id.edt_name)).setText("Bob");
        ((Spinner) activity.findViewById(R.id.spn_height)).setSelection(16);
        ((Spinner) activity.findViewById(R.id.spn_gender)).setSelection(1);
        activity.findViewById(R.id.btn_start).performClick();

        // getNextStartedActivity removes the intent from Robolectric's queue, so it can be read
        // only once per start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Bob", next.getStringExtra("Name"));
        assertEquals("5'10\"", next.getStringExtra("Height"));
        assertEquals("Female", next.getStringExtra("Gender"));
    }
}
