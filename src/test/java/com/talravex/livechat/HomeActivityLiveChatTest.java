/*
 * Robolectric tests that drive HomeActivityLiveChat with its home fragment, the call and rating
 * screens and the daily alarm from end to end against the Firebase database. Before each test, the
 * database singleton and the shared ConstantsClass flags are reset. The helpers seed Prefrence and
 * a Credentials record, the tests click real views, and then they run the main looper before
 * reading results back from the database. Matchmaking is checked through slots at
 * Calls/<gender>/Interest<interest>: a caller either joins a waiting slot and opens
 * ConnectActivity, or waits in its own slot until someone joins it.
 */
package com.talravex.livechat;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.talravex.livechat.actvities.HomeActivityLiveChat;
import com.talravex.livechat.actvities.RatingActivity;
import com.talravex.livechat.livechatapprtc.ConnectActivity;
import com.talravex.livechat.livechathelper.ConstantsClass;
import com.talravex.livechat.modelforlivetalk.Users;
import com.talravex.livechat.sharedprefrencelivetalk.Prefrence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityLiveChatTest {
    /**
     * The account name that the tests hand back as the chooser's answer.
     */
    private static final String EMAIL = "jo.ann@gmail.com";
    /**
     * The key under which the tests expect this account's Credentials record and its id as
     * secondUserid in a joined slot.
     */
    private static final String KEY = "joann";
    private Application app;
    private Prefrence prefrence;

    @Before
    public void newProcess() throws Exception {
        // the database stand-in and these flags live as long as the process: start each test afresh
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        // The field is private, so reflection has to open it before it can be nulled, which drops
        // the database kept by the previous test.
        instance.setAccessible(true);
        instance.set(null, null);
        ConstantsClass.callWaiting = false;
        ConstantsClass.reportLastUser = false;
        ConstantsClass.callConnectedShowAdd = false;
        ConstantsClass.blockUserCalls = false;
        app = RuntimeEnvironment.getApplication();
        // The tests seed and read the activity's stored settings through this second Prefrence on
        // the same application.
        prefrence = new Prefrence(app);
    }

    @Test
    public void firstStartSavesTheChosenAccountAndShowsTheRegisterForm() {
        HomeActivityLiveChat activity = Robolectric.buildActivity(HomeActivityLiveChat.class).setup().get();
        // On a first start, home launches the account chooser for a result instead of showing its
        // content.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answering the request with an account name, as the chooser would, runs onActivityResult.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, EMAIL));
        idle();

        assertEquals(EMAIL, prefrence.getEmail());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_register_form).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_call).getVisibility());
        // The first analytics log line names the home screen, which shows the fragment logged its
        // screen view.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("Live Talk Screen"));

        // A second start skips the chooser because the user is now marked created; the register
        // form still shows because no profile exists yet.
        HomeActivityLiveChat second = Robolectric.buildActivity(HomeActivityLiveChat.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivityForResult());
        assertEquals(View.VISIBLE, second.findViewById(R.id.rel_register_form).getVisibility());
    }

    @Test
    public void cancellingTheAccountChooserClosesTheApp() {
        HomeActivityLiveChat activity = Robolectric.buildActivity(HomeActivityLiveChat.class).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result with no data must finish the activity and leave the user not created.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);

        assertTrue(activity.isFinishing());
        assertFalse(prefrence.getUserCreated());
    }

    @Test
    public void creatingAProfileSavesItAndShowsTheCallButton() {
        HomeActivityLiveChat activity = signedIn().get();
        // Gender index 2 is read back as Female; no interest is chosen on this form, and the
        // profile is saved with Both.
        submit(activity, 2, "Jo", "20");

        assertEquals("Jo", read("Credentials/" + KEY + "/userName"));
        assertEquals("Female", read("Credentials/" + KEY + "/gender"));
        assertEquals("Both", read("Credentials/" + KEY + "/interest"));
        // The database returns whole numbers as Long, hence 0L for a new profile's warnings.
        assertEquals(0L, read("Credentials/" + KEY + "/warnings"));
        assertEquals(20, prefrence.getAge());
        assertTrue(prefrence.getProfileCreated());
        assertEquals(View.GONE, activity.findViewById(R.id.rel_register_form).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_call).getVisibility());
        // Saving a new profile is expected to lead to exactly one interstitial call.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void theProfileFormRefusesWhatItChecks() {
        HomeActivityLiveChat activity = signedIn().get();
        // Index 0 is the spinner's placeholder, so no gender is chosen.
        submit(activity, 0, "Jo", "20");
        assertEquals("Please Select Gender!", ShadowToast.getTextOfLatestToast());
        // A one-letter name is refused, while the two-letter name used elsewhere passes.
        submit(activity, 1, "J", "20");
        assertEquals("Username too short!", ShadowToast.getTextOfLatestToast());
        submit(activity, 1, "Jo", "");
        assertEquals("Please enter your age", ShadowToast.getTextOfLatestToast());
        // 17 is just under the stated minimum, while 20 passes.
        submit(activity, 1, "Jo", "17");
        assertEquals("Minimum age requirement is 18", ShadowToast.getTextOfLatestToast());
        // With every field valid, the missing network is all that is left to refuse the form.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(activity, 1, "Jo", "20");
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());

        // None of the refused submits may write a Credentials record or mark the profile created.
        assertNull(read("Credentials/" + KEY));
        assertFalse(prefrence.getProfileCreated());
    }

    @Test
    public void editingTheProfileSavesTheChosenInterest() {
        HomeActivityLiveChat activity = withProfile("Male", "Both", 0, 0).get();
        // The profile item opens the form in edit mode, which also shows the interest spinner.
        activity.onOptionsItemSelected(HomeActivityLiveChat.miProfile);
        MaterialSpinner interest = activity.findViewById(R.id.spinner_interest);
        assertEquals(View.VISIBLE, interest.getVisibility());
        // Index 3 matches the stored interest Both, and the saved name is filled in.
        assertEquals(3, interest.getSelectedIndex());
        assertEquals("Jo", ((EditText) activity.findViewById(R.id.edtxt_username)).getText().toString());

        // Index 0 is the interest placeholder, which edit mode refuses.
        interest.setSelectedIndex(0);
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Interest!", ShadowToast.getTextOfLatestToast());
        // Index 2 is Female, and it must reach both the database record and Prefrence.
        interest.setSelectedIndex(2);
        activity.findViewById(R.id.btn_submit).performClick();
        idle();

        assertEquals("Female", read("Credentials/" + KEY + "/interest"));
        assertEquals("Female", prefrence.getInterest());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_call).getVisibility());
    }

    @Test
    public void aSuspendedAccountIsToldSoAndCannotCall() {
        // Consent and permissions are given in advance so the call button reaches the suspension
        // check rather than the privacy dialog.
        readyToCall();
        HomeActivityLiveChat activity = withProfile("Male", "Male", 5, 0).get();
        // 5 warnings alone bring up the suspension dialog as soon as home opens.
        assertEquals("Account Suspended !", title(ShadowDialog.getLatestDialog()));

        // The call is refused with a toast, and the slot's wait stays the text "false" instead of
        // becoming "true".
        activity.findViewById(R.id.btn_call).performClick();
        idle();
        assertEquals("Account Suspended!", ShadowToast.getTextOfLatestToast());
        assertEquals("false", read("Calls/Male/InterestMale/wait"));

        // 11 reports with no warnings suspend the account too.
        withProfile("Male", "Male", 0, 11);
        assertEquals("Account Suspended !", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aWarnedAccountIsWarnedUntilItAsksNotToBe() {
        withProfile("Male", "Male", 0, 1);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Violation Detected !", title(warning));
        // The negative button stores the don't-show-again choice.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(prefrence.getDontShowAgain());

        // A new home screen must not show the warning again, so the latest dialog is still the one
        // from before.
        Robolectric.buildActivity(HomeActivityLiveChat.class).setup();
        idle();
        assertSame(warning, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theFirstCallAsksForPrivacyAndPermissionsThenRetries() {
        HomeActivityLiveChat activity = withProfile("Male", "Male", 0, 0).get();
        // With no prior consent, the first tap opens the privacy dialog; agreeing stores consent
        // and requests permissions, with the camera third in the list.
        activity.findViewById(R.id.btn_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_agree).performClick();
        assertTrue(prefrence.getPolicyAgree());
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[2]);

        // For 2 seconds without the permissions, the slot stays not waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("false", read("Calls/Male/InterestMale/wait"));
        // Once the permissions are granted, within another half second the call is retried and the
        // user waits in Calls/Male/InterestMale.
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("true", read("Calls/Male/InterestMale/wait"));

        // A second tap while already waiting is refused.
        activity.findViewById(R.id.btn_call).performClick();
        assertEquals("Already Waiting For User!", ShadowToast.getTextOfLatestToast());
        // The flag is cleared by hand so the next tap gets as far as the connectivity check.
        ConstantsClass.callWaiting = false;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_call).performClick();
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCallJoinsAWaitingUser() {
        readyToCall();
        // A Male user open to Both finds the woman who waits in Calls/Female/InterestMale.
        ActivityController<HomeActivityLiveChat> home = withProfile("Male", "Both", 0, 0);
        Intent intent = joinMia(home.get());

        // The call screen gets the waiting user's callid, name and id, and the slot is closed by
        // writing wait as the boolean false and this user's key as secondUserid.
        assertEquals(ConnectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("mia42", intent.getStringExtra("callid"));
        assertEquals("Mia", intent.getStringExtra("userName"));
        assertEquals("mia", intent.getStringExtra("userid"));
        assertEquals(false, read("Calls/Female/InterestMale/wait"));
        assertEquals(KEY, read("Calls/Female/InterestMale/secondUserid"));

        // someone else now waits in the user's own slot, and the call screen pauses home
        ref("Calls/Male/InterestBoth/wait").setValue("true");
        // Pausing home must leave a slot that another user now waits in untouched, so it still
        // reads "true".
        home.pause();
        idle();
        assertEquals("true", read("Calls/Male/InterestBoth/wait"));
    }

    @Test
    public void aCallWaitsUntilAnotherUserJoins() {
        readyToCall();
        // With every Male slot removed there is nobody to join, so this Female caller seeking Male
        // has to wait.
        ref("Calls/Male").setValue(null);
        HomeActivityLiveChat activity = withProfile("Female", "Male", 0, 0).get();
        activity.findViewById(R.id.btn_call).performClick();
        idle();
        TextView waitingText = activity.findViewById(R.id.tv_animated_wait);
        // She waits in her own slot with her key as firstUserid; the waiting text and cancel icon
        // show, and the profile menu item is hidden.
        assertEquals("true", read("Calls/Female/InterestMale/wait"));
        assertEquals(KEY, read("Calls/Female/InterestMale/firstUserid"));
        assertEquals(View.VISIBLE, waitingText.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_cancel_call).getVisibility());
        assertFalse(HomeActivityLiveChat.miProfile.isVisible());
        // After 5 seconds the animated text shows its waiting message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Waiting for user !", waitingText.getText().toString());

        // the other user's app joins the slot
        Map<String, Object> join = new HashMap<>();
        join.put("secondUserid", "max");
        join.put("wait", false);
        join.put("secondUsername", "Max");
        ref("Calls/Female/InterestMale").updateChildren(join);
        idle();

        // The joiner's name and id reach the call screen, and the callid begins with this user's
        // key.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Max", intent.getStringExtra("userName"));
        assertEquals("max", intent.getStringExtra("userid"));
        assertTrue(intent.getStringExtra("callid").startsWith(KEY));

        // later users wait in and join the same slot: no second call screen for this user
        ref("Calls/Female/InterestMale/wait").setValue("true");
        // Only the joiner id changes; the rest of the join map is reused.
        join.put("secondUserid", "ben");
        ref("Calls/Female/InterestMale").updateChildren(join);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancellingOrLeavingFreesTheSlot() {
        readyToCall();
        ActivityController<HomeActivityLiveChat> home = withProfile("Male", "Male", 0, 0);
        HomeActivityLiveChat activity = home.get();
        activity.findViewById(R.id.btn_call).performClick();
        idle();
        // Cancelling writes wait as the boolean false and hides the waiting views.
        activity.findViewById(R.id.iv_cancel_call).performClick();
        idle();
        assertEquals(false, read("Calls/Male/InterestMale/wait"));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_animated_wait).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_cancel_call).getVisibility());

        // Calling again waits in the same slot, and pausing home frees it the same way.
        activity.findViewById(R.id.btn_call).performClick();
        idle();
        assertEquals("true", read("Calls/Male/InterestMale/wait"));
        home.pause();
        idle();
        assertEquals(false, read("Calls/Male/InterestMale/wait"));
    }

    @Test
    public void reportingFromTheCallScreenWarnsThenReportsTheOtherUser() {
        readyToCall();
        // The other user gets a Credentials record so that her counters can be raised.
        ref("Credentials/mia").setValue(user("Mia", "Female", "Male", 0, 0));
        ActivityController<HomeActivityLiveChat> home = withProfile("Male", "Both", 0, 0);
        ConnectActivity call = Robolectric.buildActivity(ConnectActivity.class, joinMia(home.get())).setup().get();
        assertTrue(((TextView) call.findViewById(R.id.tv_connected_user)).getText().toString().contains("Mia"));

        // Home is stopped while the call screen is in front, as on a device, so it handles the
        // report flag when it comes back.
        home.pause().stop();
        call.findViewById(R.id.btn_report).performClick();
        assertTrue(call.isFinishing());
        // On resuming, home raises the other user's warnings from 0 to 1 and shows a violation
        // dialog.
        home.restart().start().resume();
        idle();
        assertEquals(1L, read("Credentials/mia/warnings"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Violation Detected !", title(dialog));

        // Confirming raises her reports from 0 to 1 and confirms with a toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1L, read("Credentials/mia/reports"));
        assertEquals("Reported Successfully", ShadowToast.getTextOfLatestToast());

        // an edit of the reporter's own profile keeps the reporter's own counts
        home.get().onOptionsItemSelected(HomeActivityLiveChat.miProfile);
        submit(home.get(), 1, "Jo", "20");
        assertEquals(0L, read("Credentials/" + KEY + "/warnings"));
        assertEquals(0L, read("Credentials/" + KEY + "/reports"));
    }

    @Test
    public void hangingUpReturnsHomeWithAnAd() {
        readyToCall();
        ActivityController<HomeActivityLiveChat> home = withProfile("Male", "Both", 0, 0);
        ConnectActivity call = Robolectric.buildActivity(ConnectActivity.class, joinMia(home.get())).setup().get();
        home.pause().stop();
        // Hanging up sets the flag that makes home request one interstitial once it resumes.
        call.findViewById(R.id.btn_hang_up).performClick();
        assertTrue(call.isFinishing());
        home.restart().start().resume();
        idle();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void openingHomeSetsTheDailyReminderThatOpensTheApp() {
        // Opening home schedules a repeating alarm at 19:30 local time, once a day.
        signedIn();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Firing the alarm delivers it to the receiver, which posts a notification whose tap opens
        // home.
        alarms.fireAlarm(alarm);
        idle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivityLiveChat.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void theRatingButtonLeadsToTheStorePage() {
        HomeActivityLiveChat activity = signedIn().get();
        activity.findViewById(R.id.rating_bar_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), intent.getComponent().getClassName());

        // Setting 5 stars on the screen's only RatingBar fires its listener, which starts the
        // store view and finishes the screen.
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class, intent).setup().get();
        ((RatingBar) ((ViewGroup) rating.findViewById(android.R.id.content)).getChildAt(0)).setRating(5);
        Intent store = shadowOf(rating).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the package name.
        assertEquals("market://details?id=com.talravex.livechat", store.getDataString());
        assertTrue(rating.isFinishing());
    }

    /**
     * Seeds a chosen account so home skips the chooser, then runs the pending main-thread work
     * before returning the controller.
     */
    private ActivityController<HomeActivityLiveChat> signedIn() {
        prefrence.setEmail(EMAIL);
        prefrence.setUserCreated(true);
        ActivityController<HomeActivityLiveChat> home = Robolectric.buildActivity(HomeActivityLiveChat.class).setup();
        idle();
        return home;
    }

    // a user whose profile was made in an earlier session
    private ActivityController<HomeActivityLiveChat> withProfile(String gender, String interest, int warnings, int reports) {
        prefrence.setProfileCreated(true);
        prefrence.setUsername("Jo");
        prefrence.setGender(gender);
        prefrence.setInterest(interest);
        // The database record mirrors the stored preferences, and its counters decide whether a
        // warning or suspension appears.
        ref("Credentials/" + KEY).setValue(user("Jo", gender, interest, warnings, reports));
        return signedIn();
    }

    /**
     * Consent plus the three permissions a call needs, so the call button goes straight to
     * matchmaking.
     */
    private void readyToCall() {
        prefrence.setPolicyAgree(true);
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
    }

    // Mia, a woman who wants to meet men, waits; the user's call joins her
    private Intent joinMia(HomeActivityLiveChat activity) {
        Map<String, Object> waiting = new HashMap<>();
        waiting.put("wait", "true");
        waiting.put("firstUserid", "mia");
        waiting.put("firstUsername", "Mia");
        waiting.put("callid", "mia42");
        // updateChildren merges these fields into the slot without removing the others.
        ref("Calls/Female/InterestMale").updateChildren(waiting);
        activity.findViewById(R.id.btn_call).performClick();
        idle();
        // Returns null if the tap did not start the call screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Gender is chosen by spinner index: 0 is the placeholder and 2 is read back as Female.
     */
    private void submit(HomeActivityLiveChat activity, int gender, String userName, String age) {
        ((MaterialSpinner) activity.findViewById(R.id.spinner_gender)).setSelectedIndex(gender);
        ((EditText) activity.findViewById(R.id.edtxt_username)).setText(userName);
        ((EditText) activity.findViewById(R.id.edtxt_age)).setText(age);
        activity.findViewById(R.id.btn_submit).performClick();
        idle();
    }

    private static Users user(String userName, String gender, String interest, int warnings, int reports) {
        Users user = new Users();
        user.setUserName(userName);
        user.setGender(gender);
        user.setInterest(interest);
        user.setEmoji("nothing");
        user.setWarnings(warnings);
        user.setReports(reports);
        return user;
    }

    private static String title(Dialog dialog) {
        // alertTitle is the title view of an AppCompat alert dialog.
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    private static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /**
     * Reads a value with a one-shot listener; the callback runs on the main looper, so idle() must
     * run first or null comes back, as it also does for an empty path.
     */
    private static Object read(String path) {
        // A one-element array lets the anonymous listener hand a result back to the method.
        Object[] value = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /**
     * Runs the tasks already due on the main looper; tests that need time to pass use idleFor
     * instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
