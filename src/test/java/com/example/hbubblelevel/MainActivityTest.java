/*
 * Robolectric tests that drive the back-press rating dialog end to end: they press back, pick
 * stars on the dialog's rating bar, cancel it or recreate the activity, then check what is logged,
 * which activity is started next and whether the activity is finishing. Two helpers do the shared
 * setup: one presses back and looks up the shown fragment by its tag, and the other then sets a
 * rating. The main looper is idled after each step so that posted work has run before anything is
 * asserted.
 */
package com.example.hbubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.widget.RatingBar;

import com.dalledor.level.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts with its own
     * freshly created activity.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    private RateDialogFragment pressBack() {
        activity.onBackPressed();
        // The dialog fragment is added through a fragment transaction, so the looper must be idled
        // before the tag lookup or it would return null.
        shadowOf(Looper.getMainLooper()).idle();
        return (RateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rateee_dialog");
    }

    private void rate(float stars) {
        ((RatingBar) pressBack().getDialog().findViewById(R.id.ratingBar)).setRating(stars);
        // Setting the rating fires the dialog's listener, and idling lets any start-activity or
        // finish work it posts run before the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startThenBackAsksForRatingOnce() {
        RateDialogFragment dialog = pressBack();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(android.R.style.Theme_Holo, dialog.getTheme());
        RatingBar bar = dialog.getDialog().findViewById(R.id.ratingBar);
        assertEquals(5, bar.getNumStars());
        Drawable stars = ((LayerDrawable) bar.getProgressDrawable()).getDrawable(0);
        // The tint is read by reflection from the drawable's constant state.
        ColorStateList tint = ReflectionHelpers.getField(stars.getConstantState(), "mTint");
        assertEquals(0xFFF57F17, tint.getDefaultColor());
        pressBack();
        // A second back press and a direct call with a null listener must still leave exactly one
        // dialog shown.
        RateDialogFragment.ShowDialog(null, activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void fourStarsOpensStoreAndLeaves() {
        rate(4);
        assertEquals("Rated 4.0", ShadowLog.getLogsForTag("MainActivity").get(0).msg);
        assertEquals("market://details?id=com.dalledor.level",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutStoreAppOpensWebPage() {
        ComponentName browser = new ComponentName("browser", "Browser");
        IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
        https.addCategory(Intent.CATEGORY_DEFAULT);
        https.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, https);
        // With activity checking on, starting an intent that no activity resolves fails, and only
        // an https viewer is registered, so the store link cannot open and the web address is used
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate(5);
        assertEquals("https://play.google.com/store/apps/details?id=com.dalledor.level",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void fewerStarsOnlyLeaves() {
        rate(3);
        // A rating of three stars opens no store page.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotatingKeepsTheActivity() {
        pressBack();
        // Recreating the activity restores the dialog, and that restore must not finish the
        // activity.
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancellingLeaves() {
        pressBack().getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
