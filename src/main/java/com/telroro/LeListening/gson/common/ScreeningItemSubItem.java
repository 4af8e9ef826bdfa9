package com.telroro.LeListening.gson.common;

/**
 * Leaf of the filter tree (ScreeningItem, ScreeningItemSub): one choice with its title.
 */
public class ScreeningItemSubItem {
    private String title;

    public String getTitle() {
        return title;
    }
}
