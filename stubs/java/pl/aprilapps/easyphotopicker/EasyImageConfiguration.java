// Stand-in for EasyImage's EasyImageConfiguration (pl.aprilapps.easyphotopicker, EasyImage 1.3.x),
// which is not served here. It stores the settings the caller gives in the default shared
// preferences, where EasyImage reads them when a picked image comes back.
package pl.aprilapps.easyphotopicker;

import android.content.Context;
import android.preference.PreferenceManager;

public class EasyImageConfiguration {
    static final String KEY_FOLDER_NAME = "pl.aprilapps.folder_name";
    static final String KEY_ALLOW_MULTIPLE = "pl.aprilapps.easyimage.allow_multiple";
    static final String DEFAULT_FOLDER_NAME = "EasyImage";

    private final Context context;

    EasyImageConfiguration(Context context) {
        this.context = context;
    }

    public EasyImageConfiguration setImagesFolderName(String folderName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_FOLDER_NAME, folderName).apply();
        return this;
    }

    public EasyImageConfiguration setAllowMultiplePickInGallery(boolean allowMultiple) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_ALLOW_MULTIPLE, allowMultiple).apply();
        return this;
    }

    String getFolderName() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_FOLDER_NAME, DEFAULT_FOLDER_NAME);
    }

    boolean allowsMultiplePickingInGallery() {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ALLOW_MULTIPLE, false);
    }
}
