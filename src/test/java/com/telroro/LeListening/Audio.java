package com.telroro.LeListening;

import android.media.MediaPlayer;
import java.io.File;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's decoder for the app's players under Robolectric, which plays no sound: each data source gets the
 * real duration of its audio file, read from the file; a file that can't be decoded fails as it would on a device.
 */
public final class Audio {

    private Audio() {
    }

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            try {
                AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(path));
                return new MediaInfo((int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate()), 0);
            } catch (Exception e) {
                MediaInfo broken = new MediaInfo(0, 0);
                broken.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
                return broken;
            }
        });
    }
}
