/*
 * Undo and redo stacks of CommentDraft snapshots, each capped at four entries, with the newest
 * entry at the end of each list. Callers push snapshots, peek at the top and pop it. peek returns
 * null on an empty stack, while pop needs a non-empty one. Only the undo stack is written to a
 * Parcel.
 */
package com.lanvaren.app.util.lanvaren.draft;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DraftHistory implements Parcelable {
    private final static int UNDO_LIMIT = 4;
    private ArrayList<CommentDraft> undoStack = new ArrayList<>();
    private ArrayList<CommentDraft> redoStack = new ArrayList<>();

    public DraftHistory(){

    }

    public void pushUndo(CommentDraft draft){
        addCapped(draft, undoStack);
    }

    public void pushRedo(CommentDraft draft){
        addCapped(draft, redoStack);
    }

    // Drops the oldest entry once the stack is full.
    private void addCapped(CommentDraft draft, ArrayList<CommentDraft> stack){
        // For example, with A, B, C and D stored, pushing E leaves B, C, D and E. The same limit
        // applies to both stacks.
        if (stack.size() < UNDO_LIMIT){
            stack.add(draft);
        }
        else {
            stack.remove(0);
            stack.add(draft);
        }
    }

    public CommentDraft peekUndo(){
        if (undoStack.size() > 0){
            return undoStack.get(undoStack.size()-1);
        }
        return null;
    }

    public CommentDraft peekRedo(){
        if (redoStack.size() > 0){
            return redoStack.get(redoStack.size()-1);
        }
        return null;
    }

    /**
     * Returns the live list, so changes made by the caller alter the history itself.
     */
    public ArrayList<CommentDraft> getUndoStack(){
        return undoStack;
    }

    public ArrayList<CommentDraft> getRedoStack(){
        return redoStack;
    }

    /**
     * Throws on an empty stack, so check hasUndo() or hasRedo() before popping.
     */
    public void popUndo(){
        undoStack.remove(undoStack.get(undoStack.size()-1));
    }

    public void popRedo(){
        redoStack.remove(redoStack.get(redoStack.size()-1));
    }

    public boolean hasUndo(){
        return undoStack.size() > 0;
    }

    public boolean hasRedo(){
        return  redoStack.size() > 0;
    }

    public void clearRedo(){
        redoStack.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The redo stack is not written, so a restored history starts with the empty redo list from
     * the field initializer.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(undoStack);
    }

    protected DraftHistory(Parcel dest) {
        undoStack = dest.createTypedArrayList(CommentDraft.CREATOR);
    }

    public static final Parcelable.Creator<DraftHistory> CREATOR = new Parcelable.Creator<DraftHistory>() {
        @Override
        public DraftHistory createFromParcel(Parcel source) {
            return new DraftHistory(source);
        }
        @Override
        public DraftHistory[] newArray(int size) {
            return new DraftHistory[size];
        }
    };
}
