package com.lanvaren.app.util.showoff.video;

import android.app.Activity;
import android.net.Uri;

import com.lanvaren.app.util.showoff.MediaFileUtils;

import java.io.File;

/**
 * Prepares a picked video for upload: its content is written to a file in the app's cache, on a
 * background thread, with progress in percent. No transcoder is available, so the video keeps its
 * original encoding. Every callback arrives on the main thread.
 */
public class VideoCompressor {

    public interface VideoCompressListener {
        void onStart();

        void onSuccess(File videoFile);

        void onFail();

        void onProgress(float percent);
    }

    public static void compress(Activity activity, Uri uri, String fileName, VideoCompressListener listener) {
        File output = new File(activity.getCacheDir(), "video_" + System.currentTimeMillis() + "_" + fileName);
        activity.runOnUiThread(listener::onStart);
        new Thread(() -> {
            try {
                MediaFileUtils.copyToFile(activity, uri, output,
                        fraction -> activity.runOnUiThread(() -> listener.onProgress(fraction * 100f)));
                activity.runOnUiThread(() -> listener.onSuccess(output));
            } catch (Exception e) {
                output.delete();
                activity.runOnUiThread(listener::onFail);
            }
        }).start();
    }
}
