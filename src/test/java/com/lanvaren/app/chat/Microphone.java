package com.lanvaren.app.chat;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The device's microphone and media retriever as the host plays them for voice messages: what was
 * recorded is a small m4a made on this machine (src/test/resources/chat: voice.m4a, 2 s; short.m4a,
 * 0.5 s, for a recording stopped within a second of real time), written where the recorder was
 * told; the retriever reads a real m4a's length.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        String recorded = System.currentTimeMillis() - startedAt < 1000 ? "short.m4a" : "voice.m4a";
        try (InputStream in = Microphone.class.getResourceAsStream("/chat/" + recorded)) {
            Files.copy(in, new File(getOutputPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Players learn a recorded file's length from the file; anything else plays for 2 s. */
    static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            long length = lengthOf(pathOf(source));
            return new ShadowMediaPlayer.MediaInfo(length > 0 ? (int) length : 2000, 0);
        });
    }

    private static String pathOf(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The length of an m4a file in ms, or 0 when it is none. */
    static long lengthOf(String path) {
        try (IsoFile iso = new IsoFile(path)) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            return header.getDuration() * 1000 / header.getTimescale();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever {
        private String path;

        @Implementation
        protected void setDataSource(Context context, Uri uri) {
            path = uri.getPath();
        }

        @Implementation
        protected String extractMetadata(int key) {
            return key == MediaMetadataRetriever.METADATA_KEY_DURATION ? String.valueOf(lengthOf(path)) : null;
        }
    }
}
