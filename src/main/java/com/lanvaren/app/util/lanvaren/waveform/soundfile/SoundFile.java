/*
 * Parses an MP4 container with IsoFile and turns the sample sizes of its first track with handler
 * type "soun" into a gain array, one entry per frame, along with the track duration in
 * milliseconds. The static create method is the only constructor path. It reports progress to an
 * optional listener that may cancel, and it turns parser runtime errors and files without an audio
 * track into InvalidInputException. The getters return the stored array itself, so every caller
 * shares it.
 */
package com.lanvaren.app.util.lanvaren.waveform.soundfile;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MediaHeaderBox;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.SampleSizeBox;
import com.coremedia.iso.boxes.TrackBox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The level outline of a recorded audio file (MP4/M4A), read without decoding: each frame of the
 * audio track gets the size of its encoded sample as its gain, since louder AAC frames take more
 * bytes than quiet ones.
 */
public class SoundFile {

    public interface ProgressListener {
        /**
         * Called while the file is read, with 0..1. Returning false stops reading; create then
         * returns null.
         */
        boolean reportProgress(double fractionComplete);
    }

    public static class InvalidInputException extends Exception {
        public InvalidInputException(String message) {
            super(message);
        }
    }

    private final int[] frameGains;
    private final long durationMs;

    private SoundFile(int[] frameGains, long durationMs) {
        this.frameGains = frameGains;
        this.durationMs = durationMs;
    }

    public static SoundFile create(String path, ProgressListener listener) throws IOException, InvalidInputException {
        // A null path, or one that is not a regular file, fails here before any parsing starts.
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        try (IsoFile isoFile = new IsoFile(path)) {
            MovieBox movie = isoFile.getMovieBox();
            if (movie != null) {
                for (TrackBox track : movie.getBoxes(TrackBox.class)) {
                    // Non-audio tracks are skipped. Because the method returns inside the loop,
                    // only the first audio track is ever used.
                    if (!"soun".equals(track.getMediaBox().getHandlerBox().getHandlerType())) continue;
                    SampleSizeBox sizes = track.getSampleTableBox().getSampleSizeBox();
                    int count = (int) sizes.getSampleCount();
                    int[] gains = new int[count];
                    for (int i = 0; i < count; i++) {
                        gains[i] = (int) sizes.getSampleSizeAtIndex(i);
                        // Progress is reported every 64 samples, starting with 0.0 at i = 0. For
                        // 1000 samples that makes 16 calls (0, 64 … 960, the second passing
                        // 0.064), followed by the final 1.0.
                        if (listener != null && i % 64 == 0 && !listener.reportProgress((double) i / count)) {
                            return null;
                        }
                    }
                    if (listener != null) listener.reportProgress(1.0);
                    MediaHeaderBox header = track.getMediaBox().getMediaHeaderBox();
                    // Converts timescale units to milliseconds, multiplying before dividing to
                    // keep precision. For example, 441000 at timescale 44100 gives 10000 ms. A
                    // timescale of zero or less yields 0 instead of dividing.
                    long duration = header.getTimescale() > 0 ? header.getDuration() * 1000 / header.getTimescale() : 0;
                    return new SoundFile(gains, duration);
                }
            }
        } catch (RuntimeException e) {
            // Runtime errors from the parser, including null boxes in the chain above, become
            // InvalidInputException. IOException from opening the file still propagates unchanged.
            throw new InvalidInputException("not an MP4 audio file: " + path);
        }
        // Reached when the file has no movie box or no track with the audio handler.
        throw new InvalidInputException("no audio track in " + path);
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
