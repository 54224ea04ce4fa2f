package com.lanvaren.app.util.showoff;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns picked media into local files for upload, and removes the temporary copies once the upload
 * is done.
 */
public class MediaFileUtils {

    private static final List<File> tempFiles = new ArrayList<>();

    /**
     * The file path behind a picked Uri: a file Uri's own path, else a copy of the content in the
     * app's cache (kept until the upload finishes). Null if the content can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + displayName(context, uri));
        try {
            copyToFile(context, uri, copy, null);
        } catch (IOException e) {
            copy.delete();
            return null;
        }
        return copy.getAbsolutePath();
    }

    public static ProgressDialog createProgressDialog(Context context, int messageRes) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(context.getString(messageRes));
        dialog.setMax(100);
        dialog.setCancelable(false);
        return dialog;
    }

    public static void onImageUploaded() {
        deleteTempFiles();
    }

    public static void onVideoUploaded() {
        deleteTempFiles();
    }

    /**
     * Copies the content behind uri into target, reporting the copied share (0..1) to progress when
     * the size is known. The target is kept as a temporary file.
     */
    public static void copyToFile(Context context, Uri uri, File target, ProgressListener progress) throws IOException {
        long size = -1;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) size = cursor.getLong(0);
        } catch (RuntimeException ignored) {
            // providers without a size column
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (progress != null && size > 0) progress.onProgress(Math.min(1f, done / (float) size));
            }
        }
        synchronized (tempFiles) {
            tempFiles.add(target);
        }
    }

    public interface ProgressListener {
        void onProgress(float fraction);
    }

    private static String displayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) return cursor.getString(0);
        } catch (RuntimeException ignored) {
            // providers without a name column
        }
        String last = uri.getLastPathSegment();
        return last != null ? last.replace('/', '_') : "media";
    }

    private static void deleteTempFiles() {
        synchronized (tempFiles) {
            for (File file : tempFiles) {
                file.delete();
            }
            tempFiles.clear();
        }
    }
}
