/*
 * Stores and reads a chat user's profile fields, consent flags and warning and report counters in
 * a private SharedPreferences file named "Video_Chat". The constructor opens the file and makes
 * one editor that every setter reuses. Each setter puts a single value and commits it at once, so
 * no call order is needed beyond building the object. Each getter supplies a default for keys that
 * were never written.
 */
package com.talravex.livechat.sharedprefrencelivetalk;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefrence {

    Context context;

    SharedPreferences preferences;

    /**
     * Shared by all setters; since each setter commits right after its put, no pending edit is
     * carried into the next call.
     */
    SharedPreferences.Editor editor;

    private static final String PREF_NAME = "Video_Chat";

    private static final String REPORT = "report";

    private static final String WARNING = "warning";

    private static final String FIRST_TYM = "first_tym";

    private static final String DONT_SHOW_AGAIN = "dontshowagain";

    private static final String USERNAME = "username";

    private static final String GENDER = "gender";

    private static final String AGE = "age";

    /**
     * Key strings are stored exactly as written, space included; changing any key makes values
     * saved under the old one read back as the getter's default.
     */
    private static final String USER_CREATED = "user_ created";

    private static final String PROFILE_CREATED = "profile_ created";

    private static final String EMAIL = "email";

    private static final String INTEREST = "interest";

    private static final String POLICY_AGREE = "policyagree";

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public Prefrence(Context context){
        this.context = context;

        // Every instance built with this name and mode reads and writes the same underlying file,
        // so values persist across instances and app restarts.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.editor = preferences.edit();
    }

    public void setAge(int age){
        this.editor.putInt(AGE,age);
        // commit() writes synchronously on the calling thread and returns only after the write
        // attempt finishes.
        this.editor.commit();
    }

    public int getAge(){

         // Returns 18 until an age has been stored.
         return preferences.getInt(AGE,18);
    }

    public void setInterest(String interest){
        this.editor.putString(INTEREST,interest);
        this.editor.commit();
    }

    public void setDontShowAgain(boolean dontShowAgain){
        this.editor.putBoolean(DONT_SHOW_AGAIN,dontShowAgain);
        this.editor.commit();
    }

    public boolean getDontShowAgain(){
        return preferences.getBoolean(DONT_SHOW_AGAIN, false);
    }

    public void setWarning(int warning){
        // Stores the given count as is; to add one, read getWarning(), add 1 and pass the sum,
        // e.g. 2 becomes 3.
        this.editor.putInt(WARNING,warning);
        this.editor.commit();
    }



    public int getWarning(){
        return preferences.getInt(WARNING,0);
    }

    public void setReports(int report){
        this.editor.putInt(REPORT,report);
        this.editor.commit();
    }

    public int getReports(){
        return preferences.getInt(REPORT,0);
    }

    public String getInterest(){
        // String getters return an empty string, not null, for keys never set.
        return preferences.getString(INTEREST,"");
    }

    public void setGender(String gender){
        this.editor.putString(GENDER,gender);
        this.editor.commit();
    }

    public String getGender(){
        return preferences.getString(GENDER,"");
    }

    public void setUsername(String username){
        this.editor.putString(USERNAME, username);
        this.editor.commit();
    }

    public String getUsername(){
        return preferences.getString(USERNAME,"");
    }

    public void setUserCreated(boolean userCreated){
        this.editor.putBoolean(USER_CREATED,userCreated);
        this.editor.commit();
    }

    public boolean getUserCreated(){
        return preferences.getBoolean(USER_CREATED,false);
    }

    public void setProfileCreated(boolean profileCreated){
        this.editor.putBoolean(PROFILE_CREATED,profileCreated);
        this.editor.commit();
    }

    public boolean getProfileCreated(){
        return preferences.getBoolean(PROFILE_CREATED,false);
    }

    public String getEmail(){
        return preferences.getString(EMAIL,"");
    }


    public void setEmail(String email){
        this.editor.putString(EMAIL,email);
        this.editor.commit();
    }

    public void setPolicyAgree(boolean policyAgree){
        this.editor.putBoolean(POLICY_AGREE,policyAgree);
        this.editor.commit();
    }

    public boolean getPolicyAgree(){
        return preferences.getBoolean(POLICY_AGREE,false);
    }

    public void setFirstTym(boolean firstTym){
        this.editor.putBoolean(FIRST_TYM,firstTym);
        this.editor.commit();
    }

    public boolean getFirstTym(){
      // Unlike the other flags this defaults to true, so it stays true until setFirstTym(false) is
      // stored.
      return   preferences.getBoolean(FIRST_TYM,true);
    }

}
