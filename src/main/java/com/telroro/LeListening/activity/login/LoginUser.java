package com.telroro.LeListening.activity.login;

/**
 * The result of a third-party or phone login (thirdLogin/isRegThirdLogin): the session token and
 * uid, and the exam subject the user picked before. subjectType is empty when no subject has been
 * picked yet.
 */
public class LoginUser {

    private String token;
    private String uid;
    private String subjectType;
    private String subjectName;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
