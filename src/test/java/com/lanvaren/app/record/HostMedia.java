package com.lanvaren.app.record;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.googlecode.mp4parser.util.Path;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The device's media parts as the host plays them for the record flow: the microphone's recorder
 * writes a small m4a made on this machine (src/test/resources/audio/tone.m4a, 2 s of AAC, 44.1 kHz
 * mono; made once with Debian's ffmpeg: a 440 Hz sine, rising volume, AAC at 24 kb/s) where it was
 * told to, and the player, the metadata retriever and the extractor read real
 * m4a files with mp4parser.
 */
public final class HostMedia {

    public static final String TONE = "/audio/tone.m4a";

    /** What the next recordings hold, in turn; the tone once these are used up. */
    public static final Deque<File> takes = new ArrayDeque<>();

    private HostMedia() {
    }

    /** Players learn a file's length from the file itself. */
    public static void install() {
        takes.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) durationMs(pathOf(source)), 0));
    }

    /** Copies the test m4a to the given file. */
    public static File writeTone(File target) throws IOException {
        try (InputStream in = HostMedia.class.getResourceAsStream(TONE)) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return target;
    }

    /** The movie's length in ms, or 0 when the path is no readable m4a. */
    public static long durationMs(String path) {
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        try (IsoFile iso = new IsoFile(path)) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            return header.getDuration() * 1000 / header.getTimescale();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** The path a media player was given. */
    public static String pathOf(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The microphone: on stop, the output file holds what was "recorded". */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // as on a device: a recorder that was never started has nothing to stop
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException("stop called in state " + getState());
            }
            super.stop();
            try {
                File take = takes.poll();
                if (take == null) {
                    writeTone(new File(getOutputPath()));
                } else {
                    Files.copy(take.toPath(), new File(getOutputPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Reads the duration of a real m4a, as the device's retriever does. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever {
        private String path;

        @Implementation
        protected void setDataSource(Context context, Uri uri) {
            setDataSource(uri.getPath());
        }

        @Implementation
        protected void setDataSource(String path) {
            if (!new File(path).isFile()) {
                throw new IllegalArgumentException("no file " + path);
            }
            this.path = path;
        }

        @Implementation
        protected String extractMetadata(int key) {
            return key == MediaMetadataRetriever.METADATA_KEY_DURATION ? String.valueOf(durationMs(path)) : null;
        }
    }

    /** Finds the audio track of a real m4a with its sample rate. */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            try (IsoFile iso = new IsoFile(path)) {
                AudioSampleEntry entry = Path.getPath((com.coremedia.iso.boxes.Container) iso, "moov/trak/mdia/minf/stbl/stsd/mp4a");
                MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", (int) entry.getSampleRate(), entry.getChannelCount());
                addTrack(DataSource.toDataSource(path), format, new byte[0]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.setDataSource(path);
        }
    }
}
