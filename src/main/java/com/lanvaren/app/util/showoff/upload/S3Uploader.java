/*
 * Uploads media files to an S3 bucket through the AWS TransferUtility and reports the resulting
 * public URL through a callback. A single shared instance holds the pending key and file:
 * prepareUpload chooses a hashed key by type and stores the file, and uploadImage must follow it
 * to send that pair. uploadAudio takes its file directly and builds its own key. Both upload
 * methods reset the public prepared flag once a transfer completes.
 */
package com.lanvaren.app.util.showoff.upload;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.lanvaren.app.R;
import com.lanvaren.app.analytics.UserSession;
import com.lanvaren.app.util.showoff.HashUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class S3Uploader {

    /**
     * Created lazily by getInstance and kept for the process, so pending values persist between
     * callers.
     */
    private static S3Uploader instance;

    private static final SecureRandom RANDOM = new SecureRandom();

    private List<File> cachedFiles = new ArrayList<>();
    private List<String> cachedNames = new ArrayList<>();
    private List<String> cachedUrls = new ArrayList<>();

    /**
     * Set by prepareUpload and cleared only when a transfer reaches COMPLETED; a failed transfer
     * leaves it true.
     */
    public boolean prepared;
    private String pendingKey;
    private File pendingFile;

// ---------------------------------------------------------------------------------------------------------------------------------------------------------
// Lifecycle & init
// ---------------------------------------------------------------------------------------------------------------------------------------------------------

    private S3Uploader() {
    }

    public static S3Uploader getInstance() {
        if (instance == null) {
            instance = new S3Uploader();
        }
        return instance;
    }

    /**
     * Sixteen random bytes read as a non-negative BigInteger, so the decimal string ranges from 0
     * up to 2^128 minus 1, at most 39 digits.
     */
    private static String randomNumber() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return new BigInteger(1, bytes).toString();
    }

    public void prepareUpload(int type, File file, String filename) {
        // Stays 0 when any step of the cached user lookup throws, so keys for types 4 to 6 are
        // then hashed with a trailing 0.
        long id = 0;
        try {
            id = UserSession.getInstance().getCachedUserInfo().getUser().getId();
        } catch (Exception e) {
        }
        // Keys for types 0, 1 and 4 to 6 hash a fresh random number, so repeated uploads of the
        // same file get different object names.
        String randomNumber = randomNumber();
        switch (type) {
            case 0:
                // Only the avatar key includes the filename.
                pendingKey = "user_image_direct_upload/" + HashUtils.sha256("user_avatar_" + filename + "_" + randomNumber) + ".png";
                pendingFile = file;
                break;
            case 1:
                pendingKey = "podcast_image_direct_upload/" + HashUtils.sha256("podcast_image" + randomNumber) + ".png";
                pendingFile = file;
                break;
            // uploadAudio builds its own keys for types 2, 3 and 6; here types 2 and 3 set no key.
            case 2:
                break;
            case 3:
                break;
            case 4:
                // The user id follows the random number with no separator, e.g. random "42" and id
                // 7 hash "message_attachment_427".
                pendingKey = "direct_message_attachment_upload/image/" + HashUtils.sha256("message_attachment_" + randomNumber + id) + ".png";
                pendingFile = file;
                break;
            case 5:
                pendingKey = "direct_message_attachment_upload/video/" + HashUtils.sha256("message_attachment_" + randomNumber + id) + ".mp4";
                pendingFile = file;
                break;
            case 6:
                pendingKey = "direct_message_attachment_upload/audio/" + HashUtils.sha256("message_attachment_" + randomNumber + id) + ".mp4";
                pendingFile = file;
                break;
            default:
                break;
        }
        prepared = true;
    }

    /**
     * Uploads the pair from the last prepareUpload. Neither value is cleared here, so calling this
     * twice sends the same file under the same key. A null file reports the error at once. Type 5
     * is sent as video/mp4, type 6 as audio/mp4; every other type is sent as image/png.
     */
    public void uploadImage(final Context context, final ImageUploadCallback callback, int type) {
        // The pending pair is read once into locals, so a prepareUpload call made while this
        // transfer runs does not change its key or URL.
        final String key = pendingKey;
        File file = pendingFile;
        if (file == null) {
            callback.onError(context.getString(R.string.error_something_went_wrong));
            return;
        }
        // The URL is fixed before the transfer starts and handed to onSuccess unchanged once the
        // upload completes.
        final String fullUrl = "https://app-media-store.example/" + key;
        ObjectMetadata metadata = new ObjectMetadata();
        if (type == 5) {
            metadata.setContentType("video/mp4");
        } else if (type == 6) {
            metadata.setContentType("audio/mp4");
        } else {
            metadata.setContentType("image/png");
        }
        // A new credentials provider, S3 client and TransferUtility are built on each call;
        // nothing is kept in the singleton.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity pool ID
                Regions.EU_WEST_1);

        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
        TransferUtility transferUtility = new TransferUtility(s3Client, context);
        // The object goes to the app-media-store bucket under the key, with the content type
        // chosen above.
        TransferObserver observer = transferUtility.upload("app-media-store", key, file, metadata);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED reaches the callback; other state changes are ignored here.
                if (state == TransferState.COMPLETED) {
                    prepared = false;
                    callback.onSuccess(fullUrl);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                // getLocalizedMessage can return null, so callers may receive a null message.
                callback.onError(ex.getLocalizedMessage());
            }
        });
    }

    public void uploadAudio(final Context context, File file, int type, final AudioUploadCallback callback) {
        if (file == null) {
            callback.onError(context.getString(R.string.error_something_went_wrong));
            return;
        }
        // The key combines a folder per type, a random number and the current milliseconds, e.g.
        // type 2 gives podcast_audio_direct_upload/audioFile_<random>_<millis>.m4a.
        String key = "";
        switch (type) {
            case 6:
                key = "direct_message_attachment_upload/" + "audioFile_" + randomNumber() + "_" + System.currentTimeMillis() + ".m4a";
                break;
            case 2:
                key = "podcast_audio_direct_upload/" + "audioFile_" + randomNumber() + "_" + System.currentTimeMillis() + ".m4a";
                break;
            case 3:
                key = "podcast_comment_audio_direct_upload/" + "audioFile_" + randomNumber() + "_" + System.currentTimeMillis() + ".m4a";
                break;
        }
        final String fullUrl = "https://app-media-store.example/" + key;
        ObjectMetadata metadata = new ObjectMetadata();
        // Every audio upload is labelled audio/m4a, whatever the type.
        metadata.setContentType("audio/m4a");
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity pool ID
                Regions.EU_WEST_1);

        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
        TransferUtility transferUtility = new TransferUtility(s3Client, context);
        TransferObserver observer = transferUtility.upload("app-media-store", key, file, metadata);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    // Completion also clears prepared, although this method neither reads nor sets
                    // the pending pair.
                    prepared = false;
                    callback.onSuccess(fullUrl);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                callback.onError(ex.getLocalizedMessage());
            }
        });
    }

    /**
     * Receives the public URL on success, or an error message that may be null when it comes from
     * an exception.
     */
    public interface ImageUploadCallback {
        void onSuccess(String url);

        void onError(String message);
    }

    /**
     * Same shape as ImageUploadCallback, used by uploadAudio.
     */
    public interface AudioUploadCallback {
        void onSuccess(String url);

        void onError(String message);
    }
}
