/*
 * Builder collects the host fragment, title, column count, row layout and items; show builds a
 * BottomSheetDialog holding an optional title and a grid RecyclerView of those items. Tapping a
 * row dismisses the sheet and adds a ResultFragment to the host, which starts the camera or picker
 * with the action id as its request code. Its onActivityResult turns the reply into a Uri, from
 * the returned data or from a saved camera bitmap, passes it to the listener and removes the
 * fragment again. A cancelled or failed action reports nothing.
 */
package com.lanvaren.app.util.showoff.other.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Bottom sheet of media actions (see MediaPicker for the ids): 10 take a photo, 11 pick an image,
 * 12 record a video, 13 pick a video. Choosing a row runs its action through the system camera or
 * picker; the resulting file's Uri is reported with the action id.
 */
public final class ActionSheet {

    /**
     * These ids double as request codes, so onActivityResult hands the same id back; any id other
     * than 10, 12 or 13 opens the image picker.
     */
    static final int TAKE_PHOTO = 10;
    static final int OPEN_GALLERY = 11;
    static final int RECORD_VIDEO = 12;
    static final int CHOOSE_VIDEO = 13;

    private final Builder builder;
    /**
     * Null until setOnSelectListener; a row tapped before then still launches its action, but the
     * result goes nowhere.
     */
    private ActionSheetItemListener listener;

    private ActionSheet(Builder builder) {
        this.builder = builder;
    }

    /**
     * The listener gets (action id, Uri) once the chosen action has produced its file.
     */
    public void setOnSelectListener(Function2<Integer, Uri, Unit> onSelect) {
        this.listener = new UriCallbackWrapper(onSelect);
    }

    public void show() {
        Fragment host = builder.fragment;
        BottomSheetDialog dialog = new BottomSheetDialog(host.requireContext());
        LinearLayout content = new LinearLayout(host.requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // A titleRes of 0 leaves the title row out.
        if (builder.titleRes != 0) {
            TextView title = (TextView) MediaViewsKt.inflateLayout(content, android.R.layout.simple_list_item_1);
            MediaViewsKt.setTextRes(title, builder.titleRes);
            content.addView(title);
        }
        RecyclerView list = new RecyclerView(host.requireContext());
        // Math.max keeps at least one column when columns is zero or negative.
        MediaViewsKt.setupRecycler(list, builder.items, builder.rowLayout,
                new GridLayoutManager(host.requireContext(), Math.max(1, builder.columns)),
                (view, item, position) -> {
                    // Rows are bound through android.R.id.text1, so a custom rowLayout needs a
                    // TextView with that id.
                    MediaViewsKt.setText((TextView) view.findViewById(android.R.id.text1), item.getLabel());
                    return Unit.INSTANCE;
                },
                (item, position) -> {
                    dialog.dismiss();
                    // The fragment gets the listener current at tap time; a later
                    // setOnSelectListener does not reach an action already started.
                    ResultFragment.start(host, item.getId(), listener);
                    return Unit.INSTANCE;
                });
        content.addView(list);
        dialog.setContentView(content);
        dialog.show();
    }

    public static final class Builder {
        private final Fragment fragment;
        private int titleRes;
        private int columns = 1;
        private int rowLayout = android.R.layout.simple_list_item_1;
        private List<ActionSheetItem> items = new ArrayList<>();

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder title(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        /**
         * Kotlin's default-argument form of layout(columns, rowLayout): bit 1 of mask (2) leaves
         * rowLayout at its default, a one-line text row.
         */
        public static Builder layout$default(Builder builder, int columns, int rowLayout, int mask, Object marker) {
            builder.columns = columns;
            // For example, mask 2 keeps the one-line default whatever rowLayout says, and mask 0
            // uses the given layout; columns is set either way.
            if ((mask & 2) == 0) builder.rowLayout = rowLayout;
            return builder;
        }

        public Builder items(List<ActionSheetItem> items) {
            this.items = items;
            return this;
        }

        public ActionSheet build() {
            return new ActionSheet(this);
        }
    }

    /**
     * Headless child fragment of the host that starts the camera or picker and receives its result,
     * so the host needs no onActivityResult of its own.
     */
    public static final class ResultFragment extends Fragment {
        private int actionId;
        private ActionSheetItemListener listener;

        static void start(Fragment host, int actionId, ActionSheetItemListener listener) {
            ResultFragment fragment = new ResultFragment();
            fragment.actionId = actionId;
            fragment.listener = listener;
            // commitNow attaches the fragment at once, since startActivityForResult in launch
            // needs a fragment already added to its host.
            host.getChildFragmentManager().beginTransaction().add(fragment, "ActionSheetResult").commitNow();
            fragment.launch();
        }

        private void launch() {
            Intent intent;
            switch (actionId) {
                case TAKE_PHOTO:
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    break;
                case RECORD_VIDEO:
                    intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    break;
                case CHOOSE_VIDEO:
                    intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
                    break;
                default:
                    intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    break;
            }
            // A RuntimeException such as ActivityNotFoundException, thrown when no app handles the
            // intent, removes the fragment without reporting anything.
            try {
                startActivityForResult(intent, actionId);
            } catch (RuntimeException e) {
                finish();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            Uri uri = null;
            // A cancelled or empty result leaves uri null; the fragment is still removed below.
            if (resultCode == Activity.RESULT_OK && data != null) {
                uri = data.getData();
                // The camera without an output file hands back its picture as a bitmap.
                Bundle extras = data.getExtras();
                if (uri == null && extras != null && extras.get("data") instanceof Bitmap) {
                    uri = saveBitmap((Bitmap) extras.get("data"));
                }
            }
            // requestCode is the action id that was given to startActivityForResult, so the
            // listener sees which action produced the Uri.
            if (uri != null && listener != null) listener.onItemSelected(requestCode, uri);
            finish();
        }

        private Uri saveBitmap(Bitmap bitmap) {
            // The file gets a timestamped name in the app cache, and the JPEG is written at
            // quality 90.
            File file = new File(requireContext().getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                return Uri.fromFile(file);
            } catch (IOException e) {
                // A write failure yields null, so onActivityResult reports nothing.
                return null;
            }
        }

        private void finish() {
            // Skipped once the fragment is already detached; commitAllowingStateLoss lets the
            // removal go through even after the host has saved its state.
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
