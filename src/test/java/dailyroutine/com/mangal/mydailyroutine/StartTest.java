/*
 * Starts the app the way the launcher does and checks which screen each image tap opens and which
 * form of address it passes in the gender extra.
 */
package dailyroutine.com.mangal.mydailyroutine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does: the manifest's launcher activity, then the screen that a
 * tap on an image opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Intent tap(int imageId) {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, and HomepageActivity is what
        // gets built with it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(HomepageActivity.class, launch).setup().get();
        home.findViewById(imageId).performClick();
        // Returns the intent the click asked for; the next screen is not built here.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void maleImageOpensTheEmptyTaskList() {
        Intent started = tap(R.id.maleId);
        assertEquals("Sir", started.getStringExtra("gender"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // With no stored tasks, MainActivity shows the empty-list view and hides the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.nothingId).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.listViewId).getVisibility());
    }

    @Test
    public void femaleImageAddressesMam() {
        Intent started = tap(R.id.femaleId);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Mam", started.getStringExtra("gender"));
    }
}
