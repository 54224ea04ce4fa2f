// Stand-in for the Branch SDK's Branch (io.branch.referral.Branch), a deep-link service whose
// server these machines can't reach. getAutoInstance() keeps the app context and the Branch key
// from the manifest's io.branch.sdk.BranchKey meta-data (the package name if there is none); links
// are built on the device by BranchUniversalObject.
package io.branch.referral;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Branch {
    private static Branch instance;

    private final Context context;
    private final String branchKey;

    private Branch(Context context) {
        this.context = context;
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                key = metaData.getString("io.branch.sdk.BranchKey");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        branchKey = key != null ? key : context.getPackageName();
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static synchronized Branch getInstance() {
        return instance;
    }

    public String getBranchKey() {
        return branchKey;
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }
}
