/*
 * Small helpers for media screens: turning a content Uri into a file-path Uri, inflating a row
 * layout, wiring a RecyclerView to an ItemAdapter, rotating a bitmap, and setting an image or text
 * on views. Each helper first checks its object arguments and throws on null, and the class keeps
 * no state between calls.
 */
package com.lanvaren.app.util.showoff.other.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class MediaViewsKt {
	/**
	 * Returns the path from the "_data" column of the first row. If the resolver returns no
	 * cursor, no row or no such value, the Uri's own path is used instead.
	 */
	public static final Uri resolveContentUri(Uri contentUri, Context context) {
		Intrinsics.checkParameterIsNotNull(contentUri, "receiver$0");
		Intrinsics.checkParameterIsNotNull(context, "context");
		String result;
		Uri uri;
		// Null projection, selection and sort order ask for every column of the matching rows;
		// only the first row is read.
		Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
		if (cursor == null) {
			result = contentUri.getPath();
			Intrinsics.checkExpressionValueIsNotNull(result, "this.path");
		} else {
			try {
				int idx = cursor.getColumnIndex("_data");
				// getColumnIndex gives -1 for an absent column and moveToFirst is false on an
				// empty cursor, so both checks must pass before getString may be called.
				String data = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : null;
				result = data != null ? data : contentUri.getPath();
				Intrinsics.checkExpressionValueIsNotNull(result, "cursor.getString(idx)");
			} finally {
				// The cursor is closed even when reading it throws.
				cursor.close();
			}
		}

		// Example: a "_data" value of /storage/pic.jpg parses to a Uri with no scheme and that
		// path.
		uri = Uri.parse(result);
		Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(result)");
		return uri;
	}

	public static final View inflateLayout(ViewGroup parent, int layoutRes) {
		Intrinsics.checkParameterIsNotNull(parent, "receiver$0");
		// Passing the parent with attachToRoot false lets the parent's layout params apply to the
		// row while leaving the attaching to the RecyclerView.
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
		Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(cont…inflate(lyt, this, false)");
		return view;
	}

	public static final <I> void setupRecycler(final RecyclerView recyclerView, final List<? extends I> items, int layoutRes, RecyclerView.LayoutManager layoutManager, final Function3<? super View, ? super I, ? super Integer, Unit> bind, final Function2<? super I, ? super Integer, Unit> itemClick) {
		Intrinsics.checkParameterIsNotNull(recyclerView, "receiver$0");
		Intrinsics.checkParameterIsNotNull(items, "items");
		Intrinsics.checkParameterIsNotNull(layoutManager, "layoutManager");
		Intrinsics.checkParameterIsNotNull(bind, "bind");
		Intrinsics.checkParameterIsNotNull(itemClick, "itemClick");
		// A fresh ItemAdapter replaces any adapter the RecyclerView already had.
		recyclerView.setAdapter(new ItemAdapter(items, layoutRes, bind, itemClick));
		recyclerView.setLayoutManager(layoutManager);
	}

	public static final Bitmap rotateBitmap(Bitmap source, int rotateDegrees) {
		Intrinsics.checkParameterIsNotNull(source, "receiver$0");
		int w = source.getWidth();
		int h = source.getHeight();
		Matrix mtx = new Matrix();
		mtx.postRotate(rotateDegrees);
		// createBitmap sizes the result to the rotated bounds, so rotating a 100 by 50 bitmap by
		// 90 degrees gives a 50 by 100 one; true turns on filtering for smoother pixels.
		Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, w, h, mtx, true);
		Intrinsics.checkExpressionValueIsNotNull(bitmap, "Bitmap.createBitmap(this, 0, 0, w, h, mtx, true)");
		return bitmap;
	}

	public static final void setImageRes(ImageView imageView, int resId) {
		Intrinsics.checkParameterIsNotNull(imageView, "receiver$0");
		imageView.setImageResource(resId);
	}

	public static final void setTextRes(TextView textView, int resId) {
		Intrinsics.checkParameterIsNotNull(textView, "receiver$0");
		textView.setText(resId);
	}

	public static final void setText(TextView textView, String text) {
		Intrinsics.checkParameterIsNotNull(textView, "receiver$0");
		Intrinsics.checkParameterIsNotNull(text, "text");
		textView.setText(text);
	}
}
