/*
 * Single-method callback asking an implementer to reload its content.
 */
package com.telroro.LeListening.activity.lemain;

public interface RefreshInterface {
    public void refresh();
}
