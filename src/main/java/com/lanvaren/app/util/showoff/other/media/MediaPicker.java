/*
 * Builds and at once shows an action sheet offering photo sources, plus two video sources when
 * asked, and reports the chosen file to a listener. The constructor makes the items from the
 * fragment's strings, attaches a FileSelectionHandler and shows the dialog, so creating a
 * MediaPicker is what opens the picker. When the sheet reports an action id and a Uri, the handler
 * marks the choice as video only for the two video ids and forwards both to the listener.
 */
package com.lanvaren.app.util.showoff.other.media;

import android.net.Uri;
import android.support.v4.app.Fragment;

import com.lanvaren.app.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MediaPicker {
	private final Fragment fragment;
	private final com.lanvaren.app.util.showoff.other.media.MediaPicker.OnFileSelectedListener listener;

	public interface OnFileSelectedListener {
		void selectedFIle(Uri uri, boolean isVideo);
	}

	public MediaPicker(Fragment context, com.lanvaren.app.util.showoff.other.media.MediaPicker.OnFileSelectedListener onActionListenerListener, boolean withVideo) {
		super();
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(onActionListenerListener, "onActionListenerListener");
		this.fragment = context;
		this.listener = onActionListenerListener;
		String label = this.fragment.getString(R.string.take_photo);
		Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.string.take_photo)");
		// Action ids must stay in step with handleSelection, which treats only RECORD_VIDEO and
		// CHOOSE_VIDEO as video.
		ActionSheetItem takePhoto = new ActionSheetItem(ActionSheet.TAKE_PHOTO, label);
		label = this.fragment.getString(R.string.open_gallery);
		Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.string.open_gallery)");
		ActionSheetItem openGallery = new ActionSheetItem(ActionSheet.OPEN_GALLERY, label);
		ArrayList list;
		// With withVideo true the sheet lists four entries in the order take photo, open gallery,
		// record video, choose video; otherwise only the first two.
		if (withVideo) {
			label = this.fragment.getString(R.string.record_video);
			Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.string.record_video)");
			ActionSheetItem recordVideo = new ActionSheetItem(ActionSheet.RECORD_VIDEO, label);
			label = this.fragment.getString(R.string.choose_video);
			Intrinsics.checkExpressionValueIsNotNull(label, "context.getString(R.string.choose_video)");
			list = CollectionsKt.arrayListOf(new ActionSheetItem[]{takePhoto, openGallery, recordVideo, new ActionSheetItem(ActionSheet.CHOOSE_VIDEO, label)});
		} else {
			list = CollectionsKt.arrayListOf(new ActionSheetItem[]{takePhoto, openGallery});
		}

		ActionSheet dialog = ActionSheet.Builder.layout$default(new ActionSheet.Builder(this.fragment).title(R.string.select), 1, 0, 2, null).items(list).build();
		// Selections from the sheet reach the listener only through this handler.
		dialog.setOnSelectListener(new FileSelectionHandler());
		dialog.show();
	}

	private final class FileSelectionHandler extends Lambda implements Function2 {
		@Override
		public Object invoke(Object actionId, Object uri) {
			this.handleSelection(((Number)actionId).intValue(), (Uri)uri);
			return Unit.INSTANCE;
		}

		public final void handleSelection(int actionId, Uri uri) {
			Intrinsics.checkParameterIsNotNull(uri, "uri");
			// Example: a TAKE_PHOTO or OPEN_GALLERY id gives false, a RECORD_VIDEO or CHOOSE_VIDEO
			// id gives true; a null uri throws before the listener is called.
			boolean isVideo = actionId == ActionSheet.RECORD_VIDEO || actionId == ActionSheet.CHOOSE_VIDEO;
			listener.selectedFIle(uri, isVideo);
		}

		FileSelectionHandler() {
			super(2);
		}
	}

	/**
	 * Static accessor that returns a picker's listener.
	 */
	public static final MediaPicker.OnFileSelectedListener getListener$p(MediaPicker picker) {
		return picker.listener;
	}
}
