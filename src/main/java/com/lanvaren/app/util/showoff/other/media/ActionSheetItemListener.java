package com.lanvaren.app.util.showoff.other.media;

import android.net.Uri;

/**
 * Told which ActionSheetItem was chosen (its id) and the Uri of the file that action produced.
 */
public interface ActionSheetItemListener {
	void onItemSelected(int actionId, Uri uri);
}
