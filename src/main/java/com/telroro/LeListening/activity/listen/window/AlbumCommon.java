/*
 * Holds one downloaded album's id, name, count of papers and image path, all as strings, set one
 * by one when a row of the local album table is read.
 */
package com.telroro.LeListening.activity.listen.window;

/**
 * One downloaded album, filled by CustomDatabaseManager.queryAlbumCommonSource from a row of the
 * local album table.
 */
public class AlbumCommon {

    /**
     * Each field stays null until its setter is called.
     */
    private String mAlbumId;
    private String mAlbumName;
    private String mAlbumNum;//专辑内的篇数
    private String mImagePath;//album_image_path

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

    public String getmAlbumNum() {
        return mAlbumNum;
    }

    public void setmAlbumNum(String mAlbumNum) {
        this.mAlbumNum = mAlbumNum;
    }

    public void setmImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }
}
