package com.telroro.LeListening.activity.main.fragment.listen;

/**
 * One label of the gallery row in ListenFragment (GalleryAdapter): the label's id, title and
 * picture address.
 */
public class GaBean {

    private String id;
    private String title;
    private String image;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
