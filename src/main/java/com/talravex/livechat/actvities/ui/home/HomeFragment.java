/*
 * Runs the home screen of a one-to-one video call app. It registers or edits the user's profile
 * under the Realtime Database "Credentials" tree and checks that record's report and warning
 * counts to warn or suspend the user. It pairs callers through one-entry queue nodes at
 * "Calls/<gender>/Interest<interest>": a call press either claims a waiting entry whose owner
 * would accept this user, or publishes its own entry and listens until someone claims it. Both
 * sides then open ConnectActivity with the peer's key. Static flags in ConstantsClass carry state
 * to and from the call screen, and onResume acts on them after a call.
 */
package com.talravex.livechat.actvities.ui.home;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talravex.livechat.R;
import com.talravex.livechat.actvities.HomeActivityLiveChat;
import com.talravex.livechat.actvities.RatingActivity;
import com.talravex.livechat.dailynotification.AlarmReceiver;
import com.talravex.livechat.livechatapprtc.ConnectActivity;
import com.talravex.livechat.livechathelper.ConstantsClass;
import com.talravex.livechat.livetalkads.AppController;
import com.talravex.livechat.livetalkads.InterstitialAdSingleton;
import com.talravex.livechat.modelforlivetalk.CallerData;
import com.talravex.livechat.modelforlivetalk.Users;
import com.talravex.livechat.sharedprefrencelivetalk.Prefrence;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.skydoves.elasticviews.ElasticButton;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;


/**
 * Keeps the views and the in-memory profile (userName, gender, interest, reports, warnings) that
 * the matching code reads. fetchUserData or refreshData must fill those fields before a call press
 * can pick a queue node. init must run before anything else, because every other method reads the
 * views, prefrence and the database references that it assigns.
 */
public class HomeFragment extends Fragment {
    /**
     * Static, so all instances share one reference and each onCreateView overwrites it with the
     * newest view. Its click handler reopens the profile form with the stored values.
     */
    public static Button changeLayoutBtn;
    /**
     * Static cancel icon that shows while this user's own queue entry is waiting. onPause clicks
     * it from code to withdraw the entry when the screen is left mid-wait.
     */
    public static ImageView ivCancel;
    private RelativeLayout mainBackRelative;
    private ElasticButton btnCall;
    private RelativeLayout relRegisterForm;
    private RadioGroup radioGroupGender;
    private RadioGroup radioGroupInterest;
    /**
     * Full-screen overlay. showProgressBar and hideProgressBar change it only when its current
     * state differs, but many callbacks set it to GONE directly.
     */
    private RelativeLayout progressbar;
    private String userKey;
    private Prefrence prefrence;
    /**
     * One shared reference that different flows point at either the "Credentials" or the "Calls"
     * root. Each flow reassigns it before use, and asynchronous callbacks read whatever root it
     * points to when they run, not the root it had when the listener was attached.
     */
    private DatabaseReference mFirebaseDatabase;
    private FirebaseDatabase mFirebaseInstance;
    private EditText edtxtUserName;
    private ElasticButton btnSubmit;
    /**
     * userNameExtra and userId come from the hosting activity's intent extras "user" and "userId".
     * email comes from preferences, and every database key built here is derived from it.
     */
    private String userNameExtra, email, userId;
    /**
     * gender, interest and userName together choose which queue nodes a call press reads and
     * writes. They hold the strings "Male", "Female" or "Both" as produced by createUser.
     */
    private String gender;
    private String interest;
    private String userName;
    private Handler handler;
    /**
     * Key form of email, rebuilt on each call press. It is written as firstUserid when this user
     * waits and as secondUserid when this user claims an entry.
     */
    private String trimEmail;
    /**
     * Room id used only when this user publishes an entry: trimEmail followed by a non-negative
     * random long. A joiner passes the waiter's callid instead.
     */
    private String callid;
    private Runnable runnable;
    /**
     * Key of the last matched peer, taken from the entry's firstUserid (this user joined) or
     * secondUserid (this user waited). getReportUserData looks it up under "Credentials". It holds
     * the literal text "null" until a match sets it.
     */
    private String reportUserId = "null";
    /**
     * Own counts loaded by fetchUserData. createUser writes them back unchanged, so re-saving a
     * profile keeps them. They stay 0 when no record was fetched.
     */
    private int reports;
    private int warnings;
    /**
     * The peer's counts plus one, computed in getReportUserData. The warnings value is written
     * right away; the reports value is written only if the user presses Report.
     */
    private int violationWarnings;
    private int violationReports;
    private MaterialSpinner dropDownGender;
    private MaterialSpinner dropDownInterest;
    /**
     * changeText replaces the handler and runnable on every tick, so these fields hold the latest
     * pending tick, which is the one hideProgressBar removes.
     */
    private Handler handlerAnimated;
    private TextView tvAnimatedWait;
    private Runnable runnableAnimated;
    private RelativeLayout relAnimation;
    /**
     * Kept from the last dailyNotification call; nothing else here reads it.
     */
    private AlarmManager amDay;
    /**
     * Request code for the permission prompt. The request goes through the activity, so the result
     * is delivered to the activity and not to this fragment.
     */
    final int REQUEST_PERMISSION_CODE = 1000;
    private EditText edtxtAge;
    /**
     * True once a profile exists, either from preferences at view creation or after the first
     * submit. While it is false, submit skips the interest check and saves interest "Both".
     */
    private boolean profileCreated = false;

    /**
     * Inflates the layout, then calls init before anything touches prefrence or the views. A
     * stored profile hides the form and shows the call button. Its record is fetched only when a
     * network is present; offline, only a toast appears and the in-memory profile stays empty
     * until refreshData fills it at call time.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears whatever the container holds before inflating. attachToRoot is false, so the
        // fragment manager adds the returned view itself.
        if (container != null) {
            container.removeAllViews();
        }
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        init(root);
        // Runs on every view creation. The same PendingIntent replaces the earlier alarm, so only
        // one daily alarm is registered.
        dailyNotification();
        // Only switches the form for the call button. The in-memory profile is filled later by
        // fetchUserData when online.
        if (prefrence.getProfileCreated()) {
            profileCreated = true;
            relRegisterForm.setVisibility(View.GONE);
            btnCall.setVisibility(View.VISIBLE);
        }
        if (!isNetworkConnected()) {
            Toast.makeText(getContext(), "No Internet Connection !", Toast.LENGTH_SHORT).show();
        } else {
            if (prefrence.getProfileCreated())
                fetchUserData();
        }

        return root;
    }

    //daily repeating alarm that triggers the notification receiver
    public void dailyNotification() {
        // Builds the next 19:30:00 local time and registers a wake-up alarm that repeats every
        // AlarmManager.INTERVAL_DAY and broadcasts to AlarmReceiver.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 7);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 00);
        // HOUR is the 12-hour field, so 7 with AM_PM set to PM gives 19:30:00, and milliseconds
        // keep the current instant's value. If called at 20:10, today's 19:30 is already past, so
        // the check below moves the first trigger to 19:30 tomorrow. If called at 09:00, it fires
        // this evening.
        calendar.set(Calendar.AM_PM, Calendar.PM);
        //if the time set in alarm is less than the time in calendar instance add 1 day then set the alarm
        if (calendar.getTime().compareTo(new Date()) < 0)
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        //make intent for alarm receiver
        Intent intent = new Intent(getContext(), AlarmReceiver.class);

        PendingIntent pendingIntent;

        // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on every call.
        // setRepeating with a matching PendingIntent replaces the earlier alarm instead of adding
        // a second one.
        pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        amDay = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP uses wall-clock time and wakes the device. Since API 19, repeating alarms are
        // inexact, so the system may shift delivery to batch it with other alarms.
        amDay.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * Shown when the call button is pressed before the policy was accepted. Agreeing stores the
     * acceptance, starts autoCall polling and asks for permissions, so the call starts by itself
     * once the three checked permissions are granted. Cancelling or touching outside simply closes
     * the dialog, and the next press shows it again.
     */
    private void showPrivacyDialog() {
        Dialog privacyDialog = new Dialog(getContext());
        // Uses the dialog_report_user layout. Only its heading and its agree button are looked up
        // and styled.
        privacyDialog.setContentView(R.layout.dialog_report_user);

        TextView tvMsg = privacyDialog.findViewById(R.id.heading_main);
        ElasticButton btnAgree = privacyDialog.findViewById(R.id.dialog_btn_agree);


        // The cast succeeds only while AppController is the manifest's application class;
        // otherwise it throws ClassCastException before the dialog appears.
        AppController app = (AppController) getActivity().getApplicationContext();
        tvMsg.setTypeface(app.faceHead);
        btnAgree.setTypeface(app.faceHead);

        // A transparent decor background lets the layout's own background show instead of the
        // default dialog frame.
        privacyDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before autoCall's click fires, so that click passes the policy check
                // instead of reopening this dialog.
                prefrence.setPolicyAgree(true);
                //keep retrying the call button until the permissions are granted
                autoCall();
                // The prompt opens right after the first polling tick is posted. That tick runs
                // 500 ms later and keeps rescheduling while any permission is missing.
                requestPermissions();
                privacyDialog.dismiss();
            }
        });

        privacyDialog.setCancelable(true);
        privacyDialog.setCanceledOnTouchOutside(true);
        privacyDialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on first show and again when the call screen returns. It clears the waiting UI and the
     * waiting flag, then handles flags set elsewhere. A pending report of the last peer takes
     * precedence over the post-call interstitial. Each flag is cleared before its action runs, so
     * the action happens once per setting.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Also restores the profile menu item and stops the rotating wait text, undoing what the
        // call button changed.
        hideProgressBar();

        // No matching branch resets callWaiting on a match, so it is cleared here once the screen
        // resumes. The next press then passes the "already waiting" check.
        if (ConstantsClass.callWaiting)
            ConstantsClass.callWaiting = false;

        if (ConstantsClass.reportLastUser) {
            ConstantsClass.reportLastUser = false;
            // Uses whatever reportUserId the last match stored.
            getReportUserData();
        } else if (ConstantsClass.callConnectedShowAdd) {
            //show interstitial ad
            ConstantsClass.callConnectedShowAdd = false;
            InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
        }
        Log("reported user is" + reportUserId);

    }

    /**
     * Reads the last peer's record at "Credentials/<reportUserId>" once. It writes warnings plus
     * one right away and keeps reports plus one for the Report button. For example, stored
     * warnings 2 and reports 4 write warnings 3 now and hold 5 for showReportDialog.
     */
    private void getReportUserData() {
        // Repoints the shared reference at "Credentials" because the call flow leaves it on
        // "Calls". showReportDialog later writes through this same reference.
        mFirebaseInstance = FirebaseDatabase.getInstance();
        mFirebaseDatabase = mFirebaseInstance.getReference("Credentials");

        showProgressBar();

        mFirebaseDatabase.child(reportUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot != null) {
                    // Both children must exist with integer values. toString is called on
                    // getValue(), which returns null for a missing child, and parseInt throws on
                    // non-numeric text.
                    violationWarnings = Integer.parseInt(dataSnapshot.child("warnings").getValue().toString()) + 1;
                    violationReports = Integer.parseInt(dataSnapshot.child("reports").getValue().toString()) + 1;
                    // Only warnings is written here. The overlay is hidden and the report dialog
                    // opens only after this write succeeds.
                    mFirebaseDatabase.child(reportUserId).child("warnings").setValue(violationWarnings).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            progressbar.setVisibility(View.GONE);
                            // Stores the peer's new warning count in this user's preferences under
                            // setWarning.
                            prefrence.setWarning(violationWarnings);
                            showReportDialog();

                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read only hides the overlay; no dialog is shown.
                progressbar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Lets the user decide whether to raise the peer's report count as well. Both buttons end with
     * an interstitial. Report writes violationReports through mFirebaseDatabase, using whatever
     * root it points to at click time; getReportUserData set it to "Credentials".
     */
    private void showReportDialog() {

        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(new ContextThemeWrapper(getContext(), R.style.AppMaterialTheme));

        dialog.setTitle("Violation Detected !");
        dialog.setMessage("You can report the user by clicking the report button!");
        dialog.setPositiveButton("Report", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressBar();
                // Writes the value computed when the dialog was prepared and does not re-read it.
                // A change made to the peer's count in between is overwritten.
                mFirebaseDatabase.child(reportUserId).child("reports").setValue(violationReports).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        progressbar.setVisibility(View.GONE);
                        // Stores the written report count in preferences through setWarning once
                        // the write succeeds.
                        prefrence.setWarning(violationReports);
                        Toast.makeText(getContext(), "Reported Successfully", Toast.LENGTH_SHORT).show();
                        InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
                    }
                });
            }
        });
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
            }
        });

        dialog.show();

    }

    /**
     * Polls every 500 ms on the main-thread handler from init until checkPermissionFromDevice
     * reports storage, audio and camera granted, then clicks the call button once. On each miss it
     * calls itself, which builds a new runnable, stores it in the field and posts it, so only one
     * tick is pending at a time.
     */
    private void autoCall() {

        runnable = new Runnable() {
            @Override
            public void run() {
                if (!checkPermissionFromDevice()) {
                    autoCall();
                } else {
                    // Removes any tick still queued under the current runnable before clicking, so
                    // the click runs once.
                    handler.removeCallbacks(runnable);
                    btnCall.performClick();
                }
            }
        };
        handler.postDelayed(runnable, 500);
    }

    /**
     * Loads this user's record from "Credentials/<key>" into the in-memory profile and applies the
     * suspension rule. It relies on init having pointed mFirebaseDatabase at "Credentials", which
     * is why onCreateView calls it only after init.
     */
    private void fetchUserData() {
        userKey = prefrence.getEmail();
        userKey = userKey.replace("@gmail.com", "");
        userKey = userKey.replace(".", "");

        Log("fetchdata is called" + userKey);
        showProgressBar();
        mFirebaseDatabase.child(userKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    try {
                        // getValue maps the snapshot to Users. A missing record yields null, so
                        // the next line throws and the catch below only logs and hides the
                        // overlay.
                        Users user = dataSnapshot.getValue(Users.class);
                        userName = user.getUserName();
                        gender = user.getGender();
                        interest = user.getInterest();
                        warnings = user.getWarnings();
                        reports = user.getReports();

                        Log("newreports" + reports);
                        Log("newreports" + warnings);

                        // At 10 or more reports, or 5 or more warnings, the account is suspended:
                        // reports 3 with warnings 5 suspends, reports 9 with warnings 4 only
                        // warns, and 0 with 0 shows nothing. blockUserCalls makes later call
                        // presses show the suspension dialog instead of matching.
                        if (reports >= 10 || warnings >= 5) {
                            ConstantsClass.blockUserCalls = true;
                            showSuspendedDialog();
                        } else if (reports > 0 || warnings > 0) {
                            // Skipped once the user picked "Don't show again" in
                            // showWarningDialog.
                            if (!prefrence.getDontShowAgain())
                                showWarningDialog();
                        }

                        progressbar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressbar.setVisibility(View.GONE);
                    }
                } else {
                    Log("dataSnapshot is null");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // The error message is only logged.
                Log("database error" + databaseError.getMessage());
            }
        });

    }

    /**
     * Informs a suspended user. Its only button shows an interstitial. Calls stay blocked through
     * ConstantsClass.blockUserCalls, not through this dialog.
     */
    private void showSuspendedDialog() {

        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(new ContextThemeWrapper(getContext(), R.style.AppMaterialTheme));

        dialog.setTitle("Account Suspended !");
        dialog.setMessage("Your Account has been suspended due to continous voilation.");
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
            }
        });
        dialog.show();

    }

    /**
     * Warns a user who has some reports or warnings but is below the suspension thresholds. "Don't
     * show again" is stored in preferences, and fetchUserData checks it before opening this
     * dialog.
     */
    private void showWarningDialog() {
        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(new ContextThemeWrapper(getContext(), R.style.AppMaterialTheme));

        dialog.setTitle("Violation Detected !");
        dialog.setMessage("Your Account will be suspended if you continue voilating the app terms!");
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
            }
        });

        dialog.setNegativeButton("Don't show again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefrence.setDontShowAgain(true);
                InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
            }
        });

        dialog.show();

    }

    /**
     * Looks up every view, creates the preference helper and main-thread handler, points
     * mFirebaseDatabase at "Credentials", fills both spinners and wires the cancel, edit, call and
     * submit handlers.
     */
    private void init(View view) {
        // Logs this screen to analytics under the name "Live Talk Screen".
        ConstantsClass.fireBaseAnalytics(getActivity(), "Live Talk Screen");

        changeLayoutBtn = view.findViewById(R.id.btn_layout_change);
        tvAnimatedWait = view.findViewById(R.id.tv_animated_wait);

        edtxtAge = view.findViewById(R.id.edtxt_age);

        dropDownGender = view.findViewById(R.id.spinner_gender);
        dropDownInterest = view.findViewById(R.id.spinner_interest);
        relAnimation = view.findViewById(R.id.rel_animation);
        // Created on the main thread, so runnables posted by autoCall run on the UI thread and can
        // click views.
        handler = new Handler();
        mainBackRelative = view.findViewById(R.id.hf_relative);
        btnCall = view.findViewById(R.id.btn_call);
        relRegisterForm = view.findViewById(R.id.rel_register_form);
        progressbar = view.findViewById(R.id.progress_parent_relative_layout);
        prefrence = new Prefrence(getContext());
        edtxtUserName = view.findViewById(R.id.edtxt_username);
        btnSubmit = view.findViewById(R.id.btn_submit);
        ivCancel = view.findViewById(R.id.iv_cancel_call);

        // Either extra can be missing. setText with null shows an empty field.
        userNameExtra = getActivity().getIntent().getStringExtra("user");
        email = prefrence.getEmail();
        userId = getActivity().getIntent().getStringExtra("userId");

        edtxtUserName.setText(userNameExtra);

        view.findViewById(R.id.rating_bar_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getContext(), RatingActivity.class));
            }
        });


        // Initial root for fetchUserData and createUser. Later flows repoint it.
        mFirebaseInstance = FirebaseDatabase.getInstance();
        mFirebaseDatabase = mFirebaseInstance.getReference("Credentials");

        // Index 0 of each list is a placeholder. Submit rejects gender 0, and createUser maps
        // gender 1 to "Male" and any other index to "Female".
        String[] genderItems =
                new String[]{"Select Gender", "Male", "Female"};

        // Interest indices 1, 2 and 3 map to "Male", "Female" and "Both" in createUser, and
        // resetData maps them back.
        String[] interestItems =
                new String[]{"Select Interest", "Male", "Female", "Both"};

        dropDownGender.setItems(genderItems);
        // Submit reads getSelectedIndex when pressed, so both selection listeners are left empty.
        dropDownGender.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {


            }
        });
        dropDownInterest.setItems(interestItems);
        dropDownInterest.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {


            }
        });

        // Withdraws this user's own entry by setting wait to false at
        // Calls/<gender>/Interest<interest>, the node the call button publishes to. The waiter's
        // listener then sees wait false while secondUserid is still "" from getCallerData, so it
        // removes itself and opens no call. The waiting UI is reset only after the write succeeds.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the shared reference to "Calls", because it may still point at
                // "Credentials".
                mFirebaseDatabase = mFirebaseInstance.getReference("Calls");
                mFirebaseDatabase.child(gender).child("Interest" + interest).child("wait").setValue(false).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        ConstantsClass.callWaiting = false;
                        hideProgressBar();
                        handlerAnimated.removeCallbacks(runnableAnimated);
                        tvAnimatedWait.setVisibility(View.GONE);
                    }
                });
            }
        });
        // Reopens the form to edit an existing profile. The interest spinner is made visible
        // because the edit path, with profileCreated true, requires an interest.
        changeLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                relRegisterForm.setVisibility(View.VISIBLE);
                dropDownInterest.setVisibility(View.VISIBLE);
                btnCall.setVisibility(View.GONE);
                resetData();

            }

            // Maps stored strings back to spinner indices. Any gender other than "Male" selects
            // index 2, and any interest other than "Male" or "Female" selects 3, which is "Both".
            // The age is appended to "" so the stored number becomes text.
            private void resetData() {
                if (prefrence.getGender().equals("Male"))
                    dropDownGender.setSelectedIndex(1);
                else
                    dropDownGender.setSelectedIndex(2);

                if (prefrence.getInterest().equals("Male"))
                    dropDownInterest.setSelectedIndex(1);
                else if (prefrence.getInterest().equals("Female"))
                    dropDownInterest.setSelectedIndex(2);
                else
                    dropDownInterest.setSelectedIndex(3);

                edtxtUserName.setText(prefrence.getUsername());
                edtxtAge.setText(prefrence.getAge() + "");
            }
        });


        // Checks run in this order: policy accepted, account not suspended, permissions granted,
        // network present, and no entry already waiting. Only when all pass does it mark
        // callWaiting, show the overlay and rotating text, and build this attempt's key and room
        // id before choosing a matching branch.
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!prefrence.getPolicyAgree()) {
                    // Returns without calling. The dialog's agree button starts autoCall, which
                    // clicks this button again later.
                    showPrivacyDialog();
                } else {

                    if (!ConstantsClass.blockUserCalls) {
                        if (checkPermissionFromDevice()) {

                            if (isNetworkConnected()) {
                                //allow users if not waiting;
                                if (!ConstantsClass.callWaiting) {
                                    // Hidden while this user waits or claims. hideProgressBar
                                    // shows it again.
                                    HomeActivityLiveChat.miProfile.setVisible(false);//hide the option profile
                                    // Set before any database work, so a second press during the
                                    // reads toasts "Already Waiting For User!" instead of starting
                                    // a second search.
                                    ConstantsClass.callWaiting = true;

                                    showProgressBar();
                                    startWaitingAnimationText();

                                    // The key is rebuilt from email on each press, the same way as
                                    // userKey: suffix first, then dots.
                                    trimEmail = email;

                                    trimEmail = trimEmail.replace("@gmail.com", "");
                                    trimEmail = trimEmail.replace(".", "");
                                    // For example, key "ab" and a random value 42 give the room id
                                    // "ab42".
                                    callid = trimEmail + getRandomId();
                                    Log(callid);

                                    // Fills the profile from preferences when fetchUserData has
                                    // not set it, for example when the view was built offline.
                                    // refreshData sets userName, gender and interest together.
                                    if (interest == null) {
                                        refreshData();
                                    }

                                    // Each branch reads the nodes of users who would accept this
                                    // one, in a fixed priority order, and claims the first whose
                                    // wait reads "true". If none does, it publishes its own entry
                                    // at Calls/<own gender>/Interest<own interest>. A male seeking
                                    // males checks Male/InterestMale, then Male/InterestBoth, and
                                    // otherwise waits at Male/InterestMale.
                                    if (interest.equals("Male") && gender.equals("Male")) {
                                        Log("male&&male");
                                        // Repointed at "Calls" because init and createUser leave
                                        // it on "Credentials". Every callback below writes through
                                        // it.
                                        mFirebaseDatabase = mFirebaseInstance.getReference("Calls");

                                        // One read of the Male subtree, so both candidate nodes
                                        // are checked from a single snapshot.
                                        mFirebaseDatabase.child("Male").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                if (dataSnapshot != null) {
                                                    // String.valueOf turns a missing node into "null"
                                                    // instead of throwing. It also matches both the
                                                    // string "true" that getCallerData writes and a
                                                    // boolean true.
                                                    if (String.valueOf(dataSnapshot.child("InterestMale").child("wait").getValue()).equals("true")) {

                                                        // Overlay and cancel icon are hidden before the
                                                        // claim write. callWaiting stays true until onResume
                                                        // clears it.
                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);

                                                        // The claim records this user as the second party
                                                        // and sets wait to false, which wakes the waiter's
                                                        // listener.
                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        // updateChildren changes only these three fields and
                                                        // keeps the waiter's firstUserid, firstUsername and
                                                        // callid.
                                                        mFirebaseDatabase.child("Male").child("InterestMale").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                // The peer's details come from the snapshot read
                                                                // before the claim, not from a fresh read after it.
                                                                reportUserId = dataSnapshot.child("InterestMale").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                // The joiner enters the waiter's room by passing the
                                                                // waiter's callid, not its own.
                                                                intent.putExtra("callid", dataSnapshot.child("InterestMale").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("InterestMale").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                // callFromFound true with callFromWaiting false
                                                                // marks this side as the joiner for whatever reads
                                                                // ConstantsClass during the call.
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });

                                                    } else if (String.valueOf(dataSnapshot.child("InterestBoth").child("wait").getValue()).equals("true")) {

                                                        // Second choice: a male waiter open to both genders,
                                                        // used only when no male-seeking male is waiting.
                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);
                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        // Same claim fields as the first choice, written to
                                                        // Male/InterestBoth.
                                                        mFirebaseDatabase.child("Male").child("InterestBoth").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                reportUserId = dataSnapshot.child("InterestBoth").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                intent.putExtra("callid", dataSnapshot.child("InterestBoth").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("InterestBoth").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });
                                                    } else {

                                                        // Nobody is waiting, so it publishes a CallerData
                                                        // with wait "true" and empty second fields at this
                                                        // user's own node. setValue replaces whatever entry
                                                        // the node held. Listening starts only after the
                                                        // write succeeds.
                                                        mFirebaseDatabase.child("Male").child("InterestMale").setValue(getCallerData()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                // callFromWaiting true marks this side as the one
                                                                // that published and waited.
                                                                ConstantsClass.callFromWaiting = true;
                                                                ConstantsClass.callFromFound = false;
                                                                // A persistent listener fires at once with the
                                                                // current value and again on every change until it
                                                                // is removed below.
                                                                mFirebaseDatabase.child("Male").child("InterestMale").addValueEventListener(new ValueEventListener() {
                                                                    @Override
                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                        // The joiner writes boolean false and the cancel
                                                                        // handler writes false too; toString of either gives
                                                                        // "false". The first event carries the "true" just
                                                                        // written and only logs.
                                                                        if (snapshot.child("wait").getValue().toString().equals("false")) {
                                                                            // Removed on the first false, so a later user taking
                                                                            // over this node cannot start another call from this
                                                                            // screen.
                                                                            mFirebaseDatabase.child("Male").child("InterestMale").removeEventListener(this);
                                                                            reportUserId = snapshot.child("secondUserid").getValue().toString();
                                                                            // An empty secondUserid means the entry was
                                                                            // withdrawn through the cancel icon, not claimed.
                                                                            // For example, cancel writes wait false while
                                                                            // secondUserid is still "", so the length is 0 and
                                                                            // no call starts.
                                                                            if (reportUserId.length() > 0) {
                                                                                hideProgressBar();
                                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                                intent.putExtra("userName", snapshot.child("secondUsername").getValue().toString());
                                                                                // The waiter passes its own callid, which is the
                                                                                // value the joiner read from the entry.
                                                                                intent.putExtra("callid", callid);
                                                                                intent.putExtra("userid", reportUserId);
                                                                                startActivity(intent);
                                                                            }

                                                                        } else {
                                                                            Log("failed" + snapshot.child("wait").getValue().toString());
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                    }
                                                                });
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });

                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        });
                                    } else if (interest.equals("Male") && gender.equals("Female")) {
                                        Log("male&&Female");
                                        mFirebaseDatabase = mFirebaseInstance.getReference("Calls");

                                        // Read of the Male subtree, so the paths below are
                                        // relative to Calls/Male.
                                        mFirebaseDatabase.child("Male").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                if (dataSnapshot != null) {
                                                    // First choice: a male waiter who wants females.
                                                    if (String.valueOf(dataSnapshot.child("InterestFemale").child("wait").getValue()).equals("true")) {

                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);

                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        // Claims Male/InterestFemale with this user's key
                                                        // and name, and wait set to false.
                                                        mFirebaseDatabase.child("Male").child("InterestFemale").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                // Peer key read from the Male subtree snapshot taken
                                                                // before the claim.
                                                                reportUserId = dataSnapshot.child("InterestFemale").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                intent.putExtra("callid", dataSnapshot.child("InterestFemale").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("InterestFemale").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });

                                                    } else if (String.valueOf(dataSnapshot.child("InterestBoth").child("wait").getValue()).equals("true")) {

                                                        // Second choice: a male waiter open to both genders.
                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);
                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        mFirebaseDatabase.child("Male").child("InterestBoth").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                reportUserId = dataSnapshot.child("InterestBoth").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                intent.putExtra("callid", dataSnapshot.child("InterestBoth").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("InterestBoth").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });
                                                    } else {

                                                        // Publishes under Female even though the read
                                                        // covered Male, because entries are filed by the
                                                        // publisher's own gender and interest.
                                                        mFirebaseDatabase.child("Female").child("InterestMale").setValue(getCallerData()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                ConstantsClass.callFromWaiting = true;
                                                                ConstantsClass.callFromFound = false;
                                                                // Listens on her own node until a joiner or the
                                                                // cancel handler sets wait to false.
                                                                mFirebaseDatabase.child("Female").child("InterestMale").addValueEventListener(new ValueEventListener() {
                                                                    @Override
                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                        if (snapshot.child("wait").getValue().toString().equals("false")) {
                                                                            mFirebaseDatabase.child("Female").child("InterestMale").removeEventListener(this);
                                                                            reportUserId = snapshot.child("secondUserid").getValue().toString();
                                                                            if (reportUserId.length() > 0) {
                                                                                hideProgressBar();
                                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                                intent.putExtra("userName", snapshot.child("secondUsername").getValue().toString());
                                                                                intent.putExtra("callid", callid);
                                                                                intent.putExtra("userid", reportUserId);
                                                                                startActivity(intent);
                                                                            }

                                                                        } else {
                                                                            Log("failed" + snapshot.child("wait").getValue().toString());
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                    }
                                                                });
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });

                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        });
                                    } else if (interest.equals("Both") && gender.equals("Female")) {
                                        Log("both&&Female");
                                        mFirebaseDatabase = mFirebaseInstance.getReference("Calls");

                                        // A whole-tree read lets one snapshot cover both gender
                                        // subtrees, so every path below starts with the gender.
                                        mFirebaseDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                if (dataSnapshot != null) {
                                                    // First choice: a female waiter open to both.
                                                    if (String.valueOf(dataSnapshot.child("Female").child("InterestBoth").child("wait").getValue()).equals("true")) {

                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);

                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        mFirebaseDatabase.child("Female").child("InterestBoth").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                // Paths here include the gender level because the
                                                                // snapshot is the whole Calls tree.
                                                                reportUserId = dataSnapshot.child("Female").child("InterestBoth").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                intent.putExtra("callid", dataSnapshot.child("Female").child("InterestBoth").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("Female").child("InterestBoth").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });

                                                    } else if (String.valueOf(dataSnapshot.child("Female").child("InterestFemale").child("wait").getValue()).equals("true")) {

                                                        // Second choice: a female waiter who wants females.
                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);
                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        mFirebaseDatabase.child("Female").child("InterestFemale").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                reportUserId = dataSnapshot.child("Female").child("InterestFemale").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                intent.putExtra("callid", dataSnapshot.child("Female").child("InterestFemale").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("Female").child("InterestFemale").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });
                                                    } else if (String.valueOf(dataSnapshot.child("Male").child("InterestBoth").child("wait").getValue()).equals("true")) {

                                                        // Third choice: a male waiter open to both.
                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);
                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        mFirebaseDatabase.child("Male").child("InterestBoth").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                reportUserId = dataSnapshot.child("Male").child("InterestBoth").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                intent.putExtra("callid", dataSnapshot.child("Male").child("InterestBoth").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("Male").child("InterestBoth").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });
                                                    } else if (String.valueOf(dataSnapshot.child("Male").child("InterestFemale").child("wait").getValue()).equals("true")) {

                                                        // Fourth choice: a male waiter who wants females.
                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);
                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        mFirebaseDatabase.child("Male").child("InterestFemale").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                reportUserId = dataSnapshot.child("Male").child("InterestFemale").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                intent.putExtra("callid", dataSnapshot.child("Male").child("InterestFemale").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("Male").child("InterestFemale").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });
                                                    } else {

                                                        // Nobody is waiting, so she waits at
                                                        // Female/InterestBoth. The female-seeking branches
                                                        // check this node second, and the both-open male
                                                        // branch checks it last.
                                                        mFirebaseDatabase.child("Female").child("InterestBoth").setValue(getCallerData()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                ConstantsClass.callFromWaiting = true;
                                                                ConstantsClass.callFromFound = false;
                                                                // Persistent listener on her own node, with the same
                                                                // false, claim or cancel handling as the other
                                                                // waiting branches.
                                                                mFirebaseDatabase.child("Female").child("InterestBoth").addValueEventListener(new ValueEventListener() {
                                                                    @Override
                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {


                                                                        if (snapshot.child("wait").getValue().toString().equals("false")) {
                                                                            mFirebaseDatabase.child("Female").child("InterestBoth").removeEventListener(this);
                                                                            reportUserId = snapshot.child("secondUserid").getValue().toString();
                                                                            if (reportUserId.length() > 0) {
                                                                                hideProgressBar();
                                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                                intent.putExtra("userName", snapshot.child("secondUsername").getValue().toString());
                                                                                intent.putExtra("callid", callid);
                                                                                intent.putExtra("userid", reportUserId);
                                                                                startActivity(intent);
                                                                            }

                                                                        } else {
                                                                            Log("failed" + snapshot.child("wait").getValue().toString());
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                    }
                                                                });
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });

                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        });
                                    }
                                    // Starts a new if chain instead of continuing the one above.
                                    // Every gender and interest pair tested is different, so one
                                    // press still enters at most one of the six branches, and none
                                    // when a value is neither "Male", "Female" nor "Both".
                                    if (interest.equals("Female") && gender.equals("Male")) {
                                        Log("Female&&male");
                                        mFirebaseDatabase = mFirebaseInstance.getReference("Calls");

                                        // A male seeking females checks Female/InterestMale, then
                                        // Female/InterestBoth, and otherwise waits at
                                        // Male/InterestFemale.
                                        mFirebaseDatabase.child("Female").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                if (dataSnapshot != null) {
                                                    // First choice: a female waiter who wants males.
                                                    if (String.valueOf(dataSnapshot.child("InterestMale").child("wait").getValue()).equals("true")) {

                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);

                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        mFirebaseDatabase.child("Female").child("InterestMale").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                reportUserId = dataSnapshot.child("InterestMale").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                intent.putExtra("callid", dataSnapshot.child("InterestMale").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("InterestMale").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });

                                                    } else if (String.valueOf(dataSnapshot.child("InterestBoth").child("wait").getValue()).equals("true")) {

                                                        // Second choice: a female waiter open to both
                                                        // genders.
                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);
                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        mFirebaseDatabase.child("Female").child("InterestBoth").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                reportUserId = dataSnapshot.child("InterestBoth").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                intent.putExtra("callid", dataSnapshot.child("InterestBoth").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("InterestBoth").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });
                                                    } else {

                                                        // Publishes under Male, where the
                                                        // female-seeking-males branch reads first.
                                                        mFirebaseDatabase.child("Male").child("InterestFemale").setValue(getCallerData()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                ConstantsClass.callFromWaiting = true;
                                                                ConstantsClass.callFromFound = false;
                                                                mFirebaseDatabase.child("Male").child("InterestFemale").addValueEventListener(new ValueEventListener() {
                                                                    @Override
                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                        if (snapshot.child("wait").getValue().toString().equals("false")) {
                                                                            mFirebaseDatabase.child("Male").child("InterestFemale").removeEventListener(this);
                                                                            reportUserId = snapshot.child("secondUserid").getValue().toString();
                                                                            if (reportUserId.length() > 0) {
                                                                                hideProgressBar();
                                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                                intent.putExtra("userName", snapshot.child("secondUsername").getValue().toString());
                                                                                intent.putExtra("callid", callid);
                                                                                intent.putExtra("userid", reportUserId);
                                                                                startActivity(intent);
                                                                            }

                                                                        } else {
                                                                            Log("failed" + snapshot.child("wait").getValue().toString());
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                    }
                                                                });
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });

                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        });
                                    } else if (interest.equals("Both") && gender.equals("Male")) {
                                        Log("both&&male");
                                        mFirebaseDatabase = mFirebaseInstance.getReference("Calls");

                                        // Whole-tree read, so the paths below start with the
                                        // gender level.
                                        mFirebaseDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                if (dataSnapshot != null) {
                                                    // First choice: a male waiter open to both.
                                                    if (String.valueOf(dataSnapshot.child("Male").child("InterestBoth").child("wait").getValue()).equals("true")) {

                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);

                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        mFirebaseDatabase.child("Male").child("InterestBoth").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                reportUserId = dataSnapshot.child("Male").child("InterestBoth").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                intent.putExtra("callid", dataSnapshot.child("Male").child("InterestBoth").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("Male").child("InterestBoth").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });

                                                    } else if (String.valueOf(dataSnapshot.child("Male").child("InterestMale").child("wait").getValue()).equals("true")) {

                                                        // Second choice: a male waiter who wants males.
                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);
                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        mFirebaseDatabase.child("Male").child("InterestMale").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                reportUserId = dataSnapshot.child("Male").child("InterestMale").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                intent.putExtra("callid", dataSnapshot.child("Male").child("InterestMale").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("Male").child("InterestMale").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });
                                                    } else if (String.valueOf(dataSnapshot.child("Female").child("InterestMale").child("wait").getValue()).equals("true")) {

                                                        // Third choice: a female waiter who wants males.
                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);
                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        mFirebaseDatabase.child("Female").child("InterestMale").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                reportUserId = dataSnapshot.child("Female").child("InterestMale").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                intent.putExtra("callid", dataSnapshot.child("Female").child("InterestMale").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("Female").child("InterestMale").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });
                                                    } else if (String.valueOf(dataSnapshot.child("Female").child("InterestBoth").child("wait").getValue()).equals("true")) {

                                                        // Fourth choice: a female waiter open to both.
                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);
                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        mFirebaseDatabase.child("Female").child("InterestBoth").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                reportUserId = dataSnapshot.child("Female").child("InterestBoth").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                intent.putExtra("callid", dataSnapshot.child("Female").child("InterestBoth").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("Female").child("InterestBoth").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });
                                                    } else {

                                                        // Nobody is waiting, so he waits at
                                                        // Male/InterestBoth. The male-seeking and
                                                        // female-seeking female branches check this node
                                                        // after their first choice.
                                                        mFirebaseDatabase.child("Male").child("InterestBoth").setValue(getCallerData()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                ConstantsClass.callFromWaiting = true;
                                                                ConstantsClass.callFromFound = false;
                                                                mFirebaseDatabase.child("Male").child("InterestBoth").addValueEventListener(new ValueEventListener() {
                                                                    @Override
                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                        if (snapshot.child("wait").getValue().toString().equals("false")) {
                                                                            mFirebaseDatabase.child("Male").child("InterestBoth").removeEventListener(this);
                                                                            reportUserId = snapshot.child("secondUserid").getValue().toString();
                                                                            if (reportUserId.length() > 0) {
                                                                                hideProgressBar();
                                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                                intent.putExtra("userName", snapshot.child("secondUsername").getValue().toString());
                                                                                intent.putExtra("callid", callid);
                                                                                intent.putExtra("userid", reportUserId);
                                                                                startActivity(intent);
                                                                            }

                                                                        } else {
                                                                            Log("failed" + snapshot.child("wait").getValue().toString());
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                    }
                                                                });
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });

                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        });
                                    }
                                    // A female seeking females checks Female/InterestFemale, then
                                    // Female/InterestBoth, and otherwise waits at
                                    // Female/InterestFemale.
                                    if (interest.equals("Female") && gender.equals("Female")) {
                                        Log("Female&&Female");
                                        mFirebaseDatabase = mFirebaseInstance.getReference("Calls");

                                        mFirebaseDatabase.child("Female").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                if (dataSnapshot != null) {
                                                    // First choice: a female waiter who wants females.
                                                    if (String.valueOf(dataSnapshot.child("InterestFemale").child("wait").getValue()).equals("true")) {

                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);

                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        mFirebaseDatabase.child("Female").child("InterestFemale").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                reportUserId = dataSnapshot.child("InterestFemale").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                intent.putExtra("callid", dataSnapshot.child("InterestFemale").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("InterestFemale").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });

                                                    } else if (String.valueOf(dataSnapshot.child("InterestBoth").child("wait").getValue()).equals("true")) {

                                                        progressbar.setVisibility(View.GONE);
                                                        ivCancel.setVisibility(View.GONE);
                                                        Map<String, Object> taskMap = new HashMap<>();
                                                        taskMap.put("secondUserid", trimEmail);
                                                        taskMap.put("wait", false);
                                                        taskMap.put("secondUsername", userName);

                                                        mFirebaseDatabase.child("Female").child("InterestBoth").updateChildren(taskMap).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                reportUserId = dataSnapshot.child("InterestBoth").child("firstUserid").getValue().toString();
                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                intent.putExtra("callid", dataSnapshot.child("InterestBoth").child("callid").getValue().toString());
                                                                intent.putExtra("userName", dataSnapshot.child("InterestBoth").child("firstUsername").getValue().toString());
                                                                intent.putExtra("userid", reportUserId);
                                                                ConstantsClass.callFromWaiting = false;
                                                                ConstantsClass.callFromFound = true;
                                                                startActivity(intent);
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });
                                                    } else {

                                                        // Publishes at her own node, the first node this
                                                        // same branch reads for later callers.
                                                        mFirebaseDatabase.child("Female").child("InterestFemale").setValue(getCallerData()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                ConstantsClass.callFromWaiting = true;
                                                                ConstantsClass.callFromFound = false;
                                                                mFirebaseDatabase.child("Female").child("InterestFemale").addValueEventListener(new ValueEventListener() {
                                                                    @Override
                                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                        if (snapshot.child("wait").getValue().toString().equals("false")) {
                                                                            mFirebaseDatabase.child("Female").child("InterestFemale").removeEventListener(this);
                                                                            reportUserId = snapshot.child("secondUserid").getValue().toString();
                                                                            if (reportUserId.length() > 0) {
                                                                                hideProgressBar();
                                                                                Intent intent = new Intent(getContext(), ConnectActivity.class);
                                                                                intent.putExtra("userName", snapshot.child("secondUsername").getValue().toString());
                                                                                intent.putExtra("callid", callid);
                                                                                intent.putExtra("userid", reportUserId);
                                                                                startActivity(intent);
                                                                            }

                                                                        } else {
                                                                            Log("failed" + snapshot.child("wait").getValue().toString());
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                                    }
                                                                });
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                            }
                                                        });

                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        });

                                    }


                                } else {
                                    // A second press while an entry is pending. callWaiting is
                                    // cleared by the cancel handler or by onResume.
                                    Toast.makeText(getContext(), "Already Waiting For User!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // No search starts offline, and callWaiting stays unchanged.
                                Toast.makeText(getContext(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Only opens the prompt. The press is not retried afterwards; only the
                            // privacy dialog path starts autoCall polling.
                            requestPermissions();
                        }
                    } else {
                        // Set by fetchUserData when reports reach 10 or warnings reach 5.
                        showSuspendedDialog();
                        Toast.makeText(getContext(), "Account Suspended!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Checks run in this order: network, gender chosen, interest chosen (only when editing an
        // existing profile), username at least two characters, age present, age at least 18. For
        // example, "A" with age 25 stops at the username toast, and "Al" with age 17 stops at the
        // age rule.
        btnSubmit.setOnClickListener(v -> {
            if (isNetworkConnected()) {
                int selectedGender = dropDownGender.getSelectedIndex();
                int selectedInterest = dropDownInterest.getSelectedIndex();
                if (selectedGender == 0) {
                    Toast.makeText(getContext(), "Please Select Gender!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (profileCreated) {
                    if (selectedInterest == 0) {
                        Toast.makeText(getContext(), "Please Select Interest!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // This check applies only when email is set. When the name is too short this
                // branch only toasts, and the else-if chain ends without saving.
                if (email != null && edtxtUserName.getText().length() < 2) {
                    Toast.makeText(getContext(), "Username too short!", Toast.LENGTH_SHORT).show();
                } else if (edtxtAge.getText().toString().matches("")) {
                    Toast.makeText(getContext(), "Please enter your age", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // parseInt throws NumberFormatException on text that is not an integer, so the
                    // age field has to deliver digits.
                    int chosenAge = Integer.parseInt(edtxtAge.getText().toString());
                    if (chosenAge < 18) {
                        Toast.makeText(getContext(), "Minimum age requirement is 18", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The age is kept in preferences only; it is not part of the Users record.
                    prefrence.setAge(chosenAge);

                    // The first submit forces interest index 3, which is "Both", whatever the
                    // spinner shows. It sets profileCreated right away, before the database write
                    // completes.
                    if (profileCreated)
                        createUser(selectedGender, selectedInterest);
                    else {
                        createUser(selectedGender, 3);
                        profileCreated = true;
                    }
                }
            } else {
                Toast.makeText(getContext(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the rotating status text and the cancel icon, then starts the 5-second text cycle.
     */
    private void startWaitingAnimationText() {

        tvAnimatedWait.setVisibility(View.VISIBLE);
        ivCancel.setVisibility(View.VISIBLE);

        changeText();


    }

    /**
     * Every 5 s it cycles the text through "Connecting to other users !", "Waiting for user !" and
     * "Keep Patience !", fading in on the first two and fading out on the third. Any other
     * starting text jumps to "Connecting to other users !". Each tick schedules the next with a
     * fresh Handler and runnable stored in the fields, so hideProgressBar stops the cycle by
     * removing the latest one.
     */
    private void changeText() {

        handlerAnimated = new Handler();
        runnableAnimated = new Runnable() {
            @Override
            public void run() {

                // getText returns a CharSequence, so this is an equals comparison against the
                // literal's content.
                if (tvAnimatedWait.getText().equals("Connecting to other users !")) {
                    fadeIn();
                    tvAnimatedWait.setText("Waiting for user !");

                } else if (tvAnimatedWait.getText().equals("Waiting for user !")) {

                    fadeOut();
                    tvAnimatedWait.setText("Keep Patience !");
                } else {
                    fadeIn();
                    tvAnimatedWait.setText("Connecting to other users !");

                }
                // Reschedules itself, so the cycle runs until hideProgressBar removes the pending
                // tick.
                changeText();
            }
        };
        handlerAnimated.postDelayed(runnableAnimated, 5000);

    }

    /**
     * Fades alpha from 1 to 0, starting 1 s after the call and lasting 2 s, so it ends 3 s in,
     * before the next 5 s tick. setFillAfter is not used, so the view returns to full opacity when
     * the animation ends.
     */
    private void fadeOut() {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(1000);
        fadeOut.setDuration(2000);

        tvAnimatedWait.startAnimation(fadeOut);
    }

    /**
     * Fades alpha from 0 to 1 over 2 s, starting at once. The caller sets the new text right after
     * starting it.
     */
    private void fadeIn() {
        final Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(2000);


        tvAnimatedWait.startAnimation(fadeIn);

    }


    /**
     * Copies name, gender and interest from preferences into memory. It runs when interest is null
     * at call time and after a successful createUser, so the next call uses the saved choices.
     * reports and warnings are not touched.
     */
    private void refreshData() {

        userName = prefrence.getUsername();
        gender = prefrence.getGender();
        interest = prefrence.getInterest();
    }


    /**
     * Masking with Long.MAX_VALUE clears the sign bit, so the result lies between 0 and 2^63-1.
     * For example, nextLong returning -5 gives 9223372036854775803.
     */
    private String getRandomId() {

        SecureRandom rand = new SecureRandom();
        return "" + (rand.nextLong() & Long.MAX_VALUE);

    }

    /**
     * The parameters are spinner indices. They shadow the String fields gender and interest, so
     * those fields change only through refreshData after the write succeeds. Preferences are
     * updated before the database write, so they keep the new values even if the write fails.
     */
    private void createUser(int gender, int interest) {

        showProgressBar();
        Users user = new Users();
        user.setUserName(String.valueOf(edtxtUserName.getText()));
        if (gender == 1) {
            user.setGender("Male");
            prefrence.setGender("Male");
        } else {
            user.setGender("Female");
            prefrence.setGender("Female");
        }
        if (interest == 1) {
            user.setInterest("Male");
            prefrence.setInterest("Male");
        } else if (interest == 2) {
            user.setInterest("Female");
            prefrence.setInterest("Female");
        } else {
            user.setInterest("Both");
            prefrence.setInterest("Both");
        }
        // Carries over the counts from fetchUserData. setValue replaces the whole record, so
        // fields not set on this Users object are not kept.
        user.setReports(reports);
        user.setWarnings(warnings);
        user.setEmoji("nothing");
        prefrence.setUsername(String.valueOf(edtxtUserName.getText()));

        String newUserKey;

        // Same key derivation as userKey and trimEmail, so the record lands where fetchUserData
        // reads it.
        newUserKey = email.replace("@gmail.com", "");
        newUserKey = newUserKey.replace(".", "");

        Log(newUserKey);

        // Repointed at "Credentials" because the call and cancel handlers leave it on "Calls".
        mFirebaseDatabase = mFirebaseInstance.getReference("Credentials");

        mFirebaseDatabase
                .child(newUserKey)
                .setValue(user)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        relRegisterForm.setVisibility(View.GONE);
                        btnCall.setVisibility(View.VISIBLE);
                        prefrence.setProfileCreated(true);
                        progressbar.setVisibility(View.GONE);
                        InterstitialAdSingleton.getInstance(getContext()).showInterstitial();
                        // Loads the just-saved strings into memory, since the shadowing int
                        // parameters left the fields unchanged.
                        refreshData();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure the form stays open. profileCreated may already be true from
                        // the submit handler.
                        Toast.makeText(getContext(), "Failed Please Try Again !", Toast.LENGTH_SHORT).show();
                        progressbar.setVisibility(View.GONE);

                    }
                });

    }

    /**
     * Logs at error level under the tag "HomeFragment". Concatenating with "" turns a null
     * argument into the text "null".
     */
    public void Log(String s) {
        Log.e("HomeFragment", "" + s);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Shows the overlay only when it is GONE; an INVISIBLE overlay stays hidden.
     */
    private void showProgressBar() {

        if (progressbar.getVisibility() == View.GONE)
            progressbar.setVisibility(View.VISIBLE);
    }

    /**
     * Resets all waiting UI: the overlay, the profile menu item, the rotating text and the cancel
     * icon. It is called from onResume and when a waiter is matched.
     */
    private void hideProgressBar() {

        if (progressbar.getVisibility() == View.VISIBLE)
            progressbar.setVisibility(View.GONE);

        // The menu item is static on the activity and may not be set yet, so it is checked for
        // null before use.
        if (HomeActivityLiveChat.miProfile != null)
            HomeActivityLiveChat.miProfile.setVisible(true);

        // handlerAnimated is null until the first call press, so there is nothing to stop before
        // then.
        if (handlerAnimated != null) {
            handlerAnimated.removeCallbacks(runnableAnimated);
            tvAnimatedWait.setVisibility(View.GONE);
        }
        if (ivCancel.getVisibility() == View.VISIBLE)
            ivCancel.setVisibility(View.GONE);

    }

    /**
     * True only when there is an active network and it reports connected. It does not test whether
     * the database itself is reachable.
     */
    private boolean isNetworkConnected() {

        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();

    }

    /**
     * Builds the entry a waiter publishes. wait is the string "true", which the String.valueOf
     * checks accept. The empty second fields give length 0, which lets a waiter tell a cancel from
     * a claim.
     */
    private CallerData getCallerData() {

        CallerData data = new CallerData();
        data.setFirstUserid(trimEmail);
        data.setWait("true");
        data.setCallid(callid);
        data.setFirstUsername(userName);
        data.setSecondUsername("");
        data.setSecondUserid("");

        return data;
    }

    /**
     * Leaving the screen while waiting withdraws the entry through the cancel handler, so no one
     * claims a slot whose owner left. Both match paths hide ivCancel before opening
     * ConnectActivity, so an accepted call is not cancelled here.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ConstantsClass.callWaiting && ivCancel.getVisibility() == View.VISIBLE)//still waiting: calling cancel button click method
            ivCancel.performClick();
    }

    //checks storage, microphone and camera permissions
    private boolean checkPermissionFromDevice() {

        // All three must be granted. ACCESS_FINE_LOCATION, which requestPermissions also asks for,
        // is not part of this check and so does not block a call.
        int writeExternalStoragePerm = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
        int recordAudioPerm = ContextCompat.checkSelfPermission(getContext(), RECORD_AUDIO);
        int cameraPerm = ContextCompat.checkSelfPermission(getContext(), CAMERA);

        return writeExternalStoragePerm == PackageManager.PERMISSION_GRANTED &&
                cameraPerm == PackageManager.PERMISSION_GRANTED &&
                recordAudioPerm == PackageManager.PERMISSION_GRANTED;
    }


    //requests permissions
    private void requestPermissions() {

        // Asks for four permissions in one prompt. The activity makes the request, so the result
        // goes to the activity, and this fragment learns of grants only through autoCall polling
        // or the next press.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, CAMERA, Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSION_CODE);

    }
}
