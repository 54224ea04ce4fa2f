/*
 * A parcelable comment draft that holds an id, the text and a list of TimeStamp entries, so
 * DraftHistory can keep and restore drafts through Android state saving.
 */
package com.lanvaren.app.util.lanvaren.draft;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvaren.app.model.podcast.publish.TimeStamp;

import java.util.List;

public class CommentDraft implements Parcelable {
    private long draftId;
    private String text;
    private List<TimeStamp> timeStamps;

    /**
     * Leaves the id at 0 and the text and timestamps null.
     */
    public CommentDraft(){
    }

    public CommentDraft(long draftId, String text, List<TimeStamp> timeStamps){
        this.draftId = draftId;
        this.text = text;
        this.timeStamps = timeStamps;
    }

    public String getText(){
        return this.text;
    }

    public List<TimeStamp> getTimeStamps(){
        return this.timeStamps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: the long id, then the text, then the
     * TimeStamp list. A null list is written as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(draftId);
        dest.writeString(text);
        dest.writeTypedList(timeStamps);
    }

    protected CommentDraft(Parcel dest) {
        draftId = dest.readLong();
        text = dest.readString();
        timeStamps = dest.createTypedArrayList(TimeStamp.CREATOR);
    }

    public static final Parcelable.Creator<CommentDraft> CREATOR = new Parcelable.Creator<CommentDraft>() {
        @Override
        public CommentDraft createFromParcel(Parcel source) {
            return new CommentDraft(source);
        }
        @Override
        public CommentDraft[] newArray(int size) {
            return new CommentDraft[size];
        }
    };
}
