// Stand-in for the Branch SDK's BranchUniversalObject (io.branch.indexing.BranchUniversalObject).
// Branch's link server can't be reached here, so generateShortUrl builds Branch's long link form
// (https://bnc.lt/a/<key>?...) from the object's own fields and the link properties, and answers
// the listener on the main thread.
package io.branch.indexing;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.LinkedHashMap;
import java.util.Map;

public class BranchUniversalObject {
    public enum CONTENT_INDEX_MODE {
        PUBLIC,
        PRIVATE
    }

    private String title;
    private String description;
    private String imageUrl;
    private CONTENT_INDEX_MODE indexMode = CONTENT_INDEX_MODE.PUBLIC;
    private final Map<String, String> metadata = new LinkedHashMap<>();

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE indexMode) {
        this.indexMode = indexMode;
        return this;
    }

    public BranchUniversalObject addContentMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    public void generateShortUrl(Context context, LinkProperties linkProperties, final Branch.BranchLinkCreateListener callback) {
        Branch branch = Branch.getInstance();
        final String url;
        final BranchError error;
        if (branch == null) {
            url = null;
            error = new BranchError("Trouble creating a URL. Branch instance is not created yet.",
                    BranchError.ERR_BRANCH_NOT_INSTANTIATED);
        } else {
            Uri.Builder builder = new Uri.Builder().scheme("https").authority("bnc.lt")
                    .appendPath("a").appendPath(branch.getBranchKey());
            if (linkProperties != null && linkProperties.getFeature() != null) {
                builder.appendQueryParameter("~feature", linkProperties.getFeature());
            }
            appendIfSet(builder, "$og_title", title);
            appendIfSet(builder, "$og_description", description);
            appendIfSet(builder, "$og_image_url", imageUrl);
            builder.appendQueryParameter("$publicly_indexable",
                    String.valueOf(indexMode == CONTENT_INDEX_MODE.PUBLIC));
            for (Map.Entry<String, String> entry : metadata.entrySet()) {
                appendIfSet(builder, entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
            error = null;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onLinkCreate(url, error));
        }
    }

    private static void appendIfSet(Uri.Builder builder, String key, String value) {
        if (value != null) {
            builder.appendQueryParameter(key, value);
        }
    }
}
