/*
 * Data holder for a login response: a registration flag and error code, a User with profile,
 * points, auth entries and level, and a Ticket with access and refresh tokens. Every class is a
 * plain set of getter and setter pairs with no checks, so unset int fields read 0 and unset object
 * fields read null. The nested classes are non-static inner classes, so creating one in code needs
 * an enclosing instance, as in outer.new Ticket().
 */
package com.telroro.LeListening.activity.login;

import java.util.List;

public class LeLoginData {
    /**
     * An int flag rather than a boolean; it reads 0 until set.
     */
    private int isRegist;

    public void setIsRegist(int isRegist) {
        this.isRegist = isRegist;
    }

    public int getIsRegist() {
        return isRegist;
    }

    /**
     * Held as a String, unlike the int codes in Condefine such as DBMISS, so comparing it with
     * those constants needs a conversion.
     */
    private String errorCode;

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Null until setUser is called, so callers reading profile fields must check it first.
     */
    private User user;

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    /**
     * Null until setTicket is called; the tokens live here, not on User.
     */
    private Ticket ticket;

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public class User {

        /**
         * A String here, while UserAuth and Ticket hold uid as an int, so comparing them needs a
         * conversion.
         */
        private String uid;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }

        private String nickname;


        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }

        private String avatar;

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        private String createdAt;

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        /**
         * Null until set, not an empty list, so iterating it needs a null check.
         */
        private List<UserAuth> userAuth;

        public void setUserAuth(List<UserAuth> userAuth) {
            this.userAuth = userAuth;
        }

        public List<UserAuth> getUserAuth() {
            return userAuth;
        }

        /**
         * An int, so an unset value and a zero value both read 0.
         */
        private int point;

        public void setPoint(int point) {
            this.point = point;
        }

        public int getPoint() {
            return point;
        }

        private String password;

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPassword() {
            return password;
        }

        private CurrentLevel currentLevel;

        public void setCurrentLevel(CurrentLevel currentLevel) {
            this.currentLevel = currentLevel;
        }

        public CurrentLevel getCurrentLevel() {
            return currentLevel;
        }

        private String userTicketModel;

        public void setUserTicketModel(String userTicketModel) {
            this.userTicketModel = userTicketModel;
        }

        public String getUserTicketModel() {
            return userTicketModel;
        }

    }

    /**
     * Each instance is one element of User.userAuth; its uid is an int, unlike User.uid.
     */
    public class UserAuth {

        private int uid;

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getUid() {
            return uid;
        }

        private String authType;

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        public String getAuthType() {
            return authType;
        }

        private int authLinkId;

        public void setAuthLinkId(int authLinkId) {
            this.authLinkId = authLinkId;
        }

        public int getAuthLinkId() {
            return authLinkId;
        }

        private String phoneNum;

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        private String createdAt;

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getCreatedAt() {
            return createdAt;
        }

    }

    /**
     * Level data carried by User. exp and level are independent ints, and groupName, groupIcon,
     * colorValue and groupId are kept as raw strings.
     */
    public class CurrentLevel {

        private int exp;

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getExp() {
            return exp;
        }

        private int level;

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        private String groupName;

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupName() {
            return groupName;
        }

        private String groupIcon;

        public void setGroupIcon(String groupIcon) {
            this.groupIcon = groupIcon;
        }

        public String getGroupIcon() {
            return groupIcon;
        }

        private String colorValue;

        public void setColorValue(String colorValue) {
            this.colorValue = colorValue;
        }

        public String getColorValue() {
            return colorValue;
        }

        private String groupId;

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupId() {
            return groupId;
        }

    }

    /**
     * Token data from the login response. ticket and refreshToken are separate strings, and
     * validityPeriod is a plain int that this class gives no unit.
     */
    public class Ticket {

        private int uid;

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getUid() {
            return uid;
        }

        private String ticket;

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public String getTicket() {
            return ticket;
        }

        private String refreshToken;

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        private int validityPeriod;

        public void setValidityPeriod(int validityPeriod) {
            this.validityPeriod = validityPeriod;
        }

        public int getValidityPeriod() {
            return validityPeriod;
        }

        /**
         * A field with the same name also appears on UserAuth; the two are stored separately and
         * nothing here keeps them in step.
         */
        private String authType;

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        public String getAuthType() {
            return authType;
        }

    }
}
