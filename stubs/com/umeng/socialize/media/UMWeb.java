// Stand-in for com.umeng.socialize.media.UMWeb (Umeng share SDK), written from the app's callers
// (ShareUtil); not the library's code. Part of a plain stand-in of the share service.
package com.umeng.socialize.media;

/**
 * Web page of a share: its URL, title, description and thumbnail.
 */
public class UMWeb {

    private final String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
