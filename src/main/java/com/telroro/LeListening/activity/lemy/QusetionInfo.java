/*
 * Holds one album's eight descriptive values as plain strings: id, title, subtitle, description,
 * image path, subject type, resource zip and zip size. Each has a getter and a setter, and nothing
 * is validated or derived.
 */
package com.telroro.LeListening.activity.lemy;

public class QusetionInfo
{
    private String albumId;
    private String albumTitle;
    private String albumDesc;
    private String zipSize;

    public String getZipSize()
    {
        return zipSize;
    }

    public void setZipSize(String zipSize)
    {
        this.zipSize = zipSize;
    }

    public String getAlbumDesc()
    {
        return albumDesc;
    }

    public void setAlbumDesc(String albumDesc)
    {
        this.albumDesc = albumDesc;
    }

    public String getAlbumId()
    {
        return albumId;
    }

    public void setAlbumId(String albumId)
    {
        this.albumId = albumId;
    }

    public String getAlbumSubtitle()
    {
        return albumSubtitle;
    }

    public void setAlbumSubtitle(String albumSubtitle)
    {
        this.albumSubtitle = albumSubtitle;
    }

    /**
     * These fields are declared between accessors; their position has no effect on behaviour.
     */
    private String albumSubtitle;
    private String albumImgPath;
    private String subjectType;

    /**
     * resourceZip and zipSize are independent strings, and nothing here ties the size to the zip
     * or checks either format.
     */
    public String getResourceZip()
    {
        return resourceZip;
    }

    public void setResourceZip(String resourceZip)
    {
        this.resourceZip = resourceZip;
    }

    private String resourceZip;

    public String getAlbumImgPath()
    {
        return albumImgPath;
    }

    public void setAlbumImgPath(String albumImgPath)
    {
        this.albumImgPath = albumImgPath;
    }

    public String getSubjectType()
    {
        return subjectType;
    }

    public void setSubjectType(String subjectType)
    {
        this.subjectType = subjectType;
    }

    public String getAlbumTitle()
    {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle)
    {
        this.albumTitle = albumTitle;
    }
}
