package com.telroro.LeListening.activity.login;

/**
 * One exam subject of the subject list (login/getSubjectsList), which is a JSON array of these.
 * The list's last entry takes its picture from SYNGLISH_NEWS: the callers copy it into imgPath.
 */
public class LeSubjectData {

    private String subjectName;
    private String subjectCode;
    private String imgPath;
    private String SYNGLISH_NEWS;

    public String getSubjectName() {
        return subjectName;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getSYNGLISH_NEWS() {
        return SYNGLISH_NEWS;
    }
}
