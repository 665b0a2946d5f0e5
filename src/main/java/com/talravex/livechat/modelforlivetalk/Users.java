/*
 * Plain profile record for one user, kept under Credentials/<key> in the tests. It has a
 * no-argument constructor and getter/setter pairs for the name, gender, interest, emoji and two
 * counters.
 */
package com.talravex.livechat.modelforlivetalk;

public class Users {
    private String userName;
    private String gender;
    private String interest;
    private String emoji;
    /**
     * In the tests, 5 warnings or 11 reports suspend an account, while a single report brings up
     * the violation dialog.
     */
    private int warnings;
    private int reports;

    public Users() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public int getWarnings() {
        return warnings;
    }

    public void setWarnings(int warnings) {
        this.warnings = warnings;
    }

    public int getReports() {
        return reports;
    }

    public void setReports(int reports) {
        this.reports = reports;
    }
}
