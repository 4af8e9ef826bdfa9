package com.telroro.LeListening.activity.listen.window;

/**
 * One downloaded listening paper as the player and play lists see it. CustomDatabaseManager and
 * ListenPlayListManager fill it from a row of the local practice table, plus the paths worked
 * out from the unzipped folder (basePath): the mp3 named by config.json and the cover image.
 */
public class ListenCommon {

    private String mId;//数据库 _id
    private String mPid;//试卷ID
    private String basePath;//解压目录
    private String mTitle;
    private String mSubTitle;
    private String mEnMp3Path;//音频文件路径
    private String mImagePath;//封面, "file://" + basePath + "/ListenItemCover.png"
    private String mDownloadUrl;
    private String mSubjectId;
    private String mSubjectName;
    private String mAlbumId;
    private String mAlbumName;

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmPid() {
        return mPid;
    }

    public void setmPid(String mPid) {
        this.mPid = mPid;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmSubTitle() {
        return mSubTitle;
    }

    public void setmSubTitle(String mSubTitle) {
        this.mSubTitle = mSubTitle;
    }

    public String getmEnMp3Path() {
        return mEnMp3Path;
    }

    public void setmEnMp3Path(String mEnMp3Path) {
        this.mEnMp3Path = mEnMp3Path;
    }

    public String getmImagePath() {
        return mImagePath;
    }

    public void setmImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    public String getmDownloadUrl() {
        return mDownloadUrl;
    }

    public void setmDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    public String getmSubjectId() {
        return mSubjectId;
    }

    public void setmSubjectId(String mSubjectId) {
        this.mSubjectId = mSubjectId;
    }

    public String getmSubjectName() {
        return mSubjectName;
    }

    public void setmSubjectName(String mSubjectName) {
        this.mSubjectName = mSubjectName;
    }

    public String getmAlbumId() {
        return mAlbumId;
    }

    public void setmAlbumId(String mAlbumId) {
        this.mAlbumId = mAlbumId;
    }

    public String getmAlbumName() {
        return mAlbumName;
    }

    public void setmAlbumName(String mAlbumName) {
        this.mAlbumName = mAlbumName;
    }
}
