/*
 * Mutable value class holding fourteen fields that describe one collected item, read and written
 * through getters and setters with no validation or derived values. Every String field starts as
 * null and CreateTime as 0 until it is set.
 */
package com.telroro.LeListening.activity.lemy;

public class CollectData {

    public String getIsKeywords() {
        return isKeywords;
    }

    public void setIsKeywords(String isKeywords) {
        this.isKeywords = isKeywords;
    }

    public String getRqid() {
        return rqid;
    }

    public void setRqid(String rqid) {
        this.rqid = rqid;
    }

    public String getQName() {
        return QName;
    }

    /**
     * The parameter is qName and the field is QName, so the assignment needs no this prefix
     * because the names differ in case.
     */
    public void setQName(String qName) {
        QName = qName;
    }

    /**
     * CreateTime is the only non-String field; toString prints it without quotes.
     */
    private long CreateTime;
    private String QName;
    private String imgPath;
    private String ID;
    private String subjectType;
    private String Q_ID;
    private String isKeywords;

    private String  zipSize;
    private String  subtitle;
    /**
     * albumTitle, albumId and albumImgPath are public as well as having accessors, so callers can
     * write them directly without going through the setters.
     */
    public String  albumTitle;
    public String  albumId;
    private String  rqid;
    private String resourceZip;

    public String albumImgPath;

    public String getAlbumImgPath() {
        return albumImgPath;
    }

    public void setAlbumImgPath(String albumImgPath) {
        this.albumImgPath = albumImgPath;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getZipSize() {
        return zipSize;
    }

    public void setZipSize(String zipSize) {
        this.zipSize = zipSize;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(long CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public String getResourceZip() {
        return resourceZip;
    }

    public void setResourceZip(String resourceZip) {
        this.resourceZip = resourceZip;
    }

    public String getQ_ID() {
        return Q_ID;
    }

    public void setQ_ID(String Q_ID) {
        this.Q_ID = Q_ID;
    }

    @Override
    public String toString() {
        // Prints ten of the fields; subtitle and the three album fields are left out, so they
        // never appear in this output.
        return "CollectData{" +
                "zipSize='" + zipSize + '\'' +
                ", isKeywords='" + isKeywords + '\'' +
                ", rqid='" + rqid + '\'' +
                ", QName='" + QName + '\'' +
                ", CreateTime=" + CreateTime +
                ", imgPath='" + imgPath + '\'' +
                ", ID='" + ID + '\'' +
                ", subjectType='" + subjectType + '\'' +
                ", resourceZip='" + resourceZip + '\'' +
                ", Q_ID='" + Q_ID + '\'' +
                '}';
    }
    
}
