// Stand-in for the AWS S3 transfer utility's TransferUtility
// (com.amazonaws.mobileconnectors.s3.transferutility; aws-android-sdk-s3 is not served here and
// the storage server can't be reached). upload() sends the file's bytes by HTTP PUT, with the
// metadata's content type, to <lanvaren.api.url>files/<bucket>/<key> (the API stand-in server keeps
// them there and serves them back on GET) on a background thread. Progress, then COMPLETED (or
// onError and FAILED) reach the observer's listener on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final String DEFAULT_API_URL = "https://api-production.service.example/";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TransferUtility");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TransferUtility(AmazonS3Client s3, Context context) {
    }

    public TransferObserver upload(final String bucket, final String key, final File file, final ObjectMetadata metadata) {
        final TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement());
        EXECUTOR.execute(() -> {
            try {
                put(observer, bucket, key, file, metadata);
            } catch (final Exception e) {
                mainHandler.post(() -> observer.fail(e));
            }
        });
        return observer;
    }

    private void put(final TransferObserver observer, String bucket, String key, File file, ObjectMetadata metadata) throws IOException {
        Uri.Builder path = Uri.parse(System.getProperty("lanvaren.api.url", DEFAULT_API_URL)).buildUpon()
                .appendPath("files").appendPath(bucket);
        for (String segment : key.split("/")) {
            if (!segment.isEmpty()) {
                path.appendPath(segment);
            }
        }
        final long total = file.length();
        mainHandler.post(() -> observer.changeState(TransferState.IN_PROGRESS));

        HttpURLConnection connection = (HttpURLConnection) new URL(path.build().toString()).openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            // The body is buffered, not streamed: a kept-alive connection that the server has dropped
            // meanwhile then fails only the first try, and the request is sent again.
            String contentType = metadata != null ? metadata.getContentType() : null;
            connection.setRequestProperty("Content-Type", contentType != null ? contentType : "application/octet-stream");
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                long sent = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    sent += read;
                    final long current = sent;
                    mainHandler.post(() -> observer.changeProgress(current, total));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("Upload of " + key + " failed: HTTP " + code + " " + connection.getResponseMessage());
            }
        } finally {
            connection.disconnect();
        }
        mainHandler.post(() -> observer.changeState(TransferState.COMPLETED));
    }
}
