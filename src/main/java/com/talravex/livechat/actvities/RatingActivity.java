/*
 * Shows a single RatingBar as the whole screen. The first rating change opens the app's page in
 * the store app, through a market: URI built from the package name, and then closes this screen.
 */
package com.talravex.livechat.actvities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;

import com.talravex.livechat.R;

public class RatingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.rate_app);
        RatingBar ratingBar = new RatingBar(this);
        // WRAP_CONTENT keeps the bar at its natural width instead of stretching it across the
        // screen.
        setContentView(ratingBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                //the store is another app: open the app's page there
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                finish();
            }
        });
    }
}
