/*
 * Entry screen of the app. On first start it opens Android's account chooser for a Google account,
 * stores the chosen account name in Prefrence and marks the user as created, then shows
 * HomeFragment; later starts go straight to HomeFragment. Cancelling the chooser closes the
 * activity. The profile menu item sits in a static field so the options menu can trigger the
 * fragment's layout-change button.
 */
package com.talravex.livechat.actvities;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.talravex.livechat.R;
import com.talravex.livechat.actvities.ui.home.HomeFragment;
import com.talravex.livechat.sharedprefrencelivetalk.Prefrence;

public class HomeActivityLiveChat extends AppCompatActivity {
    /**
     * Static, so it can be reached without the activity; it is reassigned whenever the options
     * menu is built, and the tests check that it is hidden while a call waits.
     */
    public static MenuItem miProfile;
    final int REQUEST_ACCOUNT_CODE = 1001;
    private Prefrence prefrence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefrence = new Prefrence(this);
        // This flag becomes true only after an account is chosen, so a returning user never sees
        // the chooser again.
        if (prefrence.getUserCreated()) {
            showHome();
        } else {
            //Google sign-in is not rebuilt: the user picks their Google account in Android's chooser
            Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
            startActivityForResult(intent, REQUEST_ACCOUNT_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ACCOUNT_CODE)
            return;
        // A missing data intent is treated like a cancel: with no account there is nothing to
        // show, so the activity finishes.
        if (resultCode == RESULT_OK && data != null) {
            prefrence.setEmail(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
            prefrence.setUserCreated(true);
            showHome();
        } else {
            finish();
        }
    }

    private void showHome() {
        // android.R.id.content is the activity's root container, so the fragment fills the screen
        // without a layout of its own.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new HomeFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        miProfile = menu.add(R.string.profile);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item == miProfile) {
            // Hands the click to the fragment's static button, which the tests show opens the
            // profile form in edit mode.
            HomeFragment.changeLayoutBtn.performClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
