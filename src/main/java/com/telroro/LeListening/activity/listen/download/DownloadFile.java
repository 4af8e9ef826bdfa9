package com.telroro.LeListening.activity.listen.download;

/**
 * One paper download handed to ListenFileDownloadManager: where the zip comes from and goes to,
 * where it is unzipped, what is written to the practice table when it is done, and the progress
 * the lists show. downloadState holds one of the ListenFileDownloadManager.DOWNLOAD_STATE_*
 * values.
 */
public class DownloadFile {

    private String downloadID;//试卷ID (pid)
    private String title;
    private String subTitle;
    private String headPath;//图片地址, stored in the "source" column
    private String downloadurl;//zip 下载地址
    private String downloadTarget;//zip 保存路径
    private String zipDirTarget;//解压目录
    private String zipFileTarget;//解压后的试卷目录 (base_path)
    private String imageUrl;//封面图片地址
    private String subjectId;
    private String subjectName;
    private String albumId;
    private String albumName;
    private int downloadState;
    private long downloadSize;//已下载字节数
    private long totalSize;//总字节数

    public String getDownloadID() {
        return downloadID;
    }

    public void setDownloadID(String downloadID) {
        this.downloadID = downloadID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getDownloadTarget() {
        return downloadTarget;
    }

    public void setDownloadTarget(String downloadTarget) {
        this.downloadTarget = downloadTarget;
    }

    public String getZipDirTarget() {
        return zipDirTarget;
    }

    public void setZipDirTarget(String zipDirTarget) {
        this.zipDirTarget = zipDirTarget;
    }

    public String getZipFileTarget() {
        return zipFileTarget;
    }

    public void setZipFileTarget(String zipFileTarget) {
        this.zipFileTarget = zipFileTarget;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** A label's paper (标签ID, "0" for the listen tab's lessons) is saved under it as its album, the list its player asks for. */
    public void setTid(String tid) {
        this.albumId = tid;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
