package com.lanvaren.app.util.showoff.other.media;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.lanvaren.app.R;

import java.util.ArrayList;

import kotlin.a.h;
import kotlin.c.b.f;
import kotlin.c.b.g;

/**
 * The sheet is shown from the constructor, so creating a picker opens it at once. It offers photo
 * and gallery, and also record and choose video when withVideo is true.
 */
public final class MediaPicker {
	private final Fragment listener;
	private final com.lanvaren.app.util.showoff.other.media.MediaPicker.OnFileSelectedListener listener2;

	public interface OnFileSelectedListener {
		void selectedFIle(Uri uri, boolean isVideo);
	}

	public MediaPicker(Fragment context, com.lanvaren.app.util.showoff.other.media.MediaPicker.OnFileSelectedListener onActionListenerListener, boolean withVideo) {
		super();
		f.b(context, "context");
		f.b(onActionListenerListener, "onActionListenerListener");
		this.listener = context;
		this.listener2 = onActionListenerListener;
		// Labels are resolved through the fragment, so it must be attached when this runs.
		String label = this.listener.getString(R.string.take_photo);
		f.a(label, "context.getString(R.string.take_photo)");
		// Action ids 10 to 13 must stay in step with handleSelection, which treats only 12 and 13
		// as video.
		com.b.a.a.a_2 takePhoto = new com.b.a.a.a_2(10, label, 0, false, 0, 0, 60, null);
		label = this.listener.getString(R.string.open_gallery);
		f.a(label, "context.getString(R.string.open_gallery)");
		com.b.a.a.a_2 openGallery = new com.b.a.a.a_2(11, label, 0, false, 0, 0, 60, null);
		ArrayList list;
		if (withVideo) {
			label = this.listener.getString(R.string.record_video);
			f.a(label, "context.getString(R.string.record_video)");
			com.b.a.a.a_2 recordVideo = new com.b.a.a.a_2(12, label, 0, false, 0, 0, 60, null);
			label = this.listener.getString(R.string.choose_video);
			f.a(label, "context.getString(R.string.choose_video)");
			list = h.a(new com.b.a.a.a_2[]{takePhoto, openGallery, recordVideo, new com.b.a.a.a_2(13, label, 0, false, 0, 0, 60, null)});
		} else {
			list = h.a(new com.b.a.a.a_2[]{takePhoto, openGallery});
		}

		ActionSheet dialog = ActionSheet.Builder.layout$default(new ActionSheet.Builder(this.listener).title(R.string.select), 1, 0, 2, null).items(list).build();
		dialog.setOnSelectListener((kotlin.c.a.a_2)(new FileSelectionHandler()));
		dialog.show();
	}

	/**
	 * Two-argument callback from the sheet. It unboxes the action id and passes the Uri on with
	 * the video flag.
	 */
	private final class FileSelectionHandler extends g implements kotlin.c.a.a_2 {
		@Override
		public Object a(Object actionId, Object uri) {
			this.handleSelection(((Number)actionId).intValue(), (Uri)uri);
			return kotlin.a_2.a;
		}

		public final void handleSelection(int actionId, Uri uri) {
			f.b(uri, "uri");
			// ids 12 and 13 are the video actions
			boolean isVideo = actionId == 12 || actionId == 13;
			listener2.selectedFIle(uri, isVideo);
		}

		FileSelectionHandler() {
			super(2);
		}
	}

	public static final MediaPicker.OnFileSelectedListener getListener$p(MediaPicker $this) {
		return $this.listener2;
	}
}
