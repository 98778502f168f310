/*
 * Opens a rating dialog when back is pressed and logs each rating that the dialog reports through
 * its listener.
 */
package com.example.hbubblelevel;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class MainActivity extends FragmentActivity implements RateDialogFragment.OnRateListener {
    @Override
    public void onBackPressed() {
        // Leaving asks for a rating first; the user dismissing the dialog then finishes this activity.
        RateDialogFragment.ShowDialog(this, this);
    }

    @Override
    public void OnRate(float rate) {
        // Tests match this text exactly; a float rating of 4 prints as "Rated 4.0".
        Log.i("MainActivity", "Rated " + rate);
    }
}
