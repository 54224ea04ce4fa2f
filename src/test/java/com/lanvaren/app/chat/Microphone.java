package com.lanvaren.app.chat;

import android.media.MediaRecorder;

import com.lanvaren.app.record.HostMedia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The device's microphone and media retriever as the host plays them for voice messages: what was
 * recorded is a small m4a made on this machine (src/test/resources/chat: voice.m4a, 2 s; short.m4a,
 * 0.5 s, for a recording stopped within a second of real time), written where the recorder was
 * told; HostMedia's retriever reads a real m4a's length.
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
            long length = HostMedia.durationMs(HostMedia.pathOf(source));
            return new ShadowMediaPlayer.MediaInfo(length > 0 ? (int) length : 2000, 0);
        });
    }
}
