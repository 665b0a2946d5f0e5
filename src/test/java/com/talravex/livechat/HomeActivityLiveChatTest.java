package com.talravex.livechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.talravex.livechat.actvities.HomeActivityLiveChat;
import com.talravex.livechat.sharedprefrencelivetalk.Prefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityLiveChatTest {

    @Test
    public void firstStartSavesTheChosenAccountAndShowsTheRegisterForm() {
        HomeActivityLiveChat activity = Robolectric.buildActivity(HomeActivityLiveChat.class).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "jo.ann@gmail.com"));
        shadowOf(Looper.getMainLooper()).idle();

        Prefrence prefrence = new Prefrence(RuntimeEnvironment.getApplication());
        assertEquals("jo.ann@gmail.com", prefrence.getEMAIL());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_register_form).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_call).getVisibility());

        HomeActivityLiveChat second = Robolectric.buildActivity(HomeActivityLiveChat.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivityForResult());
    }
}
