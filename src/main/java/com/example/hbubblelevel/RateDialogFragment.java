/*
 * Shows a rating dialog with a star bar. Picking a rating passes it to an optional listener and
 * closes the dialog. A rating of 4 or more also opens the app's store page. ShowDialog is the
 * entry point: it builds the fragment through newInstance, attaches the listener and shows it
 * under a fixed tag, and closing the dialog then finishes the host activity.
 */
package com.example.hbubblelevel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalledor.level.R;

public class RateDialogFragment extends DialogFragment {
    RatingBar rateBar;
    TextView tvTitle, tvDesc;

    /**
     * Set only by ShowDialog and not kept in the arguments bundle, so it may be null; it is
     * checked before each use.
     */
    OnRateListener onRateListener;
    public RateDialogFragment () {
    }

    public static RateDialogFragment newInstance() {
        RateDialogFragment f = new RateDialogFragment();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    // A dismissal by rating or by back/outside touch also finishes the host activity; the one
    // that reaches a fragment already taken off a rotating activity does not.
    if (isAdded()) getActivity().finish();
    }

    /**
     * The tag lookup keeps a second call from stacking another dialog while one is attached; a
     * null activity makes the call do nothing.
     */
    public static void ShowDialog(final FragmentActivity activity, OnRateListener onRateListener) {
        if (activity != null
                && activity.getSupportFragmentManager().findFragmentByTag("rateee_dialog") == null) {
            RateDialogFragment df = newInstance();
            df.onRateListener = onRateListener;
            df.show(activity.getSupportFragmentManager(), "rateee_dialog");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,android.R.style.Theme_Holo);
    }

    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Rate").create();

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View v = layoutInflater.inflate(R.layout.fragment_rate, null, false);

        rateBar=v.findViewById(R.id.ratingBar);
        // The cast relies on the RatingBar's progress drawable being a LayerDrawable.
        LayerDrawable stars = (LayerDrawable) rateBar.getProgressDrawable();
        // Lollipop and later tint every layer in one call; older versions only color layers 0 to
        // 2, and only when there are at most three layers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stars.setTint(0xFFF57F17);
        } else if (stars.getNumberOfLayers() <= 3 ) {
            stars.getDrawable(2).setColorFilter(0xFFF57F17, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(0xFFF57F17, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(0xFFF57F17, PorterDuff.Mode.SRC_ATOP);
        }
        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The listener hears every rating change, including low ones, before the dialog
                // closes.
                if (onRateListener != null)
                    onRateListener.OnRate(rating);

                // A rating of 4.5 dismisses the dialog and then opens the store; a rating of 3
                // only dismisses it.
                if (rating >= 4) {
                    dismiss();

                    openMarket();
                } else {

                    dismiss();
                }

            }
        });

        dialog.setView(v);
        return dialog;
    }

    public void openMarket() {
        final String appPackageName = getActivity().getPackageName();
        try {
            // The market scheme opens the store app; if no activity handles it, the same details
            // page is opened as a web URL instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public interface OnRateListener {
        public void OnRate(float rate);
    }
}
