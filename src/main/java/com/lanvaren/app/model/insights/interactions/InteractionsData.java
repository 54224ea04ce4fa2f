/*
 * Wraps a single Interactions object under the JSON key "interactions", to serve as a response
 * root and as a Parcelable. The inner object is written with writeParcelable, which records its
 * class name ahead of its fields, and read back using the Interactions class loader.
 */
package com.lanvaren.app.model.insights.interactions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InteractionsData implements Parcelable {
    @SerializedName("interactions")
    private Interactions interactions;

    public Interactions getInteractions() {
        return interactions;
    }

    public void setInteractions(Interactions interactions) {
        this.interactions = interactions;
    }

    public InteractionsData(Interactions interactions) {
        this.interactions = interactions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null interactions is written as a null marker and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(interactions, flags);
    }

    /**
     * The class loader lets readParcelable resolve the recorded class name and use
     * Interactions.CREATOR to rebuild the object.
     */
    protected InteractionsData(Parcel in) {
        interactions = in.readParcelable(Interactions.class.getClassLoader());
    }

    public static final Parcelable.Creator<InteractionsData> CREATOR = new Parcelable.Creator<InteractionsData>() {
        @Override
        public InteractionsData createFromParcel(Parcel in) {
            return new InteractionsData(in);
        }

        @Override
        public InteractionsData[] newArray(int size) {
            return new InteractionsData[size];
        }
    };
}
