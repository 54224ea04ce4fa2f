/*
 * Describes the audio file of a cast or ad: its address, two length values, a sample count and a
 * sample rate, read by Gson and parceled in a fixed order. duration and totalLength are doubles
 * while totalSamples is a long. None of them is derived from another here, so each holds what Gson
 * read, or 0 if its key was absent.
 */
package com.lanvaren.app.model.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The audio file of a podcast or an ad.
 */
public class PodcastAudio implements Parcelable {

	@SerializedName("audio_url")
	private String audioUrl;

	/**
	 * Length in milliseconds.
	 */
	@SerializedName("duration")
	private double duration;

	/**
	 * Length in milliseconds, as sent on publish.
	 */
	@SerializedName("total_length")
	private double totalLength;

	/**
	 * A raw sample count. At 44100 samples per second, 441000 samples span 10 seconds.
	 */
	@SerializedName("total_samples")
	private long totalSamples;

	/**
	 * Samples per second.
	 */
	@SerializedName("sample_rate")
	private double sampleRate;

	public PodcastAudio() {
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public double getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(double totalLength) {
		this.totalLength = totalLength;
	}

	public long getTotalSamples() {
		return totalSamples;
	}

	public void setTotalSamples(long totalSamples) {
		this.totalSamples = totalSamples;
	}

	public double getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(double sampleRate) {
		this.sampleRate = sampleRate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is string, double, double, long, double, and the constructor reads the same
		// types in the same order. Swapping the two leading doubles on one side only would
		// silently exchange duration and totalLength.
		dest.writeString(this.audioUrl);
		dest.writeDouble(this.duration);
		dest.writeDouble(this.totalLength);
		dest.writeLong(this.totalSamples);
		dest.writeDouble(this.sampleRate);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected PodcastAudio(Parcel in) {
		this.audioUrl = in.readString();
		this.duration = in.readDouble();
		this.totalLength = in.readDouble();
		this.totalSamples = in.readLong();
		this.sampleRate = in.readDouble();
	}

	/**
	 * Android rebuilds instances through the protected constructor. newArray allocates null slots.
	 */
	public static final Creator<PodcastAudio> CREATOR = new Creator<PodcastAudio>() {
		@Override
		public PodcastAudio createFromParcel(Parcel source) {
			return new PodcastAudio(source);
		}

		@Override
		public PodcastAudio[] newArray(int size) {
			return new PodcastAudio[size];
		}
	};
}
