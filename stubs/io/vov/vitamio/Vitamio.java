// Stand-in for io.vov.vitamio.Vitamio (Vitamio player), written from the app's callers
// (WelcomeActivity, MusicServiceSpeed); not the library's code.
package io.vov.vitamio;

import android.content.Context;

/**
 * Set-up of the player. This MediaPlayer hands on to the platform player, which needs no
 * libraries unpacked first, so it is always ready.
 */
public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
