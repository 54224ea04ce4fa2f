/*
 * Tests of two conversions for playing times. Clock and duration text built from milliseconds must
 * not depend on the default time zone, and bookmark positions in audio samples must follow the
 * cast's own sample rate. The first test swaps the JVM default zone and restores it in finally.
 * The second publishes a cast through the server API and converts between seconds, samples and
 * milliseconds.
 */
package com.lanvaren.app.feed;

import static org.junit.Assert.assertEquals;

import com.lanvaren.app.ServerTestCase;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.podcast.publish.Audio;
import com.lanvaren.app.model.podcast.publish.MetaData;
import com.lanvaren.app.model.podcast.publish.PodcastRequest;
import com.lanvaren.app.model.podcast.publish.PublishPodcastRequest;
import com.lanvaren.app.util.lanvaren.PodcastActions;
import com.lanvaren.app.util.showoff.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeAndSamplesTest extends ServerTestCase {

    @Test
    public void lengthsAndPlayingTimesReadTheSameInEveryTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // The zones include offsets of half and three-quarter hours (+5:30, −3:30, +8:45),
            // which would show in the minutes if a formatter went through the local zone.
            for (String id : new String[]{"UTC", "Europe/Berlin", "Asia/Kolkata", "America/St_Johns", "Australia/Eucla"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                assertEquals(id, "00:05", TimeUtils.formatClock(5000));
                assertEquals(id, "59:59", TimeUtils.formatClock(3599000));
                // Clock text gains an hours field only from one hour on: 3 605 000 ms is 1 h 0 min
                // 5 s, "01:00:05", while 3 599 000 ms stays "59:59".
                assertEquals(id, "01:00:05", TimeUtils.formatClock(3605000));
                assertEquals(id, "13:01:01", TimeUtils.formatClock(46861000));
                assertEquals(id, "45s", TimeUtils.formatDuration(45000L));
                assertEquals(id, "1m 30s", TimeUtils.formatDuration(90000L));
                assertEquals(id, "2h 0m 5s", TimeUtils.formatDuration(7205000L));
            }
        } finally {
            // Restoring the saved default keeps later tests in this JVM on the original zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void bookmarkSamplesFollowTheCastsOwnSampleRate() throws Exception {
        logIn("ann");
        MetaData meta = new MetaData();
        meta.setTitle("At 48 kHz");
        Audio audio = new Audio("https://app-media-store.example/podcast_audio_direct_upload/48k.m4a", 90000, 4320000);
        Podcast cast = api().publishPodcast(new PublishPodcastRequest(new PodcastRequest(audio, meta))).execute().body().data.getPodcast();

        long samples = PodcastActions.secondsToSamples(cast, 30);
        // At the title's 48 kHz, 30 s is 30 × 48 000 = 1 440 000 samples, and converting back
        // gives 30 000 ms, shown as "00:30".
        assertEquals(1440000, samples);
        assertEquals("00:30", TimeUtils.formatClock(PodcastActions.samplesToMilliseconds(cast, samples)));
        assertEquals(30000, PodcastActions.feedItemSamplesToMilliseconds(new com.lanvaren.app.model.feed.FeedItem(cast), samples));
    }
}
